package com.mitaren.imusic.playermusic.radiomusic;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;
import com.mitaren.imusic.playermusic.radiomusic.service.ServicePlaySong;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import device.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * Puts songs on the device stand-in and runs the app's parts as the system joins them: activities
 * and the service start from the intents the app sent.
 */
final class App {
    static ServiceController<ServicePlaySong> service;

    /** Songs given as "title,artist[,genre]"; song i is /sdcard/Music/i.mp3, i + 1 minutes long. */
    static MediaStoreProvider device(String... songs) {
        service = null;
        ServicePlaySong.mEqualizer = null;
        ServicePlaySong.mVisualizer = null;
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

    static MyData data() {
        return (MyData) RuntimeEnvironment.getApplication();
    }

    static ShadowApplication system() {
        return shadowOf(RuntimeEnvironment.getApplication());
    }

    /** Hands the result of the finished activity back to the one that started it for a result. */
    static void result(Activity caller, Activity finished) {
        if (!finished.isFinishing()) {
            throw new AssertionError(finished + " did not finish");
        }
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Whether the service's player has song i's file. */
    static boolean playing(int i) {
        return DataSource.toDataSource("file:///sdcard/Music/" + i + ".mp3")
                .equals(shadowOf(ServicePlaySong.musicPlayer.getmMediaPlayer()).getDataSource());
    }

    /** Hands every intent sent to ServicePlaySong to the one running service, creating it first. */
    static ServicePlaySong runService() {
        Intent intent;
        while ((intent = system().getNextStartedService()) != null) {
            if (service == null) {
                service = Robolectric.buildService(ServicePlaySong.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, 1);
            idle();
        }
        return service == null ? null : service.get();
    }

    /** Opens the activity that the app started last. */
    static <T extends Activity> T open(Class<T> type) {
        Intent intent = system().getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError(type.getSimpleName() + " was not started: " + intent);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
