package com.evvitra.lib;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.preference.PreferenceManager;

/**
 * This class is used to play the optional background music.
 * Not more than one object should listen to the background music.
 */
public class MusicPlayer {

    /** The singleton instance of {@code MusicPlayer}. */
    private static MusicPlayer instance;

    /** Application resources used to access resource files. */
    private Context context;

    /** The underlying player used to play background music. */
    private MediaPlayer player;

    /** The shared preferences instance. */
    private SharedPreferences preferences;

    /** The available background music. */
    private int[] tracks = new int[] {R.raw.breeze, R.raw.piano,
                                      R.raw.sky, R.raw.universe,
                                      R.raw.enter};

    /**
     * Creates an instance of {@code MusicPlayer}.
     * @param context Application resources used to access resource files.
     */
    private MusicPlayer(Context context) {
        // The application context is kept so that the singleton does not hold on to an activity.
        this.context = context.getApplicationContext();
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The saved track index defaults to the first track.
        int track = preferences.getInt("musicAudio", 0);
        loadTrack(track);
    }

    /**
     * Gets the singleton instance of the {@link MusicPlayer} class.
     * @param context The context used to access application resources.
     * @return This will return the singleton currently in use.
     */
    public static MusicPlayer getInstance(Context context) {
        // Only the first caller's context is used; later calls return the existing player and
        // ignore their context.
        if (instance != null) {
            return instance;
        }

        synchronized (MusicPlayer.class) {
            if (instance != null) {
                return instance;
            }
            instance = new MusicPlayer(context);
        }
        return instance;
    }

    /**
     * Loads an audio track into memory.
     * @param track The intended track to load.
     */
    private void loadTrack(int track) {
        // An out of range saved index falls back to the first track.
        if (track < 0 || track >= tracks.length) {
            track = 0;
        }

        player = MediaPlayer.create(context, tracks[track]);
        player.setLooping(true);
        player.setVolume(100, 100);
    }

    /** Starts playing the loaded background music. */
    public final synchronized void play() {
        player.start();
    }

    /**
     * Changes the currently playing audio.
     * @param track The new audio track to play.
     */
    public final synchronized void changeTrack(int track) {
        // The playing state is saved before the old player is released and replaced, so the new
        // track resumes only if music was already playing.
        boolean playing = player.isPlaying(); //Resume state
        if (playing) {
            player.stop();
        }
        player.release();
        loadTrack(track);
        if (playing) {
            player.start();
        }
    }

    /** Pauses the music playback. */
    public final synchronized void pause() {
        player.pause();
    }

    /**
     * Determines if the music player is playing background music.
     * @return {@code true} if audio is playing; {@code false} otherwise.
     */
    public final synchronized boolean isPlaying() {
        return player.isPlaying();
    }
}
