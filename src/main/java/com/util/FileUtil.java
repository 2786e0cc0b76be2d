package com.util;

import android.media.MediaScannerConnection;

import com.MaApplication;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class FileUtil {
	/**
	 * The path last handed out for a screenshot.
	 */
	private static String m_strLastPicPath = null;

	/**
	 * The screenshot folder, <root>/Pic, beside the recordings in <root>/Local. It is created when
	 * missing.
	 */
	public static String getPicPath() {
		File dir = new File(MaApplication.getRootPath() + "/Pic");
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return dir.getPath();
	}

	/**
	 * Full path for a new screenshot in the screenshot folder, named by the time:
	 * yyyyMMddHHmmssSSS.jpg.
	 */
	public static String getNewPicPath() {
		String strName = new SimpleDateFormat("yyyyMMddHHmmssSSS", Locale.US).format(new Date());
		m_strLastPicPath = getPicPath() + "/" + strName + ".jpg";
		return m_strLastPicPath;
	}

	/**
	 * Called once a screenshot is taken: hands it to the media scanner so the phone's gallery
	 * shows it.
	 */
	public static void scanLastPic() {
		if (m_strLastPicPath != null) {
			MediaScannerConnection.scanFile(MaApplication.getContext(), new String[] { m_strLastPicPath }, null, null);
		}
	}

	public static void deleteFile(File file) {
		if (file != null && file.exists()) {
			file.delete();
		}
	}
}
