/*
 * Manual runner: copies real mp3 files from a folder into the emulated Music folder and feeds
 * their lengths and ID3 tags to the shadows. It then starts the service and MainActivity and
 * prints one "name - artist" line per row. The shadows must be filled before the activity starts,
 * because the app reads tags and lengths through them.
 */
package com.valmetra.offline.player;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.Mp3File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

/**
 * The start: mvn test -Dtest=Launch -Dmusic=FOLDER. Robolectric is the device: the folder's mp3
 * files go into its Music folder, its metadata retriever reads their tags with mp3agic, its media
 * player knows their length, bindService hands on the AudioPlayer service, and MainActivity starts
 * from the launcher intent. Prints each row of the list.
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {

    @Test
    public void start() throws Exception {
        // Without -Dmusic, getProperty returns null and new File throws NullPointerException; a
        // missing folder makes listFiles return null.
        File[] files = new File(System.getProperty("music")).listFiles();
        for (File source : files) {
            // Only top-level files ending in lowercase ".mp3" are taken; subfolders are not
            // searched.
            if (source.getName().endsWith(".mp3")) {
                File file = Host.putFile(source.getName(), Files.readAllBytes(source.toPath()));
                Mp3File mp3 = new Mp3File(file);
                // Media info is keyed by the file: Uri string, the form in which the player gets
                // each track; the mp3agic length is cast from long to int.
                ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(Uri.fromFile(file).toString()),
                        new ShadowMediaPlayer.MediaInfo((int) mp3.getLengthInMilliseconds(), 0));
                // The ID3v2 tag is preferred, and the v1 interface of mp3agic covers both. tag is
                // null when the file has neither.
                ID3v1 tag = mp3.hasId3v2Tag() ? mp3.getId3v2Tag() : mp3.getId3v1Tag();
                if (tag != null) {
                    tell(file, MediaMetadataRetriever.METADATA_KEY_ARTIST, tag.getArtist());
                    tell(file, MediaMetadataRetriever.METADATA_KEY_ALBUM, tag.getAlbum());
                    tell(file, MediaMetadataRetriever.METADATA_KEY_YEAR, tag.getYear());
                    tell(file, MediaMetadataRetriever.METADATA_KEY_GENRE, tag.getGenreDescription());
                }
            }
        }

        // Registered before the activity is built, so bindService finds it.
        Host.audioPlayer();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launcher).setup().get();
        // Waits for background loads before the rows are read.
        Host.finishBackgroundLoads();

        ListView list = (ListView) activity.findViewById(R.id.list);
        // Only rows the ListView has laid out are children, which need not be every track.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.musicName)).getText() + " - "
                    + ((TextView) row.findViewById(R.id.musicArtist)).getText());
        }
    }

    /**
     * Skips null values, so a field missing from the tag is never registered.
     */
    private static void tell(File file, int key, String value) {
        if (value != null) {
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), key, value);
        }
    }
}
