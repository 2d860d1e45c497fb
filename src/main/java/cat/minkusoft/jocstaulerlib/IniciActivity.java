/*
 * Main menu screen that lays out the start buttons and ads, starts the license check, and routes
 * each button to its screen. On each resume that is not skipped by noRecarregarPagina, it replays
 * the button entrance animation and re-reads the saved offline game to enable or disable Continue.
 * It also shows a one-time notice when the translation is incomplete. When signed in to Play
 * Games, refreshBadge loads the player's turn-based matches asynchronously.
 * deleteNotPresentMatches then prunes local online games and writes the count of pending matches
 * onto the Online button.
 */
package cat.minkusoft.jocstaulerlib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;

import cat.minkusoft.jocstaulerlib.online.CustomLocaleBaseGameActivity;
import cat.minkusoft.jocstaulerlib.persistencia.PartidaInfoBdd;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;
import cat.minkusoft.jocstaulerlib.vista.TitolView;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

public class IniciActivity  extends CustomLocaleBaseGameActivity implements  View.OnClickListener {
	
	/**
	 * Request codes for startActivityForResult; REQUEST_CODE_PLAY_DIALOG is shared by the Play
	 * services error dialog, the info screen and help, and onActivityResult gives it no branch of
	 * its own.
	 */
	private static final int REQUEST_CODE_NEW_GAME = 1;
	private static final int REQUEST_CODE_OPTIONS = 2;
	private static final int REQUEST_CODE_PLAY_DIALOG = 3;
    /**
     * Preference key set to true once the incomplete-translation dialog has been shown, so it
     * appears at most once per preferences store.
     */
    public static final String LOCALIZATION_SHOWED = "local_showed";

	private Button buttonComencar;
	private Button buttonContinuar;
	private Button buttonOpcions;
	private Button buttonEstadistiques; 
	private Button buttonOnline; 
	private ImageButton buttonInfo;
		
	/**
	 * Order matters: mostraBotons uses botons[0] as the visibility check and each index for the
	 * animation side and delay; buttonInfo is kept out and animated separately.
	 */
	private Button[] botons;
	/**
	 * Last saved offline game read in onResume; null until a read succeeds, and kept unchanged
	 * when a read throws.
	 */
	private PartidaInfoBdd partidaInfoNotOnline;
	
	/**
	 * Banner ad view; stays null when the layout has no ad container or no banner is created,
	 * which loadAd and onDestroy check before use.
	 */
	private View ad = null;

    /**
     * No-op listener for dialog buttons whose only job is to close the dialog.
     */
    private final DialogInterface.OnClickListener listenerFantasma = new DialogInterface.OnClickListener() {				
        @Override public void onClick(DialogInterface dialog, int which) {	}
    };
    
	/**
	 * One-shot flag: when true, the next onResume skips the ad reload, button animation,
	 * saved-game read and translation check, then clears itself; set by onActivityResult and
	 * onSignInSucceeded.
	 */
	private boolean noRecarregarPagina = false;
	
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.inici_layout);
        // The ad container is optional in the layout; its tag is passed as a String to
        // createAdViewBanner.
        ViewGroup adLayout = (ViewGroup) findViewById(R.id.adViewLayout);
        if( adLayout != null ){
            // house ad
            View houseAd = AbstractApp.getApp().createHouseAdView(this); 
            if( houseAd != null ) adLayout.addView( houseAd ); 
            // real ad
            ad = AbstractApp.getApp().createAdViewBanner(this, false, (String)adLayout.getTag()); 
            if( ad != null ) adLayout.addView( ad );
                    }
        // Comprobar la llicència
        AbstractApp.getApp().comprobarLlicencia();
        // Posar el títol
        TitolView titolView = (TitolView) findViewById(R.id.layoutTextInici);
        titolView.setTitol( AbstractApp.getApp().nomAplicacio());
        
        buttonComencar = (Button) findViewById(R.id.button_nova);
        buttonComencar.setOnClickListener(this);        
        buttonContinuar = (Button) findViewById(R.id.button_continuar);
        buttonContinuar.setOnClickListener(this); 
        buttonOnline = (Button) findViewById(R.id.button_online);
        buttonOnline.setOnClickListener(this); 
        buttonOpcions = (Button) findViewById(R.id.button_opcions);
        buttonOpcions.setOnClickListener(this);        
        buttonInfo = (ImageButton) findViewById(R.id.button_help);
        buttonInfo.setOnClickListener(this);
        buttonEstadistiques = (Button) findViewById(R.id.button_statistics);
        buttonEstadistiques.setOnClickListener(this); 
        
        botons = new Button[]{buttonComencar,buttonContinuar, buttonOpcions, buttonEstadistiques, buttonOnline};

    }
    
    
    /**
     * Continue is disabled when there is no saved game, its idBdd is negative, or it is finished;
     * the shadow is removed while disabled and restored when enabled. onClick treats an enabled
     * Continue as "a game would be lost".
     */
    private void establirEnabledContinuar(){
		if( partidaInfoNotOnline == null
				|| partidaInfoNotOnline.idBdd < 0
				|| partidaInfoNotOnline.acabada){
			
			buttonContinuar.setEnabled(false);
			buttonContinuar.setShadowLayer(0, 0, 0, 0);

			
		}
		else {
			buttonContinuar.setEnabled(true);
			buttonContinuar.setShadowLayer(0.1f, 0f, -1f, 0xFF000000);
		
		}    	
    }
    
    private void loadAd() {
        if( ad != null ) AbstractApp.getApp().loadAd( ad );
    }

    @Override
    protected void onPause() {
        super.onPause();
        AbstractApp.getApp().pauseAd( ad );
    }

    @Override
    public void onDestroy() {
        if( ad != null ) AbstractApp.getApp().destroyAd( ad );
        super.onDestroy();
        AbstractApp.getApp().destruirComprobadorLlicencia();

    }
    
    @Override
	protected void onResume() {
		super.onResume();
		
		AbstractApp.getApp().resumeAd( ad );
		
		if( noRecarregarPagina ){
			noRecarregarPagina = false;
		}
		else{
			loadAd();

			// Hiding first guarantees botons[0] is not visible, so mostraBotons always replays the
			// animation on a reloading resume.
			amagaBotons();
			mostraBotons();
	        
			// A failure reading the saved game leaves partidaInfoNotOnline at its previous value;
			// establirEnabledContinuar then decides the Continue state from that.
			try{
				TaulerDataHelper dh = TaulerDataHelper.getInstance(this);
				partidaInfoNotOnline = dh.infoPartidaGuardadaNotOnline();			
				dh.close();
			}catch(Exception ex){
				
			}
			
			establirEnabledContinuar();
	        
			// The resource must hold an integer string, or parseInt throws; e.g. "85" shows the
			// dialog with the locale's display name and "85%".
			String percent = getString( R.string.localization_percent );
			if ( Integer.parseInt(percent) < 100){
	            
	            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences( this );
				
	            if( !prefs.getBoolean(LOCALIZATION_SHOWED, false)){		        
			        AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		            alertDialog.setTitle( getResources().getText(R.string.localization_incomplete_dialog_title ));
		            alertDialog.setMessage( 
		            		String.format( getResources().getString(R.string.localization_incomplete_dialog_message)
		            				, Locale.getDefault().getDisplayName(), percent+"%"));
		          
		            alertDialog.setButton(getResources().getText( R.string.general_ok ),   listenerFantasma);
		            alertDialog.show();
		            
		            SharedPreferences.Editor editor = prefs.edit();
		            editor.putBoolean(LOCALIZATION_SHOWED, true);
		            // Written only after the dialog is shown, so the notice is not repeated on
		            // later resumes.
		            editor.commit();		            
	            }   			
			}
		}
    	// Runs on every resume while signed in, including resumes that skipped the page reload.
    	if( getGameHelper().isSignedIn() ){
    		refreshBadge();
    	}
    }

	@Override
	public void onClick(View view) {
		if( view == buttonComencar ){
			// A saved game exists, so the user confirms first; OK calls nova directly.
			if( buttonContinuar.isEnabled() ){
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
	            alertDialog.setTitle( getResources().getText(R.string.start_new_game_button ));
	            alertDialog.setMessage( getResources().getText( R.string.start_game_lost_message ));
	          
	            alertDialog.setButton(getResources().getText( R.string.general_ok ),new DialogInterface.OnClickListener() {				
	                @Override public void onClick(DialogInterface dialog, int which) {
	                	nova();
	                }
	            });
				alertDialog.setButton2(getResources().getText( R.string.general_cancel ),   listenerFantasma);
	            alertDialog.show();
			}
			else{
				// Polls the license state every 100 ms on the calling thread. While it is
				// comprobant, i grows by 1 per pass, giving up to 40 passes (about 4 s). Any other
				// non-license state adds 11 per pass (0→11→22→33→44), ending after 4 passes (about
				// 0.4 s). The loop stops as soon as teLlicencia appears.
				cat.minkusoft.jocstaulerlib.AbstractApp.Llicencia llicencia = AbstractApp.getApp().comprobarLlicencia();
				if (llicencia != cat.minkusoft.jocstaulerlib.AbstractApp.Llicencia.teLlicencia){
				
					// espera que acabi la comprovació de la llicència
					int i = 0;
					while (i < 40 && llicencia != cat.minkusoft.jocstaulerlib.AbstractApp.Llicencia.teLlicencia) {
						if (llicencia != cat.minkusoft.jocstaulerlib.AbstractApp.Llicencia.comprobant){
							i += 10;
						}
						try {
							Thread.sleep(100);
						} catch (InterruptedException ex) {
							Logger.getLogger(IniciActivity.class.getName()).log(Level.SEVERE, null, ex);
						}
						llicencia = AbstractApp.getApp().comprobarLlicencia();
						i++;
					}
				}
				
				// Still unlicensed after waiting: error and noTeLlicencia get their own messages,
				// and any other state, such as still checking, gets the checking message.
				if (llicencia != cat.minkusoft.jocstaulerlib.AbstractApp.Llicencia.teLlicencia){
					String missatge;
					if (llicencia == cat.minkusoft.jocstaulerlib.AbstractApp.Llicencia.error) {
						missatge = getResources().getString(R.string.license_error);
					} 
					else if (llicencia == cat.minkusoft.jocstaulerlib.AbstractApp.Llicencia.noTeLlicencia) {
						missatge = getResources().getString(R.string.no_license);
					}
					else{
						missatge = getResources().getString(R.string.checking_license);
					}
		
				    AlertDialog alertDialog = new AlertDialog.Builder(this).create();
		            alertDialog.setTitle( getResources().getText(R.string.licence_dialog_title ));
		            alertDialog.setMessage( missatge );
		          
		            alertDialog.setButton(
		            		getResources().getText( R.string.general_ok ),   listenerFantasma               
		            		);
		            alertDialog.show();		
				
				}
				else{
					nova();
				}
			}
		}
		else if( view == buttonContinuar ){
			
			
			Intent intentTauler = new Intent(this, TaulerActivity.class);
			// This is reached only when Continue is enabled, so partidaInfoNotOnline is non-null
			// here.
			intentTauler.putExtra(TaulerActivity.EXTRA_ID_RESTAURAR, partidaInfoNotOnline.idBdd);
			
			startActivity(intentTauler);
		}
		else if( view == buttonOnline ){
			// Online play needs Play services; when they are unavailable, the library's error
			// dialog is shown instead of opening the online screen.
			int isAvailable = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
			if (isAvailable != ConnectionResult.SUCCESS) {
	            GooglePlayServicesUtil.getErrorDialog(isAvailable, this, REQUEST_CODE_PLAY_DIALOG).show();
			}
			else{
				Intent intent = new Intent(this, OnLineGameSelectorActivity.class);
				startActivity(intent);
			}
			
		}
		else if( view == buttonOpcions ){
			Intent intent = new Intent(this, OpcionsActivity.class);
			// The options screen is told which preference XML to display, here the global one.
			intent.putExtra(OpcionsActivity.EXTRA_ID_PREFS, R.xml.preferences_global);
			startActivityForResult(intent, REQUEST_CODE_OPTIONS);
		}
		else if( view == buttonInfo ){
			Intent segIntent = new Intent(this, PartidaAcabadaActivity.class);
            // The game-over screen is reused as an info page; the "no_botons" extra is passed as
            // true.
            segIntent.putExtra("no_botons", true);
            startActivityForResult(segIntent, REQUEST_CODE_PLAY_DIALOG);
		}
		else if( view == buttonEstadistiques ){
            Intent segIntent = new Intent(this, EstadistiquesActivity.class);
            // Opens statistics with the "GLOBALS" extra set to true.
            segIntent.putExtra("GLOBALS", true);
            startActivity( segIntent );
		}
	}

	/**
	 * The board chooser's result comes back to onActivityResult under REQUEST_CODE_NEW_GAME.
	 */
	private void nova() {
		Intent intent = new Intent(this, EscollirTaulerActivity.class);
		startActivityForResult(intent, REQUEST_CODE_NEW_GAME);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// Any returning result skips the next page reload by default; only the options branch
    	// below undoes this.
    	noRecarregarPagina = true;
		if( requestCode == REQUEST_CODE_NEW_GAME && resultCode == Activity.RESULT_OK ){    		
			
			Intent intentTauler = new Intent(this, TaulerActivity.class);
			// Every extra chosen in the board chooser is forwarded unchanged to the board
			// activity.
			intentTauler.putExtras(data);
			startActivity(intentTauler);
    	}
		else if( requestCode == REQUEST_CODE_OPTIONS ){
			// After options the page reloads on resume, and the texts and title are re-read from
			// resources so changes made there are shown.
			noRecarregarPagina = false;
			// Refrescar els textos i el títol
			buttonContinuar.setText( R.string.start_continue_game_button );
			buttonComencar.setText( R.string.start_new_game_button );
			buttonOpcions.setText( R.string.start_options_button );
			buttonEstadistiques.setText( R.string.start_statistics_button );

	        TitolView titolView = (TitolView) findViewById(R.id.layoutTextInici);
	        
	        titolView.setTitol( AbstractApp.getApp().nomAplicacio());
		}
	}
	
	
    private void amagaBotons() {
        for( Button bot : botons ){
        	bot.setVisibility(View.INVISIBLE);
        }
        buttonInfo.setVisibility(View.INVISIBLE);
	}

	private void mostraBotons() {
		// Animates only when the first button is hidden, so a call while buttons are already
		// visible does nothing.
		if( botons[0].getVisibility() != View.VISIBLE ){
	        // i starts at 1: odd positions enter from the right and even ones from the left, with
	        // delays 130, 260, 390, 520 and 650 ms for the five buttons.
	        int i = 1;
	        for( Button bot : botons ){
	            Animation apareixer;
	            if( i %2 == 0) {
	                apareixer = AnimationUtils.loadAnimation(this, R.anim.flipper_transition_in_left );
	            }
	            else{
	                apareixer = AnimationUtils.loadAnimation(this, R.anim.flipper_transition_in_right );
	            }
	            apareixer.setStartOffset( i * 130 );
	            bot.startAnimation( apareixer );
	            bot.setVisibility(View.VISIBLE);
	            i++;
	        }
            // After the loop i is 6, so the info button starts at 600 ms and lasts 800 ms.
            Animation apareixer = AnimationUtils.loadAnimation(this, R.anim.flipper_transition_in_left );
            apareixer.setStartOffset( i * 100 );
            apareixer.setDuration( 800 );
            buttonInfo.startAnimation( apareixer );
            buttonInfo.setVisibility(View.VISIBLE);
		}
	}

	//<editor-fold defaultstate="collapsed" desc="Menú">
      
    @Override
    public boolean onCreateOptionsMenu(Menu menu) { 
    	MenuInflater inflater = getMenuInflater();
    	inflater.inflate(R.menu.inici_menu, menu);
    	
    	menu.findItem(R.id.inici_menu_help).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_help));

    	return true; 
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	// The selected item is not checked, so every menu item opens help.
    	HelpActivity.setNomIdentificatiuTauler(null,false);
        Intent intent = new Intent(this, HelpActivity.class);
		startActivityForResult(intent, REQUEST_CODE_PLAY_DIALOG);	
    	return true;
    }
    
    //</editor-fold>
    @Override
    public void onSignInFailed() {
    }

    @Override
    public void onSignInSucceeded() {
        // A match handed over at sign-in is cleared from the helper so it is handled once. The
        // online screen then opens it with the "turn_based_match" extra, and the next resume skips
        // reloading this page.
        TurnBasedMatch match = getGameHelper().getTurnBasedMatch();

        if( match != null ){
            getGameHelper().clearTurnBasedMatch();
        	
            noRecarregarPagina = true;
            Intent intentOnline = new Intent(this, OnLineGameSelectorActivity.class);
            intentOnline.putExtra("turn_based_match", match);
            startActivity(intentOnline);
        }
        else{
        	refreshBadge();
        }
    }
    /**
     * On failure or a null buffer, the callback releases any buffer and stops. Otherwise it
     * collects match ids from my-turn, their-turn and completed matches, but not invitations, and
     * deletes local online games whose Google id is not among them. The Online button then shows
     * my-turn plus invitation counts, e.g. 2 and 1 give "(3)". Finally the buffer is closed.
     */
    private ResultCallback<TurnBasedMultiplayer.LoadMatchesResult> deleteNotPresentMatches = new ResultCallback<TurnBasedMultiplayer.LoadMatchesResult>() {
		@Override
		public void onResult(TurnBasedMultiplayer.LoadMatchesResult result) {
			if( !result.getStatus().isSuccess() || result.getMatches() == null ){
				// Match buffers hold resources and must be closed on every exit path.
				if( result.getMatches() != null ) result.getMatches().close();
				return;
			}
			ArrayList<String> idsCurrentMatches = new ArrayList<String>();
			
			addIds( idsCurrentMatches, result.getMatches().getMyTurnMatches().iterator() );
			addIds( idsCurrentMatches, result.getMatches().getTheirTurnMatches().iterator() );
			addIds( idsCurrentMatches, result.getMatches().getCompletedMatches().iterator() );

			TaulerDataHelper dh = TaulerDataHelper.getInstance(IniciActivity.this);
			
			dh.deletePartidesNotInWithIdsGoogle( idsCurrentMatches );
			
			dh.close();
			
			int totalEsperant = result.getMatches().getMyTurnMatches().getCount() + result.getMatches().getInvitations().getCount();
			if( totalEsperant > 0 ){
				buttonOnline.setText( getResources().getString( R.string.start_online_game_button ) + " ("+totalEsperant+")");
			}
			else{
				buttonOnline.setText( R.string.start_online_game_button );
			}
			result.getMatches().close();
		}

		// A whole group is added only if the list holds at most 20 ids beforehand, so one group
		// can push it past 20. For example, 20 ids followed by a group of 15 gives 35, and a later
		// group is then skipped entirely, leaving its ids out of the list passed to
		// deletePartidesNotInWithIdsGoogle.
		private void addIds(ArrayList<String> idsCurrentMatches,
				Iterator<TurnBasedMatch> iterator) {
			int maxSavedGames = 20;
			// només s'afegeix el grup si la llista encara no passa del màxim
			if( idsCurrentMatches.size() <= maxSavedGames ){
				while (iterator.hasNext()) {
					TurnBasedMatch matchPartida = iterator.next();	
					idsCurrentMatches.add( matchPartida.getMatchId() );
				}
			}
		}
	};

    /**
     * Asks for matches in all four turn statuses; the result arrives later in
     * deleteNotPresentMatches.
     */
    private void refreshBadge() {
		Games.TurnBasedMultiplayer.loadMatchesByStatus(getApiClient(), 
				new int[] {TurnBasedMatch.MATCH_TURN_STATUS_COMPLETE
						, TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN
						, TurnBasedMatch.MATCH_TURN_STATUS_INVITED
						, TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN})
			.setResultCallback(deleteNotPresentMatches);
		
	}	
	
}
