/*
 * Device stand-in: the media store that a phone's system provides under the authority "media".
 * Robolectric, the host the app runs on here, has none. Rows are kept per URI path, each with an
 * _id; a query answers the rows at that path with the columns asked, or the one row whose _id ends
 * the URI. It holds no files, so album art is absent (FileNotFoundException), as on a device with
 * none.
 */
package device;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Genres;
import android.provider.MediaStore.Audio.Media;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MediaStoreProvider extends ContentProvider {
    private final Map<String, List<ContentValues>> tables = new HashMap<>();

    /** Registers a new, empty media store with the app under test. */
    public static MediaStoreProvider install() {
        return Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
    }

    /**
     * Puts a song on the device: its media row, its genre (made once per name) with the song as a
     * member, and its file as playable media of that duration.
     */
    public void addSong(String title, String artist, String path, int duration, long albumId, String genre) {
        ContentValues song = new ContentValues();
        song.put(Media.DATA, path);
        song.put(Media.TITLE, title);
        song.put(Media.ARTIST, artist);
        song.put(Media.DURATION, duration);
        song.put(Media.ALBUM_ID, albumId);
        song.put(Media.IS_MUSIC, 1);
        insert(Media.EXTERNAL_CONTENT_URI, song);
        if (!genre.isEmpty()) {
            Long genreId = null;
            for (ContentValues row : rows(Genres.EXTERNAL_CONTENT_URI.getPath())) {
                if (genre.equals(row.getAsString(Genres.NAME))) {
                    genreId = row.getAsLong(Genres._ID);
                }
            }
            if (genreId == null) {
                ContentValues row = new ContentValues();
                row.put(Genres.NAME, genre);
                genreId = ContentUris.parseId(insert(Genres.EXTERNAL_CONTENT_URI, row));
            }
            insert(Genres.Members.getContentUri("external", genreId), song);
        }
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("file://" + path),
                new ShadowMediaPlayer.MediaInfo(duration, 0));
    }

    private List<ContentValues> rows(String path) {
        List<ContentValues> rows = tables.get(path);
        if (rows == null) {
            rows = new ArrayList<>();
            tables.put(path, rows);
        }
        return rows;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        String path = uri.getPath();
        String id = null;
        if (uri.getLastPathSegment().matches("\\d+")) {
            id = uri.getLastPathSegment();
            path = path.substring(0, path.lastIndexOf('/'));
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows(path)) {
            if (id == null || id.equals(row.getAsString("_id"))) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = rows(uri.getPath());
        ContentValues row = new ContentValues(values);
        if (!row.containsKey("_id")) {
            row.put("_id", rows.size() + 1L);
        }
        rows.add(row);
        return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
