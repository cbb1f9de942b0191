/*
 * Fills the playing screen's song list from one of two sources, picked once by the isOnline flag:
 * the online song list or the local one. getCount, getItem and getView read only the picked list.
 * The row at index pos shows the playing icon, and changeSongPlay moves that marker and redraws
 * the rows.
 */
package com.mitaren.imusic.playermusic.radiomusic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.R;
import com.mitaren.imusic.playermusic.radiomusic.item.ItemSongsOnline;
import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

public class AdapterListSongPlay extends BaseAdapter {
    private ArrayList<RowListSong> arrSongs;
    private ArrayList<ItemSongsOnline> arrSongsOnline;
    private LayoutInflater inflater;
    /**
     * Index of the row that shows the playing icon. A value matching no row, such as -1, leaves
     * every icon hidden.
     */
    private int pos;
    /**
     * Set once in the constructor, it decides which of the two lists every method reads, so the
     * other list may be left unused.
     */
    private boolean isOnline;

    public AdapterListSongPlay(Context context, ArrayList<ItemSongsOnline> arrSongsOnline, ArrayList<RowListSong>
            arrList, int pos,
                               boolean isOnline) {
        inflater = LayoutInflater.from(context);
        this.pos = pos;
        this.isOnline = isOnline;
        this.arrSongs = arrList;
        this.arrSongsOnline = arrSongsOnline;
    }

    @Override
    public int getCount() {
        if (isOnline) {
            return arrSongsOnline.size();
        } else {
            return arrSongs.size();
        }

    }

    @Override
    public Object getItem(int i) {
        if (isOnline) {
            return arrSongsOnline.get(i);
        } else {
            return arrSongs.get(i);
        }


    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Only a new row is inflated and has its four child views looked up. A recycled row reuses
        // the holder stored in its tag.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_list_play, viewGroup, false);
            holder.playingIcon = view.findViewById(R.id.im_is_playing);
            holder.playCount = view.findViewById(R.id.tv_item_play_count);
            holder.duration = view.findViewById(R.id.tv_item_play_dru);
            holder.songTitle = view.findViewById(R.id.tv_item_play_name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (pos == i) {
            holder.playingIcon.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the icon's space, so titles line up whether or not
            // the row is playing.
            holder.playingIcon.setVisibility(View.INVISIBLE);
        }
        // Numbering is one-based: row 0 shows 1.
        holder.playCount.setText(i + 1 + "");
        SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
        // UTC keeps the device time zone from shifting the value. With mm:ss only minutes within
        // the hour show, so 3725 seconds shows as 02:05.
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dru;
        if (isOnline) {
            // Online durations are a string of seconds, turned into milliseconds: "245" becomes
            // 245000 ms and formats as 04:05.
            Date date = new Date(Long.parseLong(arrSongsOnline.get(i).getDuration()) * 1000L);
            dru = sdf.format(date);
            holder.songTitle.setText(arrSongsOnline.get(i).getTitle());
        } else {
            // Local durations go straight to Date, so they are read as milliseconds.
            Date date = new Date(arrSongs.get(i).getDru());
            dru = sdf.format(date);
            holder.songTitle.setText(arrSongs.get(i).getTitleSong());
        }
        holder.duration.setText(dru);
        return view;
    }

    class ViewHolder {
        ImageView playingIcon;
        TextView playCount, duration, songTitle;

    }

    /**
     * Moves the playing marker to a new index and redraws the visible rows so the icon follows.
     */
    public void changeSongPlay(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }
}
