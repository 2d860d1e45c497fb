/*
 * Stores board games in a local SQLite database and reads them back, together with per-game and
 * global statistics. guardaTauler writes a game as one partides row plus its players, their pieces
 * and dice, its neutral pieces, one controller row and statistic rows, all tied together by row
 * ids. recuperaTauler and updateEstadistiquesPartida rebuild a Tauler from those rows, matching
 * rows to objects in the order guardaTauler wrote them. The helper is a process-wide singleton
 * whose database and compiled insert statements are shared by all its methods; every public method
 * that reads or writes first calls obrir, so it works again after close. The global statistic
 * methods keep running counters per board and per player type.
 */
package cat.minkusoft.jocstaulerlib.persistencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cat.minkusoft.jocstaulercore.estadistiques.EstadistiquesPartida;
import cat.minkusoft.jocstaulercore.estadistiques.LectorEstadistiquesGlobal;
import cat.minkusoft.jocstaulercore.estadistiques.LectorEstadistiquesTauler;
import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.FitxaNeutra;
import cat.minkusoft.jocstaulercore.model.IcasellaAmbDades;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Tauler;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.model.missatges.Missatge;
import cat.minkusoft.jocstaulercore.util.factories.LectorTaulerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Keeps the saved games (one offline game and the online ones, keyed by the Google match id), the
 * statistics of each game and the global statistics of every board.
 */
public class TaulerDataHelper {

	private static final String DATABASE_NAME = "jocstauler.db";
	/**
	 * Raising this number makes OpenHelper.onUpgrade drop and recreate every table, so all saved
	 * games and statistics are lost.
	 */
	private static final int DATABASE_VERSION = 3;
	private static TaulerDataHelper instance;
	private Context context;
	private SQLiteDatabase db;
	private OpenHelper openHelper;
	
	/**
	 * The ? placeholders are bound by 1-based position in guardaTauler, so the column order here
	 * fixes the bind indexes used there.
	 */
	private static final String INSERT_PARTIDA = 
			"insert into  partides (id, nom_tauler,acabada, online, id_google, reproduced_up_to, milisegons_joc) values (?,?,?,?,?,?,?)";
	private static final String INSERT_JUGADOR = 
			"insert into jugadors(id_partida , tipus, torn , nom , premiMoure , premiRepetir , sisos , ultima_moguda) values (?,?,?,?,?,?,?,?)";
	private static final String INSERT_FITXA = 
			"insert into fitxes(id_jugador, posicio, dadesCasella) values (?,?,?)";
	private static final String INSERT_CONTROLADOR = 
			"insert into controladors(id_partida , jug_actual , fase, missatge, dadesControlador, torn_primer ) values (?,?,?,?,?,?)";
	private static final String INSERT_DAU = 
			"insert into daus(id_jugador, num, utilitzat) values (?,?,?)";
	/**
	 * Tables whose rows belong to one game through the column id_partida.
	 */
	private static final String[] TAULES_PARTIDA = 
			{"jugadors", "controladors", "fitxes_neutres", "estadistiques_jugadors", "estadistiques_daus", "estadistiques_voltes"};

	/**
	 * Compiled in init against the open database and reused for every save; a statement keeps its
	 * bindings between executions, so guardaTauler rebinds every parameter each time.
	 */
	private SQLiteStatement insertPartida;
	private SQLiteStatement insertJug;
	private SQLiteStatement insertFitxa;
	private SQLiteStatement insertCont;
	private SQLiteStatement insertDau;

	/**
	 * Opens the database at once, so a failure to open surfaces in getInstance.
	 */
	private TaulerDataHelper(Context context) {
		this.context = context;
		init();
	}

	/**
	 * The single helper of the running app (a new app, as each test starts one, gets its own).
	 * After close() the next call reopens the database.
	 */
	public static synchronized TaulerDataHelper getInstance(Context context) {
		if(instance == null || instance.context != context.getApplicationContext())
			instance = new TaulerDataHelper(context.getApplicationContext());
		return instance;
	}

	/**
	 * Opens the writable database, which OpenHelper creates or upgrades, and compiles the insert
	 * statements against it; it has to run again after the database closes because the statements
	 * belong to the old connection.
	 */
	private void init() throws SQLException {
		openHelper = new OpenHelper(context);
		this.db = openHelper.getWritableDatabase();
		this.insertPartida = db.compileStatement(INSERT_PARTIDA);
		this.insertJug = db.compileStatement(INSERT_JUGADOR);
		this.insertFitxa = db.compileStatement(INSERT_FITXA);
		this.insertDau = db.compileStatement(INSERT_DAU);
		this.insertCont = db.compileStatement(INSERT_CONTROLADOR);
	}
	
	/**
	 * Only reopens when the database has been closed; otherwise the existing connection and
	 * statements are kept.
	 */
	private void obrir() {
		if(!db.isOpen())
			init();
	}

	/**
	 * Only the helper is closed; the fields keep their old objects until obrir finds the database
	 * closed and runs init again.
	 */
	public void close(){
		openHelper.close();
	}

	/**
	 * Replaces the whole saved game, all inside one transaction so a failure leaves the previous
	 * save intact. A game without idBdd gets a new one, written back into the board; a new offline
	 * game takes the place of the previous offline one.
	 */
	public void guardaTauler(Tauler tauler, boolean online, int reproducedUpToPlayerTurn) {
		obrir();
		db.beginTransaction();
		try{
			// Deleting the old rows first lets the insert below reuse the same id, so a resaved
			// game keeps its idBdd; with no id, an offline save first drops any earlier offline
			// game, while an online game with no id is simply added.
			if(tauler.getIdBdd() >= 0)
				esborraPartida(tauler.getIdBdd());
			else if(!online)
				esborraPartides("online = 0", null);
			Controlador cont = tauler.getControlador();
			EstadistiquesPartida estadistiques = cont.getEstadistiquesPartida();
			// Binding null to the AUTOINCREMENT key makes SQLite choose a new id.
			if(tauler.getIdBdd() >= 0)
				insertPartida.bindLong(1, tauler.getIdBdd());
			else
				insertPartida.bindNull(1);
			insertPartida.bindString(2, tauler.getId());
			// acabada is 1 only when the controller is in phase haAcabat.
			insertPartida.bindLong(3, tauler.getControlador().getFaseActual() == Controlador.Fases.haAcabat ? 1 : 0);
			insertPartida.bindLong(4, online ? 1 : 0);
			insertPartida.bindString(5, tauler.getIdGooglePlayGameServices());
			insertPartida.bindLong(6, reproducedUpToPlayerTurn);
			// A game without statistics stores 0 played milliseconds.
			insertPartida.bindLong(7, estadistiques != null ? estadistiques.getMilisegonsJocConfirmat() : 0);
			// executeInsert returns the row id, the given one or the new one, which becomes the
			// board's idBdd and links every other row written below.
			long idPartida = insertPartida.executeInsert();
			tauler.setIdBdd(idPartida);
			
			// Players are inserted in the map's iteration order, so their increasing row ids let
			// recuperaTauler, which orders by id, meet them in the same order; the same holds for
			// each player's pieces and dice.
			for (Jugador jug : tauler.getJugadors().values()) {
				insertJug.bindLong(1, idPartida);
				insertJug.bindLong(2, cont.getTipusJugador(jug).getId());
				insertJug.bindLong(3, jug.getTorn());
				insertJug.bindString(4, jug.getNom());
				insertJug.bindLong(5, jug.getPremiMoure());
				insertJug.bindLong(6, jug.isPremiRepetirTirada() ? 1 : 0);
				insertJug.bindLong(7, jug.getSisos());
				// Stores the last-moved piece as its list index, or -1 if it is not in the list,
				// which recuperaTauler turns back into null.
				insertJug.bindLong(8, jug.getFitxes().indexOf(jug.getUltimaFitxaMoguda()));
				// This player row id links the pieces and dice written next.
				long id = insertJug.executeInsert();
				
				
				for (Fitxa fit : jug.getFitxes()) {
					insertFitxa.bindLong(1, id);
					Casella cas = fit.getCasella();
					// posicio is the square's index in the board's list of squares, which
					// recuperaTauler uses to find the square again.
					insertFitxa.bindLong(2, tauler.getCaselles().indexOf(cas));
					if(cas instanceof IcasellaAmbDades){
						insertFitxa.bindString(3, ((IcasellaAmbDades)cas).getDadesGuardables(fit));
					} else {
						// The explicit null is needed because the reused statement would otherwise
						// keep the previous piece's square data.
						insertFitxa.bindNull(3);
					}
					insertFitxa.executeInsert();
				}
				
				for (Dau dau : jug.getDaus()) {
					insertDau.bindLong(1, id);
					insertDau.bindLong(2, dau.getNumeroTiratPerBD());
					insertDau.bindLong(3, dau.isUtilitzat()?1:0 );
					insertDau.executeInsert();
				}
			}
			
			// Neutral pieces are written with ContentValues instead of a compiled statement; when
			// the square holds no data the column is left out and stored as NULL.
			if(cont.getFitxesNeutres() != null){
				for (FitxaNeutra fit : cont.getFitxesNeutres()) {
					ContentValues valorsNeutra = new ContentValues();
					valorsNeutra.put("id_partida", idPartida);
					valorsNeutra.put("posicio", tauler.getCaselles().indexOf(fit.getCasella()));
					if(fit.getCasella() instanceof IcasellaAmbDades){
						valorsNeutra.put("dadesCasella", ((IcasellaAmbDades)fit.getCasella()).getDadesGuardables(fit));
					}
					db.insert("fitxes_neutres", null, valorsNeutra);
				}
			}
			
			insertCont.bindLong(1, idPartida);
			// With no current player turn 1 is stored, which recuperaTauler turns back into the
			// player with turn 1.
			insertCont.bindLong(2, cont.getJugadorActual() != null ? cont.getJugadorActual().getTorn() : 1);
			// The phase is stored by ordinal and read back through Fases.values(), so reordering
			// or inserting Fases constants changes the meaning of saved rows.
			insertCont.bindLong(3, cont.getFaseActual().ordinal());
			// A missing message is stored as an empty string, so a restored game gets a Missatge
			// with empty text instead of none.
			insertCont.bindString(4, cont.getMissatge() != null ? cont.getMissatge().getMissatge() : "");
			insertCont.bindString(5, cont.getPreferencesGuardables());
			insertCont.bindLong(6, cont.getTornPrimer());
			insertCont.executeInsert();
			
			// Statistics are written inside the same transaction, so they are replaced together
			// with the game.
			if(estadistiques != null)
				guardaEstadistiquesPartida(idPartida, estadistiques);
			// Without this call endTransaction rolls back, undoing the deletes above as well.
			db.setTransactionSuccessful();
		}
		finally{
			db.endTransaction();
		}
	}

	/**
	 * Writes one estadistiques_jugadors row per turn key, one estadistiques_daus row per counted
	 * die number and the round rows; it runs inside guardaTauler's transaction, where the game's
	 * old rows have already been deleted.
	 */
	private void guardaEstadistiquesPartida(long idPartida, EstadistiquesPartida estadistiques) {
		for (Map.Entry<Integer, EstadistiquesPartida.DadesJugador> dades : estadistiques.getDadesJugadors().entrySet()) {
			ContentValues valorsJug = new ContentValues();
			valorsJug.put("id_partida", idPartida);
			valorsJug.put("torn", dades.getKey());
			valorsJug.put("tirada_no_moguda", dades.getValue().getTiradaNoMoguda());
			valorsJug.put("fitxes_matades", dades.getValue().getFitxesMatades());
			valorsJug.put("fitxes_mortes", dades.getValue().getFitxesMortes());
			valorsJug.put("premis_repetir", dades.getValue().getPremisRepetir());
			db.insert("estadistiques_jugadors", null, valorsJug);
			// Each entry becomes a (num, total) row for this player's turn.
			for (Map.Entry<Integer, Integer> dau : dades.getValue().getDadesDau().getDiccionariDaus().entrySet()) {
				ContentValues valorsDau = new ContentValues();
				valorsDau.put("id_partida", idPartida);
				valorsDau.put("torn", dades.getKey());
				valorsDau.put("num", dau.getKey());
				valorsDau.put("total", dau.getValue());
				db.insert("estadistiques_daus", null, valorsDau);
			}
		}
		// One row per round and player, so a round with no counts yet still keeps its place.
		int volta = 0;
		// volta is the round's position in getVoltes(), starting at 0; for example 3 rounds and 2
		// players give 6 rows with volta 0, 0, 1, 1, 2, 2, each copying its round's hora.
		for (EstadistiquesPartida.DadesVolta dadesVolta : estadistiques.getVoltes()) {
			for (int torn : estadistiques.getTauler().getJugadors().keySet()) {
				ContentValues valorsVolta = new ContentValues();
				valorsVolta.put("id_partida", idPartida);
				valorsVolta.put("volta", volta);
				valorsVolta.put("hora", dadesVolta.getHora());
				valorsVolta.put("torn", torn);
				valorsVolta.put("falten", dadesVolta.quantesFalten(torn));
				db.insert("estadistiques_voltes", null, valorsVolta);
			}
			volta++;
		}
	}

	/**
	 * Rebuilds players, pieces, dice, neutral pieces, controller state and the game statistics
	 * from the stored game idBdd. Pieces and dice are matched to rows purely by order, so row order
	 * must follow the in-memory list order written by guardaTauler. Players are created as
	 * desOnline when online.
	 */
	public void recuperaTauler(Tauler tauler, long idBdd, boolean online){
		obrir();
		// The same one-element argument array serves every query keyed by the game id.
		String[] args = new String[]{String.valueOf(idBdd)};
		//obtenim totes les dades dels jugadors i els afegim a la llista de jugadors
		Cursor curJugadors = db.query("jugadors", 
				new String[] { "id", "tipus", "torn", "nom", "premiMoure", "premiRepetir", "sisos", "ultima_moguda" }, 
				"id_partida = ?", args, null, null, "id");
		Cursor curControlador = db.query("controladors", 
				new String[] { "jug_actual", "fase", "missatge", "dadesControlador", "torn_primer"}, 
				"id_partida = ?", args, null, null, null);
		// The saved options come first, as they decide the pieces that setJugadors creates.
		if(curControlador.moveToFirst())
			tauler.getControlador().addPreferencesGuardades(curControlador.getString(3));
		// The LinkedHashMap keeps players in row id order, keyed by their turn.
		LinkedHashMap<Integer, Jugador> jugs = new LinkedHashMap<Integer, Jugador>();
		// Without player rows nothing is added and setJugadors receives an empty map.
		if(curJugadors.moveToFirst()){
			do{
				Jugador jug = tauler.getControlador().nouJugador(PlayerType.getFromId(curJugadors.getInt(1)), curJugadors.getInt(2), curJugadors.getString(3), online);
				jugs.put(jug.getTorn(), jug);
				jug.setPremiMoure(curJugadors.getInt(4));
				jug.setPremiRepetirTirada(curJugadors.getInt(5) == 1);
				jug.setSisos(curJugadors.getInt(6));
			}while(curJugadors.moveToNext());
		}
		// The controller places the starting pieces, which are then moved to the saved squares.
		tauler.setJugadors(jugs);
		// Rewinding the same cursor walks the players a second time, now looking each one up on
		// the board by its turn.
		if(curJugadors.moveToFirst()){
			do{
				// Ordering by id replays guardaTauler's insertion order; the columns hold the
				// square index and the square data.
				Cursor curFitxes = db.query("fitxes", new String[]{"posicio", "dadesCasella"}, "id_jugador = ?", new String[]{String.valueOf(curJugadors.getInt(0))}, null, null, "id");
				Cursor curDaus = db.query("daus", new String[]{"num, utilitzat"}, "id_jugador = ?", new String[]{String.valueOf(curJugadors.getInt(0))}, null, null, "id");
				Jugador jug = tauler.getJugador(curJugadors.getInt(2));
				int fit = curJugadors.getInt(7);
				if(fit == -1)
					jug.setUltimaFitxaMoguda(null);
				else
					jug.setUltimaFitxaMoguda(jug.getFitxes().get(fit));
				
				if(curFitxes.moveToFirst()){
					// The n-th row goes to the n-th piece of the player's list, so the player
					// needs at least as many pieces as stored rows.
					int indexFitxa = 0;
					do{
						Casella cas = tauler.getCaselles().get(curFitxes.getInt(0));
						Fitxa fitxa = jug.getFitxes().get(indexFitxa);
						// The piece is added to its saved square before that square receives its
						// data for the piece.
						cas.addFitxa(fitxa);
						if(cas instanceof IcasellaAmbDades){
							((IcasellaAmbDades)cas).addDadesGuardades(fitxa, curFitxes.getString(1));
						}
						indexFitxa++;
					}while(curFitxes.moveToNext());
				}
				// Each player's cursors are closed before the next player's are opened.
				if(curFitxes != null && !curFitxes.isClosed())
					curFitxes.close();
				
				
				if(curDaus.moveToFirst()){
					int indexDau = 0;
					do{
						// Dice are matched by position too: the n-th stored row sets the number
						// and used flag of the n-th die.
						jug.getDaus().get(indexDau).setNumero(curDaus.getInt(0));
						jug.getDaus().get(indexDau).setUtilitzat(curDaus.getInt(1) == 1);
						indexDau++;
					}while(curDaus.moveToNext());
				}
				if(curDaus != null && !curDaus.isClosed())
					curDaus.close();
				
			}while(curJugadors.moveToNext());
		}
		if(curJugadors != null && !curJugadors.isClosed())
			curJugadors.close();
		
		// guardaTauler writes one controller row per game; if several were present the last one
		// read would win.
		if(curControlador.moveToFirst()){
			do{
				// jug_actual is a turn number, mapped back to the player through the board.
				int tornActual = curControlador.getInt(0);
				tauler.getControlador().setJugadorActual(tauler.getJugador(tornActual));
				// The message carries the current player's turn, the same pairing getLastMissatge
				// builds.
				Missatge mis = new Missatge(tornActual, curControlador.getString(2));
				tauler.getControlador().setMissatge(mis);
				tauler.getControlador().setTornPrimer(curControlador.getInt(4));
				// The stored ordinal indexes Fases.values(), so it has to be below the number of
				// constants.
				tauler.getControlador().setFaseActual(Controlador.Fases.values()[curControlador.getInt(1)]);
			}while(curControlador.moveToNext());
		}
		if(curControlador != null && !curControlador.isClosed())
			curControlador.close();
		
		// Placed after the current player is set, as the square data may hand a neutral piece to
		// a player.
		Cursor curNeutres = db.query("fitxes_neutres", new String[]{"posicio", "dadesCasella"}, "id_partida = ?", args, null, null, "id");
		if(curNeutres.moveToFirst()){
			int indexNeutra = 0;
			do{
				Casella cas = tauler.getCaselles().get(curNeutres.getInt(0));
				// Neutral pieces are matched by row order to the controller's list, which must
				// hold at least as many pieces as stored rows.
				FitxaNeutra fitxa = tauler.getControlador().getFitxesNeutres().get(indexNeutra);
				cas.addFitxa(fitxa);
				if(cas instanceof IcasellaAmbDades){
					((IcasellaAmbDades)cas).addDadesGuardades(fitxa, curNeutres.getString(1));
				}
				indexNeutra++;
			}while(curNeutres.moveToNext());
		}
		curNeutres.close();
		
		// Only the match id is read here; the board name and flags are read by the info methods.
		Cursor curPartida = db.query("partides", new String[]{"id_google"}, "id = ?", args, null, null, null);
		if(curPartida.moveToFirst()){
			tauler.setIdGooglePlayGameServices(curPartida.getString(0));
		}
		curPartida.close();
		// The board keeps the id it was read from, so a later guardaTauler replaces this stored
		// game instead of adding one.
		tauler.setIdBdd(idBdd);
		// Fresh statistics are created and then filled from the stored rows.
		tauler.getControlador().crearEstadistiquesPartida();
		updateEstadistiquesPartida(idBdd, tauler.getControlador().getEstadistiquesPartida());
	}

	/**
	 * Fills the statistics of a game with the ones stored for idBdd; nothing changes when none are
	 * stored.
	 */
	public void updateEstadistiquesPartida(long idBdd, EstadistiquesPartida estadistiques) {
		obrir();
		String[] args = new String[]{String.valueOf(idBdd)};
		// The confirmed playing time comes from the partides row, not from the statistic tables.
		Cursor cur = db.query("partides", new String[]{"milisegons_joc"}, "id = ?", args, null, null, null);
		if(cur.moveToFirst()){
			estadistiques.setMilisegonsJocConfirmat(cur.getLong(0));
		}
		cur.close();
		
		cur = db.query("estadistiques_jugadors", new String[]{"torn", "tirada_no_moguda", "fitxes_matades", "fitxes_mortes", "premis_repetir"}, "id_partida = ?", args, null, null, null);
		// moveToNext on a new cursor moves to the first row, so this loop visits every row, and
		// none when there are none.
		while(cur.moveToNext()){
			int torn = cur.getInt(0);
			// tirada_no_moguda, written from getTiradaNoMoguda, is read back through
			// setDausPassats.
			estadistiques.setDausPassats(torn, cur.getInt(1));
			estadistiques.setFitxesMatades(torn, cur.getInt(2));
			estadistiques.setFitxesMortes(torn, cur.getInt(3));
			estadistiques.setPremisRepetir(torn, cur.getInt(4));
		}
		cur.close();
		
		cur = db.query("estadistiques_daus", new String[]{"torn", "num", "total"}, "id_partida = ?", args, null, null, null);
		while(cur.moveToNext()){
			estadistiques.addValorDau(cur.getInt(0), cur.getInt(1), cur.getInt(2));
		}
		cur.close();
		
		// Ordering by volta, then torn, keeps each round's rows together.
		cur = db.query("estadistiques_voltes", new String[]{"volta", "hora", "torn", "falten"}, "id_partida = ?", args, null, null, "volta, torn");
		if(cur.moveToFirst()){
			// The in-memory rounds are cleared only when stored rows exist, so a game without
			// saved rounds keeps its current ones.
			estadistiques.getVoltes().clear();
			int volta = -1;
			HashMap<Integer, Integer> falten = null;
			do{
				// A change of volta starts a new round whose hora comes from its first row; rows
				// (0,h0,1,3), (0,h0,2,4), (1,h1,1,2) give two rounds, the first with falten {1=3,
				// 2=4} and the second with {1=2}.
				if(cur.getInt(0) != volta){
					volta = cur.getInt(0);
					falten = new HashMap<Integer, Integer>();
					estadistiques.getVoltes().add(estadistiques.new DadesVolta(cur.getLong(1), falten));
				}
				falten.put(cur.getInt(2), cur.getInt(3));
			}while(cur.moveToNext());
		}
		cur.close();
	}

	/**
	 * The statistics of the stored game idBdd, read on a board of its own, or null when no such
	 * game is stored.
	 */
	public EstadistiquesPartida recuperaEstadistiquesPartida(long idBdd) {
		obrir();
		// Reading the board name and online flag first lets the game be rebuilt without a board
		// from the caller.
		Cursor cur = db.query("partides", new String[]{"nom_tauler", "online"}, "id = ?", new String[]{String.valueOf(idBdd)}, null, null, null);
		String idTauler = null;
		boolean online = false;
		if(cur.moveToFirst()){
			idTauler = cur.getString(0);
			online = cur.getInt(1) == 1;
		}
		cur.close();
		if(idTauler == null)
			return null;
		// A new board built from the stored board id receives the game, so no board of the caller
		// is touched.
		Tauler tauler = new Tauler(LectorTaulerFactory.getSingleton().getLectorFromId(idTauler));
		recuperaTauler(tauler, idBdd, online);
		return tauler.getControlador().getEstadistiquesPartida();
	}

	/**
	 * The stored offline game, or one with idBdd -1 when there is none.
	 */
	public PartidaInfoBdd infoPartidaGuardadaNotOnline() {
		obrir();
		// The default has no board name, idBdd -1, reproduced turn -1 and is not finished.
		PartidaInfoBdd ret = new PartidaInfoBdd(null, -1, null, -1, false);
		// Ordering by id desc takes the most recently inserted offline game if more than one is
		// stored.
		Cursor curPartida = db.query("partides", new String[]{"nom_tauler", "id", "reproduced_up_to", "acabada"}, "online = 0", null, null, null, "id desc");
		if(curPartida.moveToFirst()){
			// acabada counts as finished only when it holds 1.
			ret = new PartidaInfoBdd(curPartida.getString(0), curPartida.getLong(1), null, curPartida.getInt(2), curPartida.getLong(3) == 1);
		}
		curPartida.close();
		return ret;
	}

	/**
	 * The stored online game of a Google match, or one with idBdd -1 and no board when there is
	 * none.
	 */
	public PartidaInfoBdd inforPartidaWithIdGoogle(String idGoogle) {
		obrir();
		PartidaInfoBdd ret = new PartidaInfoBdd(null, -1, null, -1, false, idGoogle);
		// A match is found only when its row was saved with online = 1.
		Cursor curPartida = db.query("partides", new String[]{"nom_tauler", "id", "reproduced_up_to", "acabada"}, "online = 1 and id_google = ?", new String[]{idGoogle}, null, null, "id desc");
		if(curPartida.moveToFirst()){
			ret = new PartidaInfoBdd(curPartida.getString(0), curPartida.getLong(1), null, curPartida.getInt(2), curPartida.getLong(3) == 1, idGoogle);
		}
		curPartida.close();
		return ret;
	}

	/**
	 * Deletes the stored online games whose match id is not in the list; null deletes them all.
	 */
	public void deletePartidesNotInWithIdsGoogle(ArrayList<String> idsGoogle) {
		obrir();
		String where = "online = 1";
		String[] args = null;
		// An empty list is treated like null and deletes every stored online game.
		if(idsGoogle != null && !idsGoogle.isEmpty()){
			StringBuilder params = new StringBuilder("?");
			// One placeholder per id: with three ids the clause becomes "online = 1 and id_google
			// not in (?,?,?)" and the three ids are bound as its arguments.
			for (int i = 1; i < idsGoogle.size(); i++) {
				params.append(",?");
			}
			where += " and id_google not in (" + params + ")";
			args = idsGoogle.toArray(new String[idsGoogle.size()]);
		}
		// The transaction makes the deletion of every matching game succeed or fail as a whole.
		db.beginTransaction();
		try{
			esborraPartides(where, args);
			db.setTransactionSuccessful();
		}
		finally{
			db.endTransaction();
		}
	}

	/**
	 * The message of the stored game idBdd, with the turn of the player to move, or null.
	 */
	public Missatge getLastMissatge(long idBdd) {
		obrir();
		Missatge ret = null;
		// jug_actual becomes the message's turn.
		Cursor cur = db.query("controladors", new String[]{"jug_actual", "missatge"}, "id_partida = ?", new String[]{String.valueOf(idBdd)}, null, null, null);
		if(cur.moveToFirst()){
			ret = new Missatge(cur.getInt(0), cur.getString(1));
		}
		cur.close();
		return ret;
	}

	/**
	 * Looks up the ids of the games matching the where clause and deletes each with all its rows;
	 * callers run it inside their own transaction.
	 */
	private void esborraPartides(String where, String[] args) {
		Cursor cur = db.query("partides", new String[]{"id"}, where, args, null, null, null);
		while(cur.moveToNext()){
			esborraPartida(cur.getLong(0));
		}
		cur.close();
	}

	/**
	 * Pieces and dice hang from players, not from the game, so they are deleted through a subquery
	 * on jugadors; this has to come before the loop empties jugadors, or the subquery would find
	 * no players.
	 */
	private void esborraPartida(long idPartida) {
		String[] args = new String[]{String.valueOf(idPartida)};
		db.delete("fitxes", "id_jugador in (select id from jugadors where id_partida = ?)", args);
		db.delete("daus", "id_jugador in (select id from jugadors where id_partida = ?)", args);
		for (String taula : TAULES_PARTIDA) {
			db.delete(taula, "id_partida = ?", args);
		}
		// The game row goes last, after every row that points to it.
		db.delete("partides", "id = ?", args);
	}

	/**
	 * A started game of the board; the first one also sets the time of the first game.
	 */
	public void guardarEstadistiquesGlobalsPartidaIniciada(String idTauler) {
		obrir();
		// Making sure the board's row exists gives the update below a row to increment.
		filaEstadistiquesTauler(idTauler);
		db.execSQL("update estadistiques_taulers set iniciades = iniciades + 1 where id_tauler = ?", new Object[]{idTauler});
	}

	/**
	 * A game with a first finished player: it counts as finished with its playing time, as played
	 * for the type of each player and as won for the type of the winner.
	 */
	public void guardarEstadistiquesGlobalsPartidaAcabada(Controlador controlador, Jugador guanyador) {
		obrir();
		String idTauler = controlador.getTauler().getId();
		// Playing time is added in whole seconds: 125900 ms becomes 125 s, as integer division
		// drops the rest; without statistics 0 is added.
		long segons = controlador.getEstadistiquesPartida() != null ? controlador.getEstadistiquesPartida().getMilisegonsJocConfirmat() / 1000 : 0;
		db.beginTransaction();
		try{
			filaEstadistiquesTauler(idTauler);
			db.execSQL("update estadistiques_taulers set minim_un_finalitzat = minim_un_finalitzat + 1, segons_totals = segons_totals + ? where id_tauler = ?", new Object[]{segons, idTauler});
			// Each player counts once for its type, so two players of one type add 2 to that
			// type's jugades.
			for (Jugador jug : controlador.getTauler().getJugadors().values()) {
				sumaTipusJugador(idTauler, controlador.getTipusJugador(jug), "jugades");
			}
			// The winner's type gets one win.
			sumaTipusJugador(idTauler, controlador.getTipusJugador(guanyador), "guanyades");
			db.setTransactionSuccessful();
		}
		finally{
			db.endTransaction();
		}
	}

	/**
	 * Creates the board's row with zeroed counters and the current time as hora_primera; when the
	 * row already exists the insert is ignored, so hora_primera stays the time of the first call.
	 */
	private void filaEstadistiquesTauler(String idTauler) {
		ContentValues valors = new ContentValues();
		valors.put("id_tauler", idTauler);
		valors.put("hora_primera", System.currentTimeMillis());
		db.insertWithOnConflict("estadistiques_taulers", null, valors, SQLiteDatabase.CONFLICT_IGNORE);
	}

	/**
	 * Same insert-or-ignore pattern keyed by board and player type; columna goes straight into the
	 * SQL text, and the callers here pass only "jugades" or "guanyades".
	 */
	private void sumaTipusJugador(String idTauler, PlayerType tipus, String columna) {
		ContentValues valors = new ContentValues();
		valors.put("id_tauler", idTauler);
		valors.put("tipus", tipus.getId());
		db.insertWithOnConflict("estadistiques_tipus_jugador", null, valors, SQLiteDatabase.CONFLICT_IGNORE);
		db.execSQL("update estadistiques_tipus_jugador set " + columna + " = " + columna + " + 1 where id_tauler = ? and tipus = ?", new Object[]{idTauler, tipus.getId()});
	}

	public LectorEstadistiquesGlobal recuperaEstadistiquesGlobals() {
		obrir();
		LectorEstadistiquesGlobal ret = new LectorEstadistiquesGlobal();
		HashMap<String, LectorEstadistiquesTauler> taulers = new HashMap<String, LectorEstadistiquesTauler>();
		Cursor cur = db.query("estadistiques_taulers", new String[]{"id_tauler", "iniciades", "minim_un_finalitzat", "segons_totals", "hora_primera"}, null, null, null, null, null);
		while(cur.moveToNext()){
			LectorEstadistiquesTauler est = new LectorEstadistiquesTauler(cur.getString(0));
			est.setPartidesIniciades(cur.getInt(1));
			est.setPartidesMinimUnFinalitzat(cur.getInt(2));
			est.setSegonsTotalsJugatsPartidesAcabades(cur.getInt(3));
			est.setHoraPrimeraPartidaJugada(cur.getLong(4));
			// Boards are kept by id so the player-type rows read next can be attached to them.
			taulers.put(est.getIdTauler(), est);
			ret.addEstadistiquesTauler(est);
		}
		cur.close();
		cur = db.query("estadistiques_tipus_jugador", new String[]{"id_tauler", "tipus", "jugades", "guanyades"}, null, null, null, null, null);
		while(cur.moveToNext()){
			LectorEstadistiquesTauler est = taulers.get(cur.getString(0));
			// Player-type rows of a board without a board row are skipped.
			if(est != null){
				est.addJugadesPerTipusJugador(cur.getInt(1), cur.getInt(2));
				est.addGuanyadesPerTipusJugador(cur.getInt(1), cur.getInt(3));
			}
		}
		cur.close();
		return ret;
	}

	/**
	 * Removes every global counter, so the next started game sets a new hora_primera for its
	 * board; saved games and their own statistics are kept.
	 */
	public void resetEstadistiquesGlobals() {
		obrir();
		db.delete("estadistiques_taulers", null, null);
		db.delete("estadistiques_tipus_jugador", null, null);
	}
			
	/**
	 * SQLiteOpenHelper calls onCreate for a new database file and onUpgrade when the stored
	 * version is older than DATABASE_VERSION.
	 */
	private static class OpenHelper extends SQLiteOpenHelper{
		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			// No foreign keys are declared: rows are linked by id_partida and id_jugador and
			// removed together by esborraPartida.
			db.execSQL("CREATE TABLE partides (id INTEGER PRIMARY KEY AUTOINCREMENT, nom_tauler TEXT, acabada INTEGER, online INTEGER, id_google TEXT, reproduced_up_to INTEGER, milisegons_joc INTEGER)");
			db.execSQL("CREATE TABLE jugadors (id INTEGER PRIMARY KEY AUTOINCREMENT, id_partida INTEGER, tipus INTEGER, torn INTEGER, nom TEXT, premiMoure INTEGER, premiRepetir INTEGER, sisos INTEGER, ultima_moguda INTEGER)");
			db.execSQL("CREATE TABLE fitxes (id INTEGER PRIMARY KEY AUTOINCREMENT, id_jugador INTEGER, posicio INTEGER, dadesCasella TEXT)");
			db.execSQL("CREATE TABLE daus (id INTEGER PRIMARY KEY AUTOINCREMENT, id_jugador INTEGER, num INTEGER, utilitzat INTEGER)");
			db.execSQL("CREATE TABLE controladors (id INTEGER PRIMARY KEY AUTOINCREMENT, id_partida INTEGER, jug_actual INTEGER, fase INTEGER, missatge TEXT, dadesControlador TEXT, torn_primer INTEGER)");
			db.execSQL("CREATE TABLE fitxes_neutres (id INTEGER PRIMARY KEY AUTOINCREMENT, id_partida INTEGER, posicio INTEGER, dadesCasella TEXT)");
			db.execSQL("CREATE TABLE estadistiques_jugadors (id_partida INTEGER, torn INTEGER, tirada_no_moguda INTEGER, fitxes_matades INTEGER, fitxes_mortes INTEGER, premis_repetir INTEGER)");
			db.execSQL("CREATE TABLE estadistiques_daus (id_partida INTEGER, torn INTEGER, num INTEGER, total INTEGER)");
			db.execSQL("CREATE TABLE estadistiques_voltes (id_partida INTEGER, volta INTEGER, hora INTEGER, torn INTEGER, falten INTEGER)");
			// The primary keys of this table and the next are what make the CONFLICT_IGNORE
			// inserts keep at most one row per board and per board and player type.
			db.execSQL("CREATE TABLE estadistiques_taulers (id_tauler TEXT PRIMARY KEY, iniciades INTEGER DEFAULT 0, minim_un_finalitzat INTEGER DEFAULT 0, segons_totals INTEGER DEFAULT 0, hora_primera INTEGER)");
			db.execSQL("CREATE TABLE estadistiques_tipus_jugador (id_tauler TEXT, tipus INTEGER, jugades INTEGER DEFAULT 0, guanyades INTEGER DEFAULT 0, PRIMARY KEY (id_tauler, tipus))");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Every table is dropped whatever oldVersion is, so an upgrade discards all saved data
			// before onCreate rebuilds the schema.
			db.execSQL("DROP TABLE IF EXISTS partides");
			db.execSQL("DROP TABLE IF EXISTS jugadors");
			db.execSQL("DROP TABLE IF EXISTS fitxes");
			db.execSQL("DROP TABLE IF EXISTS daus");
			db.execSQL("DROP TABLE IF EXISTS controladors");
			for (String taula : new String[]{"fitxes_neutres", "estadistiques_jugadors", "estadistiques_daus", "estadistiques_voltes", "estadistiques_taulers", "estadistiques_tipus_jugador"})
				db.execSQL("DROP TABLE IF EXISTS " + taula);
			onCreate(db);
		}

	}

}
