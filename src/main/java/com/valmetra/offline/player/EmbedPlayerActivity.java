/*
 * Turns the data Uri of an incoming view intent into a File and hands it, with this activity as
 * context, to FileHelper.
 */
package com.valmetra.offline.player;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.valmetra.offline.player.helper.FileHelper;

import java.io.File;

/**
 * Opens an mp3 file handed over by another app: FileHelper loads it and starts MainActivity on it.
 */
public class EmbedPlayerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        // With no data Uri a null File is passed, and EmbedPlayerTest expects nothing to start
        // then. The Uri path is used as a filesystem path, as for the file: Uri in that test.
        FileHelper.getTrackFromFile(this, uri == null ? null : new File(uri.getPath()));
    }
}
