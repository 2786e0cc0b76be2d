/*
 * Checks the session after login when the app leaves the foreground and returns, when a
 * notification is tapped, and when the user quits. setForeground replaces the ActivityManager's
 * process list so that the app sees itself as in the foreground or as cached. Camera lists and
 * control handles live in the NetManageAll and CtrlManage singletons and are filled and emptied by
 * other threads, so settleUntilCameras polls them with a bounded number of looper runs.
 * panelAnswers sends a real version request on the control channel, and queuedReplies reads the
 * main looper's queue by reflection without running it. Each test starts from
 * AppSession.loginToMain.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TabHost;

import com.MaApplication;
import com.calneza.PushService;
import com.calneza.R;
import com.seldeto.manage.CtrlManage;
import com.seldeto.manage.NetManageAll;
import com.tech.struct.StructDocument;
import com.util.PushUtil;
import com.util.SharedPreferencesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The session after login: reconnect on return, resume from a notification, log out. */
@RunWith(RobolectricTestRunner.class)
public class SessionTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The platform's view of the app's process: in the foreground or not. */
    private void setForeground(boolean foreground) {
        // One process entry with this app's package name and the test's pid, and no package list.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), android.os.Process.myPid(), null);
        process.importance = foreground ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        // The whole process list is replaced by this one entry, so only its importance decides
        // foreground.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    /** Runs the main looper until the cameras that threads add or remove reach the count. */
    private static void settleUntilCameras(int count) {
        // At most 50 settles; the assert after the loop fails with the actual count if the threads
        // never reach it.
        for (int i = 0; i < 50 && NetManageAll.getSingleton().getIpcInfoList().size() != count; i++) {
            AppSession.settle();
        }
        assertEquals(count, NetManageAll.getSingleton().getIpcInfoList().size());
    }

    /** Labels of the panel's replies that wait on the main looper. */
    private static List<String> queuedReplies() {
        List<String> labels = new ArrayList<String>();
        // mMessages heads the queue's linked list and next links it; only messages whose obj is a
        // StructDocument are collected, in queue order, and they stay queued because the looper is
        // not run.
        Message m = ReflectionHelpers.getField(Looper.getMainLooper().getQueue(), "mMessages");
        for (; m != null; m = ReflectionHelpers.getField(m, "next")) {
            if (m.obj instanceof StructDocument) {
                labels.add(((StructDocument) m.obj).getLastLabel());
            }
        }
        return labels;
    }

    /** Asks the panel for its version on the control channel; true if it answers. */
    private static boolean panelAnswers() {
        final List<Message> replies = new ArrayList<Message>();
        // Each message is copied with Message.obtain because the looper recycles the original
        // after dispatch; the callback returns add's result, true, so the message counts as
        // handled.
        Handler handler = new Handler(Looper.getMainLooper(), msg -> replies.add(Message.obtain(msg)));
        CtrlManage.getSingleton().reqSimpleGetParam(handler, "Host", "GetVersion", R.array.GetVersionLabel);
        AppSession.settle();
        // Only whether any reply arrived is checked, not its contents.
        return !replies.isEmpty();
    }

    @Test
    public void leavingTheAppTearsDownAndReturningLogsInAgain() {
        ActivityController<MaMainActivity> main = AppSession.loginToMain();
        setForeground(false);
        main.pause().stop();
        // Stopping while cached clears the control handle at once; cameras are removed by other
        // threads, hence the wait before checking getManageAll.
        assertEquals(0, CtrlManage.getSingleton().getManage());
        settleUntilCameras(0);
        assertEquals(0, NetManageAll.getSingleton().getManageAll());

        setForeground(true);
        main.restart().resume();
        // Resuming in the foreground logs in again: a new control handle, a panel that answers,
        // five cameras, and the first camera's run flag back at 0 within 50 settles.
        assertNotEquals(0, CtrlManage.getSingleton().getManage());
        assertTrue(panelAnswers());
        settleUntilCameras(5);
        for (int i = 0; i < 50 && NetManageAll.getSingleton().getIpcInfo(0).getRunFlag() != 0; i++) {
            AppSession.settle();
        }
        assertEquals(0, NetManageAll.getSingleton().getIpcInfo(0).getRunFlag());
    }

    @Test
    public void notificationTapReconnectsAndOpensTheAlarmOrMainScreen() {
        ActivityController<MaMainActivity> main = AppSession.loginToMain();
        setForeground(false);
        main.pause().stop();
        settleUntilCameras(0);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

        PushUtil.notifyAlarmMessage(3, "Garage", "1131", "2026.01.02.03.04.05");
        // The tap's intent is read from the first notification's PendingIntent without sending it.
        Intent tap = shadowOf(shadowOf(nm).getAllNotifications().get(0).contentIntent).getSavedIntent();
        // The restart screen, built from the tap, must start the alarm video for the alarm's DID
        // with IS_BACKTO_MAIN set to "TRUE", finish itself and reconnect.
        ActivityController<MaRestartAppActivity> restart = Robolectric.buildActivity(MaRestartAppActivity.class, tap).setup();
        AppSession.settle();
        Intent next = shadowOf(restart.get()).getNextStartedActivity();
        assertEquals(MaAlarmVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FOUS-000103-CCCCC", next.getStringExtra("DID"));
        assertEquals("TRUE", next.getStringExtra("IS_BACKTO_MAIN"));
        assertTrue(restart.get().isFinishing());
        assertTrue(panelAnswers());
        settleUntilCameras(5);

        PushUtil.notifyMessage("Armed", "Armed", "Armed");
        // A plain message notification, read again from the first notification, leads instead to
        // the main screen.
        Notification notice = shadowOf(nm).getAllNotifications().get(0);
        restart = Robolectric.buildActivity(MaRestartAppActivity.class, shadowOf(notice.contentIntent).getSavedIntent()).setup();
        AppSession.settle();
        assertEquals(MaMainActivity.class.getName(), shadowOf(restart.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void quitSendsProgramFinishThenLogsOutStopsPushAndExits() {
        ActivityController<MaMainActivity> main = AppSession.loginToMain();
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        Intent helpTab = shadowOf(shadowOf(tabs).getSpecByTag("Help")).getContentAsIntent();
        ActivityController<MaSettingActivity> help = Robolectric.buildActivity(MaSettingActivity.class, helpTab).setup();
        // The flag is set just before quit so that the test can see quit clear it.
        MaApplication.setIsSetPara(true); // a Manage screen saved a parameter

        help.get().findViewById(R.id.layout_quit).performClick();
        // Checked before any settle: the ProgramFinish reply is the only StructDocument still
        // queued and the flag is already cleared.
        assertEquals(Collections.singletonList("ProgramFinish"), queuedReplies());
        assertFalse(MaApplication.isSetPara());
        AppSession.settle();
        // The started-services record is emptied before confirming; the checks below read the
        // stopped services instead.
        shadowOf(app).clearStartedServices();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        // Confirming does not finish the screen at once; only after settle is PushService stopped,
        // the screen finishing, and auto login and double push off.
        assertFalse(help.get().isFinishing());
        AppSession.settle();

        assertEquals(PushService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertTrue(help.get().isFinishing());
        assertFalse(SharedPreferencesUtil.isAutoLogin());
        assertFalse(SharedPreferencesUtil.isDoublePush());
    }
}
