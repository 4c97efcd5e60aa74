// Stand-in for Unity LevelPlay mediation (no ad server here): keeps the consent flag and metadata it is
// given, logs them when init starts, and answers init on the main looper: an error for a missing app
// key, else success.
package com.unity3d.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Map;
import java.util.TreeMap;

public class LevelPlay {
    private static final String TAG = "LevelPlay";
    private static final Map<String, String> metaData = new TreeMap<>();
    private static Boolean consent;

    public static synchronized void setConsent(boolean hasConsent) {
        consent = hasConsent;
    }

    public static synchronized void setMetaData(String key, String value) {
        metaData.put(key, value);
    }

    public static synchronized void init(Context context, LevelPlayInitRequest initRequest, LevelPlayInitListener listener) {
        String appKey = initRequest.getAppKey();
        Log.i(TAG, "init appKey=" + appKey + " consent=" + consent + " metaData=" + metaData);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (appKey == null || appKey.isEmpty()) {
                listener.onInitFailed(new LevelPlayInitError(LevelPlayInitError.ERROR_CODE_INVALID_APP_KEY, "Missing app key"));
            } else {
                listener.onInitSuccess(new LevelPlayConfiguration());
            }
        });
    }
}
