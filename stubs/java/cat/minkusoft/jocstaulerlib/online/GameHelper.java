// Stand-in for Google's GameHelper sign-in sample: sign-in always succeeds at once and lasts while this process lives.
package cat.minkusoft.jocstaulerlib.online;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

/**
 * Each activity's client connects when the activity starts, if the player has signed in, and
 * disconnects when it stops. The listener hears of it by a message posted on the main looper, so
 * after onResume, as with the real asynchronous connection.
 */
public class GameHelper {

    public interface GameHelperListener {
        void onSignInFailed();

        void onSignInSucceeded();
    }

    private static boolean signedIn = false;
    private final GoogleApiClient client;
    private GameHelperListener listener;

    public GameHelper(Activity activity) {
        client = new GoogleApiClient(activity);
    }

    public void setup(GameHelperListener listener) {
        this.listener = listener;
    }

    /** There is no sign-in prompt to repeat. */
    public void setMaxAutoSignInAttempts(int max) {
    }

    public GoogleApiClient getApiClient() {
        return client;
    }

    public boolean isSignedIn() {
        return client.isConnected();
    }

    /** No notification ever brings a match. */
    public TurnBasedMatch getTurnBasedMatch() {
        return null;
    }

    public void clearTurnBasedMatch() {
    }

    public void onStart() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (signedIn) {
                client.connect(Games.Players.getCurrentPlayerId(null));
                listener.onSignInSucceeded();
            } else
                listener.onSignInFailed();
        });
    }

    public void onStop() {
        client.disconnect();
    }

    public void beginUserInitiatedSignIn() {
        // Signs in at once with no account or consent screen, unlike the real helper; the flag is
        // static, so every activity's helper sees it.
        signedIn = true;
        client.connect(Games.Players.getCurrentPlayerId(null));
        new Handler(Looper.getMainLooper()).post(listener::onSignInSucceeded);
    }

    public void signOut() {
        signedIn = false;
        client.disconnect();
    }
}
