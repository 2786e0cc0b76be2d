package com.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.calneza.PushService;
import com.view.RealView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test support for the video screens: the room the recordings need, the alarm sound, video time
 * and the RealView a screen shows.
 */
public final class VideoScreens {
    private static final long FRAME_MILLIS = 40;

    private VideoScreens() {
    }

    /**
     * Gives RecordFileManage free space (Robolectric reports none) and the alarm a playable sound.
     * The channels an earlier test left are closed by the login (AppSession.freshStart).
     */
    public static void prepare() {
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, 50000, 50000);
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
    }

    /** Starts the push service the login asked for, so that the panel's alarms reach the app. */
    public static void listenForAlarms() {
        Intent service;
        while ((service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (service.getComponent() != null && PushService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildService(PushService.class, service).create().startCommand(0, 1);
            }
        }
        AppSession.settle();
    }

    /** Lets the given video time pass, frame by frame. */
    public static void run(long millis) {
        frames(millis / FRAME_MILLIS, () -> false);
    }

    /** Lets video time pass, frame by frame, until done holds (at most 5 s). */
    public static void runUntil(BooleanSupplier done) {
        frames(5000 / FRAME_MILLIS, done);
    }

    /**
     * Between frames the main looper gets what the app's own threads (the video fragment's, the
     * toasts') have posted meanwhile, as on a phone where they run beside the video.
     */
    private static void frames(long count, BooleanSupplier done) {
        for (long frame = 0; ; frame++) {
            ShadowLooper.idleMainLooper();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            ShadowLooper.idleMainLooper();
            if (frame >= count || done.getAsBoolean()) {
                break;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(FRAME_MILLIS));
        }
        AppSession.settle();
    }

    /** The next start of the given screen by the app, or null when there is none. */
    public static Intent started(Class<? extends Activity> screen) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    public static RealView realView(Activity activity) {
        return find(activity.getWindow().getDecorView());
    }

    private static RealView find(View view) {
        if (view instanceof RealView && view.isShown()) {
            return (RealView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RealView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
