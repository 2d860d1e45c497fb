// Stand-in for Google Play Games services' TurnBasedMatch: one player's copy of a match that TurnBasedMultiplayer keeps in memory.
package com.google.android.gms.games.multiplayer.turnbased;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.ArrayList;
import java.util.HashMap;

public class TurnBasedMatch implements Parcelable {

    public static final int MATCH_STATUS_AUTO_MATCHING = 0;
    public static final int MATCH_STATUS_ACTIVE = 1;
    public static final int MATCH_STATUS_COMPLETE = 2;
    public static final int MATCH_STATUS_EXPIRED = 3;
    public static final int MATCH_STATUS_CANCELED = 4;
    public static final int MATCH_TURN_STATUS_INVITED = 0;
    public static final int MATCH_TURN_STATUS_MY_TURN = 1;
    public static final int MATCH_TURN_STATUS_THEIR_TURN = 2;
    public static final int MATCH_TURN_STATUS_COMPLETE = 3;

    final String matchId;
    /** Participant ids, which are the player ids; the first one created the match. */
    final ArrayList<String> participantIds;
    String pendingParticipantId;
    String rematchId;
    byte[] data;
    byte[] previousMatchData;
    int status = MATCH_STATUS_ACTIVE;
    int turnStatus;
    /** Participant id to result; results do not travel in a parcel. */
    final HashMap<String, ParticipantResult> results = new HashMap<>();

    TurnBasedMatch(String matchId, ArrayList<String> participantIds) {
        this.matchId = matchId;
        this.participantIds = participantIds;
    }

    /** The copy that playerId gets, with the turn status seen from that player. */
    TurnBasedMatch copyFor(String playerId) {
        TurnBasedMatch m = new TurnBasedMatch(matchId, new ArrayList<>(participantIds));
        m.pendingParticipantId = pendingParticipantId;
        m.rematchId = rematchId;
        m.data = data;
        m.previousMatchData = previousMatchData;
        m.status = status;
        m.results.putAll(results);
        // Never INVITED here, since invited players take part at once; the library reports INVITED
        // until the invitation is accepted.
        m.turnStatus = status == MATCH_STATUS_COMPLETE ? MATCH_TURN_STATUS_COMPLETE
                : playerId.equals(pendingParticipantId) ? MATCH_TURN_STATUS_MY_TURN : MATCH_TURN_STATUS_THEIR_TURN;
        return m;
    }

    public String getMatchId() {
        return matchId;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getPreviousMatchData() {
        return previousMatchData;
    }

    public int getStatus() {
        return status;
    }

    public int getTurnStatus() {
        return turnStatus;
    }

    public String getParticipantId(String playerId) {
        return participantIds.contains(playerId) ? playerId : null;
    }

    public ArrayList<String> getParticipantIds() {
        return participantIds;
    }

    public Participant getParticipant(String participantId) {
        // Builds a participant for any id, even one outside the match, where the library throws
        // IllegalStateException.
        return new Participant(participantId, results.get(participantId));
    }

    public boolean canRematch() {
        return status == MATCH_STATUS_COMPLETE && rematchId == null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(matchId);
        out.writeStringList(participantIds);
        out.writeString(pendingParticipantId);
        out.writeString(rematchId);
        out.writeByteArray(data);
        out.writeByteArray(previousMatchData);
        out.writeInt(status);
        out.writeInt(turnStatus);
    }

    public static final Creator<TurnBasedMatch> CREATOR = new Creator<TurnBasedMatch>() {
        @Override
        public TurnBasedMatch createFromParcel(Parcel in) {
            TurnBasedMatch m = new TurnBasedMatch(in.readString(), in.createStringArrayList());
            m.pendingParticipantId = in.readString();
            m.rematchId = in.readString();
            m.data = in.createByteArray();
            m.previousMatchData = in.createByteArray();
            m.status = in.readInt();
            m.turnStatus = in.readInt();
            return m;
        }

        @Override
        public TurnBasedMatch[] newArray(int size) {
            return new TurnBasedMatch[size];
        }
    };
}
