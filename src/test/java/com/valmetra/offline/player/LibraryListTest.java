/*
 * Checks the library list. Every mp3 under the Music folder, at any depth, must get a row named
 * after its file, with its artist or "<unknown>". A recycled row must not keep the album art of
 * the track it showed before.
 */
package com.valmetra.offline.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmetra.offline.player.adapter.MusicAdapter;
import com.valmetra.offline.player.object.Track;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.TreeMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class LibraryListTest {

    @After
    public void tearDown() {
        // Empties the Music folder, so each test sees only the files it writes.
        Host.clearMusicFolder();
    }

    @Test
    public void listsEveryMp3UnderTheMusicFolderThenItsArtist() throws Exception {
        // Empty files are enough, because names come from file names and tags from the shadow.
        Host.putFile("a.mp3", new byte[0]);
        File nested = Host.putFile("album/disc 1/b.mp3", new byte[0]);
        // Not an mp3, so it must get no row.
        Host.putFile("album/cover.jpg", new byte[0]);
        // Only b gets an artist, so a shows the fallback text.
        ShadowMediaMetadataRetriever.addMetadata(nested.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Nina");

        Host.audioPlayer();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The rows are read only after background loads finish.
        Host.finishBackgroundLoads();
        // The TreeMap sorts rows by name, so the order of the rows does not matter.
        assertEquals("{a=<unknown>, b=Nina}", rows(list).toString());
    }

    @Test
    public void aRecycledRowDropsTheArtOfItsLastTrack() {
        Track withArt = new Track();
        withArt.setAlbumArt(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        ArrayList<Track> tracks = new ArrayList<Track>(Arrays.asList(withArt, new Track()));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MusicAdapter adapter = new MusicAdapter(activity, R.layout.item_track, tracks);
        ListView list = new ListView(activity);

        // The row built for track 0, which has art, is passed back as the convertView for track 1,
        // which has none.
        View row = adapter.getView(1, adapter.getView(0, null, list), list);
        ImageView thumb = (ImageView) row.findViewById(R.id.thumbnail);
        // A bitmap drawable must still be shown, but not the 8x8 bitmap of the first track.
        assertNotSame(withArt.getAlbumArt(), ((BitmapDrawable) thumb.getDrawable()).getBitmap());
    }

    private static Map<String, String> rows(ListView list) {
        // Maps name to artist; two rows with the same name would collapse into one entry.
        Map<String, String> rows = new TreeMap<String, String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            rows.put(((TextView) row.findViewById(R.id.musicName)).getText().toString(),
                    ((TextView) row.findViewById(R.id.musicArtist)).getText().toString());
        }
        return rows;
    }
}
