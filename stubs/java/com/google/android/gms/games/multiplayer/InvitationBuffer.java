// Stand-in for Google Play Games services' InvitationBuffer: invited players join at once, so it is always empty.
package com.google.android.gms.games.multiplayer;

public class InvitationBuffer {

    public int getCount() {
        // Always zero in this stub; the library counts pending invitations.
        return 0;
    }
}
