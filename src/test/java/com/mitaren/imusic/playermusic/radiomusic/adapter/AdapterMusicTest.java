/*
 * Builds AdapterMusic directly from bare titles, each with one artist and a path made from its
 * title. It checks how sections, section positions and header ids come from each title's first
 * letter, taken in list order.
 */
package com.mitaren.imusic.playermusic.radiomusic.adapter;

import com.mitaren.imusic.playermusic.radiomusic.R;
import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

/** Letter sections and headers of the Songs list. */
@RunWith(RobolectricTestRunner.class)
public class AdapterMusicTest {
    private static AdapterMusic adapter(String... titles) {
        ArrayList<RowListSong> songs = new ArrayList<>();
        for (String title : titles) {
            songs.add(new RowListSong(title, "Artist", "/sdcard/" + title, 1000, 0));
        }
        return new AdapterMusic(RuntimeEnvironment.getApplication(), R.layout.item_song, songs);
    }

    @Test
    public void sectionsStartWhereTheFirstLetterChanges() {
        // Sections are A, B and C, and section 1 (B) starts at position 2. An out-of-range index
        // of 9 gives the last section's start, 3, and -1 gives 0.
        AdapterMusic adapter = adapter("Anh", "Ai", "Bé", "Cỏ");
        assertArrayEquals(new Object[]{'A', 'B', 'C'}, adapter.getSections());
        assertEquals(2, adapter.getPositionForSection(1));
        assertEquals(3, adapter.getPositionForSection(9));
        assertEquals(0, adapter.getPositionForSection(-1));
        assertEquals(0, adapter.getSectionForPosition(1));
        assertEquals(1, adapter.getSectionForPosition(2));
        assertEquals(2, adapter.getSectionForPosition(3));
        // Header ids follow sections: rows 0 and 1 share A's header, while row 2 starts B's.
        assertEquals(adapter.getHeaderId(0), adapter.getHeaderId(1));
        assertNotEquals(adapter.getHeaderId(1), adapter.getHeaderId(2));
    }

    @Test
    public void unsortedTitlesRepeatALetterAndNoSongsHaveNoSections() {
        // Titles are neither sorted nor merged, so a letter repeats when it reappears after
        // another. An empty list gives null rather than an empty array.
        assertArrayEquals(new Object[]{'B', 'A', 'B'}, adapter("Bé", "Anh", "Ba").getSections());
        assertNull(adapter().getSections());
    }
}
