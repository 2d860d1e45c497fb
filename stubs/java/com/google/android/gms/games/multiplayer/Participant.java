// Stand-in for Google Play Games services' Participant: the participant id is the player id and the name.
package com.google.android.gms.games.multiplayer;

public class Participant {

    private final String participantId;

    public Participant(String participantId) {
        this.participantId = participantId;
    }

    public String getDisplayName() {
        return participantId;
    }
}
