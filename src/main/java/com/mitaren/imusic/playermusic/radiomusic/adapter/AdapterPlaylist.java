/*
 * Shows each playlist as a row with its name, a picture and a settings button, reading items from
 * the list ArrayAdapter holds. A tap on the settings button goes to the ClickSetting callback with
 * the row position, and the caller decides what to do.
 */
package com.mitaren.imusic.playermusic.radiomusic.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.R;
import com.mitaren.imusic.playermusic.radiomusic.item.ItemPlaylist;

import java.util.List;

// adapter for playlists, items use layout item_playlist, also handling action button setting

public class AdapterPlaylist extends ArrayAdapter<ItemPlaylist> {
    /**
     * Callback given by the caller. It gets the row position on each settings tap.
     */
    private ClickSetting clickSetting;
    private Context context;

    public AdapterPlaylist(Context context, int resource, List<ItemPlaylist> objects, ClickSetting setting) {
        super(context, resource, objects);
        this.context = context;
        this.clickSetting = setting;

    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ItemPlaylist itemPlaylist = getItem(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_playlist, parent, false);
            holder.playlistImage = convertView.findViewById(R.id.im_playlist);
            holder.settingButton = convertView.findViewById(R.id.im_setting);
            holder.playlistName = convertView.findViewById(R.id.tv_playlist);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // set every time so a recycled row reports its current position
        holder.settingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            clickSetting.settingPlaylist(position);
            }
        });

        holder.playlistName.setText(itemPlaylist.name);
        // A playlist with no photo gets the default disk picture. Setting it on every bind also
        // replaces a picture left in a recycled row.
        if (itemPlaylist.photo==null){
            holder.playlistImage.setImageResource(R.drawable.disk_player);
        }
        else {
            // The photo is a URI string, parsed and loaded into the image view.
            holder.playlistImage.setImageURI(Uri.parse(itemPlaylist.photo));
        }
        return convertView;
    }

    class ViewHolder {
        ImageView playlistImage, settingButton;
        TextView playlistName;
    }

    /**
     * Implemented by the screen that holds the list, to act on one playlist's settings. The
     * argument is the playlist's position in this adapter.
     */
    public interface ClickSetting {
        public void settingPlaylist(int postion);
    }
}
