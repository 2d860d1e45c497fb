/*
 * Plays parchís with two dice. Doubles earn a repeat roll, a six is never remapped, and
 * tipusSortida decides whether a single 5, a pair summing to 5, or either one lets a piece leave
 * home. The parent's options string gains a sortida2daus token.
 */
package cat.minkusoft.jocstaulerlib.controlador;

import android.content.SharedPreferences;

import cat.minkusoft.jocstaulerlib.model.Jugador;

import java.util.List;

public class ControladorParxis2daus extends ControladorParxis {

	// 0: surt amb un dau de 5, 1: surt si els dos daus sumen 5, 2: totes dues
	private int tipusSortida=2;
	
	@Override
	public int[] getQuantMou(Jugador jug, int numeroDau) {
		int numero=jug.getPremiMoure();
		if (numero==0){
			return new int[] {numeroDau};
		} else {
			return new int[] {numero};
		}

	}
	

	@Override
	public boolean repetirTirada(List<Dau> daus) {
		// Doubles repeat the roll. This requires at least two dice.
		return daus.get(0).getNumeroTirat()==daus.get(1).getNumeroTirat();
	}

	@Override
	public boolean potObrir() {
		if (comprobaSumen5()) return true;
		if (tipusSortida==0 || tipusSortida==2) {
			for (Dau dau : jugadorActual.getDaus()) {
				if (!dau.isUtilitzat() && dau.getNumeroTirat()==5) return true;
			}
		}
		return false;
	}
	
	@Override
	public boolean potObrir(int numero) {
		// && binds before ||, so with tipusSortida 1 only the sum counts. For dice 2 and 3, any
		// numero gives true.
		return (tipusSortida==0 || tipusSortida==2) && numero==5 || comprobaSumen5();
	}

	private boolean comprobaSumen5() {
		// A sum of 5 only counts while both dice are still unused, as getDausFalten()==2 requires.
		if ( (tipusSortida==1 || tipusSortida==2) &&
				jugadorActual.getDausFalten()==2 &&
				jugadorActual.getDaus().get(0).getNumeroTirat()+jugadorActual.getDaus().get(1).getNumeroTirat()==5){
			return true;
		}

		return false;
	}


	public boolean sortintAmbDosDaus() {
		return comprobaSumen5();
	}

    @Override
    public int[][] opcionsDau(){
        // The 21 unordered pairs, listing each combination once, smaller value first.
        return new int[][]{
                {1,1},{1,2},{1,3},{1,4},{1,5},{1,6},
                {2,2},{2,3},{2,4},{2,5},{2,6},
                {3,3},{3,4},{3,5},{3,6},
                {4,4},{4,5},{4,6},
                {5,5},{5,6},
                {6,6}
        };
    }


    @Override
	public void setPreferences(SharedPreferences prefs) {
		super.setPreferences(prefs);
		tipusSortida=Integer.parseInt(prefs.getString("op_pro_sortida", "2"));
	}

	@Override
	public void addPreferencesGuardadesPropies(String prefsString) {
		// The parent parses the shared keys first; this loop adds only sortida2daus.
		super.addPreferencesGuardadesPropies(prefsString);
		String[] prefs=prefsString.split(" ");
		for (String pref : prefs) {
			if (pref.startsWith("sortida2daus"))
				tipusSortida = Integer.parseInt(pref.split(":")[1]);
		}
	}

	@Override
	public String getPreferencesGuardablesPropies() {
		String ret=super.getPreferencesGuardablesPropies();
		ret+=" sortida2daus:"+tipusSortida;
		return ret;
	}

	@Override
	protected void altresCosesAClonar(Controlador clon) {
		super.altresCosesAClonar(clon);
		((ControladorParxis2daus)clon).tipusSortida=tipusSortida;
	}



}
