/*
 * Exercises the Songs tab of MainActivity. It covers search filtering of the sticky-header list
 * and its letter sections, and a tap on a filtered row playing that song at its index in the full
 * list with matching player screen and notification. It also covers Shuffle All, both with songs
 * and with none.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import android.media.MediaPlayer;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;
import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;
import com.mitaren.imusic.playermusic.radiomusic.service.ServicePlaySong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SongsTest {
    /**
     * Each entry is "title,artist". Two of the three share the artist Nora Vale, which the search
     * test relies on.
     */
    private static final String[] SONGS = {"Above,Nora Vale", "Blue River,Sam Ortega", "Coffee,Nora Vale"};

    private static StickyListHeadersListView list(MainActivity activity) {
        return activity.findViewById(R.id.list_song);
    }

    @Test
    public void searchKeepsTitleOrArtistMatchesAndClearingRestores() {
        App.device(SONGS);
        MainActivity activity = App.launch();
        TextView search = activity.findViewById(R.id.edtSearchSongs);
        ListAdapter songs = list(activity).getAdapter();

        // Matching ignores case and checks title or artist. "NORA" keeps Above and Coffee, giving
        // sections A and C, with C starting at filtered position 1.
        search.setText("NORA");
        assertEquals(2, songs.getCount());
        SectionIndexer sections = (SectionIndexer) songs;
        assertArrayEquals(new Object[]{'A', 'C'}, sections.getSections());
        assertEquals(1, sections.getPositionForSection(1));
        // "river" matches only the title "Blue River". An empty query below brings all three rows
        // back.
        search.setText("river");
        assertEquals(1, songs.getCount());
        assertEquals("Blue River", ((RowListSong) songs.getItem(0)).getTitleSong());
        search.setText("");
        assertEquals(3, songs.getCount());
    }

    @Test
    public void tapOnASongPlaysThatRowAndOpensThePlayer() {
        // Two songs are titled Coffee. After filtering for "coffee", the second filtered row is
        // the fourth song overall, by Tidewater Band.
        App.device("Above,Nora Vale", "Blue River,Sam Ortega", "Coffee,Nora Vale", "Coffee,Tidewater Band");
        MainActivity activity = App.launch();
        ((TextView) activity.findViewById(R.id.edtSearchSongs)).setText("coffee");
        // The service must map the filtered row to full-list index 3, as App.playing(3) and "4 Of
        // 4" confirm.
        list(activity).getWrappedList().performItemClick(null, 1, 1);

        ServicePlaySong service = App.runService();
        MediaPlayer player = ServicePlaySong.musicPlayer.getmMediaPlayer();
        assertTrue(App.playing(3));
        assertTrue(player.isPlaying());
        ActivityPlay play = App.open(ActivityPlay.class);
        assertEquals("Coffee", App.text(play, R.id.tv_play_title));
        assertEquals("Tidewater Band", App.text(play, R.id.tv_play_name));
        assertEquals("4 Of 4", App.text(play, R.id.tv_pos));
        assertEquals("04:00", App.text(play, R.id.tv_play_dru));
        ListView rows = play.findViewById(R.id.lv_play);
        // Only the playing song's row shows its marker. Row 2, the other Coffee, stays invisible.
        assertEquals(View.VISIBLE, rows.getAdapter().getView(3, null, rows).findViewById(R.id.im_is_playing).getVisibility());
        assertEquals(View.INVISIBLE, rows.getAdapter().getView(2, null, rows).findViewById(R.id.im_is_playing).getVisibility());
        // The service posts its foreground notification under id 1234.
        assertEquals(1234, shadowOf(service).getLastForegroundNotificationId());
        View notification = shadowOf(service).getLastForegroundNotification().contentView.apply(play, null);
        assertEquals("Coffee", App.text(notification, R.id.tvNoTitle));
        assertEquals("Tidewater Band", App.text(notification, R.id.tvNoArtist));
    }

    @Test
    public void shuffleAllStartsARandomSongWithShuffleOn() {
        App.device(SONGS);
        MainActivity activity = App.launch();
        // Shuffle All must turn random mode on and start playback. Whichever song was picked,
        // data.pos must name it.
        activity.findViewById(R.id.tv_fragment_shuffle).performClick();

        App.runService();
        MyData data = App.data();
        assertTrue(data.random);
        assertTrue(data.isPlay);
        assertTrue(App.playing(data.pos));
        // No assertion follows: opening the player on a randomly chosen song must simply not
        // throw.
        App.open(ActivityPlay.class);
    }

    @Test
    public void shuffleAllWithNoSongsSaysTheListIsEmpty() {
        // With no songs, Shuffle All only shows a toast and starts neither a service nor an
        // activity.
        App.device();
        MainActivity activity = App.launch();
        activity.findViewById(R.id.tv_fragment_shuffle).performClick();

        assertEquals("Play List Music Empty", ShadowToast.getTextOfLatestToast());
        assertNull(App.system().getNextStartedService());
        assertNull(App.system().getNextStartedActivity());
    }
}
