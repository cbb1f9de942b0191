/*
 * Lists saved playlists, kept as a Gson JSON array in shared preferences under KEY_PLAYLIST, under
 * a header with a new-playlist entry and up to three most-played playlists. Tapping a playlist or
 * a most-played image copies its songs into the shared MyData, starts ServicePlaySong, opens
 * ActivityPlay, then bumps the playlist's play count and saves. Creating and editing both go
 * through ActivityNewPlaylist; updatePos, set before launching, tells onActivityResult whether to
 * append or replace. Every save also rebuilds the most-played header, which needs the views from
 * onViewCreated.
 */
package com.mitaren.imusic.playermusic.radiomusic.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.ActivityNewPlaylist;
import com.mitaren.imusic.playermusic.radiomusic.ActivityPlay;
import com.mitaren.imusic.playermusic.radiomusic.MainActivity;
import com.mitaren.imusic.playermusic.radiomusic.R;
import com.mitaren.imusic.playermusic.radiomusic.adapter.AdapterPlaylist;
import com.mitaren.imusic.playermusic.radiomusic.dialog.DialogUpdatePlaylist;
import com.mitaren.imusic.playermusic.radiomusic.item.ItemPlaylist;
import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;
import com.mitaren.imusic.playermusic.radiomusic.service.ServicePlaySong;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import static android.app.Activity.RESULT_OK;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_FIST;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_PLAYLIST;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_RESULT_ITEM_LIST;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_RESULT_NEW_PLAYLIST;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_UPDATE_PLAYLIST;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.PREFERENCES;

public class FragmentPlaylist extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterPlaylist.ClickSetting, DialogUpdatePlaylist.DialogUpdate {
    /**
     * Cast from getActivity() in onCreate, so the fragment must be hosted by MainActivity or
     * onCreate throws ClassCastException.
     */
    private MainActivity activity;
    private MyData myData;
    private Gson gson;
    private LinearLayout llHearMost;
    private TextView tvOne, tvTwo, tvThree;
    private ImageView imOne, imTwo, imThree;
    private AdapterPlaylist adapterPlaylist;
    private ArrayList< ItemPlaylist > arrPlaylist;
    private SharedPreferences preferences;

    /**
     * Three slots ordered by play count, highest first; a slot is null when there are fewer
     * playlists than slots.
     */
    private ItemPlaylist[] itemMost;
    /**
     * Index into arrPlaylist, not a ListView position, of the playlist being edited or removed, or
     * -1 when a new playlist is being created.
     */
    private int updatePos;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = ( MainActivity ) getActivity();
        myData = activity.getMyData();

        gson = new Gson();
        itemMost = new ItemPlaylist[3];

        preferences = getActivity().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // A missing key means nothing has been saved yet, so the list starts empty.
        String strItemPlaylist = preferences.getString(KEY_PLAYLIST, null);
        if (strItemPlaylist != null) {
            Type type = new TypeToken<ArrayList< ItemPlaylist >>() {}.getType();
            arrPlaylist = gson.fromJson(strItemPlaylist, type);
        } else {
            arrPlaylist = new ArrayList<>();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_playlist, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        ListView lvRecently = view.findViewById(R.id.lvPlaylist);

        adapterPlaylist = new AdapterPlaylist(getActivity(), R.layout.item_playlist, arrPlaylist, this);
        lvRecently.setAdapter(adapterPlaylist);
        lvRecently.setOnItemClickListener(this);

        View header = LayoutInflater.from(getActivity()).inflate(R.layout.header_playlist, null);
        // The header becomes ListView position 0, so each row's position is one more than its
        // arrPlaylist index.
        lvRecently.addHeaderView(header);
        llHearMost = header.findViewById(R.id.ll_hear_most);

        LinearLayout llNew = header.findViewById(R.id.ll_new_playlist);
        llNew.setOnClickListener(this);

        // Screen width minus the dm40dp margin, split into three square images; a 1080 px screen
        // with dm40dp at 120 px gives (1080 - 120) / 3 = 320 px per side.
        int itemWidth = ( int ) ((getResources().getDisplayMetrics().widthPixels - getResources().getDimension(R.dimen.dm40dp)) / 3);
        LinearLayout.LayoutParams layoutImage = new LinearLayout.LayoutParams(itemWidth, itemWidth);

        tvOne = header.findViewById(R.id.tv_one);
        tvTwo = header.findViewById(R.id.tv_two);
        tvThree = header.findViewById(R.id.tv_three);

        imOne = header.findViewById(R.id.im_one);
        imTwo = header.findViewById(R.id.im_two);
        imThree = header.findViewById(R.id.im_three);
        imOne.setLayoutParams(layoutImage);
        imTwo.setLayoutParams(layoutImage);
        imThree.setLayoutParams(layoutImage);

        imOne.setOnClickListener(this);
        imTwo.setOnClickListener(this);
        imThree.setOnClickListener(this);

        // Runs last because it fills the header views bound just above.
        setLayoutHearMost();
    }

    @Override
    public void settingPlaylist(int pos) {
        // Remembered for updatePlaylist and onActivityResult, which use it as an arrPlaylist index
        // once the dialog answers.
        updatePos = pos;
        new DialogUpdatePlaylist(getActivity(), R.style.Theme_Dialog, this).show();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_new_playlist:
                // Tells onActivityResult to append the returned playlist instead of replacing one.
                updatePos = -1;
                Intent intent = new Intent(getActivity(), ActivityNewPlaylist.class);
                startActivityForResult(intent, KEY_RESULT_NEW_PLAYLIST);
                break;
            case R.id.im_one:
                // itemMost holds the same objects as arrPlaylist, so indexOf finds the playlist;
                // adding 1 turns the index into a ListView position that onItemClick maps back. If
                // the playlist is not found, -1 + 1 = 0, which onItemClick ignores as the header.
                onItemClick(null, null, arrPlaylist.indexOf(itemMost[0]) + 1, 0);
                break;
            case R.id.im_two:
                onItemClick(null, null, arrPlaylist.indexOf(itemMost[1]) + 1, 0);
                break;
            case R.id.im_three:
                onItemClick(null, null, arrPlaylist.indexOf(itemMost[2]) + 1, 0);
                break;
            default:
        }
    }

    @Override
    public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
        // Position 0 is the header, which has no playlist.
        if (position > 0) {
            if (myData.isOnline) {
                myData.isOnline = false;
            }
            // Playback restarts at the playlist's first song, and the song list is replaced in
            // place so code holding the same MyData list sees the new songs.
            myData.pos = 0;
            myData.arrSongs.clear();
            myData.arrSongs.addAll(arrPlaylist.get(position - 1).arrSong);
            Intent i = new Intent(getActivity(), ServicePlaySong.class);
            i.putExtra(KEY_FIST, true);
            myData.isPlay = true;
            getActivity().startService(i);
            activity.switchActivity(ActivityPlay.class, null, myData);
            // Counted after playback starts; saving persists the count and re-sorts the
            // most-played header.
            arrPlaylist.get(position - 1).countPlay++;
            saveArrPlaylist();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled or other results are ignored; on RESULT_OK the intent must carry the playlist
        // JSON.
        if (requestCode == KEY_RESULT_NEW_PLAYLIST && resultCode == RESULT_OK) {
            String str = data.getStringExtra(KEY_RESULT_ITEM_LIST);
            Type type = new TypeToken< ItemPlaylist >() {}.getType();
            ItemPlaylist itemPlaylist = new Gson().fromJson(str, type);
            if (updatePos == -1) {
                arrPlaylist.add(itemPlaylist);
            } else {
                // Removing then inserting at the same index replaces the edited playlist while
                // keeping list order, e.g. updatePos 2 in four playlists puts the new version back
                // at index 2.
                arrPlaylist.remove(updatePos);
                arrPlaylist.add(updatePos, itemPlaylist);
            }
            adapterPlaylist.notifyDataSetChanged();
            saveArrPlaylist();
        }
    }

    private void saveArrPlaylist() {
        // apply writes to disk in the background; the in-memory list is already current, so the
        // header refresh below can run at once.
        String str = gson.toJson(arrPlaylist);
        SharedPreferences.Editor editorPlaylist = preferences.edit();
        editorPlaylist.putString(KEY_PLAYLIST, str);
        editorPlaylist.apply();

        setLayoutHearMost();
    }

    private void setLayoutHearMost() {
        // Sorts a copy so arrPlaylist, whose order the list rows and updatePos rely on, is left
        // unchanged.
        ArrayList< ItemPlaylist > arrPlay = new ArrayList<>();
        arrPlay.addAll(arrPlaylist);
        Collections.sort(arrPlay, new Comparator< ItemPlaylist >() {
            @Override
            public int compare(ItemPlaylist o1, ItemPlaylist o2) {
                // Compares o2 against o1 for descending play counts: counts 3, 7, 5 sort to 7, 5,
                // 3, and the stable sort keeps ties in list order.
                return Integer.valueOf(o2.countPlay).compareTo(o1.countPlay);
            }
        });

        // Fills every slot; with two playlists get(2) throws and slot 2 is set to null instead.
        for (int i = 0; i < 3; i++) {
            try {
                itemMost[i] = arrPlay.get(i);
            } catch (IndexOutOfBoundsException e) {
                itemMost[i] = null;
            }
        }

        // show most played playlist
        if (itemMost[0] == null) {
            // With no playlists the whole most-played row is hidden, not just the first image.
            llHearMost.setVisibility(View.GONE);
        } else {
            llHearMost.setVisibility(View.VISIBLE);
            // A playlist without a photo URI shows the default disk image.
            if (itemMost[0].photo == null) {
                imOne.setImageResource(R.drawable.disk_player);
            } else {
                imOne.setImageURI(Uri.parse(itemMost[0].photo));
            }
            tvOne.setText(itemMost[0].name);
        }

        // show second most played playlist
        if (itemMost[1] == null) {
            imTwo.setVisibility(View.GONE);
            tvTwo.setVisibility(View.GONE);
        } else {
            imTwo.setVisibility(View.VISIBLE);
            tvTwo.setVisibility(View.VISIBLE);
            if (itemMost[1].photo == null) {
                imTwo.setImageResource(R.drawable.disk_player);
            } else {
                imTwo.setImageURI(Uri.parse(itemMost[1].photo));
            }
            tvTwo.setText(itemMost[1].name);
        }

        // show third most played playlist
        if (itemMost[2] == null) {
            imThree.setVisibility(View.GONE);
            tvThree.setVisibility(View.GONE);
        } else {
            imThree.setVisibility(View.VISIBLE);
            tvThree.setVisibility(View.VISIBLE);
            if (itemMost[2].photo == null) {
                imThree.setImageResource(R.drawable.disk_player);
            } else {
                imThree.setImageURI(Uri.parse(itemMost[2].photo));
            }
            tvThree.setText(itemMost[2].name);
        }
    }

    @Override
    public void updatePlaylist(boolean isRemove) {
        if (isRemove) {
            // updatePos was set by settingPlaylist before the dialog opened; saving also refreshes
            // the most-played header.
            arrPlaylist.remove(updatePos);
            adapterPlaylist.notifyDataSetChanged();
            saveArrPlaylist();
        } else {
            Intent intent = new Intent(getActivity(), ActivityNewPlaylist.class);
            // Sends the current playlist as JSON and leaves updatePos set, so the returned version
            // replaces it in onActivityResult.
            intent.putExtra(KEY_UPDATE_PLAYLIST, new Gson().toJson(arrPlaylist.get(updatePos)));
            startActivityForResult(intent, KEY_RESULT_NEW_PLAYLIST);
        }
    }
}
