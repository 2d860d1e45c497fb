package cat.minkusoft.jocstauler.persistencia;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import cat.minkusoft.jocstauler.JugadorsFactory;
import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.controlador.Dau;
import cat.minkusoft.jocstauler.controlador.Missatge;
import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Tauler;

import java.util.HashMap;

public class TaulerDataHelper {

	private static final String DATABASE_NAME = "jocstauler.db";
	private static final int DATABASE_VERSION = 2;
	private Context context;
	private SQLiteDatabase db;
	private OpenHelper openHelper;
	
	private static final String INSERT_PARTIDA = 
			"insert into  partides (id, nom_tauler,acabada) values (?,?,?)";
	private static final String INSERT_JUGADOR = 
			"insert into jugadors(id_partida , tipus, torn , nom , premiMoure , premiRepetir , sisos , ultima_moguda) values (?,?,?,?,?,?,?,?)";
	private static final String INSERT_FITXA = 
			"insert into fitxes(id_jugador, posicio, dadesCasella) values (?,?,?)";
	private static final String INSERT_CONTROLADOR = 
			"insert into controladors(id_partida , jug_actual , fase, missatge, dadesControlador ) values (?,?,?,?,?)";
	private static final String INSERT_DAU = 
			"insert into daus(id_jugador, num, utilitzat) values (?,?,?)";

	private SQLiteStatement insertPartida;
	private SQLiteStatement insertJug;
	private SQLiteStatement insertFitxa;
	private SQLiteStatement insertCont;
	private SQLiteStatement insertDau;
	private SQLiteStatement updatePartida;

	public TaulerDataHelper(Context context) {
		this.context = context;
		init();
	}
	private void init() throws SQLException {
		openHelper = new OpenHelper(context);
		this.db = openHelper.getWritableDatabase();
		this.insertPartida = db.compileStatement(INSERT_PARTIDA);
		this.insertJug = db.compileStatement(INSERT_JUGADOR);
		this.insertFitxa = db.compileStatement(INSERT_FITXA);
		this.insertDau = db.compileStatement(INSERT_DAU);
		this.insertCont = db.compileStatement(INSERT_CONTROLADOR);
	}
	
	public void close(){
		openHelper.close();
	}

	/**
	 * Reopens and recompiles the statements if the database was closed after close().
	 */
	public void updateTauler(Tauler tauler) {
		if(!db.isOpen())
			init();
		db.beginTransaction();
		try{
			// While the game is running, rows written by guardaTauler are updated in place instead
			// of rewritten; this relies on the same players, pieces and dice existing as when it
			// was saved.
			if(tauler.getControlador().getFaseActual() != Controlador.Fases.haAcabat){
				for (Jugador jug : tauler.getJugadors().values()) {
					ContentValues valorsJug = new ContentValues();
					valorsJug.put("premiMoure", jug.getPremiMoure());
					valorsJug.put("premiRepetir", jug.isPremiRepetirTirada() ? 1 : 0);
					valorsJug.put("sisos", jug.getSisos());
					valorsJug.put("ultima_moguda", jug.getFitxes().indexOf(jug.getUltimaFitxaMoguda()));
					// Players are found by turn number within game id 1, the only game id
					// guardaTauler ever writes.
					db.update("jugadors", valorsJug, "id_partida=? and torn = ?", new String[]{"1", String.valueOf(jug.getTorn())});
					
					// Piece ids are walked in query order and paired one-to-one with the player's
					// pieces, so the counts and order must match the saved rows.
					Cursor curFitxes = db.rawQuery("select fitxes.id from fitxes inner join jugadors on fitxes.id_jugador = jugadors.id where jugadors.torn = ?", new String[]{String.valueOf(jug.getTorn())});
					curFitxes.moveToFirst();
					for (Fitxa fit : jug.getFitxes()) {
						ContentValues valorsFit = new ContentValues();
						Casella cas = fit.getCasella();
						// indexOf gives -1 if the piece's square is not in the board's list.
						valorsFit.put("posicio", tauler.getCaselles().indexOf(cas));
						if(cas instanceof IcasellaAmbDades){
							valorsFit.put("dadesCasella", ((IcasellaAmbDades)cas).getDadesGuardables(fit));
						}
						db.update("fitxes", valorsFit, "id=?", new String[]{String.valueOf(curFitxes.getInt(0))});
						curFitxes.moveToNext();
					}
					if(curFitxes != null && !curFitxes.isClosed()){
						curFitxes.close();
					}
							
					Cursor curDaus = db.rawQuery("select daus.id from daus inner join jugadors on daus.id_jugador = jugadors.id where jugadors.torn = ?", new String[]{String.valueOf(jug.getTorn())});
					curDaus.moveToFirst();
					for (Dau dau: jug.getDaus()) {
						ContentValues valorsDau = new ContentValues();
						// This writes the visible number, while guardaTauler stores
						// getNumeroTirat.
						valorsDau.put("num", dau.getNumeroVisible());
						valorsDau.put("utilitzat", dau.isUtilitzat() ? 1 : 0);
						db.update("daus", valorsDau, "id=?", new String[]{String.valueOf(curDaus.getInt(0))});
						curDaus.moveToNext();
					}
					if(curDaus != null && !curDaus.isClosed()){
						curDaus.close();
					}
							
							
				}
					
				Controlador cont = tauler.getControlador();
				ContentValues valorsCont = new ContentValues();
				valorsCont.put("jug_actual", cont.getJugadorActual().getTorn());
				valorsCont.put("fase", cont.getFaseActual().ordinal());
				valorsCont.put("missatge", cont.getMissatge().getMissatge());
				valorsCont.put("dadesControlador", cont.getPreferencesGuardables());
				db.update("controladors", valorsCont, "id=?", new String[]{"1"});
			}
			else{
				updatePartida.bindLong(1, 1);
				updatePartida.execute();
			}
			db.setTransactionSuccessful();
		}
		finally{
			db.endTransaction();
		}
	}
	
	/**
	 * Replaces the whole saved game: every table is emptied first, so only one game is ever
	 * stored, all inside one transaction so a failure leaves the previous save intact.
	 */
	public void guardaTauler(Tauler tauler) {
		if(!db.isOpen())
			init();
		db.beginTransaction();
		try{
			db.delete("partides", null, null);
			db.delete("jugadors", null, null);
			db.delete("fitxes", null, null);
			db.delete("daus", null, null);
			db.delete("controladors", null, null);
			// The game is always saved with id 1; updateTauler and the jugadors rows depend on
			// that fixed id.
			insertPartida.bindLong(1, 1);
			insertPartida.bindString(2, tauler.getNomXml());
			insertPartida.bindLong(3, tauler.getControlador().getFaseActual() == Controlador.Fases.haAcabat ? 1 : 0);
			insertPartida.executeInsert();
			
			for (Jugador jug : tauler.getJugadors().values()) {
				insertJug.bindLong(1, 1);
				insertJug.bindLong(2, JugadorsFactory.getTipus(jug));
				insertJug.bindLong(3, jug.getTorn());
				insertJug.bindString(4, jug.getNom());
				insertJug.bindLong(5, jug.getPremiMoure());
				insertJug.bindLong(6, jug.isPremiRepetirTirada() ? 1 : 0);
				insertJug.bindLong(7, jug.getSisos());
				// Stores the last-moved piece as its list index, or -1 if it is not in the list,
				// which ompleGuardat turns back into null.
				insertJug.bindLong(8, jug.getFitxes().indexOf(jug.getUltimaFitxaMoguda()));
				// The autoincremented player id links this player's pieces and dice rows.
				long id = insertJug.executeInsert();
				
				
				for (Fitxa fit : jug.getFitxes()) {
					insertFitxa.bindLong(1, id);
					Casella cas = fit.getCasella();
					insertFitxa.bindLong(2, tauler.getCaselles().indexOf(cas));
					// Only squares implementing IcasellaAmbDades supply extra data for the third
					// column.
					if(cas instanceof IcasellaAmbDades){
						insertFitxa.bindString(3, ((IcasellaAmbDades)cas).getDadesGuardables(fit));
					}
					insertFitxa.executeInsert();
				}
				
				for (Dau dau : jug.getDaus()) {
					insertDau.bindLong(1, id);
					insertDau.bindLong(2, dau.getNumeroTirat());
					insertDau.bindLong(3, dau.isUtilitzat()?1:0 );
					insertDau.executeInsert();
				}
			}
			
			Controlador cont = tauler.getControlador();
			insertCont.bindLong(1, 1);
			// With no current player the turn defaults to 1, and a missing message is stored as an
			// empty string.
			insertCont.bindLong(2, cont.getJugadorActual() != null ? cont.getJugadorActual().getTorn() : 1);
			insertCont.bindLong(3, cont.getFaseActual().ordinal());
			insertCont.bindString(4, cont.getMissatge() != null ? cont.getMissatge().getMissatge() : "");
			insertCont.bindString(5, cont.getPreferencesGuardables());
			insertCont.executeInsert();
			db.setTransactionSuccessful();
		}
		finally{
			db.endTransaction();
		}
	}

	/**
	 * Rebuilds players, pieces, dice and controller state from the single stored game. Pieces and
	 * dice are matched to rows purely by order, so row order must follow the in-memory list order
	 * written by guardaTauler.
	 */
	public void ompleGuardat(Tauler tauler){
		//obtenim totes les dades dels jugadors i els afegim a la llista de jugadors
		Cursor curJugadors = db.query("jugadors", 
				new String[] { "id", "tipus", "torn", "nom", "premiMoure", "premiRepetir", "sisos", "ultima_moguda" }, 
				null, null, null, null, null);
		Cursor curControlador = db.query("controladors", 
				new String[] { "jug_actual", "fase", "missatge", "dadesControlador"}, 
				null, null, null, null, null);
		HashMap<Integer, Jugador> jugs = new HashMap<Integer, Jugador>();
		if(curJugadors.moveToFirst()){
			do{
				Cursor curFitxes = db.query("fitxes", new String[]{"posicio", "dadesCasella"}, "id_jugador = ?", new String[]{String.valueOf(curJugadors.getInt(0))}, null, null, null);
				Cursor curDaus = db.query("daus", new String[]{"num, utilitzat"}, "id_jugador = ?", new String[]{String.valueOf(curJugadors.getInt(0))}, null, null, null);
				Jugador jug = JugadorsFactory.nouJugador(curJugadors.getInt(1), curJugadors.getInt(2), curJugadors.getString(3), tauler.getNomXml());
				jugs.put(jug.getTorn(), jug);
				jug.setPremiMoure(curJugadors.getInt(4));
				jug.setPremiRepetirTirada(curJugadors.getInt(5) == 1);
				jug.setSisos(curJugadors.getInt(6));
				int fit = curJugadors.getInt(7);
				if(fit == -1)
					jug.setUltimaFitxaMoguda(null);
				else
					jug.setUltimaFitxaMoguda(jug.getFitxes().get(fit));
				
				if(curFitxes.moveToFirst()){
					int indexFitxa = 0;
					do{
						// posicio is an index into the board's square list, so the board must have
						// the same squares in the same order as when saved.
						Casella cas = tauler.getCaselles().get(curFitxes.getInt(0));
						Fitxa fitxa = jug.getFitxes().get(indexFitxa);
						cas.addFitxa(fitxa);
						if(cas instanceof IcasellaAmbDades){
							((IcasellaAmbDades)cas).addDadesGuardades(fitxa, curFitxes.getString(1));
						}
						indexFitxa++;
					}while(curFitxes.moveToNext());
				}
				if(curFitxes != null && !curFitxes.isClosed())
					curFitxes.close();
				
				
				if(curDaus.moveToFirst()){
					int indexDau = 0;
					do{
						jug.getDaus().get(indexDau).setNumero(curDaus.getInt(0));
						if(curDaus.getInt(1) == 1)
							jug.getDaus().get(indexDau).jaUtilitzat();
						indexDau++;
					}while(curDaus.moveToNext());
				}
				if(curDaus != null && !curDaus.isClosed())
					curDaus.close();
				
			}while(curJugadors.moveToNext());
		}
		tauler.setJugadors(jugs);
		if(curJugadors != null && !curJugadors.isClosed())
			curJugadors.close();
		
		if(curControlador.moveToFirst()){
			do{
				int tornActual = curControlador.getInt(0);
				tauler.getControlador().setJugadorActual(tauler.getJugador(tornActual));
				Missatge mis = new Missatge(tornActual, curControlador.getString(2));
				tauler.getControlador().setMissatge(mis);
				tauler.getControlador().addPreferencesGuardades(curControlador.getString(3));
				// The phase is stored as the enum ordinal, so reordering or inserting values in
				// Controlador.Fases changes what saved games load as.
				tauler.getControlador().setFaseActual(Controlador.Fases.values()[curControlador.getInt(1)]);
			}while(curControlador.moveToNext());
		}
		if(curControlador != null && !curControlador.isClosed())
			curControlador.close();
	}
			
	/**
	 * Returns the board name of the stored game, or null when nothing has been saved.
	 */
	public String tipusGuardat() {
		String ret = null;
		Cursor curPartida = db.query("partides", new String[]{"nom_tauler"}, null, null, null, null, null);
		if(curPartida.moveToFirst()){
			ret = curPartida.getString(0);
		}
		if(curPartida != null && !curPartida.isClosed())
			curPartida.close();
		return ret;
	}
	
	/**
	 * True when a stored game has acabada = 0, meaning a game exists that has not finished.
	 */
	public boolean hihaIniciat(){
		boolean ret = false;
		Cursor curPartida = db.query("partides", new String[]{"acabada"}, null, null, null, null, null);
		if(curPartida.moveToFirst()){
			do{
				if(curPartida.getLong(0) == 0)
					ret = true;
			}while(curPartida.moveToNext());
		}
		if(curPartida != null && !curPartida.isClosed())
			curPartida.close();
		return ret;
	}
			
	/**
	 * Bumping DATABASE_VERSION drops and recreates every table, so any saved game is lost on
	 * upgrade.
	 */
	private static class OpenHelper extends SQLiteOpenHelper{
		OpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);

		}
		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL("CREATE TABLE partides (id INTEGER PRIMARY KEY, nom_tauler TEXT, acabada INTEGER)");
			// jugadors, fitxes and daus use autoincrement ids; the links between them are plain
			// integer columns with no foreign key.
			db.execSQL("CREATE TABLE jugadors (id INTEGER PRIMARY KEY AUTOINCREMENT, id_partida INTEGER, tipus INTEGER, torn INTEGER, nom TEXT, premiMoure INTEGER, premiRepetir INTEGER, sisos INTEGER, ultima_moguda INTEGER)");
			db.execSQL("CREATE TABLE fitxes (id INTEGER PRIMARY KEY AUTOINCREMENT, id_jugador INTEGER, posicio INTEGER, dadesCasella TEXT)");
			db.execSQL("CREATE TABLE daus (id INTEGER PRIMARY KEY AUTOINCREMENT, id_jugador INTEGER, num INTEGER, utilitzat INTEGER)");
			db.execSQL("CREATE TABLE controladors (id INTEGER PRIMARY KEY AUTOINCREMENT, id_partida INTEGER, jug_actual INTEGER, fase INTEGER, missatge TEXT, dadesControlador TEXT)");
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS partides");
			db.execSQL("DROP TABLE IF EXISTS jugadors");
			db.execSQL("DROP TABLE IF EXISTS fitxes");
			db.execSQL("DROP TABLE IF EXISTS daus");
			db.execSQL("DROP TABLE IF EXISTS controladors");
			onCreate(db);
		}

	}

}
