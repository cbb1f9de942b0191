/*
 * Now-playing screen for the current song. It reads and writes the playback state shared through
 * the MyData application object: song lists, pos, isOnline, isPlay, random and rep. It sends
 * commands to ServicePlaySong by starting it with an intent that carries a boolean command key or
 * a seek value. A broadcast receiver listens for the update actions and refreshes the song
 * details, play icon, seek position and visualizer. A second receiver keeps the volume bar in step
 * with the music stream. Both receivers are registered in onCreate and unregistered in onDestroy.
 * The list button swaps the album art for a list of the queued songs.
 */
package com.mitaren.imusic.playermusic.radiomusic;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.bumptech.glide.Glide;
import com.mitaren.imusic.playermusic.radiomusic.adapter.AdapterListSongPlay;
import com.mitaren.imusic.playermusic.radiomusic.base.BaseActivityFragment;
import com.mitaren.imusic.playermusic.radiomusic.customview.VisualizerView;
import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;
import com.mitaren.imusic.playermusic.radiomusic.service.ServicePlaySong;
import com.mitaren.imusic.playermusic.radiomusic.textview.TextIOS;

import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.ACTION_UPDATE;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.ACTION_UPDATE_PLAY;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.ACTION_UPDATE_SEEK;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.ACTION_UPDATE_WAVE;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_FIST;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_NEXT;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_PLAY;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_PRE;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_SEEK;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_SHUFFLE;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_WAVE;

public class ActivityPlay extends BaseActivityFragment implements View.OnClickListener, AdapterView.OnItemClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * The Application instance cast to MyData; its fields are the shared playback state this
     * screen reads and changes.
     */
    private MyData myData;
    private AudioManager am;
    private TextIOS tvPos, tvName, tvDru, tvTitle, tvSeek, tvDone;
    private ImageView imPlay, imRandom, imRep, imList, imAlbum, im_setting;
    private ListView lvSongs;
    private AdapterListSongPlay adapterListSongPlay;
    private SeekBar sbVol, sbPlay;
    private VisualizerView visualizerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play);
        // The cast requires the app's Application class to be MyData.
        myData = (MyData) getApplication();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ACTION_UPDATE);
        intentFilter.addAction(ACTION_UPDATE_PLAY);
        intentFilter.addAction(ACTION_UPDATE_SEEK);
        intentFilter.addAction(ACTION_UPDATE_WAVE);
        // Receivers registered this way are called on the main thread after onCreate returns, so
        // the views set up in initView exist before any update arrives.
        registerReceiver(receiver, intentFilter);
        initView();
        IntentFilter intentFilterVol = new IntentFilter();
        intentFilterVol.addAction("android.media.VOLUME_CHANGED_ACTION");
        registerReceiver(receiverVol, intentFilterVol);
    }

    private void initView() {
        visualizerView = findViewById(R.id.viewViSualizer);
        ImageView imBack = findViewById(R.id.im_back);
        imBack.setOnClickListener(this);
        im_setting = findViewById(R.id.im_setting);
        im_setting.setOnClickListener(this);
        imList = findViewById(R.id.im_list);
        imList.setOnClickListener(this);
        tvPos = findViewById(R.id.tv_pos);
        ImageView imPre = findViewById(R.id.im_pre);
        imPre.setOnClickListener(this);
        imPlay = findViewById(R.id.im_play);
        imPlay.setOnClickListener(this);
        // Play, random and repeat icons reflect the shared state at the moment the screen opens;
        // later changes come through the receiver or the click handlers.
        if (myData.isPlay) imPlay.setImageResource(R.drawable.sel_pause);
        else imPlay.setImageResource(R.drawable.sel_play);
        ImageView imNext = findViewById(R.id.im_next);
        imNext.setOnClickListener(this);
        imRandom = findViewById(R.id.im_random);
        imRandom.setOnClickListener(this);
        if (myData.random) imRandom.setImageResource(R.drawable.random_song_active);
        else imRandom.setImageResource(R.drawable.random_song);
        imRep = findViewById(R.id.im_rep);
        imRep.setOnClickListener(this);
        // rep uses 0 for no repeat, 1 for repeat all and 2 for repeat one; any other value leaves
        // the icon from the layout.
        switch (myData.rep) {
            case 0:
                imRep.setImageResource(R.drawable.repeat);
                break;
            case 1:
                imRep.setImageResource(R.drawable.repeat_active);
                break;
            case 2:
                imRep.setImageResource(R.drawable.repeat_active_one);
                break;
        }
        tvDone = findViewById(R.id.tv_done);
        tvDone.setOnClickListener(this);
        tvSeek = findViewById(R.id.tv_play_sec);
        tvDru = findViewById(R.id.tv_play_dru);
        tvName = findViewById(R.id.tv_play_name);
        tvTitle = findViewById(R.id.tv_play_title);
        sbVol = findViewById(R.id.sb_vol);
        am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        assert am != null;
        sbVol.setMax(am.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        sbVol.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
        // The initial progress is set before the listener is attached, so filling the bar does not
        // call setStreamVolume.
        sbVol.setOnSeekBarChangeListener(this);
        sbPlay = findViewById(R.id.sb_play);
        sbPlay.setOnSeekBarChangeListener(this);
        imAlbum = findViewById(R.id.im_album);
        lvSongs = findViewById(R.id.lv_play);
        // The adapter gets both lists and the online flag when the screen opens; afterwards only
        // the highlighted row changes, through changeSongPlay.
        adapterListSongPlay = new AdapterListSongPlay(this, myData.arrSongsOnline, myData.arrSongs, myData.pos, myData.isOnline);
        lvSongs.setAdapter(adapterListSongPlay);
        lvSongs.setOnItemClickListener(this);
        updateLayout(myData.pos);
    }

    @SuppressLint({"SetTextI18n", "SimpleDateFormat"})
    private void updateLayout(int pos) {
        String dru = "00:00";
        tvSeek.setText("00:00");
        sbPlay.setProgress(0);
        if ((myData.isOnline ? myData.arrSongsOnline : myData.arrSongs).size() > pos) {
            if (!myData.isOnline) {
                tvPos.setText((pos + 1) + " Of " + myData.arrSongs.size());
                tvName.setText(myData.arrSongs.get(pos).getName());
                tvTitle.setText(myData.arrSongs.get(pos).getTitleSong());
                // local durations are in milliseconds, the seek bar works in seconds
                sbPlay.setMax((int) myData.arrSongs.get(pos).getDru() / 1000);
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                // UTC keeps the epoch-based Date from being shifted by the local offset, so it
                // formats as a plain duration; the mm field counts minutes within the hour, so
                // 3725 s shows as 02:05.
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // A 215000 ms song shows 03:35, and the bar maximum above is 215; the (int) cast
                // applies before the division, so 215999 ms also gives 215.
                dru = sdf.format(new Date(myData.arrSongs.get(pos).getDru()));
                Bitmap bitmap = imageSong(myData.arrSongs.get(pos).getAlbumId());
                if (bitmap != null) imAlbum.setImageBitmap(bitmap);
                else imAlbum.setImageResource(R.drawable.disk_player);
            } else {
                tvPos.setText((pos + 1) + " Of " + myData.arrSongsOnline.size());
                tvName.setText(myData.arrSongsOnline.get(pos).getArtist());
                tvTitle.setText(myData.arrSongsOnline.get(pos).getTitle());
                // online durations are given in seconds
                sbPlay.setMax(Integer.parseInt(myData.arrSongsOnline.get(pos).getDuration()));
                SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                // The seconds string is multiplied by 1000 for Date, so "215" shows 03:35 and sets
                // the bar maximum to 215.
                dru = sdf.format(new Date(Long.parseLong(myData.arrSongsOnline.get(pos).getDuration()) * 1000));
                // Glide loads the thumbnail URL into imAlbum asynchronously.
                Glide.with(this).load(myData.arrSongsOnline.get(myData.pos).getThumbnail()).into(imAlbum);
            }
        }
        tvDru.setText(dru);
        // Moves the list highlight to the shared current position.
        adapterListSongPlay.changeSongPlay(myData.pos);
    }

    /**
     * Handles the update broadcasts: a full refresh on song change, the play/pause icon and
     * visualizer visibility, the seek position in seconds, and new waveform bytes for the
     * visualizer.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && intent.getAction() != null) {
                switch (intent.getAction()) {
                    case ACTION_UPDATE:
                        updateLayout(myData.pos);
                        if (myData.isPlay) imPlay.setImageResource(R.drawable.sel_pause);
                        else imPlay.setImageResource(R.drawable.sel_play);
                        break;
                    case ACTION_UPDATE_PLAY:
                        if (myData.isPlay) {
                            imPlay.setImageResource(R.drawable.sel_pause);
                            visualizerView.setVisibility(View.VISIBLE);
                        } else {
                            imPlay.setImageResource(R.drawable.sel_play);
                            visualizerView.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case ACTION_UPDATE_SEEK:
                        // The seek value is in seconds, the same unit as the bar maximum; a
                        // missing extra gives 0, and 95 shows as 01:35.
                        int seek = intent.getIntExtra(KEY_SEEK, 0);
                        sbPlay.setProgress(seek);
                        @SuppressLint("SimpleDateFormat") SimpleDateFormat sdf = new SimpleDateFormat("mm:ss");
                        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
                        String seekTime = sdf.format(new Date(seek * 1000));
                        tvSeek.setText(seekTime);
                        break;
                    case ACTION_UPDATE_WAVE:
                        byte[] bytes = intent.getByteArrayExtra(KEY_WAVE);
                        // Missing or empty byte arrays are ignored, so the visualizer keeps its
                        // last frame.
                        if (bytes != null && bytes.length > 0) {
                            visualizerView.updateVisualizer(bytes);
                        }
                        break;
                }
            }
        }
    };

    /**
     * Appends the album id to the MediaStore album-art content Uri and decodes the stream; any
     * exception, such as no art for that album, returns null, and the caller then shows the
     * default disk image.
     */
    private Bitmap imageSong(long album_id) {
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri albumArtUri = ContentUris.withAppendedId(sArtworkUri, album_id);
        ContentResolver res = getContentResolver();
        Bitmap bm = null;
        try (InputStream in = res.openInputStream(albumArtUri)) {
            bm = BitmapFactory.decodeStream(in);
        } catch (Exception ignored) {
        }
        return bm;
    }


    @Override
    public void onClick(View view) {
        // Every control except back and list does nothing while the local song list arrSongs is
        // empty, whatever isOnline says.
        switch (view.getId()) {
            case R.id.im_back:
                finish();
                break;
            case R.id.im_setting:
                if (myData.arrSongs.size() > 0) {
                    Intent intent = new Intent(ActivityPlay.this, SettingEqulizer.class);
                    startActivity(intent);
                }
                break;
            case R.id.im_list:
                // Swaps the album art for the song list with a cross fade; Done reverses the swap.
                imList.setVisibility(View.GONE);
                tvDone.setVisibility(View.VISIBLE);
                im_setting.setVisibility(View.GONE);
                lvSongs.setVisibility(View.VISIBLE);
                imAlbum.setVisibility(View.GONE);
                Animation animation = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
                lvSongs.startAnimation(animation);
                Animation animation1 = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
                imAlbum.startAnimation(animation1);
                break;
            case R.id.im_play:
                if (myData.arrSongs.size() > 0) {
                    sentService(KEY_PLAY);
                }
                break;
            case R.id.im_pre:
                if (myData.arrSongs.size() > 0) {
                    sentService(KEY_PRE);
                }
                break;
            case R.id.im_next:
                if (myData.arrSongs.size() > 0) {
                    sentService(KEY_NEXT);
                }
                break;
            case R.id.im_random:
                if (myData.arrSongs.size() > 0) {
                    // The flag flips in MyData first, then the service is told through
                    // KEY_SHUFFLE.
                    myData.random = !myData.random;
                    if (myData.random) imRandom.setImageResource(R.drawable.random_song_active);
                    else imRandom.setImageResource(R.drawable.random_song);
                    sentService(KEY_SHUFFLE);
                }
                break;
            case R.id.im_rep:
                if (myData.arrSongs.size() > 0) {
                    // cycles through no repeat, repeat all and repeat one
                    myData.rep = myData.rep + 1;
                    // Wraps 2 back to 0; only MyData and the icon change, and no command is sent
                    // to the service.
                    if (myData.rep == 3) myData.rep = 0;
                    switch (myData.rep) {
                        case 0:
                            imRep.setImageResource(R.drawable.repeat);
                            break;
                        case 1:
                            imRep.setImageResource(R.drawable.repeat_active);
                            break;
                        case 2:
                            imRep.setImageResource(R.drawable.repeat_active_one);
                            break;
                    }
                }
                break;
            case R.id.tv_done:
                if (myData.arrSongs.size() > 0) {
                    tvDone.setVisibility(View.GONE);
                    imList.setVisibility(View.VISIBLE);
                    im_setting.setVisibility(View.VISIBLE);
                    lvSongs.setVisibility(View.GONE);
                    imAlbum.setVisibility(View.VISIBLE);
                    imAlbum.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_in));
                    lvSongs.startAnimation(AnimationUtils.loadAnimation(this, android.R.anim.fade_out));
                }
                break;
        }
    }

    /**
     * Starts the service with the given key set to true as its only extra; each call delivers a
     * new intent to the already running service.
     */
    private void sentService(String key) {
        Intent intentService = new Intent(this, ServicePlaySong.class);
        intentService.putExtra(key, true);
        startService(intentService);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        switch (seekBar.getId()) {
            case R.id.sb_vol:
                // fromUser is not checked, so the progress set by receiverVol also writes the same
                // volume back; flag 0 shows no system volume UI.
                am.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                break;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // The play bar sends one seek when the thumb is released, not during the drag; progress is
        // in seconds.
        if (seekBar.getId() == R.id.sb_play) {
            Intent intentService = new Intent(this, ServicePlaySong.class);
            intentService.putExtra(KEY_SEEK, seekBar.getProgress());
            startService(intentService);
        }
    }

    private BroadcastReceiver receiverVol = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                // Any volume change broadcast re-reads the music stream volume, whichever stream
                // changed.
                sbVol.setProgress(am.getStreamVolume(AudioManager.STREAM_MUSIC));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches both registerReceiver calls in onCreate.
        unregisterReceiver(receiver);
        unregisterReceiver(receiverVol);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // The shared position and play flag are updated before the service is started with
        // KEY_FIST.
        myData.pos = position;
        myData.isPlay = true;
        Intent intentService = new Intent(this, ServicePlaySong.class);
        intentService.putExtra(KEY_FIST, true);
        startService(intentService);
        updateLayout(position);
        adapterListSongPlay.changeSongPlay(position);
        // The pause icon is shown at once rather than waiting for the ACTION_UPDATE_PLAY
        // broadcast.
        imPlay.setImageResource(R.drawable.sel_pause);
    }


}
