/*
 * Two-dice variant of the previous controller. A 6 is no longer translated and doubles earn
 * another throw. Opening depends on tipusSortida: 0 allows an unused die showing 5, 1 allows both
 * dice summing to 5 while both are unused, and 2 allows either. Its one extra setting is appended
 * to the parent's saved string under the key sortida2daus and copied to clones.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;

import java.util.List;

public class ControladorParxis2daus extends ControladorParxis {


    private int tipusSortida = 2;


    @Override
    public int[] getQuantMou(Jugador jug, int numeroDau) {

        // The prize move still overrides the die, but no 6 substitution follows.
        int numero = jug.getPremiMoure();
        if (numero==0) {
            numero = numeroDau;
        }
        return new int[]{numero};
    }

    @Override
    public boolean repetirTirada(List<Dau> daus) {
        // Doubles such as 3 and 3 repeat the throw.
        return daus.get(0).getNumeroTirat()==daus.get(1).getNumeroTirat();
    }

    @Override
    public boolean potObrir() {

        if (!comprobaSumen5()) {
            if (tipusSortida == 0 || tipusSortida == 2) {
                for (Dau dau : jugadorActual.getDaus()) {
                    if (!dau.isUtilitzat() && dau.getNumeroTirat() == 5) {
                        return true;
                    }
                }
            }
            return false;
        }
        return true;
    }

    @Override
    public boolean potObrir(int numero) {

        // Parsed as ((type 0 or 2) and numero is 5) or sum is 5, so under type 1 a single 5 opens
        // only when both dice also sum to 5.
        return (tipusSortida==0||tipusSortida==2) && numero==5 || comprobaSumen5();
    }

    private boolean comprobaSumen5() {
        if (tipusSortida==1||tipusSortida==2) {
            // The sum only counts while both dice are still unused; for example 2 and 3 qualify,
            // but not after one of them is spent.
            if (jugadorActual.getDausFalten()==2) {
                int numeroTirat = jugadorActual.getDaus().get(0).getNumeroTirat();
                numeroTirat = numeroTirat + jugadorActual.getDaus().get(1).getNumeroTirat();
                if (numeroTirat == 5) {
                    return true;
                }
            }
        }
        return false;
    }


    public boolean sortintAmbDosDaus() {
        return comprobaSumen5();
    }

    @Override
    public int[][] opcionsDau() {
        // The 21 unordered pairs of two six-sided dice.
        return new int[][]{{1,1},{1,2},{1,3},{1,4},{1,5},{1,6},{2,2},{2,3},{2,4},{2,5},{2,6},{3,3},{3,4},{3,5},{3,6},{4,4},{4,5},{4,6},{5,5},{5,6},{6,6}};
    }

    @Override
    public void setPreferences() {
        super.setPreferences();
        this.tipusSortida = Integer.parseInt(PreferencesFactory.getSingleton().getString("op_pro_sortida","2"));
    }

    @Override
    public void addPreferencesGuardadesPropies(String prefsString) {
        // The parent reads the shared keys first; this loop adds only sortida2daus.
        super.addPreferencesGuardadesPropies(prefsString);
        String[] prefs = prefsString.split(" ");
        for (String pref : prefs) {
            if (pref.startsWith("sortida2daus")) {
                tipusSortida = Integer.parseInt(pref.split(":")[1]);
            }
        }
    }

    @Override
    public String getPreferencesGuardablesPropies() {
        String ret = super.getPreferencesGuardablesPropies();
        return ret+" sortida2daus:"+tipusSortida;
    }

    @Override
    protected void altresCosesAClonar(Controlador clon) {
        // The parent copies the shared rule fields before this adds tipusSortida.
        super.altresCosesAClonar(clon);
        ((ControladorParxis2daus)clon).tipusSortida = this.tipusSortida;
    }
}
