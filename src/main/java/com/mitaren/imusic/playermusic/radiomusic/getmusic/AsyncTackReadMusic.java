/*
 * Runs GetMusic.getData on AsyncTask's background thread and passes the list to the callback in
 * onPostExecute, which runs on the main thread, so the callback may update views.
 */
package com.mitaren.imusic.playermusic.radiomusic.getmusic;

import android.content.Context;
import android.os.AsyncTask;

import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;

import java.util.ArrayList;

/**
 * Reads the device's songs off the main thread and hands the list to GetMusicComplete.
 */
public class AsyncTackReadMusic extends AsyncTask<Void, Void, ArrayList<RowListSong>> {
    private Context context;
    private GetMusicComplete getMusicComplete;

    public AsyncTackReadMusic(Context context, GetMusicComplete getMusicComplete) {
        this.context = context;
        this.getMusicComplete = getMusicComplete;
    }

    @Override
    protected ArrayList<RowListSong> doInBackground(Void... voids) {
        // The Context is held until the task ends.
        return new GetMusic(context).getData();
    }

    @Override
    protected void onPostExecute(ArrayList<RowListSong> arrSongs) {
        // If the task is cancelled, onCancelled runs instead and this callback is never called.
        getMusicComplete.complete(arrSongs);
    }
}
