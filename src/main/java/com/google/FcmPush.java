/*
 * Sets up Firebase by hand from the google-services.json asset and wraps instance-id token calls.
 * resolve reads the asset, createHashMap copies five fields into the shared static map, and init
 * turns that map into FirebaseOptions and registers the default FirebaseApp. refreshNewToken needs
 * that default app, so init must have succeeded first.
 */
package com.google;

import android.content.Context;

import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.iid.FirebaseInstanceId;
import com.tech.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.json.JSONObject;

public class FcmPush {
    public static Context context = null;
    private static String authorizedEntity; // 项目编号

    /**
     * Shared by every call and never cleared: a later resolve overwrites the same five keys, and a
     * failed parse can leave values from an earlier one.
     */
    private static HashMap<String, String> m_hashMap = new HashMap<String, String>();

    /**
     * Only the first "client" entry and its first "api_key" are read; a missing field throws
     * JSONException part way, after the keys before it are already stored.
     */
    private static void createHashMap(String json) throws Exception {
        JSONObject root = new JSONObject(json);
        JSONObject project_info = root.getJSONObject("project_info");
        JSONObject client = root.getJSONArray("client").getJSONObject(0);
        JSONObject api_key = client.getJSONArray("api_key").getJSONObject(0);

        m_hashMap.put("ProjectId", project_info.getString("project_id"));
        m_hashMap.put("ApiKey", api_key.getString("current_key"));
        m_hashMap.put("ApplicationId", client.getJSONObject("client_info").getString("mobilesdk_app_id"));
        m_hashMap.put("DatabaseUrl", project_info.getString("firebase_url"));
        m_hashMap.put("GcmSenderId", project_info.getString("project_number"));
    }

    protected static HashMap<String, String> resolve(Context context) {
        try {
            InputStream is = context.getResources().getAssets().open("google-services.json");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            byte[] buffer = new byte[1024];

            int len = 0;
            while ((len = is.read(buffer)) != -1) {
                baos.write(buffer, 0, len);
            }
            baos.flush();
            // ISO-8859-1 maps each byte to one char, so ASCII text decodes unchanged while a
            // multi-byte UTF-8 character would become several chars.
            createHashMap(new String(baos.toByteArray(), "ISO-8859-1"));
            baos.close();
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return m_hashMap;
    }

    public static void init(Context ctx) {
        HashMap<String, String> params = resolve(ctx);
        // Returns early without a context, or when the config gave no application id (the map
        // is filled in order, so the API key is there whenever the id is): the builder needs both.
        if (ctx == null || params.get("ApplicationId") == null) {
            LogUtil.e("Fcm context == null || ApplicationId == null");
            return;
        }
        context = ctx;
        authorizedEntity = params.get("ProjectId");

        FirebaseOptions firebaseOptions = new FirebaseOptions.Builder().setApiKey(params.get("ApiKey"))
                .setApplicationId(params.get("ApplicationId")).setDatabaseUrl(params.get("DatabaseUrl"))
                .setGcmSenderId(params.get("GcmSenderId")).build();
        // This registers the default app; calling it again in the same process throws
        // IllegalStateException because that name already exists, so init runs once.
        FirebaseApp.initializeApp(ctx, firebaseOptions);

        LogUtil.i("Fcm init finish authorizedEntity = " + authorizedEntity);

    }

    public static void refreshNewToken() {
        // deleteInstanceId blocks on network I/O, so it runs on a new thread, where
        // FirebaseApp.getInstance() throws IllegalStateException if no default app was registered.
        new Thread(new Runnable() {
            @Override
            public void run() {
                FirebaseApp firebaseApp = FirebaseApp.getInstance();
                // getInstance() : 取得FirebaseInstanceId 的新實例。
                // deleteInstanceId()刪除 FirebaseId 與任何相關資料 (包括權杖)
                FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance(firebaseApp);
                // 刪除與 FirebaseInstanceID 和所DatabaseId 相關資料，包括任何相關的權杖。
                try {
                    // 有些事件可能會造成權杖值 (token) 失效，我們提供deleteInstanceId() 來刪除相關資訊之後藉由 getToken() 即可以正確的取得權杖值(token)。
                    instanceID.deleteInstanceId();// 呼叫後 會觸發 onTokenRefresh
                } catch (IOException e) {
                    LogUtil.e("Fcm deleteInstanceId fail ");
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public static void unRegister() {
        LogUtil.i("Fcm unInit finish");
    }

    public static String getToken() {
        FirebaseInstanceId instanceID = FirebaseInstanceId.getInstance();
        String strToken = instanceID.getToken();
        // A token not yet available comes back as null and is turned into "", so callers always
        // get a string they can test with isEmpty.
        if (strToken == null) {
            strToken = "";
        }
        return strToken;
    }
}
