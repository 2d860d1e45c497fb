// Stand-in for Google Play Games services' LoadMatchesResponse: the matches sorted by turn status.
package com.google.android.gms.games.multiplayer.turnbased;

import com.google.android.gms.games.multiplayer.InvitationBuffer;

public class LoadMatchesResponse {

    /** Indexed by MATCH_TURN_STATUS_*. */
    final TurnBasedMatchBuffer[] perTurnStatus = {new TurnBasedMatchBuffer(), new TurnBasedMatchBuffer(), new TurnBasedMatchBuffer(), new TurnBasedMatchBuffer()};

    public InvitationBuffer getInvitations() {
        return new InvitationBuffer();
    }

    public TurnBasedMatchBuffer getMyTurnMatches() {
        return perTurnStatus[TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN];
    }

    public TurnBasedMatchBuffer getTheirTurnMatches() {
        return perTurnStatus[TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN];
    }

    public TurnBasedMatchBuffer getCompletedMatches() {
        return perTurnStatus[TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE];
    }

    /**
     * Does nothing here; the library's close releases the buffers it returned.
     */
    public void close() {
    }
}
