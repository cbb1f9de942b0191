/*
 * Tests MusicPlayer's index rules directly. Setup puts three local songs in the MediaStore stub,
 * loads them into the application's MyData through GetMusic, and builds a player whose NextSong
 * callbacks only count calls. Each test then sets rep, shuffle or the online list, and checks pos
 * and those counters after pre, next or completion.
 */
package com.mitaren.imusic.playermusic.radiomusic.media;

import android.media.MediaPlayer;

import com.mitaren.imusic.playermusic.radiomusic.getmusic.GetMusic;
import com.mitaren.imusic.playermusic.radiomusic.item.ItemSongsOnline;
import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import device.MediaStoreProvider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Order, repeat and shuffle rules over three songs. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private MyData data;
    private MusicPlayer player;
    /**
     * completed counts complete() calls and moved counts nextSong() calls.
     */
    private int completed, moved;

    @Before
    public void threeSongs() {
        MediaStoreProvider mediaStore = MediaStoreProvider.install();
        for (int i = 0; i < 3; i++) {
            mediaStore.addSong("Song " + i, "Artist", "/sdcard/" + i + ".mp3", 60000, i, "");
        }
        // The application object is MyData here and is passed as both of the player's first two
        // arguments, so data.pos reflects the player's moves.
        data = (MyData) RuntimeEnvironment.getApplication();
        data.arrSongs = new GetMusic(data).getData();
        player = new MusicPlayer(data, data, new NextSong() {
            @Override
            public void nextSong() {
                moved++;
            }

            @Override
            public void complete() {
                completed++;
            }
        }, null);
    }

    @Test
    public void repeatNoneStopsAfterTheLastAndStaysAtTheFirst() {
        // With rep 0, pre at the first song stays at 0. Next past the last song calls complete()
        // once and leaves pos at 2.
        player.pre();
        assertEquals(0, data.pos);
        player.next();
        player.next();
        assertEquals(2, data.pos);
        assertEquals(0, completed);
        player.next();
        assertEquals(1, completed);
        assertEquals(2, data.pos);
    }

    @Test
    public void repeatAllWrapsBothWays() {
        // With rep 1, indexes wrap: pre from 0 goes to 2, and next from 2 returns to 0.
        data.rep = 1;
        player.pre();
        assertEquals(2, data.pos);
        player.next();
        assertEquals(0, data.pos);
    }

    @Test
    public void repeatOneStaysAtBothEndsAndReplaysOnCompletion() {
        // With rep 2, pre and next stop at either end without calling complete(). A finished song
        // (onCompletion) keeps pos at 2 and calls nextSong() once.
        data.rep = 2;
        player.pre();
        assertEquals(0, data.pos);
        player.next();
        player.next();
        player.next();
        assertEquals(2, data.pos);
        assertEquals(0, completed);
        player.onCompletion(null);
        assertEquals(2, data.pos);
        assertEquals(1, moved);
    }

    @Test
    public void onlineSongsPlayWithNoLocalOnesAndAFailedOneLeavesNoPlayer() {
        String good = "https://music.example/1.mp3", bad = "https://music.example/2.mp3";
        // The first URL is registered as a 60-second track with no preparation delay, and the
        // second throws IOException when loaded.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(good), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ShadowMediaPlayer.addException(DataSource.toDataSource(bad), new IOException("no network"));
        // Online mode with the local list emptied, so songs can come only from arrSongsOnline.
        data.isOnline = true;
        data.arrSongs.clear();
        data.arrSongsOnline = new ArrayList<>();
        data.arrSongsOnline.add(new ItemSongsOnline("One", "Artist", "60", "", "", good, good, "1"));
        data.arrSongsOnline.add(new ItemSongsOnline("Two", "Artist", "60", "", "", bad, bad, "2"));
        final int[] loads = {0};
        // No NextSong here; the second callback counts doLoadEqualizer calls.
        player = new MusicPlayer(data, data, null, new MusicPlayer.CallBackCreateNewMediaplayer() {
            @Override
            public void doLoadEqualizer() {
                loads[0]++;
            }
        });
        player.loadMedia();
        MediaPlayer first = player.getmMediaPlayer();
        assertTrue(first.isPlaying());
        // Moving to the failing song releases the first player (state END) and leaves none. The
        // equalizer loader therefore ran only once, for the first song.
        player.next();
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertNull(player.getmMediaPlayer());
        assertEquals(1, loads[0]);
    }

    @Test
    public void shuffleKeepsTheCurrentSongAndVisitsEachOnce() {
        // With repeat-all and current index 1, shuffle must visit all three songs in three nexts
        // and end back on 1. Turning shuffle off restores plain order, so next from 1 gives 2.
        data.rep = 1;
        data.pos = 1;
        player.setIndex(1);
        player.shuffle(true);
        Set<Integer> visited = new HashSet<>();
        for (int i = 0; i < 3; i++) {
            player.next();
            visited.add(data.pos);
        }
        assertEquals(3, visited.size());
        assertEquals(1, data.pos);
        player.shuffle(false);
        player.next();
        assertEquals(2, data.pos);
    }
}
