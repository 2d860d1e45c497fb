// Stand-in for Google Play Games services' turn-based multiplayer API: a server kept in memory in this process.
package com.google.android.gms.games.multiplayer.turnbased;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.GamesUiActivity;
import com.google.android.gms.games.multiplayer.ParticipantResult;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Matches, and the listener each client registered, are static: every activity of this process
 * sees them. Results and updates are posted on the main looper, as the service delivers them.
 */
public class TurnBasedMultiplayer {

    private static final LinkedHashMap<String, TurnBasedMatch> matches = new LinkedHashMap<>();
    private static final LinkedHashMap<GoogleApiClient, OnTurnBasedMatchUpdateReceivedListener> listeners = new LinkedHashMap<>();

    public static class UpdateMatchResult implements Result {

        private final TurnBasedMatch match;
        private final Status status;

        UpdateMatchResult(TurnBasedMatch match, int statusCode) {
            this.match = match;
            this.status = new Status(statusCode);
        }

        @Override
        public Status getStatus() {
            return status;
        }

        public TurnBasedMatch getMatch() {
            return match;
        }
    }

    public static class InitiateMatchResult extends UpdateMatchResult {

        InitiateMatchResult(TurnBasedMatch match, int statusCode) {
            super(match, statusCode);
        }
    }

    public static class LoadMatchesResult implements Result {

        private final LoadMatchesResponse matches;

        LoadMatchesResult(LoadMatchesResponse matches) {
            this.matches = matches;
        }

        @Override
        public Status getStatus() {
            // Always STATUS_OK here, where the library can report a failed load in this status.
            return new Status(GamesStatusCodes.STATUS_OK);
        }

        public LoadMatchesResponse getMatches() {
            return matches;
        }
    }

    private static String me(GoogleApiClient client) {
        return Games.Players.getCurrentPlayerId(client);
    }

    /** The current player and the invited players take part at once; the current player moves first. */
    public PendingResult<InitiateMatchResult> createMatch(GoogleApiClient client, TurnBasedMatchConfig config) {
        ArrayList<String> ids = new ArrayList<>();
        ids.add(me(client));
        ids.addAll(config.invitedPlayers);
        return new PendingResult<>(new InitiateMatchResult(newMatch(ids, me(client)).copyFor(me(client)), GamesStatusCodes.STATUS_OK));
    }

    private static TurnBasedMatch newMatch(ArrayList<String> participantIds, String creatorId) {
        TurnBasedMatch m = new TurnBasedMatch("m" + (matches.size() + 1), participantIds);
        m.pendingParticipantId = creatorId;
        matches.put(m.matchId, m);
        return m;
    }

    public PendingResult<InitiateMatchResult> rematch(GoogleApiClient client, String matchId) {
        TurnBasedMatch old = matches.get(matchId);
        if (old.rematchId != null)
            return new PendingResult<>(new InitiateMatchResult(old.copyFor(me(client)), GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED));
        TurnBasedMatch m = newMatch(new ArrayList<>(old.participantIds), me(client));
        m.previousMatchData = old.data;
        old.rematchId = m.matchId;
        return new PendingResult<>(new InitiateMatchResult(m.copyFor(me(client)), GamesStatusCodes.STATUS_OK));
    }

    public PendingResult<UpdateMatchResult> takeTurn(GoogleApiClient client, String matchId, byte[] matchData, String pendingParticipantId) {
        TurnBasedMatch m = matches.get(matchId);
        // Only the match status is checked here, so a client can move out of turn, which the
        // library refuses.
        if (m.status != TurnBasedMatch.MATCH_STATUS_ACTIVE)
            return new PendingResult<>(new UpdateMatchResult(m.copyFor(me(client)), GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH));
        m.data = matchData;
        m.pendingParticipantId = pendingParticipantId;
        return updated(m, me(client));
    }

    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId) {
        return finishMatch(client, matchId, matches.get(matchId).data, null);
    }

    public PendingResult<UpdateMatchResult> finishMatch(GoogleApiClient client, String matchId, byte[] matchData, List<ParticipantResult> results) {
        TurnBasedMatch m = matches.get(matchId);
        m.data = matchData;
        m.status = TurnBasedMatch.MATCH_STATUS_COMPLETE;
        m.pendingParticipantId = null;
        if (results != null)
            for (ParticipantResult r : results)
                m.results.put(r.getParticipantId(), r);
        return updated(m, me(client));
    }

    /** Sends the match to the listeners of the other participants; a disconnected client's listener is dropped. */
    private static PendingResult<UpdateMatchResult> updated(TurnBasedMatch m, String sender) {
        listeners.keySet().removeIf(client -> !client.isConnected());
        listeners.forEach((client, listener) -> {
            String playerId = me(client);
            if (!playerId.equals(sender) && m.participantIds.contains(playerId)) {
                TurnBasedMatch copy = m.copyFor(playerId);
                new Handler(Looper.getMainLooper()).post(() -> listener.onTurnBasedMatchReceived(copy));
            }
        });
        return new PendingResult<>(new UpdateMatchResult(m.copyFor(sender), GamesStatusCodes.STATUS_OK));
    }

    /** One listener per client, for the player the client is signed in as. */
    public void registerMatchUpdateListener(GoogleApiClient client, OnTurnBasedMatchUpdateReceivedListener listener) {
        listeners.put(client, listener);
    }

    /** The invited players see a match once its creator has taken the first turn. */
    public PendingResult<LoadMatchesResult> loadMatchesByStatus(GoogleApiClient client, int[] matchTurnStatuses) {
        LoadMatchesResponse response = new LoadMatchesResponse();
        for (TurnBasedMatch m : matches.values()) {
            TurnBasedMatch copy = m.copyFor(me(client));
            for (int turnStatus : matchTurnStatuses)
                if (m.participantIds.contains(me(client)) && turnStatus == copy.turnStatus && (m.data != null || m.participantIds.get(0).equals(me(client))))
                    response.perTurnStatus[turnStatus].add(copy);
        }
        return new PendingResult<>(new LoadMatchesResult(response));
    }

    public Intent getInboxIntent(GoogleApiClient client) {
        return GamesUiActivity.intent(client, GamesUiActivity.INBOX);
    }

    public Intent getSelectOpponentsIntent(GoogleApiClient client, int minPlayers, int maxPlayers, boolean allowAutomatch) {
        // Here minPlayers and allowAutomatch are ignored and only maxPlayers reaches the picker,
        // while the library's picker enforces the minimum and can offer auto-matching.
        return GamesUiActivity.intent(client, GamesUiActivity.SELECT_OPPONENTS).putExtra(GamesUiActivity.EXTRA_MAX_PLAYERS, maxPlayers);
    }
}
