package com.mitaren.imusic.playermusic.radiomusic;

import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import device.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/** Puts songs on the device stand-in and launches the app as a user does. */
final class App {
    static MediaStoreProvider device(String... songs) {
        MediaStoreProvider mediaStore = MediaStoreProvider.install();
        for (int i = 0; i < songs.length; i++) {
            String[] f = songs[i].split(",");
            mediaStore.addSong(f[0], f[1], "/sdcard/Music/" + i + ".mp3", 60000 * (i + 1), i, f.length > 2 ? f[2] : "");
        }
        return mediaStore;
    }

    static MainActivity launch() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
