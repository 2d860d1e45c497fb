// Stand-in for Google Play Games services' TurnBasedMatchBuffer.
package com.google.android.gms.games.multiplayer.turnbased;

import java.util.ArrayList;

/**
 * A plain list here, with nothing to release, unlike the library's data buffer.
 */
public class TurnBasedMatchBuffer extends ArrayList<TurnBasedMatch> {

    public int getCount() {
        return size();
    }
}
