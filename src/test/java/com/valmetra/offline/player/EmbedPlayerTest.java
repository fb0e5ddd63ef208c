/*
 * Drives the view-intent path under Robolectric. The manifest must route an audio/mpeg file to
 * EmbedPlayerActivity, which must finish and hand on an intent. MainActivity, started from that
 * intent and bound to a prepared service, must then play that very file with its tags shown. A
 * second test gives no data Uri and expects nothing to start.
 */
package com.valmetra.offline.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.valmetra.offline.player.service.AudioPlayer;
import com.valmetra.offline.player.utils.TracksRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class EmbedPlayerTest {

    @Test
    public void anMp3FromAnotherAppPlaysInTheFullScreenPlayer() throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Shared Song.mp3");
        file.getParentFile().mkdirs();
        // The file stays empty, since the tags and the length come from the shadows below.
        new FileOutputStream(file).close();
        ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Nina");
        // Every data source reports 60 s, so the player can prepare any file.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(60000, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "audio/mpeg");
        assertEquals(EmbedPlayerActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        EmbedPlayerActivity embed = Robolectric.buildActivity(EmbedPlayerActivity.class, view).setup().get();
        // Waits for queued background work and main-looper messages before checking that the embed
        // activity has finished.
        Host.finishBackgroundLoads();
        assertTrue(embed.isFinishing());
        Intent started = shadowOf(embed).getNextStartedActivity();

        // Registered before MainActivity is built, because its onCreate calls bindService.
        AudioPlayer service = Host.audioPlayer();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        MainActivity main = controller.get();
        // Delivers the bind, so onServiceConnected reads the "track" extra and starts playback.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(TracksRepository.tempTrackToPlay, main.selectedTrack);
        assertEquals(file, service.getCurrentTrack().getFile());
        assertTrue(service.isPlaying());
        // The shown name is the file name without ".mp3", and line3 carries the artist from the
        // metadata.
        assertEquals("Shared Song Nina", ((TextView) main.findViewById(R.id.line1)).getText() + " "
                + ((TextView) main.findViewById(R.id.line3)).getText());
        // Destroying the activity runs unbindService.
        controller.pause().stop().destroy();
    }

    @Test
    public void withoutAFileNothingStarts() throws Exception {
        EmbedPlayerActivity embed = Robolectric.buildActivity(EmbedPlayerActivity.class,
                new Intent(Intent.ACTION_VIEW)).setup().get();
        Host.finishBackgroundLoads();
        assertNull(shadowOf(embed).getNextStartedActivity());
    }
}
