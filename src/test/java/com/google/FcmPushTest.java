/*
 * Covers the two Firebase entry points after a normal login: FcmMessagingService handed an alarm
 * as a messaging-event intent, and FcmService run on the token refresh intent that deleting the
 * instance id starts. The alarm must be logged and open the alarm dialog with its fields carried
 * over. The fresh token must be saved in the preferences and reach SimPanel.
 */
package com.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;

import com.activity.AppSession;
import com.activity.MaDeviceAlarmDialogActivity;
import com.database.MaDataBase;
import com.google.firebase.iid.FirebaseInstanceId;
import com.seldeto.sim.SimPanel;
import com.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** The Firebase push path: alarms handed in as Firebase messages, and a new token synced to the panel. */
@RunWith(RobolectricTestRunner.class)
public class FcmPushTest {
    private Application app;

    @Before
    public void logIn() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(200, 0));
        app = RuntimeEnvironment.getApplication();
        AppSession.loginToMain();
        shadowOf(app).clearNextStartedActivities();
        // Both queues are cleared so that the tests see only what they start themselves.
        shadowOf(app).clearStartedServices();
    }

    private int loggedAlarms() {
        MaDataBase db = new MaDataBase(app);
        // Returns 0 when the alarm log table has not been made, instead of asking it for a cursor.
        if (!db.isTableExist(MaDataBase.TABLE_ALARM_LOG)) {
            return 0;
        }
        Cursor log = db.fetchAllAlarmLogsData();
        int count = log.getCount();
        log.close();
        return count;
    }

    @Test
    public void firebaseAlarmIsLoggedAndOpensTheAlarmDialog() {
        // The id is made unique per run with nanoTime, since an id already taken is dropped; the
        // other extras are the CID, zone, zone name and a dotted time.
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT").putExtra("a", "fcm-" + System.nanoTime())
                .putExtra("c", "1120").putExtra("z", "9").putExtra("n", "Hall").putExtra("t", "2024.05.01.08.00.00");
        Robolectric.buildService(FcmMessagingService.class, message).create().startCommand(0, 1);
        AppSession.settle();
        assertEquals(1, loggedAlarms());

        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MaDeviceAlarmDialogActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1120", next.getStringExtra("ALARM_CID"));
        // The zone string "9" arrives as an int; the -1 default tells a missing extra apart.
        assertEquals(9, next.getIntExtra("ALARM_ZONE", -1));
        assertEquals("Hall", next.getStringExtra("ALARM_ZONE_NAME"));
        // The dotted time comes out with dashes in the date and colons in the time.
        assertEquals("2024-05-01 08:00:00", next.getStringExtra("ALARM_TIME"));
    }

    @Test
    public void aNewTokenReachesThePanel() throws Exception {
        FirebaseInstanceId.getInstance().deleteInstanceId();
        // The refresh intent is the first service started since the clear in logIn.
        Intent refresh = shadowOf(app).getNextStartedService();
        assertEquals(FirebaseInstanceId.ACTION_TOKEN_REFRESH, refresh.getAction());
        Robolectric.buildService(FcmService.class, refresh).create().startCommand(0, 1);
        AppSession.settle();

        String token = FirebaseInstanceId.getInstance().getToken();
        assertNotNull(token);
        assertEquals(token, SharedPreferencesUtil.getPushToken());
        // The token Firebase now reports is both the saved push token and the one the panel holds.
        assertEquals(token, SimPanel.syncedToken());
    }
}
