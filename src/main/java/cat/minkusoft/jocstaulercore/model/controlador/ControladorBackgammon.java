/*
 * Backgammon rules for a two-player board with turns 0 and 1 and 15 pieces each. They cover the
 * fixed starting layout, extra dice uses after a double, the 21 possible dice results and a
 * heuristic used in search. tiradesExtra counts the remaining extra dice uses and is saved and
 * restored through the preferences string as "tiradesExtra:N".
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;

public class ControladorBackgammon extends Controlador {

    private int tiradesExtra = 0;


    @Override
    public void colocaFitxesInici() {
        // Squares are 1-based. White (turn 0) gets pieces 0–1 on square 1, 2–6 on 12, 7–9 on 17
        // and 10–14 on 19. Black mirrors this on squares 24, 13, 8 and 6. That is 2+5+3+5 = 15
        // pieces, which matches numFitxesJugador.
        int i;
        //blanc ascendent del 1 al 24
        Jugador blanc = tauler.getJugador(0);
        for (i = 0; i < 2; i++) {
            getCasella(1).addFitxa(blanc.getFitxes().get(i));
        }
        for (i = 2; i < 7; i++) {
            getCasella(12).addFitxa(blanc.getFitxes().get(i));
        }
        for (i = 7; i < 10; i++) {
            getCasella(17).addFitxa(blanc.getFitxes().get(i));
        }
        for (i = 10; i < 15; i++) {
            getCasella(19).addFitxa(blanc.getFitxes().get(i));
        }
        //negre descendent del 24 al 1
        Jugador negre = tauler.getJugador(1);
        for (i = 0; i < 2; i++) {
            getCasella(24).addFitxa(negre.getFitxes().get(i));
        }
        for (i = 2; i < 7; i++) {
            getCasella(13).addFitxa(negre.getFitxes().get(i));
        }
        for (i = 7; i < 10; i++) {
            getCasella(8).addFitxa(negre.getFitxes().get(i));
        }
        for (i = 10; i < 15; i++) {
            getCasella(6).addFitxa(negre.getFitxes().get(i));
        }
    }


    @Override
    protected void addPreferencesGuardadesPropies(String prefsString) {
        // Tokens are separated by spaces, and the one starting with "tiradesExtra" is read after
        // its colon, so "tiradesExtra:2" sets 2.
        String[] prefs = prefsString.split(" ");
        for (String pref : prefs) {
            if (pref.startsWith("tiradesExtra")) {
                tiradesExtra = Integer.parseInt(pref.split(":")[1]);
            }
        }
    }

    @Override
    protected String getPreferencesGuardablesPropies() {
        // Written only when positive, so an empty string reloads as the default 0.
        return tiradesExtra > 0 ? "tiradesExtra:" + String.valueOf(tiradesExtra) : "";
    }

    @Override
    public boolean potRebotar(Fitxa fit) {
        return false;
    }

    private Casella getCasella(int num) {
        // Square number n is list index n-1.
        return tauler.getCaselles().get(num - 1);
    }

    @Override
    public boolean logicaDespresDeDau() {
        // When both dice match, it grants two extra uses, records a repeat reward and shows the
        // double message. It always returns true.
        if (jugadorActual.getDaus().get(0).getNumeroTirat() == jugadorActual.getDaus().get(1).getNumeroTirat()) {
            tiradesExtra = 2;
            onPremiRepetir(jugadorActual.getTorn());
            addMissatge(EnumTextMissatge.msg_you_double, EnumTextMissatge.msg_he_double);
        }
        return true;
    }

    @Override
    protected void dauUtilitzat(Dau dau) {
        // While a double is active and extra uses remain, using a die only decrements the counter
        // instead of marking the die used. For example, on double 4s the first two uses drop the
        // counter from 2 to 0, and the next two mark each die used: four uses in all.
        if (jugadorActual.getDaus().get(0).getNumeroTirat() == jugadorActual.getDaus().get(1).getNumeroTirat() && tiradesExtra > 0) {
            tiradesExtra--;
        } else {
            dau.jaUtilitzat();
        }
    }


    @Override
    protected void altresCosesAClonar(Controlador clon) {

    }

    @Override
    public int[][] opcionsDau() {
        // Lists the 21 unordered pairs of two six-sided dice, each with the smaller value first.
        return new int[][]{{1, 1}, {1, 2}, {1, 3}, {1, 4}, {1, 5}, {1, 6}, {2, 2}, {2, 3}, {2, 4}, {2, 5}, {2, 6}, {3, 3}, {3, 4}, {3, 5}, {3, 6}, {4, 4}, {4, 5}, {4, 6}, {5, 5}, {5, 6}, {6, 6}};
    }


    @Override
    protected float heuristicaIndividual(int torn, boolean propi) {
        Jugador j = getTauler().getJugador(torn);
        float ret = 0;
        for (Fitxa fitxa : j.getFitxes()) {
            int falten = fitxa.getCasella().quantesFalten(j);
            if (falten == 0) {
                falten = -4;//a prop de la victoria pasta
            } else {
                int quantes = fitxa.getCasella().getFitxes().size();
                if (fitxa.getCasella().podenMatar(fitxa)) {
                    //no s'ha de posar parant-se quan esta acabant, cal sortir molt rapid abans no tinc que cols posar els dos
                    if (!estaAcabant(torn)) {
                        ret += 0.7 * (25 - falten);
                    }
                } else {
                    if (quantes > 3) {
                        ret += 1.5 * (quantes - 3);
                    } else {
                        if (falten <= 6)
                            falten -= 2;//premiar sortida per a acabar
                    }
                }
            }
            ret += falten;
        }
        return ret;
    }

    @Override
    public Dades dades() {
        Dades dades = new DadesBackgammon();
        dades.setDades(this);
        return dades;
    }

    @Override
    public int numFitxesJugador() {
        return 15;
    }


    //zona getters i setters

    int getTiradesExtra() {
        return tiradesExtra;
    }

    void setTiradesExtra(int tiradesExtra) {
        this.tiradesExtra = tiradesExtra;
    }

    /**
     * Returns true only when every own piece is within 6 of the end and every opponent piece has
     * at most 18 to go; the opponent is taken as the other of turns 0 and 1.
     */
    private boolean estaAcabant(int torn) {
        boolean acaba = false;

        for (Fitxa fitxa : getTauler().getJugador(torn).getFitxes()) {
            if (fitxa.getCasella().quantesFalten(torn) > 6) {
                return acaba;//no vlaldria la pena mirar contrincant
            }
        }
        int tornContrincant = torn == 0 ? 1 : 0;
        for (Fitxa fitxaContrincant : getTauler().getJugador(tornContrincant).getFitxes()) {
            if (fitxaContrincant.getCasella().quantesFalten(tornContrincant) > 18) {//cuidado amb que aixo pot ser o (> 24)
                //ho poso aixi a veure que passa
                return acaba;
            }
        }
        acaba = true;
        return acaba;
    }

}
