/*
 * Robolectric tests that log in through AppSession, build the Help tab's screen from the intent
 * its TabHost spec holds, and drive its rows: SOS, reboot, the alarm pop-up switch, the push-token
 * dialog, gesture lock, the alarm sound, and local recordings and pictures, plus the programming
 * commit from the Manage tab. logIn runs before each test, records into played every media source
 * a player is given, and empties the started-activity queue so later reads see only what a test's
 * own clicks started. openTab and openStarted turn an intent into a fully set-up activity and then
 * call AppSession.settle before the test asserts. raiseAlarm starts PushService so that an alarm
 * from SimPanel can reach the app.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.MaApplication;
import com.calneza.PushService;
import com.calneza.R;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.FcmService;
import com.miledor.SettingEmailActivity;
import com.miledor.SettingMenuWithGestureLockActivity;
import com.seldeto.sim.SimPanel;
import com.tech.struct.StructFile;
import com.util.FileUtil;
import com.util.SharedPreferencesUtil;
import com.view.BaseDragZoomImageView;
import com.view.SlipButton;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/** The Help tab (MaSettingActivity) and the screens its rows open, after a login to the stand-in panel. */
@RunWith(RobolectricTestRunner.class)
public class HelpTabTest {
    /** A sound the phone offers, as the media store lists it. */
    private static final String CHIME = "/system/media/audio/ringtones/Chime.ogg";

    /**
     * Filled by the media info provider set in logIn, in the order players are given sources; the
     * sound test reads its last entry to learn what the alarm played.
     */
    private final List<DataSource> played = new ArrayList<DataSource>();
    private Application app;
    private ActivityController<MaMainActivity> main;
    private MaSettingActivity help;

    @Before
    public void logIn() {
        // Every data source given to a shadow MediaPlayer is recorded and answered with a 200 ms
        // duration and no preparation delay, so players prepare without real media.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(200, 0);
        });
        app = RuntimeEnvironment.getApplication();
        main = AppSession.loginToMain();
        help = openTab("Help", MaSettingActivity.class);
        // Login and tab setup start activities of their own; clearing them here means
        // getNextStartedActivity returns only what a test started, and null when it started
        // nothing, which alarmsSwitchedOffNoLongerPopUp relies on.
        shadowOf(app).clearNextStartedActivities();
    }

    /** Builds a tab's screen from the intent its tab holds (Robolectric's TabHost starts none). */
    private <T extends android.app.Activity> T openTab(String tag, Class<T> screen) {
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        // The tab spec's content is read back as the Intent the tab was given, and setup takes the
        // new activity through create, start and resume.
        Intent intent = shadowOf(shadowOf(tabs).getSpecByTag(tag)).getContentAsIntent();
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppSession.settle();
        return activity;
    }

    private <T extends android.app.Activity> T openStarted(Class<T> screen) {
        // Takes the oldest started intent not yet read; the class name check fails the test when a
        // click started some other screen.
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, next).setup().get();
        AppSession.settle();
        return activity;
    }

    /** A long press on a list row, as the list hands it to the screen's listener. */
    private static void longPress(ListView list, int position) {
        // The listener is called directly with no row view and the position reused as the id, so
        // the handler under test can use only the position.
        list.getOnItemLongClickListener().onItemLongClick(list, null, position, position);
    }

    private static void press(Dialog dialog, int button) {
        // The button is found by its id in the dialog's own layout, and settle runs after the
        // click so the dialog's action is done before the next assertion.
        dialog.findViewById(button).performClick();
        AppSession.settle();
    }

    /** Starts the PushService that the login asked for, then raises an alarm in zone 7 (no camera). */
    private void raiseAlarm() {
        Intent intent;
        // Drains every service start queued so far; only PushService intents are built and given a
        // start command with startId 1, and any others are dropped.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            if (intent.getComponent() != null && PushService.class.getName().equals(intent.getComponent().getClassName())) {
                Robolectric.buildService(PushService.class, intent).create().startCommand(0, 1);
            }
        }
        SimPanel.raiseAlarm("1131", 7, "Garage");
        AppSession.settle();
    }

    @Test
    public void sosIsConfirmedThenSentToThePanel() {
        help.findViewById(R.id.layout_SOS).performClick();
        press(ShadowDialog.getLatestDialog(), R.id.tv_sure);
        assertEquals(app.getString(R.string.all_ctrl_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rebootIsOfferedForAWifiPanelOnlyAndResetsIt() {
        assertEquals(View.GONE, help.findViewById(R.id.layout_reboot).getVisibility());
        // The property is set only around the second login and cleared in finally, so the rebuilt
        // Help tab sees device type 1 while every other test sees the default, where the reboot
        // row is GONE.
        System.setProperty("panel.devType", "1");
        try {
            main = AppSession.loginToMain();
            help = openTab("Help", MaSettingActivity.class);
        } finally {
            System.clearProperty("panel.devType");
        }
        View reboot = help.findViewById(R.id.layout_reboot);
        assertEquals(View.VISIBLE, reboot.getVisibility());
        reboot.performClick();
        // Reboot asks first; only the dialog's positive button sends it and shows
        // setting_reboot_success.
        press(ShadowDialog.getLatestDialog(), R.id.btn_dialog_positive);
        assertEquals(app.getString(R.string.setting_reboot_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alarmsSwitchedOffNoLongerPopUp() {
        SlipButton alarmSwitch = help.findViewById(R.id.sbtn_alarmSwitch);
        // The switch starts selected; a touch down and up at (1,1) toggles it, and the new state
        // is read back from SharedPreferencesUtil.
        assertTrue(alarmSwitch.isSelect());
        alarmSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        alarmSwitch.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        AppSession.settle();
        assertFalse(SharedPreferencesUtil.getAlarmSwitch());

        raiseAlarm();
        // With the switch off, the alarm raised above started no screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The tab opened again shows the switch off.
        assertFalse(((SlipButton) openTab("Help", MaSettingActivity.class).findViewById(R.id.sbtn_alarmSwitch)).isSelect());
    }

    @Test
    public void longPressOnTheLogoShowsThePushToken() throws Exception {
        // The phone gets a new token; FcmService keeps it.
        shadowOf(app).clearStartedServices();
        // clearStartedServices above leaves the queue holding only what the token change starts,
        // and the next line hands that intent to FcmService.
        FirebaseInstanceId.getInstance().deleteInstanceId();
        Robolectric.buildService(FcmService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        help.findViewById(R.id.imageView1).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The message is "PushToken:", the token, a newline, then "Pem:43", matched as a whole
        // string.
        assertEquals("PushToken:" + token + "\nPem:43", shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void gestureLockRowOpensItsScreen() {
        help.findViewById(R.id.layout_gesturelock).performClick();
        assertEquals(MaGestureLockManageActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void programmingIsCommittedOnLeavingTheManageTab() throws Exception {
        // Robolectric's TabHost makes no tab indicators; give each tab the icon and title a real one has.
        TabHost tabs = main.get().findViewById(R.id.tabhost);
        TabWidget indicators = tabs.getTabWidget();
        // One indicator for each tab index 0 to 2 used below, each with an ImageView as
        // android.R.id.icon and a TextView as android.R.id.title.
        for (int i = 0; i < 3; i++) {
            LinearLayout indicator = new LinearLayout(app);
            indicator.addView(new ImageView(app));
            indicator.getChildAt(0).setId(android.R.id.icon);
            indicator.addView(new TextView(app));
            indicator.getChildAt(1).setId(android.R.id.title);
            indicators.addView(indicator);
        }
        // Tab 1 is made current before the Manage screen is built, so the later switch to tab 2 is
        // a change away from it.
        tabs.setCurrentTab(1);
        SettingMenuWithGestureLockActivity manage = openTab("Manage", SettingMenuWithGestureLockActivity.class);
        GridView menu = manage.findViewById(R.id.gv_setting);
        // The grid item at position 10 (id 10) opens SettingEmailActivity, whose save with
        // btn_right sets SimPanel programming.
        menu.performItemClick(null, 10, 10);
        SettingEmailActivity email = openStarted(SettingEmailActivity.class);
        email.findViewById(R.id.btn_right).performClick();
        AppSession.settle();
        assertTrue(SimPanel.isProgramming());

        // Three seconds after the Manage tab is left, ProgramFinish goes out.
        tabs.setCurrentTab(2);
        // Waits on the wall clock for 3.3 s, 300 ms past the three-second delay, then settles so
        // the queued ProgramFinish has been handled.
        Thread.sleep(3300);
        AppSession.settle();
        assertFalse(SimPanel.isProgramming());
    }

    /** The media store's internal audio: one chime, found by id or listed whole. */
    public static class DeviceSounds extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // The cursor takes the caller's projection so column indexes match; a null projection
            // is not handled.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (!uri.getPath().startsWith("/internal/audio/media")) {
                return cursor;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                row[i] = column.equals(MediaStore.MediaColumns._ID) ? (Object) 5L
                        : column.equals(MediaStore.MediaColumns.DATA) ? CHIME
                        : column.startsWith("\"") ? column.replace("\"", "") : "Chime";
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Only query is used by the sound screen; the other calls return null or 0 and change
            // nothing.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theAlarmSoundChosenIsWhatAnAlarmPlays() {
        // Registers DeviceSounds under MediaStore.AUTHORITY so the sound screen's media store
        // queries reach it.
        Robolectric.setupContentProvider(DeviceSounds.class, MediaStore.AUTHORITY);
        // The row is hidden by the Help tab; it would start the screen this way.
        Intent row = new Intent(help, MaSettingAlarmSoundActivity.class).putExtra("LOG_TYPE", 1);
        MaSettingAlarmSoundActivity sounds = Robolectric.buildActivity(MaSettingAlarmSoundActivity.class, row).setup().get();
        ListView list = sounds.findViewById(R.id.lv_setting_system);
        // Two rows: the default sound at position 0, checked, and the one chime DeviceSounds
        // returns.
        assertEquals(2, list.getCount());
        assertEquals(app.getString(R.string.alarm_sound_default), list.getItemAtPosition(0));
        assertEquals(0, list.getCheckedItemPosition());

        // Picking row 1 stores the chime; the alarm raised next must then have played CHIME as the
        // last source recorded.
        shadowOf(list).performItemClick(1);
        raiseAlarm();
        assertEquals(DataSource.toDataSource(CHIME), played.get(played.size() - 1));
    }

    @Test
    public void recordingsAreListedNewestFirstAndOnlyUnlockedOnesDeleted() throws Exception {
        File older = new File(MaApplication.getLocalVideoPath(), "older.264");
        File newer = new File(MaApplication.getLocalVideoPath(), "newer.264");
        new FileOutputStream(older).close();
        new FileOutputStream(newer).close();
        // Both files are empty; the older one is dated a minute back so the list order is fixed,
        // newer first.
        older.setLastModified(System.currentTimeMillis() - 60000);

        help.findViewById(R.id.layout_record).performClick();
        MaLocalVideoActivity videos = openStarted(MaLocalVideoActivity.class);
        ListView list = videos.findViewById(R.id.lv_local_video);
        assertEquals(2, list.getCount());
        assertEquals("newer.264", ((StructFile) list.getItemAtPosition(0)).getFileName());

        longPress(list, 0);
        // In the long-press dialog item 0 locks the row and item 1 deletes it; deleting a locked
        // row only toasts local_video_locked_tips and keeps the file.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // lock
        assertTrue(((StructFile) list.getItemAtPosition(0)).isLocked());
        longPress(list, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // delete
        AppSession.settle();
        assertEquals(app.getString(R.string.local_video_locked_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(newer.exists());

        // Row 1 is the unlocked older file: delete asks for confirmation, and the positive button
        // removes both the file and its row.
        longPress(list, 1);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        press(ShadowDialog.getLatestDialog(), R.id.btn_dialog_positive);
        assertFalse(older.exists());
        assertEquals(1, list.getCount());
    }

    @Test
    public void aPictureOpensFullSizeAndIsDeleted() throws Exception {
        // A real 64x48 JPEG is written at FileUtil.getNewPicPath so the pictures screen lists it
        // and the viewer can decode it.
        File picture = new File(FileUtil.getNewPicPath());
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        help.findViewById(R.id.layout_picture).performClick();
        MaLocalShotScreenActivity pictures = openStarted(MaLocalShotScreenActivity.class);
        ListView list = pictures.findViewById(R.id.lv_setting_system);
        assertEquals(picture.getName(), list.getItemAtPosition(0));

        shadowOf(list).performItemClick(0);
        MaViewBigImageActivity big = openStarted(MaViewBigImageActivity.class);
        // The viewer's image view has a drawable only when the file was decoded.
        assertNotNull(((BaseDragZoomImageView) big.findViewById(R.id.iv_local_shot_screen)).getDrawable());

        longPress(list, 0);
        press(ShadowDialog.getLatestDialog(), R.id.btn_dialog_positive);
        assertFalse(picture.exists());
        assertEquals(0, list.getCount());
    }
}
