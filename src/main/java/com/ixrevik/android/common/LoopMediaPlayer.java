/*
 * Loops one audio asset with a single MediaPlayer. create opens the asset through the app's
 * AssetManager, sets looping and prepares the player synchronously, leaving it stopped. The play,
 * pause and resume calls then start or pause that same player. stopAudio releases the player and
 * clears the field, after which every method's null check makes it a no-op and isPlaying reports
 * false.
 */
package com.ixrevik.android.common;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays one audio file of the app's assets over and over, for the game's background music.
 */
public class LoopMediaPlayer {
    private MediaPlayer mediaPlayer;

    /**
     * Prepares the asset audioFile for looped playback; playback starts with palyAudio.
     */
    public static LoopMediaPlayer create(Context context, String audioFile) throws IOException {
        return new LoopMediaPlayer(context, audioFile);
    }

    private LoopMediaPlayer(Context context, String audioFile) throws IOException {
        mediaPlayer = new MediaPlayer();
        // The descriptor is closed by try-with-resources when the block ends. If opening, setting
        // the source or preparing fails, the half-built player is released before the exception is
        // rethrown, so create never returns an instance that holds a failed player.
        try (AssetFileDescriptor descriptor = context.getAssets().openFd(audioFile)) {
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            mediaPlayer.setLooping(true);
            mediaPlayer.prepare();
        } catch (IOException | RuntimeException e) {
            mediaPlayer.release();
            throw e;
        }
    }

    public boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    public void palyAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    public void pauseAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
        }
    }

    public void resumeAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    /**
     * Stops playback and releases the player; this instance plays nothing after it.
     */
    public void stopAudio() {
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }
}
