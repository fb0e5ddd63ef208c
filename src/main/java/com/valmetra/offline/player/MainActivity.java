package com.valmetra.offline.player;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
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
public class MainActivity extends Activity implements OnAudioPlayerNotify {

    public static final File DEFAULT_FILES_DIRECTORY =
            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);

    public Track selectedTrack;
    public AudioPlayer audioPlayer;
    public boolean next, previous;
    public boolean isFragmentOpen = false;
    public FullScreenPlayerFragment newFragment;

    private MusicAdapter musicAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        TracksRepository.tracks = new ArrayList<Track>();
        musicAdapter = new MusicAdapter(this, R.layout.item_track, TracksRepository.tracks);
        TracksRepository.tracks.addAll(FileHelper.getListFiles(DEFAULT_FILES_DIRECTORY, this, musicAdapter));
        ListView listView = (ListView) findViewById(R.id.list);
        listView.setAdapter(musicAdapter);
    }

    /**
     * Marks the track the service plays, and only it, as playing, and refreshes the list.
     */
    public void notifyChanges() {
        Track current = audioPlayer != null && audioPlayer.isPlaying() ? audioPlayer.getCurrentTrack() : null;
        for (Track track : TracksRepository.tracks) {
            track.setIsPlaying(track == current);
        }
        musicAdapter.notifyDataSetChanged();
    }

    @Override
    public void OnMusicChanged(Track currentuTrack) {
    }

    @Override
    public void OnTrackPlayPause() {
    }

    @Override
    public void OnPreviousAvailable(boolean available) {
    }

    @Override
    public void OnNextAvailable(boolean available) {
    }

    @Override
    public void OnLastTrackPlayed() {
    }
}
