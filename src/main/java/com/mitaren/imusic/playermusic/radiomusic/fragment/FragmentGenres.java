/*
 * Reads every MediaStore genre once, in onCreate, into two parallel lists of ids and names, and
 * the names fill a plain ListView. A tap loads that genre's member songs with GetMusic. It then
 * replaces the shared MyData queue, sets the position to 0, marks the queue as local and playing,
 * starts ServicePlaySong with KEY_FIST set, and switches to ActivityPlay. An empty genre only
 * shows a toast, and MyData and the service are left as they were. The genre query runs on the
 * main thread.
 */
package com.mitaren.imusic.playermusic.radiomusic.fragment;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.mitaren.imusic.playermusic.radiomusic.ActivityPlay;
import com.mitaren.imusic.playermusic.radiomusic.MainActivity;
import com.mitaren.imusic.playermusic.radiomusic.R;
import com.mitaren.imusic.playermusic.radiomusic.getmusic.GetMusic;
import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;
import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;
import com.mitaren.imusic.playermusic.radiomusic.service.ServicePlaySong;

import java.util.ArrayList;

import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_FIST;

/**
 * Lists the device's genres; a tap plays that genre's songs from the first.
 */
public class FragmentGenres extends Fragment implements AdapterView.OnItemClickListener {
    /**
     * The host must be a MainActivity, because the cast below throws a ClassCastException for any
     * other host.
     */
    private MainActivity activity;
    private MyData myData;
    /**
     * Both lists are appended in the same loop, so index i in each list refers to the same genre
     * row.
     */
    private ArrayList<Long> arrGenreIds;
    private ArrayList<String> arrGenreNames;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();
        myData = activity.getMyData();
        arrGenreIds = new ArrayList<>();
        arrGenreNames = new ArrayList<>();
        // The order of the projection fixes the column indexes 0 and 1 that are read below.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME}, null, null, null);
        // A null cursor leaves both lists empty, so the list shows no rows.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                arrGenreIds.add(cursor.getLong(0));
                arrGenreNames.add(cursor.getString(1));
            }
            cursor.close();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_genres, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView lvGenres = view.findViewById(R.id.lv_genres);
        // onCreate runs before onViewCreated, so arrGenreNames is already filled when the adapter
        // wraps it.
        lvGenres.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, arrGenreNames));
        lvGenres.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list has no header and shows the names in the order they were read, so the clicked
        // position indexes arrGenreIds directly.
        ArrayList<RowListSong> arrSongs = new GetMusic(getActivity()).getData(
                MediaStore.Audio.Genres.Members.getContentUri("external", arrGenreIds.get(position)));
        // This check comes before any change to MyData, so an empty genre leaves the current queue
        // and position as they are.
        if (arrSongs.isEmpty()) {
            Toast.makeText(getActivity(), "Play List Music Empty", Toast.LENGTH_SHORT).show();
            return;
        }
        myData.isOnline = false;
        myData.pos = 0;
        // Using clear and addAll instead of assigning a new list keeps the same list object, so
        // any reference to myData.arrSongs sees the new songs.
        myData.arrSongs.clear();
        myData.arrSongs.addAll(arrSongs);
        Intent i = new Intent(getActivity(), ServicePlaySong.class);
        i.putExtra(KEY_FIST, true);
        myData.isPlay = true;
        // Every MyData change is made before startService. The intent is delivered later, so by
        // then the new queue and flags are already set.
        getActivity().startService(i);
        activity.switchActivity(ActivityPlay.class, null, myData);
    }
}
