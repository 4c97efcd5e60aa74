// Stand-in for Firebase Analytics (Firebase can't be had here): logs each event and user property with
// android.util.Log under the tag "FA"; numbers print bare, strings in quotes.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public class FirebaseAnalytics {
    public static final String TAG = "FA";
    private static FirebaseAnalytics instance;

    public static class Param {
        public static final String SCREEN_NAME = "screen_name";
        public static final String SCREEN_CLASS = "screen_class";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }

    public static class Event {
        public static final String SCREEN_VIEW = "screen_view";
        public static final String VIEW_ITEM = "view_item";
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                Object value = params.get(key);
                text.append(text.length() == 0 ? "" : ", ").append(key).append('=')
                        .append(value instanceof String ? "\"" + value + "\"" : String.valueOf(value));
            }
        }
        // Any name is printed as given; the real SDK checks event names, dropping those that are
        // too long or use reserved prefixes, and uploads the rest.
        Log.i(TAG, "Logging event: " + name + " {" + text + "}");
    }

    public void setUserProperty(String name, String value) {
        Log.i(TAG, "Setting user property: " + name + "=\"" + value + "\"");
    }
}
