// Stand-in for Google Play Games services' ParticipantResult: one participant's result, kept on the finished match.
package com.google.android.gms.games.multiplayer;

public class ParticipantResult {

    public static final int MATCH_RESULT_WIN = 0;
    public static final int MATCH_RESULT_LOSS = 1;
    public static final int MATCH_RESULT_TIE = 2;
    public static final int PLACING_UNINITIALIZED = -1;

    private final String participantId;
    private final int result;

    /**
     * The placing is dropped here, unlike the library, which keeps it for getPlacing.
     */
    public ParticipantResult(String participantId, int result, int placing) {
        this.participantId = participantId;
        this.result = result;
    }

    public String getParticipantId() {
        return participantId;
    }

    public int getResult() {
        return result;
    }
}
