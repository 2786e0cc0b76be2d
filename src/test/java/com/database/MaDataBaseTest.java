/*
 * Checks MaDataBase against the app's Robolectric context: account rows by row id, camera rows
 * keyed by user and DID, the alarm log sorted by time, and the alarm id set that accepts each id
 * only once. setUp drops each of the four tables that exists, so every test starts with none of
 * them. The account and alarm-log tests create their tables first, while the camera test calls no
 * create method.
 */
package com.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.tech.struct.StructAccount;
import com.tech.struct.StructP2pDevInfo;
import com.util.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MaDataBaseTest {
	private MaDataBase db;

	@Before
	public void setUp() {
		db = new MaDataBase(RuntimeEnvironment.getApplication());
		// The helper is shared by the process, so start every test from no tables.
		for (String table : new String[] { MaDataBase.TABLE_ACCOUNT, MaDataBase.TABLE_IPC, MaDataBase.TABLE_ALARM_LOG, MaDataBase.TABLE_ALARM_ID }) {
			if (db.isTableExist(table)) {
				db.deleteTable(table);
			}
		}
	}

	/**
	 * Builds an account whose fields are fixed apart from the name and port, which the tests vary
	 * to tell rows apart.
	 */
	private static StructAccount account(String name, int port) {
		StructAccount a = new StructAccount();
		a.setAccount(name);
		a.setId("8001");
		a.setPsw("pw");
		a.setRemember(1);
		a.setType(0);
		a.setIp("panel.local");
		a.setPort(port);
		a.setUid("u1");
		return a;
	}

	/**
	 * Builds an enabled camera with fixed credentials; only the DID and zone vary.
	 */
	private static StructP2pDevInfo ipc(String did, String zone) {
		StructP2pDevInfo i = new StructP2pDevInfo();
		i.setDid(did);
		i.setUserId("admin");
		i.setPsw("p");
		i.setZone(zone);
		i.setEnable("T");
		return i;
	}

	@Test
	public void accountsAreSavedEditedAndDeleted() {
		assertFalse(db.isTableExist(MaDataBase.TABLE_ACCOUNT));
		db.createTableAccount();
		assertTrue(db.isTableExist(MaDataBase.TABLE_ACCOUNT));
		// insertAccountData returns the new row id, which the update, fetch and delete calls then
		// use.
		long id = db.insertAccountData(account("home", 8000));
		db.insertAccountData(account("office", 8001));
		assertTrue(db.updateAccountData(id, account("house", 9000)));

		// The cursor is read without moveToFirst, so fetchAccountData is expected to return it
		// already on its row, showing the new name and port.
		Cursor c = db.fetchAccountData(id);
		assertEquals("house", c.getString(c.getColumnIndex(MaDataBase.KEY_USER_ACCOUNT)));
		assertEquals(9000, c.getInt(c.getColumnIndex(MaDataBase.KEY_USER_PORT)));
		assertEquals("panel.local", c.getString(c.getColumnIndex(MaDataBase.KEY_USER_IP)));
		c.close();

		assertTrue(db.deleteAccountData(id));
		// A second delete of the same id finds nothing and returns false, leaving only the office
		// row.
		assertFalse(db.deleteAccountData(id));
		c = db.fetchAllAccountData();
		assertEquals(1, c.getCount());
		c.close();
	}

	@Test
	public void ipcRowsBelongToTheirUserAndDid() {
		db.insertIpcListData("alice", Arrays.asList(ipc("FOUS-1", "1"), ipc("FOUS-2", "2")));
		db.updateOneIpcData("bob", ipc("FOUS-3", "3"));
		// An existing did is rewritten and moves to the user that saves it.
		StructP2pDevInfo edited = ipc("FOUS-2", "5");
		db.updateOneIpcData("bob", edited);

		List<StructP2pDevInfo> alice = db.fetchIpcListDataWithUser("alice");
		assertEquals(1, alice.size());
		assertEquals("FOUS-1", alice.get(0).getDid());
		// Bob now holds FOUS-3 and the moved FOUS-2, and alice keeps only FOUS-1.
		assertEquals(2, db.fetchIpcListDataWithUser("bob").size());
		// A zone is looked up among the cameras of the user logged in.
		SharedPreferencesUtil.saveLoginUserId("bob");
		// With bob logged in, zone 5 finds the moved camera, while its old zone 2 and alice's zone
		// 1 both give null.
		assertEquals("FOUS-2", db.fetchIpcDidWithZone("5"));
		assertNull(db.fetchIpcDidWithZone("2"));
		assertNull(db.fetchIpcDidWithZone("1"));
		assertEquals("5", db.fetchIpcDataWithDid("FOUS-2").getZone());

		// A delete needs both the user and the did.
		db.deleteOneIpcData("alice", "FOUS-3");
		assertEquals(2, db.fetchIpcListDataWithUser("bob").size());
		db.deleteOneIpcData("bob", "FOUS-3");
		assertEquals(1, db.fetchIpcListDataWithUser("bob").size());

		// Saving a user's list replaces that user's rows only.
		db.insertIpcListData("carol", Arrays.asList(ipc("FOUS-8", "8"), ipc("FOUS-9", "9")));
		// Saving carol's list twice leaves only the second list's single row, while alice and bob
		// keep one row each.
		db.insertIpcListData("carol", Arrays.asList(ipc("FOUS-9", "9")));
		assertEquals(1, db.fetchIpcListDataWithUser("alice").size());
		assertEquals(1, db.fetchIpcListDataWithUser("bob").size());
		assertEquals(1, db.fetchIpcListDataWithUser("carol").size());
	}

	@Test
	public void alarmLogIsListedNewestFirstAndIdsAreTakenOnce() {
		// Before the table exists, the sorted fetch returns null rather than an empty cursor.
		assertNull(db.fetchAllAlarmLogsDataSortByTime());
		db.createTableAlarmLog();
		db.insertAlarmLogsData("1131", "2024-05-01 08:00:00", "3", "Door");
		db.insertAlarmLogsData("1110", "2024-05-02 09:30:00", "4", "Kitchen");
		db.insertAlarmLogsData("3401", "2024-04-30 22:10:00", "0", "");

		// The second row, with the latest time, comes first and the third, with the earliest,
		// comes last.
		Cursor c = db.fetchAllAlarmLogsDataSortByTime();
		assertEquals(3, c.getCount());
		c.moveToFirst();
		assertEquals("1110", c.getString(c.getColumnIndex(MaDataBase.KEY_ALARM_CID)));
		assertEquals("Kitchen", c.getString(c.getColumnIndex(MaDataBase.KEY_ALARM_ZONE_NAME)));
		c.moveToLast();
		assertEquals("3401", c.getString(c.getColumnIndex(MaDataBase.KEY_ALARM_CID)));
		c.close();

		// Clearing the log keeps the table, so the plain fetch then gives an empty cursor rather
		// than null.
		db.deleteAlarmLogsData();
		c = db.fetchAllAlarmLogsData();
		assertEquals(0, c.getCount());
		c.close();

		// isInsertAlarmId is true for an id not seen before and false for a repeat, and a
		// different id is still accepted.
		assertTrue(db.isInsertAlarmId("a-17"));
		assertFalse(db.isInsertAlarmId("a-17"));
		assertTrue(db.isInsertAlarmId("a-18"));
	}
}
