package com.util;

import android.app.Activity;
import android.content.pm.PackageManager;

/**
 * Asks for the permissions a screen lists and reports the answer back to it.
 */
public class PermissionHelper {
	private Activity m_activity;
	private PermissionInterface m_permissionInterface;

	public PermissionHelper(Activity activity, PermissionInterface permissionInterface) {
		m_activity = activity;
		m_permissionInterface = permissionInterface;
	}

	/**
	 * Asks only for the permissions not granted yet. When none is missing, success is reported at
	 * once.
	 */
	public void requestPermissions() {
		String[] deniedPermissions = PermissionUtil.getDeniedPermissions(m_activity, m_permissionInterface.getPermissions());
		if (deniedPermissions == null) {
			m_permissionInterface.requestPermissionsSuccess();
		} else {
			PermissionUtil.requestPermissions(m_activity, deniedPermissions, m_permissionInterface.getPermissionsRequestCode());
		}
	}

	/**
	 * Returns true when the result answers this helper's request. Success needs every permission
	 * granted; an empty answer (request cancelled) is a failure.
	 */
	public boolean requestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode != m_permissionInterface.getPermissionsRequestCode()) {
			return false;
		}
		boolean isAllGranted = grantResults.length > 0;
		for (int result : grantResults) {
			if (result != PackageManager.PERMISSION_GRANTED) {
				isAllGranted = false;
			}
		}
		if (isAllGranted) {
			m_permissionInterface.requestPermissionsSuccess();
		} else {
			m_permissionInterface.requestPermissionsFail();
		}
		return true;
	}
}
