// Stand-in for Firebase Cloud Messaging's message (firebase-messaging), read from a flat Bundle as FCM
// delivers it: "google.message_id", "from", "google.c.sender.id", "collapse_key", "google.sent_time",
// the notification in "gcm.notification.title|body|image|event_time", every other key is data.
package com.google.firebase.messaging;

import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

public class RemoteMessage implements Parcelable {

    private static final String NOTIFICATION = "gcm.notification.";

    private final Bundle mBundle;

    public RemoteMessage(Bundle bundle) {
        mBundle = new Bundle(bundle);
    }

    public String getMessageId() {
        return mBundle.getString("google.message_id");
    }

    public String getFrom() {
        return mBundle.getString("from");
    }

    public String getSenderId() {
        return mBundle.getString("google.c.sender.id");
    }

    public String getCollapseKey() {
        return mBundle.getString("collapse_key");
    }

    public long getSentTime() {
        // A "google.sent_time" string that is not a number throws NumberFormatException here,
        // through longOf, unlike Firebase, which logs it and returns 0.
        Long time = longOf(mBundle, "google.sent_time");
        return time == null ? 0 : time;
    }

    public Map<String, String> getData() {
        Map<String, String> data = new HashMap<>();
        for (String key : mBundle.keySet()) {
            Object value = mBundle.get(key);
            // Only google., gcm., from and collapse_key keys are left out here; Firebase also
            // leaves out message_type, which this stub passes on as data.
            if (value instanceof String && !key.startsWith("google.") && !key.startsWith("gcm.")
                    && !key.equals("from") && !key.equals("collapse_key")) {
                data.put(key, (String) value);
            }
        }
        return data;
    }

    public Notification getNotification() {
        for (String key : mBundle.keySet()) {
            if (key.startsWith(NOTIFICATION)) {
                return new Notification(mBundle);
            }
        }
        return null;
    }

    private static Long longOf(Bundle bundle, String key) {
        Object value = bundle.get(key);
        if (value instanceof Number) {
            return ((Number) value).longValue();
        }
        return value == null ? null : Long.valueOf(value.toString());
    }

    public static class Notification {

        private final Bundle mBundle;

        private Notification(Bundle bundle) {
            mBundle = bundle;
        }

        public String getTitle() {
            return mBundle.getString(NOTIFICATION + "title");
        }

        public String getBody() {
            return mBundle.getString(NOTIFICATION + "body");
        }

        public Uri getImageUrl() {
            String image = mBundle.getString(NOTIFICATION + "image");
            return image == null ? null : Uri.parse(image);
        }

        public Long getEventTime() {
            return longOf(mBundle, NOTIFICATION + "event_time");
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeBundle(mBundle);
    }

    public static final Creator<RemoteMessage> CREATOR = new Creator<RemoteMessage>() {
        @Override
        public RemoteMessage createFromParcel(Parcel in) {
            return new RemoteMessage(in.readBundle(RemoteMessage.class.getClassLoader()));
        }

        @Override
        public RemoteMessage[] newArray(int size) {
            return new RemoteMessage[size];
        }
    };
}
