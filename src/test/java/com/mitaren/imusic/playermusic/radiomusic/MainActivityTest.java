/*
 * Launches with two seeded songs and checks three things: the splash is hidden, the Songs tab is
 * selected, and both songs are listed in seed order through the sticky-header list's adapter.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startListsTheDeviceSongsInTheSongsTab() {
        App.device("Blue River,Nora Vale", "Coffee Morning,Sam Ortega");
        // launch runs AsyncTasks inline and idles the main looper, so the background song read has
        // finished before the assertions run.
        MainActivity activity = App.launch();

        assertEquals(View.GONE, activity.findViewById(R.id.rl_splash).getVisibility());
        assertEquals("Songs", ((TextView) activity.findViewById(R.id.tv_layout_popup)).getText().toString());
        ListAdapter songs = ((StickyListHeadersListView) activity.findViewById(R.id.list_song)).getAdapter();
        assertEquals(2, songs.getCount());
        assertEquals("Blue River", ((RowListSong) songs.getItem(0)).getTitleSong());
        // getName returns the second field of the seed string.
        assertEquals("Sam Ortega", ((RowListSong) songs.getItem(1)).getName());
    }
}
