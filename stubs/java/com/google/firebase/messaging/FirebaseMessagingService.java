/*
 * Stand-in for Firebase Cloud Messaging's service, not Google's code: the served firebase-messaging
 * (20.0.1 and later) needs play-services-basement 17, while the ads and analytics that the app uses
 * need 8.4.0. Like the real one, it turns a started com.google.firebase.MESSAGING_EVENT intent into
 * a RemoteMessage for onMessageReceived; nothing here talks to Firebase.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.firebase.MESSAGING_EVENT".equals(intent.getAction()))
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
