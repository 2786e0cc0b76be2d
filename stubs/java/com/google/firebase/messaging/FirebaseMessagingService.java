/*
 * Stand-in for Firebase's FirebaseMessagingService (firebase-messaging). No Google server is
 * reached: a message is handed in by starting the app's messaging service with the action
 * com.google.firebase.MESSAGING_EVENT and the data as string extras, e.g. a=<alarm id> c=<CID>
 * z=<zone> n=<zone name> t=<yyyy.MM.dd.HH.mm.ss>; it then reaches onMessageReceived.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    public static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_MESSAGING_EVENT.equals(intent.getAction())) {
            onMessageReceived(RemoteMessage.fromBundle(intent.getExtras()));
        }
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
