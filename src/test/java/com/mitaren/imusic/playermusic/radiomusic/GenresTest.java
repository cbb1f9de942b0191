/*
 * Seeds songs with genre names, opens the Genres tab from the main screen, and checks what a tap
 * does. It looks at the shared queue, the file the service's player loads, the position text on
 * the player screen, and what happens with an empty genre.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import android.content.ContentValues;
import android.provider.MediaStore;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class GenresTest {
    private ListView openGenresTab() {
        MainActivity main = App.launch();
        // The genres radio button shows the genre list, and the popup title confirms which tab is
        // open.
        main.findViewById(R.id.rb_genres).performClick();
        App.idle();
        assertEquals("Genres", App.text(main, R.id.tv_layout_popup));
        return main.findViewById(R.id.lv_genres);
    }

    @Test
    public void tapOnAGenrePlaysItsSongs() {
        App.device("Above,Nora Vale,Pop", "Blue River,Sam Ortega,Jazz", "Coffee,Nora Vale,Pop");
        ListView genres = openGenresTab();
        // Three songs in two genres give two rows. Jazz is row 1, so Pop, which holds two songs,
        // is row 0.
        assertEquals(2, genres.getAdapter().getCount());
        assertEquals("Jazz", genres.getAdapter().getItem(1));

        genres.performItemClick(null, 0, 0);
        App.runService();
        assertEquals(2, App.data().arrSongs.size());
        // Only the Pop songs are queued, Above and then Coffee, and the player starts on file 0.
        assertEquals("Coffee", App.data().arrSongs.get(1).getTitleSong());
        assertTrue(App.playing(0));
        assertEquals("1 Of 2", App.text(App.open(ActivityPlay.class), R.id.tv_pos));
    }

    @Test
    public void genreWithNoSongsSaysTheListIsEmpty() {
        ContentValues genre = new ContentValues();
        genre.put(MediaStore.Audio.Genres.NAME, "Folk");
        // Adds a genre with no members, which appears as row 1.
        App.device("Above,Nora Vale,Pop").insert(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI, genre);
        ListView genres = openGenresTab();
        genres.performItemClick(null, 1, 1);
        assertEquals("Play List Music Empty", ShadowToast.getTextOfLatestToast());
        // The empty check returns before startService, so no service intent is queued.
        assertNull(App.system().getNextStartedService());
    }
}
