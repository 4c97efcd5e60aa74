/*
 * Records microphone audio into the app's external cache directory and reads back the recordings.
 * All state is static and shared. The constructor stores the activity and creates the single
 * MediaRecorder, so it must run before any other call. startRecording and stopRecording form a
 * pair guarded by isMediaRecorderAvailable, and stopRecording returns the finished file's path.
 * getRecordingList and getAudioDuration let the caller list those files and read their length in
 * seconds.
 */
package com.ixrevik.android.common;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;

import androidx.core.app.ActivityCompat;

import java.io.IOException;

public class AudioRecordingManager {
    /**
     * startRecording sets this from the permission as it stands at each call.
     */
    public static boolean isRecordingPermissionGranteed = true;
    /**
     * This is true while idle. startRecording clears it, and stopRecording, or a failed start,
     * sets it again.
     */
    public static boolean isMediaRecorderAvailable = true;
    public static MediaRecorder mediaRecorder;
    public static String mediaFileName;
    public static Activity mActivity;
    private static final String LOG_TAG = "RecordingLogs :";
    public AudioRecordingManager(Activity activity) {
        mActivity = activity;
        mediaRecorder = new MediaRecorder();
    }

    public static boolean isMicPresent() {
        return mActivity.getPackageManager().hasSystemFeature(PackageManager.FEATURE_MICROPHONE);
    }

    /**
     * filename is relative to the external cache directory, e.g. "take1.aac" becomes "<cache
     * dir>/take1.aac"; if a recording is running, or there is no mic or permission, it returns
     * having changed only the permission flag.
     */
    public static void startRecording(String filename) {
        isRecordingPermissionGranteed = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED;

        // Record only when idle, with a microphone and the permission granted
        if (!isMediaRecorderAvailable || !isMicPresent() || !isRecordingPermissionGranteed) {
            return;
        }
        // Claimed before any setup, so from here stopRecording treats the recorder as busy.
        isMediaRecorderAvailable = false;
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
        mediaFileName = mActivity.getExternalCacheDir().getAbsolutePath() + "/" + filename;
        mediaRecorder.setOutputFile(mediaFileName);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        try {
            mediaRecorder.prepare();
            mediaRecorder.start();
        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            // Back to the initial state, idle, so that the next recording can start.
            mediaRecorder.reset();
            isMediaRecorderAvailable = true;
        }
    }

    public static String stopRecording() {
        String returnString = "";
        try {
            // Stops only a recording that a successful start began; otherwise it returns the empty
            // string without touching the recorder.
            if (!isMediaRecorderAvailable && isRecordingPermissionGranteed) {
                mediaRecorder.stop();
                isMediaRecorderAvailable = true;
                returnString = mediaFileName;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // The recording is lost, but the recorder is made ready for the next one.
            mediaRecorder.reset();
            isMediaRecorderAvailable = true;
        }
        return returnString;
    }

    public static String[] getRecordingList() {
        // Request the permission
        if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            // The request does not wait for the user's answer, so the listing below runs either
            // way.
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
        }
        String[] files = mActivity.getExternalCacheDir().list();
        String path = mActivity.getExternalCacheDir().getAbsolutePath();

        // Turns each bare name into a full path, e.g. "a.aac" becomes "<cache dir>/a.aac"; every
        // file in the directory is listed, not only recordings.
        for(int i =0;i<files.length; i++){
            files[i] = path +"/"+files[i];
        }
        return files;
    }

    public static String getAudioDuration(String filepath) {
        Uri uri = Uri.parse(filepath);
        MediaMetadataRetriever metaRetriever = new MediaMetadataRetriever();
        metaRetriever.setDataSource(mActivity.getApplicationContext(), uri);
        String duration = metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
        try {
            metaRetriever.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // METADATA_KEY_DURATION is in milliseconds; integer division truncates to whole seconds,
        // so 2750 becomes "2".
        int timeInMillisec = Integer.parseInt(duration);
        return Integer.toString(timeInMillisec/ 1000);
    }
}
