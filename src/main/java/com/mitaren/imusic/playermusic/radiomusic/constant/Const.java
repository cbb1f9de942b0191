/*
 * String keys and codes shared across the app: a preferences file name and keys stored in it,
 * broadcast action names, and extra keys plus a request code passed between screens and the
 * playback service. In this document FragmentPlaylist keeps its playlists as JSON under
 * KEY_PLAYLIST in the PREFERENCES file and launches ActivityNewPlaylist with
 * KEY_RESULT_NEW_PLAYLIST.
 */
package com.mitaren.imusic.playermusic.radiomusic.constant;

public class Const {
    public static final String PREFERENCES = "preferences";
    public static final String RATE = "rate";


    public static final String ACTION_UPDATE_PLAY = "action_update_play";


    public static final String ACTION_UPDATE_SEEK = "action_update_seek";
    public static final String ACTION_UPDATE_WAVE = "action_update_wave";


    public static final String ACTION_UPDATE = "action_update";


    public static final String KEY_SEEK = "key_seek";


    public static final String KEY_WAVE = "key_wave";


    // playlist json sent to ActivityNewPlaylist for editing
    public static final String KEY_UPDATE_PLAYLIST = "key_update_playlist";


    // result extra and request code for ActivityNewPlaylist
    public static final String KEY_RESULT_ITEM_LIST = "key_result_item_list";
    public static final int KEY_RESULT_NEW_PLAYLIST = 1;

    public static final String KEY_CLOSE = "key_close";
    public static final String KEY_PLAYLIST = "key_playlist";
    /**
     * FragmentPlaylist puts this as true in the intent that starts ServicePlaySong when a playlist
     * is started from its first song.
     */
    public static final String KEY_FIST = "key_fist";
    public static final String KEY_SHUFFLE = "key_shuffle";
    public static final String KEY_PRE = "key_pre";
    public static final String KEY_PLAY = "key_play";
    public static final String KEY_NEXT = "key_next";
}
