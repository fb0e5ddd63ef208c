/*
 * Shows a full-screen player for the activity's selected track and forwards play, pause, previous,
 * next and seek to the AudioPlayer held by MainActivity. A background AsyncTask polls the player
 * every 250 ms and, while neither stopped nor paused, refreshes the elapsed time, total time and
 * seek bar on the UI thread. onCreateView, onResume and the play button start that task on demand,
 * and onPause and resetUI stop it. A null task field marks that none is running. The activity
 * drives the fragment through its public notify, reset and update methods and supplies next and
 * previous availability from its own fields.
 */
package com.valmetra.offline.player.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valmetra.offline.player.MainActivity;
import com.valmetra.offline.player.R;
import com.valmetra.offline.player.object.Track;
import com.valmetra.offline.player.service.AudioPlayer;
import com.valmetra.offline.player.utils.Formatter;
import com.valmetra.offline.player.utils.ThreadUtil;
import com.valmetra.offline.player.utils.UnitUtils;

public class FullScreenPlayerFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {


    /**
     * Read from MainActivity.selectedTrack at creation and again in updateUISongsInfos; the play
     * button toggles its playing flag.
     */
    Track track;

    private TextView currentTime, totalTime;
    private TextView line1, line2, line3;

    private AudioPlayer audioPlayer;

    private ImageView play;
    private ImageView next, previous;
    private SeekBar seekbar;

    private ImageView albumThumbnail;

    /**
     * Null whenever no polling task is held; every creation site checks it first, so a second task
     * is not started while one is held.
     */
    private UpdateCurrentTrackTask updateCurrentTrackTask;

    private static final String TAG = "offline";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View fullscreenplayer = inflater.inflate(R.layout.fragment_music_player, container, false);

        MainActivity main = (MainActivity) getActivity();
        track = main.selectedTrack;

        audioPlayer = main.audioPlayer;

        ImageView quit = (ImageView) fullscreenplayer.findViewById(R.id.quit);
        quit.setOnClickListener(this);


        albumThumbnail = (ImageView) fullscreenplayer.findViewById(R.id.background_image);

        play = (ImageView) fullscreenplayer.findViewById(R.id.play);

        previous = (ImageView) fullscreenplayer.findViewById(R.id.prev);
        next = (ImageView) fullscreenplayer.findViewById(R.id.next);

        line1 = (TextView) fullscreenplayer.findViewById(R.id.line1);
        line2 = (TextView) fullscreenplayer.findViewById(R.id.line2);
        line3 = (TextView) fullscreenplayer.findViewById(R.id.line3);

        seekbar = (SeekBar) fullscreenplayer.findViewById(R.id.seekBar);

        currentTime = (TextView) fullscreenplayer.findViewById(R.id.startText);
        totalTime = (TextView) fullscreenplayer.findViewById(R.id.endText);
        seekbar.setOnSeekBarChangeListener(this);

        play.setOnClickListener(this);
        previous.setOnClickListener(this);
        next.setOnClickListener(this);

        // Without a selected track the fragment removes itself at once, yet notifyUI below still
        // runs on the inflated views.
        if (track != null) {
            line1.setText(track.getName());
            line2.setText(track.getAlbum());
            line3.setText(track.getArtiste());
        } else {
            quitPlayer();
        }


        // Starts polling and shows the pause icon whatever the player's state; onResume then sets
        // the icon from isPlaying.
        notifyUI();


        return fullscreenplayer;
    }


    /**
     * Sets the play or pause icon from the player's real state and restarts the polling that
     * onPause stopped, then enables or greys next and previous from the activity's flags;
     * getActivity is used unchecked, so the fragment must be attached.
     */
    public void onResume() {
        if (audioPlayer != null) {
            boolean state = audioPlayer.isPlaying();
            if (state) {
                play.setImageResource(R.drawable.ic_pause_white_48dp);

            } else {
                play.setImageResource(R.drawable.ic_play_arrow_white_48dp);
            }

            if (updateCurrentTrackTask == null) {
                updateCurrentTrackTask = new UpdateCurrentTrackTask();
                updateCurrentTrackTask.execute();
            }
        }


        MainActivity main = (MainActivity) getActivity();
        nextAvailable(main.next);
        previousAvaible(main.previous);

        super.onResume();
    }

    public void onPause() {
        // Stopping only sets a flag, so the loop exits at its next check, within about 250 ms;
        // clearing the field lets onResume start a new task.
        if (updateCurrentTrackTask != null) {
            updateCurrentTrackTask.stop();
            updateCurrentTrackTask = null;
        }


        super.onPause();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.quit:
                quitPlayer();
                break;
            case R.id.prev:

                audioPlayer.goToPreviousTrack();

                break;
            case R.id.play:
                // When nothing plays and the queue is empty, the shown track is queued first so
                // playPause has something to start.
                if (!audioPlayer.isPlaying() && audioPlayer.isTrackListEmpty()) {
                    audioPlayer.addTrack(track);
                }
                // A true result shows the play icon and clears the track's playing flag; false
                // shows pause and sets it.
                boolean state = audioPlayer.playPause();
                if (state) {

                    play.setImageResource(R.drawable.ic_play_arrow_white_48dp);

                    track.setIsPlaying(false);
                } else {

                    play.setImageResource(R.drawable.ic_pause_white_48dp);

                    track.setIsPlaying(true);
                }
                // Polling may have been stopped by resetUI, so it is started again here.
                if (updateCurrentTrackTask == null) {
                    updateCurrentTrackTask = new UpdateCurrentTrackTask();
                    updateCurrentTrackTask.execute();
                }


                break;
            case R.id.next:

                audioPlayer.goToNextTrack();

                break;
        }
    }

    /**
     * Refreshes the activity and clears its open-fragment fields before removing this fragment
     * with a slide-out animation; every step calls getActivity, so the fragment must still be
     * attached.
     */
    public void quitPlayer() {
        ((MainActivity) getActivity()).notifyChanges();
        ((MainActivity) getActivity()).isFragmentOpen = false;
        ((MainActivity) getActivity()).newFragment = null;

        FragmentTransaction transaction = getActivity().getFragmentManager().beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in_from_bottom, R.animator.slide_out_to_bottom);
        transaction.remove(this).commit();
    }


    /**
     * Does nothing unless polling is running; otherwise it stops the task and returns the icon,
     * seek bar and elapsed text to their zero state.
     */
    public void resetUI() {
        if (updateCurrentTrackTask != null) {
            updateCurrentTrackTask.stop();
            updateCurrentTrackTask = null;
            play.setImageResource(R.drawable.ic_play_arrow_white_48dp);
            seekbar.setProgress(0);
            currentTime.setText(Formatter.formatTimeFromMillis(0));
        }

    }

    public void notifyUI() {
        play.setImageResource(R.drawable.ic_pause_white_48dp);


        if (updateCurrentTrackTask == null) {
            updateCurrentTrackTask = new UpdateCurrentTrackTask();
            updateCurrentTrackTask.execute();
        }
    }

    /**
     * Same convention as the play button: true shows the play icon and false the pause icon.
     */
    public void playPauseNotify(boolean state) {
        if (state)
            play.setImageResource(R.drawable.ic_play_arrow_white_48dp);
        else
            play.setImageResource(R.drawable.ic_pause_white_48dp);
    }

    /**
     * Rereads the selected track from the activity; album art is replaced only when the track has
     * some, so otherwise the previous image stays, and a null track closes the player.
     */
    public void updateUISongsInfos() {
        MainActivity main = (MainActivity) getActivity();
        track = main.selectedTrack;

        if (track != null) {
            if (track.getAlbumArt() != null) {
                albumThumbnail.setImageBitmap(track.getAlbumArt());
            }

            line1.setText(track.getName());
            line2.setText(track.getAlbum());
            line3.setText(track.getArtiste());
        }
        else
            quitPlayer();
    }

    /**
     * Lollipop and later tint through setImageTintList, older versions use a color filter; white
     * means available and dark gray unavailable, and the button's enabled state follows the flag.
     */
    public void nextAvailable(boolean b) {
        if (b)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                next.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
            else
                next.setColorFilter(getResources().getColor(android.R.color.white));
        else
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                next.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.darker_gray)));
            else
                next.setColorFilter(getResources().getColor(android.R.color.darker_gray));
        next.setEnabled(b);
    }

    /**
     * Applies the same tinting and enabling as nextAvailable to the previous button.
     */
    public void previousAvaible(boolean b) {
        if (b)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                previous.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.white)));
            else
                previous.setColorFilter(getResources().getColor(android.R.color.white));

        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            previous.setImageTintList(ColorStateList.valueOf(getResources().getColor(android.R.color.darker_gray)));
        else
            previous.setColorFilter(getResources().getColor(android.R.color.darker_gray));
        previous.setEnabled(b);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }

    /**
     * Pauses polling while the user drags, so progress updates do not move the thumb under the
     * finger.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        if (updateCurrentTrackTask != null) {
            updateCurrentTrackTask.pause();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Seek bar progress uses the same units as elapsed and totalTime, because updatePlayPanel
        // fills it from them, so it is passed straight to seek before polling resumes.
        audioPlayer.seek(seekBar.getProgress());
        if (updateCurrentTrackTask != null) {
            updateCurrentTrackTask.unPause();
        }
    }

    /**
     * Runs on the UI thread because it is reached from task callbacks; each run reads elapsed and
     * total time fresh from the player and ignores the track passed in.
     */
    private void updatePlayPanel(final Track track) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int elapsedMillis = audioPlayer.elapsed();
                if (audioPlayer != null) {
                    // Update the view

                    currentTime.setText(Formatter.formatTimeFromMillis(elapsedMillis));
                    totalTime.setText(Formatter.formatTimeFromMillis(audioPlayer.totalTime()));
                    seekbar.setProgress(audioPlayer.elapsed());
                    seekbar.setMax(audioPlayer.totalTime());

                }
            }
        });
    }


    private float progressPercent() {
        return UnitUtils.getScreenWidth(getActivity()) * ((float) audioPlayer.elapsed() / audioPlayer.totalTime());
    }

    /**
     * Publishes the player's current track about four times a second; the volatile flags let the
     * UI thread stop or pause the loop without locking.
     */
    private class UpdateCurrentTrackTask extends AsyncTask<Void, Track, Void> {
        public volatile boolean stopped = false;
        public volatile boolean paused = false;


        @Override
        protected Void doInBackground(Void... params) {
            // The loop sleeps even while paused or with no current track, so it keeps polling
            // every 250 ms until stopped.
            while (!stopped) {
                if (!paused) {
                    Track track = audioPlayer.getCurrentTrack();
                    if (track != null) {
                        publishProgress(track);
                    }
                }
                ThreadUtil.sleep(250);
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(Track... data) {
            // Checked again on the UI thread because a stop or pause may land after the track was
            // published.
            if (!stopped && !paused) {


                updatePlayPanel(data[0]);
            }
        }

        public void stop() {
            this.stopped = true;
        }

        public void pause() {
            this.paused = true;
        }

        public void unPause() {
            paused = false;
        }
    }

}
