package com.mitaren.imusic.playermusic.radiomusic.item;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Fields are public and set directly; nothing here checks them.
 */
public class ItemPlaylist implements Serializable {
    public String name;// tên playlist
    public String photo;//đường dẫn icon
    public int countPlay;
    public ArrayList<RowListSong> arrSong;// danh sách bài hát trong playlist
}
