/*
 * Stand-in for the MyID3 tag library, which no registry serves: only what FileHelper calls.
 * The tag values of one file; a null value is left out of the written tag.
 */
package org.cmc.music.metadata;

import java.util.Vector;

public class MusicMetadata {

    public String songTitle;
    public String artist;
    public String album;
    public String year;
    public String genre;
    public Vector<ImageData> pictureList = new Vector<ImageData>();

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public void setAlbum(String album) {
        this.album = album;
    }

    public void setYear(String year) {
        this.year = year;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setPictureList(Vector<ImageData> pictureList) {
        this.pictureList = pictureList;
    }
}
