/*
 * Parchís rules. Every piece starts on its owner's death square, and the first piece can
 * optionally be placed on the start square. The value of a six, the penalty for three sixes in a
 * row, and the barrier, five and bounce options all come from preferences or a saved string. The
 * same options are copied into clones. A scoring function adds up the remaining distance of each
 * piece, corrected by the kind of square it stands on.
 */
package cat.minkusoft.jocstauler.controlador;

import android.content.SharedPreferences;
import android.util.Log;

import cat.minkusoft.jocstauler.R;
import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.CasellaCami;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.ICasellaFi;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.vista.Options;

public class ControladorParxis extends Controlador {
	/**
	 * Setting flags exposed through isCincObliga and isFitxaTreta; only fitxaTreta is read in this
	 * class, by colocaFitxesInici.
	 */
	private boolean cincObliga,	fitxaTreta;
	private Op3Sis op3Sis = Op3Sis.mata_menys_cami;
	private boolean barreraNormal;
	private QueFaSis quefasis = QueFaSis.set;
	
	@Override
	public int[] getQuantMou(Jugador jug, int numeroDau) {
		// A pending move bonus takes priority over the die, so a nonzero premiMoure is returned
		// whatever was rolled.
		int numero = jug.getPremiMoure();
		if (numero==0) {
			numero = numeroDau;
			if (numero==6) {
				// Only when all the player's pieces are alive does a six take the configured
				// value. Otherwise it stays {6}. Two-value options such as sis_set return both
				// choices, for example {6, 7}.
				if (jug.totesVives())
					switch (quefasis) {
					case sis: return new int[] {6};
					case set: return new int[] {7};
					case dotze: return new int[] {12};
					case vint: return new int[] {20};
					case sis_set:
						return new int[] {6, 7};
					case sis_dotze:
						return new int[] {6, 12};
					case sis_vint:
						return new int[] {6, 20};
					}
			}
		}
		return new int[] {numero};
	}
	
	@Override
	public boolean logicaDespresDeDau() {
		if (jugadorActual.getDaus().get(0).getNumeroTirat()==6) {
			jugadorActual.setSisos(jugadorActual.getSisos() + 1);
			jugadorActual.setPremiRepetirTirada(true);
			// With op3Sis set to res, three sixes give no penalty, and the count keeps rising past
			// 3.
			if (jugadorActual.getSisos()==3 && op3Sis!=Op3Sis.res) {
				jugadorActual.setSisos(0);
				// Traced cases on the third six. perd_torn leaves morta null, so the turn simply
				// passes. mata kills the last moved piece wherever it is. mata_menys_cami spares
				// it on a path square or a final square. If no piece has been moved yet, morta is
				// null and the turn passes too.
				Fitxa morta = (op3Sis==Op3Sis.perd_torn)?null:jugadorActual.getUltimaFitxaMoguda();
				if (morta != null && (op3Sis==Op3Sis.mata || !(morta.getCasella() instanceof CasellaCami || 
						(morta.getCasella() instanceof ICasellaFi)))) {
					ferDespresMatar = new Runnable() {
						@Override
						public void run() {
							seguentJugador();
							ferDespresMatar = null;
						}
					};
					tauler.getCasellaMortes(jugadorActual.getTorn()).addFitxa(morta);
					addMissatge(Options.getLocaleText(R.string.msg_dice_dead_tri_6), TIPUS_MISSATGE.tots);
				}
				else {
					addMissatge(Options.getLocaleText(R.string.msg_dice_dead_tri_6_path), TIPUS_MISSATGE.persona);
					addMissatge(Options.getLocaleText(R.string.msg_dice_dead_tri_6_path_cpu), TIPUS_MISSATGE.automatic);
					seguentJugador();
				}
				return false;
			}
		}
		else
			jugadorActual.setSisos(0);
		return true;
	}

	@Override
	public void setPreferences(SharedPreferences prefs) {
		super.setPreferences(prefs);
		cincObliga = prefs.getBoolean("op_cinc_obliga", true);
		fitxaTreta = prefs.getBoolean("op_fitxa_treta", true);
		barreraNormal = prefs.getBoolean("op_barrera_normal", true);
		// valueOf throws on an unknown name, so a bad stored value is logged and the current
		// option is kept.
		try {
			op3Sis = Op3Sis.valueOf(prefs.getString("op_3sis", "mata_menys_cami"));
		}
		catch(Exception ex) {
			Log.e("controladorParxis", "opcio3Sis no trobada");
		}
		try {
			quefasis = QueFaSis.valueOf(prefs.getString("op_sis", "set"));
		}
		catch(Exception ex) {
			Log.e("controladorParxis", "opcioSis no trobada");
		}
	}

	public boolean isCincObliga() {
		return cincObliga;
	}
	
    public boolean isFitxaTreta() {
		return fitxaTreta;
	}

	public boolean barreresEnCasellaNormal() {
		return barreraNormal;
	}

	@Override
	public void colocaFitxesInici() {
		// Every piece goes to the death square first. With fitxaTreta set, the player's first
		// piece is then also added to the start square.
		for (Jugador jug:tauler.getJugadors().values()) {
    		for (Fitxa fit:jug.getFitxes())
    			tauler.getCasellaMortes(jug.getTorn()).addFitxa(fit);
			if (isFitxaTreta() && !jug.getFitxes().isEmpty())
				tauler.getCasellaSortida(jug.getTorn()).addFitxa(jug.getFitxes().get(0));
		}
	}

	@Override
	public void addPreferencesGuardadesPropies(String prefsString) {
		String[] prefs = prefsString.split(" ");
		for (String pref:prefs) {
			// Each key is tested on its own, and the keys match those written by
			// getPreferencesGuardablesPropies. A bad enum name is logged and leaves that option
			// unchanged.
			if (pref.startsWith("cincObliga"))
				cincObliga = pref.split(":")[1].equals("true");				
			if (pref.startsWith("op_3sis"))
				try {
					op3Sis = Op3Sis.valueOf(pref.split(":")[1]);
				}
				catch(Exception ex) {
					Log.e("controladorParxis", "opcio3sis bdd no trobada");
				}
			if (pref.startsWith("barreraNormal"))
				barreraNormal = pref.split(":")[1].equals("true");
			if (pref.startsWith("queFaSis"))
				try {
					quefasis = QueFaSis.valueOf(pref.split(":")[1]);
				}
				catch(Exception ex) {
					Log.e("controladorParxis", "opcioSis bdd no trobada");
				}
			if (pref.startsWith("fitxaTreta"))
				fitxaTreta = pref.split(":")[1].equals("true");				
		}
	}

	@Override
	public String getPreferencesGuardablesPropies() {
		String valor5 = cincObliga?"true":"false";
		String valorTreta = fitxaTreta?"true":"false";
		String barNormal = barreraNormal?"true":"false";
		return "cincObliga:"+valor5+" op_3sis:"+op3Sis.toString()+" barreraNormal:"+barNormal+" queFaSis:"+quefasis.toString()+" fitxaTreta:"+valorTreta;
	}

	@Override
	public boolean potRebotar(Fitxa fit) {
		// Returns true only if every other piece of the same player is on a path square or a final
		// square. A single piece elsewhere makes it false.
		boolean z=true;
		for (Fitxa fitxa:fit.getJugador().getFitxes())
			if (fit!=fitxa && !(fitxa.getCasella() instanceof CasellaCami) &&
					!(fitxa.getCasella() instanceof ICasellaFi)) {
				z=false;
			}
		return z;
	}

	@Override
	protected void altresCosesAClonar(Controlador clon) {
		((ControladorParxis)clon).cincObliga = cincObliga;
		((ControladorParxis)clon).fitxaTreta = fitxaTreta;
		((ControladorParxis)clon).op3Sis = op3Sis;
		((ControladorParxis)clon).barreraNormal = barreraNormal;
		((ControladorParxis)clon).quefasis = quefasis;
	}

	@Override
	public int[][] opcionsDau() {
		return new int[][] {{1},{2},{3},{4},{5},{6}};
	}

	@Override
	protected int heuristicaIndividual(int torn) {
		Jugador j=getTauler().getJugador(torn);
		int ret=0;
		for (Fitxa fitxa:j.getFitxes()) {
			// Starts from the squares each piece still has to cover, then adds or subtracts by the
			// square's score. preso adds 5, and seguroBarrera subtracts 12.
			int falten = fitxa.getCasella().quantesFalten(j);
			ret = ret + falten;
			switch (fitxa.getCasella().getPuntuacio(j, true)) {
			case preso: ret = ret + 5; break;
			// Adds half the distance already covered from the start square, then truncates the
			// running total. With a start distance of 68, falten of 50 and ret of 50, this gives
			// (int)(50 + 9.0) = 59.
			case normal: ret = (int)(ret + (tauler.getCasellaSortida(torn).quantesFalten(j) - falten) * 0.5); break;
			case normalBarrera: ret = ret - 3; break;
			case sortidaEstrangera: ret = ret - 3; break;
			case seguro: ret = ret - 8; break;
			case seguroBarrera: ret = ret - 12; break;
			case fi: ret = ret - 15; break;
			}
		}
		return ret;
	}
	
	/**
	 * Penalty choices for three sixes in a row, as applied in logicaDespresDeDau.
	 */
	private enum Op3Sis {res, perd_torn, mata, mata_menys_cami}
	/**
	 * Move value of a six when all pieces are alive; the combined names offer both amounts.
	 */
	private enum QueFaSis {sis, set, dotze, vint, sis_set, sis_dotze, sis_vint}
}
