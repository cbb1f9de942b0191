/*
 * Reads audio rows from MediaStore and builds a RowListSong for each row flagged as music. The
 * no-argument getData queries the external audio URI; getData(uri) runs the query with the COLUMN
 * projection, no selection and no sort order. Rows whose IS_MUSIC is not 1 are skipped, and a null
 * cursor gives an empty list.
 */
package com.mitaren.imusic.playermusic.radiomusic.getmusic;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.provider.MediaStore.Audio.Media;

import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;

import java.util.ArrayList;

public class GetMusic {
    /**
     * Each column is read back by name through getColumnIndex, so the order here does not matter.
     */
    public static final String[] COLUMN = {MediaStore.Audio.Media.DATA,
            MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.IS_MUSIC, MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM_ID};
    private Context mContext;
    private ContentResolver mResolver;

    public GetMusic(Context mContext) {
        this.mContext = mContext;
        this.mResolver = mContext.getContentResolver();
    }

    public ArrayList<RowListSong> getData() {
        return getData(Media.EXTERNAL_CONTENT_URI);
    }

    /**
     * Reads the songs at uri, such as a genre's members, the same way.
     */
    public ArrayList<RowListSong> getData(Uri uri) {
        ArrayList<RowListSong> arr = new ArrayList<RowListSong>();
        Cursor cursor = mResolver.query(uri, COLUMN, null, null, null);
        if (cursor != null) {
            // On an empty cursor, isAfterLast is true at once, so the loop body never runs.
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String data = cursor.getString(cursor.getColumnIndex(Media.DATA));
                String title = cursor.getString(cursor.getColumnIndex(Media.TITLE));
                long duration = cursor.getLong(cursor.getColumnIndex(Media.DURATION));
                int ismusic = cursor.getInt(cursor.getColumnIndex(Media.IS_MUSIC));
                String artist = cursor.getString(cursor.getColumnIndex(Media.ARTIST));
                long albumId = cursor.getLong(cursor.getColumnIndex(Media.ALBUM_ID));
                if (ismusic == 1) {
                    // The artist goes into RowListSong's name slot, and DURATION goes into dru.
                    arr.add(new RowListSong(title, artist, data, duration, albumId));
                }
                cursor.moveToNext();
            }
            cursor.close();
        }
        return arr;
    }
}
