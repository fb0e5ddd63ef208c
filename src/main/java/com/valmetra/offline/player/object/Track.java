/*
 * Mutable holder for one library entry. Every field starts null except isPlaying, and the setters
 * accept any value, null included.
 */
package com.valmetra.offline.player.object;

import android.graphics.Bitmap;

import java.io.File;

/**
 * One audio file of the library and the tag values loaded for it.
 */
public class Track {

    /**
     * The PLAY_TRACK and QUEUE_TRACK broadcasts identify a track by this name.
     */
    private String name;
    private String artiste;
    private String album;
    private String year;
    private String genre;
    /**
     * May stay null, and a recycled list row must then drop the art of its previous track, as
     * LibraryListTest checks.
     */
    private Bitmap albumArt;
    private File file;
    /**
     * In the shown code only MainActivity.notifyChanges sets it, and it is true for at most the
     * one list track the service plays.
     */
    private boolean isPlaying = false;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getArtiste() {
        return artiste;
    }

    public void setArtiste(String artiste) {
        this.artiste = artiste;
    }

    public String getAlbum() {
        return album;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public String getGenre() {
        return genre;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public Bitmap getAlbumArt() {
        return albumArt;
    }

    public void setAlbumArt(Bitmap albumArt) {
        this.albumArt = albumArt;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isPlaying() {
        return isPlaying;
    }

    public void setIsPlaying(boolean isPlaying) {
        this.isPlaying = isPlaying;
    }
}
