/*
 * On every broadcast it receives, logs it and asks the application to start its push connection;
 * the code does not check the Intent's action.
 */
package com.calneza;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.MaApplication;

public class BootReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("c2dm", "Fcm bootReceiver" + "on receive");
        MaApplication.startMeiAnPush();
    }
}
