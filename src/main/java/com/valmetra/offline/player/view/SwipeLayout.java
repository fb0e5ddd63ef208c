/*
 * Adds nothing to its parent. Each constructor passes its arguments straight through, covering the
 * signatures used when code builds the view or a layout inflates it.
 */
package com.valmetra.offline.player.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The row container of the track list: the swipe layout of com.daimajia.swipe under the app's
 * own name, so layouts and MusicAdapter refer to it here.
 */
public class SwipeLayout extends com.daimajia.swipe.SwipeLayout {

    public SwipeLayout(Context context) {
        super(context);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwipeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
