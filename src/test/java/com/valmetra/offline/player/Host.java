/*
 * Stands in for the device in tests. It writes files into MainActivity's Music folder, supplies
 * the service that bindService returns, clears the folder between tests, and waits for background
 * work.
 */
package com.valmetra.offline.player;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.AsyncTask;
import android.os.Looper;

import com.valmetra.offline.player.service.AudioPlayer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * What the device does for the app under Robolectric: files in its Music folder, background work.
 */
public class Host {

    /**
     * relativePath may contain folders, which are created; an existing file is overwritten.
     */
    public static File putFile(String relativePath, byte[] content) throws IOException {
        File file = new File(MainActivity.DEFAULT_FILES_DIRECTORY, relativePath);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(content);
        out.close();
        return file;
    }

    /**
     * Creates the service that bindService hands to the app.
     */
    public static AudioPlayer audioPlayer() {
        // Call before building MainActivity, so that its bindService receives this service.
        AudioPlayer service = Robolectric.buildService(AudioPlayer.class).create().get();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioPlayer.class), service.onBind(null));
        return service;
    }

    public static void clearMusicFolder() {
        delete(MainActivity.DEFAULT_FILES_DIRECTORY);
    }

    /**
     * Depth first, because File.delete fails on a folder that still has entries. The Music folder
     * itself is removed too, and listFiles returns null for a plain file or a missing path.
     */
    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }

    /**
     * AsyncTask runs one task at a time: a task queued now ends after every task queued before.
     */
    public static void finishBackgroundLoads() throws Exception {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                return null;
            }
        }.execute().get(10, TimeUnit.SECONDS);
        // Runs onPostExecute calls and other messages that the finished tasks posted to the main
        // thread.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
