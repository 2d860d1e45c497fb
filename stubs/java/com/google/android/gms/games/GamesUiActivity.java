// Stand-in for the Play Games screens the code opens (opponent picker, match inbox, achievements), over the in-memory stand-in.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

import java.util.ArrayList;
import java.util.Map;

/**
 * Opponents: candidates p1..p(max+1) but the current player; a tap picks one, and once max are
 * picked the screen returns their ids in Games.EXTRA_PLAYER_IDS. Inbox: a tap on a match returns
 * it in Multiplayer.EXTRA_TURN_BASED_MATCH. Back cancels.
 */
public class GamesUiActivity extends Activity {

    public static final String SELECT_OPPONENTS = "com.google.android.gms.games.SHOW_SELECT_OPPONENTS";
    public static final String INBOX = "com.google.android.gms.games.SHOW_MULTIPLAYER_INBOX";
    public static final String ACHIEVEMENTS = "com.google.android.gms.games.SHOW_ACHIEVEMENTS";
    public static final String EXTRA_MAX_PLAYERS = "max_players";
    private static final String[] TURN_STATUS = {"invited", "your turn", "their turn", "finished"};

    private LinearLayout list;

    public static Intent intent(GoogleApiClient client, String action) {
        return new Intent(client.getContext(), GamesUiActivity.class).setAction(action);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
        String me = Games.Players.getCurrentPlayerId(null);
        String action = getIntent().getAction();
        if (SELECT_OPPONENTS.equals(action)) {
            int max = getIntent().getIntExtra(EXTRA_MAX_PLAYERS, 1);
            ArrayList<String> chosen = new ArrayList<>();
            add("Choose " + max + " opponent(s)", null);
            // Unlike the real picker, which also accepts fewer players and offers automatch, this
            // screen returns only once exactly max are picked. With max 2 and p1 signed in, it
            // lists p2 and p3, and tapping both returns [p2, p3].
            for (int i = 1; i <= max + 1; i++) {
                String id = "p" + i;
                if (!id.equals(me))
                    add(id, v -> {
                        v.setEnabled(false);
                        chosen.add(id);
                        if (chosen.size() == max)
                            finishWith(new Intent().putStringArrayListExtra(Games.EXTRA_PLAYER_IDS, chosen));
                    });
            }
        } else if (INBOX.equals(action)) {
            add("Matches of " + me, null);
            // Invitations are never listed, unlike the real inbox; matches appear in the order
            // your turn, their turn, finished.
            Games.TurnBasedMultiplayer.loadMatchesByStatus(null, new int[]{TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN,
                    TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN, TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE})
                    .setResultCallback(result -> {
                        ArrayList<TurnBasedMatch> matches = new ArrayList<>(result.getMatches().getMyTurnMatches());
                        matches.addAll(result.getMatches().getTheirTurnMatches());
                        matches.addAll(result.getMatches().getCompletedMatches());
                        for (TurnBasedMatch m : matches)
                            add(m.getMatchId() + " " + String.join("-", m.getParticipantIds()) + ": " + TURN_STATUS[m.getTurnStatus()],
                                    v -> finishWith(new Intent().putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, m)));
                    });
        } else {
            // Only achievements already recorded for this player are shown; the real screen lists
            // every achievement, locked ones too.
            add("Achievements of " + me, null);
            for (Map.Entry<String, String> e : Games.Achievements.recorded.entrySet())
                if (e.getKey().startsWith(me + " "))
                    add(e.getKey().substring(me.length() + 1) + ": " + e.getValue(), null);
        }
    }

    /** A button, or a plain line when nothing happens on a tap. */
    private void add(String text, View.OnClickListener onClick) {
        TextView view = onClick == null ? new TextView(this) : new Button(this);
        view.setText(text);
        if (onClick != null)
            view.setOnClickListener(onClick);
        list.addView(view);
    }

    private void finishWith(Intent data) {
        setResult(RESULT_OK, data);
        finish();
    }
}
