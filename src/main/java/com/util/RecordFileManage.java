/*
 * Manages recorded .264 video files in the app's local video folder. It lists them newest first,
 * pairs each with a lock flag kept in the database's record-file table, and deletes the oldest
 * unlocked recordings when there are too many or free space runs low. Locked paths live only in
 * the database, and reading them also removes rows whose file is no longer in the folder.
 * checkRecordMemory drives pruning: it gets the ordered list from getRecordFilePathArray and calls
 * reduceFileMax or reduceFileMemory. Both of those consult getLockedFilePathSet so that locked
 * files are skipped.
 */
package com.util;

import android.database.Cursor;

import com.MaApplication;
import com.database.MaDataBase;
import com.tech.struct.StructFile;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class RecordFileManage {
	/**
	 * Upper bound on kept recordings; reduceFileMax deletes down to this count. The field is not
	 * final, so other code can change it at run time.
	 */
	public static int MAX_RECORD_FILE_NUM		= 49;
	private static RecordFileManage m_singleton;

	/**
	 * The instance exists only to create FileComparator, which is an inner class and so needs an
	 * enclosing object; it is created once under the class lock.
	 */
	public static RecordFileManage getSingleton() {
		if (m_singleton == null) {
			synchronized (RecordFileManage.class) {
				if (m_singleton == null) {
					m_singleton = new RecordFileManage();
				}
			}
		}
		return m_singleton;
	}
	
	/**
	 * Returns full paths of .264 entries, newest first, or null when the folder cannot be listed.
	 * Sorting happens before filtering, so other files do not affect the order of the recordings.
	 */
	public static ArrayList<String> getRecordFilePathArray() {
		String strPath = MaApplication.getLocalVideoPath();

		File file = new File(strPath);
		
		File[] allFiles = file.listFiles();
		
		if (allFiles == null) {
			return null;
		}

		List<File> fileList = new ArrayList<File>();

		for (int i=0; i < allFiles.length; i++) {
			fileList.add(allFiles[i]);
		}
		
		Collections.sort(fileList, getSingleton().new FileComparator());
		
		ArrayList<String> recordFilePathArray = new ArrayList<>();

		for(int i=0; i < fileList.size() ; i++) {
			File recordFile = fileList.get(i);
			if (recordFile != null) {
				if (recordFile.getName() != null
						&& recordFile.getName().endsWith(".264")) {
					recordFilePathArray.add(recordFile.getPath());
				}
			}
		}
		
		return recordFilePathArray;
	}
	
	/**
	 * Same scan and order as getRecordFilePathArray, but it returns bare names; getStFile relies
	 * on the two lists lining up index by index.
	 */
	public static ArrayList<String> getRecordFileNameArray() {
		String strPath = MaApplication.getLocalVideoPath();

		File file = new File(strPath);
		
		File[] allFiles = file.listFiles();

		if (allFiles == null) {
			return null;
		}

		List<File> fileList = new ArrayList<File>();

		for (int i=0; i < allFiles.length; i++) {
			fileList.add(allFiles[i]);
		}
		
		Collections.sort(fileList, getSingleton().new FileComparator());
		
		ArrayList<String> recordFileNameArray = new ArrayList<>();

		for(int i=0; i < fileList.size() ; i++) {
			File recordFile = fileList.get(i);
			if (recordFile != null) {
				if (recordFile.getName() != null
						&& recordFile.getName().endsWith(".264")) {
					recordFileNameArray.add(recordFile.getName());
				}
			}
		}
		
		return recordFileNameArray;
	}

	/**
	 * Unordered set of the same paths, used for fast membership checks when reconciling the
	 * database; it is null under the same condition.
	 */
	public static Set<String> getRecordFilePathSet() {
		String strPath = MaApplication.getLocalVideoPath();

		File file = new File(strPath);
		
		File[] allFiles = file.listFiles();

		if (allFiles == null) {
			return null;
		}

		Set<String> recordFilePathSet = new HashSet<>();

		for (int i=0; i < allFiles.length; i++) {
			File recordFile = allFiles[i];

			if (recordFile != null) {
				if (recordFile.getName() != null
						&& recordFile.getName().endsWith(".264")) {
					recordFilePathSet.add(recordFile.getPath());
				}
			}
		}

		return recordFilePathSet;
	}

	/**
	 * The folder is listed twice, so if it changes between the scans the sizes can differ; in that
	 * case an empty list is returned rather than mismatched pairs. Every entry starts unselected
	 * and unlocked.
	 */
	public static ArrayList<StructFile> getStFile() {
		ArrayList<StructFile> recordFileArray = new ArrayList<>();

		ArrayList<String> recordFilePathArray = getRecordFilePathArray();
		ArrayList<String> recordFileNameArray = getRecordFileNameArray();

		if (recordFileNameArray == null || recordFilePathArray == null) {
			return recordFileArray;
		}

		if (recordFileNameArray.size() != recordFilePathArray.size()) {
			return recordFileArray;
		}

		for (int i=0; i < recordFilePathArray.size(); i++) {
			StructFile recordFile = new StructFile();
			recordFile.setFileName(recordFileNameArray.get(i));
			recordFile.setFilePath(recordFilePathArray.get(i));
			recordFile.setSeleted(false);
			recordFile.setIsLocked(false);
			recordFileArray.add(recordFile);
		}
		
		return recordFileArray;
	}
	
	/**
	 * Each stored path still on disk joins the locked set, and every other stored path is deleted
	 * from the table; if the folder cannot be listed, every stored row is deleted.
	 */
	public static ArrayList<StructFile> getStFileLockMark() {
		MaDataBase maDB = new MaDataBase(MaApplication.getContext());

		if (!maDB.isTableExist(MaDataBase.TABLE_RECORD_FILE)) {
			maDB.createTableRecordFile();
		}

		Set<String> recordFilePathSet = RecordFileManage.getRecordFilePathSet();
		Set<String> recordFileLockedSet = new HashSet<>();
		Set<String> deleteRecordFileSet = new HashSet<>();

		Cursor recordFileCursor = maDB.fetchRecordFiles();

		if (recordFileCursor!=null && recordFileCursor.getCount()>=0){
			while (recordFileCursor.moveToNext()) {
				String recordFilePath = recordFileCursor.getString(recordFileCursor.getColumnIndex(MaDataBase.KEY_FILE_PATH));
				if (recordFilePathSet != null
						&& recordFilePathSet.contains(recordFilePath)) {
					recordFileLockedSet.add(recordFilePath);
				} else {
					deleteRecordFileSet.add(recordFilePath);
				}
			}
			deleteFilePathSet(deleteRecordFileSet);
		}
		
		ArrayList<StructFile> recordFileLockMarkArray = RecordFileManage.getStFile();

		// When nothing is locked, the entries keep the false flag that getStFile gave them.
		if (recordFileLockedSet.size() > 0) {
			for (int i = 0; i < recordFileLockMarkArray.size(); i++) {
				StructFile recordFileEntry = recordFileLockMarkArray.get(i);

				if (recordFileLockedSet.contains(recordFileEntry.getFilePath())) {
					recordFileEntry.setIsLocked(true);
				} else {
					recordFileEntry.setIsLocked(false);
				}
			}
		}

		return recordFileLockMarkArray;
	}

	/**
	 * Same reconciliation as getStFileLockMark, but it returns only the locked paths that still
	 * exist; the pruning methods use this set to spare files.
	 */
	public static Set<String> getLockedFilePathSet() {
		MaDataBase maDB = new MaDataBase(MaApplication.getContext());

		if (!maDB.isTableExist(MaDataBase.TABLE_RECORD_FILE)) {
			maDB.createTableRecordFile();
		}

		Set<String> recordFilePathSet = RecordFileManage.getRecordFilePathSet();
		Set<String> recordFileLockedSet = new HashSet<>();
		Set<String> deleteRecordFileSet = new HashSet<>();

		Cursor recordFileCursor = maDB.fetchRecordFiles();

		if (recordFileCursor!=null && recordFileCursor.getCount()>=0){
			while (recordFileCursor.moveToNext()) {
				String recordFilePath = recordFileCursor.getString(recordFileCursor.getColumnIndex(MaDataBase.KEY_FILE_PATH));
				if (recordFilePathSet != null
						&& recordFilePathSet.contains(recordFilePath)) {
					recordFileLockedSet.add(recordFilePath);
				} else {
					deleteRecordFileSet.add(recordFilePath);
				}
			}
			deleteFilePathSet(deleteRecordFileSet);
		}

		return recordFileLockedSet;
	}

	/**
	 * Deletes rows inside one largeDataWriteBegin/largeDataWriteEnd batch; an exception ends the
	 * loop early, but the batch is still closed. Null or empty input does nothing.
	 */
	public static void deleteFilePathSet(Set<String> setFilePath) {
		if (setFilePath != null && setFilePath.size() > 0) {
			MaDataBase maDB = new MaDataBase(MaApplication.getContext());

			if (!maDB.isTableExist(MaDataBase.TABLE_RECORD_FILE)) {
				maDB.createTableRecordFile();
			}

			maDB.largeDataWriteBegin();

			try {
				for (String filePath: setFilePath) {
					maDB.deleteRecordFile(filePath);
				}
			} catch (Exception e) {
			}

			maDB.largeDataWriteEnd();
		}
	}

	/**
	 * Locking inserts the path with flag 1, and unlocking deletes its row, so only locked files
	 * have rows. An exception stops the loop, and the batch is closed either way.
	 */
	public static void markLockFile(ArrayList<String> recordArrayList, boolean isLocked) {
		MaDataBase maDB = new MaDataBase(MaApplication.getContext());

		if (!maDB.isTableExist(MaDataBase.TABLE_RECORD_FILE)) {
			maDB.createTableRecordFile();
		}

		maDB.largeDataWriteBegin();

		try {
			for (int i = 0; i < recordArrayList.size(); i++) {
				if (isLocked) {
					maDB.insertRecordFileData(recordArrayList.get(i), 1);
				} else {
					maDB.deleteRecordFile(recordArrayList.get(i));
				}
			}
		} catch (Exception e) {
		}

		maDB.largeDataWriteEnd();
	}

	/**
	 * External size -1 falls back to internal storage. The threshold is 10*1024*1024 = 10485760
	 * bytes. With more free space than that, only the file count is trimmed; otherwise the count
	 * is trimmed and then the oldest files are deleted until space returns.
	 */
	public static boolean checkRecordMemory() {
		long availableSize = MaSystemUtil.getAvailableExternalMemorySize();
		
		if (availableSize == -1) {
			availableSize = MaSystemUtil.getAvailableInternalMemorySize();
		}

		if (availableSize > 10*1024*1024) {
			ArrayList<String> recordFileArray = getRecordFilePathArray();

			// A directory that cannot be listed gives null: there is nothing to prune.
			if (recordFileArray != null && recordFileArray.size() > MAX_RECORD_FILE_NUM) {
				reduceFileMax(recordFileArray);
			}
		} else {
			ArrayList<String> recordFileArray = getRecordFilePathArray();

			if (recordFileArray == null) {
				recordFileArray = new ArrayList<>();
			}

			if (recordFileArray.size() > MAX_RECORD_FILE_NUM) {
				reduceFileMax(recordFileArray);
			}

			// availableSize may hold the internal size by now, so external storage is asked again.
			if (MaSystemUtil.getAvailableExternalMemorySize() != -1) {
				reduceFileMemory(recordFileArray, true);
			} else {
				reduceFileMemory(recordFileArray, false);
			}
		}
		
		// Free space is measured again because pruning may have changed it; the result says
		// whether more than 10485760 bytes are now free.
		availableSize = MaSystemUtil.getAvailableExternalMemorySize();
		
		if (availableSize == -1) {
			availableSize = MaSystemUtil.getAvailableInternalMemorySize();
		}

		if (availableSize > 10*1024*1024) {
			return true;
		}

		return false;
	}

	public static void reduceFileMax(ArrayList<String> filePathNameArray) {
		Set<String> lockedFileSet = getLockedFilePathSet();

		// Example: 52 recordings give 52 - 49 = 3 files to delete.
		int reduceFileNumber = filePathNameArray.size() - MAX_RECORD_FILE_NUM;

		// Walks from the end of the newest-first list, so the oldest go first. Locked files are
		// skipped and not counted, so if the oldest is locked the next three unlocked ones are
		// removed; fewer are removed when too few are unlocked.
		for (int i=(filePathNameArray.size()-1); i>=0 && reduceFileNumber > 0; --i) {
			if (!lockedFileSet.contains(filePathNameArray.get(i))) {
				FileUtil.deleteFile(new File(filePathNameArray.get(i)));
				reduceFileNumber--;
			}
		}
	}
	
	public static void reduceFileMemory(ArrayList<String> filePathNameArray, boolean useExternal) {
		Set<String> lockedFileSet = getLockedFilePathSet();

		// Free space is read again after every step, so deletion stops once more than 10485760
		// bytes are free or the list runs out; locked files are skipped but still advance the
		// walk.
		long availableSize = useExternal ? MaSystemUtil.getAvailableExternalMemorySize() : MaSystemUtil.getAvailableInternalMemorySize();

		for (int i=(filePathNameArray.size()-1); i>=0 && availableSize <= 10*1024*1024; --i) {
			if (!lockedFileSet.contains(filePathNameArray.get(i))) {
				FileUtil.deleteFile(new File(filePathNameArray.get(i)));
			}
			availableSize = useExternal ? MaSystemUtil.getAvailableExternalMemorySize() : MaSystemUtil.getAvailableInternalMemorySize();
		}
	}
	
	/* 依修改時間由新到舊排序 */
	public class FileComparator implements Comparator<File> {
			
			/**
			 * The arguments are swapped to give descending lastModified order: compare(file
			 * modified at 1000 ms, file modified at 2000 ms) gives Long.compare(2000, 1000) = 1,
			 * so the newer file sorts first.
			 */
			public int compare(File file1, File file2) {
				return Long.compare(file2.lastModified(), file1.lastModified());
			}
	}

	public void getRcordFileFromDbWithDelete() {
	}
}
