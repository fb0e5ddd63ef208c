/*
 * Plays three empty files a, b and c, each 120000 ms long with an album and an artist, through the
 * real activity, fragment and service. Taps, broadcasts, notification actions and the main looper
 * clock drive it. Each test checks that the service, selectedTrack, the row flags, the
 * notification actions and the full-screen player agree. idle runs only the messages due now,
 * while idleFor also moves the emulated clock forward, which ends tracks and advances elapsed
 * time.
 */
package com.valmetra.offline.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valmetra.offline.player.object.Track;
import com.valmetra.offline.player.service.AudioPlayer;
import com.valmetra.offline.player.utils.TracksRepository;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PlaybackTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private AudioPlayer service;

    @Before
    public void setUp() throws Exception {
        for (String name : new String[]{"a", "b", "c"}) {
            File file = Host.putFile(name + ".mp3", new byte[0]);
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ALBUM, "Album " + name);
            ShadowMediaMetadataRetriever.addMetadata(file.getPath(), MediaMetadataRetriever.METADATA_KEY_ARTIST, "Artist " + name);
        }
        // 120000 ms is shown as "2:00" by the player's end label.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(120000, 0));
        // Registered before the activity is built, so bindService finds it.
        service = Host.audioPlayer();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        Host.finishBackgroundLoads();
    }

    @After
    public void tearDown() {
        // Destroying the activity unbinds the service before the folder is cleared.
        controller.pause().stop().destroy();
        Host.clearMusicFolder();
    }

    @Test
    public void aTappedRowPlaysWithItsNotificationAndOpensThePlayer() {
        tap(1);

        Track track = track(1);
        assertSame(track, activity.selectedTrack);
        assertSame(track, service.getCurrentTrack());
        assertTrue(service.isPlaying());
        // Exactly one list track is flagged, the one the service holds.
        assertTrue(track.isPlaying() && !track(0).isPlaying() && !track(2).isPlaying());
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The play icon inside row 1 of the list, not the fragment's button of the same id.
        assertTrue(((ImageView) list.getChildAt(1).findViewById(R.id.play)).getDrawable() instanceof AnimationDrawable);
        assertEquals("previous pause next", actions());
        assertTrue(activity.isFragmentOpen);
        assertEquals(track.getName(), text(R.id.line1));
    }

    @Test
    public void broadcastsNotificationActionsAndTheEndOfATrackMoveAlongTheList() throws Exception {
        tap(0);
        send(AudioPlayer.NEXT);
        assertPlaying(1);

        // Action 0 is the previous button, per the action order checked elsewhere, so this steps
        // back from 1 to 0.
        notification().actions[0].actionIntent.send();
        idle();
        assertPlaying(0);

        // Reaches the end of track 0, and the service moves on to track 1 by itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));
        assertPlaying(1);

        send(AudioPlayer.STOP_PLAYING);
        assertFalse(service.isPlaying());
    }

    @Test
    public void theFullScreenPlayerShowsTheTrackAndItsTimeSeeksAndQuits() throws Exception {
        tap(0);
        assertEquals(track(0).getName() + "/" + track(0).getAlbum() + "/" + track(0).getArtiste(), text(R.id.line1) + "/" + text(R.id.line2) + "/" + text(R.id.line3));

        // 65000 ms is 65 s, which the Formatter shows as "1:05".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65000));
        pollOnce();
        assertEquals("1:05 2:00", text(R.id.startText) + " " + text(R.id.endText));

        SeekBar seekBar = (SeekBar) activity.findViewById(R.id.seekBar);
        // While a touch is tracked, the poll below must not move the bar back.
        activity.newFragment.onStartTrackingTouch(seekBar);
        // Progress is in milliseconds, so 90000 is 1:30.
        seekBar.setProgress(90000);
        pollOnce();
        activity.newFragment.onStopTrackingTouch(seekBar);
        idle();
        // Allows a little play time after the seek, staying below 100000.
        assertTrue(service.elapsed() >= 90000 && service.elapsed() < 100000);
        pollOnce();
        assertEquals("1:30", text(R.id.startText));

        activity.findViewById(R.id.quit).performClick();
        idle();
        assertFalse(activity.isFragmentOpen);
        // Quitting is expected to clear newFragment and remove the player view.
        assertNull(activity.newFragment);
        assertNull(activity.findViewById(R.id.quit));
    }

    @Test
    public void nextAndPreviousAreGreyedOutAtTheEndsOfTheList() {
        tap(0);
        assertFalse(activity.findViewById(R.id.prev).isEnabled());
        assertTrue(activity.findViewById(R.id.next).isEnabled());

        // Two steps go from 0 to 2, the last row, where next is no longer available.
        activity.findViewById(R.id.next).performClick();
        activity.findViewById(R.id.next).performClick();
        idle();
        assertPlaying(2);
        assertTrue(activity.previous && !activity.next);
        assertFalse(activity.findViewById(R.id.next).isEnabled());
    }

    @Test
    public void pauseThenResumeGoesOnFromWhereItStopped() {
        tap(0);
        // 10 s of play before the pause.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        player(R.id.play).performClick();
        idle();
        assertFalse(service.isPlaying() || track(0).isPlaying());
        assertEquals("previous play next", actions());

        // 10 s while paused, which must not add to elapsed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
        send(AudioPlayer.PLAY_PAUSE);
        assertPlaying(0);
        // Resumes from about 10 s, neither from 0 nor from 20 s.
        assertTrue(service.elapsed() >= 10000 && service.elapsed() < 15000);
        assertEquals("previous pause next", actions());
    }

    @Test
    public void afterTheLastTrackEndsNothingPlays() throws Exception {
        tap(2);
        pollOnce();
        // Runs track 2 to its end, with no track after it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(120000));

        assertFalse(service.isPlaying() || track(2).isPlaying());
        assertEquals("0:00", text(R.id.startText));
        // The service keeps the last track as current even after it stops.
        assertSame(track(2), service.getCurrentTrack());
    }

    @Test
    public void aNameTheServiceDoesNotKnowPlaysTheSelectedTrackAndQueuesNothing() {
        tap(1);
        Intent queue = new Intent(AudioPlayer.QUEUE_TRACK).putExtra("name", "nowhere");
        // "nowhere" matches no file name, so nothing is queued.
        activity.sendBroadcast(queue);
        send(AudioPlayer.NEXT);
        // With nothing queued, NEXT goes on to the following row.
        assertPlaying(2);

        activity.sendBroadcast(new Intent(AudioPlayer.PLAY_TRACK).putExtra("name", "nowhere"));
        idle();
        assertSame(track(2), service.getCurrentTrack());
        // getQueuedTracks must then hold exactly one entry.
        assertEquals(1, service.getQueuedTracks().length);
    }

    @Test
    public void aQueuedTrackPlaysBeforeTheNextOneInTheList() {
        tap(0);
        // Queues c while a plays, so NEXT skips b.
        activity.sendBroadcast(new Intent(AudioPlayer.QUEUE_TRACK).putExtra("name", track(2).getName()));
        send(AudioPlayer.NEXT);
        assertPlaying(2);
    }

    @Test
    public void playPauseWithAnEmptyQueuePlaysNothing() {
        // No track has been tapped, so there is nothing to resume.
        send(AudioPlayer.PLAY_PAUSE);
        assertFalse(service.isPlaying());
    }

    private Track track(int position) {
        // The same shared list the rows show, so indexes match rows.
        return TracksRepository.tracks.get(position);
    }

    private void tap(int position) {
        ListView list = (ListView) activity.findViewById(R.id.list);
        // The row view, position and id are all the list index.
        list.performItemClick(list.getChildAt(position), position, position);
        // Delivers the PLAY_TRACK broadcast and the callbacks that follow it.
        idle();
    }

    private void send(String action) {
        activity.sendBroadcast(new Intent(action));
        // Broadcasts are delivered on the main looper, so they take effect only after idle.
        idle();
    }

    private void assertPlaying(int position) {
        assertSame(track(position), service.getCurrentTrack());
        assertSame(track(position), activity.selectedTrack);
        assertTrue(service.isPlaying() && track(position).isPlaying());
        // line1 belongs to the open player, so the fragment must also show the track.
        assertEquals(track(position).getName(), text(R.id.line1));
    }

    private Notification notification() {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification most recently posted under the service's id.
        return shadowOf(manager).getNotification(AudioPlayer.NOTIFICATION_ID);
    }

    private String actions() {
        Notification.Action[] actions = notification().actions;
        return actions[0].title + " " + actions[1].title + " " + actions[2].title;
    }

    private android.view.View player(int id) {
        // Searched inside the fragment only, because list rows reuse ids such as R.id.play.
        return activity.newFragment.getView().findViewById(id);
    }

    private String text(int id) {
        // Searches the whole activity and returns the first view with that id.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The player polls every 250 ms on a background thread.
     */
    private static void pollOnce() throws InterruptedException {
        // 400 ms of real time is longer than one 250 ms poll, so at least one update is posted
        // before idle runs it.
        Thread.sleep(400);
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
