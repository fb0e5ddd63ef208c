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
            // First or unlisted tracks give PREVIOUS below 0, so null is returned.
            int PREVIOUS = index - 1;
            if (PREVIOUS > -1 && (tracks.get(PREVIOUS) != null)) return tracks.get(PREVIOUS);
        }
        return null;
    }


    public static Track findNextTrack(Track track) {
        if (tracks != null) {
            int index = tracks.indexOf(track);
            // An unlisted track gives index -1, so NEXT is 0 and the first track comes back.
            int NEXT = index + 1;
            if ((NEXT > -1) && (NEXT <= tracks.size() - 1) && (tracks.get(NEXT) != null))
                return tracks.get(NEXT);
        }
        return null;
    }
}
