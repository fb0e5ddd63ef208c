package com.valmetra.offline.player.utils;

import com.valmetra.offline.player.object.Track;

import java.util.ArrayList;

public class TracksRepository {

    public static ArrayList<Track> tracks;
    public static Track tempTrackToPlay;

    /**
     * Exact-name match; first hit wins.
     */
    public static Track findTracksName(String trackName) {
        if (tracks != null)
            for (int i = 0; i < tracks.size(); i++) {
                if (tracks.get(i).getName().equals(trackName)) {
                    return tracks.get(i);
                }
            }
        return null;
    }

    public static Track findPreviousTrack(Track track) {
        if (tracks != null) {
            int index = tracks.indexOf(track);
            // First or unlisted tracks give a previous index below 0, so null is returned.
            int previousIndex = index - 1;
            if (previousIndex > -1 && (tracks.get(previousIndex) != null)) return tracks.get(previousIndex);
        }
        return null;
    }


    public static Track findNextTrack(Track track) {
        if (tracks != null) {
            int index = tracks.indexOf(track);
            // An unlisted track gives index -1, so the next index is 0 and the first track comes back.
            int nextIndex = index + 1;
            if ((nextIndex > -1) && (nextIndex <= tracks.size() - 1) && (tracks.get(nextIndex) != null))
                return tracks.get(nextIndex);
        }
        return null;
    }
}
