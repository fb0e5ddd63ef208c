/*
 * Callback reporting a scrape's outcome: a title and artist, or failure.
 */
package com.valmetra.offline.player.listener;

public interface OnScrapperDoneListner {

    public void OnScrapperDone(String title, String artist);

    public void OnScrapperFailed();
}
