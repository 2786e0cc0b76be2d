/*
 * Keeps one NetCore control-channel handle for the whole app, sends XML requests over it, and
 * passes XML replies that arrive through XPCallBack to Android Handlers. setNetInfo must be called
 * first to open and start the handle. Until then, every request method passes 0 as the handle.
 * Most request methods first replace m_handler with the caller's handler, so each reply goes to
 * whichever screen sent the latest request. Successful IpcAdd, IpcEdit and IpcDel replies also
 * update the local database. IpcAdd and IpcDel also update the NetManageAll list, and Alarm and
 * successful IpcDel replies are copied to the alarm handler.
 */
package com.seldeto.manage;

import android.os.Handler;
import android.os.Message;

import com.MaApplication;
import com.database.MaDataBase;
import com.seldeto.api.NetCore;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructP2pDevInfo;
import com.tech.struct.StructSettingWirelessAutoCode;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.tech.xml.XmlServer;
import com.util.SharedPreferencesUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.w3c.dom.Document;

public class CtrlManage {
	/**
	 * Handle from CMOpenHandle; 0 means none is open. setNetInfo opens a handle only while this is
	 * 0; finalClose and resetManage set it back to 0.
	 */
	private long m_s64CtrlManage = 0;	// 控制通道
	private static CtrlManage m_singleton;	// 单例
	/**
	 * Gets every parsed reply (what 41222) and local status messages (what 4660); overwritten by
	 * registerHandler, by login with a handler, and by most req methods.
	 */
	private Handler m_handler;
	/**
	 * Set only through setAlarmHandler; receives Alarm replies and successful IpcDel replies.
	 */
	private Handler m_handlerAlarm;
	private int m_s32PackNum = 0;		// 包号

	/**
	 * Written only by setDevStatus and read back by getDevStatus.
	 */
	private int m_s32DevStatus;		// 设备的状态
	
	private String m_strP2pCodeHead = "FOUS";
	/**
	 * Stays null until setHostId is called.
	 */
	private String m_strHostId = null;
    private CtrlManage() {
    }    
    
    /**
     * Increments before returning, so values run 1 to 9999: after 9999 the counter becomes 10000,
     * which is above the limit, so 1 is returned.
     */
    public int getPackNum(){
    	++m_s32PackNum;
    	if (m_s32PackNum > 9999){
    		m_s32PackNum = 1;
    	}
        return m_s32PackNum;
    }
    
    /**
     * The second null check inside the lock stops two threads that both passed the first check
     * from creating two instances.
     */
    public static CtrlManage getSingleton() {
        if(m_singleton == null) {
            synchronized(CtrlManage.class){
                if(m_singleton == null) {
                	m_singleton = new CtrlManage();
                }
            }
        }
        return m_singleton;
    }

 // 注册该接口
    public void registerHandler(Handler handler){
    	m_handler = handler;
    }
    
	// 设置控制通道连接信息并运行
    public void setNetInfo(StructNetInfo stNetInfo) 
	{
		// While a handle is open, a later call ignores stNetInfo entirely; to apply new connection
		// info, call finalClose first.
		if(m_s64CtrlManage == 0)
		{
			m_s64CtrlManage = NetCore.CMOpenHandle();
			// 注册消息回调函数及其参数
			NetCore.CMSetCallBack(m_s64CtrlManage, this);
			// 设置连接信息
			try {
				// If serialization throws, the stack trace is printed and CMStartRun below still
				// runs without any connection info set.
				ByteArrayOutputStream outputStream = stNetInfo.getByteArrayOutputStream();
				NetCore.CMSetNetInfo(m_s64CtrlManage, outputStream.toByteArray(), outputStream.size());
			} catch (IOException e) {
				e.printStackTrace();
			}
			
			// 启动注册线程
			NetCore.CMStartRun(m_s64CtrlManage);
		}
	}
    
	/**
	 * Registered in setNetInfo through CMSetCallBack(this) as the receiver of reply XML. Any
	 * exception is caught here, so a malformed reply is logged and dropped rather than thrown back
	 * to the caller.
	 */
	public void XPCallBack(byte[] data) {
		try {
		
			// 回调内容可能包含密码，只记录长度
			LogUtil.d("XPCallBack data length: " + data.length);
			
			Document doc = XmlDevice.parseInStreamToDoc(new ByteArrayInputStream(data));
			if(doc == null)
			{
				LogUtil.d("Document is null");
				return;
			}
		
			String ArrayLabels[] = XmlDevice.getXmlLabel(doc);
			// Replies with fewer than three labels are dropped before any handler sees them.
			if(ArrayLabels == null || ArrayLabels.length < 3)
			{
				LogUtil.d("ArrayLabels is null or ArrayLabels.length < 3 !");
				return;
			}
				
			Message msg = new Message();
			StructDocument stDocument = new StructDocument();
			stDocument.setDocument(doc);				// 设置文档
			stDocument.setArrayLabels(ArrayLabels);		// 设置标签数组
			
			// The last label names the reply type, for example "IpcDel", and selects the branch
			// below.
			String strLastLabel = ArrayLabels[ArrayLabels.length - 1];
			stDocument.setLastLabel(strLastLabel);		// 设置结束标签特征
			
			msg.obj = stDocument;
			msg.what = 41222;
			
			// With no handler registered the method returns here. Keep-alive, database updates and
			// alarm forwarding for this reply are then all skipped.
			if(m_handler == null)
			{
				LogUtil.d("m_handler is null or stDocument is null");
				return;
			}
			
			// The UI handler is sent the message before the database and list side effects below
			// run.
			m_handler.sendMessage(msg);
			
			// 心跳信息
			if(strLastLabel.equals("Client") && XmlDevice.parseReqIsSuccess(doc))
			{// 心跳开启成功才继续发心跳！
				// Keep-alive is switched on only when the Client reply reports success.
				NetCore.CMKeepAlive(m_s64CtrlManage, true);
			} else if(strLastLabel.equals("IpcDel") && XmlDevice.parseReqIsSuccess(doc)){
				HashMap<String, String> mapDid = XmlDevice.parseThird(doc);
				String strDid = XmlDevice.getStrResult(mapDid.get("Did"));
				
				// The device is removed from the database under the logged-in user first, then
				// from the NetManageAll list.
				MaDataBase db = new MaDataBase(MaApplication.getContext());
				String userId = SharedPreferencesUtil.getLoginUserId();
				db.deleteOneIpcData(userId, strDid);
				
				NetManageAll.getSingleton().deleteOneIpcInfo(strDid);
				
				if(m_handlerAlarm != null){
					Message msgAlarm = new Message();
					msgAlarm.what = 41222;
					// The same StructDocument instance is shared by both handlers' messages.
					msgAlarm.obj = stDocument;
					m_handlerAlarm.sendMessage(msgAlarm);
				}
			} else if(strLastLabel.equals("IpcEdit") && XmlDevice.parseReqIsSuccess(doc)){
				// Unlike IpcAdd, an edit updates only the database, not the NetManageAll list.
				HashMap<String, String> mapInfo = XmlDevice.parseThird(doc);
				StructP2pDevInfo stDevInfo = new StructP2pDevInfo();
				stDevInfo.setDid(XmlDevice.getStrResult(mapInfo.get("Did")));
		         stDevInfo.setUserId(XmlDevice.getStrResult(mapInfo.get("UserId")));
		         stDevInfo.setPsw(XmlDevice.getStrResult(mapInfo.get("UserPsw")));
		         stDevInfo.setZone(XmlDevice.getStrResult(mapInfo.get("Zone")));
		         stDevInfo.setEnable(XmlDevice.getStrResult(mapInfo.get("Enable")));
		         // 编辑IPC成功后，更新设备列表信息
		         MaDataBase db = new MaDataBase(MaApplication.getContext());
					String userId = SharedPreferencesUtil.getLoginUserId();
		         db.updateOneIpcData(userId, stDevInfo);
			} else if(strLastLabel.equals("IpcAdd") && XmlDevice.parseReqIsSuccess(doc)){
				HashMap<String, String> mapInfo = XmlDevice.parseThird(doc);
				StructP2pDevInfo stDevInfo = new StructP2pDevInfo();
				stDevInfo.setDid(XmlDevice.getStrResult(mapInfo.get("Did")));
		         stDevInfo.setUserId(XmlDevice.getStrResult(mapInfo.get("UserId")));
		         stDevInfo.setPsw(XmlDevice.getStrResult(mapInfo.get("UserPsw")));
		         stDevInfo.setZone(XmlDevice.getStrResult(mapInfo.get("Zone")));
		         stDevInfo.setEnable(XmlDevice.getStrResult(mapInfo.get("Enable")));
		         // A newly added device starts as offline until a later status change.
		         stDevInfo.setRunFlag(StructP2pDevInfo.STA_OFFLINE);
		         // 添加IPC成功后，更新设备列表信息
		         NetManageAll.getSingleton().addIpcInfo(stDevInfo);
		         MaDataBase db = new MaDataBase(MaApplication.getContext());
					String userId = SharedPreferencesUtil.getLoginUserId();
		         db.updateOneIpcData(userId, stDevInfo);
			} else if(strLastLabel.equals("Alarm")) {
				if(m_handlerAlarm != null){
					Message msgAlarm = new Message();
					msgAlarm.what = 41222;
					msgAlarm.obj = stDocument;
					m_handlerAlarm.sendMessage(msgAlarm);
				} else {
					LogUtil.d("m_handlerAlarm is null !");
				}
			}
			
			LogUtil.d("XPCallback() finish");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    	// 发送登陆XML
	public void login(Handler handler, String strDid, String strPsw){
		m_handler = handler;
		byte[] login = XmlServer.login(strDid, strPsw);
		// Sends on the current handle, which is 0 if setNetInfo has not run.
		NetCore.CMReqXmlLogin(m_s64CtrlManage, login, login.length);
	}
    // 发送登陆XML
	public void login(String strDid, String strPsw){
		byte[] login = XmlServer.login(strDid, strPsw);
		NetCore.CMReqXmlLogin(m_s64CtrlManage, login, login.length);
	}
    
	// 设置设备连接状态（本地创建）
    public void setDevStatus(int s32DevStatus){
   		// Only the last label is set, with no document or label array, so handlers receiving what
   		// 4660 must read just getLastLabel.
   		StructDocument stDocument = new StructDocument();
   		stDocument.setLastLabel("CurrentStatus");
   		m_s32DevStatus = s32DevStatus;
   		Message msg = new Message();
   		// 4660 differs from the 41222 used for server replies, so handlers can tell a local status
   		// change from a server reply.
   		msg.what =  4660;
   		msg.obj = stDocument;
   		if(m_handler != null){
   			m_handler.sendMessage(msg);
   		}
   }
    
   // 获取设备连接状态
    public int getDevStatus(){
       return m_s32DevStatus;
   }
   
   public String getHostId(){
	   return m_strHostId;
   }
   
   public String getP2pCodeHead(){
	   return m_strP2pCodeHead;
   }
   
   // 保存HostId（本地）
   public void setHostId(String strHostId){
	   m_strHostId = strHostId;
   }
   
   public long getManage(){
	   return m_s64CtrlManage;
   }
   
   /**
    * Clears the handle without CMCloseHandle; a following setNetInfo then opens a new handle.
    */
   public void resetManage(){
	   m_s64CtrlManage = 0;
   }
   
   
    
	// 停止运行
   public void stopRun() 
	{
       LogUtil.i("stopRun");
       // Only stopRun and finalClose check for a 0 handle; startRun and isRunning pass it through
       // as is.
       if (m_s64CtrlManage != 0) {
           NetCore.CMStopRun(m_s64CtrlManage);
       }
	}
	
	// 启动运行
	public void startRun()
	{
		NetCore.CMStartRun(m_s64CtrlManage);
	}
	
	// 是否运行
	public boolean isRunning()
	{
		return NetCore.CMIsRunning(m_s64CtrlManage);
	}
	
	// 最终关闭
	public void finalClose()
	{
		if(m_s64CtrlManage != 0)
		{
			NetCore.CMCloseHandle(m_s64CtrlManage);
		}
		// Resetting to 0 lets setNetInfo open a fresh handle later.
		m_s64CtrlManage = 0;		// 控制通道赋0
	}
    
    public void reqP2PServer(Handler handler){
    	m_handler = handler;
    	byte[] getXml = XmlDevice.getP2PServer();
    	NetCore.CMReqXml(m_s64CtrlManage, getXml, getXml.length);
    }
       
	public void syncToken() {
		LogUtil.d("syncToken");
		// Unlike the req methods, this keeps the current m_handler, so the token reply reaches
		// whoever registered last.
		byte[] getXml = XmlDevice.getTokenServer();
		NetCore.CMReqXml(m_s64CtrlManage, getXml, getXml.length);
	}
	
	// 发送设置旁路
	public void reqSettingByway(Handler handler ,int s32Position,String strEnable)
	{
		m_handler = handler;
		byte[] setXml = XmlDevice.setByway(s32Position, strEnable);
		NetCore.CMReqXml(m_s64CtrlManage, setXml, setXml.length);
	}
	
	/**
	 * Sends caller-built XML bytes unchanged.
	 */
	public void reqSimpleSet(Handler handler,byte[] setXml){
		m_handler = handler;
		NetCore.CMReqXml(m_s64CtrlManage, setXml, setXml.length);
	}
	
	public void reqSetWirelessByName(Handler handler, String cmd,int pos,String mid) {
		m_handler = handler;
		byte[] setXml = XmlDevice.SetWireless(cmd, pos, mid);
		NetCore.CMReqXml(m_s64CtrlManage, setXml, setXml.length);
	}
	
	// 无线学码
	public void reqWirelessStudy(Handler handler) {
		m_handler = handler;
		byte[] getWireless = XmlDevice.getWirelessStudy();
		NetCore.CMReqXml(m_s64CtrlManage, getWireless, getWireless.length);
	}
	
	// WirelessAlarm
	public void reqWirelessAlarmStudy(Handler handler) {
		m_handler = handler;
		byte[] getWireless = XmlDevice.getWirelessAlarmStudy();
		NetCore.CMReqXml(m_s64CtrlManage, getWireless, getWireless.length);
	}
	
	// FSK无线学码
	public void reqFskWirelessStudy(Handler handler,boolean bStartStudy){
		m_handler = handler;
		byte[] setXml = XmlDevice.startFskWirelessStudy(bStartStudy);
		NetCore.CMReqXml(m_s64CtrlManage, setXml, setXml.length);
	}
	
	// 删除FSK无线设备
	public void deleteFskWirelessDev(Handler handler,int pos) {
		m_handler = handler;
		byte[] setXml = XmlDevice.deleteFskWirelessDev(pos);
		NetCore.CMReqXml(m_s64CtrlManage, setXml, setXml.length);
		
	}
	
	// 获取单个FSK设备的状态
	public void reqFskSingleDevStatus(Handler handler,int pos) {
		m_handler = handler;
		byte[] fskDev = XmlDevice.getFskSingleDevStatus(pos);
		NetCore.CMReqXml(m_s64CtrlManage, fskDev, fskDev.length);
	}
	
	// 保存无线学码设置
	public void reqWirelessSave(Handler handler,StructSettingWirelessAutoCode stAutoCode){
		m_handler = handler;
		byte[] setXml = XmlDevice.setWirelessSave(stAutoCode);
		NetCore.CMReqXml(m_s64CtrlManage, setXml, setXml.length);
	}
	
	public void reqGetSendby(Handler handler,String cid) {
		m_handler = handler;
		byte[] getXml = XmlDevice.getSendby(cid);
		NetCore.CMReqXml(m_s64CtrlManage, getXml, getXml.length);
	}
	
	public void reqReboot(Handler handler) {
		m_handler = handler;
		byte[] setXml = XmlDevice.reqRebootHost();
		NetCore.CMReqXml(m_s64CtrlManage, setXml, setXml.length);
	}
	
	public void reqSos(Handler handler) {
		m_handler = handler;
		byte[] setXml = XmlDevice.reqSos();
		NetCore.CMReqXml(m_s64CtrlManage, setXml, setXml.length);
	}
	
	public void reqScanWirelessSwitch(Handler handler) {
		m_handler = handler;
		byte[] setXml = XmlDevice.scanWirelessSwitch();
		NetCore.CMReqXml(m_s64CtrlManage, setXml, setXml.length);
	}
	
	public void setAlarmHandler(Handler handler){
		m_handlerAlarm = handler;
	}
	
	// 设置简单参数（按节点顺序）
	public void reqSimpleSet(Handler handler, String root, String child1, HashMap<String, String> setValue,String[] nodes) {
		m_handler = handler;
		// XmlDevice.setSimpleParaOrderly writes the values from setValue in the order given by
		// nodes.
		byte[] setXml = XmlDevice.setSimpleParaOrderly(root, child1, setValue, nodes);
		NetCore.CMReqXml(m_s64CtrlManage, setXml, setXml.length);
	}
	

	// 设置简单参数（按节点顺序）
	public void reqSimpleSet(Handler handler, String root, String child1, HashMap<String, String> setValue,int nodeId) {
		m_handler = handler;
		
		// The node order here is given by nodeId instead of a String array.
		byte[] setXml = XmlDevice.setSimpleParaOrderly(root, child1, setValue, nodeId);
		NetCore.CMReqXml(m_s64CtrlManage, setXml, setXml.length);
	}
	

	public void reqSimpleGetParam(Handler handler, String strRoot, String strChild1, int resId){
		m_handler = handler;
		
		// resId is passed straight to XmlDevice.reqSimpleGet, which builds the query.
		byte[] getXml = XmlDevice.reqSimpleGet(strRoot, strChild1, resId);
		NetCore.CMReqXml(m_s64CtrlManage, getXml, getXml.length);
	}
	
	// 发送简单查询命令
	public void reqSimpleGetParam(Handler handler, String strRoot, String strChild1, String[] nodes){
		m_handler = handler;
		
		byte[] getXml = XmlDevice.reqSimpleGet(strRoot, strChild1, nodes);
		NetCore.CMReqXml(m_s64CtrlManage, getXml, getXml.length);
	}
	
	
	public void reqListbyName(Handler handler, int s32Offset,String cmd) {
		m_handler = handler;
		byte[] getXml = XmlDevice.getList(s32Offset, cmd);
		NetCore.CMReqXml(m_s64CtrlManage, getXml, getXml.length);
	}
	
	// 标签取自资源数组
	public void reqListbyName(Handler handler, int s32Offset,String strSecondLabel,String strThirdLabel,int resHeadArray) {
		m_handler = handler;
		// resHeadArray is a string-array resource id, resolved through the application context
		// before the list request is built.
		String[] strHeadArray = MaApplication.getContext().getResources().getStringArray(resHeadArray);
		byte[] getXml = XmlDevice.getList(s32Offset, strSecondLabel,strThirdLabel,strHeadArray);
		NetCore.CMReqXml(m_s64CtrlManage, getXml, getXml.length);
	}
	
	// 标签由调用方传入
	public void reqListbyName(Handler handler, int s32Offset,String strSecondLabel,String strThirdLabel,String[] strHeadArray) {
		m_handler = handler;
		byte[] getXml = XmlDevice.getList(s32Offset, strSecondLabel,strThirdLabel,strHeadArray);
		NetCore.CMReqXml(m_s64CtrlManage, getXml, getXml.length);
	}



	// 注销登录
	public void reqUnLogin(Handler handler) {
		m_handler = handler;
		// No XML is built here; the request is issued through CMReqXmlUnLogin on the current
		// handle.
		NetCore.CMReqXmlUnLogin(m_s64CtrlManage);
	}

}
