/*
 * Static helpers: one reads the stored music location from the default preferences, the other
 * loads a whole file into memory.
 */
package com.valmetra.offline.player.utils;

import android.content.Context;
import android.preference.PreferenceManager;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class SharedPreferenceUtils {

    private static final String MUSIC_LOCATION = "music_location";

    /**
     * The stored music location, or null when none is stored.
     */
    public static String getPreference(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(MUSIC_LOCATION, null);
    }

    public static byte[] readFile(File file) throws IOException {
        // The buffer is sized once from file.length(). readFully throws EOFException if the file
        // ends sooner, and the finally closes the stream either way.
        byte[] data = new byte[(int) file.length()];
        DataInputStream in = new DataInputStream(new FileInputStream(file));
        try {
            in.readFully(data);
        } finally {
            in.close();
        }
        return data;
    }
}
