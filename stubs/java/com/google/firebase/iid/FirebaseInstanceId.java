/*
 * Stand-in for the legacy FirebaseInstanceId (firebase-iid 17), which no registry serves. The token
 * is made locally: a random id kept in the app's private preferences. A new token is announced to
 * the app's FirebaseInstanceIdService (intent action com.google.firebase.INSTANCE_ID_EVENT), whose
 * onTokenRefresh then reads it with getToken(), as with the real library.
 */
package com.google.firebase.iid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.firebase.FirebaseApp;

import java.io.IOException;
import java.security.SecureRandom;

public class FirebaseInstanceId {
    public static final String ACTION_TOKEN_REFRESH = "com.google.firebase.INSTANCE_ID_EVENT";
    private static final String PREFS = "com.google.firebase.iid";
    private static final String KEY_TOKEN = "token";
    private static FirebaseInstanceId instance;

    private final FirebaseApp app;

    private FirebaseInstanceId(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseInstanceId getInstance() {
        return getInstance(FirebaseApp.getInstance());
    }

    public static synchronized FirebaseInstanceId getInstance(FirebaseApp app) {
        if (instance == null || instance.app != app) {
            instance = new FirebaseInstanceId(app);
        }
        return instance;
    }

    /** Returns the current token, or null until one has been made. */
    public String getToken() {
        return prefs().getString(KEY_TOKEN, null);
    }

    /** Drops the id and its token, then makes a new one and announces it. */
    public void deleteInstanceId() throws IOException {
        prefs().edit().remove(KEY_TOKEN).commit();
        ensureToken();
    }

    /** Makes a token when there is none and tells the app's token service about it. */
    public synchronized void ensureToken() {
        if (getToken() != null) {
            return;
        }
        byte[] raw = new byte[24];
        new SecureRandom().nextBytes(raw);
        String senderId = app.getOptions() != null ? app.getOptions().getGcmSenderId() : null;
        String token = Base64.encodeToString(raw, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING)
                + ":" + (senderId != null ? senderId : "0");
        prefs().edit().putString(KEY_TOKEN, token).commit();

        Context context = app.getApplicationContext();
        Intent intent = new Intent(ACTION_TOKEN_REFRESH).setPackage(context.getPackageName());
        try {
            context.startService(intent);
        } catch (RuntimeException e) {
            // A background start may be refused; the token stays saved for the next getToken().
            e.printStackTrace();
        }
    }

    private SharedPreferences prefs() {
        return app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
