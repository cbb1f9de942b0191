package com.mitaren.imusic.playermusic.radiomusic.mydata;

import android.app.Application;

import com.mitaren.imusic.playermusic.radiomusic.item.ItemSongsOnline;
import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;

import java.util.ArrayList;

/**
 * Shared playback state. rep 0 stops at the end, 1 wraps around, 2 repeats the current song.
 */
public class MyData extends Application {
	public boolean isPlay;
	// số nguyên thể hiện vị trí đang chơi trong android/arraylist
	public int pos;
	// số nguyên thể hiện cách chơi lặp lại
	public int rep;
	public ArrayList<RowListSong> arrSongs;

	public ArrayList<ItemSongsOnline> arrSongsOnline;

	public boolean random;
	/**
	 * True selects arrSongsOnline, false selects arrSongs.
	 */
	public boolean isOnline;

}
