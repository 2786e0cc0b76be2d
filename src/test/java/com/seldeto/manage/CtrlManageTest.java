/*
 * Checks that CtrlManage.getPackNum counts up by one per call and goes from 9999 back to 1,
 * starting wherever the shared singleton stands.
 */
package com.seldeto.manage;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CtrlManageTest {

	@Test
	public void packNumberRunsFromOneToNineThousandNineHundredNinetyNine() {
		CtrlManage ctrl = CtrlManage.getSingleton();
		int n = ctrl.getPackNum();
		// The loop steps up to 9999 from any start, so the two checks after it see the wrap to 1
		// and then 2.
		while (n != 9999) {
			int next = ctrl.getPackNum();
			assertEquals(n + 1, next);
			n = next;
		}
		assertEquals(1, ctrl.getPackNum());
		assertEquals(2, ctrl.getPackNum());
	}
}
