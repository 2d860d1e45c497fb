/*
 * Online menu that handles Play Games sign-in and sign-out, the match inbox, new online games and
 * achievements. When New, Check or Achievements is tapped while signed out, sign-in starts and the
 * button is remembered in whoAskedSignIn, so onSignInSucceeded can run that action afterwards.
 * Results from the board chooser and the inbox are forwarded to the board activity with the online
 * flag set. An intent carrying a turn-based match opens the board at once, and
 * EXTRA_OPEN_CHECK_MATCHES behaves like tapping Check.
 */
package cat.minkusoft.jocstaulerlib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import cat.minkusoft.jocstaulerlib.online.CustomLocaleBaseGameActivity;
import cat.minkusoft.jocstaulerlib.persistencia.PartidaInfoBdd;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;
import cat.minkusoft.jocstaulerlib.vista.TitolView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;

public class OnLineGameSelectorActivity 
        extends CustomLocaleBaseGameActivity implements View.OnClickListener
    {
    
	/**
	 * Values for whoAskedSignIn; NOBODY means no action is waiting on sign-in.
	 */
	private static final int NOBODY = 0;
	private static final int BT_SIGNIN = 1;
	private static final int BT_NEW = 2;
	private static final int BT_CHECK = 3;
	private static final int BT_ACHIVEMENTS = 4;
    /**
     * Request codes; only RC_NEW_GAME and RC_LOOK_AT_MATCHES are acted on in onActivityResult.
     */
    private static final int RC_NEW_GAME = 1;
    private static final int RC_LOOK_AT_MATCHES = 10001;
    private static final int RC_ACHIVEMENTS = 10002;

	public static final String EXTRA_OPEN_CHECK_MATCHES = "extraOpenCheckMatches";

    private Button btSignOut;
    private Button btSignIn;
    private Button btAchievements;
    private Button btCheck;
    private Button btNew;

    /**
     * Button whose action waits for sign-in; reset to NOBODY after sign-in succeeds, fails or is
     * cancelled.
     */
    private int whoAskedSignIn = 0;
    
    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        // Limits automatic sign-in to a single attempt for this screen.
        mHelper.setMaxAutoSignInAttempts(1);
        
        setContentView(R.layout.online_selector_layout);
        ((TitolView) findViewById(R.id.tvTitol)).setTitol(getResources().getString(R.string.general_online_screen_title));

        btSignOut = (Button)findViewById(R.id.btSignOut);
        btSignIn = (Button) findViewById(R.id.btSignIn);
        btCheck = (Button) findViewById(R.id.btCheck);
        btNew= (Button) findViewById(R.id.btNew);
        btAchievements = (Button) findViewById(R.id.btAchievements);

        // Associate Button Click handlers
        btSignIn.setOnClickListener(this);
        btSignOut.setOnClickListener(this);
        btCheck.setOnClickListener(this);
        btNew.setOnClickListener(this);
        btAchievements.setOnClickListener(this);
        // Sign-in stays disabled until a sign-in callback re-enables it.
        btSignIn.setEnabled(false);
        btSignIn.setEnabled(false);
        
        // si s'obre passant el TurnBasedMatch s'obre directament el tauler
        TurnBasedMatch match = (TurnBasedMatch)getIntent().getParcelableExtra(
                "turn_based_match");
        
        if( match != null ){
        	// The whole intent is passed on, so the match and every other extra reach the board.
        	startTaulerActivity( getIntent() ); 
        }
        else{ // si s'obre amb el check pulsat enviant el intent
            if( getIntent().getBooleanExtra(EXTRA_OPEN_CHECK_MATCHES, false) == true ){
            	// Reuses the Check handler: opens the inbox if signed in, or starts sign-in with
            	// BT_CHECK pending.
            	onClick( btCheck );
            }
        }
   }

	@Override public void onClick(View v) {
        if (v == btSignIn) {
            EasyTracker.getTracker().sendEvent("online", "sign", "signIn", 0L);
        		// BT_SIGNIN has no follow-up action on success; it only lets a failure show the
        		// toast.
        		whoAskedSignIn = BT_SIGNIN;
        		beginUserInitiatedSignIn();
        		btSignIn.setEnabled(false);
        } else if (v == btSignOut) {
            EasyTracker.getTracker().sendEvent("online", "sign", "signOutAsked", 0L);
        	// sign out.
			AlertDialog alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getResources().getText(R.string.online_logout_title));
			alertDialog.setMessage(getResources().getString(R.string.online_logout_msg));

			alertDialog.setButton(
					DialogInterface.BUTTON_POSITIVE,
					getResources().getString(R.string.general_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							EasyTracker.getTracker().sendEvent("online", "sign", "signedOutConfirmed", 0L);
				        	whoAskedSignIn = NOBODY;
				        	// Before signing out, the local database is updated through
				        	// deletePartidesNotInWithIdsGoogle, given null instead of a list of
				        	// match ids.
				        	TaulerDataHelper.getInstance(OnLineGameSelectorActivity.this).deletePartidesNotInWithIdsGoogle( null );
				            OnLineGameSelectorActivity.this.signOut();
				            // Visibility is updated right away, without waiting for a sign-in
				            // callback.
				            OnLineGameSelectorActivity.this.setVisibility();
						}
					});
			alertDialog.setButton(
					DialogInterface.BUTTON_NEGATIVE,
					getResources().getString(R.string.general_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
			alertDialog.show();
        } else if (v == btCheck) {
        	if( isSignedIn() ){
                EasyTracker.getTracker().sendEvent("online", "check", "signedIn", 0L);
        		checkGames();
        	}
        	else{
                EasyTracker.getTracker().sendEvent("online", "check", "notSignedIn", 0L);
        		beginUserInitiatedSignIn();
        		whoAskedSignIn = BT_CHECK;
        	}
        } else if (v == btNew) {
        	if( isSignedIn() ){
                EasyTracker.getTracker().sendEvent("online", "new", "signedIn", 0L);
        		newGame();
        	}
        	else{
                EasyTracker.getTracker().sendEvent("online", "new", "notSignedIn", 0L);
        		beginUserInitiatedSignIn();
        		whoAskedSignIn = BT_NEW;
        	}
        } else if (v == btAchievements) {
            if( isSignedIn() ){
                EasyTracker.getTracker().sendEvent("online", "achivements", "signedIn", 0L);
                achievements();
            }
            else{
                EasyTracker.getTracker().sendEvent("online", "achivements", "notSignedIn", 0L);
                beginUserInitiatedSignIn();
                whoAskedSignIn = BT_ACHIVEMENTS;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        setVisibility();
    }

    @Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// 9001: resultat del diàleg d'inici de sessió
		if (requestCode == 9001 && resultCode == RESULT_CANCELED) {
			// Cancelling the sign-in dialog drops the pending action, so nothing is replayed.
			EasyTracker.getTracker().sendEvent("online", "signin_canceled", "_"+whoAskedSignIn, 0L);
        	whoAskedSignIn = NOBODY;
		}

        
		super.onActivityResult(requestCode, resultCode, data);
		// Only successful results are handled; both the new-game and inbox results are forwarded
		// whole to the board.
		if( resultCode == RESULT_OK ){
            setVisibility();
			
			if( requestCode == RC_NEW_GAME ){
				startTaulerActivity( data );	
			}
			else if( requestCode == RC_LOOK_AT_MATCHES ){
				startTaulerActivity( data );	
			}
		}
	}
   	
	/**
	 * Copies all extras from the result and adds the online flag for the board.
	 */
	private void startTaulerActivity(Intent data){
		Intent intentTauler = new Intent(this, TaulerActivity.class);
		intentTauler.putExtras(data);
		intentTauler.putExtra(TaulerActivity.EXTRA_ONLINE, true);
		startActivity(intentTauler);			
	}

	public void gameSelected( PartidaInfoBdd partidaInfoBdd, int position ) {
	}
	
	public void gameDeleted( PartidaInfoBdd partidaInfoBdd, int position ) {
	}
	
	private void checkGames(){
		// The inbox result, carrying the picked match, returns under RC_LOOK_AT_MATCHES.
		Intent intent = Games.TurnBasedMultiplayer.getInboxIntent(getApiClient());
		startActivityForResult(intent, RC_LOOK_AT_MATCHES);
	}
	
	private void newGame(){
		Intent intent = new Intent(this, EscollirTaulerActivity.class);
		// The board chooser gets the online flag, and its result comes back as RC_NEW_GAME.
		intent.putExtra(TaulerActivity.EXTRA_ONLINE, true);
		startActivityForResult(intent, RC_NEW_GAME);   
	}
	
	private void achievements(){
		startActivityForResult(Games.Achievements.getAchievementsIntent(getApiClient()), RC_ACHIVEMENTS);
	}
    
    @Override
    public void onSignInFailed() {
        // The toast appears only for sign-ins the user asked for; an automatic attempt fails
        // silently.
        if( whoAskedSignIn != NOBODY ){
            Toast.makeText(this, R.string.gamehelper_sign_in_failed, Toast.LENGTH_SHORT).show();
        }
		whoAskedSignIn = NOBODY;
        setVisibility();
        btSignIn.setEnabled(true);
        btSignOut.setEnabled(true);
    }

    @Override
    public void onSignInSucceeded() {
        setVisibility();
        btSignIn.setEnabled(true);
        btSignOut.setEnabled(true);
        // Runs the action that was waiting on sign-in; BT_SIGNIN and NOBODY do nothing more.
        if( whoAskedSignIn == BT_NEW ){
        	newGame();
        }
        else if( whoAskedSignIn == BT_CHECK ){
            checkGames();
        }
        else if( whoAskedSignIn == BT_ACHIVEMENTS ){
            achievements();
        }

        whoAskedSignIn = NOBODY;
    }

    /**
     * Shows Sign out when signed in and Sign in otherwise; the hidden one is GONE so it takes no
     * space.
     */
    public void setVisibility() {
        if (isSignedIn()) {
            btSignOut.setVisibility( View.VISIBLE );
            btSignIn.setVisibility( View.GONE );

        }
        else {
            btSignOut.setVisibility( View.GONE );
            btSignIn.setVisibility( View.VISIBLE );
        }
    }
    
}
