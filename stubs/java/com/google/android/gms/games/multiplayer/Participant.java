// Stand-in for Google Play Games services' Participant: the participant id is the player id and the name.
package com.google.android.gms.games.multiplayer;

public class Participant {

    private final String participantId;
    private final ParticipantResult result;

    public Participant(String participantId, ParticipantResult result) {
        this.participantId = participantId;
        this.result = result;
    }

    public String getDisplayName() {
        // Gives the participant id here, where the library gives the player's display name.
        return participantId;
    }

    /** Null until the match is finished with a result for this participant. */
    public ParticipantResult getResult() {
        return result;
    }
}
