/*
 * Keeps the app's local data in one SQLite file, sql.db: login accounts, domain names, recorded
 * file paths with a locked flag, alarm log entries, IPC device rows grouped by user, and alarm ids
 * already seen. Every instance gets the same process-wide helper and opens the file for writing in
 * its constructor. The helper's onCreate is empty, so tables exist only after a createTable...
 * method runs. The IPC and alarm-id methods first check sqlite_master and create their table when
 * it is missing. The IPC writes are wrapped in transactions through largeDataWriteBegin and
 * largeDataWriteEnd.
 */
package com.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tech.struct.StructAccount;
import com.tech.struct.StructP2pDevInfo;
import com.util.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.List;

public class MaDataBase {

	/**
	 * Primary key column of every table built here; deleteData, fetchAccountData,
	 * deleteAccountData and updateAccountData match rows on it.
	 */
	public static String KEY_ID = "_id";
	public static String KEY_USER_ACCOUNT = "user_account";
	public static String KEY_USER_ID = "user_id";
	public static String KEY_USER_PASSWORD = "user_password";
	public static String KEY_USER_REMEMBER = "user_remember";
	/**
	 * The stored column is named user_login, so cursor readers must look it up through this
	 * constant rather than by the name the constant suggests.
	 */
	public static String KEY_USER_TYPE = "user_login";
	public static String KEY_USER_IP = "user_ip";
	public static String KEY_USER_PORT = "user_port";
	public static String KEY_USER_UID = "user_uid";

	public static String KEY_DOMAIN_IP = "domain_ip";
	public static String KEY_DOMAIN_NAME = "domain_name";

	public static String TABLE_ACCOUNT = "table_account";
	public static String TABLE_DOMAIN = "table_domain";
	public static String TABLE_RECORD_FILE = "table_record_file";
	/**
	 * The column is named file_name but holds the whole value passed as strFilePath; record-file
	 * upserts and deletes match on this exact text.
	 */
	public static String KEY_FILE_PATH = "file_name";
	public static String KEY_LOCKED = "file_is_locked";
	public static String TABLE_ALARM_LOG = "table_alarm_log";
	public static String KEY_ALARM_CID = "alarm_cid";
	public static String KEY_ALARM_TIME = "alarm_time";
	public static String KEY_ALARM_ZONE = "alarm_zone";
	public static String KEY_ALARM_ZONE_NAME = "alarm_zone_name";

	public static String TABLE_IPC = "table_ipc";
	public static String IPC_USER = "ipc_user";
	public static String IPC_DID = "ipc_did";
	public static String IPC_USER_ID = "ipc_user_id";
	public static String IPC_USER_PSW = "ipc_user_psw";
	public static String IPC_ZONE = "ipc_zone";
	public static String IPC_ENABLE = "ipc_enable";

	public static String TABLE_ALARM_ID = "table_alarm_id";
	public static String KEY_ALARM_ID = "alarm_id";

	/**
	 * Raising this makes SQLiteOpenHelper call the empty onUpgrade, so the stored version changes
	 * but existing tables keep their old layout.
	 */
	private static int DB_VERSION = 1;
	private static String DB_NAME = "sql.db";

	private Context m_context;
	private SQLiteDatabase m_sqliteDatabase;
	private DatabaseHelper m_databaseHelper;

	public static class DatabaseHelper extends SQLiteOpenHelper {

		/**
		 * One helper per process, built from the first Context that reaches getInstance; contexts
		 * passed later are ignored.
		 */
		private static DatabaseHelper m_instance = null;

		DatabaseHelper(Context context) {
			super(context, DB_NAME, null, DB_VERSION);
		}

		public boolean deleteDatabase(Context context) {
			return context.deleteDatabase(DB_NAME);
		}

		/**
		 * Synchronized so that two threads calling at once cannot each build their own helper for
		 * the same file.
		 */
		static synchronized DatabaseHelper getInstance(Context context) {
			if (null == m_instance) {
				m_instance = new DatabaseHelper(context);
			}
			return m_instance;
		}

		/**
		 * Left empty, so a new sql.db starts with no app tables, and any read of a table nobody
		 * has created yet fails.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		}

	}

	/**
	 * Opens the database immediately, so constructing an instance can throw if the file cannot be
	 * opened for writing.
	 */
	public MaDataBase(Context context) {
		m_context = context;
		m_databaseHelper = DatabaseHelper.getInstance(m_context);
		m_sqliteDatabase = m_databaseHelper.getWritableDatabase();
	}

	public int getVersion() {
		return m_sqliteDatabase.getVersion();
	}

	/**
	 * Runs the statement as given; a CREATE TABLE for a table that already exists throws
	 * SQLException, which is why the on-demand paths check isTableExist first.
	 */
	public void createTable(String strTableCreate) {
		m_sqliteDatabase.execSQL(strTableCreate);
	}

	public boolean deleteDatabase(Context context) {
		return m_databaseHelper.deleteDatabase(context);
	}

	/**
	 * The row id is spliced into the where clause; the result is true only when at least one row
	 * was removed.
	 */
	public boolean deleteData(String strTable, long rowId) {
		return m_sqliteDatabase.delete(strTable, KEY_ID + "=" + rowId, null) > 0;
	}

	/**
	 * A plain DROP TABLE, so it throws when the table does not exist.
	 */
	public void deleteTable(String table) {
		m_sqliteDatabase.execSQL("DROP TABLE " + table);
	}

	/**
	 * Counts sqlite_master entries of type table whose name equals the trimmed argument, so "
	 * table_ipc " matches table_ipc; any query error is printed and the method reports false.
	 */
	public boolean isTableExist(String strTableName) {
		if (strTableName == null) {
			return false;
		}
		Cursor cursor = null;
		boolean isTableExist = false;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table' and name =? ";
			cursor = m_sqliteDatabase.rawQuery(sql,
					new String[] { strTableName.trim() });
			if (cursor.moveToNext()) {
				int count = cursor.getInt(0);
				if (count > 0) {
					isTableExist = true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return isTableExist;
	}

	/**
	 * Counts every table in the file, not only the ones this class creates; the result is 0 if the
	 * query fails.
	 */
	public int getTableCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			String sql = "select count(*) as c from sqlite_master where type ='table';";
			cursor = m_sqliteDatabase.rawQuery(sql, null);
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return count;
	}

	/**
	 * Uses no IF NOT EXISTS clause, so a second call throws. _id as INTEGER PRIMARY KEY makes
	 * insert return the same value that _id later holds.
	 */
	public void createTableAccount() {
		String strCreateTable = "CREATE TABLE " + TABLE_ACCOUNT + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_USER_ACCOUNT
				+ " TEXT," + KEY_USER_ID + " TEXT," + KEY_USER_PASSWORD
				+ " TEXT," + KEY_USER_REMEMBER + " INTERGER," + KEY_USER_TYPE
				+ " INTERGER," + KEY_USER_IP + " TEXT," + KEY_USER_PORT
				+ " INTERGER," + KEY_USER_UID + " TEXT)";
		createTable(strCreateTable);
	}

	/**
	 * Returns every account row in no set order; the caller owns and must close the cursor.
	 */
	public Cursor fetchAllAccountData() {
		return m_sqliteDatabase.query(TABLE_ACCOUNT, new String[] { KEY_ID,
				KEY_USER_ACCOUNT, KEY_USER_ID, KEY_USER_PASSWORD,
				KEY_USER_REMEMBER, KEY_USER_TYPE, KEY_USER_IP, KEY_USER_PORT,
				KEY_USER_UID }, null, null, null, null, null);
	}

	/**
	 * Runs a distinct query on _id and moves to the first row; when no row matches, the cursor is
	 * empty, so callers must check getCount before reading columns.
	 */
	public Cursor fetchAccountData(long id) throws SQLException {
		Cursor mCursor = m_sqliteDatabase.query(true, TABLE_ACCOUNT,
				new String[] { KEY_ID, KEY_USER_ACCOUNT, KEY_USER_ID,
						KEY_USER_PASSWORD, KEY_USER_REMEMBER, KEY_USER_TYPE,
						KEY_USER_IP, KEY_USER_PORT, KEY_USER_UID }, KEY_ID
						+ "= " + id, null, null, null, null, null);
		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	public boolean deleteAccountData(long rowId) {
		return m_sqliteDatabase.delete(TABLE_ACCOUNT, KEY_ID + "=" + rowId,
				null) > 0;
	}

	/**
	 * SQLiteDatabase.insert returns the new row id, or -1 when the insert fails.
	 */
	public long insertAccountData(StructAccount stAccount) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_USER_ACCOUNT, stAccount.getAccount());
		initialValues.put(KEY_USER_ID, stAccount.getId());
		initialValues.put(KEY_USER_PASSWORD, stAccount.getPsw());
		initialValues.put(KEY_USER_REMEMBER, stAccount.getRemember());
		initialValues.put(KEY_USER_TYPE, stAccount.getType());
		initialValues.put(KEY_USER_IP, stAccount.getIp());
		initialValues.put(KEY_USER_PORT, stAccount.getPort());
		initialValues.put(KEY_USER_UID, stAccount.getUid());
		return m_sqliteDatabase.insert(TABLE_ACCOUNT, KEY_ID, initialValues);
	}

	/**
	 * Overwrites all eight account fields of the row with this _id; false means no row had that
	 * id.
	 */
	public boolean updateAccountData(long rowId, StructAccount stAccount) {
		ContentValues args = new ContentValues();
		args.put(KEY_USER_ACCOUNT, stAccount.getAccount());
		args.put(KEY_USER_ID, stAccount.getId());
		args.put(KEY_USER_PASSWORD, stAccount.getPsw());
		args.put(KEY_USER_REMEMBER, stAccount.getRemember());
		args.put(KEY_USER_TYPE, stAccount.getType());
		args.put(KEY_USER_IP, stAccount.getIp());
		args.put(KEY_USER_PORT, stAccount.getPort());
		args.put(KEY_USER_UID, stAccount.getUid());
		return m_sqliteDatabase.update(TABLE_ACCOUNT, args, KEY_ID + "="
				+ rowId, null) > 0;
	}

	public void createTableDomain() {
		String strCreateTable = "CREATE TABLE " + TABLE_DOMAIN + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_DOMAIN_IP + " TEXT,"
				+ KEY_DOMAIN_NAME + " TEXT)";
		createTable(strCreateTable);
	}

	/**
	 * Nothing prevents the same name from being inserted twice; fetchDomainData then returns every
	 * such row.
	 */
	public long insertDomainData(String strIp, String strName) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_DOMAIN_IP, strIp);
		initialValues.put(KEY_DOMAIN_NAME, strName);
		return m_sqliteDatabase.insert(TABLE_DOMAIN, KEY_ID, initialValues);
	}

	public Cursor fetchDomainAllData() {
		return m_sqliteDatabase.query(TABLE_DOMAIN, new String[] { KEY_ID,
				KEY_DOMAIN_IP, KEY_DOMAIN_NAME }, null, null, null, null, null);
	}

	/**
	 * Returns null, not an empty cursor, for a null or empty name; otherwise the cursor is unmoved
	 * and may be empty.
	 */
	public Cursor fetchDomainData(String strName) {

		Cursor cursor = null;

		if (strName != null && !strName.equals("")) {
			cursor = m_sqliteDatabase.query(false, TABLE_DOMAIN, new String[] {
					KEY_ID, KEY_DOMAIN_IP, KEY_DOMAIN_NAME }, KEY_DOMAIN_NAME
					+ "=?", new String[] { strName }, null, null, null, null);
		}

		return cursor;
	}

	/**
	 * String.valueOf turns a null name into the text "null", so a null argument deletes only rows
	 * whose name is literally that text.
	 */
	public void deleteDomainData(String strName) {
		String sql = KEY_DOMAIN_NAME + "=?";
		m_sqliteDatabase.delete(TABLE_DOMAIN, sql,
				new String[] { String.valueOf(strName) });
	}

	public void createTableRecordFile() {
		String strCreateTable = "CREATE TABLE " + TABLE_RECORD_FILE + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_FILE_PATH + " TEXT,"
				+ KEY_LOCKED + " INTERGER)";
		createTable(strCreateTable);
	}

	/**
	 * Works as an upsert keyed on the path: it tries an update first and inserts only when no row
	 * changed. The result is therefore a row count for a known path, e.g. 1, or the new row id for
	 * a new path. It is -1 if that insert fails, and 0 if an exception is caught first.
	 */
	public long insertRecordFileData(String strFilePath, int bIsLocked) {
		long result = 0;
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_FILE_PATH, strFilePath);
		initialValues.put(KEY_LOCKED, bIsLocked);
		try {
			String sql = KEY_FILE_PATH + "=?";
			result = m_sqliteDatabase.update(TABLE_RECORD_FILE, initialValues,
					sql, new String[] { String.valueOf(strFilePath) });
			if (result <= 0) {
				result = m_sqliteDatabase.insert(TABLE_RECORD_FILE, KEY_ID,
						initialValues);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public Cursor fetchRecordFiles() {
		return m_sqliteDatabase.query(TABLE_RECORD_FILE, new String[] { KEY_ID,
				KEY_FILE_PATH, KEY_LOCKED }, null, null, null, null, null);
	}

	/**
	 * Returns how many rows had this exact path, 0 when none.
	 */
	public int deleteRecordFile(String strFileName) {
		String sql = KEY_FILE_PATH + "=?";
		return m_sqliteDatabase.delete(TABLE_RECORD_FILE, sql,
				new String[] { String.valueOf(strFileName) });
	}

	public void createTableAlarmLog() {
		String strCreateTable = "CREATE TABLE " + TABLE_ALARM_LOG + " ("
				+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_ALARM_CID + " TEXT,"
				+ KEY_ALARM_TIME + " TEXT," + KEY_ALARM_ZONE + " TEXT,"
				+ KEY_ALARM_ZONE_NAME + " TEXT)";
		createTable(strCreateTable);
	}

	/**
	 * Each call adds a row; repeated alarms are not merged.
	 */
	public long insertAlarmLogsData(String strCid, String strTime,
			String strZone, String strZoneName) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ALARM_CID, strCid);
		initialValues.put(KEY_ALARM_TIME, strTime);
		initialValues.put(KEY_ALARM_ZONE, strZone);
		initialValues.put(KEY_ALARM_ZONE_NAME, strZoneName);
		return m_sqliteDatabase.insert(TABLE_ALARM_LOG, KEY_ID, initialValues);
	}

	/**
	 * Returns null instead of throwing when the query fails, e.g. before createTableAlarmLog has
	 * run, so callers must check for null.
	 */
	public Cursor fetchAllAlarmLogsData() {
		Cursor cursor = null;
		try {
			cursor = m_sqliteDatabase.query(TABLE_ALARM_LOG, new String[] {
					KEY_ID, KEY_ALARM_CID, KEY_ALARM_TIME, KEY_ALARM_ZONE,
					KEY_ALARM_ZONE_NAME }, null, null, null, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Sorting is on the TEXT time column, so it is newest-first only when the stored strings
	 * compare in time order. Zero-padded fixed-width values do; "9" ranks above "10".
	 */
	public Cursor fetchAllAlarmLogsDataSortByTime() {
		Cursor cursor = null;
		try {
			cursor = m_sqliteDatabase.query(false, TABLE_ALARM_LOG,
					new String[] { KEY_ID, KEY_ALARM_CID, KEY_ALARM_TIME,
							KEY_ALARM_ZONE, KEY_ALARM_ZONE_NAME }, null, null,
					null, null, KEY_ALARM_TIME + " desc", null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return cursor;
	}

	/**
	 * Removes every log row but keeps the table.
	 */
	public void deleteAlarmLogsData() {
		try {
			m_sqliteDatabase.delete(TABLE_ALARM_LOG, null, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The enable flag is stored as TEXT and is read back with getString in the fetch methods.
	 */
	public void createTableIpc() {
		String strCreateTable = "CREATE TABLE " + TABLE_IPC + " (" + KEY_ID
				+ " INTEGER PRIMARY KEY," + IPC_USER + " TEXT," + IPC_DID
				+ " TEXT," + IPC_USER_ID + " TEXT," + IPC_USER_PSW + " TEXT,"
				+ IPC_ZONE + " TEXT," + IPC_ENABLE + " TEXT)";
		createTable(strCreateTable);
	}

	/**
	 * Replaces the rows of strUser with listIpc; rows of other users stay. The table is created
	 * first when missing.
	 */
	public void insertIpcListData(String strUser, List<StructP2pDevInfo> listIpc) {
		if (!isTableExist(TABLE_IPC)) {
			createTableIpc();
		}
		// The delete of strUser's old rows and every insert below commit together in
		// largeDataWriteEnd.
		largeDataWriteBegin();
		// Clears strUser's old rows before the inserts, so the list replaces the stored set; an
		// empty listIpc leaves the user with no rows at all.
		if (isExistUser(strUser)) {
			deleteUserAllIpcData(strUser);
		}
		for (int i = 0; i < listIpc.size(); i++) {
			StructP2pDevInfo stIpc = listIpc.get(i);
			ContentValues initialValues = new ContentValues();
			initialValues.put(IPC_USER, strUser);
			initialValues.put(IPC_DID, stIpc.getDid());
			initialValues.put(IPC_USER_ID, stIpc.getUserId());
			initialValues.put(IPC_USER_PSW, stIpc.getPsw());
			initialValues.put(IPC_ZONE, stIpc.getZone());
			initialValues.put(IPC_ENABLE, stIpc.getEnable());
			m_sqliteDatabase.insert(TABLE_IPC, KEY_ID, initialValues);
		}
		largeDataWriteEnd();
	}

	/**
	 * 更新用户一个IPC数据
	 * **/
	public void updateOneIpcData(String strUser, StructP2pDevInfo stIpcInfo) {
		if (!isTableExist(TABLE_IPC)) {
			// 创建表
			createTableIpc();
		}
		largeDataWriteBegin();
		// The existence check and the write that follows run inside the same transaction.
		if (isExistDid(stIpcInfo.getDid())) {
			ContentValues values = new ContentValues();
			values.put(IPC_USER, strUser);
			values.put(IPC_DID, stIpcInfo.getDid());
			values.put(IPC_USER_ID, stIpcInfo.getUserId());
			values.put(IPC_USER_PSW, stIpcInfo.getPsw());
			values.put(IPC_ZONE, stIpcInfo.getZone());
			values.put(IPC_ENABLE, stIpcInfo.getEnable());
			m_sqliteDatabase.update(TABLE_IPC, values, IPC_DID + "=?",
					new String[] { stIpcInfo.getDid() });
		} else {
			// 插入新的IPC数据
			ContentValues values = new ContentValues();
			values.put(IPC_USER, strUser);
			values.put(IPC_DID, stIpcInfo.getDid());
			values.put(IPC_USER_ID, stIpcInfo.getUserId());
			values.put(IPC_USER_PSW, stIpcInfo.getPsw());
			values.put(IPC_ZONE, stIpcInfo.getZone());
			values.put(IPC_ENABLE, stIpcInfo.getEnable());
			m_sqliteDatabase.insert(TABLE_IPC, KEY_ID, values);
		}
		largeDataWriteEnd();
	}

	/**
	 * 用户IPC数据
	 * **/
	public List<StructP2pDevInfo> fetchIpcListDataWithUser(String strUser) {
		if (!isTableExist(TABLE_IPC)) {
			createTableIpc();
		}
		Cursor cursor = m_sqliteDatabase.query(TABLE_IPC, new String[] { KEY_ID,
				IPC_USER, IPC_DID, IPC_USER_ID, IPC_USER_PSW, IPC_ZONE,
				IPC_ENABLE }, IPC_USER + "=?", new String[] { strUser },
				null, null, null, null);
		List<StructP2pDevInfo> lstIpc = new ArrayList<StructP2pDevInfo>();
		while (cursor.moveToNext()) {
			StructP2pDevInfo stIpc = new StructP2pDevInfo();
			stIpc.setDid(cursor.getString(cursor.getColumnIndex(IPC_DID)));
			stIpc.setUserId(cursor.getString(cursor.getColumnIndex(IPC_USER_ID)));
			stIpc.setPsw(cursor.getString(cursor.getColumnIndex(IPC_USER_PSW)));
			stIpc.setZone(cursor.getString(cursor.getColumnIndex(IPC_ZONE)));
			stIpc.setEnable(cursor.getString(cursor.getColumnIndex(IPC_ENABLE)));
			lstIpc.add(stIpc);
		}
		cursor.close();
		return lstIpc;
	}

	/**
	 * True when any row, of any user, has this DID.
	 */
	private boolean isExistDid(String did) {
		Cursor cursor = m_sqliteDatabase.query(TABLE_IPC,
				new String[] { IPC_DID }, IPC_DID + "=?",
				new String[] { did }, null, null, null, null);
		boolean isExist = cursor.moveToNext();
		cursor.close();
		return isExist;
	}

	/**
	 * True when strUser has at least one row.
	 */
	private boolean isExistUser(String strUser) {
		Cursor cursor = m_sqliteDatabase.query(TABLE_IPC,
				new String[] { IPC_USER }, IPC_USER + "=?",
				new String[] { strUser }, null, null, null, null);
		boolean isExist = cursor.moveToNext();
		cursor.close();
		return isExist;
	}

	/**
	 * True only when a single row holds both this user and this DID.
	 */
	private boolean isExistUserAndDid(String strUser, String strDid) {
		Cursor cursor = m_sqliteDatabase.query(TABLE_IPC, new String[] {
				IPC_USER, IPC_DID }, IPC_USER + "=? and " + IPC_DID + "=?",
				new String[] { strUser, strDid }, null, null, null, null);
		boolean isExist = cursor.moveToNext();
		cursor.close();
		return isExist;
	}

	/**
	 * Deletes only the row pairing this user with this DID; rows of other users with the same DID
	 * stay.
	 */
	public void deleteOneIpcData(String strUser, String strDid) {
		if (!isTableExist(TABLE_IPC)) {
			createTableIpc();
		}
		if (isExistUserAndDid(strUser, strDid)) {
			largeDataWriteBegin();
			String sql = IPC_USER + "=? and " + IPC_DID + "=?";
			m_sqliteDatabase.delete(TABLE_IPC, sql,
					new String[] { strUser, strDid });
			largeDataWriteEnd();
		}
	}

	/**
	 * Called inside the caller's transaction. The first delete removes all of strUser's rows, so
	 * later passes of the loop match nothing.
	 */
	private void deleteUserAllIpcData(String strUser) {
		Cursor cursor = m_sqliteDatabase.query(TABLE_IPC, new String[] { KEY_ID,
				IPC_USER, IPC_DID, IPC_USER_ID, IPC_USER_PSW, IPC_ZONE,
				IPC_ENABLE }, IPC_USER + "=?", new String[] { strUser },
				null, null, null, null);
		while (cursor.moveToNext()) {
			String sql = IPC_USER + "=?";
			m_sqliteDatabase.delete(TABLE_IPC, sql, new String[] { strUser });
		}
		cursor.close();
	}

	/**
	 * Never returns null: when no row has the DID, the result is a fresh empty struct. When
	 * several users share the DID, it takes the first row the query yields.
	 */
	public StructP2pDevInfo fetchIpcDataWithDid(String strDid) {
		if (!isTableExist(TABLE_IPC)) {
			createTableIpc();
		}
		Cursor cursor = m_sqliteDatabase.query(false, TABLE_IPC, new String[] {
				KEY_ID, IPC_DID, IPC_USER_ID, IPC_USER_PSW, IPC_ZONE,
				IPC_ENABLE }, IPC_DID + "=?", new String[] { strDid }, null,
				null, null, null);
		StructP2pDevInfo stIpc = new StructP2pDevInfo();
		if (cursor.moveToFirst()) {
			stIpc.setDid(cursor.getString(cursor.getColumnIndex(IPC_DID)));
			stIpc.setUserId(cursor.getString(cursor.getColumnIndex(IPC_USER_ID)));
			stIpc.setPsw(cursor.getString(cursor.getColumnIndex(IPC_USER_PSW)));
			stIpc.setZone(cursor.getString(cursor.getColumnIndex(IPC_ZONE)));
			stIpc.setEnable(cursor.getString(cursor.getColumnIndex(IPC_ENABLE)));
		}
		cursor.close();
		return stIpc;
	}

	/**
	 * Looks among the logged-in user's rows only. Returns null when none has this zone. If several
	 * rows share the zone, the first row found wins.
	 */
	public String fetchIpcDidWithZone(String strZone) {
		if (!isTableExist(TABLE_IPC)) {
			createTableIpc();
		}
		// The login user id is read from SharedPreferencesUtil at each call, so the result follows
		// whoever is logged in at that moment.
		Cursor cursor = m_sqliteDatabase.query(false, TABLE_IPC, new String[] {
				KEY_ID, IPC_DID, IPC_USER_ID, IPC_USER_PSW, IPC_ZONE,
				IPC_ENABLE }, IPC_USER + "=? and " + IPC_ZONE + "=?",
				new String[] { SharedPreferencesUtil.getLoginUserId(), strZone }, null,
				null, null, null);
		String strDid = null;
		if (cursor.moveToFirst()) {
			strDid = cursor.getString(cursor.getColumnIndex(IPC_DID));
		}
		cursor.close();

		return strDid;
	}

	/**
	 * 开始批量写数据
	 * **/
	public void largeDataWriteBegin() {
		m_sqliteDatabase.beginTransaction();
	}

	/**
	 * 结束批量写数据
	 * **/
	public void largeDataWriteEnd() {
		m_sqliteDatabase.setTransactionSuccessful();
		m_sqliteDatabase.endTransaction();
	}

	/**
	 * Records each alarm id once and reports whether this call was the first. E.g. "A1" returns
	 * true and is stored, and a second "A1" returns false. The table is created on first use.
	 */
	public boolean isInsertAlarmId(String strAlarmId) {
		if (!isTableExist(TABLE_ALARM_ID)) {
			String strCreateTable = "CREATE TABLE " + TABLE_ALARM_ID + " ("
					+ KEY_ID + " INTEGER PRIMARY KEY," + KEY_ALARM_ID
					+ " TEXT)";
			createTable(strCreateTable);
		}
		Cursor cursor = m_sqliteDatabase.query(TABLE_ALARM_ID,
				new String[] { KEY_ALARM_ID }, KEY_ALARM_ID + "=?",
				new String[] { strAlarmId }, null, null, null, null);
		if (cursor.moveToNext()) {
			cursor.close();
			return false;
		} else {
			cursor.close();
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_ALARM_ID, strAlarmId);
			m_sqliteDatabase.insert(TABLE_ALARM_ID, KEY_ID, initialValues);
			return true;
		}
	}

}
