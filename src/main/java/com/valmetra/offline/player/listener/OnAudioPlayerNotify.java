/*
 * Callbacks for a track change, a play or pause toggle, whether a previous or next track is
 * available, and the last track having played.
 */
package com.valmetra.offline.player.listener;

import com.valmetra.offline.player.object.Track;

public interface OnAudioPlayerNotify {

    public void OnMusicChanged(Track currentuTrack);

    public void OnTrackPlayPause();

    public void OnPreviousAvailable(boolean available);

    public void OnNextAvailable(boolean available);

    public void OnLastTrackPlayed();
}
