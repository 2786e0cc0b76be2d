package com.miledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.activity.DeviceTab;
import com.calneza.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * The parameter editor the settings screens open, by the type of the panel's value: a value its
 * type allows comes back with the type, another is refused. (Text length and number range:
 * DeviceTabListsTest.)
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterEditorTest {
    /** A screen coming to the foreground opens the control channel; it is closed again. */
    @After
    public void close() {
        DeviceTab.close();
    }

    /** Opens the editor on a panel parameter, types the text and presses Save. */
    private static Activity save(String para, String text) {
        Activity editor = Robolectric.buildActivity(SettingEditParaActivity.class,
                new Intent().putExtra("TITLE", "Parameter").putExtra("PARA", para)).setup().get();
        ((EditText) editor.findViewById(R.id.edt_content)).setText(text);
        editor.findViewById(R.id.btn_right).performClick();
        DeviceTab.load();
        return editor;
    }

    @Test
    public void valuesTheirTypeAllowsComeBackWithTheirType() {
        String[][] saved = { { "BOL|T", "F" }, { "TYP,WAP|2", "1" }, { "ENU,OPEN,CLOSE,STOP|CLOSE", "STOP" },
                { "BIT,7|1111100", "1000001" }, { "HMA,5|22:00", "07:30" } };
        for (String[] s : saved) {
            Activity editor = save(s[0], s[1]);
            assertTrue(s[0] + " refused " + s[1], editor.isFinishing());
            assertEquals(s[0].substring(0, s[0].indexOf('|') + 1) + s[1],
                    shadowOf(editor).getResultIntent().getStringExtra("PARA"));
        }
    }

    @Test
    public void valuesTheirTypeDoesNotAllowAreRefused() {
        String[][] refused = { { "S32,1,30|5", "five" }, { "STR,16|Home", "Home|1" }, { "BOL|T", "yes" },
                { "TYP,WAP|2", "WEP" }, { "ENU,OPEN,CLOSE,STOP|CLOSE", "HALF" }, { "BIT,7|1111100", "11111" },
                { "BIT,7|1111100", "1111102" } };
        for (String[] r : refused) {
            ShadowToast.reset();
            Activity editor = save(r[0], r[1]);
            assertFalse(r[0] + " took " + r[1], editor.isFinishing());
            assertEquals(editor.getString(R.string.all_set_format_err), ShadowToast.getTextOfLatestToast());
        }
    }
}
