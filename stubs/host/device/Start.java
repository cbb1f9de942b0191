/*
 * The start: puts the songs of stubs/songs.csv (or of -Dsongs=FILE) on the device stand-in,
 * launches MainActivity as a user would, and prints the tab title and the songs it lists.
 * CSV columns: title, artist, path, duration ms, album id, genre.
 */
package device;

import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.MainActivity;
import com.mitaren.imusic.playermusic.radiomusic.R;
import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.nio.file.Files;
import java.nio.file.Paths;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        MediaStoreProvider mediaStore = MediaStoreProvider.install();
        for (String line : Files.readAllLines(Paths.get(System.getProperty("songs", "stubs/songs.csv")))) {
            String[] f = line.split(",", -1);
            if (f.length == 6) {
                mediaStore.addSong(f[0].trim(), f[1].trim(), f[2].trim(), Integer.parseInt(f[3].trim()),
                        Long.parseLong(f[4].trim()), f[5].trim());
            }
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println(((TextView) activity.findViewById(R.id.tv_layout_popup)).getText());
        ListAdapter songs = ((StickyListHeadersListView) activity.findViewById(R.id.list_song)).getAdapter();
        for (int i = 0; i < songs.getCount(); i++) {
            RowListSong song = (RowListSong) songs.getItem(i);
            System.out.println("  " + song.getTitleSong() + " - " + song.getName());
        }
    }
}
