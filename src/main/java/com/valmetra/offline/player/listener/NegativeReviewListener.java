/*
 * Single-method callback that receives an integer rating through onNegativeReview.
 */
package com.valmetra.offline.player.listener;

public interface NegativeReviewListener {

    public void onNegativeReview(int rating);

}
