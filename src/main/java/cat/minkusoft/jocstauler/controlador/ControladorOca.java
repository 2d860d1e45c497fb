/*
 * Game rules for a goose-style board where every piece starts on its owner's start square and
 * rolls of 1 to 6 move directly. Four options are read from Android shared preferences. They are
 * also written to and read back from a space-separated "key:value" string. The labyrinth
 * destination is worked out lazily from the labyrinth option and then cached.
 */
package cat.minkusoft.jocstauler.controlador;

import android.content.SharedPreferences;

import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;

public class ControladorOca extends Controlador {
	/**
	 * Cached labyrinth target; stays null until getDestiLaberint first runs.
	 */
	private Casella destiLaberint=null;
	/**
	 * Square number of the labyrinth target, counted from the start square; defaults to 30 from
	 * preferences.
	 */
	private int laberint;
	private boolean ultimaOcaGuanya=false;
	private int tornsParatPou=2, tornsParatPreso=0;
	
	@Override
	public void setPreferences(SharedPreferences prefs) {
		super.setPreferences(prefs);
		// Numeric options are kept as strings in preferences, so they are parsed here; text that
		// is not a number throws NumberFormatException.
		laberint = Integer.parseInt(prefs.getString("op_laberint_fitxa", "30"));
		ultimaOcaGuanya = prefs.getBoolean("op_ultima_oca_guanya", false);
		tornsParatPou = Integer.parseInt(prefs.getString("op_pou_torns_parat", "2"));
		tornsParatPreso = Integer.parseInt(prefs.getString("op_preso_torns_parat", "0"));
	}

	public Casella getDestiLaberint() {
		// Counts laberint-1 steps from player 0's start square, using the current player's first
		// piece. With the default of 30, that is 29 steps. The result is cached, so later changes
		// to laberint or to the current player do not alter it.
		if (destiLaberint==null)
			destiLaberint = getTauler().getCasellaSortida(0).conta(laberint-1, jugadorActual.getFitxes().get(0)).getCasellaDesti();
		return destiLaberint;
	}
	
	public int getTornsParatPou() {
		return tornsParatPou;
	}

	public int getTornsParatPreso() {
		return tornsParatPreso;
	}

	@Override
	public void colocaFitxesInici() {
		for (Jugador jug:tauler.getJugadors().values())
    		for (Fitxa fit:jug.getFitxes())
    			tauler.getCasellaSortida(jug.getTorn()).addFitxa(fit);
	}

	@Override
	public void addPreferencesGuardadesPropies(String prefsString) {
		// Parses the format written by getPreferencesGuardablesPropies, for example "laberint:30
		// ultimaOcaGuanya:false tornsParatPou:2 tornsParatPreso:0". Unknown keys are ignored.
		String[] prefs = prefsString.split(" ");
		for (String pref:prefs) {
			if (pref.startsWith("laberint"))
				laberint = Integer.parseInt(pref.split(":")[1]);
			else if (pref.startsWith("ultimaOcaGuanya"))
				ultimaOcaGuanya = pref.split(":")[1].equals("true");
			else if (pref.startsWith("tornsParatPou"))
				tornsParatPou = Integer.parseInt(pref.split(":")[1]);
			else if (pref.startsWith("tornsParatPreso"))
				tornsParatPreso = Integer.parseInt(pref.split(":")[1]);
		}
	}
	
	public boolean isUltimaOcaGuanya() {
		return ultimaOcaGuanya;
	}

	@Override
	public String getPreferencesGuardablesPropies() {
		// Yields the same key order and spelling that addPreferencesGuardadesPropies matches by
		// prefix.
		String ultOcaValor = ultimaOcaGuanya?"true":"false";
		return "laberint:"+laberint+" ultimaOcaGuanya:"+ultOcaValor + " tornsParatPou:"+tornsParatPou+" tornsParatPreso:"+tornsParatPreso;
	}

	@Override
	public boolean potRebotar(Fitxa fit) {
		return true;
	}

	@Override
	public boolean logicaDespresDeDau() {
		return true;
	}

	@Override
	protected void altresCosesAClonar(Controlador clon) {
	}

	@Override
	public int[][] opcionsDau() {
		return new int[][] {{1},{2},{3},{4},{5},{6}};
	}
}
