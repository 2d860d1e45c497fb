// Stand-in for Google Play services' GoogleApiClient: one activity's handle, connected while it is signed in, as the player current when it connected.
package com.google.android.gms.common.api;

import android.content.Context;

public class GoogleApiClient {

    private final Context context;
    private String playerId;

    public GoogleApiClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Connects at once as this player; the real connect() takes no argument and is asynchronous.
     */
    public void connect(String playerId) {
        this.playerId = playerId;
    }

    public void disconnect() {
        playerId = null;
    }

    public boolean isConnected() {
        return playerId != null;
    }

    /** The player this client acts for, so that two screens of one machine can play for two players. */
    public String getPlayerId() {
        return playerId;
    }
}
