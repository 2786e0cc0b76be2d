package com.miledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.calneza.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The parameter editor the settings screens open: a value its type allows comes back, another is refused. */
@RunWith(RobolectricTestRunner.class)
public class ParameterEditorTest {
    /** A screen coming to the foreground opens the control channel (NetProcess); it is closed again. */
    @After
    public void close() {
        ManageScreens.close();
    }

    /** Opens the editor on a panel parameter, types the text and presses Save. */
    private static Activity save(String para, String text) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SettingEditParaActivity.class)
                .putExtra("TITLE", "Parameter").putExtra("PARA", para);
        Activity editor = Robolectric.buildActivity(SettingEditParaActivity.class, intent).setup().get();
        ((EditText) editor.findViewById(R.id.edt_content)).setText(text);
        editor.findViewById(R.id.btn_right).performClick();
        ManageScreens.layout();
        return editor;
    }

    private static void assertSaved(String para, String text, String expected) {
        Activity editor = save(para, text);
        assertTrue(para + " refused " + text, editor.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
        assertEquals(expected, shadowOf(editor).getResultIntent().getStringExtra("PARA"));
    }

    private static void assertRefused(String para, String text, int tip) {
        ShadowToast.reset();
        Activity editor = save(para, text);
        assertFalse(para + " took " + text, editor.isFinishing());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith(editor.getString(tip)));
    }

    @Test
    public void valuesTheirTypeAllowsComeBackWithTheirType() {
        assertSaved("STR,16|Home", "Office", "STR,16|Office");
        assertSaved("PWD,6|1234", "654321", "PWD,6|654321");
        assertSaved("S32,1,30|5", "30", "S32,1,30|30");
        assertSaved("S32,0,255|30", " 07", "S32,0,255|7");
        assertSaved("BOL|T", "F", "BOL|F");
        assertSaved("TYP,WAP|2", "1", "TYP,WAP|1");
        assertSaved("ENU,OPEN,CLOSE,STOP|CLOSE", "STOP", "ENU,OPEN,CLOSE,STOP|STOP");
        assertSaved("BIT,7|1111100", "1000001", "BIT,7|1000001");
        assertSaved("HMA,5|22:00", "07:30", "HMA,5|07:30");
        assertSaved("DTA,19|2024.01.02.08.15.00", "2030.05.06.07.08.00", "DTA,19|2030.05.06.07.08.00");
    }

    @Test
    public void valuesTheirTypeDoesNotAllowAreRefused() {
        assertRefused("S32,1,30|5", "31", R.string.all_number_range_err);
        assertRefused("S32,1,30|5", "0", R.string.all_number_range_err);
        assertRefused("S32,1,30|5", "five", R.string.all_set_format_err);
        assertRefused("STR,4|Home", "Office", R.string.all_set_format_err);
        assertRefused("STR,16|Home", "Home|1", R.string.all_set_format_err);
        assertRefused("PWD,6|1234", "1234567", R.string.all_set_format_err);
        assertRefused("BOL|T", "yes", R.string.all_set_format_err);
        assertRefused("TYP,WAP|2", "WEP", R.string.all_set_format_err);
        assertRefused("ENU,OPEN,CLOSE,STOP|CLOSE", "HALF", R.string.all_set_format_err);
        assertRefused("BIT,7|1111100", "11111", R.string.all_set_format_err);
        assertRefused("BIT,7|1111100", "1111102", R.string.all_set_format_err);
    }
}
