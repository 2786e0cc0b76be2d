/*
 * Declares the Java side of the NetCore native library: one class of static native methods with no
 * Java logic, grouped by name prefix. Each handle group has an open call whose returned value the
 * group's other calls take as their first argument. Callback targets are registered as plain
 * Objects, request and result data mostly travel as byte arrays with a separate length, and the
 * net-manage setters take handles from two groups together. The library is loaded once, when the
 * class is first initialized.
 */
package com.seldeto.api;

/**
 * Every method is a static native bound by JNI name. Package, class and method name form the C
 * symbol, e.g. NMInit resolves to Java_com_seldeto_api_NetCore_NMInit, so renaming or moving any of
 * them breaks the binding. Because the natives are static, each one receives the class, and no
 * NetCore instance is needed.
 */
public class NetCore {
	// ===================================================================
	static {
		// Runs once, when the class is first initialized, before any native here can run; on
		// Android it loads libNetCore.so. A load failure throws UnsatisfiedLinkError out of the
		// initializer, and later uses of the class then fail with NoClassDefFoundError. Reading
		// NET_CORE_XML does not trigger it, since a constant set from a literal is inlined into
		// callers.
		System.loadLibrary("NetCore");
	}

	// ===================================================================
	public static final int NET_CORE_XML = 0x04;

	// ===================================================================
	public static native int NCSdkInit();
	/**
	 * The NC and SI calls take no handle; nothing on the Java side records whether NCSdkInit has
	 * run, so pairing it with NCSdkUnInit is left to callers.
	 */
	public static native int NCSdkUnInit();
	/**
	 * outszBuf is allocated and sized by the caller and no length is passed with it, unlike most
	 * byte-array calls below; native code can write a Java array in place through JNI.
	 */
	public static native int SIDomainToIp(byte[] outszBuf, String strDomainName);
	
	// ===================================================================
	public static native long NAOpenHandle(int nType);
	/**
	 * Handles are plain longs to Java: nothing here tracks which are open or closed, and an NA
	 * handle, an NM handle or any other long is accepted wherever a long handle is declared, so
	 * callers keep each pairing straight.
	 */
	public static native long NACloseHandle(long hNACoreHandle);
	/**
	 * caller is typed Object, so the compiler checks nothing about the methods native code may
	 * look up on it; the NM, SD, CM, VP and TB groups register callers the same way.
	 */
	public static native int NASetCallBack(long hNACoreHandle, Object caller);
	public static native int NAInit(long hNACoreHandle);
	public static native int NAUnInit(long hNACoreHandle);
	/**
	 * pNetInfo and nLength travel separately and the Java side does nothing to keep them
	 * consistent, so a length larger than the array is not rejected here.
	 */
	public static native int NASetNetInfo(long hNACoreHandle, byte []pNetInfo, int nLength);
	public static native int NAStartRun(long hNACoreHandle);
	public static native int NAStopRun(long hNACoreHandle);
	public static native boolean NAIsRunning(long hNACoreHandle);
	public static native int NASetServer(long hNACoreHandle, String szServer);
	/**
	 * NAAddDev takes the device id as bytes, while NADelDev and NAIsConnected take it as a String,
	 * and its int parameter is nCodeType rather than a length.
	 */
	public static native int NAAddDev(long hNACoreHandle, byte []szDevID, int nCodeType);
	public static native int NADelDev(long hNACoreHandle, String szDevID);
	public static native boolean NAIsConnected(long hNACoreHandle, String szDevID);
	public static native int NASetDownloadPath(long hNACoreHandle, String szPath, String szFileName);
	public static native int NAStartSearchInfo(long hNACoreHandle);
	public static native int NAStopSearchInfo(long hNACoreHandle);
	public static native int NAReqReplayDayTimeLine(long hNACoreHandle, String szDevID, byte []pReqReplayDayTimeLine, int length);
	public static native int NASearchOnce(long hNACoreHandle);
	public static native int NAKeepAlive(long hNACoreHandle, String szDevID, boolean bEnable);
	/**
	 * NAReqDeviceXmlLogin and NAReqDeviceXml share one signature, so calling the wrong one
	 * compiles without complaint; only the method name selects the native entry point.
	 */
	public static native int NAReqDeviceXmlLogin(long hNACoreHandle, String szDevID, byte[] pReqDeviceXmlLogin, int nLength);
	public static native int NAReqDeviceXml(long hNACoreHandle, String szDevID, byte[] pRequestXml, int nLength);
	
	// ===================================================================
	public static native long NMOpenHandle(int nType);
	/**
	 * The NM group repeats the NA lifecycle calls (open, close, callback, init, start, stop,
	 * running query, keep-alive) without device ids, and NMIsInit adds a query that NA lacks.
	 */
	public static native long NMCloseHandle(long hNMCoreHandle);
	public static native int NMSetCallBack(long hNMCoreHandle, Object caller);
	public static native int NMInit(long hNMCoreHandle);
	public static native int NMUnInit(long hNMCoreHandle);
	public static native int NMSetNetInfo(long hNMCoreHandle, byte[] pNetInfo, int nLength);
	public static native int NMStartRun(long hNMCoreHandle);
	public static native int NMStopRun(long hNMCoreHandle);
	public static native boolean NMIsRunning(long hNMCoreHandle);
	public static native int NMKeepAlive(long hNMCoreHandle, boolean bEnable);
	public static native int NMLogin(long hNMCoreHandle);
	public static native int NMReqXmlLogin(long hNMCoreHandle, byte[] pReqXmlLogin, int nLength);
	public static native int NMReqDeviceXml(long hNMCoreHandle, byte[] pRequestXml, int nLength);
	public static native int NMReqXml(long hNMCoreHandle, byte[] pRequestXml, int nLength);
	public static native int NMGetData(long hNMCoreHandle, int nType, byte[] szFileName, int nLength);
	public static native int NMGetDeviceType(long hNMCoreHandle);
	public static native boolean NMIsInit(long hNMCoreHandle);
	public static native int NMFromatHdd(long hNMCoreHandle);
	public static native int NMReboot(long hNMCoreHandle);
	public static native int NMGetDevInfo(long hNMCoreHandle);
	public static native int NMGetSwitchStatus(long hNMCoreHandle, int nID);
	public static native int NMSetSwitchStatus(long hNMCoreHandle, int nID, int nStatus);
	/**
	 * String arguments like szUserName reach native code as Java strings read through JNI string
	 * functions, while byte arrays arrive byte for byte, so the encoding of byte requests is fixed
	 * by whoever builds them.
	 */
	public static native int NMGetRandCode(long hNMCoreHandle, String szUserName);
	public static native int NMGetPassword(long hNMCoreHandle, String szReqPassword);	
	public static native int NMSetDeviceInfo(long hNMCoreHandle, String szNdkFile);	
	public static native int NMGetPermiss(long hNMCoreHandle);
	public static native int NMGetPlayBackList(long hNMCoreHandle, byte[] szTime, int nLength);
	public static native int NMGetOnlineDev(long hNMCoreHandle);	
	public static native int NMGetCloudPlayBackList(long hNMCoreHandle, byte[] szTime, int nLength, int nCameraID);
	public static native int NMGetCloudPlayBackCount(long hNMCoreHandle, byte[] szTime, int nLength);
	public static native int NMGetAlarmAlive(long hNMCoreHandle, byte[] pData, int nLength);
	public static native int NMGetAlarmCode(long hNMCoreHandle, byte[] pData, int nLength);
	public static native int NMGetAlarmData(long hNMCoreHandle, int nType, byte[] pData, int nLength);
	public static native int NMSendReceivingAlarm(long hNMCoreHandle, String szAlarmID);
	public static native int NMGetPlayBackFileName(long hNMCoreHandle, byte[] szTime, int nLength);
	public static native int NMGetNetworkPara(long hNMCoreHandle);
	public static native int NMSetNetworkPara(long hNMCoreHandle, byte[] pNetworkPara, int nLength);
	public static native int NMGetWifiNetworkPara(long hNMCoreHandle);
	public static native int NMSetWifiNetworkPara(long hNMCoreHandle, byte[] pNetworkPara, int nLength);
	public static native int NMSetAlarmStatus(long hNMCoreHandle, int nAlarm);
	public static native int NMGetAlarmStatus(long hNMCoreHandle);
	public static native int NMGetCameraVdaPara(long hNMCoreHandle);
	public static native int NMSetCameraVdaPara(long hNMCoreHandle, byte[] pCameraVdaPara, int nLength);
	public static native int NMGetFtpInfo(long hNMCoreHandle);
	public static native int NMGetUnReadAlarmCount(long hNMCoreHandle, byte[] szTime, int nLength);
	public static native int NMGetAllReadAlarmInfo(long hNMCoreHandle, byte[] szTime, int nLength);
	public static native int NMGetUnReadAlarmInfo(long hNMCoreHandle, byte[] szTime, int nLength, int nStartID, int nCount);
	public static native int NMGetUnReadAlarmZoneInfo(long hNMCoreHandle, byte[] szTime, int nLength, int nStartID, int nCount);
	public static native int NMSetAllReadAlarmInfo(long hNMCoreHandle, byte[] szTime, int nLength);
	public static native int NMGetDevRegInfoUnReadInfo(long hNMCoreHandle);
	public static native int NMGetEventLog(long hNMCoreHandle, byte[] szTime, int nLength);
	public static native int NMGetCmsAttribute(long hNMCoreHandle);
	public static native int NMRegisterOperator(long hNMCoreHandle, byte[] pOpreator, int nLength);
	public static native int NMGetOperatorInfo(long hNMCoreHandle, String szPhone);
	public static native int NMModifyOperatorInfo(long hNMCoreHandle, byte[] pOpreator, int nLength);
	public static native int NMRegisterPhoneOperator(long hNMCoreHandle, byte[] pOpreator, int nLength);
	public static native int NMRegisterComUserBasicInfo(long hNMCoreHandle, byte[] pComBaseInfo, int nLength);
	public static native int NMDeleteComUserBasicInfo(long hNMCoreHandle, byte[] pComBaseInfo, int nLength);
	public static native int NMModifyComUserBasicInfo(long hNMCoreHandle, byte[] pComBaseInfo, int nLength);
	public static native int NMGetComUserBasicInfo(long hNMCoreHandle, String szUserID);
	public static native int NMGetAreaInfoID(long hNMCoreHandle);
	public static native int NMGetMainPanelPara(long hNMCoreHandle);
	public static native int NMSetMainPanelPara(long hNMCoreHandle, byte[] pMainPanelPara, int nLength);
	
	
	// ===================================================================
	public static native int SDOpenHandle();
	public static native int SDCloseHandle(long hSDCoreHandle);
	/**
	 * Beyond open, close and callback, the SD group declares only start, modify and get-data
	 * calls; SDModify sends a request buffer and SDGetData passes a response buffer, each with its
	 * length.
	 */
	public static native int SDSetCallBack(long nSDCoreHandle, Object caller);
	public static native int SDStart(long hSDCoreHandle);
	public static native int SDModify(long nSDCoreHandle, byte[] pReqModify, int nLength);
	public static native int SDGetData(long nSDCoreHandle, byte[] pRespond, int nLength);
	
	// ===================================================================
	public static native int CMReqXml(long nCMCoreHandle, byte[] pReqCmReqXml, int nLength);
	/**
	 * Declaration order has no effect: CMReqXml is listed before CMOpenHandle, but each native
	 * binds by its own name, and Java imposes no order on the calls.
	 */
	public static native long CMOpenHandle();
	public static native int CMCloseHandle(long nCMCoreHandle);
	public static native int CMSetCallBack(long nCMCoreHandle, Object caller);
	public static native int CMReqXmlLogin(long nCMCoreHandle, byte[] pReqCmReqXml, int nLength);
	public static native int CMReqXmlUnLogin(long nCMCoreHandle);
	public static native int CMStartRun(long nCMCoreHandle);
	public static native int CMStopRun(long nCMCoreHandle);
	public static native boolean CMIsRunning(long nCMCoreHandle);
	public static native int CMSetNetInfo(long nCMCoreHandle, byte[] pNetInfo, int nLength);
	public static native int CMKeepAlive(long nCMCoreHandle, boolean bEnable);
	
	
	// ===================================================================
	public static native long VPOpenHandle(int nType);
	/**
	 * Close return types differ by group: long for NA and NM, int for SD, CM, VP and TB.
	 */
	public static native int VPCloseHandle(long nVPCoreHandle);
	public static native int VPSetCallBack(long nVPCoreHandle, Object caller);
	public static native int VPStartPlayReal(long nVPCoreHandle);
	public static native int VPStopPlayReal(long nVPCoreHandle);
	/**
	 * VPShotScreen passes only a file path string, while VPGetShotScreenBGR and VPGetShotScreenYUV
	 * below take a caller-supplied array with its size instead.
	 */
	public static native int VPShotScreen(long nVPCoreHandle, String szFile);
	public static native int VPContinuePlay(long nVPCoreHandle);
	public static native int VPPausePlay(long nVPCoreHandle);
	public static native int VPSetTimeToPlay(long nVPCoreHandle, int nTime);
	public static native boolean VPIsRecord(long nVPCoreHandle);
	/**
	 * Some VP and TB parameters are named hNACoreHandle; parameter names play no part in JNI
	 * binding, and only the argument's position and type reach native code.
	 */
	public static native int VPStartRecordVideo(long hNACoreHandle, String szPath);
	public static native int VPStopRecordVideo(long hNACoreHandle);
	public static native boolean VPIsAudio(long nVPCoreHandle);
	public static native int VPStartAudio(long nVPCoreHandle);
	public static native int VPStopAudio(long nVPCoreHandle);
	public static native int VPSetNetInfo(long hNACoreHandle, byte []pNetInfo, int nLength);
	public static native int VPStartPlayLocalFile(long nVPCoreHandle, String szFileName);
	public static native int VPStopPlayLocalFile(long nVPCoreHandle);
	public static native boolean VPIsPlay(long nVPCoreHandle);
	public static native boolean VPIsPause(long nVPCoreHandle);
	public static native boolean VPIsFastMode(long nVPCoreHandle);
	public static native int VPSetFastMode(long nVPCoreHandle);
	public static native int VPSetNormalMode(long nVPCoreHandle);
	public static native int VPSetPtz(long nVPCoreHandle, int nCmdCtrl);
	public static native int VPSetPtzEx(long nVPCoreHandle, int nType, int nValue);
	public static native int VPSetPtzPreset(long nVPCoreHandle, int nValue);
	public static native int VPGetPtzPreset(long nVPCoreHandle, int nValue);
	public static native int VPGetShotScreenBGR(long nVPCoreHandle, byte []pBGR, int nSize);
	public static native int VPGetShotScreenYUV(long nVPCoreHandle, byte []pYUV, int nSize);
	public static native int VPGetWidth(long nVPCoreHandle);
	public static native int VPGetHeight(long nVPCoreHandle);
	/**
	 * TBOpenHandle starts a separate handle group declared among the VP calls, with start and stop
	 * play, a playing query, and net-manage and full-duplex setters further down.
	 */
	public static native long TBOpenHandle(int nType);
	public static native int TBCloseHandle(long nTBCoreHandle);
	public static native int TBSetCallBack(long hNACoreHandle, Object caller);
	public static native int TBSetNetInfo(long hNACoreHandle, byte []pNetInfo, int nLength);
	public static native int TBStartPlay(long hNACoreHandle);
	public static native int TBStopPlay(long hNACoreHandle);
	public static native boolean TBIsPlay(long hNACoreHandle);
	public static native int VPStartPlayback(long nVPCoreHandle, String szFileName);
	public static native int VPStopPlayback(long nVPCoreHandle);
	public static native int VPReqXmlStartPlayback(long nVPCoreHandle, byte []szFileName, int nLength);
	public static native int VPReqXmlStopPlayback(long nVPCoreHandle, byte []szFileName, int nLength);
	public static native int VPReqXmlPausePlayback(long nVPCoreHandle);

	/**
	 * The start time is an int while the end time is a String, so the two bounds reach native code
	 * in different forms; VPStartDownLoadCloudVideoFile has the same shape.
	 */
	public static native int VPStartDownLoadVideoFile(long nVPCoreHandle, int nStartTime, String szEndTime);
	public static native int VPStopDownLoadVideoFile(long nVPCoreHandle);
	public static native int VPStartReplay(long nVPCoreHandle, byte []pReqReplay, int nLength);
	public static native int VPStopReplay(long nVPCoreHandle);
	
	public static native int VPStartDownLoadCloudVideoFile(long nVPCoreHandle, int nStartTime, String szEndTime);
	public static native int VPStartPlayRealPre(long nVPCoreHandle);
	/**
	 * The net-manage setters pass two handles in one call: by parameter name, VPSetNetManage and
	 * TBSetNetManage take their own group's handle plus an NM one, and the All variants take an NA
	 * one plus an NM one.
	 */
	public static native int VPSetNetManageAll(long nVPNACoreHandle, long nVPNMCoreHandle);
	public static native int VPSetNetManage(long nVPCoreHandle, long nNMCoreHandle);
	public static native int	TBSetNetManageAll(long nTBNACoreHandle, long nTBNMCoreHandle);
	public static native int	TBSetNetManage(long nTBCoreHandle, long nNMCoreHandle);
	/**
	 * A Java boolean reaches native code as a jboolean of 0 or 1; the keep-alive calls in the NA,
	 * NM and CM groups pass their flags the same way.
	 */
	public static native int	TBSetFullDuplex(long nTBCoreHandle, boolean bEnable);
	
	// ===================================================================
	public static native int VPOnNdkSurfaceCreated(long nVPAndroidCoreHandle);
	/**
	 * All three VPOnNdk calls take the same single handle parameter, and only the surface-changed
	 * call also passes a size, as nWidth and nHeight ints.
	 */
	public static native int VPOnNdkSurfaceChanged(long nVPAndroidCoreHandle, int nWidth, int nHeight);
	public static native int VPOnNdkDrawFrame(long nVPAndroidCoreHandle);
}
