package com.util;

/**
 * A screen that needs runtime permissions: what it needs, its request code, and what to do on
 * the answer. PermissionHelper drives it.
 */
public interface PermissionInterface {
	String[] getPermissions();

	int getPermissionsRequestCode();

	void requestPermissionsSuccess();

	void requestPermissionsFail();
}
