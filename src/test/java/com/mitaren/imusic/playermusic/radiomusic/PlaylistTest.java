/*
 * Each test seeds three songs, launches the main screen and opens the Playlist tab. The helpers
 * drive the editor: the header's new-playlist row opens ActivityNewPlaylist, the add-song dialog
 * ticks songs, and ok finishes with a result that App.result hands back to the main screen.
 * Playlists are kept in shared preferences under Const.KEY_PLAYLIST. Tapping a playlist queues its
 * songs, starts the service and counts the play, and the header uses these counts to show the most
 * played.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.constant.Const;
import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Playlist tab over three device songs. */
@RunWith(RobolectricTestRunner.class)
public class PlaylistTest {
    /**
     * Gives the picked photo a real file on disk, which is removed after each test.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * The first test reassigns this field when it relaunches the app to check that playlists
     * persist.
     */
    private MainActivity main;

    @Before
    public void openPlaylistTab() {
        App.device("Above,Nora Vale", "Blue River,Sam Ortega", "Coffee,Nora Vale");
        main = App.launch();
        main.findViewById(R.id.rb_playlist).performClick();
        App.idle();
    }

    private ListView playlists() {
        // Row 0 of this list is the header, so playlist i is at row i + 1.
        return main.findViewById(R.id.lvPlaylist);
    }

    private View header() {
        // A new header view is built on every call, so it reflects the current playlists.
        return playlists().getAdapter().getView(0, null, playlists());
    }

    /** The editor opened from the header's new-playlist row. */
    private ActivityNewPlaylist newPlaylist() {
        // App.open fails unless ActivityNewPlaylist was the last activity started.
        header().findViewById(R.id.ll_new_playlist).performClick();
        return App.open(ActivityNewPlaylist.class);
    }

    /** Ticks the given device songs in the add-song dialog and taps Done. */
    private static void addSongs(ActivityNewPlaylist editor, int... songs) {
        editor.findViewById(R.id.ll_add_song).performClick();
        App.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_add_song);
        for (int song : songs) {
            // Each click toggles one song's tick, and the position equals the device song's index.
            list.performItemClick(null, song, song);
        }
        dialog.findViewById(R.id.tv_dialog_done).performClick();
    }

    /** Saves a playlist of the given songs through the editor. */
    private void save(String name, int... songs) {
        ActivityNewPlaylist editor = newPlaylist();
        ((TextView) editor.findViewById(R.id.edt_name)).setText(name);
        addSongs(editor, songs);
        editor.findViewById(R.id.tv_ok).performClick();
        // ok finishes the editor, and its result is handed to the main screen, which adds the
        // playlist.
        App.result(main, editor);
    }

    private void tapPlaylist(int i) {
        // i + 1 skips the header row. runService delivers the play intent, and idle lets the
        // screen update afterwards.
        playlists().performItemClick(null, i + 1, i + 1);
        App.runService();
        App.idle();
    }

    @Test
    public void newPlaylistAddsTickedSongsRemovesOnConfirmAndIsKept() {
        ActivityNewPlaylist editor = newPlaylist();
        ((TextView) editor.findViewById(R.id.edt_name)).setText("Road");
        editor.findViewById(R.id.ll_add_song).performClick();
        App.idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_add_song);
        assertEquals(3, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 2, 2);
        list.performItemClick(null, 2, 2);
        // The clicks go 0, 2, 2, 1: song 2 is ticked and then unticked, which leaves songs 0 and
        // 1.
        list.performItemClick(null, 1, 1);
        // A freshly built row shows each song's current tick.
        assertEquals(View.VISIBLE, list.getAdapter().getView(1, null, list).findViewById(R.id.im_add_choose).getVisibility());
        assertEquals(View.INVISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.im_add_choose).getVisibility());
        dialog.findViewById(R.id.tv_dialog_done).performClick();
        ListView added = editor.findViewById(R.id.lv_song_added);
        assertEquals(2, added.getAdapter().getCount());

        editor.findViewById(R.id.ll_add_song).performClick();
        App.idle();
        // Cancel leaves the added list as it was.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_cancel).performClick();
        assertEquals(2, added.getAdapter().getCount());

        // A long press asks for confirmation. Cancel keeps the song, and ok removes song 0, so the
        // count goes from 2 to 1.
        added.getOnItemLongClickListener().onItemLongClick(added, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_remove_cancel).performClick();
        assertEquals(2, added.getAdapter().getCount());
        added.getOnItemLongClickListener().onItemLongClick(added, null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_remove_ok).performClick();
        assertEquals(1, added.getAdapter().getCount());

        editor.findViewById(R.id.tv_ok).performClick();
        App.result(main, editor);
        // The header plus the new playlist make two rows.
        assertEquals(2, playlists().getAdapter().getCount());
        assertEquals("Road", App.text(playlists().getAdapter().getView(1, null, playlists()), R.id.tv_playlist));

        // After the relaunch the playlist is read back from preferences, and its only song is Blue
        // River because song 0 was removed.
        main = App.launch();
        main.findViewById(R.id.rb_playlist).performClick();
        App.idle();
        assertEquals(2, playlists().getAdapter().getCount());
        tapPlaylist(0);
        assertEquals("Blue River", App.data().arrSongs.get(0).getTitleSong());
    }

    @Test
    public void emptyNameBecomesIMusicAndCancelAddsNothing() {
        ActivityNewPlaylist editor = newPlaylist();
        // Cancel finishes the editor without adding a playlist.
        editor.findViewById(R.id.tv_cancel).performClick();
        App.result(main, editor);
        assertEquals(1, playlists().getAdapter().getCount());

        // A blank name is saved as "iMusic".
        save("");
        assertEquals("iMusic", App.text(playlists().getAdapter().getView(1, null, playlists()), R.id.tv_playlist));
    }

    /** The width of the photo shown, 7 for the picked one. */
    private static int photo(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
    }

    @Test
    public void pickedPhotoShowsInTheEditorTheRowAndTheHeader() throws Exception {
        File file = folder.newFile("road.png");
        // The bitmap is 7 px wide, so its decoded width identifies it.
        ImageIO.write(new BufferedImage(7, 5, BufferedImage.TYPE_INT_RGB), "png", file);
        String path = file.getPath();
        ContentValues image = new ContentValues();
        image.put(MediaStore.Images.Media.DATA, path);
        // Registering the file's path in the images table lets the picker turn the returned uri
        // into a file path.
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        ActivityNewPlaylist editor = newPlaylist();
        editor.findViewById(R.id.im_playlist).performClick();
        ActivityPickImage pick = App.open(ActivityPickImage.class);
        // The editor starts ActivityPickImage, which then starts the gallery with ACTION_PICK. The
        // two intents are read in the order they were started.
        Intent gallery = App.system().getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, gallery.getAction());

        // The gallery returns the uri, and the pick screen looks up its DATA path and returns it
        // as "picturePath".
        shadowOf(pick).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(path, shadowOf(pick).getResultIntent().getStringExtra("picturePath"));
        App.result(editor, pick);
        assertEquals(7, photo(editor.findViewById(R.id.im_playlist)));
        editor.findViewById(R.id.tv_ok).performClick();
        App.result(main, editor);

        ImageView row = playlists().getAdapter().getView(1, null, playlists()).findViewById(R.id.im_playlist);
        assertEquals(7, photo(row));
        // The header's first most-played slot shows the same photo, because this is the only
        // playlist.
        assertEquals(7, photo(header().findViewById(R.id.im_one)));
    }

    @Test
    public void cancelledPickOrAnImageWithNoFileChangesNothing() {
        ActivityNewPlaylist editor = newPlaylist();
        editor.findViewById(R.id.im_playlist).performClick();
        ActivityPickImage pick = App.open(ActivityPickImage.class);
        // A cancelled pick returns no data.
        shadowOf(pick).receiveResult(App.system().getNextStartedActivity(), Activity.RESULT_CANCELED, null);
        App.result(editor, pick);

        ContentValues image = new ContentValues();
        // An image row with no file path gives nothing to load, so the default disk_player
        // drawable stays.
        image.putNull(MediaStore.Images.Media.DATA);
        Uri picked = main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, image);
        editor.findViewById(R.id.im_playlist).performClick();
        pick = App.open(ActivityPickImage.class);
        shadowOf(pick).receiveResult(App.system().getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(picked));
        App.result(editor, pick);
        assertEquals(R.drawable.disk_player,
                shadowOf(((ImageView) editor.findViewById(R.id.im_playlist)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void settingButtonRemovesOrEditsInPlace() {
        // Each playlist holds one song, and the rows are 1 One, 2 Two, 3 Three.
        save("One", 0);
        save("Two", 1);
        save("Three", 2);
        ListAdapter adapter = playlists().getAdapter();

        adapter.getView(2, null, playlists()).findViewById(R.id.im_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_update_cancel).performClick();
        // Cancel in the update dialog keeps all four rows.
        assertEquals(4, adapter.getCount());

        adapter.getView(2, null, playlists()).findViewById(R.id.im_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_update_update).performClick();
        ActivityNewPlaylist editor = App.open(ActivityNewPlaylist.class);
        // Update opens the editor filled with the playlist's name. The new name then replaces it
        // in place at row 2.
        assertEquals("Two", App.text(editor, R.id.edt_name));
        ((TextView) editor.findViewById(R.id.edt_name)).setText("Second");
        editor.findViewById(R.id.tv_ok).performClick();
        App.result(main, editor);
        assertEquals("Second", App.text(adapter.getView(2, null, playlists()), R.id.tv_playlist));

        adapter.getView(1, null, playlists()).findViewById(R.id.im_setting).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_update_remove).performClick();
        // Removing row 1 (One) leaves three rows, moves Second up to row 1, and drops One from the
        // stored JSON.
        assertEquals(3, adapter.getCount());
        assertEquals("Second", App.text(adapter.getView(1, null, playlists()), R.id.tv_playlist));
        assertFalse(main.getSharedPreferences(Const.PREFERENCES, Context.MODE_PRIVATE)
                .getString(Const.KEY_PLAYLIST, "").contains("One"));
    }

    @Test
    public void tapPlaysThePlaylistFromTheFirstAndCountsThePlay() {
        // The songs are ticked as 2 and then 0, yet file 0 (Above) plays first, so the playlist
        // follows the list order rather than the tick order.
        save("Mix", 2, 0);
        tapPlaylist(0);
        MyData data = App.data();
        assertEquals(0, data.pos);
        assertEquals(2, data.arrSongs.size());
        assertTrue(App.playing(0));
        ActivityPlay play = App.open(ActivityPlay.class);
        assertEquals("Above", App.text(play, R.id.tv_play_title));
        // The play count is saved in the stored JSON.
        assertTrue(main.getSharedPreferences(Const.PREFERENCES, Context.MODE_PRIVATE)
                .getString(Const.KEY_PLAYLIST, "").contains("\"countPlay\":1"));
    }

    @Test
    public void headerShowsUpToThreeMostPlayedWithTiesInListOrder() {
        // With no playlists, the most-played section is hidden.
        assertEquals(View.GONE, header().findViewById(R.id.ll_hear_most).getVisibility());
        save("A", 0);
        save("B", 1);
        // With no plays yet, A and B are shown in list order, and the third slot is hidden because
        // there are only two playlists.
        assertEquals("A", App.text(header(), R.id.tv_one));
        assertEquals("B", App.text(header(), R.id.tv_two));
        assertEquals(View.GONE, header().findViewById(R.id.tv_three).getVisibility());

        save("C", 2);
        save("D", 0);
        // D is played twice and C once, while A and B have no plays. The ranking is D, then C,
        // then A, which comes before B because ties keep list order.
        tapPlaylist(3);
        tapPlaylist(3);
        tapPlaylist(2);
        assertEquals("D", App.text(header(), R.id.tv_one));
        assertEquals("C", App.text(header(), R.id.tv_two));
        assertEquals("A", App.text(header(), R.id.tv_three));

        // The third slot is A, so the tap plays A's song 0 and raises A to one play. A now ties C
        // and comes before it in list order, so A moves up to second place.
        header().findViewById(R.id.im_three).performClick();
        App.runService();
        assertTrue(App.playing(0));
        assertEquals("A", App.text(header(), R.id.tv_two));
    }
}
