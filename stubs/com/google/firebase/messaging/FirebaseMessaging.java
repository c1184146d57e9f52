// Stand-in for Firebase Cloud Messaging's client (firebase-messaging): FCM's servers cannot be had
// here, so the device token is made locally once and kept in SharedPreferences, and topic
// subscriptions always succeed. Messages reach the app through FirebaseMessagingService.
package com.google.firebase.messaging;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public synchronized Task<String> getToken() {
        try {
            SharedPreferences prefs = application().getSharedPreferences("fcm_stand_in", Context.MODE_PRIVATE);
            String token = prefs.getString("token", null);
            if (token == null) {
                token = UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString("token", token).apply();
            }
            return Tasks.forResult(token);
        } catch (Exception e) {
            return Tasks.forException(e);
        }
    }

    public Task<Void> subscribeToTopic(String topic) {
        return Tasks.forResult(null);
    }

    private static Application application() throws Exception {
        return (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
    }
}
