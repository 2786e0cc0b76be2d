package com.seldeto.api;

/**
 * JNI binding of the push channel that PushService keeps open to the alarm server. Like NetCore,
 * every method is a static native bound by its JNI name (Java_com_seldeto_api_PushCore_XPOpenHandle
 * and so on), so names and signatures must not change.
 */
public class PushCore {
	// ===================================================================
	static {
		// Runs on first use of the class; a missing libPushCore.so throws UnsatisfiedLinkError.
		System.loadLibrary("PushCore");
	}

	// ===================================================================
	/**
	 * Returns the handle every other XP call takes; 0 means no handle.
	 */
	public static native long XPOpenHandle();
	/**
	 * Closing or stopping handle 0 does nothing, so PushService may call these before any start.
	 */
	public static native long XPCloseHandle(long hXPCoreHandle);
	/**
	 * The caller gets each pushed message, bare XML, through its XPCallBack(byte[]).
	 */
	public static native int XPSetCallBack(long hXPCoreHandle, Object caller);
	/**
	 * Server address and port as a StructNetInfo byte block.
	 */
	public static native int XPSetNetInfo(long hXPCoreHandle, byte[] pNetInfo, int nLength);
	/**
	 * Registration message (XmlServer.pushRegister) sent on each connect.
	 */
	public static native int XPSetMeiInfo(long hXPCoreHandle, byte[] pMeiInfo, int nLength);
	public static native int XPStartRun(long hXPCoreHandle);
	public static native int XPStopRun(long hXPCoreHandle);
}
