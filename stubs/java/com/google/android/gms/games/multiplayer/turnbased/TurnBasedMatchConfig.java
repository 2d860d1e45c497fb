// Stand-in for Google Play Games services' TurnBasedMatchConfig (invited players only).
package com.google.android.gms.games.multiplayer.turnbased;

import java.util.ArrayList;

public class TurnBasedMatchConfig {

    final ArrayList<String> invitedPlayers;

    private TurnBasedMatchConfig(ArrayList<String> invitedPlayers) {
        this.invitedPlayers = invitedPlayers;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private final ArrayList<String> invitedPlayers = new ArrayList<>();

        public Builder addInvitedPlayers(ArrayList<String> playerIds) {
            invitedPlayers.addAll(playerIds);
            return this;
        }

        public TurnBasedMatchConfig build() {
            // Shares the builder's list, so later adds alter built configs; the library's build
            // copies the ids.
            return new TurnBasedMatchConfig(invitedPlayers);
        }
    }
}
