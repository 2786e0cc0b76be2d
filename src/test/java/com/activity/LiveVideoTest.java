/*
 * Robolectric tests of the live video screen MaVideoManageMultiDevActivity, opened as a tap in the
 * camera list would open it, after VideoScreens.prepare and a login. openCamera builds the screen
 * from the intent the list started and waits with VideoScreens.runUntil until its RealView plays;
 * the fields keep that screen, its view, the camera DID and the view's pb_wait spinner for the
 * tests. The tests cover frames arriving, switching channels in the ViewPager, audio and
 * talk-back, snapshots and recording, and PTZ flings with full screen; a test that opens another
 * camera first takes the current screen through pause, stop and destroy.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import com.MaApplication;
import com.calneza.R;
import com.seldeto.manage.NetManageAll;
import com.tech.struct.StructNetInfo;
import com.util.FileUtil;
import com.view.RealView;
import com.view.TalkBack;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Live view of a camera opened from the camera list, against the stand-in cameras. */
@RunWith(RobolectricTestRunner.class)
public class LiveVideoTest {
    private ActivityController<MaVideoManageMultiDevActivity> m_video;
    private RealView m_real;
    private String m_strDid;
    private View m_spinner;

    @Before
    public void openFirstCamera() {
        VideoScreens.prepare();
        AppSession.loginToMain();
        openCamera(0);
    }

    private void openCamera(int row) {
        // A fresh list is built each time; the row tap's started intent carries the camera's DID
        // and is reused for the video screen.
        ActivityController<MaIpcListActivity> list = Robolectric.buildActivity(MaIpcListActivity.class).setup();
        shadowOf((ListView) list.get().findViewById(R.id.lv_setting_system)).performItemClick(row);
        Intent intent = shadowOf(list.get()).getNextStartedActivity();
        m_strDid = intent.getStringExtra("DID");
        m_video = Robolectric.buildActivity(MaVideoManageMultiDevActivity.class, intent).setup();
        AppSession.settle();
        m_real = VideoScreens.realView(m_video.get());
        VideoScreens.runUntil(() -> m_real.isPlay());
        m_spinner = m_real.findViewById(R.id.pb_wait);
    }

    private void untilFrames() {
        // A hidden spinner is taken as the sign that frames have arrived.
        VideoScreens.runUntil(() -> m_spinner.getVisibility() == View.GONE);
    }

    private void click(int id) {
        m_video.get().findViewById(id).performClick();
        AppSession.settle();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void openingACameraPlaysItUntilFramesHideTheSpinner() {
        assertTrue(m_real.isPlay());
        assertEquals(View.VISIBLE, m_spinner.getVisibility());
        untilFrames();
        assertEquals(View.GONE, m_spinner.getVisibility());

        // The microphone (and storage) are asked for through PermissionHelper.
        ShadowActivity.PermissionsRequest request = shadowOf(m_video.get()).getLastRequestedPermission();
        // The request uses code 10000 and includes RECORD_AUDIO.
        assertEquals(10000, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.RECORD_AUDIO));
    }

    @Test
    public void aTwoChannelCameraOpensOnChannelOneAndASwipePlaysChannelTwo() throws Exception {
        ViewGroup pager = swipeTwoChannelCameraToChannelTwo();
        assertEquals(1, channelPlaying(pager));
    }

    @Test
    public void anotherCameraOpenedOnTheScreenStopsEveryChannelOfTheFormerOne() throws Exception {
        ViewGroup pager = swipeTwoChannelCameraToChannelTwo();
        // The same screen gets an intent for another DID; afterwards no page of the former pager
        // plays, so channelPlaying gives -1.
        m_video.newIntent(new Intent().putExtra("DID", "FOUS-000101-AAAAA"));
        AppSession.settle();
        assertEquals(-1, channelPlaying(pager));
    }

    private ViewGroup swipeTwoChannelCameraToChannelTwo() throws Exception {
        // The first camera's screen is taken down before opening row 2, whose camera gives the
        // pager two RealViews.
        m_video.pause().stop().destroy();
        openCamera(2);
        ViewGroup pager = (ViewGroup) m_real.getParent();
        assertEquals(2, pager.getChildCount());
        assertEquals(0, channelPlaying(pager));

        // The new page plays once the pager's 500 ms border thread has run.
        ((ViewPager) pager).setCurrentItem(1);
        // Sleeps 600 ms on the wall clock, past the 500 ms, then runs until channel 1 plays.
        Thread.sleep(600);
        VideoScreens.runUntil(() -> channelPlaying(pager) == 1);
        return pager;
    }

    /** The channel of the one view that plays, or -1 when none does. */
    private static int channelPlaying(ViewGroup pager) {
        int ch = -1;
        for (int i = 0; i < pager.getChildCount(); i++) {
            RealView view = (RealView) pager.getChildAt(i);
            if (view.isPlay()) {
                // Fails if two pages play at once, so the result is the only playing channel's
                // getCh.
                assertEquals(-1, ch);
                ch = view.getCh();
            }
        }
        return ch;
    }

    @Test
    public void audioAndTalkBackGoOnAndOff() {
        untilFrames();
        click(R.id.btn_audio);
        assertTrue(m_real.isAudio());
        click(R.id.btn_audio);
        assertFalse(m_real.isAudio());

        click(R.id.btn_talk);
        assertTrue(ShadowToast.showedToast(text(R.string.talkback_open_success)));
        click(R.id.btn_talk);
        assertTrue(ShadowToast.showedToast(text(R.string.talkback_close)));

        // Another phone holds the camera's talk-back.
        TalkBack other = new TalkBack(m_video.get());
        StructNetInfo info = new StructNetInfo();
        info.setDid(m_strDid);
        other.setNetInfo(info);
        other.play();
        click(R.id.btn_talk);
        assertTrue(ShadowToast.showedToast(text(R.string.talkback_ocuppied)));
        other.stop();

        // The camera has left the network.
        NetManageAll.getSingleton().deleteOneIpcInfo(m_strDid);
        click(R.id.btn_talk);
        assertTrue(ShadowToast.showedToast(text(R.string.talkback_open_fail)));
    }

    @Test
    public void snapshotOpensInTheViewerAndRecordingWritesA264File() {
        untilFrames();
        click(R.id.btn_pic_screen);
        ActivityController<MaLocalShotScreenActivity> pictures = Robolectric.buildActivity(MaLocalShotScreenActivity.class).setup();
        ListView list = pictures.get().findViewById(R.id.lv_setting_system);
        // Exactly one picture after the snapshot, and the viewer decodes it into a drawable.
        assertEquals(1, list.getAdapter().getCount());
        shadowOf(list).performItemClick(0);
        ActivityController<MaViewBigImageActivity> viewer = Robolectric.buildActivity(MaViewBigImageActivity.class,
                shadowOf(pictures.get()).getNextStartedActivity()).setup();
        assertNotNull(((ImageView) viewer.get().findViewById(R.id.iv_local_shot_screen)).getDrawable());

        click(R.id.btn_playback);
        assertTrue(m_real.isRecord());
        // Recording runs 1000 ms so frames are written; afterwards there is exactly one non-empty
        // .264 file.
        VideoScreens.run(1000);
        click(R.id.btn_playback);
        assertFalse(m_real.isRecord());
        File[] videos = new File(MaApplication.getLocalVideoPath()).listFiles();
        assertEquals(1, videos.length);
        assertTrue(videos[0].getName().endsWith(".264"));
        assertTrue(videos[0].length() > 0);
    }

    @Test
    public void aFlingMovesTheCameraAndFullScreenTurnsTheScreen() throws Exception {
        untilFrames();
        BufferedImage before = snapshot();
        click(R.id.btn_mode_ptz);
        long t = SystemClock.uptimeMillis();
        // A leftward fling from x 300 to 0 over 100 ms at y 100 shows the iv_left arrow; more than
        // 8 changed pixels in the top row of the later snapshot show the picture moved.
        m_real.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 100, 0));
        m_real.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 150, 100, 0));
        m_real.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 0, 100, 0));
        AppSession.settle();
        assertEquals(View.VISIBLE, m_real.findViewById(R.id.iv_left).getVisibility());
        // The camera turned left: its colour bars moved across the top row of the picture.
        BufferedImage after = snapshot();
        int moved = 0;
        for (int x = 0; x < before.getWidth(); x++) {
            moved += before.getRGB(x, 0) != after.getRGB(x, 0) ? 1 : 0;
        }
        assertTrue("columns changed: " + moved, moved > 8);

        click(R.id.btn_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, m_video.get().getRequestedOrientation());
        // The requested landscape is applied by the "+land" qualifiers and configurationChange;
        // the title bar is then hidden and btn_mode_record shown.
        RuntimeEnvironment.setQualifiers("+land");
        m_video.configurationChange();
        assertEquals(View.GONE, m_video.get().findViewById(R.id.title_bar).getVisibility());
        assertEquals(View.VISIBLE, m_video.get().findViewById(R.id.btn_mode_record).getVisibility());
        click(R.id.btn_fullscreen);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, m_video.get().getRequestedOrientation());
    }

    private BufferedImage snapshot() throws Exception {
        click(R.id.btn_pic_screen);
        File[] pictures = new File(FileUtil.getPicPath()).listFiles();
        // Files are sorted by path and the last one is read, so this takes the newest picture only
        // when picture names sort in the order they are taken.
        Arrays.sort(pictures);
        return ImageIO.read(pictures[pictures.length - 1]);
    }
}
