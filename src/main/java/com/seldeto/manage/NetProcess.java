/*
 * Brings networking up and down in two parts: a control manager from CtrlManage handled on the
 * calling thread, and the NetManageAll peer layer handled on background threads. setup initialises
 * the SDK, loads saved login settings and logs in, then starts P2pInfoThread, which opens the peer
 * handle, sets the server address, starts it and adds each stored device of the logged-in user.
 * destroy closes the control handle and starts P2pDestroyThread, which removes devices, closes the
 * peer handle and uninitialises the SDK last.
 */
package com.seldeto.manage;

import android.content.Context;

import com.MaApplication;
import com.database.MaDataBase;
import com.seldeto.api.NetCore;
import com.tech.struct.StructNetInfo;
import com.tech.struct.StructP2pDevInfo;
import com.tech.util.LogUtil;
import com.util.SharedPreferencesUtil;

import java.util.List;

/** 网络模块的建立与销毁 */
public class NetProcess {

    /** 建立 */
    public static void setup( Context context ) {
        LogUtil.e( "setup()" );
        
        // Runs before any handle is opened here or on the P2P thread.
        NetCore.NCSdkInit();
        
        // set client net info
        String ip = SharedPreferencesUtil.getLoginIp();
        int port = SharedPreferencesUtil.getLoginPort();
        String userName = SharedPreferencesUtil.getLoginUserId();
        String password = SharedPreferencesUtil.getLoginUserPwd();

        StructNetInfo stNetInfo = new StructNetInfo();
        stNetInfo.setDomain( ip );
        stNetInfo.setPort( port );
        stNetInfo.setId( userName );
        stNetInfo.setPsw( password );
        CtrlManage.getSingleton().setNetInfo( stNetInfo );

        // client login
        CtrlManage.getSingleton().login( stNetInfo.getId(), stNetInfo.getPsw() );

        // client register to p2p
        new P2pInfoThread().start();

        LogUtil.e( "setup() finish!" );
    }
    
    


    /** 销毁 */
    public static void destroy( Context context ) {

        LogUtil.e( "destroy()" );
        long s64CtrlManage = CtrlManage.getSingleton().getManage();
        if ( 0 != s64CtrlManage ) {
            // The handle is reset before stopping and closing, so getManage returns 0 while
            // teardown runs.
            CtrlManage.getSingleton().resetManage();
            NetCore.CMStopRun( s64CtrlManage );
            NetCore.CMCloseHandle( s64CtrlManage );
        }

        // P2P teardown runs on its own thread, and this method does not wait for it. The thread
        // uninitialises the SDK once the P2P handle is closed.
        new P2pDestroyThread().start();
        LogUtil.e( "destroy() finish!" );
    }

    /** P2P连接的相关信息 */
    static class P2pInfoThread extends Thread {
        public void run() {
            MaDataBase db = new MaDataBase( MaApplication.getContext() );
            List <StructP2pDevInfo> listDevInfo = db.fetchIpcListDataWithUser( SharedPreferencesUtil.getLoginUserId() );

            NetManageAll.getSingleton().init();
            NetManageAll.getSingleton().setP2pServerAddr( SharedPreferencesUtil.getLoginP2pAddr() );//获取p2p域名
            NetManageAll.getSingleton().startRun();

            // 添加设备到网络管理中心，登录到设备
            for ( int i = 0; i < listDevInfo.size(); i++ ) {
                // Fresh entries copy only DID and password and start offline; a successful Login
                // reply later marks them online.
                StructP2pDevInfo stP2pDevInfo = new StructP2pDevInfo();

                stP2pDevInfo.setDid( listDevInfo.get( i ).getDid() );
                stP2pDevInfo.setPsw( listDevInfo.get( i ).getPsw() );
                stP2pDevInfo.setRunFlag( StructP2pDevInfo.STA_OFFLINE );// 初始设为离线，登录成功后更新为0

                NetManageAll.getSingleton().addIpcInfo( stP2pDevInfo );
            }
        };
    }
    
    

    /** p2p断开连接 */
    static class P2pDestroyThread extends Thread {
        public void run() {
            NetManageAll.getSingleton().clearAllDeviceIpc();

            // The handle is saved, reset, then stopped and closed, so NetManageAll reports 0
            // during teardown.
            long s64NetAll = NetManageAll.getSingleton().getManageAll();
            if ( 0 != s64NetAll ) {
                NetManageAll.getSingleton().resetManageAll();
                NetCore.NAStopRun( s64NetAll );
                NetCore.NACloseHandle( s64NetAll );
            }
            NetCore.NCSdkUnInit();
        };
    }
}
