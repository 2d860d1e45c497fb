// Stand-in for Google Play Games services' ParticipantResult: the stand-in keeps no results.
package com.google.android.gms.games.multiplayer;

public class ParticipantResult {

    public static final int MATCH_RESULT_WIN = 0;
    public static final int MATCH_RESULT_LOSS = 1;
    public static final int MATCH_RESULT_TIE = 2;
    public static final int PLACING_UNINITIALIZED = -1;

    public ParticipantResult(String participantId, int result, int placing) {
    }
}
