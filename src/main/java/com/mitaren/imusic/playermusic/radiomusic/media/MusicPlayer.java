/*
 * Plays songs from the shared MyData lists, local files or online URLs chosen by isOnline, through
 * one MediaPlayer that is released and rebuilt on every load. A play order, arrPos, maps the
 * cursor index to a song position. shuffle reorders arrPos, while setIndex, next and pre move the
 * cursor, and next and pre write the chosen song back to myData.pos. When a track ends,
 * onCompletion advances according to myData.rep and then notifies the NextSong listener. arrPos
 * and maxArr follow the list size only when initArrIndex runs.
 */
package com.mitaren.imusic.playermusic.radiomusic.media;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.mitaren.imusic.playermusic.radiomusic.mydata.MyData;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class MusicPlayer implements MediaPlayer.OnCompletionListener {

    private MediaPlayer mMediaPlayer;

    private Context mContext;
    private MyData myData;
    /**
     * Cursor into arrPos, not a song position; arrPos.get(index) gives the song's position in the
     * active list.
     */
    private int index;
    /**
     * Size of the active list as captured by initArrIndex; next compares index against it.
     */
    private int maxArr;
    /**
     * A permutation of song positions: 0..n-1 in order until shuffle reorders it.
     */
    private ArrayList<Integer> arrPos;
    private NextSong nextSong;
    private CallBackCreateNewMediaplayer mCallBackCreateNewMediaplayer;

    public MusicPlayer(Context context, MyData myData, NextSong nextSong,
                       CallBackCreateNewMediaplayer callBack) {
        this.mContext = context;
        this.myData = myData;
        this.nextSong = nextSong;
        this.mCallBackCreateNewMediaplayer = callBack;
        arrPos = new ArrayList<>();
        initArrIndex();
    }

    public MediaPlayer getmMediaPlayer() {
        return mMediaPlayer;
    }

    /**
     * Rebuilds arrPos in order for whichever list isOnline selects, so three songs give [0, 1, 2];
     * index is left as it was.
     */
    public void initArrIndex() {
        arrPos.clear();
        if (!myData.isOnline) {
            maxArr = myData.arrSongs.size();
            for (int i = 0; i < myData.arrSongs.size(); i++) {
                arrPos.add(i);
            }
        } else {

            maxArr = myData.arrSongsOnline.size();
            for (int i = 0; i < myData.arrSongsOnline.size(); i++) {
                arrPos.add(i);
            }
        }
    }

    public void loadMedia() {
        // Releases the previous player before a new instance replaces it.
        resetMedia();
        // With an empty active list nothing loads, and since resetMedia already ran, mMediaPlayer
        // stays null.
        if ((myData.isOnline ? myData.arrSongsOnline : myData.arrSongs).size() > 0) {
            if (!myData.isOnline) {
                // MediaPlayer.create prepares the file itself and returns null if it fails, which
                // the null check below covers.
                Uri uri = Uri.fromFile(new File(myData.arrSongs.get(arrPos.get(index)).getPathSong()));
                mMediaPlayer = MediaPlayer.create(mContext, uri);
            } else {

                mMediaPlayer = new MediaPlayer();
                try {
                    // Online songs play the getLow URL, and prepare blocks until the stream is
                    // ready.
                    mMediaPlayer.setDataSource(myData.arrSongsOnline.get(arrPos.get(index))
                            .getLow());
                    mMediaPlayer.prepare();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Like create on the local branch, a source that cannot be prepared leaves no
                    // player.
                    mMediaPlayer.release();
                    mMediaPlayer = null;
                }
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
                mMediaPlayer.setOnCompletionListener(this);
                startMedia();
            }
            // Runs after every load that made a player, so the equalizer can attach to it.
            if (mCallBackCreateNewMediaplayer != null && mMediaPlayer != null) {
                mCallBackCreateNewMediaplayer.doLoadEqualizer();
            }
        }
    }

    public void startMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.setVolume(1, 1);
            mMediaPlayer.start();
        }
    }

    public void stopMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
        }
    }

    public void pauseMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
    }

    /**
     * rep 1 wraps from the last position back to 0. Otherwise the cursor moves only before the
     * end. At the end, rep 0 stops playback and calls complete without updating myData.pos, while
     * rep 2 changes nothing.
     */
    public void next() {
        if (myData.rep == 1) {
            if (index < maxArr - 1) {
                index++;
            } else {
                index = 0;
            }
            loadMedia();
        } else {
            if (index < maxArr - 1) {
                index++;
                loadMedia();
            } else if (myData.rep == 0){
                stopMedia();
                nextSong.complete();
                return;
            }
        }
        myData.pos = arrPos.get(index);
    }

    public void resetMedia() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    /**
     * With rep 1, moving back from 0 wraps to the last position. Other modes stay at 0 without
     * reloading. myData.pos is refreshed either way.
     */
    public void pre() {
        if (myData.rep == 1) {
            if (index > 0) {
                index--;
            } else {
                index = arrPos.size() - 1;
            }
            loadMedia();
        } else if (index > 0) {
            index--;
            loadMedia();
        }
        myData.pos = arrPos.get(index);
    }

    public int getCurrent() {
        if (mMediaPlayer != null) {
            // Milliseconds are cut to whole seconds, so 65432 ms returns 65; setCurrent takes the
            // same unit.
            return mMediaPlayer.getCurrentPosition() / 1000;
        }
        return 0;
    }

    public void setCurrent(int pos) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(pos * 1000);
        }
    }

    /**
     * true shuffles arrPos and finds myData.pos in it, so the current song keeps playing from its
     * new cursor. false sorts arrPos back into order, where the cursor equals the position, hence
     * index = myData.pos.
     */
    public void shuffle(boolean stt) {
        if (stt) {
            Collections.shuffle(arrPos);
            for (int i = 0; i < arrPos.size(); i++) {
                if (arrPos.get(i) == myData.pos) {
                    index = i;
                    break;
                }
            }
        } else {
            Collections.sort(arrPos);
            index = myData.pos;
        }
    }

    /**
     * Finds the cursor holding song position i by linear search; if i is absent, index keeps its
     * old value.
     */
    public void setIndex(int i) {
        for (int j = 0; j < arrPos.size(); j++) {
            if (arrPos.get(j) == i) {
                index = j;
                break;
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // rep 2 reloads the same cursor, repeating the song, and other modes call next. nextSong()
        // runs afterward in every case, even after next has called complete.
        if (myData.rep != 2) {
            next();
        } else
            loadMedia();
        nextSong.nextSong();
    }

    /**
     * Called only when loadMedia produced a player, so the equalizer can attach to the new
     * instance.
     */
    public interface CallBackCreateNewMediaplayer {
        void doLoadEqualizer();
    }
}
