/*
 * Holds one online song's fields, all as strings. They are set once in the constructor and exposed
 * only through getters, with no setters. Unlike RowListSong, duration is kept as text.
 */
package com.mitaren.imusic.playermusic.radiomusic.item;

public class ItemSongsOnline {
    private String title;
    private String artist;
    private String duration;
    private String lyrics_file;
    private String low;
    private String high;
    private String song_id;
    private String thumbnail;

    /**
     * The argument order differs from the field order: thumbnail comes fifth, before low and high,
     * so callers must pass arguments in this order.
     */
    public ItemSongsOnline(String title, String artist, String duration, String lyrics_file, String thumbnail, String low, String high, String song_id) {
        this.title = title;
        this.artist = artist;
        this.duration = duration;
        this.lyrics_file = lyrics_file;
        this.low = low;
        this.high = high;
        this.song_id = song_id;
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public String getArtist() {
        return artist;
    }

    public String getDuration() {
        return duration;
    }

    public String getLyrics_file() {
        return lyrics_file;
    }

    public String getLow() {
        return low;
    }

    public String getHigh() {
        return high;
    }

    public String getSong_id() {
        return song_id;
    }

    public String getThumbnail() {
        return thumbnail;
    }

}
