/*
 * Shows the library and drives playback. onCreate fills the shared TracksRepository.tracks list
 * from the Music folder and binds the AudioPlayer service. A row tap, or an embed intent once the
 * service connects, sets selectedTrack, opens a FullScreenPlayerFragment and broadcasts
 * PLAY_TRACK. The service then reports back through the OnAudioPlayerNotify callbacks, which
 * refresh the list flags and, while isFragmentOpen is true, the fragment. audioPlayer is set on
 * connect and cleared on disconnect, and isFragmentOpen guards every use of newFragment in the
 * callbacks.
 */
package com.valmetra.offline.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.valmetra.offline.player.adapter.MusicAdapter;
import com.valmetra.offline.player.fragment.FullScreenPlayerFragment;
import com.valmetra.offline.player.helper.FileHelper;
import com.valmetra.offline.player.listener.OnAudioPlayerNotify;
import com.valmetra.offline.player.object.Track;
import com.valmetra.offline.player.service.AudioPlayer;
import com.valmetra.offline.player.utils.TracksRepository;

import java.io.File;
import java.util.ArrayList;

/**
 * The library list: every .mp3 under the music folder, played through the AudioPlayer service.
 */
public class MainActivity extends Activity implements OnAudioPlayerNotify, AdapterView.OnItemClickListener {

    private static final String TUTORIAL_SEEN = "tutorial_seen";

    /**
     * Evaluated once when the class loads; the tests put their files in this same folder.
     */
    public static final File DEFAULT_FILES_DIRECTORY =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

    /**
     * Set by a row tap or the embed intent, then kept in step with the service by OnMusicChanged.
     */
    public Track selectedTrack;
    public AudioPlayer audioPlayer;
    /**
     * The last values the service reported, stored even while no fragment is open.
     */
    public boolean next, previous;
    public boolean isFragmentOpen = false;
    public FullScreenPlayerFragment newFragment;

    private MusicAdapter musicAdapter;
    private ListView listView;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            audioPlayer = ((AudioPlayer.AudioPlayerBinder) binder).getService();
            // From here on the callbacks below can arrive.
            audioPlayer.registerAcitivties(MainActivity.this);
            // Started from EmbedPlayerActivity on a file of another app.
            if (getIntent().getBooleanExtra("track", false)) {
                // The track arrives through a static field, not through the intent, so it must
                // already be set when this activity starts.
                selectedTrack = TracksRepository.tempTrackToPlay;
                playSelectedTrack();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            audioPlayer = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // A fresh list on every creation, and the adapter holds this same object, so the addAll
        // below shows in the ListView and list indexes equal adapter positions.
        TracksRepository.tracks = new ArrayList<Track>();
        musicAdapter = new MusicAdapter(this, R.layout.item_track, TracksRepository.tracks);
        // The adapter is handed to getListFiles too; the tests wait for background loads before
        // reading artists from the rows.
        TracksRepository.tracks.addAll(FileHelper.getListFiles(DEFAULT_FILES_DIRECTORY, this, musicAdapter));
        listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(musicAdapter);
        listView.setOnItemClickListener(this);

        // audioPlayer stays null until onServiceConnected runs on a later pass of the main thread.
        bindService(new Intent(this, AudioPlayer.class), serviceConnection, BIND_AUTO_CREATE);

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        if (!preferences.getBoolean(TUTORIAL_SEEN, false)) {
            // Written before the tutorial starts, so it shows on the first launch only, even if
            // the user leaves it early.
            preferences.edit().putBoolean(TUTORIAL_SEEN, true).apply();
            startActivity(new Intent(this, TutorialActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        // Each creation binds once, so each destroy unbinds once, before the activity is torn
        // down.
        unbindService(serviceConnection);
        super.onDestroy();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes the list the adapter was built on.
        selectedTrack = TracksRepository.tracks.get(position);
        playSelectedTrack();
    }

    /**
     * Opens the full-screen player on selectedTrack, then asks the service to play it.
     */
    private void playSelectedTrack() {
        newFragment = new FullScreenPlayerFragment();
        getFragmentManager().beginTransaction()
                .setCustomAnimations(R.animator.slide_in_from_bottom, R.animator.slide_out_to_bottom)
                .add(android.R.id.content, newFragment)
                .commit();
        // Runs the add now rather than on a later pass, so the fragment is attached before the
        // service reports the new track to the callbacks.
        getFragmentManager().executePendingTransactions();
        isFragmentOpen = true;

        Intent intent = new Intent(AudioPlayer.PLAY_TRACK);
        // The service learns the track by name only; PlaybackTest expects an unknown name to leave
        // the current track playing.
        intent.putExtra("name", selectedTrack.getName());
        sendBroadcast(intent);
    }

    /**
     * Marks the track the service plays, and only it, as playing, and refreshes the list.
     */
    public void notifyChanges() {
        // Tracks are compared by identity, so only the very object the service holds is flagged;
        // with no service, or nothing playing, every flag is cleared. Tapping row 1 of three gives
        // false, true, false.
        Track current = audioPlayer != null && audioPlayer.isPlaying() ? audioPlayer.getCurrentTrack() : null;
        for (Track track : TracksRepository.tracks) {
            track.setIsPlaying(track == current);
        }
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnMusicChanged(Track currentuTrack) {
        // Next, previous and the end of a track all move selectedTrack this way.
        selectedTrack = currentuTrack;
        notifyChanges();
        if (isFragmentOpen) {
            newFragment.updateUISongsInfos();
            newFragment.notifyUI();
        }
    }

    @Override
    public void OnTrackPlayPause() {
        notifyChanges();
        if (isFragmentOpen) {
            // The flag is true when the service is not playing after the toggle.
            newFragment.playPauseNotify(!audioPlayer.isPlaying());
        }
    }

    /**
     * The service reports availability as it starts a track, so the list is refreshed once that
     * track plays.
     */
    @Override
    public void OnPreviousAvailable(boolean available) {
        previous = available;
        if (isFragmentOpen) {
            newFragment.previousAvaible(available);
        }
        // Posted, so notifyChanges runs on a later pass of the main thread, after this callback
        // returns.
        listView.post(new Runnable() {
            @Override
            public void run() {
                notifyChanges();
            }
        });
    }

    @Override
    public void OnNextAvailable(boolean available) {
        next = available;
        if (isFragmentOpen) {
            newFragment.nextAvailable(available);
        }
    }

    @Override
    public void OnLastTrackPlayed() {
        if (isFragmentOpen) {
            // selectedTrack is left unchanged here.
            newFragment.resetUI();
        }
        notifyChanges();
    }
}
