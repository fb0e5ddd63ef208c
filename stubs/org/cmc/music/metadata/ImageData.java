/*
 * Stand-in for the MyID3 tag library, which no registry serves: only what FileHelper calls.
 * One picture of a tag.
 */
package org.cmc.music.metadata;

public class ImageData {

    public final byte[] imageData;
    public final String mimeType;
    public final String description;
    public final int pictureType;

    public ImageData(byte[] imageData, String mimeType, String description, int pictureType) {
        this.imageData = imageData;
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
    }
}
