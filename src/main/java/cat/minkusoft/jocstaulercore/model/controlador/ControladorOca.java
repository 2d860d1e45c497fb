/*
 * Game-specific controller for a race game in which each player has one token and throws one
 * six-sided die. Its rule settings come either from stored preferences or from a saved
 * space-separated "key:value" string, and getPreferencesGuardablesPropies writes them back with
 * the same keys that addPreferencesGuardadesPropies reads. The labyrinth destination is worked out
 * on first request from seat 0's start square and then cached in a field.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.CasellaOcaTrampa;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.MovimentFitxaList;
import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;

public class ControladorOca extends Controlador {



    /**
     * Distance setting for the labyrinth; getDestiLaberint passes laberint-1 as the step count, so
     * the default "30" gives 29.
     */
    private int laberint;

    /**
     * Stays null until the first getDestiLaberint call; nothing in this class resets it
     * afterwards.
     */
    private Casella destiLaberint = null;

    private boolean ultimaOcaGuanya = false;
    private int tornsParatPou = 2;
    private int tornsParatPreso = 0;



    @Override
    public void setPreferences() {
        super.setPreferences();
        // parseInt throws NumberFormatException if the stored value is not numeric.
        this.laberint = Integer.parseInt(PreferencesFactory.getSingleton().getString("op_laberint_fitxa","30"));
        this.ultimaOcaGuanya = PreferencesFactory.getSingleton().getBoolean("op_ultima_oca_guanya",false);
        this.tornsParatPou = Integer.parseInt(PreferencesFactory.getSingleton().getString("op_pou_torns_parat","2"));
        // The field starts at 0, but once setPreferences has run an unset preference gives 3.
        this.tornsParatPreso = Integer.parseInt(PreferencesFactory.getSingleton().getString("op_preso_torns_parat","3"));
    }

    public Casella getDestiLaberint() {
        if (destiLaberint == null) {
            MovimentFitxaList movs = new MovimentFitxaList();
            // calculamos el destino del laberinto
            this.getTauler().getCasellaSortida(0).addMoviments(movs,laberint-1,jugadorActual.getFitxes().get(0));
            destiLaberint = movs.get(0).getCasellaDesti();
        }
        return destiLaberint;
    }

    @Override
    protected void altresCosesAClonar(Controlador clon) {

    }

    public int getTornsParatPou() {
        return tornsParatPou;
    }

    public int getTornsParatPreso() {
        return tornsParatPreso;
    }

    @Override
    public void colocaFitxesInici() {
        for (Jugador jug : this.tauler.getJugadors().values()) {
            for (Fitxa fit : jug.getFitxes()) {
                this.tauler.getCasellaSortida(jug.getTorn()).addFitxa(fit);
            }
        }
    }

    @Override
    public void addPreferencesGuardadesPropies(String prefsString) {
        // Entries are separated by single spaces and split at ":"; unknown keys are ignored, and a
        // key that repeats is overwritten by its later occurrence.
        String[] prefs = prefsString.split(" ");
        for (String pref : prefs) {
            if (pref.startsWith("laberint")) {
                laberint = Integer.parseInt(pref.split(":")[1]);
            } else if (pref.startsWith("ultimaOcaGuanya")) {
                // Any value other than exactly "true" reads as false.
                ultimaOcaGuanya = pref.split(":")[1].equals("true");
            } else if (pref.startsWith("tornsParatPou")) {
                tornsParatPou = Integer.parseInt(pref.split(":")[1]);
            } else if (pref.startsWith("tornsParatPreso")) {
                tornsParatPreso = Integer.parseInt(pref.split(":")[1]);
            }
        }
    }

    @Override
    public int[][] opcionsDau() {
        return new int[][]{{1},{2},{3},{4},{5},{6}};
    }

    @Override
    protected boolean podraMoureAlgunDia(Jugador jug) {
        // Reports false only when a single unfinished player is left and that player's one token
        // sits on a trap square whose stay is indefinite.
        boolean resultat = true;
        if (tauler.getJugadorsNoHaAcabat().size()==1) {
            Casella cas = jug.getFitxes().get(0).getCasella();
            if (cas instanceof CasellaOcaTrampa) {
                if (((CasellaOcaTrampa) cas).tornsIndefinit()) {
                    resultat = false;
                }
            }
        }
        return resultat;
    }

    public boolean isUltimaOcaGuanya() {
        return ultimaOcaGuanya;
    }

    @Override
    public int numFitxesJugador() {
        return 1;
    }


    @Override
    public String getPreferencesGuardablesPropies() {
        String ultimaOcaGuanyaText =  ultimaOcaGuanya?"true":"false";
        // With the defaults this yields "laberint:30 ultimaOcaGuanya:false tornsParatPou:2
        // tornsParatPreso:3".
        return "laberint:"+laberint+" ultimaOcaGuanya:"+ultimaOcaGuanyaText+" tornsParatPou:"+tornsParatPou+" tornsParatPreso:"+tornsParatPreso;
    }

    @Override
    public boolean potRebotar(Fitxa fit) {
        return true;
    }

    @Override
    public boolean logicaDespresDeDau() {
        return true;
    }
}
