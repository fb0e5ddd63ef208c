/*
 * Tests FileHelper's MP3 retagging end to end under Robolectric. Each test builds a tagless MP3
 * from generated frames and a Track that points at it, then calls updateFile or saveNewFile. It
 * reads the result back with mp3agic and checks the latest toast text. Files put into the music
 * folder are shared state, so they are cleared after every test. compareTwoBitmap is checked on
 * its own and also serves the cover assertion.
 */
package com.valmetra.offline.player.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import com.mpatric.mp3agic.ID3v2;
import com.mpatric.mp3agic.Mp3File;
import com.valmetra.offline.player.Host;
import com.valmetra.offline.player.MainActivity;
import com.valmetra.offline.player.object.Track;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileHelperTest {

    /**
     * Serves as the Context handed to FileHelper and as the owner of the cache folder used as an
     * outside source.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() {
        // Removes what Host.putFile or saveNewFile left, so a later test's "New Title.mp3" never
        // finds an earlier file.
        Host.clearMusicFolder();
    }

    @Test
    public void updateFileRetagsTheMp3InPlaceAndKeepsTheArtistWhenNoneIsGiven() throws Exception {
        Track track = track(Host.putFile("old.mp3", mp3()), "Nina");
        FileHelper.updateFile(track, app);
        // The empty artist is the case under test: the assertion below expects "Nina" from the
        // first update to survive, while the album changes to "Album".
        track.setArtiste("");
        track.setAlbum("Album");
        FileHelper.updateFile(track, app);

        assertEquals("Changes successfuly saved", ShadowToast.getTextOfLatestToast());
        ID3v2 tag = new Mp3File(track.getFile()).getId3v2Tag();
        // Joined with "|" so a single assertion reports every field at once; only the album comes
        // from the second update.
        assertEquals("New Title|Nina|Album|1999|Jazz", tag.getTitle() + "|" + tag.getArtist() + "|"
                + tag.getAlbum() + "|" + tag.getYear() + "|" + tag.getGenreDescription());
        // The stored picture bytes are decoded again so they can be compared pixel by pixel with
        // the 8x8 red cover the track carries.
        Bitmap cover = BitmapFactory.decodeByteArray(tag.getAlbumImage(), 0, tag.getAlbumImage().length);
        assertTrue(FileHelper.compareTwoBitmap(track.getAlbumArt(), cover));
        // mp3() writes 40 frames, so this count shows that retagging in place kept the audio
        // whole.
        assertEquals(40, new Mp3File(track.getFile()).getFrameCount());
    }

    @Test
    public void saveNewFileMovesARetaggedCopyIntoTheMusicFolder() throws Exception {
        // The source sits in the cache folder, outside the music folder, which is the case where
        // saveNewFile has to move the file.
        File source = new File(app.getCacheDir(), "download.mp3");
        Files.write(source.toPath(), mp3());
        Track track = track(source, "Nina");
        FileHelper.saveNewFile(track, app);

        // The expected name is the track name "New Title" plus ".mp3"; canonical forms make the
        // paths comparable however they were built.
        File saved = new File(MainActivity.DEFAULT_FILES_DIRECTORY, "New Title.mp3");
        assertEquals(saved.getCanonicalFile(), track.getFile().getCanonicalFile());
        // The source must be gone, so the file was moved, not copied.
        assertFalse(source.exists());
        ID3v2 tag = new Mp3File(saved).getId3v2Tag();
        assertEquals("New Title|Nina|Jazz", tag.getTitle() + "|" + tag.getArtist() + "|" + tag.getGenreDescription());
        assertTrue(tag.getAlbumImage().length > 0);
    }

    @Test
    public void saveNewFileOfATrackAlreadyInTheMusicFolderKeepsItsFile() throws Exception {
        // The file already has the name and folder that saveNewFile would give it, so the tag must
        // be written where it is.
        Track track = track(Host.putFile("New Title.mp3", mp3()), "Nina");
        FileHelper.saveNewFile(track, app);

        assertEquals("Changes successfuly saved", ShadowToast.getTextOfLatestToast());
        assertEquals("Nina", new Mp3File(track.getFile()).getId3v2Tag().getArtist());
    }

    @Test
    public void aFileThatIsNotAnMp3GivesTheErrorToastAndStaysAsItWas() throws Exception {
        byte[] text = "not audio".getBytes();
        Track track = track(Host.putFile("notes.mp3", text), "Nina");
        FileHelper.updateFile(track, app);

        assertEquals("An error occured, please try again", ShadowToast.getTextOfLatestToast());
        // A failed write must leave the original bytes untouched.
        assertArrayEquals(text, Files.readAllBytes(track.getFile().toPath()));
    }

    @Test
    public void compareTwoBitmapTellsEqualCoversFromDifferentOnes() {
        Bitmap red = cover(Color.RED);
        assertTrue(FileHelper.compareTwoBitmap(red, cover(Color.RED)));
        assertFalse(FileHelper.compareTwoBitmap(red, cover(Color.BLUE)));
    }

    private static Track track(File file, String artist) {
        Track track = new Track();
        track.setFile(file);
        // The name also decides the file name saveNewFile gives the track in the music folder.
        track.setName("New Title");
        track.setArtiste(artist);
        track.setAlbum("First Album");
        track.setYear("1999");
        track.setGenre("Jazz");
        track.setAlbumArt(cover(Color.RED));
        return track;
    }

    private static Bitmap cover(int color) {
        // Every pixel gets the same color, so two covers made with one color compare equal and
        // covers of different colors do not.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return bitmap;
    }

    /**
     * 40 MPEG-1 Layer III frames, about one second, with no tag.
     */
    private static byte[] mp3() {
        // Each frame is 417 bytes, which makes 40 × 417 = 16680 bytes; only the first four bytes
        // of each frame are set and the rest stay zero.
        byte[] data = new byte[40 * 417];
        for (int i = 0; i < data.length; i += 417) {
            data[i] = (byte) 0xFF;
            data[i + 1] = (byte) 0xFB;
            data[i + 2] = (byte) 0x90;
            data[i + 3] = (byte) 0x64;
        }
        return data;
    }
}
