/*
 * Binds each RowListSong to an item_add_song row that shows the title, the name and a tick image,
 * and the tick's visibility follows the song's choose flag. The adapter reads the same list object
 * it hands to ArrayAdapter, so a change to a song's choose flag shows in that song's row the next
 * time the row is drawn. Rows are recycled through a ViewHolder kept in each row's tag.
 */
package com.mitaren.imusic.playermusic.radiomusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.R;
import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;

import java.util.ArrayList;

/**
 * Lists the device's songs in the add-song dialog; the tick shows which ones are chosen.
 */
public class AdapterAddSong extends ArrayAdapter<RowListSong> {
    /**
     * This is the same list object that ArrayAdapter holds, so arrSongs.get(position) and
     * getItem(position) return the same song.
     */
    private ArrayList<RowListSong> arrSongs;
    private Context context;

    public AdapterAddSong(Context context, int resource, ArrayList<RowListSong> objects) {
        super(context, resource, objects);
        this.context = context;
        arrSongs = objects;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a new row is inflated and searched with findViewById. A recycled row already
        // carries its holder in its tag, which saves those lookups on every scroll.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_add_song, parent, false);
            holder.songTitle = convertView.findViewById(R.id.tv_add_title);
            holder.songName = convertView.findViewById(R.id.tv_add_artist);
            holder.choose = convertView.findViewById(R.id.im_add_choose);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.songTitle.setText(arrSongs.get(position).getTitleSong());
        holder.songName.setText(arrSongs.get(position).getName());
        // INVISIBLE keeps the tick's space in the layout, so the row is laid out the same way
        // whether or not the song is ticked.
        holder.choose.setVisibility(arrSongs.get(position).choose ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    /**
     * Holds the three views of one row and lives in that row's tag.
     */
    class ViewHolder {
        TextView songTitle, songName;
        ImageView choose;
    }
}
