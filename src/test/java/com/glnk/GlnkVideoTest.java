/*
 * Checks video for a LAN camera whose DID ends in -KNLG, added on zone 7 in setup through
 * CtrlManage the way the camera edit screen adds one. One test opens it from the camera list and
 * waits until its RealView plays. The other raises an alarm on zone 7 and waits until the alarm
 * video screen's RealView records, then checks the saved file and the title.
 */
package com.glnk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.MaApplication;
import com.activity.AppSession;
import com.activity.MaIpcListActivity;
import com.activity.VideoScreens;
import com.calneza.R;
import com.seldeto.manage.CtrlManage;
import com.seldeto.sim.SimPanel;
import com.view.RealView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.HashMap;

/** Live and alarm video of a -KNLG LAN camera on the project's own video path. */
@RunWith(RobolectricTestRunner.class)
public class GlnkVideoTest {
    @Before
    public void addTheLanCamera() {
        VideoScreens.prepare();
        AppSession.loginToMain();
        // As the camera edit screen adds the DID that a {"T":"224","D":"000107"} QR code gives.
        HashMap<String, String> camera = new HashMap<String, String>();
        // Each value is a type tag with its limits, a bar, then the value, such as S32,0,256|7 for
        // the zone.
        camera.put("Did", "STR,32|FOUS-000107-KNLG");
        camera.put("UserId", "STR,5|admin");
        camera.put("UserPsw", "PWD,16|cam107");
        camera.put("Zone", "S32,0,256|7");
        camera.put("Enable", "BOL|T");
        // Sent to Host as an IpcAdd request labelled by IpcEditLabel, and settle follows before
        // any test runs.
        CtrlManage.getSingleton().reqSimpleSet(new Handler(Looper.getMainLooper()), "Host", "IpcAdd", camera, R.array.IpcEditLabel);
        AppSession.settle();
    }

    @Test
    public void fromTheCameraListItPlays() {
        ActivityController<MaIpcListActivity> list = Robolectric.buildActivity(MaIpcListActivity.class).setup();
        ListView cameras = list.get().findViewById(R.id.lv_setting_system);
        // The new camera is expected as the list's last item.
        shadowOf(cameras).performItemClick(cameras.getAdapter().getCount() - 1);
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        // The video screen gets only the middle part of the DID, 000107, as its device id.
        assertEquals("000107", intent.getStringExtra("IT_DEV_ID"));
        ActivityController<MaIpcVideoGlnkActivity> video = Robolectric.buildActivity(MaIpcVideoGlnkActivity.class, intent).setup();
        // runUntil polls until the view plays, and the assertion then repeats that check.
        VideoScreens.runUntil(() -> VideoScreens.realView(video.get()).isPlay());
        assertTrue(VideoScreens.realView(video.get()).isPlay());
    }

    @Test
    public void anAlarmOnItsZonePlaysAndRecordsIt() {
        // Called before the raise; VideoScreens.started then yields the intent of the alarm screen
        // that was opened.
        VideoScreens.listenForAlarms();
        SimPanel.raiseAlarm("1132", 7, "Lan door");
        AppSession.settle();
        ActivityController<MaAlarmIpcVideoGlnkActivity> video = Robolectric.buildActivity(MaAlarmIpcVideoGlnkActivity.class,
                VideoScreens.started(MaAlarmIpcVideoGlnkActivity.class)).setup();
        VideoScreens.runUntil(() -> VideoScreens.realView(video.get()).isRecord());
        RealView real = VideoScreens.realView(video.get());
        assertTrue(real.isRecord());
        // Exactly one file is in the local video folder once recording runs.
        assertEquals(1, new File(MaApplication.getLocalVideoPath()).list().length);
        String title = ((TextView) video.get().findViewById(R.id.tv_title)).getText().toString();
        // The title starts with the alarm_1132 text and holds the zone name and number as Lan
        // door(7); the title itself is the failure message.
        assertTrue(title, title.startsWith(video.get().getString(R.string.alarm_1132)) && title.contains("Lan door(7)"));
    }
}
