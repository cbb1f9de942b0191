/*
 * Before each test, three songs are seeded, the first is tapped on the main screen, the service is
 * run and ActivityPlay is opened. Player controls reach ServicePlaySong through start intents that
 * only run when they are delivered, so each tap is followed by runService. Assertions read
 * MyData's flags, the media player's file and state, and the resource ids of the control icons.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import android.content.Context;
import android.media.AudioManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.mitaren.imusic.playermusic.radiomusic.item.ItemSongsOnline;
import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;
import com.mitaren.imusic.playermusic.radiomusic.service.ServicePlaySong;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player screen, playing the first of three songs through the real service. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {
    private MainActivity main;
    private ActivityPlay play;
    private MyData data;

    @Before
    public void playFirstSong() {
        // Song i is file i and lasts i + 1 minutes, so song 0 is 60 s long.
        App.device("Above,Nora Vale", "Blue River,Sam Ortega", "Coffee,Nora Vale");
        main = App.launch();
        ((StickyListHeadersListView) main.findViewById(R.id.list_song)).getWrappedList().performItemClick(null, 0, 0);
        App.runService();
        play = App.open(ActivityPlay.class);
        data = App.data();
    }

    private void tap(int id) {
        play.findViewById(id).performClick();
        // The click only queues an intent, and runService hands it to the running service.
        App.runService();
    }

    private int image(int id) {
        return shadowOf(((ImageView) play.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void playPauseTogglesPlaybackAndIcon() {
        // The pause icon shows while a song is playing.
        assertEquals(R.drawable.sel_pause, image(R.id.im_play));
        tap(R.id.im_play);
        assertFalse(data.isPlay);
        assertFalse(ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());
        assertEquals(R.drawable.sel_play, image(R.id.im_play));
        tap(R.id.im_play);
        assertTrue(data.isPlay);
        assertTrue(ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());
        assertEquals(R.drawable.sel_pause, image(R.id.im_play));
    }

    @Test
    public void nextAndPreviousFollowTheRepeatMode() {
        tap(R.id.im_next);
        assertTrue(App.playing(1));
        assertEquals("Blue River", App.text(play, R.id.tv_play_title));
        tap(R.id.im_pre);
        assertTrue(App.playing(0));
        assertEquals("1 Of 3", App.text(play, R.id.tv_pos));

        // Starting from song 0, three nexts go 0 → 1 → 2 → past the end. With repeat off, playback
        // stops, the position returns to 0 and the play icon shows.
        tap(R.id.im_next);
        tap(R.id.im_next);
        tap(R.id.im_next);
        assertFalse(data.isPlay);
        assertEquals(0, data.pos);
        assertEquals(R.drawable.sel_play, image(R.id.im_play));
        tap(R.id.im_play);
        assertTrue(App.playing(0));
        assertTrue(ServicePlaySong.musicPlayer.getmMediaPlayer().isPlaying());

        // The first repeat tap turns on repeat-all. Previous from song 0 wraps to song 2, and next
        // from song 2 wraps back to 0.
        tap(R.id.im_rep);
        assertEquals(R.drawable.repeat_active, image(R.id.im_rep));
        tap(R.id.im_pre);
        assertTrue(App.playing(2));
        tap(R.id.im_next);
        assertTrue(App.playing(0));

        tap(R.id.im_rep);
        // The second tap sets rep to 2, which shows the repeat-one icon. The third tap sets it
        // back to 0.
        assertEquals(2, data.rep);
        assertEquals(R.drawable.repeat_active_one, image(R.id.im_rep));
        tap(R.id.im_rep);
        assertEquals(0, data.rep);
        assertEquals(R.drawable.repeat, image(R.id.im_rep));
    }

    @Test
    public void shuffleButtonKeepsTheSongAndOffRestoresTheOrder() {
        tap(R.id.im_next);
        // Turning shuffle on while song 1 plays keeps pos 1 and song 1. Turning it off restores
        // list order, so the next song is 2.
        tap(R.id.im_random);
        assertTrue(data.random);
        assertEquals(R.drawable.random_song_active, image(R.id.im_random));
        assertEquals(1, data.pos);
        assertTrue(App.playing(1));
        tap(R.id.im_random);
        assertFalse(data.random);
        assertEquals(R.drawable.random_song, image(R.id.im_random));
        tap(R.id.im_next);
        assertTrue(App.playing(2));
    }

    @Test
    public void seekAndVolumeBars() {
        SeekBar seek = play.findViewById(R.id.sb_play);
        // The bar's max is in seconds: 60000 ms for song 0 gives 60. Progress 30 then seeks to
        // 30000 ms.
        assertEquals(60, seek.getMax());
        seek.setProgress(30);
        // The seek is sent from onStopTrackingTouch, so the test calls it after setting the
        // progress.
        shadowOf(seek).getOnSeekBarChangeListener().onStopTrackingTouch(seek);
        App.runService();
        assertEquals(30000, ServicePlaySong.musicPlayer.getmMediaPlayer().getCurrentPosition());

        ((SeekBar) play.findViewById(R.id.sb_vol)).setProgress(3);
        // The volume bar sets the STREAM_MUSIC volume directly, without going through the service.
        assertEquals(3, ((AudioManager) play.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void listButtonShowsTheSongsWhereATapPlaysOne() {
        ListView songs = play.findViewById(R.id.lv_play);
        // The list button shows the song list in place of the album art.
        tap(R.id.im_list);
        assertEquals(View.VISIBLE, songs.getVisibility());
        assertEquals(View.GONE, play.findViewById(R.id.im_album).getVisibility());
        // Position 2 in the player's list is song 2, Coffee.
        songs.performItemClick(null, 2, 2);
        App.runService();
        assertTrue(App.playing(2));
        assertEquals("Coffee", App.text(play, R.id.tv_play_title));
        tap(R.id.tv_done);
        assertEquals(View.GONE, songs.getVisibility());
        assertEquals(View.VISIBLE, play.findViewById(R.id.im_album).getVisibility());
    }

    @Test
    public void onlineSongShowsWhenNoLocalSongIsListed() {
        // In online mode the player reads arrSongsOnline. The duration "215" is in seconds and
        // shows as 03:35, which is 3 min 35 s.
        data.isOnline = true;
        data.arrSongs.clear();
        data.arrSongsOnline.add(new ItemSongsOnline("Night Train", "Lea Moss", "215", "", null, "", "", "7"));
        main.findViewById(R.id.ll_layout_popup_playing).performClick();
        ActivityPlay online = App.open(ActivityPlay.class);
        assertEquals("1 Of 1", App.text(online, R.id.tv_pos));
        assertEquals("Lea Moss", App.text(online, R.id.tv_play_name));
        assertEquals("03:35", App.text(online, R.id.tv_play_dru));
    }

    @Test
    public void playingBarOnTheMainScreenOpensThePlayer() {
        // App.open throws unless ActivityPlay was the last activity started.
        main.findViewById(R.id.ll_layout_popup_playing).performClick();
        App.open(ActivityPlay.class);
    }
}
