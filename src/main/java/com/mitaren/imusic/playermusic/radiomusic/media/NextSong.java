/*
 * MusicPlayer calls nextSong after each track, complete at list end.
 */
package com.mitaren.imusic.playermusic.radiomusic.media;

public interface NextSong {
    public void nextSong();

    public void complete();
}
