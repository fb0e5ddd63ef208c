/*
 * Single-method callback that receives an integer rating through onReview.
 */
package com.valmetra.offline.player.listener;

public interface ReviewListener {

    public void onReview(int rating);

}
