/*
 * Stand-in for the MyID3 tag library, which no registry serves: only what FileHelper calls,
 * handing the reading and writing of ID3 tags on to mp3agic.
 */
package org.cmc.music.myid3;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.ID3v24Tag;
import com.mpatric.mp3agic.Mp3File;

import org.cmc.music.metadata.ImageData;
import org.cmc.music.metadata.MusicMetadata;
import org.cmc.music.metadata.MusicMetadataSet;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLConnection;

public class MyID3 {

    /**
     * The file's current tag values: its ID3v2 tag, else its ID3v1 tag. A file with no MPEG
     * frames throws.
     */
    public MusicMetadataSet read(File file) throws Exception {
        Mp3File mp3 = new Mp3File(file);
        MusicMetadata values = new MusicMetadata();
        ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
        if (tag != null) {
            values.setSongTitle(tag.getTitle());
            values.setArtist(tag.getArtist());
            values.setAlbum(tag.getAlbum());
            values.setYear(tag.getYear());
            values.setGenre(tag.getGenreDescription());
        }
        if (mp3.hasId3v2Tag() && mp3.getId3v2Tag().getAlbumImage() != null) {
            ID3v2 v2 = mp3.getId3v2Tag();
            values.pictureList.add(new ImageData(v2.getAlbumImage(), v2.getAlbumImageMimeType(), "", 3));
        }
        return new MusicMetadataSet(values);
    }

    /**
     * Writes the audio of src with a tag of the given values to dst. A dst that is src is
     * updated in place.
     */
    public void write(File src, File dst, MusicMetadataSet set, MusicMetadata values) throws Exception {
        if (dst.getAbsoluteFile().equals(src.getAbsoluteFile())) {
            update(src, set, values);
            return;
        }
        Mp3File mp3 = new Mp3File(src);
        ID3v2 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : new ID3v24Tag();
        tag.setTitle(values.songTitle);
        tag.setArtist(values.artist);
        tag.setAlbum(values.album);
        tag.setYear(values.year);
        if (values.genre != null) {
            tag.setGenreDescription(values.genre);
        }
        tag.clearAlbumImage();
        for (ImageData image : values.pictureList) {
            // mp3agic writes no picture without a MIME type: an empty one is read off the bytes.
            String mimeType = image.mimeType.isEmpty()
                    ? URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(image.imageData))
                    : image.mimeType;
            tag.setAlbumImage(image.imageData, mimeType, (byte) image.pictureType, image.description);
        }
        mp3.removeId3v1Tag();
        mp3.setId3v2Tag(tag);
        mp3.save(dst.getPath());
    }

    /**
     * write in place: the new file replaces src.
     */
    public void update(File src, MusicMetadataSet set, MusicMetadata values) throws Exception {
        File tmp = new File(src.getPath() + ".tmp");
        write(src, tmp, set, values);
        if (!src.delete() || !tmp.renameTo(src)) {
            throw new IOException("could not replace " + src);
        }
    }
}
