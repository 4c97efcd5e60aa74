/*
 * Reports device facts as strings: model, package name, CPU architecture, screen size, language,
 * SIM country and a language-country tag. DeviceInfoInit must store the activity first, because
 * the getters that use it fail without it. Every getter turns any exception into a log line and
 * the string "Unknown".
 */
package com.ixrevik.android.common;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;

import java.util.Locale;

import org.cocos2dx.lib.Cocos2dxActivity;

public class DeviceInfo
{
    protected static Cocos2dxActivity mActivity;
    /**
     * Must run before getPackageName, getScreenSize and getCountryCode, which dereference
     * mActivity; until then they return "Unknown".
     */
    public static void DeviceInfoInit(Cocos2dxActivity activity)
    {
        mActivity = activity;
    }

    public static String getDeviceName() {
        try {
            return Build.MODEL;
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting device name: " + e.getMessage());
            return "Unknown";
        }
    }

    public static String getPackageName() {
        try {
            return mActivity.getApplicationContext().getPackageName();
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting package name: " + e.getMessage());
            return "Unknown";
        }
    }

    public static String getDeviceArch() {
        try {
            return System.getProperty("os.arch");
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting device architecture: " + e.getMessage());
            return "Unknown";
        }
    }

    /**
     * Width comes first, e.g. 1080 by 2400 pixels gives "1080X2400".
     */
    public static String getScreenSize() {
        try {
            DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
            int screenHeight = displayMetrics.heightPixels;
            int screenWidth = displayMetrics.widthPixels;
            return screenWidth + "X" + screenHeight;
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting screen size: " + e.getMessage());
            return "Unknown";
        }
    }

    /**
     * Returns a language code such as "en", or "" for a null locale, which differs from the
     * "Unknown" returned on error.
     */
    public static String getLang() {
        try {
            Locale locale = Locale.getDefault();
            if (locale != null) {
                return locale.getLanguage();
            }
            return "";
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting language: " + e.getMessage());
            return "Unknown";
        }
    }

    public static String getCountryCode() {
        try {
            TelephonyManager tm = (TelephonyManager) mActivity.getSystemService(Context.TELEPHONY_SERVICE);
            // SIM country as an ISO code such as "us"; this can be empty when there is no SIM.
            return tm.getSimCountryIso();
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting country code: " + e.getMessage());
            return "Unknown";
        }
    }

    /**
     * Joins language and country with a dash, e.g. "en-US"; a locale with no country gives "en-".
     */
    public static String getMkt() {
        try {
            Locale locale = Locale.getDefault();
            String lang = locale.getLanguage();
            String country = locale.getCountry();
            return lang + "-" + country;
        } catch (Exception e) {
            Log.e("DeviceInfo", "Error getting market: " + e.getMessage());
            return "Unknown";
        }
    }
}
