/*
 * Opens the timeline replay screen the way a user does: log in, open live video for a DID, and
 * choose the first entry of the popup menu behind the right button. A @Before method fills the
 * fields with the replay screen, its time bar and the RealView it shows. The tests then act
 * through that screen. pick changes date and channel in the edit dialog, and ruler and rulerTexts
 * draw the time bar onto a bitmap canvas to read its rectangles and texts. Video time passes
 * through VideoScreens.runUntil, which polls the ruler text, so playback position is read from
 * what the ruler draws.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.calneza.R;
import com.util.FileUtil;
import com.view.RealView;
import com.view.TimeBarScaleView;
import com.view.VideoListener;
import com.view.time.WheelView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

/** Timeline playback of a camera's recordings, opened from the live view's menu. */
@RunWith(RobolectricTestRunner.class)
public class ReplayTimeSeekTest {
    /**
     * Rebuilt by openFromTheLiveView before each test; anotherChannelPickedIsTheOneThatReplays
     * replaces the screen and time bar with ones for another DID but leaves m_real pointing at the
     * old screen's view.
     */
    private ActivityController<MaReplayTimeSeekActivity> m_replay;
    private TimeBarScaleView m_timeBar;
    private RealView m_real;

    @Before
    public void openFromTheLiveView() {
        // Free storage and a playable media source are registered before any screen is built or
        // recording is opened.
        VideoScreens.prepare();
        AppSession.loginToMain();
        Intent live = new Intent().putExtra("DID", "FOUS-000101-AAAAA");
        ActivityController<MaVideoManageMultiDevActivity> video = Robolectric.buildActivity(MaVideoManageMultiDevActivity.class, live).setup();
        video.get().findViewById(R.id.btn_right).performClick();
        // The right button opens a popup window, not a dialog, so its list is reached through the
        // application's latest popup window.
        ListView menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.popup_edit_area_listview);
        shadowOf(menu).performItemClick(0);
        // The replay screen is built from the intent that the menu item made the live video screen
        // start.
        m_replay = Robolectric.buildActivity(MaReplayTimeSeekActivity.class, shadowOf(video.get()).getNextStartedActivity()).setup();
        // settle runs what the new screen queued on the main looper before its views are looked
        // up.
        AppSession.settle();
        m_timeBar = m_replay.get().findViewById(R.id.tbv_time);
        // realView searches the window's views depth first and returns the first RealView that is
        // shown.
        m_real = VideoScreens.realView(m_replay.get());
    }

    /** What the time bar draws: its spans as rectangles, and texts with the time under its centre. */
    private ShadowCanvas ruler() {
        // The bitmap takes the time bar's laid-out size; a zero width or height would make
        // createBitmap throw, so the bar must already be laid out by setup.
        Canvas canvas = new Canvas(Bitmap.createBitmap(m_timeBar.getWidth(), m_timeBar.getHeight(), Bitmap.Config.ARGB_8888));
        m_timeBar.draw(canvas);
        return shadowOf(canvas);
    }

    private String rulerTexts() {
        ShadowCanvas drawn = ruler();
        StringBuilder texts = new StringBuilder();
        // Each text is prefixed with a space, so the patterns used below match only times that
        // begin a drawn text.
        for (int i = 0; i < drawn.getTextHistoryCount(); i++) {
            texts.append(' ').append(drawn.getDrawnTextEvent(i).text);
        }
        return texts.toString();
    }

    /**
     * Moves the edit dialog's date the given years back to the 1st of its month, picks the channel
     * (0 the first) and confirms. The 1st of this month a year ago is recorded all day, in more
     * spans than a page.
     */
    private void pick(int yearsBack, int channel) {
        m_replay.get().findViewById(R.id.btn_right).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        WheelView year = dialog.findViewById(R.id.year);
        // The year wheel's current item is the dialog's starting year, so subtracting yearsBack
        // moves back that many years; with 0 it stays where the last pick left it.
        year.setCurrentItem(year.getCurrentItem() - yearsBack);
        ((WheelView) dialog.findViewById(R.id.day)).setCurrentItem(0);
        ((ViewPager) ((ViewGroup) dialog.findViewById(R.id.hnp_channel)).getChildAt(0)).setCurrentItem(channel);
        // Confirming applies date and channel; settle runs what the confirmation posted before the
        // caller looks at the ruler.
        dialog.findViewById(R.id.btn_ok).performClick();
        AppSession.settle();
    }

    @Test
    public void aDaysSpansPlayFromWhereTheRulerIsMoved() {
        pick(1, 0);
        // At least one drawn rectangle means at least one span reached the bar.
        assertTrue(ruler().getRectPaintHistoryCount() > 0);

        // btn_ctrl starts playback; a time of 00:00:01 to 00:00:09 under the centre shows playback
        // began at midnight and has advanced; the assert repeats the match with the texts as its
        // message.
        m_replay.get().findViewById(R.id.btn_ctrl).performClick();
        VideoScreens.runUntil(() -> rulerTexts().matches(".* 00:00:0[1-9].*"));
        assertTrue(rulerTexts(), rulerTexts().matches(".* 00:00:0[1-9].*"));

        // Dragging the ruler to 19:00, a gap, pauses and then plays from the next span, 20:00.
        float hour = 60 * m_timeBar.getResources().getDisplayMetrics().density;
        // With 60 dp per hour and density 2, hour is 120 px: the finger goes down at x 2400 and
        // lifts at x 120, a drag of 19 hours' width, with event times one second apart.
        long t = SystemClock.uptimeMillis();
        m_timeBar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20 * hour, 10, 0));
        // The press alone, before any move, pauses the RealView.
        assertTrue(m_real.isPause());
        m_timeBar.onTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, hour, 10, 0));
        m_timeBar.onTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, hour, 10, 0));
        // After the lift, playback must resume and the ruler must show 20:00:01 to 20:00:09, the
        // start of the next span.
        VideoScreens.runUntil(() -> rulerTexts().matches(".* 20:00:0[1-9].*"));
        assertFalse(m_real.isPause());
        assertTrue(rulerTexts(), rulerTexts().matches(".* 20:00:0[1-9].*"));

        m_replay.get().findViewById(R.id.btn_ctrl).performClick();
        // The second btn_ctrl click stops playback rather than pausing it.
        assertFalse(m_real.isPlay());
    }

    @Test
    public void theSpansStayOnTheRulerWhenTheUserComesBack() {
        pick(1, 0);
        // The screen goes through pause, stop, restart and resume, as when the user leaves and
        // returns; after settle the spans must be drawn again.
        m_replay.pause().stop();
        m_replay.restart().resume();
        AppSession.settle();
        assertTrue(ruler().getRectPaintHistoryCount() > 0);
    }

    @Test
    public void anotherChannelPickedIsTheOneThatReplays() throws Exception {
        // The first screen is destroyed and a new one built directly for another DID, without the
        // live view; replayShot looks its RealView up again.
        m_replay.pause().stop().destroy();
        m_replay = Robolectric.buildActivity(MaReplayTimeSeekActivity.class, new Intent().putExtra("DID", "FOUS-000103-CCCCC")).setup();
        AppSession.settle();
        m_timeBar = m_replay.get().findViewById(R.id.tbv_time);
        pick(1, 0);
        BufferedImage first = replayShot();
        // A pick of 0 years back keeps the year the first pick chose and the day at the 1st, so
        // only the channel changes, to index 1.
        pick(0, 1);
        BufferedImage second = replayShot();
        // Channel 2's colour bars stand a bar further across than channel 1's.
        int moved = 0;
        // Only the top row of pixels is compared; more than 8 differing columns counts as a
        // different picture.
        for (int x = 0; x < first.getWidth(); x++) {
            moved += first.getRGB(x, 0) != second.getRGB(x, 0) ? 1 : 0;
        }
        assertTrue("columns changed: " + moved, moved > 8);
    }

    /** Plays from the ruler, takes a picture of what replays and stops. */
    private BufferedImage replayShot() throws Exception {
        m_replay.get().findViewById(R.id.btn_ctrl).performClick();
        VideoScreens.runUntil(() -> rulerTexts().matches(".* 00:00:0[1-9].*"));
        // shotScreen must report success; it saves the picture under FileUtil.getPicPath.
        assertTrue(VideoScreens.realView(m_replay.get()).shotScreen());
        m_replay.get().findViewById(R.id.btn_ctrl).performClick();
        // Files are sorted by name and the last one is read, so the newest picture must sort last;
        // a missing or empty directory fails the test.
        File[] pictures = new File(FileUtil.getPicPath()).listFiles();
        Arrays.sort(pictures);
        return ImageIO.read(pictures[pictures.length - 1]);
    }

    @Test
    public void theRulersSecondsBecomeTheDateTimeThePlaybackStartsAt() {
        // 10:20:34 on 5 March 2024, inside the 08:30-12:15 span; month and day go out padded.
        final int[] second = { -1 };
        // Only the first s32Num received is kept, so later callbacks cannot overwrite the start
        // time; the one-element array lets the anonymous class write a local.
        m_real.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCallBack(int s32What, int s32Num) {
                second[0] = second[0] < 0 ? s32Num : second[0];
            }
        });
        // The seconds value is the time of day: 10 × 3600 + 20 × 60 + 34 = 36000 + 1200 + 34 =
        // 37234.
        m_real.setWaitReplayTime((short) 2024, (byte) 3, (byte) 5, 37234);
        VideoScreens.runUntil(() -> second[0] >= 0);
        assertEquals(37234, second[0]);
    }
}
