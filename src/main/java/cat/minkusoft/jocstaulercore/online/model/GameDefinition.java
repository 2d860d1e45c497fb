/*
 * Serializable description of how an online game is set up: board id, first turn, the saved
 * preferences string, and one PlayerDefinition per turn. The constructor captures all of this from
 * a live Controlador and a map of participant ids by turn. setUpBoard later applies it to a
 * Tauler. ownGoogleId is transient, so after deserialization it must be set before setUpBoard,
 * because it decides which player is the local human.
 */
package cat.minkusoft.jocstaulercore.online.model;

import cat.minkusoft.jocstaulercore.ai.JugadorAutomatic;
import cat.minkusoft.jocstaulercore.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulercore.lectortauler.JocsFactory;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Tauler;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;

import com.crashlytics.android.Crashlytics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class GameDefinition implements Serializable{
	private String boardId;
	private int tornPrimer;
	private String preferences;
	/**
	 * Keyed by turn number and kept in the order players were added, which is the order setUpBoard
	 * rebuilds them in.
	 */
	private LinkedHashMap<Integer, PlayerDefinition> players;

	private transient String ownGoogleId;
	
	/**
	 * Builds an empty definition with null fields and turn zero, to be filled through the setters.
	 */
	protected GameDefinition () {};

	public GameDefinition(Controlador controlador, HashMap<Integer, String> participantIdByTurn) {
		this.boardId = controlador.getTauler().getId();
		this.tornPrimer = controlador.getTornPrimer();
		this.preferences = controlador.getPreferencesGuardables();
		this.players = new LinkedHashMap<Integer, PlayerDefinition>(controlador.getTauler().getJugadors().size());
		// A turn with no entry in participantIdByTurn gets a null participant id.
		for (Jugador jug : controlador.getTauler().getJugadors().values())
			players.put(jug.getTorn(), new PlayerDefinition(jug, controlador.getTipusJugador(jug), participantIdByTurn.get(jug.getTorn())));
	}
	
	public String getBoardId() {
		return boardId;
	}
	public void setBoardId(String boardId) {
		this.boardId = boardId;
	}
	public int getTornPrimer() {
		return tornPrimer;
	}
	public void setTornPrimer(int tornPrimer) {
		this.tornPrimer = tornPrimer;
	}
	public String getPreferences() {
		return preferences;
	}
	public void setPreferences(String preferences) {
		this.preferences = preferences;
	}
	public LinkedHashMap<Integer, PlayerDefinition> getPlayers() {
		return players;
	}
	public void setPlayers(LinkedHashMap<Integer, PlayerDefinition> users) {
		this.players = users;
	}
	public String getOwnGoogleId() {
		return ownGoogleId;
	}
	public void setOwnGoogleId(String myGoogleId) {
		this.ownGoogleId = myGoogleId;
	}

	public void setUpBoard(Tauler tauler) {
		// Preferences and the first turn are applied to the controller before the player set is
		// replaced.
		tauler.getControlador().addPreferencesGuardades(preferences);
		tauler.getControlador().setTornPrimer(tornPrimer);
		LinkedHashMap<Integer,Jugador> jugs = new LinkedHashMap<Integer,Jugador>();
		// Every player gets the dice count of the board type looked up by this board id.
		AbstractTauler joc = JocsFactory.getTauler(tauler.getId());
		int totalDaus = joc.getNumDaus();
		Jugador jug;
		for (PlayerDefinition pDef : players.values()) {
			// A player becomes a plain Jugador only when its definition matches ownGoogleId; every
			// other player, remote or AI, is driven as a JugadorAutomatic.
			if (pDef.isLocalHuman(ownGoogleId))
				jug = new Jugador(pDef.getTorn(), pDef.getNom(), totalDaus);
			else
				jug = new JugadorAutomatic(pDef.getTorn(), pDef.getNom(), totalDaus);
			jug.setColor(pDef.getColor());
			jugs.put(pDef.getTorn(), jug);
		}
		tauler.setJugadors(jugs);
		// Consistency check only: a repeated turn is logged and setup continues.
		ArrayList<Integer> torns = new ArrayList<Integer>();
		for (Jugador jug2 : jugs.values()) {
			if (torns.contains(jug2.getTorn()))
				Crashlytics.log("Error: torn repetit en setUpBoard");
			torns.add(jug2.getTorn());
		}
	}




}
