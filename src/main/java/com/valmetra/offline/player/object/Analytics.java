/*
 * Holds one shared string constant, PROPERTY_ID, read by its qualified name.
 */
package com.valmetra.offline.player.object;

public interface Analytics {

    String PROPERTY_ID = "UA-00000000-0";
}
