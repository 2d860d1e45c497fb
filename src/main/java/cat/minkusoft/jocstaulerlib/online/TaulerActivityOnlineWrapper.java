/*
 * Connects a board activity to turn-based online play on the Play Games service. It loads or
 * builds the shared game record (GameDefinitionAndTurns) and either opens opponent selection or
 * replays a stored match. It sends each finished online turn, or the final result, to the service
 * and feeds incoming match updates back into that record. setTauler and onSignInSucceeded both
 * lead into checkNeedStart, which acts only once the user is signed in; creating a new match ends
 * in initiateMatchResultCallback. Service replies go through checkStatusCode, whose failures show
 * a blocking dialog that closes the activity, and a preference entry holding the match id lets the
 * next load skip replay when the last session did not end in a clean pause.
 */
package cat.minkusoft.jocstaulerlib.online;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import cat.minkusoft.jocstaulercore.ai.JugadorAutomatic;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Tauler;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador.Fases;
import cat.minkusoft.jocstaulercore.model.controlador.Dades;
import cat.minkusoft.jocstaulercore.model.missatges.Missatge;
import cat.minkusoft.jocstaulercore.online.model.GameDefinitionAndTurns;
import cat.minkusoft.jocstaulercore.online.model.PlayerDefinition;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.TaulerActivity;
import cat.minkusoft.jocstaulerlib.persistencia.PartidaInfoBdd;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.GamesStatusCodes;
import com.google.android.gms.games.multiplayer.Multiplayer;
import com.google.android.gms.games.multiplayer.Participant;
import com.google.android.gms.games.multiplayer.ParticipantResult;
import com.google.android.gms.games.multiplayer.turnbased.OnTurnBasedMatchUpdateReceivedListener;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatch;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMatchConfig;
import com.google.android.gms.games.multiplayer.turnbased.TurnBasedMultiplayer;

import java.util.ArrayList;
import java.util.HashMap;

public class TaulerActivityOnlineWrapper implements GameDefinitionAndTurns.SendToServerListener, OnTurnBasedMatchUpdateReceivedListener {

	/**
	 * Intent extra where onPause stores the serialized record, so a recreated activity can resume
	 * from that local copy before falling back to the match's own data.
	 */
	public final static String EXTRA_DADES_PARTIDA_NOVA = "dadesPartidaNova";
	/**
	 * Preference key holding the id of the match being loaded; it is set in getPartidaInfo and
	 * cleared only by a clean onPause.
	 */
	public static final String PREFS_LAST_ONLINE_KO_ID = "lastOnlineKO";
	/**
	 * Match id from the incoming match; it stays null for a new game, which is exactly what
	 * isPartidaNova tests.
	 */
	private String idRestaurarOnline = null;
	/**
	 * Stays true until play starts, either in the restore branch of checkNeedStart or at the end
	 * of initiateMatchResultCallback; while it is true a new game may open opponent selection.
	 */
	private boolean waitingForGameCreation = true;
	private ProgressBar pbWaiting;
	/**
	 * Turn numbers of remote seats, in the order they are paired with participant ids 1, 2, … of
	 * the created match; its size also sets how many opponents the picker requires.
	 */
	private ArrayList<Integer> onlinePlayersTurns = new ArrayList<Integer>();
	
	/**
	 * Shared online record; it is null for a new game until the match is created, or when no
	 * source in the constructor could be parsed.
	 */
	private GameDefinitionAndTurns dades;
	private TurnBasedMatch match;
	private Tauler tauler;
	/**
	 * Set by getPartidaInfo when the previous load of this match never reached a clean pause; it
	 * is passed to playMode so past turns are not replayed.
	 */
	private boolean goDirectlyToLastState = false;
	/**
	 * Last stored message, read in getPartidaInfo and shown again once play starts.
	 */
	private Missatge missatgeBdd;
	/**
	 * Cleared only when the user confirms a warning dialog; after that, onPause neither clears the
	 * failure marker nor sends or saves any state.
	 */
	private boolean totBe = true;
	private SharedPreferences prefs;
	private TaulerActivity taulerActivity;
	
	public TaulerActivityOnlineWrapper(TaulerActivity taulerActivity, ProgressBar pbWaiting) {
		
		match = taulerActivity.getIntent().getParcelableExtra(Multiplayer.EXTRA_TURN_BASED_MATCH);
		this.taulerActivity = taulerActivity;
		this.pbWaiting = pbWaiting;
		prefs = PreferenceManager.getDefaultSharedPreferences(taulerActivity.getBaseContext());
		
		if(match != null){
			idRestaurarOnline = match.getMatchId();
			
			// Rematch case: the new match carries no data yet, so the previous match's record is
			// reused and reset through clearForReMatch.
			if(match.getData() == null && match.getPreviousMatchData() != null){
				dades = JsonHelper.getDades(match.getPreviousMatchData(), null);
				dades.clearForReMatch();
			}
				
			// Otherwise the copy that onPause put in the intent wins over the match's own data;
			// only that last parse is given the activity.
			if(dades == null)
				dades = JsonHelper.getDades(taulerActivity.getIntent().getByteArrayExtra(EXTRA_DADES_PARTIDA_NOVA),null);
			if(dades == null)
				dades = JsonHelper.getDades(match.getData(), taulerActivity);
			// The listener lets the record call newOnlinePlayerTurn_SendToServer when a turn
			// passes to a remote seat.
			if(dades != null)
				dades.setListener(this);
		}		
	}
	
	
	/**
	 * Shows the progress bar; checkNeedStart hides it only if signed in, so otherwise it stays
	 * until onSignInSucceeded runs.
	 */
	public void setTauler(Tauler tauler){
		showProgress();
		this.tauler = tauler;
		checkNeedStart();
	}

	
	/**
	 * Each call adds one remote seat, and the order of calls decides which participant that seat
	 * gets in initiateMatchResultCallback.
	 */
	public void addOnlinePlayersTurns(int torn){
		onlinePlayersTurns.add(torn);
	}
	
	public boolean isWaitingForGameCreation(){
		return waitingForGameCreation;
	}


	/**
	 * Delegates to dades, so it needs a record; on a new game that exists only after match
	 * creation.
	 */
	public PlayerDefinition getPlayerDefinition(int torn){
		return dades.getPlayerDefinition(torn);
	}
	
	/**
	 * When signed out, the failure is reported to the activity and no service call is made.
	 */
	private boolean checkIsLogged(){
	
		if(!taulerActivity.isSignedIn()){
			taulerActivity.onSignInFailed();
			return false;
		}
		return true;
	}
	
	public boolean isPartidaNova(){
		return idRestaurarOnline == null;
	}

	
	/**
	 * Crash guard example: loading match "A" with the marker empty stores "A" and replays fully;
	 * if the app dies before onPause clears it, the next load of "A" finds it equal and sets
	 * goDirectlyToLastState.
	 */
	public PartidaInfoBdd getPartidaInfo(TaulerDataHelper taulerDH) {
		
		if(idRestaurarOnline != null && idRestaurarOnline.equals(prefs.getString(PREFS_LAST_ONLINE_KO_ID, ""))){
			Crashlytics.log("Precindint de reproduïr torns passats per error de l'últimc cop");
			System.err.println("Precindint de reproduïr torns passats per error de l'últimc cop");
			goDirectlyToLastState = true;
		}else{
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString(PREFS_LAST_ONLINE_KO_ID, idRestaurarOnline);
			ed.commit();
		}

		PartidaInfoBdd info = taulerDH.inforPartidaWithIdGoogle(idRestaurarOnline);
		
		// A board id missing from the database is taken from the record's game definition; the
		// replay position read from the database is then copied into the record.
		if(info.idTauler == null && dades != null && dades.getGameDefinition()!=null)
			info.idTauler = dades.getGameDefinition().getBoardId();

		if(dades != null)
			dades.setReproducedUpToPlayerTurn(info.reproducedUpToPlayerTurn);
		
		missatgeBdd = taulerDH.getLastMissatge(info.idBdd);
		
		return info;
	}
	
	/**
	 * Returns -1 when there is no record.
	 */
	public int getReproducedUpToPlayerTurn(){	
		return dades == null ? -1 : dades.getReproducedUpToPlayerTurn();
	}
	
	/**
	 * Acts only on a restored or rematched record, because for a new game dades is still null
	 * here. It initializes the record with the board, then creates statistics and stores them
	 * under the board's database id.
	 */
	public void gameCreated(Tauler tauler){
		if(dades != null){
			this.tauler = tauler;
			dades.initialize(tauler);
			tauler.getControlador().crearEstadistiquesPartida();
			TaulerDataHelper
				.getInstance(taulerActivity)
				.updateEstadistiquesPartida(tauler.getIdBdd(), tauler.getControlador().getEstadistiquesPartida());
		}
	}

	private void showProgress() {
		if(pbWaiting != null)
			pbWaiting.setVisibility(View.VISIBLE);
	}

	private void hideProgress() {
		if(pbWaiting != null)
			pbWaiting.setVisibility(View.INVISIBLE);
	}


	/**
	 * Called by the record when a turn passes to an online player.
	 */
	@Override
	public void newOnlinePlayerTurn_SendToServer(GameDefinitionAndTurns dades, int nextPlayer) {
		takeTurn(nextPlayer);
	}
	
	/**
	 * If the record already holds a final state marked finished, the match is closed as a tie.
	 * Otherwise the serialized record is sent, naming the next player's participant id as the one
	 * to move. Both kinds of reply go to updateMatchResultCallback.
	 */
	private void takeTurn(int nextPlayer) {
		if(checkIsLogged()){
			showProgress();
			if(dades.getFinalState() != null && dades.getFinalState().getFase() == Fases.haAcabat)
				sendFinish(null, 0);
			else
				Games.TurnBasedMultiplayer.takeTurn(taulerActivity.getApiClient(), tauler.getIdGooglePlayGameServices(), JsonHelper.getBytes(dades), dades.getParticipantId(nextPlayer))
						.setResultCallback(updateMatchResultCallback);
		}
	}

	
	/**
	 * If the service already marks the match complete, finishMatch is sent without data. Otherwise
	 * the player change is recorded and a finished snapshot of the controller becomes the final
	 * state. The signed-in player is then reported as winner with position pos.
	 */
	public void partidaAcabada(int pos) {
		System.out.println("Un jugador ha acabat");
		if(checkIsLogged()){
			tauler.getControlador().setFaseActual(Fases.haAcabat);
			
			if(match.getStatus() == TurnBasedMatch.MATCH_STATUS_COMPLETE){
				Games.TurnBasedMultiplayer.finishMatch(taulerActivity.getApiClient(), match.getMatchId());
			}else{
				dades.onJugadorCanviat(tauler.getControlador(), null, tauler.getControlador().getJugadorActual());
				Dades finalState = tauler.getControlador().dades();
				finalState.setFase(Fases.haAcabat);
				dades.setFinalState(finalState);
				
				showProgress();
				sendFinish(match.getParticipantId(Games.Players.getCurrentPlayerId(taulerActivity.getApiClient())), pos);
			}
		}
		
	}

	/**
	 * Example with participants p1 and p2: winner p1 with posicio 1 gives p1 WIN and p2 LOSS,
	 * while a null winner or posicio 0 gives both TIE. No placing is set, and the record travels
	 * as the match data.
	 */
	private void sendFinish(String winingParticipantID, int posicio) {
		ArrayList<ParticipantResult>results = new ArrayList<ParticipantResult>();
		for(String id : match.getParticipantIds()){
			if(winingParticipantID == null || posicio == 0)
				results.add(new ParticipantResult(id, ParticipantResult.MATCH_RESULT_TIE, ParticipantResult.PLACING_UNINITIALIZED));
			else if(id.equals(winingParticipantID))
				results.add(new ParticipantResult(id, ParticipantResult.MATCH_RESULT_WIN, ParticipantResult.PLACING_UNINITIALIZED));
			else
				results.add(new ParticipantResult(id, ParticipantResult.MATCH_RESULT_LOSS, ParticipantResult.PLACING_UNINITIALIZED));
		}
			

		Games.TurnBasedMultiplayer.finishMatch(taulerActivity.getApiClient(), match.getMatchId(), JsonHelper.getBytes(dades), results)
			.setResultCallback(updateMatchResultCallback);
	}
	
	/**
	 * Registers for pushed match updates, then retries the start that setTauler may have deferred.
	 */
	public void onSignInSucceeded(){
		Games.TurnBasedMultiplayer.registerMatchUpdateListener(taulerActivity.getApiClient(), this);
		checkNeedStart();
	}
	
	/**
	 * Both setTauler and onSignInSucceeded call this, so whichever comes last, once signed in and
	 * with board and record present, performs the start.
	 */
	private void checkNeedStart(){
		if(taulerActivity.isSignedIn()){
			hideProgress();
			// With two remote seats, for example, the picker requires exactly two opponents,
			// because minimum and maximum are both the list size.
			if(waitingForGameCreation && isPartidaNova() && onlinePlayersTurns.size() > 0){ // El nombre de torns online indica que és una partida nova
				if(!taulerActivity.isGameCreated())
					taulerActivity.gameCreated();
				Intent intent = Games.TurnBasedMultiplayer.getSelectOpponentsIntent(taulerActivity.getApiClient(), onlinePlayersTurns.size(), onlinePlayersTurns.size(), false);
				taulerActivity.startActivityForResult(intent, TaulerActivity.RC_SELECT_PLAYERS);
			}else if (!isPartidaNova() && dades != null && tauler != null){
				dades.getGameDefinition().setOwnGoogleId(saveMatchAndGetCurrentPlayerParticipantId(match));
				if(!taulerActivity.isGameCreated())
					taulerActivity.gameCreated();
				waitingForGameCreation = false;
				dades.playMode(goDirectlyToLastState);
				taulerActivity.startPlayingGame();
				tauler.getControlador().setMissatge(missatgeBdd);
				taulerActivity.missatgesView.MissatgeAfegit(missatgeBdd);
			}
		}
	}


	/**
	 * Result of the opponent picker; the invited ids create the match, and the rest happens in
	 * initiateMatchResultCallback.
	 */
	public void playersSelectedResult(Intent data) {
		
		showProgress();
		final ArrayList<String> invitees = data.getStringArrayListExtra(Games.EXTRA_PLAYER_IDS);
		            
		
		TurnBasedMatchConfig tbmc = TurnBasedMatchConfig.builder().addInvitedPlayers(invitees).build();
		            
        // 1. Create a match
        Games.TurnBasedMultiplayer.createMatch(taulerActivity.getApiClient(), tbmc).setResultCallback(initiateMatchResultCallback);
        
	}
	
	/**
	 * Puts the match id on the board, where takeTurn and onTurnBasedMatchReceived read it, and
	 * maps the signed-in player to this match's participant id.
	 */
	private String saveMatchAndGetCurrentPlayerParticipantId(TurnBasedMatch match) {
		tauler.setIdGooglePlayGameServices(match.getMatchId());
		String playerId = Games.Players.getCurrentPlayerId(taulerActivity.getApiClient());
		return match.getParticipantId(playerId);
	}
	


	/**
	 * Updates for other matches only show a toast. For this match, a "turn received" message
	 * appears only if applying the update moved the round counter forward.
	 */
	@Override
	public void onTurnBasedMatchReceived(TurnBasedMatch tbm) {
		if(tbm.getMatchId().equals(tauler.getIdGooglePlayGameServices())){
			int roundBeforeDataReceived = dades.getCurrentRound(); 
			updateMatch(tbm);
			if(dades.getCurrentRound() > roundBeforeDataReceived && taulerActivity.missatgesView != null){
				Missatge miss = new Missatge(tauler.getControlador().getJugadorActual().getTorn(), taulerActivity.getResources().getString(R.string.msg_turn_received));
				taulerActivity.missatgesView.MissatgeAfegit(miss);
			}
		}else Toast.makeText(taulerActivity, R.string.msg_turn_received_other_match, Toast.LENGTH_SHORT).show();

	}

	/**
	 * The overall match status is checked before the turn status. Canceled, expired and
	 * auto-matching states end in a dialog whose confirmation closes the activity.
	 */
	public void updateMatch(TurnBasedMatch pMatch) {
		match = pMatch;

        int status = match.getStatus();
        int turnStatus = match.getTurnStatus();
        
        GameDefinitionAndTurns dadesNoves = JsonHelper.getDades(match.getData(), taulerActivity);

        switch (status) {
            case TurnBasedMatch.MATCH_STATUS_CANCELED:
    			EasyTracker.getTracker().sendEvent("error_online", "finish", "matchCanceled", 0L);
                showWarning(R.string.match_canceled_title,
                        R.string.match_canceled_msg);
                return;
            case TurnBasedMatch.MATCH_STATUS_EXPIRED:
                showWarning(R.string.match_expired_title,
                        R.string.match_error_inactive_match);
    			EasyTracker.getTracker().sendEvent("error_online", "finish", "matchExpired", 0L);
                return;
            case TurnBasedMatch.MATCH_STATUS_AUTO_MATCHING:
                showWarning(R.string.match_waiting_auto_match_title,
                        R.string.match_waiting_auto_match_msg);
    			EasyTracker.getTracker().sendEvent("error_online", "finish", "autoMatching", 0L);
                return;
            // On completion the final data is applied only if this device has not already reached
            // the finished phase, so a locally finished game is not overwritten.
            case TurnBasedMatch.MATCH_STATUS_COMPLETE:
            	if(tauler.getControlador().getFaseActual() != Fases.haAcabat)
            		dades.putNewData(dadesNoves);
            	return;
        }

        // Both turn states apply the new data; any turn status not listed leaves the record
        // unchanged.
        switch (turnStatus) {
            case TurnBasedMatch.MATCH_TURN_STATUS_MY_TURN:
            	dades.putNewData(dadesNoves);
                return;
            case TurnBasedMatch.MATCH_TURN_STATUS_THEIR_TURN:
            	dades.putNewData(dadesNoves);
                return;
            case TurnBasedMatch.MATCH_TURN_STATUS_INVITED:
    			EasyTracker.getTracker().sendEvent("error_online", "finish", "waitingInvitation", 0L);
                showWarning(R.string.match_waiting_title,
                        R.string.match_waiting_msg);
                return;
        }
	}
	
	
    /**
     * Closes the activity when any match is removed, without checking which match it was.
     */
    @Override
    public void onTurnBasedMatchRemoved(String s) {
        Toast.makeText(taulerActivity, R.string.gamehelper_match_removed, Toast.LENGTH_SHORT).show();
        EasyTracker.getTracker().sendEvent("error_online", "finish", "matchRemoved", 0L);
        taulerActivity.finish();
    }

    private boolean hasCurrentTurnData() {
        return dades != null && dades.getCurrentTurn() != null;
    }

	/**
	 * On a clean pause the failure marker is cleared. If play has left the initial phase and a
	 * turn is being recorded, that partial turn is sent with the current player as next
	 * participant. The record and match are then put in the intent for the constructor.
	 */
	public void onPause() {	
		if(totBe){
			SharedPreferences.Editor ed = prefs.edit();
			ed.putString(PREFS_LAST_ONLINE_KO_ID, "");
			ed.commit();
			if(tauler.getControlador().getFaseActual() != Controlador.Fases.inici){
				if(dades.isRecording() && hasCurrentTurnData() && tauler.getControlador().getFaseActual() != Fases.haAcabat){
				    dades.setCurrentTurnTempStatus(tauler.getControlador().dades());
				    takeTurn(tauler.getControlador().getJugadorActual().getTorn());
				}
				taulerActivity.getIntent().putExtra(EXTRA_DADES_PARTIDA_NOVA, JsonHelper.getBytes(dades));
				taulerActivity.getIntent().putExtra(Multiplayer.EXTRA_TURN_BASED_MATCH, match);
			}
		}
	}

	/**
	 * On a successful rematch, the new match is passed to AndroidUtil.invalidateActivity under the
	 * turn-based match extra.
	 */
	public void askForRematch() {
		showProgress();
		Games.TurnBasedMultiplayer.rematch(taulerActivity.getApiClient(), match.getMatchId()).setResultCallback(
	            new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
	                @Override
	                public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
	        			hideProgress();
	                    if (checkStatusCode(result.getStatus().getStatusCode()))
	                    	AndroidUtil.invalidateActivity(taulerActivity, false, Multiplayer.EXTRA_TURN_BASED_MATCH, result.getMatch());
	                }
	            });
	}
	
	/**
	 * Answers for the last match received or stored.
	 */
	public boolean canRematch(){
		return match.canRematch();
	}
	


    /**
     * A deferred network operation counts as success, just like OK. Every other code logs an
     * analytics event, shows a warning that closes the activity, and returns false.
     */
    private boolean checkStatusCode(int statusCode) {
        switch (statusCode) {
            case GamesStatusCodes.STATUS_OK:
            case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_DEFERRED:
                return true;
            case GamesStatusCodes.STATUS_CLIENT_RECONNECT_REQUIRED:
    			EasyTracker.getTracker().sendEvent("error_online", "finish", "reconnectRequired", 0L);
                showWarning(R.string.online_error_title,
                		R.string.client_reconnect_required);
                break;
            case GamesStatusCodes.STATUS_INTERNAL_ERROR:
    			EasyTracker.getTracker().sendEvent("error_online", "finish", "internalError", 0L);
                showWarning(R.string.online_error_title,
                		R.string.internal_error);
                break;
            case GamesStatusCodes.STATUS_MATCH_ERROR_INACTIVE_MATCH:
                EasyTracker.getTracker().sendEvent("error_online", "finish", "inactiveMatch", 0L);
            	showWarning(R.string.online_error_title,
                        R.string.match_error_inactive_match);
                break;
            case GamesStatusCodes.STATUS_MATCH_ERROR_LOCALLY_MODIFIED:
    			EasyTracker.getTracker().sendEvent("error_online", "finish", "locallyModified", 0L);
                showWarning(R.string.online_error_title,
                		R.string.match_error_locally_modified);
                break;
            case GamesStatusCodes.STATUS_NETWORK_ERROR_OPERATION_FAILED:
    			EasyTracker.getTracker().sendEvent("error_online", "finish", "networkError", 0L);
                showWarning(R.string.online_error_title, R.string.network_error_operation_failed);
                break;
            case GamesStatusCodes.STATUS_MATCH_ERROR_ALREADY_REMATCHED:
    			EasyTracker.getTracker().sendEvent("error_online", "finish", "alredyRematched", 0L);
            	// match was already rematched 
                showWarning(R.string.match_error_already_rematched_title, R.string.match_error_already_rematched);
                break;
            case GamesStatusCodes.STATUS_MULTIPLAYER_ERROR_NOT_TRUSTED_TESTER:
    			EasyTracker.getTracker().sendEvent("error_online", "finish", "notTrustedTester", 0L);
                // not trusted tester
                showWarning(R.string.online_error_title, R.string.status_multiplayer_error_not_trusted_tester);
                break;
            default:
    			EasyTracker.getTracker().sendEvent("error_online", "finish", "unexpectedStatus", 0L);
                showWarning(R.string.online_error_title, R.string.unexpected_status);
                break;
        }
        return false;
    }


    /**
     * The dialog cannot be cancelled; its OK button clears totBe and finishes the activity.
     */
    public void showWarning(int title, int message) {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(taulerActivity);
        alertDialogBuilder.setTitle(title).setMessage(message);
        alertDialogBuilder
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                            	totBe = false;
                            	taulerActivity.finish();
                            }
                        }
                );

        AlertDialog mAlertDialog = alertDialogBuilder.create();
        mAlertDialog.show();
    }


	/**
	 * Shared reply handler for takeTurn and sendFinish. On success it posts a "turn sent" message
	 * for the current player, then a "waiting" message 700 ms later, and applies the returned
	 * match through updateMatch.
	 */
	private ResultCallback<TurnBasedMultiplayer.UpdateMatchResult> updateMatchResultCallback = new ResultCallback<TurnBasedMultiplayer.UpdateMatchResult>() {
        @Override
        public void onResult(TurnBasedMultiplayer.UpdateMatchResult result) {
			hideProgress();
            if (checkStatusCode(result.getStatus().getStatusCode())) {
                if(taulerActivity.missatgesView != null){
    				Missatge miss = new Missatge(tauler.getControlador().getJugadorActual().getTorn(), 
    						taulerActivity.getResources().getString(R.string.msg_turn_sended, tauler.getControlador().getJugadorActual().getNom()));
    				taulerActivity.missatgesView.MissatgeAfegit(miss);
    				taulerActivity.missatgesView.postDelayed(new Runnable() {
						
						@Override
						public void run() {
			                Missatge miss = new Missatge(tauler.getControlador().getJugadorActual().getTorn(), 
			                		taulerActivity.getResources().getString(R.string.msg_waiting_online_take_turn, tauler.getControlador().getJugadorActual().getNom()));
							taulerActivity.missatgesView.MissatgeAfegit(miss);
						}
					}, 700);
                }
                updateMatch(result.getMatch());
            }
        }
    };

	/**
	 * Finishes creating a new match; a freshly created match that already carries data is treated
	 * as an unexpected status.
	 */
	private ResultCallback<TurnBasedMultiplayer.InitiateMatchResult> initiateMatchResultCallback = new ResultCallback<TurnBasedMultiplayer.InitiateMatchResult>() {
        @Override
        public void onResult(TurnBasedMultiplayer.InitiateMatchResult result) {
        	
			hideProgress();
		    // Check if the status code is not success.
		    Status status = result.getStatus();
		    if (!checkStatusCode(status.getStatusCode())) {
		        return;
		    }

		    match = result.getMatch();
		    if (match.getData() != null) {
    			EasyTracker.getTracker().sendEvent("error_online", "finish", "initiateWithData", 0L);
		        showWarning(R.string.online_error_title,
		        		R.string.unexpected_status);
		        return;
		    }
		    
		    // Each local human seat maps to this device's participant id. Remote seat i maps to
		    // participant id i+1, so seats [2, 3] with participants [a, b, c] give 2→b and 3→c.
		    String id = saveMatchAndGetCurrentPlayerParticipantId(match);
            HashMap<Integer, String> turnsOnline = new HashMap<Integer, String>();
            
        	for (Jugador jug : tauler.getJugadors().values())
				if(!(jug instanceof JugadorAutomatic))
		        	turnsOnline.put(jug.getTorn(), id);

            
            for (int i = 0; i < onlinePlayersTurns.size(); i++) {
            	turnsOnline.put(onlinePlayersTurns.get(i), match.getParticipantIds().get(i+1));
			}
            
			// Each mapped seat takes the display name of its participant.
			for (Integer onlineTurn : turnsOnline.keySet()) {
				String onlineId = turnsOnline.get(onlineTurn);				
				Participant participant = match.getParticipant(onlineId);				
				tauler.getJugador(onlineTurn).setNom(participant.getDisplayName());
			}
            
			// Pieces are placed before the record is built from the controller; the record then
			// starts in record mode and play begins.
			tauler.getControlador().colocaFitxesInici();
		    dades = new GameDefinitionAndTurns(tauler.getControlador(), TaulerActivityOnlineWrapper.this, turnsOnline);
		    dades.getGameDefinition().setOwnGoogleId(id);
		    dades.recordMode();
		    System.out.println("init game");
		    waitingForGameCreation = false;
		    taulerActivity.startPlayingGame();
        }
    };

	
}
