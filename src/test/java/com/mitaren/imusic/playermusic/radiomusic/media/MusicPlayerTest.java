package com.mitaren.imusic.playermusic.radiomusic.media;

import com.mitaren.imusic.playermusic.radiomusic.getmusic.GetMusic;
import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

import device.MediaStoreProvider;

import static org.junit.Assert.assertEquals;

/** Order, repeat and shuffle rules over three songs. */
@RunWith(RobolectricTestRunner.class)
public class MusicPlayerTest {
    private MyData data;
    private MusicPlayer player;
    private int completed, moved;

    @Before
    public void threeSongs() {
        MediaStoreProvider mediaStore = MediaStoreProvider.install();
        for (int i = 0; i < 3; i++) {
            mediaStore.addSong("Song " + i, "Artist", "/sdcard/" + i + ".mp3", 60000, i, "");
        }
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
        data.rep = 1;
        player.pre();
        assertEquals(2, data.pos);
        player.next();
        assertEquals(0, data.pos);
    }

    @Test
    public void repeatOneStaysAtBothEndsAndReplaysOnCompletion() {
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
    public void shuffleKeepsTheCurrentSongAndVisitsEachOnce() {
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
