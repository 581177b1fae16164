/*
 * Stand-in for Firebase Cloud Messaging's message, not Google's code (see FirebaseMessagingService
 * beside it): it holds the extras of the intent that brought it.
 */
package com.google.firebase.messaging;

import android.os.Bundle;

public class RemoteMessage {
    final Bundle bundle;

    public RemoteMessage(Bundle bundle) {
        this.bundle = bundle;
    }
}
