package com.miledor;

import static com.miledor.ManageScreens.edit;
import static com.miledor.ManageScreens.flip;
import static com.miledor.ManageScreens.next;
import static com.miledor.ManageScreens.rowSwitch;
import static com.miledor.ManageScreens.rowValue;
import static com.miledor.ManageScreens.save;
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

/** Manage tab: the panel's system parameters (GetSys/SetSys) and phone parameters (GetPhone/SetPhone). */
@RunWith(RobolectricTestRunner.class)
public class SystemPhoneSettingsTest {
    @After
    public void close() {
        ManageScreens.close();
    }

    private static <T extends Activity> T open(int entry, Class<T> type) {
        SettingMenuWithGestureLockActivity manage = ManageScreens.manageTab(0);
        ((GridView) manage.findViewById(R.id.gv_setting)).performItemClick(null, entry, entry);
        return next(manage, type);
    }

    @Test
    public void systemParametersAreReadAndSaved() {
        SettingSystemActivity system = open(2, SettingSystemActivity.class);
        assertEquals("30", rowValue(system, 0));
        assertTrue(rowSwitch(system, 3).isSelect());
        edit(system, 0, "45");
        flip(rowSwitch(system, 3));
        save(system);
        assertTrue(toasted(R.string.all_ctrl_success));

        SettingSystemActivity again = ManageScreens.start(SettingSystemActivity.class, system.getIntent());
        assertEquals("45", rowValue(again, 0));
        assertFalse(rowSwitch(again, 3).isSelect());
    }

    @Test
    public void phoneParametersAreReadAndSaved() {
        SettingPhoneActivity phone = open(3, SettingPhoneActivity.class);
        assertEquals("5", rowValue(phone, 0));
        edit(phone, 0, "9");
        edit(phone, 2, "654321");
        save(phone);
        assertTrue(toasted(R.string.all_ctrl_success));

        SettingPhoneActivity again = ManageScreens.start(SettingPhoneActivity.class, phone.getIntent());
        assertEquals("9", rowValue(again, 0));
        assertEquals("654321", rowValue(again, 2));
    }
}
