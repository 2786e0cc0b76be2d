/*
 * Receives Firebase token refreshes, stores the new token through SharedPreferencesUtil and, when
 * auto-login is enabled, broadcasts IntentUtil.ACTION_UPDATE_PUSH to ask for the push registration
 * to be updated.
 */
package com.google;

import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.tech.util.LogUtil;
import com.util.IntentUtil;
import com.util.SharedPreferencesUtil;

public class FcmService extends FirebaseInstanceIdService {
    // FirebaseInstanceIdService 針對 FCM 所註冊的 Token，會透過 onTokenRefresh()
    // 方法進行相關資料的處理，並定期檢查是否有有效的 Token。

    // 透過 onTokenRefresh() 方法取得 Token
    @Override
    public void onTokenRefresh() {
        String strToken = FirebaseInstanceId.getInstance().getToken();
        sendRegistrationToServer(strToken);
    }

    // 將取得的 Token (strToken)，透過 sendRegistrationToServer() 方法進行更新
    private void sendRegistrationToServer(String strToken){
        LogUtil.e("Fcm strToken = " + strToken);

        // The token is saved before the login check, so it is kept even when no broadcast follows;
        // unlike FcmPush.getToken, a null token is passed on unchanged.
        SharedPreferencesUtil.savePushToken(strToken);

        // 当前有登录成功的情况下会去直接更新Push的Token信息
        if (SharedPreferencesUtil.isAutoLogin()) {
            Intent intent = new Intent();
            intent.setAction(IntentUtil.ACTION_UPDATE_PUSH);
            // 发送广播去更新
            sendBroadcast(intent);
        }
    }
}
