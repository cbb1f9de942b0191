/*
 * Drives the playback service end to end. Each test seeds three songs, taps the first row of the
 * Songs list, runs the service that tap started, opens the player screen and reads the shared
 * MyData. It then pushes clock time, visualizer captures, notification buttons, headset broadcasts
 * or a stored equalizer through the service. Finally it checks that the service, the media player,
 * the notification and the screen agree.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.audiofx.Equalizer;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.google.gson.Gson;
import com.mitaren.imusic.playermusic.radiomusic.customview.VisualizerView;
import com.mitaren.imusic.playermusic.radiomusic.item.EqualizerData;
import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;
import com.mitaren.imusic.playermusic.radiomusic.service.ServicePlaySong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowVisualizer;

import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The playback service, started from the Songs tab on the first of three songs. */
@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
    /**
     * The three fields are filled only by playFirstSong and stay null until a test calls it.
     */
    private ServicePlaySong service;
    private ActivityPlay play;
    private MyData data;

    /**
     * Clicks row 0 of the sticky list's inner ListView, then runs the service the click started
     * and opens ActivityPlay. Song titles and artists come from the "title,artist" strings.
     */
    private void playFirstSong() {
        App.device("Above,Nora Vale", "Blue River,Sam Ortega", "Coffee,Nora Vale");
        MainActivity main = App.launch();
        ((StickyListHeadersListView) main.findViewById(R.id.list_song)).getWrappedList().performItemClick(null, 0, 0);
        service = App.runService();
        play = App.open(ActivityPlay.class);
        data = App.data();
    }

    private void notificationButton(int id) {
        // Inflates the service's latest foreground notification layout against the player activity
        // and clicks the view with the given id. Running the service afterwards lets it process
        // the resulting start before any state is read.
        shadowOf(service).getLastForegroundNotification().contentView.apply(play, null).findViewById(id).performClick();
        App.runService();
    }

    @Test
    public void completedSongMovesOnAndPositionReachesTheScreenInAnyZone() {
        TimeZone zone = TimeZone.getDefault();
        // Kolkata's +5:30 offset is not a whole hour. If a duration were formatted as a zoned
        // clock time, the minutes would shift: 5 s would read 30:05 instead of 00:05.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try {
            playFirstSong();
            // Advancing the main looper is what moves the seek bar and the elapsed label. Bar
            // progress is expected in whole seconds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
            assertEquals(5, ((SeekBar) play.findViewById(R.id.sb_play)).getProgress());
            assertEquals("00:05", App.text(play, R.id.tv_play_sec));
            assertEquals("01:00", App.text(play, R.id.tv_play_dru));
            ListView rows = play.findViewById(R.id.lv_play);
            // The first row of the player's song list must show the same one-minute duration as
            // the header label.
            assertEquals("01:00", App.text(rows.getAdapter().getView(0, null, rows), R.id.tv_item_play_dru));
        } finally {
            // Restores the default even if an assertion fails, because the zone is JVM-wide and
            // shared with other tests.
            TimeZone.setDefault(zone);
        }

        // Another 56 seconds makes 61 in total, past the first song's one minute. Completion must
        // advance to song 1 and retitle the screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(56));
        assertTrue(App.playing(1));
        assertEquals(1, data.pos);
        assertEquals("Blue River", App.text(play, R.id.tv_play_title));
    }

    @Test
    public void waveformReachesTheVisualizer() {
        playFirstSong();
        // mVisualizer is static on ServicePlaySong and exists only once playback has started. Its
        // shadow lets the test supply the capture data.
        ShadowVisualizer visualizer = Shadow.extract(ServicePlaySong.mVisualizer);
        visualizer.setSource(new ShadowVisualizer.VisualizerSource() {
            @Override
            public int getWaveForm(byte[] waveform) {
                // Every byte of the waveform is set to 200, which is -56 as a signed byte.
                // Returning 0 reports a successful capture.
                Arrays.fill(waveform, (byte) 200);
                return 0;
            }
        });
        VisualizerView view = play.findViewById(R.id.viewViSualizer);
        // Clearing the flag first means the later check proves the capture itself caused the
        // redraw.
        shadowOf(view).clearWasInvalidated();
        visualizer.triggerDataCapture();
        App.idle();
        assertTrue(shadowOf(view).wasInvalidated());
    }

    @Test
    public void notificationButtonsActOnPlayback() {
        playFirstSong();
        // Next then previous moves 0→1→0. Play then toggles pause and resume, which is checked on
        // the media player itself.
        notificationButton(R.id.imNoNext);
        assertTrue(App.playing(1));
        notificationButton(R.id.imNoPre);
        assertTrue(App.playing(0));
        notificationButton(R.id.imNoPlay);
        assertFalse(data.isPlay);
        assertFalse(ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());
        notificationButton(R.id.imNoPlay);
        assertTrue(ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());
        // Close must stop playback and the service, and put the screen's play button back to the
        // sel_play drawable.
        notificationButton(R.id.imNoClose);
        assertFalse(data.isPlay);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertEquals(R.drawable.sel_play, shadowOf(((ImageView) play.findViewById(R.id.im_play)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void headsetUnplugPausesAndPlugResumes() {
        playFirstSong();
        // The unplug follows a plugged state, and the test expects that unplug to pause both
        // MyData and the media player.
        play.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        play.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 0));
        App.idle();
        assertFalse(data.isPlay);
        assertFalse(ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());
        // Plugging back in must resume playback with no button press.
        play.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        App.idle();
        assertTrue(data.isPlay);
        assertTrue(ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());
    }

    @Test
    public void serviceCreatedAgainAfterCloseTakesHeadsetAndNextBeforeAnyPlay() {
        playFirstSong();
        notificationButton(R.id.imNoClose);
        // The service is destroyed and App's reference cleared, so the events below arrive while
        // no service runs.
        App.service.destroy();
        App.service = null;
        // Sticky, so a receiver the next service instance registers still receives it on
        // registration. The recreated service must not start playing from it.
        play.sendStickyBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
        SeekBar seek = play.findViewById(R.id.sb_play);
        // Releasing the seek bar with no service running must not start playback either.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        service = App.runService();
        assertFalse(data.isPlay);
        // Next must still reach the fresh service, play song 1 and update the notification title.
        play.findViewById(R.id.im_next).performClick();
        App.runService();
        assertTrue(App.playing(1));
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(play, null);
        assertEquals("Blue River", App.text(notification, R.id.tvNoTitle));
    }

    @Test
    public void storedCustomEqualizerReachesAllFiveBands() {
        // Stores a custom setting with levels 100 to 500 as Gson JSON under the equalizer key
        // before any playback. The service must read it when it builds its equalizer, so band b is
        // expected at 100*(b+1); for example, band 4 reads 500.
        EqualizerData custom = new EqualizerData(true, 0);
        custom.setValue_60hz((short) 100);
        custom.setValue_230hz((short) 200);
        custom.setValue_910hz((short) 300);
        custom.setValue_3600hz((short) 400);
        custom.setValue_14000hz((short) 500);
        SharedPreferences preferences = App.data()
                .getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER, Context.MODE_PRIVATE);
        preferences.edit().putString(EqualizerData.KEY_EQUALIZER, new Gson().toJson(custom)).commit();
        playFirstSong();
        Equalizer equalizer = ServicePlaySong.mEqualizer;
        for (short band = 0; band < 5; band++) {
            assertEquals(100 * (band + 1), equalizer.getBandLevel(band));
        }
    }
}
