/*
 * Shows a dialog listing the songs loaded by AsyncTackReadMusic, lets the user tap rows to toggle
 * each song's choose flag, and hands the result back through InterfaceDialogAddSong. onCreate only
 * starts the asynchronous load; the list and both buttons are bound in initView, which runs from
 * the load's complete callback, so nothing is clickable until loading finishes. Cancel reports
 * null, while done prunes unchosen songs from the same list and reports that list.
 */
package com.mitaren.imusic.playermusic.radiomusic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.mitaren.imusic.playermusic.radiomusic.R;
import com.mitaren.imusic.playermusic.radiomusic.adapter.AdapterAddSong;
import com.mitaren.imusic.playermusic.radiomusic.getmusic.AsyncTackReadMusic;
import com.mitaren.imusic.playermusic.radiomusic.getmusic.GetMusicComplete;
import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;

import java.util.ArrayList;

public class DialogPlaylist extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {
    private Context context;
    private InterfaceDialogAddSong interfaceDialogAddSong;
    private AdapterAddSong adapterAddSong;
    /**
     * Holds every loaded song until done is pressed, then is pruned in place, so the list given to
     * the callback is this same object.
     */
    private ArrayList<RowListSong> arrSongChoose;

    public interface InterfaceDialogAddSong {
        void addSongComplete(ArrayList< RowListSong > arrSongChoose);
    }

    public DialogPlaylist(Context context, int theme, InterfaceDialogAddSong interfaceDialogAddSong) {
        super(context, theme);
        this.context = context;
        this.interfaceDialogAddSong = interfaceDialogAddSong;
        // Back and outside touches cannot close the dialog, so it ends only through the cancel or
        // done view.
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_add_song);
        arrSongChoose = new ArrayList<>();
        new AsyncTackReadMusic(context, new GetMusicComplete() {
            @Override
            public void complete(ArrayList< RowListSong > arrSongChoose) {
                // The callback parameter shadows the field, hence the qualified name to append
                // into the field's list.
                DialogPlaylist.this.arrSongChoose.addAll(arrSongChoose);
                initView();
            }
        }).execute();
    }

    private void initView() {
        ListView lvAddSong = findViewById(R.id.lv_add_song);
        adapterAddSong = new AdapterAddSong(context, R.layout.item_add_song, arrSongChoose);
        lvAddSong.setAdapter(adapterAddSong);
        lvAddSong.setOnItemClickListener(this);

        TextView tvNo = findViewById(R.id.tv_dialog_cancel);
        TextView tvOk = findViewById(R.id.tv_dialog_done);

        tvNo.setOnClickListener(this);
        tvOk.setOnClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView< ? > parent, View view, int position, long id) {
        // Flips the flag on the model itself; the notify makes the adapter redraw the row with its
        // new state.
        arrSongChoose.get(position).choose = !arrSongChoose.get(position).choose;
        adapterAddSong.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dialog_cancel:
                // Null, not an empty list, tells the receiver the user cancelled rather than chose
                // nothing.
                interfaceDialogAddSong.addSongComplete(null);
                cancel();
                break;
            case R.id.tv_dialog_done:
                // Walks backwards so removing index i never shifts an entry still to be checked;
                // flags [false, true, false] lose index 2, then index 0, leaving the single chosen
                // song.
                for (int i = arrSongChoose.size() - 1; i >= 0; i--) {
                    if (!arrSongChoose.get(i).choose) {
                        arrSongChoose.remove(i);
                    }
                }
                interfaceDialogAddSong.addSongComplete(arrSongChoose);
                cancel();
                break;
            default:
                break;
        }
    }
}
