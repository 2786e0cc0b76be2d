/*
 * Exercises the alarm path end to end under Robolectric: SimPanel raises an alarm, the PushService
 * started by the login picks it up, and the app logs it in MaDataBase and reacts. The reaction
 * depends on the zone and on whether the app's process is listed: the alarm dialog with a looping
 * beep, the camera video screen or a notification. Status codes instead update the Device tab.
 * Every MediaPlayer the app creates is collected through a ShadowMediaPlayer listener. Further
 * tests check the repeating alarm that restarts PushService, the boot receiver, cancelling
 * polling, and that a Firebase copy of an alarm already seen is dropped.
 */
package com.calneza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.MaApplication;
import com.activity.AppSession;
import com.activity.MaAlarmVideoActivity;
import com.activity.MaDeviceAlarmDialogActivity;
import com.activity.MaIndexActivity;
import com.activity.MaMainActivity;
import com.activity.MaRestartAppActivity;
import com.database.MaDataBase;
import com.google.FcmMessagingService;
import com.seldeto.manage.CtrlManage;
import com.seldeto.sim.SimPanel;
import com.server.PollingUtils;
import com.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Alarms raised on the stand-in panel, through PushService to the app's reaction. */
@RunWith(RobolectricTestRunner.class)
public class AlarmPushTest {
    /**
     * Filled by the create listener in logIn in creation order, so the last element is always the
     * player made most recently.
     */
    private final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
    private Application app;
    private ActivityController<MaMainActivity> main;

    @Before
    public void logIn() {
        // The phone plays whatever sound it is given; each player the app makes is kept.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        app = RuntimeEnvironment.getApplication();
        main = AppSession.loginToMain();
        // Drops the screens the login opened, so each test's getNextStartedActivity sees only what
        // the alarm starts.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Starts the PushService that the login asked for, as the platform does. */
    private void startPush() {
        Intent intent;
        // Drains the started-service queue; intents without a component or meant for other
        // services are skipped and consumed.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && PushService.class.getName().equals(intent.getComponent().getClassName())) {
                // Builds the service with the login's own intent, then runs create and a single
                // startCommand with flags 0 and start id 1.
                Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
                return;
            }
        }
        throw new AssertionError("the login started no PushService");
    }

    private String raise(String cid, int zone, String zoneName) {
        // The id SimPanel returns is handed back so that a test can replay the same alarm through
        // Firebase.
        String aid = SimPanel.raiseAlarm(cid, zone, zoneName);
        AppSession.settle();
        return aid;
    }

    private int loggedAlarms() {
        Cursor log = new MaDataBase(app).fetchAllAlarmLogsData();
        // A null cursor counts as no rows and is not closed.
        int count = log == null ? 0 : log.getCount();
        if (log != null) {
            log.close();
        }
        return count;
    }

    @Test
    public void alarmIsLoggedAndShownWithItsNameZoneAndTimeWhileTheBeepLoops() {
        startPush();
        raise("1131", 7, "Garage");

        Cursor log = new MaDataBase(app).fetchAllAlarmLogsData();
        // One raise makes exactly one log row, holding the CID and the zone name as raised.
        assertEquals(1, log.getCount());
        log.moveToFirst();
        assertEquals("1131", log.getString(log.getColumnIndex(MaDataBase.KEY_ALARM_CID)));
        assertEquals("Garage", log.getString(log.getColumnIndex(MaDataBase.KEY_ALARM_ZONE_NAME)));
        log.close();

        // Zone 7 has no camera: the alarm dialog opens.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MaDeviceAlarmDialogActivity.class.getName(), next.getComponent().getClassName());
        MaDeviceAlarmDialogActivity dialog = Robolectric.buildActivity(MaDeviceAlarmDialogActivity.class, next).setup().get();
        ListAdapter lines = ((ListView) dialog.findViewById(R.id.lv_list)).getAdapter();
        // The zone line is the label followed by the name and number in the form Garage(7).
        assertEquals(app.getString(R.string.alarm_zone) + "Garage(7)", lines.getItem(0));
        // The time line is matched by pattern, label plus a yyyy-MM-dd HH:mm:ss stamp, because the
        // raise time is not fixed.
        assertTrue(((String) lines.getItem(1)).matches(app.getString(R.string.alarm_time) + "\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        // The status line maps the CID to its alarm_1131 string.
        assertEquals(app.getString(R.string.all_alarm_status) + app.getString(R.string.alarm_1131), lines.getItem(2));

        // The beep is the newest player; it must play and loop until the done button stops it and
        // finishes the dialog.
        MediaPlayer beep = players.get(players.size() - 1);
        assertTrue(beep.isPlaying());
        assertTrue(beep.isLooping());
        dialog.findViewById(R.id.done_button).performClick();
        assertFalse(beep.isPlaying());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void aChosenAlarmSoundThatIsGoneGivesTheBeep() {
        String gone = "/sdcard/Ringtones/gone.ogg";
        // Points the chosen alarm sound at a path whose data source the shadow makes fail with an
        // IOException.
        SharedPreferencesUtil.saveAlarmSoundPath(gone);
        ShadowMediaPlayer.addException(DataSource.toDataSource(gone), new IOException("no such file"));
        startPush();
        raise("1131", 7, "Garage");

        // The newest player still plays and loops, so a failed custom sound still ends in sound.
        assertFalse(players.isEmpty());
        MediaPlayer beep = players.get(players.size() - 1);
        assertTrue(beep.isPlaying());
        assertTrue(beep.isLooping());
    }

    @Test
    public void anAlarmInAZoneWithACameraOpensThatCamerasVideo() {
        startPush();
        // Zone 3, unlike zone 7, opens the video screen for its camera, named by the DID extra and
        // marked as coming from an alarm.
        raise("1131", 3, "Garage");

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MaAlarmVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("FOUS-000103-CCCCC", next.getStringExtra("DID"));
        assertEquals("ALARM", next.getStringExtra("FROM_ACTIVITY"));
    }

    @Test
    public void armStayAndDisarmUpdateTheDeviceTabAndOpenNoAlarm() {
        startPush();
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        // The tab's content activity is built here from the spec's intent.
        Intent deviceTab = shadowOf(shadowOf(tabs).getSpecByTag("Device")).getContentAsIntent();
        MaIndexActivity device = Robolectric.buildActivity(MaIndexActivity.class, deviceTab).setup().get();
        AppSession.settle();
        TextView status = device.findViewById(R.id.tv_status);
        // Each row holds a CID, the device status CtrlManage must then hold and the status word
        // the Device tab must show; for example 3441 gives status 2 and all_system_stay.
        String[][] cases = { { "3401", "0", app.getString(R.string.all_system_arm) },
                { "3441", "2", app.getString(R.string.all_system_stay) },
                { "1401", "1", app.getString(R.string.all_system_disarm) } };
        for (String[] c : cases) {
            raise(c[0], 0, "");
            assertEquals(app.getString(R.string.device_index_status) + c[2], status.getText().toString());
            assertEquals(Integer.parseInt(c[1]), CtrlManage.getSingleton().getDevStatus());
        }
        // None of the three raises opened a screen, yet all three were logged.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(3, loggedAlarms());
    }

    @Test
    public void withDoublePushAnAlarmFirebaseBringsAgainIsDropped() {
        startPush();
        String aid = raise("1131", 7, "Garage");
        assertEquals(MaDeviceAlarmDialogActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // The Firebase message carries the same id under "a", plus the CID, zone, name and a
        // dotted time.
        Intent again = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("a", aid).putExtra("c", "1131")
                .putExtra("z", "7").putExtra("n", "Garage").putExtra("t", "2024.05.01.08.00.00");
        Robolectric.buildService(FcmMessagingService.class, again).create().startCommand(0, 1);
        AppSession.settle();
        // Still one log row and no new screen: the repeated id is recognised and the message is
        // ignored.
        assertEquals(1, loggedAlarms());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void withTheAppGoneTheAlarmIsANotificationThatReopensTheApp() throws Exception {
        startPush();
        // An empty process list makes the app appear not to be running.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Collections.emptyList());
        raise("1131", 3, "Garage");

        // Exactly one notification; its tap intent goes to MaRestartAppActivity with the video
        // screen as target and the zone, and the alarm is still logged only once.
        List<Notification> shown = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        Intent tap = shadowOf(shown.get(0).contentIntent).getSavedIntent();
        assertEquals(MaRestartAppActivity.class.getName(), tap.getComponent().getClassName());
        assertEquals("VIDEO_ACTIVITY", tap.getStringExtra("TARGET_ACTIVITY"));
        assertEquals(3, tap.getIntExtra("ZONE", 0));
        assertEquals(1, loggedAlarms());
    }

    @Test
    public void pushServiceIsStartedAgainByItsRepeatingAlarmAndAtBoot() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm repeat = alarms.getNextScheduledAlarm();
        // The login scheduled a repeating alarm every 60 * 1000 = 60000 ms.
        assertEquals(60 * 1000, repeat.interval);
        Intent again = shadowOf(repeat.operation).getSavedIntent();
        assertEquals(PushService.class.getName(), again.getComponent().getClassName());
        // The restart intent carries the panel's userId setting as its ID extra.
        assertEquals(SimPanel.setting("userId"), again.getStringExtra("ID"));

        // Cleared so the next check sees only the service that the boot receiver starts.
        shadowOf(app).clearStartedServices();
        new BootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(PushService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void pollingIsCancelledByTheActionItWasStartedWith() {
        ShadowAlarmManager alarms = shadowOf(app.getSystemService(AlarmManager.class));
        // Stopping the push service cancels the login's repeating alarm.
        MaApplication.stopMeianPush();
        assertNull(alarms.peekNextScheduledAlarm());

        // The interval is given in seconds: 60 becomes 60000 ms in the scheduled alarm.
        PollingUtils.startPollingService(app, 60, PushService.class, "com.calneza.POLL");
        assertEquals(60 * 1000, alarms.peekNextScheduledAlarm().interval);
        // Stop is given the same service class and action as start, and afterwards no alarm is
        // scheduled.
        PollingUtils.stopPollingService(app, PushService.class, "com.calneza.POLL");
        assertNull(alarms.peekNextScheduledAlarm());
    }
}
