// Stand-in for Google Play Games services' Games entry point: players, achievements and turn-based matches kept in memory in this process.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.LinkedHashMap;

public final class Games {

    public static final String EXTRA_PLAYER_IDS = "players";
    public static final TurnBasedMultiplayer TurnBasedMultiplayer = new TurnBasedMultiplayer();

    private static String currentPlayerId = "p1";

    /** Who signs in next on this machine; tests switch it so that two participants play one match, each client as the player it connected as. */
    public static void setCurrentPlayerId(String playerId) {
        currentPlayerId = playerId;
    }

    public static class Players {

        public static String getCurrentPlayerId(GoogleApiClient client) {
            // A null or unconnected client gives this machine's next player here; the real call
            // needs a connected client.
            return client != null && client.isConnected() ? client.getPlayerId() : currentPlayerId;
        }
    }

    public static class Achievements {

        /** "player achievementId" to "unlocked" or the steps added so far. */
        static final LinkedHashMap<String, String> recorded = new LinkedHashMap<>();

        public static void unlock(GoogleApiClient client, String id) {
            recorded.put(Players.getCurrentPlayerId(client) + " " + id, "unlocked");
        }

        public static void increment(GoogleApiClient client, String id, int numSteps) {
            // Steps add up without limit, so 3 then 2 give "5"; the real achievement stops at its
            // total and unlocks.
            recorded.merge(Players.getCurrentPlayerId(client) + " " + id, "" + numSteps, (a, b) -> "" + (Integer.parseInt(a) + numSteps));
        }

        public static Intent getAchievementsIntent(GoogleApiClient client) {
            return GamesUiActivity.intent(client, GamesUiActivity.ACHIEVEMENTS);
        }
    }
}
