/*
 * Rules for the Oca race: one piece per player starting on the exit casella and a single die. The
 * options are the laberint number, the ultimaOcaGuanya flag and the stop counts for pou and preso.
 * They are read from Android SharedPreferences or from the saved string.
 * getPreferencesGuardablesPropies writes them as space-separated key:value tokens that
 * addPreferencesGuardadesPropies reads back.
 */
package cat.minkusoft.jocstaulerlib.controlador;

import android.content.SharedPreferences;

import cat.minkusoft.jocstaulerlib.model.Casella;
import cat.minkusoft.jocstaulerlib.model.Fitxa;
import cat.minkusoft.jocstaulerlib.model.Jugador;
import cat.minkusoft.jocstaulerlib.model.MovimentFitxaList;

public class ControladorOca extends Controlador {

	private int laberint;
	private Casella destiLaberint=null;
	private boolean ultimaOcaGuanya=false;
	/**
	 * These values hold until setPreferences or the saved string replaces them. setPreferences
	 * falls back to 30, false, 2 and 3.
	 */
	private int tornsParatPou=2;
	private int tornsParatPreso=0;
	
	public void setPreferences(SharedPreferences prefs) {
		super.setPreferences(prefs);

		// The numeric options are stored as strings and parsed here; a value that is not a number
		// makes parseInt throw NumberFormatException.
		laberint = Integer.parseInt(prefs.getString("op_laberint_fitxa","30"));
		ultimaOcaGuanya = prefs.getBoolean("op_ultima_oca_guanya", false);
		tornsParatPou = Integer.parseInt(prefs.getString("op_pou_torns_parat","2"));
		tornsParatPreso = Integer.parseInt(prefs.getString("op_preso_torns_parat","3"));
	}

	public Casella getDestiLaberint() {
		// Computed on first use and cached: the destination of moving laberint-1 steps from player
		// 0's exit casella with the current player's piece. With laberint 30 that is 29 steps. The
		// cache keeps its first value.
		if (destiLaberint==null) {
			MovimentFitxaList movs = new MovimentFitxaList();
			getTauler().getCasellaSortida(0).addMoviments(movs,
					laberint-1,jugadorActual.getFitxes().get(0));
			destiLaberint=movs.get(0).getCasellaDesti();
		}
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
		//posam la fitxa a la casella de sortida
		for (int i=0;i<tauler.getJugadors().size();i++) {
			Jugador jug=tauler.getJugadors().valueAt(i);
			for (Fitxa fit:jug.getFitxes()) {
				tauler.getCasellaSortida(jug.getTorn()).addFitxa(fit);
			}
		}
	}

	public void addPreferencesGuardadesPropies(String prefsString) {
		String[] prefs = prefsString.split(" ");
		// Keys are matched by prefix and the value is the text after the colon. Tokens with no
		// known prefix are ignored.
		for (String pref: prefs)
			if (pref.startsWith("laberint"))
				laberint=Integer.parseInt(pref.split(":")[1]);
			else if (pref.startsWith("ultimaOcaGuanya"))
				ultimaOcaGuanya=pref.split(":")[1].equals("true");
			else if (pref.startsWith("tornsParatPou"))
				tornsParatPou=Integer.parseInt(pref.split(":")[1]);
			else if (pref.startsWith("tornsParatPreso"))
				tornsParatPreso=Integer.parseInt(pref.split(":")[1]);
	}

	public boolean isUltimaOcaGuanya() {
		return ultimaOcaGuanya;
	}

	public String getPreferencesGuardablesPropies() {
		// With the setPreferences fallbacks this gives "laberint:30 ultimaOcaGuanya:false
		// tornsParatPou:2 tornsParatPreso:3".
		String s = ultimaOcaGuanya?"true":"false";
		return "laberint:" + laberint + " ultimaOcaGuanya:" + s +
			" tornsParatPou:" + tornsParatPou + " tornsParatPreso:" +
			tornsParatPreso;
	}

	public boolean potRebotar(Fitxa fit) {
		return true;
	}

	public boolean logicaDespresDeDau() {
		//no fa res
		return true;
	}

	protected void altresCosesAClonar(Controlador clon) {
	}

	public int[][] opcionsDau() {
		return new int[][] {{1},{2},{3},{4},{5},{6}};
	}

	public int numFitxesJugador() {
		return 1;
	}
}
