/*
 * Plays music in the background as a started service. Commands arrive as intents in
 * onStartCommand, either as extras from the app's screens or as actions from the notification
 * buttons, and are applied to a shared MusicPlayer whose song position and play flag live in the
 * application object MyData. After each change the service refreshes its foreground notification
 * and broadcasts ACTION_UPDATE or ACTION_UPDATE_PLAY so screens can redraw. A handler loop
 * broadcasts the playback position once a second, and the player's callback rebuilds the
 * Equalizer, which restores saved settings, and the Visualizer, which broadcasts waveform bytes. A
 * headset receiver pauses on unplug and resumes on plug.
 */
package com.mitaren.imusic.playermusic.radiomusic.service;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitaren.imusic.playermusic.radiomusic.ActivityPlay;
import com.mitaren.imusic.playermusic.radiomusic.R;
import com.mitaren.imusic.playermusic.radiomusic.item.EqualizerData;
import com.mitaren.imusic.playermusic.radiomusic.media.MusicPlayer;
import com.mitaren.imusic.playermusic.radiomusic.media.NextSong;
import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.InputStream;
import java.lang.reflect.Type;

import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.ACTION_UPDATE;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.ACTION_UPDATE_PLAY;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.ACTION_UPDATE_SEEK;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.ACTION_UPDATE_WAVE;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_CLOSE;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_FIST;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_NEXT;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_PLAY;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_PRE;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_SEEK;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_SHUFFLE;
import static com.mitaren.imusic.playermusic.radiomusic.constant.Const.KEY_WAVE;

/**
 * Passed to MusicPlayer as its NextSong listener, so the player calls nextSong when it moves to
 * another song and complete when playback finishes.
 */
public class ServicePlaySong extends Service implements NextSong{

    private RemoteViews notification;
    private RemoteViews notificationBig;

    /**
     * Static and public, so any class can reach the player and effects while the service runs;
     * onBind returns null, so there is no binder to reach them through. Each onCreate replaces
     * musicPlayer.
     */
    public static MusicPlayer musicPlayer;
    public static EqualizerData equalizerData;

    public static Visualizer mVisualizer;
    public static Equalizer mEqualizer;


    public Visualizer getmVisualizer() {
        return mVisualizer;
    }

    /**
     * Built once in initNotification and posted again under id 1234 after each RemoteViews change,
     * so the one notification is replaced rather than duplicated.
     */
    private Notification status;

    public Equalizer getmEqualizer() {
        return mEqualizer;
    }

    private MyData myData;


    // lang nghe su kiey cam va rut tai nghe
    private boolean flagHeadset;
    /**
     * Headset plug broadcasts are sticky, so registering delivers the current state at once.
     * flagHeadset starts false, so an unplugged state delivered at registration never pauses
     * anything; only an unplug that follows a seen plug pauses.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (intent.getAction().equals(Intent.ACTION_HEADSET_PLUG)) {
                // The state extra is 0 for unplugged and 1 for plugged; a missing extra gives -1
                // and falls to default, doing nothing.
                switch (intent.getIntExtra("state", -1)) {
                    case 0:
                        if (myData.isPlay && flagHeadset) {
                            myData.isPlay = false;
                            musicPlayer.pauseMedia();
                            //dung nhac khi rut headser
                            sentBroadcastUpdate(false);
                            updateNotification(true);
                        }
                        flagHeadset = false;
                        break;
                    case 1:
                        // Set before the resume check, so a later unplug is honoured even when
                        // nothing was resumed here.
                        flagHeadset = true;
                        // Before a song is loaded there is no notification and nothing to resume.
                        if (!myData.isPlay && notification != null) {
                            myData.isPlay = true;
                            musicPlayer.startMedia();
                            sentBroadcastUpdate(false);
                            updateNotification(true);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    };


    private void setupVisualizerFxAndUI() {
        // Attaches to the audio session of the current media player, so it must be rebuilt
        // whenever that player changes. Index 1 of the capture size range is the largest allowed
        // size.
        mVisualizer = new Visualizer(musicPlayer.getmMediaPlayer().getAudioSessionId());
        mVisualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        // Capture rate is half the maximum, in milliHertz; waveform is on and FFT off, so only
        // onWaveFormDataCapture gets data. The visualizer is not enabled here; doLoadEqualizer
        // enables it after setup.
        mVisualizer.setDataCaptureListener(
                new Visualizer.OnDataCaptureListener() {
                    public void onWaveFormDataCapture(Visualizer visualizer,
                                                      byte[] bytes, int samplingRate) {
                        Intent intent = new Intent();
                        intent.setAction(ACTION_UPDATE_WAVE);
                        intent.putExtra(KEY_WAVE, bytes);
                        sendBroadcast(intent);
                    }

                    public void onFftDataCapture(Visualizer visualizer,
                                                 byte[] bytes, int samplingRate) {
                    }
                }, Visualizer.getMaxCaptureRate() / 2, true, false);
    }

    private void setupEqualizerFxAndUI() {
        // Priority 0 on the same session as the player; mEqualizer must be assigned before
        // loadEqualizer, which reads it.
        mEqualizer = new Equalizer(0, musicPlayer.getmMediaPlayer().getAudioSessionId());
        mEqualizer.setEnabled(true);
        loadEqualizer();

    }

    /**
     * Reads the saved settings as JSON. An empty string means nothing was saved, so the effect
     * keeps its defaults and equalizerData keeps whatever it held before, possibly null. A saved
     * non-custom setting selects a preset by number; a custom one sets bands 0 to 4 in order from
     * the 60 Hz value to the 14000 Hz value.
     */
    public void loadEqualizer() {
        SharedPreferences sharedPreferences = getSharedPreferences(EqualizerData.NAME_SHARE_EQUALIZER, MODE_PRIVATE);
        String json = sharedPreferences.getString(EqualizerData.KEY_EQUALIZER, "");
        if (!json.equals("")) {
            Gson gson = new Gson();
            Type type = new TypeToken<EqualizerData>() {
            }.getType();
            equalizerData = gson.fromJson(json, type);
            if (!equalizerData.isCustom()) {
                mEqualizer.usePreset((short) equalizerData.getmTypeDefault());
            } else {
                mEqualizer.setBandLevel((short) 0, equalizerData.getValue_60hz());
                mEqualizer.setBandLevel((short) 1, equalizerData.getValue_230hz());
                mEqualizer.setBandLevel((short) 2, equalizerData.getValue_910hz());
                mEqualizer.setBandLevel((short) 3, equalizerData.getValue_3600hz());
                mEqualizer.setBandLevel((short) 4, equalizerData.getValue_14000hz());
            }
        }

    }

    public ServicePlaySong() {
    }

    private Handler handler;
    /**
     * Broadcasts the player's current position and reschedules itself 1000 ms later; it runs until
     * handler.removeCallbacks(runnable) removes the pending post.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Intent intent = new Intent();
            intent.setAction(ACTION_UPDATE_SEEK);
            intent.putExtra(KEY_SEEK, musicPlayer.getCurrent());
            sendBroadcast(intent);
            handler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();

        // Created in onCreate, which runs on the main thread, so the position loop and its
        // broadcasts run there too.
        handler=new Handler();
        handler.post(runnable);
        // MyData is the Application object, shared with the screens; the cast needs the manifest
        // to name it as the application class.
        myData = (MyData) getApplication();


        // doLoadEqualizer releases the old effects only when both exist, then builds the equalizer
        // before the visualizer and enables the visualizer last.
        musicPlayer = new MusicPlayer(this, myData, this, new MusicPlayer.CallBackCreateNewMediaplayer() {
            @Override
            public void doLoadEqualizer() {
                if (mVisualizer != null && mEqualizer != null) {
                    mVisualizer.release();
                    mEqualizer.release();
                }
                setupEqualizerFxAndUI();
                setupVisualizerFxAndUI();
                mVisualizer.setEnabled(true);
            }
        });
        // Restores shuffle mode and song index from MyData so a recreated service continues where
        // the app state points.
        musicPlayer.shuffle(myData.random);
        musicPlayer.setIndex(myData.pos);

        // dang ki headset
        IntentFilter filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(receiver, filter);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void nextSong() {
        updateNotification(false);
        sentBroadcastUpdate(false);
    }

    @Override
    public void complete() {
        myData.isPlay = false;
        myData.pos = 0;
        musicPlayer.setIndex(0);
        musicPlayer.loadMedia();
        musicPlayer.pauseMedia();
        handler.removeCallbacks(runnable);
        updateNotification(true);
        sentBroadcastUpdate(false);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            // Full reload from MyData: rebuild the index array, reapply shuffle, select pos, load
            // the song, then build and fill the notification before broadcasting and starting the
            // position loop.
            if (intent.getBooleanExtra(KEY_FIST, false)) {
                musicPlayer.initArrIndex();
                musicPlayer.shuffle(myData.random);
                musicPlayer.setIndex(myData.pos);
                musicPlayer.loadMedia();
                initNotification();
                updateNotification(false);
                sentBroadcastUpdate(false);
                handler.post(runnable);
            } else if (intent.getIntExtra(KEY_SEEK, -1) != -1) {
                musicPlayer.setCurrent(intent.getIntExtra(KEY_SEEK, -1));
            } else if (intent.getBooleanExtra(KEY_SHUFFLE, false)) {
                musicPlayer.shuffle(myData.random);
            } else if (intent.getBooleanExtra(KEY_PRE, false)) {
                musicPlayer.pre();
                updateNotification(false);
                sentBroadcastUpdate(false);
            } else if (intent.getBooleanExtra(KEY_NEXT, false)) {
                musicPlayer.next();
                updateNotification(false);
                sentBroadcastUpdate(false);
            } else if (intent.getBooleanExtra(KEY_PLAY, false)) {
                // Play pressed before any song was loaded: load the song at pos and build the
                // notification first, so the toggle below has media to start.
                if (notification == null) {
                    musicPlayer.setIndex(myData.pos);
                    musicPlayer.loadMedia();
                    initNotification();
                    updateNotification(false);
                }
                // The play flag is toggled before acting, so true here means start and false means
                // pause; the position loop follows the same state.
                myData.isPlay = !myData.isPlay;
                if (myData.isPlay) {
                    musicPlayer.startMedia();
                    handler.post(runnable);
                } else {
                    musicPlayer.pauseMedia();
                    handler.removeCallbacks(runnable);
                }
                updateNotification(true);
                sentBroadcastUpdate(true);
            }

            // Notification buttons send these values as the intent action rather than as extras,
            // so they are matched here by action string.
            if (intent.getAction() != null) {
                switch (intent.getAction()) {
                    case KEY_PRE:
                        musicPlayer.pre();
                        updateNotification(false);
                        sentBroadcastUpdate(false);
                        break;
                    case KEY_NEXT:
                        musicPlayer.next();
                        updateNotification(false);
                        sentBroadcastUpdate(false);
                        break;
                    case KEY_PLAY:
                        myData.isPlay = !myData.isPlay;
                        if (myData.isPlay) {
                            musicPlayer.startMedia();
                            handler.post(runnable);
                        } else {
                            musicPlayer.pauseMedia();
                            handler.removeCallbacks(runnable);
                        }
                        updateNotification(true);
                        sentBroadcastUpdate(true);
                        break;
                    // Both broadcast kinds are sent so screens refresh song info and the play
                    // icon; stopSelf ends the service, which leads to onDestroy and removes the
                    // foreground notification.
                    case KEY_CLOSE:
                        musicPlayer.stopMedia();
                        myData.isPlay = false;
                        sentBroadcastUpdate(false);
                        sentBroadcastUpdate(true);
                        stopSelf();
                        break;
                }
            }
        }
        // The default result lets the system recreate the service after it is killed, possibly
        // with a null intent, which the check at the top skips.
        return super.onStartCommand(intent, flags, startId);
    }

    // true: play state changed, false: song info changed
    private void sentBroadcastUpdate(boolean b) {
        // An implicit broadcast with no extras; receivers re-read state from MyData or the static
        // player.
        Intent intent = new Intent();
        if (b) {
            intent.setAction(ACTION_UPDATE_PLAY);
        } else {
            intent.setAction(ACTION_UPDATE);
        }
        sendBroadcast(intent);
    }

    /**
     * Builds a collapsed and an expanded layout and wires the same four button PendingIntents and
     * the same content intent into both.
     */
    private void initNotification() {
        notification = new RemoteViews(getPackageName(), R.layout.notification);
        notificationBig = new RemoteViews(getPackageName(), R.layout.notification_big);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);

        // start activity play
        Intent i = new Intent(this, ActivityPlay.class);
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent
                .getActivity(this, 0, i, 0);

        // All service PendingIntents use request code 0, but their actions differ, so the intents
        // do not match and each button keeps its own action.
        Intent iPre = new Intent(this, ServicePlaySong.class);
        iPre.setAction(KEY_PRE);
        PendingIntent btPrePending = PendingIntent.getService(this, 0, iPre, 0);

        Intent iPlay = new Intent(this, ServicePlaySong.class);
        iPlay.setAction(KEY_PLAY);
        PendingIntent btPlayPending = PendingIntent.getService(this, 0, iPlay, 0);

        Intent iNext = new Intent(this, ServicePlaySong.class);
        iNext.setAction(KEY_NEXT);
        PendingIntent btNextPending = PendingIntent.getService(this, 0, iNext, 0);

        Intent iClose = new Intent(this, ServicePlaySong.class);
        iClose.setAction(KEY_CLOSE);
        PendingIntent btClosePending = PendingIntent.getService(this, 0, iClose, 0);

        notification.setOnClickPendingIntent(R.id.imNoPlay, btPlayPending);
        notificationBig.setOnClickPendingIntent(R.id.imNoPlay, btPlayPending);


        notification.setOnClickPendingIntent(R.id.imNoNext, btNextPending);
        notificationBig.setOnClickPendingIntent(R.id.imNoNext, btNextPending);

        notification.setOnClickPendingIntent(R.id.imNoPre, btPrePending);
        notificationBig.setOnClickPendingIntent(R.id.imNoPre, btPrePending);

        notification.setOnClickPendingIntent(R.id.imNoClose, btClosePending);
        notificationBig.setOnClickPendingIntent(R.id.imNoClose, btClosePending);

        // Starts with the pause icon, since the notification is built when a song is about to
        // play.
        notification.setImageViewResource(R.id.imNoPlay, R.drawable.sel_pause_song_play);
        notificationBig.setImageViewResource(R.id.imNoPlay, R.drawable.sel_pause_song_play);


        status = builder.build();
        status.contentView = notification;
        // bigContentView exists only from API 16, so older devices get the collapsed layout alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            status.bigContentView = notificationBig;
        }
        status.flags = Notification.FLAG_ONGOING_EVENT;
        status.icon = R.drawable.icon;
        status.contentIntent = pendingIntent;
        // Making the service foreground keeps it alive while playing; the same id 1234 is used by
        // every later repost.
        startForeground(1234, status);
    }

    /**
     * Returns a BitmapDrawable's own bitmap when it has one; otherwise it draws the drawable onto
     * a new ARGB bitmap of its intrinsic size. A drawable reporting -1 for width or height, such
     * as a plain colour, gets a 1 by 1 bitmap.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = ((BitmapDrawable) drawable);
            if (bitmapDrawable.getBitmap() != null) {
                return bitmapDrawable.getBitmap();
            }
        }

        Bitmap bitmap;
        if (drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        } else {
            bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * With playStateOnly true only the play or pause icon changes; with false the title, artist
     * and art change and the play icon is left as it is. Local and online songs come from
     * different lists, both indexed by myData.pos.
     */
    private void updateNotification(boolean playStateOnly) {
        // A service created again after close has no notification yet when Next or Previous comes
        // first.
        if (notification == null) initNotification();
        if (!playStateOnly) {
            if (!myData.isOnline) {
                notification.setTextViewText(R.id.tvNoTitle, myData.arrSongs.get(myData.pos).getTitleSong());
                notificationBig.setTextViewText(R.id.tvNoTitle, myData.arrSongs.get(myData.pos).getTitleSong());

                notification.setTextViewText(R.id.tvNoArtist, myData.arrSongs.get(myData.pos).getName());
                notificationBig.setTextViewText(R.id.tvNoArtist, myData.arrSongs.get(myData.pos).getName());
                Bitmap bitmap = imageSong(myData.arrSongs.get(myData.pos).getAlbumId());
                if (bitmap != null) {
                    notification.setImageViewBitmap(R.id.imNoTitle, bitmap);
                    notificationBig.setImageViewBitmap(R.id.imNoTitle, bitmap);
                } else {
                    notification.setImageViewResource(R.id.imNoTitle, R.drawable.disk_player);
                    notificationBig.setImageViewResource(R.id.imNoTitle, R.drawable.disk_player);
                }
            } else {
                notification.setTextViewText(R.id.tvNoTitle, myData.arrSongsOnline.get(myData.pos).getTitle());
                notificationBig.setTextViewText(R.id.tvNoTitle, myData.arrSongsOnline.get(myData.pos).getTitle());
                notification.setTextViewText(R.id.tvNoArtist, myData.arrSongsOnline.get(myData.pos).getArtist());
                notificationBig.setTextViewText(R.id.tvNoArtist, myData.arrSongsOnline.get(myData.pos).getArtist());
                // Online art loads asynchronously, so the old image stays until Glide delivers,
                // and the callback reposts the notification itself, since the repost below has
                // already happened.
                Glide.with(this).load(myData.arrSongsOnline.get(myData.pos).getThumbnail()).into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(Drawable resource, Transition<? super Drawable> transition) {
                        Bitmap bitmap = drawableToBitmap(resource);
                        notification.setImageViewBitmap(R.id.imNoTitle, bitmap);
                        notificationBig.setImageViewBitmap(R.id.imNoTitle, bitmap);
                        startForeground(1234, status);
                    }
                });
            }
        } else if (myData.isPlay) {
            notification.setImageViewResource(R.id.imNoPlay, R.drawable.sel_pause_song_play);
            notificationBig.setImageViewResource(R.id.imNoPlay, R.drawable.sel_pause_song_play);
        } else {
            notification.setImageViewResource(R.id.imNoPlay, R.drawable.sel_im_play_song);
            notificationBig.setImageViewResource(R.id.imNoPlay, R.drawable.sel_im_play_song);
        }
        // RemoteViews changes only reach the screen when the notification is posted again.
        startForeground(1234, status);
    }

    /**
     * Looks up album art in the media store by album id; for id 42 the URI ends in albumart/42.
     * Any failure to open or decode returns null, and the caller then shows disk_player.
     */
    private Bitmap imageSong(long id) {
        Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
        Uri albumUri = ContentUris.withAppendedId(sArtworkUri, id);
        ContentResolver res = getContentResolver();
        Bitmap bitmap = null;
        try (InputStream in = res.openInputStream(albumUri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (Exception e) {

        }
        return bitmap;
    }

    /**
     * Stops the position loop and drops the headset receiver registered in onCreate.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(runnable);
        unregisterReceiver(receiver);
    }
}
