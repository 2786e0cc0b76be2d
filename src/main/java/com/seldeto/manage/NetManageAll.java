/*
 * Wraps one native network-manager handle from NetCore and keeps an in-memory list of peer devices
 * keyed by DID. init opens the handle; the guarded methods skip the native call while it is 0, and
 * destroy or resetManageAll set it back to 0. addIpcInfo feeds the list and sends logins through
 * addDevice and reqLogin. Replies come back through NACallBack, which reads a 32-byte DID header
 * and an XML body, updates list entries, answers keep-alives and posts a StructDocument to the
 * shared m_handler. Every request method that takes a Handler replaces m_handler, so replies go to
 * the most recent caller.
 */
package com.seldeto.manage;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.MaApplication;
import com.seldeto.api.NetCore;
import com.calneza.R;
import com.tech.io.ReverseDataInput;
import com.tech.struct.StructDocument;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructP2pDevInfo;
import com.tech.util.LogUtil;
import com.tech.xml.XmlDevice;
import com.util.IntentUtil;
import com.util.StreamUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.w3c.dom.Document;

/** 高级流程接口定义 */
public class NetManageAll {

    /**
     * Lazily created by getSingleton and shared by every caller in the process.
     */
    private static NetManageAll m_singleton = null;

    /**
     * Native handle returned by NAOpenHandle; 0 means no handle is held or it was reset.
     */
    private long m_s64NetManageBase = 0;

    private Handler m_handler;

    /**
     * Local port sent along with each DID in addDevice.
     */
    private int m_s32P2pLocalPort = 8800;
    /**
     * DID of the last device passed to addDevice; isConnected asks the native layer about this
     * device only.
     */
    private String m_strDid = "";
    /**
     * Last DevStatus parsed from a CurrentStatus or SetAlarmStatus reply; it persists across
     * callbacks, so a CurrentStatus reply without DevStatus reports the previous value again.
     */
    private int m_s32DevStatus;
    /**
     * Device entries, kept unique by DID through addIpcInfo; callbacks change the entries in place
     * rather than replacing them.
     */
    private List <StructP2pDevInfo> m_listP2pDevInfo = new ArrayList <StructP2pDevInfo>();

    // 构造函数，私有的，只允许自己创建自己的对象
    private NetManageAll() {

    }

    /**
     * The second null check under the class lock stops two first callers from each building an
     * instance.
     */
    public static NetManageAll getSingleton() {
        if ( null == m_singleton ) {
            synchronized ( NetManageAll.class ) {
                if ( null == m_singleton ) {
                    m_singleton = new NetManageAll();
                }
            }
        }
        return m_singleton;
    }

    /** 注册消息回调 */
    public void registerHandler( Handler handler ) {
        m_handler = handler;
    }

    /** 设置登录参数 */
    public void setNetInfo( StructNetInfo stNetInfo ) {
        // Serialises the info to bytes and hands over the array with its length; before init
        // nothing is sent, and a serialisation IOException is only printed.
        if ( 0 != m_s64NetManageBase ) {
            try {
                ByteArrayOutputStream bo = stNetInfo.getByteArrayOutputStream();
                byte byNetInfo[] = bo.toByteArray();
                NetCore.NASetNetInfo( m_s64NetManageBase, byNetInfo, bo.size() );
            } catch ( IOException e ) {
                e.printStackTrace();
            }
        }
    }


    /** 设置注册地址 */
    public void setP2pServerAddr( String strDomain ) {
        // Unlike most methods there is no handle check here, so before init a 0 handle is passed.
        NetCore.NASetServer( m_s64NetManageBase, strDomain );
    }

    /** 初始化*/
    public void init() {
        // Repeated calls keep the first handle; this object is registered for callbacks before
        // NAInit is called.
        if ( 0 == m_s64NetManageBase ) {
            m_s64NetManageBase = NetCore.NAOpenHandle( NetCore.NET_CORE_XML );
            NetCore.NASetCallBack( m_s64NetManageBase, this );
            NetCore.NAInit( m_s64NetManageBase );
        }
    }

    /** 开始运行*/
    public void startRun() {
        NetCore.NAStartRun( m_s64NetManageBase );
    }

    /** 是否开始运行*/
    public boolean isRunning() {
        if ( 0 != m_s64NetManageBase ) {
            return NetCore.NAIsRunning( m_s64NetManageBase );
        }
        return false;
    }

    /** 销毁*/
    public void destroy() {
        if ( 0 != m_s64NetManageBase ) {
            // The handle is zeroed even if it was already 0, so a second destroy does nothing.
            NetCore.NACloseHandle( m_s64NetManageBase );
        }
        m_s64NetManageBase = 0;
    }

    /** 清空句柄*/
    public void resetManageAll() {
        // Drops the handle without closing it; the caller becomes responsible for stopping and
        // closing the saved value.
        m_s64NetManageBase = 0;
    }

    /** 获取句柄*/
    public long getManageAll() {                    
        return m_s64NetManageBase;
    }

    /** 是否连接*/
    public boolean isConnected() {
        // Needs both a DID recorded by addDevice and an open handle; otherwise false without a
        // native call.
        if ( "" != m_strDid && 0 != m_s64NetManageBase ) {
            return NetCore.NAIsConnected( m_s64NetManageBase, m_strDid );
        }
        return false;
    }

    /** 获取设备ID*/
    public String getDid() {
        return m_strDid;
    }

    /** 添加设备*/
    public int addDevice( String strDid ) {
        // Builds the native device record from the DID and the local port.
        StructNetInfo stSetNetInfo = new StructNetInfo();
        stSetNetInfo.setDid( strDid );
        stSetNetInfo.setPort( m_s32P2pLocalPort );
        // The DID is recorded before sending, so it changes even when the handle is 0 or
        // serialisation fails and -1 is returned.
        m_strDid = strDid;
        try {
            ByteArrayOutputStream bo = stSetNetInfo.getByteArrayOutputStream();
            byte byNetInfo[] = bo.toByteArray();

            if ( 0 != m_s64NetManageBase ) {
                return NetCore.NAAddDev( m_s64NetManageBase, byNetInfo, bo.size() );
            }
        } catch ( IOException e ) {
            e.printStackTrace();
        }
        return -1;
    }
    
    /** 登录*/
    public void reqLogin( Handler handler, String strDid, String strUserName,
            String strPwd ) {
        // Replies to the login arrive through NACallBack and go to this handler.
        m_handler = handler; // 修改消息返回的handler，为指定模块使用

        HashMap <String, String> mapLabel = new HashMap <String, String>();
        // 设置用户名
        if ( null != strUserName ) {
            // Values are encoded as TYPE,byteLength|value with the length in bytes of the default
            // charset, e.g. user "admin" becomes "STR,5|admin".
            mapLabel.put( "UserId", "STR," + strUserName.getBytes().length + "|" + strUserName );
        }

        // 设置密码
        if ( null != strPwd ) {
            mapLabel.put( "UserPsw", "PWD," + strPwd.getBytes().length + "|" + strPwd );
        } else {
            // A null password is still sent, as an empty PWD field "PWD,0|".
            mapLabel.put( "UserPsw", "PWD," + "0|" );
        }
        // The label order comes from the LoginLabel string-array resource.
        byte[] byXmlData = XmlDevice.setSimpleParaNoPrefix( "Client", "Login", mapLabel, R.array.LoginLabel );

        if ( 0 != m_s64NetManageBase ) {
            NetCore.NAReqDeviceXmlLogin( m_s64NetManageBase, strDid, byXmlData, byXmlData.length );
        }
    }
    
    /** 请求获取信息*/
    public void reqDeviceXml( Handler handler, String strDid, byte[] xmlData ) {
        m_handler = handler; // 修改消息返回的handler，为指定模块使用
        if ( null != strDid ) {
            // Only the DID is checked, not the handle; xmlData must be non-null because its length
            // is read.
            NetCore.NAReqDeviceXml( m_s64NetManageBase, strDid, xmlData, xmlData.length );
        }
    }

    /** 请求设置参数*/
    public void reqSimpleSet( Handler handler, String strDid, String strLabel1, String strLabel2,  
            HashMap<String,String> mapLabel, int lableId ) {
        // Resolves the label names from a string-array resource id, then builds and sends the same
        // way as the array overload.
        String[] arrayLabel = MaApplication.getContext().getResources().getStringArray( lableId );

        byte[] xmlData = XmlDevice.setSimpleParaNoPrefix( strLabel1, strLabel2, mapLabel,
                arrayLabel );
        reqDeviceXml( handler, strDid, xmlData );
    }

    /** 请求设置参数*/
    public void reqSimpleSet( Handler handler, String strDid, String strLabel1, String strLabel2,  
            HashMap<String,String> mapLabel, String[] arrayLabel ) {

        byte[] xmlData = XmlDevice.setSimpleParaNoPrefix( strLabel1, strLabel2, mapLabel,
                arrayLabel );
        reqDeviceXml( handler, strDid, xmlData );
    }

    /** 开始搜索信息*/
    public void startSearchInfo(Handler handler) {
        m_handler = handler; // 修改消息返回的handler，为指定模块使用
        if ( 0 != m_s64NetManageBase ) {
            // Runs one search; any results come back through NACallBack to this handler.
            NetCore.NASearchOnce( m_s64NetManageBase );
        }
    }


    /** 回调*/
    public void NACallBack( byte[] data ) {
        // Payload layout: a 32-byte GBK DID field followed by an XML document, or only the DID
        // field.
        LogUtil.d( "NACallBack data = " + data.length );

        ByteArrayInputStream bai = new ByteArrayInputStream( data );
        DataInputStream dis = new DataInputStream( bai );
        // The XML parse below reads from the same ByteArrayInputStream, so it starts after the DID
        // field has been consumed.
        ReverseDataInput rdi = new ReverseDataInput( dis );

        try {
            String strDid = StreamUtil.readStringGbk( rdi, 32 );

            Message msg = new Message();

            // 如果是公有云请求的，先验证连接成功
            if ( strDid.equals( "0000-000000-00000" ) ) {

                // 返回连接是否成功的结果
                // 说明：连接验证成功/失败，都会有一个32Bytes的返回，DID一般返回的是空字符 串”0000-000000-00000”，
                // 我们需要判断长度为32的时候，返回连接成功、连接失败， 失败（服务器没开始、域名错误、服务器没启用局域网等）都应该有错误码提示抛出，
                // 否则用户自己进行判断是否连接成功;
                if ( data.length == 32 ) {
                    // A header-only payload reports the connection check with message code 12285
                    // and no object.
                    msg.what = 12285;

                    if ( null != m_handler ) {
                        m_handler.sendMessage( msg );
                    }
                } else if ( data.length > 32 ) {
                    Document document = XmlDevice.parseInStreamToDoc( bai );
                    String sLabel[] = XmlDevice.getXmlLabel( document );
                    if ( null == sLabel ) {
                        return;
                    }

                    // With at least three labels the last label is the deepest non-null of the
                    // first three, e.g. Root/Client/Login gives "Login" and Root/Client/null gives
                    // "Client".
                    if ( sLabel.length >= 3 ) {
                        // create struct document data, include document data
                        StructDocument stXmlData = new StructDocument();
                        stXmlData.setDocument( document );
                        if ( null != sLabel[2] ) {
                            stXmlData.setLastLabel( sLabel[2] );
                        } else {
                            if ( null != sLabel[1] ) {
                                stXmlData.setLastLabel( sLabel[1] );
                            } else if ( null != sLabel[0] ) {
                                stXmlData.setLastLabel( sLabel[0] );
                            }
                        }

                        msg.what = 4660;
                        msg.obj = stXmlData;

                        if ( null != m_handler ) {
                            m_handler.sendMessage( msg );
                        }
                    }
                }
            } else {
                // Any other DID is a device message; the branches below are tested in order and
                // the first match wins.
                Document document = XmlDevice.parseInStreamToDoc( bai );
                String sLabel[] = XmlDevice.getXmlLabel( document );
                if ( null == sLabel ) {
                    return;
                }

                if ( null != sLabel[0] && sLabel[0].equals( "Alive" ) ) {
                    // A device keep-alive is answered with a root request to the same DID.
                    byte[] byXmlData = XmlDevice.root();
                    if ( 0 != m_s64NetManageBase ) {
                        NetCore.NAReqDeviceXml( m_s64NetManageBase, strDid, byXmlData,
                                byXmlData.length );
                    }
                    LogUtil.i( "Req a alive to server" );
                }
                // 设备登陆服务器成功，不做处理
                else if ( null != sLabel[0] && sLabel[0].equals( "NmxOnline" ) ) {

                }
                // 设备掉线通知
                else if ( null != sLabel[0] && sLabel[0].equals( "NmxOffline" ) ) {

                    // Only the stored run flag changes; no handler message is sent.
                    updateDevOnlineStatus( strDid, StructP2pDevInfo.STA_OFFLINE );
                } else if ( null != sLabel[0] && sLabel[0].equals( "Root" ) && null == sLabel[1] ) {
                    // Root with no second label is only logged.
                    LogUtil.i( "Recv a alive from server" );
                }
                // 设备推送警报
                else if ( null != sLabel[1] && sLabel[1].equals( "Alarm" ) && null != sLabel[2]
                        && sLabel[2].equals( "Info" ) ) {
                    StructDocument stXmlData = new StructDocument();
                    stXmlData.setDocument( document );
                } else if ( sLabel.length >= 3 ) {
                    // create struct document data, include document data
                    StructDocument stXmlData = new StructDocument();
                    stXmlData.setDocument( document );
                    if ( null != sLabel[2] ) {
                        stXmlData.setLastLabel( sLabel[2] );

                        // A Login reply turns on native keep-alive, then updates the device entry;
                        // it still ends in the generic message below.
                        if ( null != sLabel[2] && sLabel[2].equals( "Login" ) ) {

                            if ( 0 != m_s64NetManageBase ) {
                                NetCore.NAKeepAlive( m_s64NetManageBase, strDid, true );
                            }

                            getDevLoginXmlData( XmlDevice.parseThird( stXmlData.getDocument() ),
                                    strDid );

                        } else if ( null != sLabel[2] && sLabel[2].equals( "CurrentStatus" ) ) {
                            // An unparsable DevStatus leaves the previous value, and
                            // updateDevStatus posts its own message, so the handler receives two
                            // messages for this reply.
                            HashMap <String, String> mapLabel = XmlDevice.parseThird( stXmlData
                                    .getDocument() );

                            if ( mapLabel.containsKey( "DevStatus" ) ) {
                                String value = XmlDevice.getLabelResult( mapLabel.get( "DevStatus" ) );
                                try {
                                    m_s32DevStatus = Integer.parseInt( value );
                                } catch ( Exception e ) {

                                }
                            }
                            updateDevStatus( strDid, m_s32DevStatus );
                        } else if ( null != sLabel[2] && sLabel[2].equals( "SetAlarmStatus" ) ) {
                            HashMap <String, String> mapLabel = XmlDevice.parseThird( stXmlData
                                    .getDocument() );

                            // The status is applied only when Err is "00"; a non-numeric DevStatus
                            // throws to the outer catch and skips the generic message.
                            if ( null != XmlDevice.getLabelResult( mapLabel.get( "Err" ) )
                                    && XmlDevice.getLabelResult( mapLabel.get( "Err" ) ).equals(
                                            "00" ) ) {
                                if ( mapLabel.containsKey( "DevStatus" ) ) {
                                    String value = XmlDevice.getLabelResult( mapLabel
                                            .get( "DevStatus" ) );
                                    m_s32DevStatus = Integer.parseInt( value );
                                    updateDevStatus( strDid, m_s32DevStatus );
                                }
                            }
                        }
                    } else {
                        // Fewer than three non-null labels: the last label falls back to index 1,
                        // then 0.
                        if ( null != sLabel[1] ) {
                            stXmlData.setLastLabel( sLabel[1] );
                        } else if ( null != sLabel[0] ) {
                            stXmlData.setLastLabel( sLabel[0] );
                        }
                    }
                    // Each path through the three-label case reaches here, posting code 4660 with
                    // the document and its last label.
                    msg.what = 4660;
                    msg.obj = stXmlData;

                    if ( null != m_handler ) {
                        m_handler.sendMessage( msg );
                    }
                }
            }
        } catch ( IOException e ) {
            e.printStackTrace();
        } catch ( Exception e ) {
            // Parse errors and other runtime failures are logged without detail, and the callback
            // returns normally.
            LogUtil.e( "NACallBack Exception:" );
        }
        LogUtil.d( "NACallBack finish" );
    }

    /** 获取设备信息（按列表位置）*/
    public StructP2pDevInfo getIpcInfo( int position ) {

        // Positions at or past the end give null.
        if ( position < m_listP2pDevInfo.size() ) {
            return m_listP2pDevInfo.get( position );
        }
        return null;
    }

    /** 获取设备信息列表*/
    public List <StructP2pDevInfo> getIpcInfoList() {
        return m_listP2pDevInfo;
    }

    /** 获取设备列表的位置（按某一Did的设备）*/
    public int getIpcPosition( String strDid ) {

        // Linear search; a null DID on either side never matches, and -1 means not found.
        for ( int i = 0; i < m_listP2pDevInfo.size(); i++ ) {
            StructP2pDevInfo ipcInfo = m_listP2pDevInfo.get( i );
            if ( null != ipcInfo.getDid() && null != strDid && strDid.equals( ipcInfo.getDid() ) ) {
                return i;
            }
        }
        return -1;
    }

    /** 获取指定did的设备信息*/
    public synchronized StructP2pDevInfo getIpcInfo( String Did ) {

        // Null or empty DIDs are rejected before the search.
        if ( Did == null || Did.equals("")) {
            return null;
        }
        for ( int i = 0; i < m_listP2pDevInfo.size(); i++ ) {
            StructP2pDevInfo ipcInfo = m_listP2pDevInfo.get( i );
            if ( null != ipcInfo.getDid() && Did.equals( ipcInfo.getDid() ) ) {
                return ipcInfo;
            }
        }
        return null;
    }

    /** 添加设备信息*/
    public void addIpcInfo( StructP2pDevInfo stP2pDevInfo ) {

        String Did = stP2pDevInfo.getDid();

        // Entries with an empty DID are ignored, and for duplicate DIDs the entry already in the
        // list is kept.
        if ( ! TextUtils.isEmpty( Did ) ) {

            boolean isNeedAdd = true;

            for ( int i = 0; i < m_listP2pDevInfo.size(); i++ ) {

                StructP2pDevInfo stInfo = m_listP2pDevInfo.get( i );
                if ( stInfo.getDid().equals( Did ) ) {
                    isNeedAdd = false;
                }
            }

            if ( isNeedAdd ) {
                m_listP2pDevInfo.add( stP2pDevInfo );
                //如果最后一段是KNLG的是局域网设备，不需要添加到p2p服务器
                String [] strDidParts = Did.split( "-" );
                // Splitting on "-", e.g. "X-Y-KNLG" has three parts ending in KNLG and gets no
                // login, while "X-Y-Z" or a DID with other part counts does.
                if(strDidParts.length!=3 || !("KNLG".equals(strDidParts[2])) ){
                    // The login reply goes to whichever handler is currently registered.
                    reqSingleDevLogin( stP2pDevInfo );//只发送P2P设备的登录请求
                } 
            }
        }
    }

    public void deleteOneIpcInfo( String did ) {

        // Every entry whose DID matches is removed from the native layer and the list.
        for ( int i = 0; i < m_listP2pDevInfo.size(); i++ ) {

            StructP2pDevInfo stInfo = m_listP2pDevInfo.get( i );
            if ( null != stInfo && null != stInfo.getDid() && stInfo.getDid().equals( did ) ) {
                if ( 0 != m_s64NetManageBase ) {
                    NetCore.NADelDev( m_s64NetManageBase, stInfo.getDid() );
                }
                m_listP2pDevInfo.remove( i );
            }
        }
    }

    /**
     * Each device is removed from the native layer before the whole list is cleared.
     */
    public void clearAllDeviceIpc() {

        if ( null != m_listP2pDevInfo ) {
            for ( int i = 0; i < m_listP2pDevInfo.size(); i++ ) {

                StructP2pDevInfo stInfo = m_listP2pDevInfo.get( i );
                if ( null != stInfo && null != stInfo.getDid() ) {
                    if ( 0 != m_s64NetManageBase ) {
                        NetCore.NADelDev( m_s64NetManageBase, stInfo.getDid() );
                    }
                }
            }

            m_listP2pDevInfo.clear();
        }

    }
    /** 请求单个设备登录*/
    private void reqSingleDevLogin( StructP2pDevInfo stP2pDevInfo ) {
        // addDevice first registers the DID with the native layer and makes it the current DID,
        // then the login is sent with the fixed user "admin" and the stored password.
        addDevice( stP2pDevInfo.getDid() ); 
        String userName = "admin";
        String password = stP2pDevInfo.getPsw();
        reqLogin( m_handler, stP2pDevInfo.getDid(), userName, password );
    }

    /** 处理设备登录请求*/
    private void getDevLoginXmlData( HashMap <String, String> mapLabel, String strDid ) {

        String value;
        int s32DevStatus = 0;
        int s32DevType = 0;
        int s32Version = 0;
        int s32VideoCh = 0;
        int s32VideoStatus = 0;
        String strDevName = null;
        int s32UserNo = 0;

        // Fields are read only when Err is "00"; only Version is guarded, so another non-numeric
        // field throws back to NACallBack and no entry is updated.
        if ( XmlDevice.getLabelResult( mapLabel.get( "Err" ) ).equals( "00" ) ) {
            // get s32DevStatus
            if ( mapLabel.containsKey( "DevStatus" ) ) {
                value = XmlDevice.getLabelResult( mapLabel.get( "DevStatus" ) );
                s32DevStatus = Integer.parseInt( value );
            }
            // get s32DevType
            if ( mapLabel.containsKey( "DevType" ) ) {
                value = XmlDevice.getLabelResult( mapLabel.get( "DevType" ) );
                s32DevType = Integer.parseInt( value );
            }
            // get s32Version
            if ( mapLabel.containsKey( "Version" ) ) {
                try {
                    value = XmlDevice.getLabelResult( mapLabel.get( "Version" ) );
                    s32Version = Integer.parseInt( value );
                } catch ( Exception e ) {

                }
            }
            // get s32VideoCh
            if ( mapLabel.containsKey( "Ch" ) ) {
                value = XmlDevice.getLabelResult( mapLabel.get( "Ch" ) );
                s32VideoCh = Integer.parseInt( value );
            }

            // get s32VideoStatus
            if ( mapLabel.containsKey( "VideoStatus" ) ) {
                value = XmlDevice.getLabelResult( mapLabel.get( "VideoStatus" ) );
                s32VideoStatus = Integer.parseInt( value );
            }
            // get strDevName
            if ( mapLabel.containsKey( "DevName" ) && null != mapLabel.get( "DevName" ) ) {
                value = mapLabel.get( "DevName" );
                strDevName = XmlDevice.getStrResult( value );
            }
            // get s32UserNo
            if ( mapLabel.containsKey( "UserNo" ) && null != mapLabel.get( "UserNo" ) ) {
                value = mapLabel.get( "UserNo" );
                s32UserNo = XmlDevice.getS32Value( value );
            }

            // The entry is changed in place, marked online and written back at the same index,
            // then an online broadcast is sent.
            int s32Position = getIpcPosition( strDid );// 先更新
            if ( -1 != s32Position ) {
                StructP2pDevInfo stP2pDevInfo = getIpcInfo( s32Position );
                if ( null != stP2pDevInfo ) {
                    LogUtil.d( "processDevLogin() stP2pDevInfo" );

                    stP2pDevInfo.setDevStatus( s32DevStatus );
                    stP2pDevInfo.setDevType( s32DevType );
                    stP2pDevInfo.setVersion( s32Version );
                    stP2pDevInfo.setVideoCh( s32VideoCh );
                    stP2pDevInfo.setVideoStatus( s32VideoStatus );
                    stP2pDevInfo.setRunFlag( StructP2pDevInfo.STA_ONLINE );// 在线状态
                    stP2pDevInfo.setName( strDevName );
                    stP2pDevInfo.setDevNum( s32UserNo );
                    m_listP2pDevInfo.set( s32Position, stP2pDevInfo );

                    sendBroadcastOnline( strDid );
                }
            }
        }
    }

    /**
     * Applies only to a DID in the list, then posts code 4660 carrying a StructDocument whose last
     * label is "CurrentStatus" and which holds no document.
     */
    public void updateDevStatus( String strDid, int s32DevStatus ) {
        StructP2pDevInfo stDevInfo = getIpcInfo( strDid );
        if ( null != stDevInfo ) {
            stDevInfo.setDevStatus( s32DevStatus );

            Message msg = new Message();
            // create struct document data, include document data
            StructDocument stXmlData = new StructDocument();
            stXmlData.setLastLabel( "CurrentStatus" );
            msg.what = 4660;
            msg.obj = stXmlData;

            if ( null != m_handler ) {
                m_handler.sendMessage( msg );
            }
        }
    }

    // P2P设备发送过来的上线下线广播信息，RunFlag=0 或1，表示在线或不在线
    private void updateDevOnlineStatus( String strDid, int s32RunFlag ) {

        // Unknown DIDs are ignored.
        StructP2pDevInfo stDevInfo = getIpcInfo( strDid );
        if ( null != stDevInfo ) {
            stDevInfo.setRunFlag( s32RunFlag );
        }
    }
    // 给UI界面发送设备在线状态的广播。
    private void sendBroadcastOnline( String strDid ) {
        // Sent through the application context with the DID as the "Did" extra.
        Intent intent = new Intent( IntentUtil.ACTION_DEVICE_ONLINE );
        intent.putExtra( "Did", strDid );
        Context context = MaApplication.getContext();
        context.sendBroadcast( intent );// 是给所有观察者发信息。
    }

}
