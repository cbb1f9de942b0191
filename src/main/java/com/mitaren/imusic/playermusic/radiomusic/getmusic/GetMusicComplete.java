/*
 * Callback that is handed a finished song list through complete.
 */
package com.mitaren.imusic.playermusic.radiomusic.getmusic;

import com.mitaren.imusic.playermusic.radiomusic.item.RowListSong;

import java.util.ArrayList;

public interface GetMusicComplete{
	public void complete(ArrayList<RowListSong> arr);
}
