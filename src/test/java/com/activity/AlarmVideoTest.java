/*
 * Drives the alarm video screen under Robolectric. Each test logs in to a fresh main screen and
 * raises an alarm for zone 1 on SimPanel. It then takes the Intent the app started for
 * MaAlarmVideoActivity and builds the screen from that Intent. The tests check that the screen
 * plays and records on its own, and that it waits when the camera is absent from NetManageAll's
 * list until the camera is added back. They also check that stopping releases the wake lock and
 * the sensor listener and resuming takes both back, and what the back button does for each way the
 * screen is opened.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.PowerManager;

import com.MaApplication;
import com.calneza.R;
import com.seldeto.manage.NetManageAll;
import com.seldeto.sim.SimPanel;
import com.tech.struct.StructP2pDevInfo;
import com.util.FileUtil;
import com.view.RealView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

import java.io.File;

/** The alarm video: an alarm on a zone linked to a camera opens it, and it plays and records. */
@RunWith(RobolectricTestRunner.class)
public class AlarmVideoTest {
    // Zone 1 is linked to this camera on the stand-in panel.
    private static final String DID = "FOUS-000101-AAAAA";

    /**
     * loginToMain first calls freshStart, which clears the app's singletons and resets SimPanel,
     * so every test begins from a newly logged-in main screen.
     */
    @Before
    public void loginAndListenForAlarms() {
        VideoScreens.prepare();
        AppSession.loginToMain();
        VideoScreens.listenForAlarms();
    }

    /**
     * settle gives the alarm time to reach the app before the started Intent is read. setup runs
     * create, start and resume, and the second settle runs whatever those steps posted.
     */
    private ActivityController<MaAlarmVideoActivity> raiseAlarm() {
        SimPanel.raiseAlarm("1132", 1, "Front door");
        AppSession.settle();
        Intent intent = VideoScreens.started(MaAlarmVideoActivity.class);
        assertEquals(DID, intent.getStringExtra("DID"));
        ActivityController<MaAlarmVideoActivity> video = Robolectric.buildActivity(MaAlarmVideoActivity.class, intent).setup();
        AppSession.settle();
        return video;
    }

    private static void runUntilRecording(final ActivityController<MaAlarmVideoActivity> video) {
        // A view built on resume shows once the video fragment's thread has added it.
        VideoScreens.runUntil(() -> VideoScreens.realView(video.get()) != null && VideoScreens.realView(video.get()).isRecord());
    }

    /**
     * Exactly one file is expected in the local video folder, so a second recording made in the
     * same test would fail this check; any number of pictures above zero passes.
     */
    private static void assertRecorded(RealView real) {
        assertTrue(real.isRecord());
        assertEquals(1, new File(MaApplication.getLocalVideoPath()).list().length);
        assertTrue(new File(FileUtil.getPicPath()).list().length > 0);
    }

    @Test
    public void anAlarmOpensTheCameraThatPlaysAndRecordsOnItsOwn() {
        ActivityController<MaAlarmVideoActivity> video = raiseAlarm();
        runUntilRecording(video);
        assertRecorded(VideoScreens.realView(video.get()));

        // A screen opened straight from an alarm finishes on back without starting MaMainActivity.
        // This is the opposite of the notification case below.
        video.get().findViewById(R.id.btn_back).performClick();
        assertTrue(video.get().isFinishing());
        assertNull(VideoScreens.started(MaMainActivity.class));
    }

    @Test
    public void itWaitsForTheCameraToComeOnline() {
        // The camera list is not loaded yet, as when an alarm comes while the app is away.
        StructP2pDevInfo camera = NetManageAll.getSingleton().getIpcInfo(DID);
        // The same camera object is kept and re-added later, so the screen opens with nothing to
        // play yet, which is why isPlay is false right after the alarm.
        NetManageAll.getSingleton().deleteOneIpcInfo(DID);
        ActivityController<MaAlarmVideoActivity> video = raiseAlarm();
        assertFalse(VideoScreens.realView(video.get()).isPlay());

        // Loading the list logs the camera in; ACTION_DEVICE_ONLINE starts the video.
        camera.setRunFlag(1);
        NetManageAll.getSingleton().addIpcInfo(camera);
        runUntilRecording(video);
        assertRecorded(VideoScreens.realView(video.get()));
    }

    @Test
    public void stoppedItHoldsNoWakeLockNorSensorAndTakesThemBackOnReturn() {
        ActivityController<MaAlarmVideoActivity> video = raiseAlarm();
        // The lock taken at start is kept because the pause and resume below may take a new one.
        // After stop, both this lock and the latest one must be released.
        PowerManager.WakeLock first = ShadowPowerManager.getLatestWakeLock();
        // The permission dialog at start pauses and resumes it.
        video.pause().resume();
        runUntilRecording(video);
        video.pause().stop();
        AppSession.settle();
        SensorManager sensors = (SensorManager) video.get().getSystemService(Context.SENSOR_SERVICE);
        assertFalse(first.isHeld());
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
        // The activity itself is the sensor listener, so it is looked up by the activity instance.
        assertFalse(shadowOf(sensors).hasListener(video.get()));

        // Restarting must take a new wake lock and register the sensor listener again before any
        // recording is awaited.
        video.restart().resume();
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
        assertTrue(shadowOf(sensors).hasListener(video.get()));
    }

    @Test
    public void aCameraComingOnlineWhileItIsStoppedPlaysWhenItReturns() {
        StructP2pDevInfo camera = NetManageAll.getSingleton().getIpcInfo(DID);
        NetManageAll.getSingleton().deleteOneIpcInfo(DID);
        ActivityController<MaAlarmVideoActivity> video = raiseAlarm();
        // The screen is stopped before the camera is added, so the online event arrives while it
        // is not visible. Playback must then start only after restart and resume.
        video.pause().stop();
        AppSession.settle();

        camera.setRunFlag(1);
        NetManageAll.getSingleton().addIpcInfo(camera);
        AppSession.settle();
        video.restart().resume();
        runUntilRecording(video);
        assertRecorded(VideoScreens.realView(video.get()));
    }

    @Test
    public void fromTheAlarmNotificationItGoesBackToTheMainScreen() {
        // The first alarm screen is destroyed, but its notification stays posted. get(0) takes the
        // first notification, whose tap Intent opens MaRestartAppActivity.
        raiseAlarm().pause().stop().destroy();
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
        Robolectric.buildActivity(MaRestartAppActivity.class, tap).setup();
        AppSession.settle();

        Intent intent = VideoScreens.started(MaAlarmVideoActivity.class);
        assertEquals("TRUE", intent.getStringExtra("IS_BACKTO_MAIN"));
        ActivityController<MaAlarmVideoActivity> video = Robolectric.buildActivity(MaAlarmVideoActivity.class, intent).setup();
        // Only playing is awaited here, not recording, before back is pressed. With IS_BACKTO_MAIN
        // set to TRUE, back starts the main screen as well as finishing.
        VideoScreens.runUntil(() -> VideoScreens.realView(video.get()).isPlay());
        assertTrue(VideoScreens.realView(video.get()).isPlay());
        video.get().findViewById(R.id.btn_back).performClick();
        assertNotNull(VideoScreens.started(MaMainActivity.class));
        assertTrue(video.get().isFinishing());
    }
}
