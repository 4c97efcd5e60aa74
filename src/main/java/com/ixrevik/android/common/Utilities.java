/*
 * Static helpers for an Android app that share a few process-wide references (the current
 * activity, an analytics tracker and one looping audio player) set through the init methods and
 * read by nearly every other method. The methods cover analytics event logging, notification topic
 * subscriptions, remote config lookups, saving a cached painting to the gallery, sharing, device
 * and network queries, and control of the looping audio. Most bodies are wrapped in a catch-all,
 * so a call made before initAppActivity or initAppTracker hits a NullPointerException that is
 * caught and printed, and the call quietly does nothing.
 */
package com.ixrevik.android.common;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * All members are static, so the fields below act as one shared state for the whole process, and
 * later calls to the init methods replace earlier values.
 */
public class Utilities {
    public static final String TAG = "Utilities";
    public static final String PREF_FILE = "billingPref";
    /**
     * Stays null until initAppTracker runs; logScreen and the logEvent overloads check for null,
     * while the other analytics methods rely on their catch blocks.
     */
    public static FirebaseAnalytics firebaseAnalytics;
    public static Context appContext;
    /**
     * Used for UI-thread posting, system services, permissions, preferences and starting
     * activities, so it must point at a live activity.
     */
    public static Activity appActivity;
    /**
     * Only ever set to true in the shown code, so once a grant is seen it is never checked again.
     */
    public static boolean isWriteExternalStoragePermissionGranted = false;
    /**
     * Created by createLoopMediaPayer and cleared by stopAudio; the play, pause and resume methods
     * do nothing while it is null.
     */
    public static LoopMediaPlayer loopMediaPlayer;
    public static final String SKU_APP_OPEN_AD_ENABLED = "app_open_ad_enabled";
    public static boolean waitForWifiConfirmationShown;

    /**
     * The body comes from native code through JNI; calling it before a matching native library is
     * registered throws UnsatisfiedLinkError.
     */
    public static native void onPackDownloadComplete(String packId);


    public Utilities() {}


    /**
     * A random UUID in its 36-character hyphenated string form.
     */
    public static String guid() {
        return UUID.randomUUID().toString();
    }


    /**
     * Grouped screens map to one name, with the first matching check winning; for example
     * "LadyBugActivityMazeGame" is logged as "LadyBugActivityV2", and a screen matching none of
     * the checks is logged under its own name.
     */
    public static void logScreen(final String screen) {
        try {
            if (firebaseAnalytics != null) {
                String screenDetected = screen;
                if (screen.contains("XylophoneActivityLayer")) {
                    screenDetected = "XylophoneActivityLayer";
                } else if ((screen.contains("LadyBugActivityV2")
                        || screen.contains("LadyBugActivityPageLayerV2")
                        || screen.contains("LadyBugActivityMazeGame")
                        || screen.contains("LadyBugActivityFindLadybug"))) {
                    screenDetected = "LadyBugActivityV2";
                } else if (screen.contains("SnailActivity")) {
                    screenDetected = "SnailActivity";
                }

                // screenDetected is reassigned above, so it cannot be captured by the anonymous
                // Runnable; this final copy can.
                final String screenToLog = screenDetected;
                // The screen class is read from appActivity when the Runnable runs on the UI
                // thread, not when logScreen is called.
                appActivity.runOnUiThread(
                        new Runnable() {
                            @Override
                            public void run() {
                                Bundle params = new Bundle();
                                params.putString(FirebaseAnalytics.Param.SCREEN_NAME, screenToLog);
                                params.putString(
                                        FirebaseAnalytics.Param.SCREEN_CLASS, appActivity.getClass().getSimpleName());
                                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SCREEN_VIEW, params);
                            }
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void vibrateDevice(int milliseconds) {
        try {
            Log.d(TAG, "VibrationLog Utility::vibrateDevice");
            // A null appActivity or a missing vibrator service throws here and is caught, so the
            // call has no effect.
            Vibrator vibrator = (Vibrator) appActivity.getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(milliseconds);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Save a cached painting image to external storage and the gallery.
     */
    public static void moveFileToPictures(String paintingName) {
    	try {
    		// If the permission is not yet held, the request dialog is shown and this call returns
    		// without saving, so the save has to be triggered again after the user grants it.
    		boolean hasWriteExternalStoragePermission = checkAndRequestWriteExternalStoragePermission();
    		if (!hasWriteExternalStoragePermission) {
    			return;
    		}
    		
    		if ("".equals(paintingName)) {
    			return;
    		}
    		
            Context context = appActivity.getApplicationContext();
            // Source path is the app data directory plus files/paintings_cached_images/ plus the
            // painting name.
            String imageFolderPath = context.getApplicationInfo().dataDir + "/files/paintings_cached_images/";
            String imagePath = imageFolderPath + paintingName;

            File sd = Environment.getExternalStorageDirectory();
            String storagePath = sd.toString();

            // The destination folder sits under the external storage root, and the result of
            // mkdirs is not checked.
            File folder = new File(storagePath + "/SampleStudio");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            // decodeFile returns null when the cached image is missing or unreadable. Nothing is
            // saved then, and no empty file is left behind.
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap == null) {
                return;
            }
            // The current time in milliseconds gives each save a new name of the form
            // gs_<millis>.png.
            File image = new File(folder, "gs_" + System.currentTimeMillis() + ".png");

            FileOutputStream outputStream = new FileOutputStream(image);
            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
            outputStream.flush();
            outputStream.close();

            // insertImage adds the saved file to the media store and returns null on failure, so
            // the toast is shown only on success.
            String url = MediaStore.Images.Media.insertImage(context.getContentResolver(), image.getAbsolutePath(), image.getName(), image.getName());
            
            if (url != null) {
            	appActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(appActivity, "Well done, Image saved to gallery.", Toast.LENGTH_LONG).show();
                    }
                });
            }
        } catch (Exception e) {
            Log.d(TAG, "Exception handled");
        }
    }
    
    /**
     * Request permission to write to external storage.
     */
    public static boolean checkAndRequestWriteExternalStoragePermission() {
    	try {
    		// A grant cached in the flag short-circuits any further permission check.
    		if (Utilities.isWriteExternalStoragePermissionGranted) {
    			return Utilities.isWriteExternalStoragePermissionGranted;
    		}
    		
			// The request is asynchronous with request code 0, so this call still returns false,
			// and the flag is set only by a later call that finds the permission granted.
			if (ContextCompat.checkSelfPermission(appActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {  
				ActivityCompat.requestPermissions(appActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            } else {
				Utilities.isWriteExternalStoragePermissionGranted = true;
			}
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	
    	return Utilities.isWriteExternalStoragePermissionGranted;
    }

    public static void setUserProperty(String key, String value) {
        try {
            // There is no null check here; a missing tracker throws and the exception is caught.
            firebaseAnalytics.setUserProperty(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each value that parses as a long is sent as a long and every other value as a string; for
     * example "42" becomes 42L, while "4.2", "abc" and null values (which make parseLong throw
     * NumberFormatException) are stored as strings. A null map is caught and nothing is logged.
     */
    public static void sendFBAEvent(String event, HashMap<String, String> params) {
        try {
            Iterator<Map.Entry<String, String>> it = params.entrySet().iterator();
            Bundle bundle = new Bundle();
            while (it.hasNext()) {
                Map.Entry<String, String> pair = it.next();
                String key = pair.getKey();
                String value = pair.getValue();
                try {
                    long paramsValue = Long.parseLong(value);
                    bundle.putLong(key, paramsValue);
                } catch (NumberFormatException e){
                   bundle.putString(key, value);
                }
            }
            Log.d(TAG, "sendFBAEvent : Start sending FBA events: "+bundle.toString());
            Log.d(TAG, "sendFBAEvent : Start sending FBA events: eventName: "+event);
            firebaseAnalytics.logEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void sendFBAEvent(String event, Bundle bundle) {
        try {
            // The bundle is passed through unchanged, and a missing tracker is only caught.
            firebaseAnalytics.logEvent(event, bundle);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String event,
                                String eventName,
                                String sourceQuiz,
                                String targetQuiz) {
        try {
            if (firebaseAnalytics != null) {
                // The event is logged under the given event name with three string parameters;
                // null values are stored as null strings.
                Bundle bundle = new Bundle();
                bundle.putString("eventName", eventName);
                bundle.putString("sourceQuiz", sourceQuiz);
                bundle.putString("targetQuiz", targetQuiz);
                firebaseAnalytics.logEvent(event, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void logEvent(String event, String eventName, String targetQuiz) {
        try {
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString("eventName", eventName);
                bundle.putString("targetQuiz", targetQuiz);
                // eventName is both the logged event name and the eventName parameter; event is
                // not sent.
                firebaseAnalytics.logEvent(eventName, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The same bundle is logged twice, once as the standard view-item event and once with id
     * itself as the event name, and object fills both the item name and the content type.
     */
    public static void logEvent(String id, String object) {
        try {
            if (firebaseAnalytics != null) {
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, object);
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, object);
                firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
                firebaseAnalytics.logEvent(id, bundle);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getStringFromFirebaseRemoteConfig(String key) {
        try {
            // If the remote config lookup throws, the empty string returned below stands in for
            // the value.
            return FirebaseRemoteConfig.getInstance().getString(key);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void initAppTracker(FirebaseAnalytics tracker) {
        try {
            // Storing the tracker here enables logScreen, logEvent and the other analytics
            // helpers.
            firebaseAnalytics = tracker;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void subscribeToTopicForNotifications(final String topic) {
        try {
            // Subscription is asynchronous; the outcome is only written to the log in the listener
            // and is not reported back to the caller.
            FirebaseMessaging.getInstance().subscribeToTopic(topic)
                    .addOnCompleteListener(
                            new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(Task<Void> task) {
                                    String msg = "Successfully Subscribed to " + topic;
                                    if (!task.isSuccessful()) {
                                        msg = "Subscription Failed for " + topic;
                                    }
                                    Log.d(TAG, msg);
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void unsubscribeToTopicForNotifications(String topic) {
        try {
            // The returned task is not observed, so an unsubscribe failure goes unnoticed.
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initAppActivity(Activity activity) {
        try {
            // This must run before any helper that uses appActivity, or those helpers fall into
            // their catch blocks and do nothing.
            appActivity = activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initAppContaxt(Context context) {
        try {
            appContext = context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void saveReferrerParams(String data) {
        Log.d(TAG, "UtilitiesLog Referer is: " + data);
    }

    public static String getCountry() {
        try {
            Locale locale = Locale.getDefault();
            if (locale != null) {
                // The result is language and country joined by a hyphen, for example "en-US"; a
                // locale with no country gives "en-".
                return locale.getLanguage() + "-" +  locale.getCountry();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "Unknown";
        }

        return "";
    }

    public static String getInstallData(Context context) {
        try {
            // Reads the app-private file gsInstallData; a missing file logs an error and yields
            // "".
            InputStream inputStream = context.openFileInput("gsInstallData");

            if (inputStream != null) {
                InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                String receiveString = "";
                StringBuilder stringBuilder = new StringBuilder();

                // readLine strips line breaks and the lines are appended with no separator, so
                // "a\nb" comes back as "ab".
                while ((receiveString = bufferedReader.readLine()) != null) {
                    stringBuilder.append(receiveString);
                }

                inputStream.close();
                return stringBuilder.toString();
            }
        }
        catch (FileNotFoundException e) {
            Log.e(TAG, "gsInstallData not found: " + e.toString());
        } catch (IOException e) {
            Log.e(TAG, "Can not read file: " + e.toString());
        }

        return "";
    }

    public static boolean isFirstDayOfTheMonth() {
        try {
            // The day is computed in the device's default time zone and locale calendar.
            Calendar calendar = Calendar.getInstance();
            return calendar.get(Calendar.DAY_OF_MONTH) == 1;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getAppVersion() {
        // This placeholder is what gets returned whenever the package lookup fails.
        String appVersion = "0.0.0.0";

        try {
            PackageInfo info = appActivity.getPackageManager().getPackageInfo(appActivity.getPackageName(), 0);
            appVersion = info.versionName;
        } catch (Exception e) {
            Log.d("Util::getAppVersion", "Couldn't fetch version name");
            Log.d("Utils::getAppVersion", "Ex::AppVersion: " + appVersion);
        }

        Log.d("Utils::getAppVersion", "Ret::AppVersion: " + appVersion);

        return appVersion;
    }

    /**
     * Check if the device is connected to the internet
     * @return true or false.
     */
    public static boolean isNetworkConnected() {
        boolean networkConnected = false;
        try {
            ConnectivityManager connectivityManager
                = (ConnectivityManager) appActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            // Any failure leaves the result false; a null active network also counts as not
            // connected.
            networkConnected = activeNetworkInfo != null && activeNetworkInfo.isConnected();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return networkConnected;
    }

	/**
	 * Share on social media
	 */
	public static void shareOnSocialMedia(String packageName, String subject, String text) {
		try {
            // The store listing link is built from the given package name.
            String appUrl = "https://play.google.com/store/apps/details?id=" + packageName;
            Intent sendIntent = new Intent();
			sendIntent.setAction(Intent.ACTION_SEND);
			sendIntent.setType("text/plain");
			// The shared text is the caller's text, a blank line, the subject, another blank line,
			// then the link; the text is also used as the chooser title.
			String shareText = text + "\n\n" + subject + "\n\n" + appUrl;
			
			sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
			sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);
            appActivity.startActivity(Intent.createChooser(sendIntent, text));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public static void createLoopMediaPayer(String audioFile) {
		try {
			// If creation throws, the field keeps whatever player it held before.
			loopMediaPlayer = LoopMediaPlayer.create(appActivity.getBaseContext(), audioFile);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public static void playAudio() {
		try {
			// The isPlaying check keeps a second call from restarting audio that is already
			// running.
			if (loopMediaPlayer != null && !loopMediaPlayer.isPlaying()) {
				loopMediaPlayer.palyAudio();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void stopAudio() {
		try {
			if (loopMediaPlayer != null) {
				// Clearing the reference after stopping means play and resume do nothing until a
				// new player is created.
				loopMediaPlayer.stopAudio();
				loopMediaPlayer = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void pauseAudio() {
		try {
			// Pausing is skipped when nothing is playing.
			if (loopMediaPlayer != null && loopMediaPlayer.isPlaying()) {
				loopMediaPlayer.pauseAudio();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Resume the audio
	 */
	public static void resumeAudio() {
		try {
			// The guard is the same as in playAudio, but this calls resumeAudio rather than
			// palyAudio.
			if (loopMediaPlayer != null && !loopMediaPlayer.isPlaying()) {
				loopMediaPlayer.resumeAudio();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getPackLocation(String packId) {
        // An empty string is returned for every packId.
        return "";
    }

    public static void setAppOpenAdsStatus(String status) {
        try {
            SharedPreferences preferences =  appActivity.getSharedPreferences(PREF_FILE, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = preferences.edit();
            // Only the exact lowercase string "true" stores true, so "TRUE" stores false; a null
            // status throws, is caught, and nothing is written. commit writes to disk
            // synchronously.
            editor.putBoolean(SKU_APP_OPEN_AD_ENABLED, status.equals("true"));
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
