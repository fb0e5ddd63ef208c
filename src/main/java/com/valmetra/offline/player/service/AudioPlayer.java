/*
 * A background service plays a queue of audio files with one MediaPlayer and shows a status-bar
 * notification with previous, play/pause and next buttons. The head of the queue is always the
 * current track. Commands arrive two ways: bound clients call public methods through
 * AudioPlayerBinder, and broadcasts from the notification buttons or elsewhere reach the inner
 * receiver registered in onCreate. play() is the central step: it refreshes the notification,
 * tells the registered listener whether next and previous tracks exist in TracksRepository, then
 * either resumes a paused player or builds a new one for the head track. When a track finishes,
 * onCompletion calls goToNextTrack, so playback advances without user input.
 */
package com.valmetra.offline.player.service;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.Toast;

import com.valmetra.offline.player.MainActivity;
import com.valmetra.offline.player.R;
import com.valmetra.offline.player.listener.OnAudioPlayerNotify;
import com.valmetra.offline.player.object.Track;
import com.valmetra.offline.player.utils.TracksRepository;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class AudioPlayer extends Service implements MediaPlayer.OnCompletionListener {

    /**
     * Every action string is built from this prefix, and the receiver compares actions by exact
     * equality, so senders must use these constants.
     */
    public static final String INTENT_BASE_NAME = "com.valmetra.offline.player.service.AudioPlayer";
    public static final String PLAY_TRACK = INTENT_BASE_NAME + ".PLAY_TRACK";
    public static final String PLAY_EXTERN = INTENT_BASE_NAME + ".PLAY_EXTERN";
    public static final String QUEUE_TRACK = INTENT_BASE_NAME + ".QUEUE_TRACK";
    public static final String PLAY_ALBUM = INTENT_BASE_NAME + ".PLAY_ALBUM";
    public static final String QUEUE_ALBUM = INTENT_BASE_NAME + ".QUEUE_ALBUM";
    public static final String STOP_PLAYING = INTENT_BASE_NAME + ".STOP";
    public static final String PAUSE_PLAYING = INTENT_BASE_NAME + ".PAUSE";
    public static final String PLAY_PAUSE = INTENT_BASE_NAME + ".PLAY";
    public static final String UPDATE_PLAYLIST = INTENT_BASE_NAME + ".PLAYLIST_UPDATED";
    public static final String NEXT = INTENT_BASE_NAME + ".NEXT";
    public static final String PREVIOUS = INTENT_BASE_NAME + ".PREVIOUS";
    private final String TAG = "AudioPlayer";
    /**
     * One fixed id, so each notify call replaces the same notification and onDestroy can cancel
     * it.
     */
    public static final int NOTIFICATION_ID = 65656;
    /**
     * Index 0 is the track now playing or paused, and later entries wait their turn. Most methods
     * read or remove index 0 and skip the work when the list is empty.
     */
    private List<Track> tracks = new ArrayList<Track>();
    private MediaPlayer mediaPlayer;
    /**
     * Set by pause() and cleared when play() resumes. play() resumes only if this is true and a
     * player still exists; otherwise it builds a new player.
     */
    private boolean paused = false;
    private AudioPlayerBroadcastReceiver broadcastReceiver = new AudioPlayerBroadcastReceiver();
    private final IBinder audioPlayerBinder = new AudioPlayerBinder();
    /**
     * Set by registerAcitivties. play() checks it for null, but the next, previous and play/pause
     * paths call it directly, so a listener must be registered before those run.
     */
    private OnAudioPlayerNotify activityNotifier;
    private PendingIntent contentIntentNext;
    private PendingIntent contentIntentPause;
    private PendingIntent contentIntentPlayPause;
    private PendingIntent contentIntentPrevious;
    private PendingIntent contentIntentActivity;


    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder, so all clients share this one service instance.
        Log.v(TAG, "AudioPlayer: onBind() called");
        return audioPlayerBinder;
    }

    @Override
    public void onCreate() {
        Log.v(TAG, "AudioPlayer: onCreate() called");
        // UPDATE_PLAYLIST is sent by this service and is not added, so the service never receives
        // its own playlist broadcast.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(PLAY_TRACK);
        intentFilter.addAction(QUEUE_TRACK);
        intentFilter.addAction(PLAY_ALBUM);
        intentFilter.addAction(QUEUE_ALBUM);
        intentFilter.addAction(PLAY_PAUSE);
        intentFilter.addAction(PREVIOUS);
        intentFilter.addAction(NEXT);
        intentFilter.addAction(STOP_PLAYING);
        intentFilter.addAction(PLAY_EXTERN);
        registerReceiver(broadcastReceiver, intentFilter);

        // All four broadcasts use request code 0 and flags 0. They stay separate PendingIntents
        // only because their actions differ.
        Intent intentNext = new Intent(NEXT);
        contentIntentNext = PendingIntent.getBroadcast(this, 0, intentNext, 0);

        Intent intentPlayPause = new Intent(PLAY_PAUSE);
        contentIntentPlayPause = PendingIntent.getBroadcast(this, 0, intentPlayPause, 0);

        // This STOP_PLAYING intent becomes the notification's delete intent, so swiping the
        // notification away releases the player.
        Intent intentPause = new Intent(STOP_PLAYING);
        contentIntentPause = PendingIntent.getBroadcast(this, 0, intentPause, 0);

        Intent intentPrevious = new Intent(PREVIOUS);
        contentIntentPrevious = PendingIntent.getBroadcast(this, 0, intentPrevious, 0);

        Intent intentActivity = new Intent(this, MainActivity.class);
        contentIntentActivity = PendingIntent.getActivity(this, 0, intentActivity, 0);
    }

    @Override
    public void onStart(Intent intent, int startId) {
        Log.i(TAG, "AudioPlayer: onStart() called, instance=" + this.hashCode());
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "AudioPlayer: onDestroy() called");
        // The notification is cancelled and the receiver unregistered before the player is freed,
        // so no button press can reach a released player.
        NotificationManager nManager = (NotificationManager)
                getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        nManager.cancel(NOTIFICATION_ID);
        unregisterReceiver(broadcastReceiver);
        release();
    }

    @Override
    public void onLowMemory() {
    }

    /**
     * The activity must implement OnAudioPlayerNotify, or this cast throws ClassCastException.
     */
    public void registerAcitivties(Activity listener) {
        activityNotifier = (OnAudioPlayerNotify) listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        goToNextTrack();
    }

    /**
     * A playing player is stopped before release. Setting the field to null is the "no player"
     * signal that other methods test. The queue is left unchanged.
     */
    private void release() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    /**
     * Playback starts only when the queue was empty before the add. For example, adding A to []
     * gives [A] and starts A; adding B then gives [A, B] and B just waits.
     */
    public void addTrack(Track track) {
        Log.d(TAG, "addTrack " + track);
        tracks.add(track);
        if(tracks.size() == 1) {
            play();
        }
    }

    /**
     * The current player and the whole queue are dropped, so the given track becomes the only
     * entry.
     */
    public void play(Track track) {
        stop();
        tracks.clear();
        tracks.add(track);
        play();
    }

    public boolean isTrackListEmpty() {
        boolean result = false;
        if (tracks.size() == 0) {
            result = true;
            Log.w(TAG, "track list is empty");
        }
        return result;
    }

    /**
     * With no listener registered this method does nothing. With an empty queue it only reports
     * OnLastTrackPlayed.
     */
    public void play() {
        if (activityNotifier != null) {
            if (tracks.size() == 0) {
                Log.w(TAG, "track list is empty");
                activityNotifier.OnLastTrackPlayed();
            } else {
                Track track = tracks.get(0);
                Log.w(TAG, "servie.Player.track : " + track.getName());


                // onCreate always sets this field, so in practice the pause-style notification is
                // shown on every play.
                if (contentIntentPrevious != null) {
                    displayNotificationPause(track);
                }
                // Availability comes from the repository's neighbours of the current track, not
                // from what is waiting in the queue.
                Track nextTrack = TracksRepository.findNextTrack(track);
                Track previousTrack = TracksRepository.findPreviousTrack(track);

                if (nextTrack == null && previousTrack == null) {
                    activityNotifier.OnNextAvailable(false);
                    activityNotifier.OnPreviousAvailable(false);
                } else if (previousTrack == null) {
                    activityNotifier.OnNextAvailable(true);
                    activityNotifier.OnPreviousAvailable(false);
                } else if (nextTrack == null) {
                    activityNotifier.OnNextAvailable(false);
                    activityNotifier.OnPreviousAvailable(true);
                } else {
                    activityNotifier.OnNextAvailable(true);
                    activityNotifier.OnPreviousAvailable(true);
                }

                // Resume only when a paused player exists. Otherwise any old player is released
                // and a new one is built. prepare() is synchronous and blocks until the file is
                // ready.
                if (mediaPlayer != null && paused) {
                    mediaPlayer.start();
                    paused = false;
                } else {
                    if (mediaPlayer != null) {
                        release();
                    }
                    try {
                        mediaPlayer = new MediaPlayer();
                        mediaPlayer.setDataSource(this, Uri.fromFile(track.getFile()));
                        mediaPlayer.prepare();
                        mediaPlayer.start();
                        // On IOException the user sees a toast and the track stays at the head of
                        // the queue.
                        mediaPlayer.setOnCompletionListener(this);
                    } catch (IOException ioe) {
                        Log.e(TAG, "error trying to play " + track, ioe);
                        String errorMessage = "error trying to play " + "track: " + track + ".\nError: " + ioe.getMessage();
                        Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void playListUpdated() {
        Intent updatePlaylistIntent = new Intent(UPDATE_PLAYLIST);
        sendBroadcast(updatePlaylistIntent);
    }

    /**
     * The next track is looked up before the head is removed, and it is used only if the queue
     * would otherwise be empty. For example, [A] becomes [B] when B follows A in the repository,
     * while [A, C] becomes [C] and B is ignored.
     */
    private void nextTrack() {
        Log.d(TAG, "nextrack");
        if (tracks.size() > 0) {
            Track nextTrack = TracksRepository.findNextTrack(tracks.get(0));
            tracks.remove(0);
            if (tracks.isEmpty()) {
                tracks.add(nextTrack);
            }
            activityNotifier.OnMusicChanged(tracks.get(0));
            play();
        }
    }

    /**
     * The previous track always comes from the repository. play(previousTrack) then clears the
     * rest of the queue, so with Z before A, [A, C] becomes [Z].
     */
    private void previousTrack() {
        Log.d(TAG, "previoustrack");
        if (tracks.size() > 0) {
            Track previousTrack = TracksRepository.findPreviousTrack(tracks.get(0));
            tracks.remove(0);
            activityNotifier.OnMusicChanged(previousTrack);
            play(previousTrack);
        }
    }

    /**
     * Advancing is allowed when the repository has a next track or the queue holds more entries.
     * With a single last track the listener gets OnLastTrackPlayed and the player is left as it
     * is.
     */
    public void goToNextTrack() {
        if (tracks.size() > 0) {
            Track nextTrack = TracksRepository.findNextTrack(tracks.get(0));
            if (nextTrack != null || tracks.size() > 1) {
                release();
                nextTrack();
            } else {
                Log.e(TAG, "nextrack null");
                activityNotifier.OnLastTrackPlayed();
            }
        }
    }

    /**
     * Only the repository decides here; queued entries are not considered when going back.
     */
    public void goToPreviousTrack() {
        if (tracks.size() > 0) {
            Track previousTrack = TracksRepository.findPreviousTrack(tracks.get(0));
            if (previousTrack != null) {
                release();
                previousTrack();
            } else {
                Log.e(TAG, "previoustrack null");
                activityNotifier.OnLastTrackPlayed();
            }
        }
    }

    /**
     * Unlike seek(), this calls seekTo whatever the player's state and expects a player to exist.
     */
    public void goTo(int mili) {
        mediaPlayer.seekTo(mili);
    }

    /**
     * The array is a snapshot. Changing it does not change the queue, although it holds the same
     * Track objects.
     */
    public Track[] getQueuedTracks() {
        Track[] tracksArray = new Track[tracks.size()];
        return tracks.toArray(tracksArray);
    }

    public void stop() {
        release();
    }

    /**
     * Returns false when the queue is empty, even if a player still exists.
     */
    public boolean isPlaying() {
        return (!tracks.isEmpty() && mediaPlayer != null) ? mediaPlayer.isPlaying() : false;
    }

    public void pause() {
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            paused = true;
        }
    }

    /**
     * Returns the state before the call: true if it paused, false if it started or resumed. The
     * notification is redrawn with the opposite button.
     */
    public boolean playPause() {
        boolean status;
        Track track = getCurrentTrack();
        if (isPlaying()) {
            status = true;
            pause();
            if (contentIntentPrevious != null) {
                displayNotificationPlay(track);
            }
        } else {
            status = false;
            play();
            // On an empty queue play() only reports OnLastTrackPlayed, and the null check skips
            // the notification.
            if (contentIntentPrevious != null && track != null) {
                displayNotificationPause(track);
            }
        }
        activityNotifier.OnTrackPlayPause();
        return status;
    }

    public Track getCurrentTrack() {
        return tracks.isEmpty() ? null : tracks.get(0);
    }

    /**
     * Position in milliseconds from MediaPlayer, or 0 when there is no player.
     */
    public int elapsed() {
        int time = 0;
        if (mediaPlayer == null) {
            time = 0;
        } else {
            time = mediaPlayer.getCurrentPosition();
        }
        return time;
    }

    /**
     * Length in milliseconds from MediaPlayer, or 0 when there is no player.
     */
    public int totalTime() {
        int duration = 0;
        if (mediaPlayer == null) {
            duration = 0;
        } else {
            duration = mediaPlayer.getDuration();
        }
        return duration;
    }

    /**
     * Seeks only while playing, so a seek on a paused track is ignored.
     */
    public void seek(int timeInMillis) {
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.seekTo(timeInMillis);
        }
    }

    private class AudioPlayerBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "name" extra selects a track by name for the play and queue actions; other
            // actions ignore it.
            String action = intent.getAction();
            String name = intent.getStringExtra("name");

            if (PLAY_TRACK.equals(action)) {
                Log.w(TAG, "intent receive name = " + name);
                playTrack(name);
            } else if (PLAY_EXTERN.equals(action)) {
                // not handled
            } else if (QUEUE_TRACK.equals(action)) {
                queueTrack(name);
            } else if (STOP_PLAYING.equals(action)) {
                // Stop frees the player but keeps the queue and the notification, so a later
                // play() builds a new player for the same head track.
                release();
            } else if (PAUSE_PLAYING.equals(action)) {
                playPause();
            } else if (PLAY_PAUSE.equals(action)) {
                playPause();
            } else if (PREVIOUS.equals(action)) {
                goToPreviousTrack();
            } else if (NEXT.equals(action)) {
                goToNextTrack();
            } else {
                Log.d(TAG, "Action not recognized: " + action);
            }
            Log.d(TAG, "Received intent for action " + intent.getAction() + " for name: " + name);
        }
    }
    /**
     * If the name matches no track, the activity's selectedTrack is used instead. That cast
     * requires the registered listener to be a MainActivity.
     */
    private void playTrack(String result){
        Track track = TracksRepository.findTracksName(result);
        if(track == null && activityNotifier != null) {
            track = ((MainActivity)activityNotifier).selectedTrack;
        }
        if (track == null) {
            Log.w(TAG, "no track found for name = " + result);
            return;
        }
        Log.w(TAG, "Play track name = " + track.getName());
        play(track);
    }
    /**
     * Unlike playTrack there is no fallback, so an unknown name is logged and dropped.
     */
    private void queueTrack(String result){
        Track track = TracksRepository.findTracksName(result);
        if (track == null) {
            Log.w(TAG, "no track found for name = " + result);
            return;
        }
        addTrack(track);
    }

    /**
     * Rebuilds the same pending intents as onCreate, so every button fires the broadcast the
     * receiver handles. The default large icon is replaced by album art when the track has one.
     * The middle button shows "pause" and sends PLAY_PAUSE.
     */
    private void displayNotificationPause(Track track) {
        Intent intentNext = new Intent(NEXT);
        contentIntentNext = PendingIntent.getBroadcast(this, 0, intentNext, 0);

        Intent intentPlayPause = new Intent(PLAY_PAUSE);
        contentIntentPlayPause = PendingIntent.getBroadcast(this, 0, intentPlayPause, 0);

        Intent intentPause = new Intent(STOP_PLAYING);
        contentIntentPause = PendingIntent.getBroadcast(this, 0, intentPause, 0);

        Intent intentPrevious = new Intent(PREVIOUS);
        contentIntentPrevious = PendingIntent.getBroadcast(this, 0, intentPrevious, 0);

        Intent intentActivity = new Intent(this, MainActivity.class);
        contentIntentActivity = PendingIntent.getActivity(this, 0, intentActivity, 0);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(contentIntentActivity);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setAutoCancel(false);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setColor(getResources().getColor(android.R.color.background_dark));
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_notification));
        if (track.getAlbumArt() != null) {
            builder.setLargeIcon(track.getAlbumArt());
        }
        builder.setContentTitle(track.getName());
        builder.setContentText(track.getArtiste());
        builder.addAction(R.drawable.ic_skip_previous_white_24dp, "previous", contentIntentPrevious);
        builder.addAction(R.drawable.ic_pause_white_24dp, "pause", contentIntentPlayPause);
        builder.addAction(R.drawable.ic_skip_next_white_24dp, "next", contentIntentNext);
        builder.setDeleteIntent(contentIntentPause);

        NotificationManager nManager =
                (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);

        nManager.notify(NOTIFICATION_ID, builder.build());
    }

    /**
     * Same layout as displayNotificationPause, except the middle button shows "play". Both send
     * PLAY_PAUSE, so the receiver toggles whatever the current state is.
     */
    private void displayNotificationPlay(Track track) {
        Intent intentNext = new Intent(NEXT);
        contentIntentNext = PendingIntent.getBroadcast(this, 0, intentNext, 0);

        Intent intentPlayPause = new Intent(PLAY_PAUSE);
        contentIntentPlayPause = PendingIntent.getBroadcast(this, 0, intentPlayPause, 0);

        Intent intentPause = new Intent(STOP_PLAYING);
        contentIntentPause = PendingIntent.getBroadcast(this, 0, intentPause, 0);

        Intent intentPrevious = new Intent(PREVIOUS);
        contentIntentPrevious = PendingIntent.getBroadcast(this, 0, intentPrevious, 0);

        Intent intentActivity = new Intent(this, MainActivity.class);
        contentIntentActivity = PendingIntent.getActivity(this, 0, intentActivity, 0);


        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setContentIntent(contentIntentActivity);
        builder.setSmallIcon(R.drawable.ic_notification);
        builder.setAutoCancel(false);
        builder.setPriority(Notification.PRIORITY_MAX);
        builder.setColor(getResources().getColor(android.R.color.background_dark));
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(),
                R.drawable.ic_notification));
        if (track.getAlbumArt() != null) {
            builder.setLargeIcon(track.getAlbumArt());
        }
        builder.setContentTitle(track.getName());
        builder.setContentText(track.getArtiste());
        builder.addAction(R.drawable.ic_skip_previous_white_24dp, "previous", contentIntentPrevious);
        builder.addAction(R.drawable.ic_play_arrow_white_24dp, "play", contentIntentPlayPause);
        builder.addAction(R.drawable.ic_skip_next_white_24dp, "next", contentIntentNext);
        builder.setDeleteIntent(contentIntentPause);

        NotificationManager nManager =
                (NotificationManager)
                        getSystemService(Context.NOTIFICATION_SERVICE);

        nManager.notify(NOTIFICATION_ID, builder.build());
    }


    /**
     * Returns the running service itself, so bound clients call its methods directly instead of
     * sending broadcasts.
     */
    public class AudioPlayerBinder extends Binder {
        public AudioPlayer getService() {
            Log.v(TAG, "AudioPlayerBinder: getService() called");
            return AudioPlayer.this;
        }
    }
}
