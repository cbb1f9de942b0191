/*
 * Holds one local song: title, name, path, dru and album id, all fixed at construction. GetMusic
 * fills name with the MediaStore artist.
 */
package com.mitaren.imusic.playermusic.radiomusic.item;

public class RowListSong {
    /**
     * choose is the only field that can change after construction.
     */
    public boolean choose;
    private String titleSong, name, pathSong;
    private long dru, albumId;
    public RowListSong(String titleSong, String name, String pathSong, long dru,long albumId){
        this.titleSong = titleSong;
        this.name = name;
        this.pathSong = pathSong;
        this.dru = dru;
        this.albumId = albumId;
    }
    public String getTitleSong(){
        return this.titleSong;
    }
    public String getName(){
        return this.name;
    }
    public String getPathSong(){
        return this.pathSong;
    }
    public long getDru(){
        return this.dru;
    }
    public long getAlbumId(){return  this.albumId;}
}
