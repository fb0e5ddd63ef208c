package com.valmetra.offline.player;

import android.app.Activity;

/**
 * Opens an mp3 file handed over by another app.
 */
public class EmbedPlayerActivity extends Activity {
}
