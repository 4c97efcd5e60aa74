/*
 * Runs the static helpers of Utilities, AudioRecordingManager, DeviceInfo and GSLocalStorage
 * inside a Robolectric-launched PreschoolActivities. The tests check the helpers' effects through
 * Robolectric shadows rather than by return values alone: log lines by tag, the vibrator,
 * requested permissions, started intents, shared preferences, media player state and an SQLite
 * table. Before each test, App.launch() supplies the activity and ShadowLog is cleared, so log
 * assertions see only lines written during that test. Some helpers keep static state, such as the
 * loop media player, the recorder and the recording permission flag, and the tests set or read it
 * directly.
 */
package com.ixrevik.fun.learning.games.kids.abc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Vibrator;

import com.ixrevik.android.common.AudioRecordingManager;
import com.ixrevik.android.common.DeviceInfo;
import com.ixrevik.android.common.GSLocalStorage;
import com.ixrevik.android.common.Utilities;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

/** The static helpers that the native game calls once the app has started. */
@RunWith(RobolectricTestRunner.class)
public class UtilitiesTest {
    private PreschoolActivities activity;

    @Before
    public void launch() {
        activity = App.launch().get();
        // Clearing after launch drops the lines logged while the app started, so the exact FA list
        // in analyticsEventsReachFirebase holds only that test's own calls.
        ShadowLog.clear();
    }

    /**
     * Returns only the messages, in the order they were logged for that tag; callers compare the
     * list with equals, so an extra or reordered line fails.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.toList());
    }

    @Test
    public void analyticsEventsReachFirebase() {
        Utilities.logScreen("LadyBugActivityMazeGame");
        Utilities.logScreen("XylophoneActivityLayerLadyBugActivityV2");
        Utilities.logScreen("SnailActivityOne");
        Utilities.logScreen("Menu");
        HashMap<String, String> params = new HashMap<>();
        params.put("count", "42");
        params.put("ratio", "4.2");
        params.put("name", "abc");
        Utilities.sendFBAEvent("quiz_done", params);
        Utilities.logEvent("category", "Upper", "source", "target");
        Utilities.logEvent("start", "middle", "end");
        Utilities.logEvent("item", "ball");
        Utilities.setUserProperty("age", "5");

        // Ten lines are expected for nine calls: each call logs one line in order, except logEvent
        // with two arguments, which is expected to log view_item and then item. The quiz_done line
        // expects count=42 without quotes while ratio keeps them.
        assertEquals(Arrays.asList(
                "Logging event: screen_view {screen_class=\"PreschoolActivities\", screen_name=\"LadyBugActivityV2\"}",
                "Logging event: screen_view {screen_class=\"PreschoolActivities\", screen_name=\"XylophoneActivityLayer\"}",
                "Logging event: screen_view {screen_class=\"PreschoolActivities\", screen_name=\"SnailActivity\"}",
                "Logging event: screen_view {screen_class=\"PreschoolActivities\", screen_name=\"Menu\"}",
                "Logging event: quiz_done {count=42, name=\"abc\", ratio=\"4.2\"}",
                "Logging event: category {eventName=\"Upper\", sourceQuiz=\"source\", targetQuiz=\"target\"}",
                "Logging event: middle {eventName=\"middle\", targetQuiz=\"end\"}",
                "Logging event: view_item {content_type=\"ball\", item_id=\"item\", item_name=\"ball\"}",
                "Logging event: item {content_type=\"ball\", item_id=\"item\", item_name=\"ball\"}",
                "Setting user property: age=\"5\""), logs("FA"));

        // The test expects an empty string, not null, for the key subVersion here.
        assertEquals("", Utilities.getStringFromFirebaseRemoteConfig("subVersion"));
        Utilities.subscribeToTopicForNotifications("news");
        Utilities.subscribeToTopicForNotifications("no spaces");
        Utilities.unsubscribeToTopicForNotifications("news");
        // The subscription outcome is checked only after App.idle(10); the filter keeps just the
        // Subscribed and Subscription lines, so other Utilities.TAG output doesn't matter.
        App.idle(10);
        assertEquals(Arrays.asList("Successfully Subscribed to news", "Subscription Failed for no spaces"),
                logs(Utilities.TAG).stream().filter(msg -> msg.contains("Subscri")).collect(Collectors.toList()));
        // Firebase Messaging's own log lists the topic set after each change: news after the
        // subscribe, none after the unsubscribe; the topic with a space never joins.
        assertEquals(Arrays.asList("Subscribed to topics [news]", "Subscribed to topics []"), logs("FirebaseMessaging"));
    }

    @Test
    public void deviceAndAppHelpers() throws Exception {
        Utilities.vibrateDevice(300);
        // ShadowVibrator records the length of the last vibration, so the 300 ms must reach the
        // system service unchanged.
        assertEquals(300, shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        // The first call only asks for the permission.
        File cached = new File(activity.getApplicationInfo().dataDir + "/files/paintings_cached_images/sun.png");
        // mkdirs gives false if the folder already exists, so this also checks that the data
        // folder starts without cached paintings.
        assertTrue(cached.getParentFile().mkdirs());
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        File folder = new File(Environment.getExternalStorageDirectory(), "SampleStudio");
        Utilities.moveFileToPictures("sun.png");
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(folder.exists());
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A new String object rather than the literal, so a reference comparison with "" would not
        // match it; with the permission granted, this call is still expected to create no folder.
        Utilities.moveFileToPictures(new String(""));
        assertFalse(folder.exists());
        Utilities.moveFileToPictures("sun.png");
        // After the granted call, SampleStudio holds exactly one file, named gs_ followed by
        // digits, such as gs_42.png; the source name sun.png is not kept.
        String[] saved = folder.list();
        assertEquals(1, saved.length);
        assertTrue(saved[0].matches("gs_\\d+\\.png"));

        Locale locale = Locale.getDefault();
        // For Locale.US this gives en-US; the expected value comes from the JVM default locale, so
        // the check holds under any locale.
        assertEquals(locale.getLanguage() + "-" + locale.getCountry(), Utilities.getCountry());
        // Compared with whether today is the 1st, so the assertion passes on every date.
        assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1, Utilities.isFirstDayOfTheMonth());
        assertEquals("1.0", Utilities.getAppVersion());
        // Robolectric starts with a connected active network; setting it to null is expected to
        // make the helper report no connection.
        assertTrue(Utilities.isNetworkConnected());
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertFalse(Utilities.isNetworkConnected());

        // The chooser's title is expected to be the third argument, and the shared text to be the
        // third, a blank line, the second, a blank line, then the Play Store link ending in id=
        // and the first.
        Utilities.shareOnSocialMedia("com.example.game", "Fun app", "Play now");
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Play now", chooser.getStringExtra(Intent.EXTRA_TITLE));
        assertEquals("Play now\n\nFun app\n\nhttps://play.google.com/store/apps/details?id=com.example.game",
                share.getStringExtra(Intent.EXTRA_TEXT));

        Utilities.setAppOpenAdsStatus("TRUE");
        // Each getBoolean default is the opposite of the expected value, so a missing key fails
        // both checks; only the lowercase "true" is expected to store true.
        assertFalse(activity.getSharedPreferences(Utilities.PREF_FILE, 0).getBoolean(Utilities.SKU_APP_OPEN_AD_ENABLED, true));
        Utilities.setAppOpenAdsStatus("true");
        assertTrue(activity.getSharedPreferences(Utilities.PREF_FILE, 0).getBoolean(Utilities.SKU_APP_OPEN_AD_ENABLED, false));

        // Expects 36 lowercase hex characters grouped 8-4-4-4-12, and a different value on every
        // call.
        assertTrue(Utilities.guid().matches("[0-9a-f]{8}(-[0-9a-f]{4}){3}-[0-9a-f]{12}"));
        assertNotEquals(Utilities.guid(), Utilities.guid());
    }

    @Test
    public void loopAudioPlaysPausesResumesAndStops() throws Exception {
        // Gives every data source a 500 ms length and no preparing delay, so the shadow player
        // accepts loop.wav and prepares at once.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(500, 0));
        Utilities.createLoopMediaPayer("loop.wav");
        // The player is a private field of the object held in Utilities.loopMediaPlayer, so it is
        // read by reflection; renaming that field breaks this test.
        Field field = Utilities.loopMediaPlayer.getClass().getDeclaredField("mediaPlayer");
        field.setAccessible(true);
        MediaPlayer player = (MediaPlayer) field.get(Utilities.loopMediaPlayer);
        assertTrue(player.isLooping());

        Utilities.playAudio();
        assertTrue(player.isPlaying());
        Utilities.pauseAudio();
        assertFalse(player.isPlaying());
        Utilities.resumeAudio();
        assertTrue(player.isPlaying());
        Utilities.stopAudio();
        // stopAudio is expected to release the player, which the shadow reports as END, and to
        // clear the static reference.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        assertNull(Utilities.loopMediaPlayer);
    }

    @Test
    public void audioRecordingNeedsMicrophoneAndPermission() throws Exception {
        // Puts three things in place before the first recording: the manager's static flag, the
        // microphone feature and the RECORD_AUDIO permission.
        AudioRecordingManager.isRecordingPermissionGranteed = true;
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String cacheDir = activity.getExternalCacheDir().getAbsolutePath();

        AudioRecordingManager.startRecording("hello.aac");
        // stopRecording returns the finished file's path: the external cache folder plus the name
        // given to startRecording, here cacheDir/hello.aac.
        assertEquals(cacheDir + "/hello.aac", AudioRecordingManager.stopRecording());

        File recording = new File(cacheDir, "song.aac");
        assertTrue(recording.createNewFile());
        // A file placed straight in the cache folder is expected in the list by its full path, so
        // the list isn't limited to files this manager recorded.
        assertTrue(Arrays.asList(AudioRecordingManager.getRecordingList()).contains(recording.getPath()));
        // The shadow retriever reports 2999 ms for this path; the expected "2" means whole seconds
        // with the fraction dropped, as 2999 / 1000 = 2.
        ShadowMediaMetadataRetriever.addMetadata(DataSource.toDataSource(activity, Uri.parse(recording.getPath())),
                MediaMetadataRetriever.METADATA_KEY_DURATION, "2999");
        assertEquals("2", AudioRecordingManager.getAudioDuration(recording.getPath()));

        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordingManager.startRecording("denied.aac");
        // With RECORD_AUDIO denied, stopRecording is expected to return an empty string instead of
        // a path.
        assertEquals("", AudioRecordingManager.stopRecording());
        // The user grants the permission later: recording works from then on.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordingManager.startRecording("granted.aac");
        assertEquals(cacheDir + "/granted.aac", AudioRecordingManager.stopRecording());
    }

    @Test
    public void aFailedRecordingLeavesTheRecorderReady() {
        shadowOf(activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        String cacheDir = activity.getExternalCacheDir().getAbsolutePath();
        // One flag per override, so each failure happens once and then the call goes on to
        // MediaRecorder.
        boolean[] fail = {true, true};
        AudioRecordingManager.mediaRecorder = new MediaRecorder() {
            @Override
            public void prepare() throws IOException {
                if (fail[0]) {
                    fail[0] = false;
                    throw new IOException("output not writable");
                }
                super.prepare();
            }

            @Override
            public void stop() {
                if (fail[1]) {
                    fail[1] = false;
                    throw new RuntimeException("stop called right after start");
                }
                super.stop();
            }
        };

        // prepare throws on this attempt; startRecording must not throw, and stopRecording is
        // expected to give an empty string.
        AudioRecordingManager.startRecording("unprepared.aac");
        assertEquals("", AudioRecordingManager.stopRecording());
        // Here prepare passes but stop throws; again an empty string is expected, not an
        // exception.
        AudioRecordingManager.startRecording("stopped-early.aac");
        assertEquals("", AudioRecordingManager.stopRecording());
        // This attempt meets no failure and is expected to return its path, so neither earlier
        // failure may leave the recorder unusable.
        AudioRecordingManager.startRecording("next.aac");
        assertEquals(cacheDir + "/next.aac", AudioRecordingManager.stopRecording());
    }

    @Test
    public void deviceInfoAndLocalStorage() {
        // Width and height in pixels joined by a capital X, for example 320X470.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels + "X"
                + activity.getResources().getDisplayMetrics().heightPixels, DeviceInfo.getScreenSize());
        assertEquals(Locale.getDefault().getLanguage() + "-" + Locale.getDefault().getCountry(), DeviceInfo.getMkt());
        assertEquals(PreschoolActivities.appId, DeviceInfo.getPackageName());

        SQLiteDatabase db = activity.openOrCreateDatabase("game.sqlite", 0, null);
        db.execSQL("CREATE TABLE scores(key TEXT PRIMARY KEY,value TEXT)");
        db.execSQL("INSERT INTO scores VALUES(?, ?)", new Object[] {"level", "3"});
        db.close();
        GSLocalStorage.clear("game.sqlite", "scores");
        db = activity.openOrCreateDatabase("game.sqlite", 0, null);
        // COUNT(*) must read 0: clear is expected to delete the rows but keep the table, or this
        // query would fail.
        try (Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM scores", null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals(0, cursor.getInt(0));
        }
        db.close();
    }
}
