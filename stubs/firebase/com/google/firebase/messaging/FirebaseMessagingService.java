/*
 * Stand-in for Firebase Cloud Messaging's service base class, which is not served here.
 * The push service itself can't be had: a run or test delivers a message by calling
 * onMessageReceived with a RemoteMessage it builds.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
