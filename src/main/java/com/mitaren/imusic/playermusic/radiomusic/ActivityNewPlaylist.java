/*
 * Creates or edits a playlist. On start it reads an ItemPlaylist as JSON from the launching
 * intent, or begins with an empty one. The user can set a name, pick a cover through
 * ActivityPickImage, add songs through DialogPlaylist, and remove a song with a long press
 * confirmed by DialogRemove. Songs are edited in the working list arrSong, which also backs the
 * adapter. Only OK writes the name and list back into itemPlaylist and returns it to the caller as
 * JSON under KEY_RESULT_ITEM_LIST; Cancel finishes without setting a result.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.adapter.AdapterMusic;
import com.mitaren.imusic.playermusic.radiomusic.dialog.DialogPlaylist;
import com.mitaren.imusic.playermusic.radiomusic.dialog.DialogRemove;
import com.mitaren.imusic.playermusic.radiomusic.item.ItemPlaylist;
import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_RESULT_ITEM_LIST;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_UPDATE_PLAYLIST;

public class ActivityNewPlaylist extends Activity implements View.OnClickListener, AdapterView.OnItemLongClickListener, DialogPlaylist.InterfaceDialogAddSong, DialogRemove.InterfaceDialogRemove {

    /**
     * The working song list; adapterMusic holds this same instance, so every change must be
     * followed by notifyDataSetChanged to show.
     */
    private ArrayList<RowListSong> arrSong;
    private ImageView imPlaylist;
    private EditText edtTitle;
    private AdapterMusic adapterMusic;
    private ItemPlaylist itemPlaylist;
    /**
     * Written by onItemLongClick and read by remove(), so it only holds a meaningful index between
     * a long press and the confirming dialog.
     */
    private int pos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_playlist);
        Intent intent = getIntent();
        if (intent != null) {
            String json = intent.getStringExtra(KEY_UPDATE_PLAYLIST);
            // The anonymous TypeToken subclass captures ItemPlaylist as the target type for Gson.
            Type type = new TypeToken<ItemPlaylist>() {
            }.getType();
            // A missing extra gives a null string, for which Gson returns null, so the fallback
            // below creates an empty playlist.
            itemPlaylist = new Gson().fromJson(json, type);
        }
        if (itemPlaylist == null) itemPlaylist = new ItemPlaylist();
        initView();
    }

    private void initView() {
        TextView tvCancel = findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(this);
        TextView tvOk = findViewById(R.id.tv_ok);
        tvOk.setOnClickListener(this);
        LinearLayout llAddSong = findViewById(R.id.ll_add_song);
        llAddSong.setOnClickListener(this);

        imPlaylist = findViewById(R.id.im_playlist);
        imPlaylist.setOnClickListener(this);
        edtTitle = findViewById(R.id.edt_name);
        // The photo is kept as a path string and turned into a Uri only for display.
        if (itemPlaylist.photo != null) imPlaylist.setImageURI(Uri.parse(itemPlaylist.photo));
        if (itemPlaylist.name != null) edtTitle.setText(itemPlaylist.name);

        arrSong = new ArrayList<>();
        // Copying into a new list keeps itemPlaylist.arrSong unchanged until OK assigns the
        // working list back, so Cancel discards song edits.
        if (itemPlaylist.arrSong != null) arrSong.addAll(itemPlaylist.arrSong);
        adapterMusic = new AdapterMusic(this, R.layout.item_song, arrSong);
        ListView lvSong = findViewById(R.id.lv_song_added);
        lvSong.setAdapter(adapterMusic);
        lvSong.setOnItemLongClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.im_playlist:
                Intent intent = new Intent(getApplicationContext(), ActivityPickImage.class);
                // Request code 2 is the value onActivityResult matches to recognise the picked
                // image.
                startActivityForResult(intent, 2);
                break;
            case R.id.tv_ok:

                String name = edtTitle.getText().toString();
                // Only an empty field gets the default name; a name of only spaces is kept as
                // typed.
                if (name.isEmpty()) name = "iMusic";
                itemPlaylist.name = name;
                itemPlaylist.arrSong = arrSong;
                Intent intent1 = new Intent();
                // The photo path set from the image picker is serialized along with the name and
                // songs.
                intent1.putExtra(KEY_RESULT_ITEM_LIST, new Gson().toJson(itemPlaylist));
                setResult(Activity.RESULT_OK, intent1);
                finish();
                break;
            case R.id.ll_add_song:
                new DialogPlaylist(this, R.style.Theme_Dialog, this).show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            String pathFile = data.getStringExtra("picturePath");
            // An image with no file path leaves the photo as it was.
            if (pathFile == null) return;
            itemPlaylist.photo = pathFile;
            imPlaylist.setImageURI(Uri.parse(pathFile));
        }
    }

    @Override
    public void addSongComplete(ArrayList<RowListSong> arrSong) {
        if (arrSong != null) {
            this.arrSong.addAll(arrSong);
            adapterMusic.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        pos = position;
        new DialogRemove(this, R.style.Theme_Dialog, this).show();
        // Returning true consumes the long press so no normal item click follows it.
        return true;
    }

    @Override
    public void remove() {
        // Removes by index using the position saved at the long press.
        arrSong.remove(pos);
        adapterMusic.notifyDataSetChanged();
    }
}
