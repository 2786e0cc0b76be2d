package com.miledor;

import static com.miledor.ManageScreens.edit;
import static com.miledor.ManageScreens.flip;
import static com.miledor.ManageScreens.next;
import static com.miledor.ManageScreens.rowSwitch;
import static com.miledor.ManageScreens.rowValue;
import static com.miledor.ManageScreens.save;
import static com.miledor.ManageScreens.tapRow;
import static com.miledor.ManageScreens.toasted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.GridView;

import com.calneza.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Manage tab: how the panel reports, by GPRS and by email, and which faults a max panel's keyboards show. */
@RunWith(RobolectricTestRunner.class)
public class ReportSettingsTest {
    @After
    public void close() {
        ManageScreens.close();
    }

    private static <T extends Activity> T open(int devType, int entry, Class<T> type) {
        SettingMenuWithGestureLockActivity manage = ManageScreens.manageTab(devType);
        ((GridView) manage.findViewById(R.id.gv_setting)).performItemClick(null, entry, entry);
        return next(manage, type);
    }

    @Test
    public void gprsIsReadAndSaved() {
        SettingAlarmGprsActivity gprs = open(0, 8, SettingAlarmGprsActivity.class);
        assertEquals("internet", rowValue(gprs, 1));
        edit(gprs, 1, "web.example");
        save(gprs);
        assertTrue(toasted(R.string.all_ctrl_success));

        SettingAlarmGprsActivity again = ManageScreens.start(SettingAlarmGprsActivity.class, gprs.getIntent());
        assertEquals("web.example", rowValue(again, 1));
    }

    @Test
    public void emailIsReadAndSaved() {
        SettingEmailActivity email = open(0, 10, SettingEmailActivity.class);
        assertFalse(rowSwitch(email, 0).isSelect());
        flip(rowSwitch(email, 0));
        edit(email, 1, "smtp.example.com");
        save(email);
        assertTrue(toasted(R.string.all_ctrl_success));

        SettingEmailActivity again = ManageScreens.start(SettingEmailActivity.class, email.getIntent());
        assertTrue(rowSwitch(again, 0).isSelect());
        assertEquals("smtp.example.com", rowValue(again, 1));
    }

    @Test
    public void maxPanelKeyboardFaultsAreReadAndSaved() {
        SettingAlarmActivity alarm = open(2, 6, SettingAlarmActivity.class);
        tapRow(alarm, 1);
        SettingFaultDisplayActivity faults = next(alarm, SettingFaultDisplayActivity.class);
        assertFalse(rowSwitch(faults, 4).isSelect());
        flip(rowSwitch(faults, 4));
        save(faults);

        SettingFaultDisplayActivity again = ManageScreens.start(SettingFaultDisplayActivity.class, faults.getIntent());
        assertTrue(rowSwitch(again, 4).isSelect());
    }
}
