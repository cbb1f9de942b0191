/*
 * Main screen: it stores a default equalizer setting on first run, makes sure the shared song
 * lists on the application object exist, and starts a background music read behind a splash
 * layout. When the read reports back through complete, the songs are kept in arrSongs, the songs
 * fragment is shown and the splash is hidden. The radio buttons then swap fragments in the same
 * frame and set the title. Back first offers the rating dialog until it reports a rating.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.mitaren.imusic.playermusic.radiomusic.base.BaseActivityFragment;
import com.mitaren.imusic.playermusic.radiomusic.fragment.FragmentGenres;
import com.mitaren.imusic.playermusic.radiomusic.fragment.FragmentPlaylist;
import com.mitaren.imusic.playermusic.radiomusic.fragment.FragmentSongs;
import com.mitaren.imusic.playermusic.radiomusic.getmusic.AsyncTackReadMusic;
import com.mitaren.imusic.playermusic.radiomusic.getmusic.GetMusicComplete;
import com.mitaren.imusic.playermusic.radiomusic.item.EqualizerData;
import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;
import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;
import com.mitaren.imusic.playermusic.radiomusic.textview.TextIOS;
import com.google.gson.Gson;

import company.librate.FiveStarsDialog;

import java.util.ArrayList;

public class MainActivity extends BaseActivityFragment implements View.OnClickListener, GetMusicComplete {
    /**
     * Starts empty and grows only in complete, which appends rather than replaces.
     */
    public ArrayList<RowListSong> arrSongs;
    /**
     * The application object cast to MyData; it is handed to the player screen when the playing
     * bar is tapped.
     */
    private MyData myData;
    private RelativeLayout rlSplash;
    private RadioGroup rgMode;
    private FragmentSongs fragmentSongs;
    private FragmentGenres fragmentGenres;
    private FragmentPlaylist fragmentPlaylist;
    private TextIOS tvTitle;
    private FiveStarsDialog fiveStarsDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys change music volume while this screen is in front.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        setContentView(R.layout.activity_main);
        // Runs before any screen reads the equalizer setting, so the settings screen normally
        // finds stored JSON.
        loadDataTheFirstTime();
        fiveStarsDialog = new FiveStarsDialog(this, "");
        myData = (MyData) getApplication();
        arrSongs = new ArrayList<>();
        // These lists live on the application object, so they are created only when still null and
        // any earlier content is kept.
        if (myData.arrSongs == null) {
            myData.arrSongs = new ArrayList<>();
        }
        if (myData.arrSongsOnline == null) {
            myData.arrSongsOnline = new ArrayList<>();
        }
        rlSplash = findViewById(R.id.rl_splash);
        // The task gets this activity as context and, since it implements GetMusicComplete, as the
        // receiver for complete; the splash stays up until then.
        new AsyncTackReadMusic(this, this).execute();
        initView();
    }

    public void loadDataTheFirstTime(){
        SharedPreferences preferences = getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER,Context.MODE_PRIVATE);
        // An empty string means nothing has been saved yet, and an existing setting is never
        // overwritten. The default is non-custom with the NORMAL preset.
        if (preferences.getString(EqualizerData.KEY_EQUALIZER,"").equals("")) {
            EqualizerData equalizerData=new EqualizerData(false, EqualizerData.NORMAL);
            Gson gson = new Gson();
            String json = gson.toJson(equalizerData);
            preferences.edit().putString(EqualizerData.KEY_EQUALIZER, json).apply();
        }

    }

    private void initView() {
        rgMode = findViewById(R.id.rg_mode);
        RadioButton rbSong = findViewById(R.id.rb_songs);
        rbSong.setOnClickListener(this);
        // This only marks the button; the songs fragment itself is first shown by complete.
        rbSong.setChecked(true);
        RadioButton rbGenres = findViewById(R.id.rb_genres);
        rbGenres.setOnClickListener(this);
        RadioButton rbPlaylist = findViewById(R.id.rb_playlist);
        rbPlaylist.setOnClickListener(this);
        LinearLayout llLayoutPlaying = findViewById(R.id.ll_layout_popup_playing);
        llLayoutPlaying.setOnClickListener(this);
        tvTitle = findViewById(R.id.tv_layout_popup);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rb_songs:
                showFragment(R.id.frame, fragmentSongs, false, "");
                tvTitle.setText(getResources().getString(R.string.songs));
                break;
            case R.id.rb_genres:
                // Genres and playlist fragments are built on first tap and reused afterwards.
                if (fragmentGenres == null)
                    fragmentGenres = new FragmentGenres();
                showFragment(R.id.frame, fragmentGenres, false, "");
                tvTitle.setText(getResources().getString(R.string.genres));
                break;
            case R.id.rb_playlist:
                if (fragmentPlaylist == null)
                    fragmentPlaylist = new FragmentPlaylist();
                showFragment(R.id.frame, fragmentPlaylist, false, "");
                tvTitle.setText(getResources().getString(R.string.playlist));
                break;
            case R.id.ll_layout_popup_playing:
                switchActivity(ActivityPlay.class, null, myData);
                break;

        }

    }


    @Override
    public void complete(ArrayList<RowListSong> arrSong) {
        // After appending, a new songs fragment replaces whatever the frame holds.
        arrSongs.addAll(arrSong);
        fragmentSongs = new FragmentSongs();
        showFragment(R.id.frame, fragmentSongs, false, "");
        rlSplash.setVisibility(View.GONE);
    }


    public MyData getMyData() {

        return myData;

    }


    public RadioGroup getRgMode() {
        return rgMode;
    }

    @Override
    public void onBackPressed() {
        // Until the dialog reports a rating, each back press shows it instead of leaving. Once
        // rated, the mode bar is made visible again if it was hidden, then normal back handling
        // runs.
        if (!fiveStarsDialog.isRate()) {
            fiveStarsDialog.showDialogRate();
        } else {
            if (rgMode.getVisibility() == View.GONE)
                rgMode.setVisibility(View.VISIBLE);
            super.onBackPressed();
        }

    }

    public TextIOS getTvTitle() {
        return tvTitle;
    }
}
