/*
 * Robolectric tests of the IP camera screens reached from the Device tab, each run after
 * AppSession.freshStart: the camera list, the edit screen in add and edit modes, the LAN search
 * list, and the QR scanner MaCaptureActivity for camera and account codes. The helpers at the end
 * carry out the user's steps: DeviceTab.next is used to get the screen a click started and
 * DeviceTab.giveBack to return a finished screen's result to its caller, and editRow types each
 * field through SettingEditParaActivity. Scanner tests grant the camera permission, call the
 * preview surface callbacks by hand, and feed a QR code as one NV21 preview frame, then settle
 * until the decoder answers.
 */
package com.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.calneza.R;
import com.database.MaDataBase;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.miledor.SettingEditParaActivity;
import com.seldeto.manage.NetManageAll;
import com.tech.custom.PullToRefreshLayout;
import com.tech.struct.StructP2pDevInfo;
import com.zxing.camera.CameraManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;

/** IP cameras from the Device tab: list, add by hand, LAN search or QR code, edit, delete. */
@RunWith(RobolectricTestRunner.class)
public class IpcCameraTest {
    /** The stand-in's camera 6: it answers logins and searches, but the panel does not link it. */
    private static final String NEW_DID = "FOUS-000106-FFFFF";

    @Before
    public void freshStart() {
        // Each test then logs in through openList or builds the screen it needs directly.
        AppSession.freshStart();
    }

    @Test
    public void listOpensLiveVideoOfAnOnlineCamera() {
        MaIpcListActivity list = openList();
        ListView lv = list.findViewById(R.id.lv_setting_system);
        // Five cameras are listed after login; row 2 takes its name from that camera's login
        // reply.
        assertEquals(5, lv.getAdapter().getCount());
        // The name comes with the camera's login reply.
        assertEquals("Garage", cameraName(lv, 2));

        shadowOf(lv).performItemClick(2);
        Intent video = shadowOf(list).getNextStartedActivity();
        assertEquals(MaVideoManageMultiDevActivity.class.getName(), video.getComponent().getClassName());
        // Tapping an online camera starts the live video screen with its DID in the "DID" extra.
        assertEquals("FOUS-000103-CCCCC", video.getStringExtra("DID"));
    }

    @Test
    public void addByHandSendsIpcAddAndListsTheLoggedInCamera() {
        MaIpcListActivity list = openList();
        list.findViewById(R.id.iv_more).performClick();
        Activity edit = DeviceTab.next(list);
        // Rows 0, 2 and 3 of the edit screen hold the DID, the password and the zone, as the
        // stored record read below shows: getPsw gives "cam106" and getZone gives "6".
        editRow(edit, 0, NEW_DID);
        editRow(edit, 2, "cam106");
        editRow(edit, 3, "6");

        edit.findViewById(R.id.btn_right).performClick();
        AppSession.settle();
        // Once the edit screen's result is back, the list has six rows and the new camera is the
        // last, at index 5.
        DeviceTab.giveBack(list, edit);

        ListView lv = list.findViewById(R.id.lv_setting_system);
        assertEquals(6, lv.getAdapter().getCount());
        // Online once the camera answered its login: it opens live video.
        shadowOf(lv).performItemClick(5);
        assertEquals(NEW_DID, shadowOf(list).getNextStartedActivity().getStringExtra("DID"));
        StructP2pDevInfo stored = new MaDataBase(list).fetchIpcDataWithDid(NEW_DID);
        assertEquals("cam106", stored.getPsw());
        assertEquals("6", stored.getZone());
    }

    @Test
    public void cameraWhoseLoginIsRefusedStaysOffline() {
        MaIpcListActivity list = openList();
        list.findViewById(R.id.iv_more).performClick();
        Activity edit = DeviceTab.next(list);
        editRow(edit, 0, NEW_DID);
        // With a refused password the camera is still listed at row 5, but its name is the DID
        // since no login reply named it, and a tap only toasts all_offline.
        editRow(edit, 2, "wrong");
        edit.findViewById(R.id.btn_right).performClick();
        AppSession.settle();
        DeviceTab.giveBack(list, edit);

        ListView lv = list.findViewById(R.id.lv_setting_system);
        assertEquals(NEW_DID, cameraName(lv, 5));
        // Emptied first so that null below means the tap started nothing.
        shadowOf(list).clearNextStartedActivities();
        shadowOf(lv).performItemClick(5);
        AppSession.settle();
        assertNull(shadowOf(list).getNextStartedActivity());
        assertEquals(list.getString(R.string.all_offline), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void didOutsideTheCodeHeadIsRefused() {
        // The edit screen can be built directly in add mode by the FROM extra "ADD".
        MaIpcEditActivity edit = start(MaIpcEditActivity.class, new Intent().putExtra("FROM", "ADD"));
        // A DID that begins with a different code is refused with all_set_format_err, and the
        // screen stays open.
        editRow(edit, 0, "ABCD-000106-FFFFF");
        edit.findViewById(R.id.btn_right).performClick();
        AppSession.settle();
        assertEquals(edit.getString(R.string.all_set_format_err), ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void lanSearchPickReturnsTheDidToTheEditScreen() {
        MaIpcListActivity list = openList();
        list.findViewById(R.id.iv_more).performClick();
        Activity edit = DeviceTab.next(list);
        // Option row 6 is the LAN search button; the search list finds six cameras.
        pressOption(edit, 6);
        Activity found = DeviceTab.next(edit);

        ListView lv = found.findViewById(R.id.lv_list);
        assertEquals(6, lv.getAdapter().getCount());
        // A pull down the list searches again.
        PullToRefreshLayout pull = found.findViewById(R.id.refresh_view);
        int slop = ViewConfiguration.get(found).getScaledTouchSlop();
        // A pull gesture: down at y 0, a move to slop + 1 to pass the touch slop, a move to slop +
        // 400, then up at that last y, since Math.min keeps index 2 for the fourth event. With a
        // slop of 8 the y values are 0, 9, 408, 408.
        float[] path = { 0, slop + 1, slop + 400 };
        int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
        for (int i = 0; i < actions.length; i++) {
            pull.dispatchTouchEvent(MotionEvent.obtain(0, i, actions[i], 10, path[Math.min(i, 2)], 0));
        }
        AppSession.settle();
        // The layout's first child is its header text, which shows pull_to_refresh_succeed once
        // the search ends; the count stays six.
        assertEquals(found.getString(R.string.pull_to_refresh_succeed), ((TextView) pull.getChildAt(0)).getText().toString());
        assertEquals(6, lv.getAdapter().getCount());
        // Picking row 5 returns NEW_DID, which the edit screen shows in row 0.
        shadowOf(lv).performItemClick(5);
        DeviceTab.giveBack(edit, found);
        assertEquals(NEW_DID, rowText(edit, 0));
    }

    @Test
    public void scannedCameraCodeFillsTheDid() {
        MaIpcEditActivity edit = start(MaIpcEditActivity.class, new Intent().putExtra("FROM", "ADD"));
        // Option row 7 starts the scanner; a code with an "S" field shows a dialog with that DID,
        // and its negative button returns the DID to the edit screen.
        pressOption(edit, 7);
        ActivityController<MaCaptureActivity> capture = scan(shadowOf(edit).getNextStartedActivity(), "{\"S\":\"" + NEW_DID + "\"}");
        assertEquals(NEW_DID, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_deviceId)).getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        DeviceTab.giveBack(edit, capture.get());
        // Each scanner is taken through pause, stop and destroy before another one is opened.
        capture.pause().stop().destroy();
        assertEquals(NEW_DID, rowText(edit, 0));
    }

    @Test
    public void cameraCodeOfTheSecondFormAndCodesOfNeitherForm() {
        // The scanner is started directly for adding a camera, with no edit screen behind it.
        Intent scan = new Intent().putExtra(MaCaptureActivity.ACTIVITY_CLASS, MaCaptureActivity.ACTIVITY_ADD_IPC);
        ActivityController<MaCaptureActivity> capture = scan(scan, "{\"T\":\"224\",\"D\":\"123456\"}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        // A code with "T" and "D" fields is accepted and the result's DID_XMLVAL extra holds the
        // value shown.
        assertEquals("STR,31|FOUS-123456-KNLG", shadowOf(capture.get()).getResultIntent().getStringExtra("DID_XMLVAL"));
        capture.pause().stop().destroy();

        // A code whose "T" is 225 and a bare DID string are both refused: the scanner finishes and
        // toasts all_ctrl_fail and capture_code_error joined by a comma.
        String refused = capture.get().getString(R.string.all_ctrl_fail) + "," + capture.get().getString(R.string.capture_code_error);
        for (String code : new String[] { "{\"T\":\"225\",\"D\":\"123456\"}", "FOUS-000106-FFFFF" }) {
            capture = scan(scan, code);
            assertTrue(capture.get().isFinishing());
            assertEquals(refused, ShadowToast.getTextOfLatestToast());
            capture.pause().stop().destroy();
        }
    }

    @Test
    public void aPauseThatKeepsThePreviewSurfaceStillScansOnResume() {
        // A translucent screen covers the scanner: paused and resumed, its surface stays.
        ActivityController<MaCaptureActivity> capture = openScanner(
                new Intent().putExtra(MaCaptureActivity.ACTIVITY_CLASS, MaCaptureActivity.ACTIVITY_ADD_IPC));
        // Paused and resumed without its surface being destroyed, the scanner still decodes the
        // next frame.
        capture.pause().resume();
        show(capture, "{\"S\":\"" + NEW_DID + "\"}");
        assertEquals(NEW_DID, ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tv_deviceId)).getText().toString());
        capture.pause().stop().destroy();
    }

    @Test
    public void scannedAccountCodeFillsTheNewAccount() {
        MaCreateActivity create = start(MaCreateActivity.class, new Intent());
        create.findViewById(R.id.btn_scan_code).performClick();
        Intent scan = shadowOf(create).getNextStartedActivity();
        // The account code's Ip, Port, Id and Pwd fields fill the create screen's four inputs,
        // checked one by one below.
        ActivityController<MaCaptureActivity> capture = scan(scan,
                "{\"Ip\":\"127.0.0.1\",\"Port\":\"18034\",\"Id\":\"8000\",\"Pwd\":\"123456\"}");
        DeviceTab.giveBack(create, capture.get());
        capture.pause().stop().destroy();

        assertEquals("127.0.0.1", ((EditText) create.findViewById(R.id.edt_ip)).getText().toString());
        assertEquals("18034", ((EditText) create.findViewById(R.id.edt_port)).getText().toString());
        assertEquals("8000", ((EditText) create.findViewById(R.id.edt_id)).getText().toString());
        assertEquals("123456", ((EditText) create.findViewById(R.id.edt_psw)).getText().toString());
    }

    @Test
    public void editFromThePopupSendsIpcEdit() {
        MaIpcListActivity list = openList();
        // Long-presses camera 1 and picks edit; the screen opens with that camera's DID in row 0
        // and zone "2" in row 3.
        popup(list, 1, 0);
        Activity edit = DeviceTab.next(list);
        assertEquals("FOUS-000102-BBBBB", rowText(edit, 0));
        assertEquals("2", rowText(edit, 3));
        editRow(edit, 3, "7");
        // The enabled row is a switch: a tap on its left half turns it off.
        View enabled = row(edit, 4).findViewById(R.id.sbtn_zone_bypass);
        // A touch at x 1 lands on the switch's left half, turning it off; the record then stores
        // enable "F".
        enabled.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        enabled.dispatchTouchEvent(MotionEvent.obtain(0, 1, MotionEvent.ACTION_UP, 1, 1, 0));
        edit.findViewById(R.id.btn_right).performClick();
        AppSession.settle();
        assertTrue(edit.isFinishing());

        StructP2pDevInfo stored = new MaDataBase(list).fetchIpcDataWithDid("FOUS-000102-BBBBB");
        assertEquals("7", stored.getZone());
        assertEquals("F", stored.getEnable());
    }

    @Test
    public void deleteFromThePopupSendsIpcDel() {
        MaIpcListActivity list = openList();
        // Long-presses camera 0 and picks delete; after the confirm, the list has four rows and
        // the camera is gone from NetManageAll and from the database, whose record then has a null
        // DID.
        popup(list, 0, 1);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog_positive).performClick();
        AppSession.settle();

        ListView lv = list.findViewById(R.id.lv_setting_system);
        assertEquals(4, lv.getAdapter().getCount());
        assertNull(NetManageAll.getSingleton().getIpcInfo("FOUS-000101-AAAAA"));
        assertNull(new MaDataBase(list).fetchIpcDataWithDid("FOUS-000101-AAAAA").getDid());
    }

    // ------------------------------------------------------------------ the user's steps

    /** Logs in with Mode 1 and opens the camera list from the Device tab's fifth row. */
    private static MaIpcListActivity openList() {
        // Row index 4 is the Device tab's fifth row.
        return (MaIpcListActivity) DeviceTab.openRow(DeviceTab.open().get(), 4);
    }

    private static <T extends Activity> T start(Class<T> screen, Intent intent) {
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        AppSession.settle();
        return activity;
    }

    /** Taps a row of the edit screen, types the value in SettingEditParaActivity and saves it. */
    private static void editRow(Activity screen, int row, String value) {
        shadowOf((ListView) screen.findViewById(R.id.lv_setting_system)).performItemClick(row);
        Activity para = DeviceTab.next(screen);
        // Each row tap must open SettingEditParaActivity; the value is typed, saved with
        // btn_right, and the result handed back.
        assertEquals(SettingEditParaActivity.class, para.getClass());
        ((EditText) para.findViewById(R.id.edt_content)).setText(value);
        para.findViewById(R.id.btn_right).performClick();
        DeviceTab.giveBack(screen, para);
    }

    private static String cameraName(ListView list, int row) {
        // The row view is built afresh by the adapter with no view to reuse, so the text is what
        // the adapter sets now.
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_name)).getText().toString();
    }

    private static View row(Activity screen, int row) {
        ListView lv = screen.findViewById(R.id.lv_setting_system);
        return lv.getAdapter().getView(row, null, lv);
    }

    private static String rowText(Activity screen, int row) {
        return ((TextView) row(screen, row).findViewById(R.id.tv_content)).getText().toString();
    }

    /** Presses the button of an option row (search, scan) of the add screen. */
    private static void pressOption(Activity screen, int row) {
        row(screen, row).findViewById(R.id.layout_button).performClick();
    }

    /** Long-presses a camera of the list and picks a popup entry (0 edit, 1 delete). */
    private static void popup(MaIpcListActivity list, int camera, int choice) {
        ListView lv = list.findViewById(R.id.lv_setting_system);
        // The listener is called directly; the visible view_mask shows the popup is open, and
        // lv_list is the popup's own list.
        lv.getOnItemLongClickListener().onItemLongClick(lv, null, camera, camera);
        assertEquals(View.VISIBLE, list.findViewById(R.id.view_mask).getVisibility());
        shadowOf((ListView) list.findViewById(R.id.lv_list)).performItemClick(choice);
        AppSession.settle();
    }

    /** Opens the scanner and puts a QR code of text before its camera. */
    private static ActivityController<MaCaptureActivity> scan(Intent intent, String text) {
        ActivityController<MaCaptureActivity> capture = openScanner(intent);
        show(capture, text);
        return capture;
    }

    /** Opens the scanner with the camera allowed and creates its preview surface as the window does. */
    private static ActivityController<MaCaptureActivity> openScanner(Intent intent) {
        // Any MediaPlayer the scanner creates is given a 200 ms duration so preparing it can
        // succeed.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        // The permission is granted before setup so the scanner can open the camera without asking
        // for it.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<MaCaptureActivity> capture = Robolectric.buildActivity(MaCaptureActivity.class, intent).setup();
        // Robolectric creates no real surface, so each registered callback gets surfaceCreated by
        // hand, iterated over a copy so a callback that adds or removes itself does not disturb
        // the loop.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) capture.get().findViewById(R.id.preview_view))
                .getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(holder.getCallbacks())) {
            callback.surfaceCreated(holder);
        }
        return capture;
    }

    /** Puts a QR code of text before the open camera: the next preview frame (NV21) shows it. */
    private static void show(ActivityController<MaCaptureActivity> capture, String text) {
        // Reads the private m_camera field of the CameraManager singleton; null means
        // surfaceCreated did not open a camera.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "m_camera");
        assertNotNull("no camera open", camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix code;
        try {
            // The code is drawn at the preview's own size so each matrix cell maps to one frame
            // pixel.
            code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size.width, size.height);
        } catch (WriterException e) {
            throw new AssertionError(e);
        }
        // An NV21 frame is a width × height Y plane followed by interleaved chroma of half that
        // size; 640x480 gives 307200 + 153600 = 460800 bytes. Filling with 128 makes the chroma
        // neutral, and the loop below writes the Y plane as 0 for dark cells and 255 for light
        // ones.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                frame[y * size.width + x] = (byte) (code.get(x, y) ? 0 : 255);
            }
        }
        // The latest dialog is kept so the loop can tell when the scanner shows a new one; it
        // stops after at most 50 settles, or as soon as the scanner finishes or a new dialog
        // appears.
        Dialog before = ShadowDialog.getLatestDialog();
        shadowOf(camera).invokePreviewCallback(frame);
        // The decoder runs on its own thread and posts its result to the main looper.
        for (int i = 0; i < 50 && !capture.get().isFinishing() && ShadowDialog.getLatestDialog() == before; i++) {
            AppSession.settle();
        }
    }
}
