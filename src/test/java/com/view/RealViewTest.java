/*
 * Builds a RealView inside a Robolectric activity, finds its VideoSurface and feeds it player
 * callbacks by event number. It then idles the main looper so that any work those calls post runs
 * before the checks. The assertions tie each event number to the view it updates and show what the
 * listener ends up holding.
 */
package com.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.calneza.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The player's events as RealView turns them into what it shows. */
@RunWith(RobolectricTestRunner.class)
public class RealViewTest {

    /**
     * Depth-first search that returns the first VideoSurface in child order, or null. For a view
     * that is not a ViewGroup, the loop ends at once.
     */
    private static VideoSurface surface(View view) {
        if (view instanceof VideoSurface) {
            return (VideoSurface) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            VideoSurface found = surface(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(RealView real, int id) {
        return ((TextView) real.findViewById(id)).getText().toString();
    }

    @Test
    public void playerEventsReachTheirViewsAndOnlyTheTimeOfDayGoesOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RealView real = new RealView(activity, 0);
        // An array lets the anonymous listener write the values; -1 shows that no call came.
        final int[] out = { -1, -1 };
        real.setVideoListener(new VideoListener() {
            @Override
            public void onVideoCallBack(int s32What, int s32Num) {
                out[0] = s32What;
                out[1] = s32Num;
            }
        });
        real.setShowProgressBar(true);
        VideoSurface surface = surface(real);

        // 45296 seconds is 12*3600 + 34*60 + 56.
        surface.VPCallBack(1, 45296);   // a frame at 12:34:56
        // 3725 seconds is 1*3600 + 2*60 + 5, which tv_timeEnd shows as 01:02:05.
        surface.VPCallBack(4, 3725);    // file length
        surface.VPCallBack(3, 61);      // file position
        surface.VPCallBack(6, 40);      // progress in percent
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, real.findViewById(R.id.pb_wait).getVisibility());
        // out still holds event 1's values after events 4, 3 and 6, so none of those reached the
        // listener with other values.
        assertEquals(RealView.TIME_SEC_NOW, out[0]);
        assertEquals(45296, out[1]);
        assertEquals("01:02:05", text(real, R.id.tv_timeEnd));
        assertEquals("00:01:01", text(real, R.id.tv_timeStart));
        assertEquals(40, ((SeekBar) real.findViewById(R.id.sb_time)).getProgress());

        surface.VPCallBack(7, 0);       // the end of the recording
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.real_finish), text(real, R.id.tv_show));
    }
}
