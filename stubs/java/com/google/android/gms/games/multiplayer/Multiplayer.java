// Stand-in for Google Play Games services' Multiplayer (the match extra).
package com.google.android.gms.games.multiplayer;

public interface Multiplayer {

    String EXTRA_TURN_BASED_MATCH = "turn_based_match";
}
