/*
 * Builds settings rows from typed panel values, renders each one through AdapterXmlParam.getView
 * in a Robolectric activity, and checks the row kind, the text in tv_content and a few widgets
 * that belong to one kind. Values have the form "header|value", where the header names the type
 * and its limits. A second test gives scaled numbers. A third passes views built for other rows
 * back in as convertView, to check that each bind replaces what the earlier row left.
 */
package com.miledor.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.text.InputType;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.calneza.R;
import com.tech.struct.StructXmlParam;
import com.view.SlipButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * How a settings list shows each type of panel value, and the kind of row it makes: the screens
 * open the editor for kind 1, switch kind 2 in place, pick kind 3 from a list and kind 15 with the
 * date and time pickers.
 */
@RunWith(RobolectricTestRunner.class)
public class AdapterXmlParamTest {
    @Test
    public void eachValueTypeMakesItsKindOfRow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each value pairs by index with kinds and shown. "TYP,WAP|1" is expected to show "WEP",
        // the selector name at index 1 of the names set below, and not a word from its header. The
        // dotted date is expected as "2024-01-02 08:15:00".
        String[] values = { "STR,16|Hall", "PWD,6|1234", "S32,0,255|30", "BOL|T", "TYP,WAP|1",
                "ENU,OPEN,CLOSE,STOP|CLOSE", "DTA,19|2024.01.02.08.15.00", "HMA,5|22:00", "BIT,7|1111100" };
        int[] kinds = { 1, 1, 1, 2, 3, 30, 15, 18, 21 };
        // A null entry skips the text check: the BOL row is checked through its switch instead.
        // The BIT row is expected to show empty text.
        String[] shown = { "Hall", "1234", "30", null, "WEP", "CLOSE", "2024-01-02 08:15:00", "22:00", "" };
        List<StructXmlParam> rows = new ArrayList<StructXmlParam>();
        for (String value : values) {
            StructXmlParam row = new StructXmlParam();
            row.setXmlVal(value);
            // Every row gets the same three selector names, which the TYP row's expected text is
            // drawn from.
            row.setSelectorNames(new String[] { "Open", "WEP", "WPA" });
            rows.add(row);
        }
        AdapterXmlParam adapter = new AdapterXmlParam(activity, rows);
        FrameLayout parent = new FrameLayout(activity);
        for (int i = 0; i < values.length; i++) {
            View view = adapter.getView(i, null, parent);
            // The kind is read from the row after its view is built. The raw value is the failure
            // message, so a mismatch names its row.
            assertEquals(values[i], kinds[i], rows.get(i).getType());
            if (shown[i] != null) {
                assertEquals(values[i], shown[i], ((TextView) view.findViewById(R.id.tv_content)).getText().toString());
            }
            if (i == 1) {
                // Masking with TYPE_MASK_VARIATION drops the class and flag bits and leaves only
                // the variation, which the PWD row must set to password.
                int variation = ((TextView) view.findViewById(R.id.tv_content)).getInputType() & InputType.TYPE_MASK_VARIATION;
                assertEquals(InputType.TYPE_TEXT_VARIATION_PASSWORD, variation);
            }
            if (i == 3) {
                // "BOL|T" is expected to leave the bypass switch selected.
                assertTrue(((SlipButton) view.findViewById(R.id.sbtn_zone_bypass)).isSelect());
            }
        }
    }

    @Test
    public void aScaledNumberShowsItsSignAndEveryDigitOfItsFraction() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Each raw integer is divided by its scale. 235/10 gives 23.5. 205/100 gives 2.05, keeping
        // the zero in the fraction. -5/100 gives -0.05, where the integer part is 0 and the sign
        // must still show. -235/10 gives -23.5.
        String[] values = { "NUM|235", "NUM|205", "NUM|-5", "NUM|-235" };
        int[] scales = { 10, 100, 100, 10 };
        String[] shown = { "23.5", "2.05", "-0.05", "-23.5" };
        List<StructXmlParam> rows = new ArrayList<StructXmlParam>();
        for (int i = 0; i < values.length; i++) {
            StructXmlParam row = new StructXmlParam();
            row.setXmlVal(values[i]);
            row.setIsNumScale(true);
            row.setNumScale(scales[i]);
            rows.add(row);
        }
        AdapterXmlParam adapter = new AdapterXmlParam(activity, rows);
        for (int i = 0; i < values.length; i++) {
            View view = adapter.getView(i, null, new FrameLayout(activity));
            assertEquals(values[i], shown[i], ((TextView) view.findViewById(R.id.tv_content)).getText().toString());
        }
    }

    /** A list hands a row the view of any row scrolled away, of whatever kind. */
    @Test
    public void aRecycledViewShowsOnlyTheRowItIsGiven() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<StructXmlParam> rows = new ArrayList<StructXmlParam>();
        // Rows get explicit kinds rather than values: -1, 12, 14 and two log rows. Their names run
        // from "Switch 0" to "Switch 4", because rows.size() is read before each add.
        int[] kinds = { -1, 12, 14, StructXmlParam.TYPE_LOGS, StructXmlParam.TYPE_LOGS };
        for (int kind : kinds) {
            StructXmlParam row = new StructXmlParam();
            row.setType(kind);
            row.setOptionName("Switch " + rows.size());
            // Each row gets its own empty label map, so the entries put below reach row 3 only and
            // row 4's map stays empty.
            row.setMapLabel(new HashMap<String, String>());
            rows.add(row);
        }
        rows.get(0).setXmlVal("STR,16|Hall");
        rows.get(3).getMapLabel().put("Area", "BIT,4|0001");
        rows.get(3).getMapLabel().put("Zone", "S32,0,999|3");
        AdapterXmlParam adapter = new AdapterXmlParam(activity, rows);
        FrameLayout parent = new FrameLayout(activity);

        // Row 2 is bound into the view first built for row 0, whose name text must be replaced.
        View view = adapter.getView(2, adapter.getView(0, null, parent), parent);
        assertEquals("Switch 2", ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        // Binding row 2 into the view built for kind 12 must leave the name visible, whatever that
        // kind did to it.
        view = adapter.getView(2, adapter.getView(1, null, parent), parent);
        assertEquals(View.VISIBLE, view.findViewById(R.id.tv_name).getVisibility());

        // The log row reuses the view just bound for row 2. Its zone "S32,0,999|3" is expected to
        // show as "3".
        view = adapter.getView(3, view, parent);
        assertEquals("3", ((TextView) view.findViewById(R.id.tv_log_zone)).getText().toString());
        // The next entry lacks its area and zone.
        view = adapter.getView(4, view, parent);
        // When the map lacks them, area and zone must be blanked rather than keep "3" from row 3.
        assertEquals("", ((TextView) view.findViewById(R.id.tv_log_area)).getText().toString());
        assertEquals("", ((TextView) view.findViewById(R.id.tv_log_zone)).getText().toString());
    }
}
