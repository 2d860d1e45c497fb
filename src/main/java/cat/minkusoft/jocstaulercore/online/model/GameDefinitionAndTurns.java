/*
 * Serializable record of an online turn-based game: its GameDefinition, a deque of finished
 * PlayerTurns, the turn being recorded, and the last board state sent. In play mode it replays
 * received turns on the UI controller through RepeateMovementDelegate. In record mode it uses the
 * controller listener callbacks to collect dice rolls and moves into currentTurn. When the local
 * player's turn ends, evolveAndSend runs a background clone of the board with immediate automatic
 * players and sends its final state through SendToServerListener. Controllers, listener, mode and
 * waiting data are transient, so after deserialization initialize and setListener must be called.
 */
package cat.minkusoft.jocstaulercore.online.model;

import cat.minkusoft.jocstaulercore.ai.AbstractComputeMovementDelegate;
import cat.minkusoft.jocstaulercore.ai.JugadorAutomatic;
import cat.minkusoft.jocstaulercore.model.FitxaNeutra;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.Tauler;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.Dades;
import cat.minkusoft.jocstaulercore.model.controlador.IDausTiratsListener;
import cat.minkusoft.jocstaulercore.model.controlador.IfitxaMogudaListener;
import cat.minkusoft.jocstaulercore.model.controlador.IjugadorAcabatListener;
import cat.minkusoft.jocstaulercore.model.controlador.IjugadorActualCanviatListener;
import cat.minkusoft.jocstaulercore.model.controlador.ImissatgeListener;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.model.missatges.Missatge;

import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class GameDefinitionAndTurns implements Serializable, IjugadorActualCanviatListener, IfitxaMogudaListener, IDausTiratsListener {

	public static final transient int ONLINE_DATA_JSON_VERSION = 1;
	private int jsonVersion = ONLINE_DATA_JSON_VERSION;
	private GameDefinition gameDefinition;
	private int currentRound;
	/**
	 * push adds at the head, so peekFirst is the newest turn and peekLast the oldest.
	 */
	private ArrayDeque<PlayerTurn> turns = new ArrayDeque<PlayerTurn>();
	private PlayerTurn currentTurn;
	private Dades finalState;

	private transient boolean recording = false;
	
	/**
	 * Turn number of the last player whose turn finished on the UI board; -1 means none yet.
	 */
	private transient int reproducedUpToPlayerTurn = -1;
	private Dades currentTurnTempStatus; //estat per restablir el tauler en tornar a mode gravació
	/**
	 * Received data held back while a replay is still running, until
	 * continueWithWaitingDataIfExists applies it.
	 */
	private transient GameDefinitionAndTurns waitingData;
	
	private transient Controlador controladorUI;
	private transient Controlador controladorBackground; //aquest serveix per fer el background d'un moviment i s'enviarà el seu final state

	private transient SendToServerListener listener;

	/**
	 * Set once old turns have first been trimmed; only after that is the deque expected to be
	 * complete.
	 */
	private transient boolean hemFetUnaVolta = false;
	

	protected GameDefinitionAndTurns () {
		jsonVersion = ONLINE_DATA_JSON_VERSION;
	};

	/**
	 * Registers itself on the given controller, so its moves and rolls reach this object from the
	 * start.
	 */
	public GameDefinitionAndTurns (Controlador controlador, SendToServerListener listener, HashMap<Integer,String> participantIdByTurn){
		this.controladorUI = controlador;
		this.listener = listener;
		this.gameDefinition = new GameDefinition(controlador, participantIdByTurn);
		setListeners(controlador);
		jsonVersion = ONLINE_DATA_JSON_VERSION;
	}

	/**
	 * Must run after ownGoogleId is set on the definition, since setUpBoard uses it to choose
	 * local and automatic players.
	 */
	public void initialize (Tauler tauler) {
		getGameDefinition().setUpBoard(tauler);
		this.controladorUI = tauler.getControlador();
		setListeners(controladorUI);
	}

	private void setListeners (Controlador controlador) {
		controlador.addJugadorActualCanviatListener(this);
		controlador.addFitxaMogudaListener(this);
		controlador.addDausTiratsListener(this);
	}

	public Dades getCurrentTurnTempStatus() {
		return currentTurnTempStatus;
	}
	public void setCurrentTurnTempStatus(Dades currentTurnTempStatus) {
		this.currentTurnTempStatus = currentTurnTempStatus;
	}
	public int getCurrentRound() {
		return currentRound;
	}
	public void setCurrentRound(int currentRound) {
		this.currentRound = currentRound;
	}
	public int getJsonVersion() {
		return jsonVersion;
	}
	public void setJsonVersion(int jsonVersion) {
		this.jsonVersion = jsonVersion;
	}

	public PlayerTurn getCurrentTurn() {
		return currentTurn;
	}
	public void setCurrentTurn(PlayerTurn currentTurn) {
		this.currentTurn = currentTurn;
	}

	public Dades getFinalState() {
		return finalState;
	}
	public void setFinalState(Dades finalState) {
		this.finalState = finalState;
	}
	public int getReproducedUpToPlayerTurn() {
		return reproducedUpToPlayerTurn;
	}
	public void setReproducedUpToPlayerTurn(int reproducedUpToPlayerTurn) {
		this.reproducedUpToPlayerTurn = reproducedUpToPlayerTurn;
	}

	public void setListener(SendToServerListener listener) {
		this.listener = listener;
	}


	public ArrayDeque<PlayerTurn> getTurns() {
		return turns;
	}


	public void setTurns(ArrayDeque<PlayerTurn> rolls) {
		this.turns = rolls;
	}


	public GameDefinition getGameDefinition() {
		return gameDefinition;
	}


	public void setGameDefinition(GameDefinition gameDefinition) {
		this.gameDefinition = gameDefinition;
	}


	public boolean isRecording() {
		return recording;
	}
	/**
	 * Clears the recorded data but keeps the game definition and the transient controllers.
	 */
	public void clearForReMatch () {
		finalState = null;
		currentTurn = null;
		currentTurnTempStatus  = null;
		turns.clear();
		currentRound = 0;
	}
	/**
	 * Restores the board from the pending temporary state, which is used once and cleared, or else
	 * from finalState. It then reapplies the current message and phase on the UI controller.
	 */
	public void recordMode () {
		System.out.println("record mode");
		this.recording = true;
		Dades statusToRestablish = null;
		if (currentTurnTempStatus!=null) {
			statusToRestablish = currentTurnTempStatus;
			currentTurnTempStatus = null;
		}
		else if (finalState != null)
				statusToRestablish = finalState;
		if (statusToRestablish != null) {
			statusToRestablish.restablirTauler(controladorUI);
			String missatge  = "";
			if (controladorUI.getMissatge() != null && controladorUI.getMissatge().getMissatge() != null)
				missatge = controladorUI.getMissatge().getMissatge();
			controladorUI.addMissatge(missatge, missatge);
			controladorUI.setFaseActual(controladorUI.getFaseActual());
		}
		// A half-recorded turn is dropped if it belongs to a different player than the one now
		// active.
		if (currentTurn != null && currentTurn.getPlayerTurn() != controladorUI.getJugadorActual().getTorn())
			currentTurn = null;
		
		setPlayersForRecording(controladorUI);
	}
	/**
	 * Picks the state to restore. With goDirectlyToLastState it takes finalState, or else the
	 * newest turn's start. With no turns it takes finalState. Otherwise it takes the oldest turn's
	 * start, skipping turns already replayed.
	 */
	public void playMode (boolean goDirectlyToLastState) {
		System.out.println("play mode");
		this.recording = false;
		setPlayersForPlaying(controladorUI);
		Dades turnToReproduce = null;
		if(goDirectlyToLastState) {
			if (finalState != null)
				turnToReproduce = finalState;
			else if (!turns.isEmpty())
				turnToReproduce = turns.peekFirst().getInitialState();
		}
		
		if (turns.isEmpty()) {
			turnToReproduce = finalState;
		}

		if (turnToReproduce==null) {
			// With nothing received and no temporary state, the game starts from the initial piece
			// layout.
			if (turns.isEmpty()) {
				if (currentTurnTempStatus == null) {
						controladorUI.colocaFitxesInici();
					}
				else
					turnToReproduce = currentTurnTempStatus;
			} else {
				turnToReproduce = turns.peekLast().getInitialState();
				//si ja s'ha reproduït fins a un torn, es continua des del torn següent
				if (reproducedUpToPlayerTurn >= 0) {
					System.out.println("comprobar si trec torns " + reproducedUpToPlayerTurn);
					// The descending iterator goes from oldest to newest. With turns 1,2,3 (oldest
					// first) and reproducedUpToPlayerTurn 2, it matches 2 and resumes from turn
					// 3's initial state.
					Iterator<PlayerTurn> desIterator = turns.descendingIterator();
					while (desIterator.hasNext()) {
						PlayerTurn t = desIterator.next();
						if (t.getPlayerTurn() == reproducedUpToPlayerTurn) {
							if (desIterator.hasNext()){
								turnToReproduce = desIterator.next().getInitialState();
								System.out.println("torns saltats");
							} else {
								System.out.println("no cal reproduïr res");
								turnToReproduce = finalState;
							}
							break;
						}
					}
				}
			}
		} 
		if (turnToReproduce!=null)
			turnToReproduce.restablirTauler(controladorUI);

		checkIfNeedStartRecording();
		
	}



	/**
	 * Every automatic player replays the moves recorded for its turn, using the player type from
	 * the definition.
	 */
	private void setPlayersForPlaying(Controlador controlador) {
		JugadorAutomatic auto;
		for (Jugador jug : controlador.getTauler().getJugadors().values()) {
			if (jug instanceof JugadorAutomatic) {
				auto = (JugadorAutomatic)jug;
				PlayerDefinition pDef = gameDefinition.getPlayers().get(jug.getTorn());
				auto.setComputeMovementDelegate(new RepeateMovementDelegate(this, pDef.getTipus()));
			}
		}
	}

	private void setPlayersForWaiting(Controlador controlador, Runnable toDoWhenWaiting) {
		JugadorAutomatic auto;
		for (Jugador jug : controlador.getTauler().getJugadors().values()) {
			if (jug instanceof JugadorAutomatic) {
				auto = (JugadorAutomatic)jug;
				auto.setComputeMovementDelegate(new WaitMovementDelegate(toDoWhenWaiting));
			}
		}
	}
	/**
	 * The local participant waits. Remote online or human players send to the server. AI players
	 * get a normal computing delegate for their type.
	 */
	private void setPlayersForRecording(Controlador controlador) {
		JugadorAutomatic auto;
		for (Jugador jug : controlador.getTauler().getJugadors().values()) {
			if (jug instanceof JugadorAutomatic) {
				auto = (JugadorAutomatic)jug;
				PlayerDefinition pDef = gameDefinition.getPlayers().get(jug.getTorn());
				if (itsMe(jug)) {
					auto.setComputeMovementDelegate(new WaitMovementDelegate(null));
				} else if (pDef.getTipus() == PlayerType.TYPE_ONLINE
						|| pDef.getTipus() == PlayerType.TYPE_HUMAN) {
					auto.setComputeMovementDelegate(new SendToServerMovementDelegate(this));
				} else {
					auto.setComputeMovementDelegate(controlador.nouComputeMovementDelegate(pDef.getTipus(),true));
				}
			}
		}
	}

	/**
	 * Archives the current turn, takes finalState from the background board when it exists (else
	 * from the UI board), and passes it on with the next player to move.
	 */
	public void newOnlinePlayerTurn_SendToServer(int nextPlayer) {
		if (currentTurn != null){
			turns.push(currentTurn);
			currentTurn = null;
		}
		
		if (controladorBackground!= null)
			finalState = controladorBackground.dades();
		else {
			if (!getTurns().isEmpty())
				Crashlytics.log("Error: controladorClon no pot ser null un cop començada la partida");
			finalState = controladorUI.dades();
		}
		listener.newOnlinePlayerTurn_SendToServer(this, nextPlayer);
	}

	/**
	 * Play mode: resets the replay delegate of the new player and checks whether recording should
	 * start. Record mode: archives the finished turn, trims old turns, and sends when the local
	 * player has just finished.
	 */
	@Override
	public void onJugadorCanviat(Controlador controlador, Jugador jugadorActual, Jugador jugadorAnterior) {
		if (controlador == controladorUI && jugadorAnterior != null)
			reproducedUpToPlayerTurn = jugadorAnterior.getTorn();
		if (!recording) {
			if (jugadorActual instanceof JugadorAutomatic) {
				AbstractComputeMovementDelegate del = ((JugadorAutomatic)jugadorActual).getComputeMovementDelegate();
				if (del instanceof RepeateMovementDelegate)
					 ((RepeateMovementDelegate)del).resetTurn();
			}
			
			checkIfNeedStartRecording();
		} else {
			currentRound++;
			if (currentTurn != null){
				turns.push(currentTurn);
				currentTurn = null;
			} else if (jugadorAnterior != null) {
				System.out.println("TORN no rebut*****");
				Crashlytics.log("Torn no rebut");
				Dades dades = jugadorAnterior.getTauler().getControlador().dades();
				dades.setTornJugadorActual(jugadorAnterior.getTorn());
				createNewCurrentTurn(jugadorAnterior.getTorn(), dades);
				currentTurn.getMovements().add(null);
				turns.push(currentTurn);
				currentTurn = null;
			}
			// Keeps at most one fewer turns than active players, but never fewer than one. With 3
			// active players and 3 turns, the oldest is removed, leaving 2.
			while (turns.size() > 1 && turns.size() >=controlador.getTauler().getJugadorsNoHaAcabat().size()) { //mai es treu el darrer torn afegit
				hemFetUnaVolta = true;
				PlayerTurn turn = turns.pollLast();
				if (jugadorActual!= null && turn.getPlayerTurn() != jugadorActual.getTorn() && !controlador.haAcabat(controlador.getTauler().getJugador(turn.getPlayerTurn())))
					Crashlytics.log("Error: No hem tret el que tocava: " + turn.getPlayerTurn() + "/" + jugadorActual.getTorn());
			}
			// The local player just finished, so the background board takes over to advance the
			// other players.
			if (itsMe(jugadorAnterior)) {
				reproducedUpToPlayerTurn = jugadorAnterior.getTorn();
				evolveAndSend();
			}
			// Duplicate turns and missing turns are only logged.
			ArrayList<Integer> torns = new ArrayList<Integer>();
			for (PlayerTurn t : turns) {
				if (torns.contains(t.getPlayerTurn()))
					Crashlytics.log("ERROR: Torn repetit " + t.getPlayerTurn()); 
				torns.add(t.getPlayerTurn());
			}
			if (hemFetUnaVolta && torns.size() != controlador.getTauler().getJugadorsNoHaAcabat().size() - 1) {
				Crashlytics.log("ERROR: No conte tots els torns");
			}
				
		}
	}

	private void checkIfNeedStartRecording() {
		if (itsMe(controladorUI.getJugadorActual())) {
			recordMode();
		} else if (controladorUI.getJugadorActual()==null) { //Si acaba el joc mentre estic mirant la última repetició directe a fer un ReMatch.
			recordMode();
		}
	}

	/**
	 * True only when the player's turn has a participant id equal to ownGoogleId; false for a null
	 * player.
	 */
	private boolean itsMe(Jugador jugador) {
		boolean result = false;
		if (jugador != null) {
			String id = getParticipantId(jugador.getTorn());
			if (id!= null && id.equals(gameDefinition.getOwnGoogleId()))
				result = true;
		}
		return result;
	}

	/**
	 * Follows the chain of automatic players from the current one until it finds one that sends to
	 * the server; returns null if none is found.
	 */
	private Jugador nextSendToServerPlayer(Controlador controlador) {
		JugadorAutomatic jug = controlador.getSeguentAutomatic();
		while (jug!= null && !(jug.getComputeMovementDelegate() instanceof SendToServerMovementDelegate))
			jug = controlador.getSeguentAutomatic(jug);
		return jug;
	}

	/**
	 * Creates the background clone once and reuses it later. On it, finished players are skipped,
	 * game end triggers the send, automatic players act at once, and its messages are ignored. Its
	 * moves and rolls are recorded here through the same listeners.
	 */
	private void evolveAndSend() {
		if (controladorBackground == null) {
			controladorBackground = controladorUI.clonarPerOnline();
			controladorBackground.tag="controladorBackground";
			controladorBackground.setJugadorHaAcabatListener(new IjugadorAcabatListener() {
				
				@Override
				public void unJugadorHaAcabat(Jugador jug) {
					controladorBackground.seguentJugador();
					controladorBackground.comencar_continuar();
				}
				
				@Override
				public void partidaAcabada() {
					newOnlinePlayerTurn_SendToServer(nextSendToServerPlayer(controladorBackground).getTorn());
				}
			});
			setPlayersForRecording(controladorBackground);
			setListeners(controladorBackground);
			controladorBackground.setMissatgeListener(new ImissatgeListener() {				
				@Override
				public void MissatgeAfegit(Missatge misatge) {
				}
			});
			for (Jugador jug : controladorBackground.getTauler().getJugadors().values())
				if (jug instanceof JugadorAutomatic)
					((JugadorAutomatic)jug).setImmediat(true);
		}
		// The UI board waits. When that wait begins, the background board copies the UI state and
		// starts either waiting for dice or with the no-move handling.
		setPlayersForWaiting(controladorUI, new Runnable () {
				@Override
				public void run() { //inicialitzo l'altre tauler
					Dades dades = controladorUI.dades();
					dades.restablirTauler(controladorBackground);
					if (controladorBackground.getJugadorActual().comprovaPotMoureNoSabentDaus()) {
						controladorBackground.setFaseActual(Controlador.Fases.esperantDaus);
					} else {
						controladorBackground.noPotMoureCapAlIniciDelTorn();
					}
				}

			});
	}

	/**
	 * Data for another round, or null data, is deferred while a replay is unfinished. Otherwise
	 * the new turns and final state replace the current ones, replay resumes where it stopped, and
	 * the UI phase is set for the current player.
	 */
	public void putNewData (GameDefinitionAndTurns dadesNoves){
		if (!isAllDataReproduced() && (dadesNoves == null || dadesNoves.currentRound != currentRound))
			waitingData = dadesNoves;
		else {
			waitingData = null;
			if (dadesNoves != null) {
				currentRound = dadesNoves.currentRound;
				setTurns(dadesNoves.getTurns());
				finalState = dadesNoves.finalState;
			}
			playMode(false);
			if (controladorUI.getJugadorActual().comprovaPotMoureNoSabentDaus()) {
				controladorUI.setFaseActual(Controlador.Fases.esperantDaus);
			} else {
				controladorUI.noPotMoureCapAlIniciDelTorn();
			}
		}
	}

	/**
	 * True when there are no turns, or the last replayed turn is the newest received one.
	 */
	private boolean isAllDataReproduced() {
		return getTurns() == null || getTurns().isEmpty() || reproducedUpToPlayerTurn == getTurns().peekFirst().getPlayerTurn();
	}
	
	public void continueWithWaitingDataIfExists () {
		if (waitingData != null) {
			GameDefinitionAndTurns aux = waitingData;
			waitingData = null;
			putNewData (aux);
		}
	}

	/**
	 * True when the current player is remote online and none of the held turns belongs to them. It
	 * is false as soon as such a turn is found.
	 */
	public boolean isWaitingForOnlineToTakeTurn (boolean tryToContinueWithWaitingData) {
		boolean result = false;
		int tornActual = controladorUI.getJugadorActual().getTorn();
		PlayerDefinition pd = gameDefinition.getPlayers().get(tornActual);
		if (pd.isOnlinePlayer(gameDefinition.getOwnGoogleId())) {
			for (PlayerTurn turn : turns)
				if (turn.getPlayerTurn() == tornActual)
					return result;
			//el torn del jugador online encara no s'ha rebut
			if (tryToContinueWithWaitingData)
				continueWithWaitingDataIfExists();
			result = true;
		}
		return result;
	}
	
	@Override
	public void beforeFitxaMoguda(Controlador controlador, Moviment moviment, int torn) {
		// Opens a turn from the board state before the move. Without dice nothing else opens it
		// first.
		if (recording && currentTurn == null){
			if (controlador.jocAmbDaus() && moviment!=null)
				Crashlytics.log("ERROR: currentTurn == null. Només pot passar en jocs sense daus o en no moviments");
			createNewCurrentTurn(torn,controlador.dades());
		}
	}

	@Override
	public void fitxaMoguda(Controlador controlador, Moviment moviment) {
		if (!recording) return;
		// A null move is kept as a null entry, so replays see that the player did not move.
		if (moviment == null) {
			Crashlytics.log("moviment null rebut");
			System.out.println("Moviment null rebut");
			currentTurn.getMovements().add(null);
		} else {
			if (moviment.getFitxaAMoure() == null)
				throw new RuntimeException ("Moviment sense fitxa");

			// Neutral pieces are accepted from any turn. A piece owned by a player other than the
			// one recording is logged and not stored.
			if (!(moviment.getFitxaAMoure() instanceof FitxaNeutra) && moviment.getFitxaAMoure().getJugador().getTorn() != currentTurn.getPlayerTurn()){
				Crashlytics.log("Torn erroni en rebre moviment");
			}
			else
				currentTurn.getMovements().add(new PlayerMovement(controlador, moviment));

		}

	}

	@Override
	public void beforeDausTirats(Controlador controlador, int tornJugador) {
		if (!recording) return;
		// Opens the turn before the roll, so its initial state is taken before the dice change
		// anything.
		if (currentTurn == null)
			createNewCurrentTurn(tornJugador,controlador.dades());


	}
	@Override
	public void dausTirats(int tornJugador, int[] daus) {
		if (!recording) return;
		if (tornJugador != currentTurn.getPlayerTurn())
			throw new RuntimeException ("Torn erroni en rebre daus");
		// Null rolls are logged but still stored.
		if (daus == null)
			Crashlytics.log("Error: Daus null rebuts");
		currentTurn.getRolls().add(daus);
	}
	public String getParticipantId(int torn) {
		PlayerDefinition pd = getPlayerDefinition(torn);
		return (pd == null) ? null : pd.getGoogleParticipantId();
	}
	
	public PlayerDefinition getPlayerDefinition(int torn) {
		return gameDefinition.getPlayers().get(torn);
	}
	
	/**
	 * Replaces currentTurn without archiving it; callers push or discard the old one first.
	 */
	private void createNewCurrentTurn(int torn, Dades dades) {
		currentTurn = new PlayerTurn ();
		currentTurn.setInitialState(dades);
		currentTurn.setPlayerTurn(torn);
	}

	/**
	 * Receives the whole record and the turn of the next player whenever a turn is ready to send.
	 */
	public interface SendToServerListener {
		void newOnlinePlayerTurn_SendToServer(GameDefinitionAndTurns gameDefinitionAndTurns, int nextPlayer);
	}
	}
