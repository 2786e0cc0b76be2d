/*
 * Drives CtrlManage and NetManageAll against the SimPanel panel: login, setting and reading the
 * alarm status, paging the IPC list and logging its cameras in. The shared handler keeps each
 * document reply in a list. reply() runs the main looper and takes the single reply a request
 * produced, so each step issues one request before reading. Each test starts with a torn-down
 * session, a reset panel and net info taken from the panel's settings. The camera test logs in,
 * then calls NetManageAll init, registerHandler and startRun, in that order, before adding
 * cameras.
 */
package com.seldeto.manage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.calneza.R;
import com.seldeto.sim.SimPanel;
import com.tech.struct.StructDocument;
import com.tech.struct.StructMutilList;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructP2pDevInfo;
import com.tech.xml.XmlDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The panel and camera jobs through CtrlManage and NetManageAll, against the simulated panel in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class PanelSessionTest {
    private final List<StructDocument> replies = new ArrayList<StructDocument>();
    /**
     * Only messages with the two reply codes are kept, with their object cast to StructDocument.
     * Every message returns true as handled.
     */
    private final Handler handler = new Handler(Looper.getMainLooper(), msg -> {
        if (msg.what == 41222 || msg.what == 4660) {
            replies.add((StructDocument) msg.obj);
        }
        return true;
    });

    @Before
    public void connect() {
        // Closing first clears any session or cameras a previous test left in the shared
        // singletons, before the panel is reset.
        close();
        SimPanel.reset();
        StructNetInfo info = new StructNetInfo();
        info.setDomain(SimPanel.setting("address"));
        info.setPort(Integer.parseInt(SimPanel.setting("port")));
        CtrlManage.getSingleton().setNetInfo(info);
    }

    @After
    public void close() {
        // Cameras are cleared before NetManageAll is destroyed, and CtrlManage is closed last.
        NetManageAll.getSingleton().clearAllDeviceIpc();
        NetManageAll.getSingleton().destroy();
        CtrlManage.getSingleton().finalClose();
    }

    private StructDocument reply() {
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one reply is expected per request, so a missing or extra reply fails here
        // instead of shifting onto a later check.
        assertEquals(1, replies.size());
        return replies.remove(0);
    }

    private void login() {
        CtrlManage.getSingleton().login(handler, SimPanel.setting("userId"), SimPanel.setting("password"));
        // The login reply is taken so that the list is empty for the next step. Its success is
        // checked only in the login test.
        reply();
    }

    @Test
    public void loginSucceedsOnlyWithTheRightPassword() {
        // Appending "0" makes the password wrong. The refusal still comes back as a Client reply,
        // with an Err that is not success.
        CtrlManage.getSingleton().login(handler, SimPanel.setting("userId"), SimPanel.setting("password") + "0");
        StructDocument refused = reply();
        assertEquals("Client", refused.getLastLabel());
        assertFalse(XmlDevice.parseReqIsSuccess(refused.getDocument()));

        CtrlManage.getSingleton().login(handler, SimPanel.setting("userId"), SimPanel.setting("password"));
        StructDocument accepted = reply();
        assertEquals("Client", accepted.getLastLabel());
        assertTrue(XmlDevice.parseReqIsSuccess(accepted.getDocument()));
    }

    @Test
    public void alarmStatusSetIsReadBack() {
        login();
        // The label array gives the field names for the set request. The get request is given the
        // same array by its resource id.
        String[] labels = org.robolectric.RuntimeEnvironment.getApplication().getResources()
                .getStringArray(R.array.GetAlarmStatusLabel);
        for (String status : new String[] { "TYP,STAY|2", "TYP,ARM|0" }) {
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("DevStatus", status);
            CtrlManage.getSingleton().reqSimpleSet(handler, "Host", "SetAlarmStatus", params, labels);
            assertTrue(XmlDevice.parseReqIsSuccess(reply().getDocument()));

            CtrlManage.getSingleton().reqSimpleGetParam(handler, "Host", "GetAlarmStatus", R.array.GetAlarmStatusLabel);
            StructDocument got = reply();
            assertEquals("GetAlarmStatus", got.getLastLabel());
            // Only the part after the bar is compared. STAY, sent as "TYP,STAY|2", must read back
            // as 2, and then ARM must read back as 0, whatever header the reply carries.
            assertEquals(XmlDevice.getStrResult(status),
                    XmlDevice.getStrResult(XmlDevice.parseThird(got.getDocument()).get("DevStatus")));
        }
    }

    @Test
    public void ipcListIsPagedAndItsCamerasLogIn() {
        login();
        NetManageAll.getSingleton().init();
        NetManageAll.getSingleton().registerHandler(handler);
        NetManageAll.getSingleton().startRun();
        List<StructP2pDevInfo> cameras = new ArrayList<StructP2pDevInfo>();
        Set<String> dids = new HashSet<String>();
        int pages = 0;
        int total;
        do {
            // Each page is requested from the count of cameras collected so far, and the panel
            // must echo that offset.
            CtrlManage.getSingleton().reqListbyName(handler, cameras.size(), "IpcList");
            StructMutilList page = XmlDevice.parseMultilList(reply().getDocument(), "IpcList");
            assertEquals(cameras.size(), page.getOffset());
            for (HashMap<String, String> item : page.getList()) {
                StructP2pDevInfo camera = new StructP2pDevInfo();
                camera.setDid(XmlDevice.getStrResult(item.get("Did")));
                camera.setPsw(XmlDevice.getStrResult(item.get("UserPsw")));
                // Cameras start with run flag 1. After adding, a camera that logs in is expected
                // at 0, and one that fails stays at 1.
                camera.setRunFlag(1);
                cameras.add(camera);
                dids.add(camera.getDid());
            }
            total = page.getTotal();
            pages++;
        } while (cameras.size() < total && pages < 10);
        assertTrue(pages > 1);
        assertEquals(total, dids.size());

        // The first camera logs in with its password, the second is given a wrong one.
        cameras.get(1).setPsw(cameras.get(1).getPsw() + "0");
        NetManageAll.getSingleton().addIpcInfo(cameras.get(0));
        NetManageAll.getSingleton().addIpcInfo(cameras.get(1));
        // Camera logins report through the main looper, so it is run idle before the flags are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        StructP2pDevInfo online = NetManageAll.getSingleton().getIpcInfo(cameras.get(0).getDid());
        assertEquals(0, online.getRunFlag());
        // A logged-in camera is also expected to report at least one video channel.
        assertTrue(online.getVideoCh() >= 1);
        assertEquals(1, NetManageAll.getSingleton().getIpcInfo(cameras.get(1).getDid()).getRunFlag());
    }
}
