/*
 * Renames an RFID card and sets its function through the card screen, then checks what PanelState
 * holds and what the card list shows. The second test saves once with no answer, lets that save
 * time out and saves again.
 */
package com.miledor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.AdapterView;

import com.activity.DeviceTab;
import com.calneza.R;
import com.seldeto.sim.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** RFID cards: Manage tab, RFID cards, one card. */
@RunWith(RobolectricTestRunner.class)
public class RfidSettingsTest {
	private static final int GRID_RFID = 6;

	@Test
	public void cardIsRenamedAndGivenAFunctionOnThePanel() {
		Activity cards = ManageTab.openGridEntry(GRID_RFID);
		AdapterView<?> cardList = (AdapterView<?>) cards.findViewById(R.id.lv_list);
		Activity card = ManageTab.tap(cards, cardList, 1);
		AdapterView<?> rows = (AdapterView<?>) card.findViewById(R.id.lv_setting_system);

		ManageTab.edit(card, ManageTab.tap(card, rows, 0), "Anna");
		Activity functions = ManageTab.tap(card, rows, 2);
		ManageTab.tap((AdapterView<?>) functions.findViewById(R.id.lv_setting_system), 2);
		// The function list's choice reaches the card only when its result is handed back. Index 2
		// of RfidFncType is then the caption shown and "2" the Type sent.
		DeviceTab.giveBack(card, functions);
		String[] captions = card.getResources().getStringArray(R.array.RfidFncType);
		assertTrue(ManageTab.rowText(rows, 2).endsWith(captions[2]));

		card.findViewById(R.id.btn_right).performClick();
		DeviceTab.load();
		// The card list shows the new name only after the card screen's result is given back to
		// it.
		DeviceTab.giveBack(cards, card);
		assertEquals("Anna", PanelState.value("GetRfid", 1, "Name"));
		assertEquals("2", PanelState.value("GetRfid", 1, "Type"));
		assertTrue(ManageTab.rowText(cardList, 1).endsWith("Anna"));
	}

	@Test
	public void cardIsSavedByPressingSaveAgainAfterATimeout() {
		Activity cards = ManageTab.openGridEntry(GRID_RFID);
		Activity card = ManageTab.tap(cards, (AdapterView<?>) cards.findViewById(R.id.lv_list), 1);
		ManageTab.edit(card, ManageTab.tap(card, ManageTab.rows(card), 0), "Anna");
		// Muted so the first save gets no answer; only the second save, made after the timeout,
		// has to reach the panel.
		ManageTab.mute();
		ManageTab.save(card);
		ManageTab.timeOut();
		ManageTab.save(card);
		assertEquals("Anna", PanelState.value("GetRfid", 1, "Name"));
	}
}
