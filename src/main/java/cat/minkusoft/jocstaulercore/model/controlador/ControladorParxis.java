/*
 * Controller for a game with one die and several tokens per player. It turns a throw into move
 * lengths, where a 6 may count for another value once all tokens are out, and it counts
 * consecutive sixes to apply the chosen three-sixes penalty. It can also cut the move list down to
 * killing moves and gives each player a heuristic score. Rules are read from preferences or from a
 * saved "key:value" string and copied to clones. The two-dice subclass extends the string and
 * clone handling through super calls.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.CasellaCami;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.ICasellaFi;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.util.Util;
import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;

import java.util.ArrayList;
import java.util.List;

public class ControladorParxis extends Controlador {

    /**
     * What a 6 counts for when every token is out; the two-part values offer both lengths as
     * alternatives.
     */
    private enum QueFaSis {sis,set,dotze,vint,sis_set,sis_dotze,sis_vint};
    /**
     * Third-six penalty: res means none; perd_torn only ends the turn; mata kills the last moved
     * token; mata_menys_cami kills it unless it is on a path or end square.
     */
    private enum Op3Sis {res,perd_torn,mata,mata_menys_cami};

    private int fitxesJugador = 4;
    private Op3Sis op3Sis = Op3Sis.mata_menys_cami;
    private QueFaSis quefasis = QueFaSis.set;
    /**
     * 0 makes barreresEnCasellaNormal true and 2 makes mataDuesEnCasellaNormal true, while 1 makes
     * neither true.
     */
    private int duesEnCasellaNormal;
    private boolean obligatObrirQuanPot;
    private boolean obligaMatar;
    private boolean fitxaTreta;

    @Override
    public int[] getQuantMou(Jugador jug, int numeroDau) {

        // A nonzero prize move replaces the die value entirely; the die is only used when the
        // prize is 0.
        int numero = jug.getPremiMoure();
        if (numero==0) {
            numero = numeroDau;
            // Example: with quefasis sis_set and all tokens out, a 6 gives {6,7}; with a token
            // still out of play it stays {6}.
            if (numero==6 && jug.totesVives()) {
                switch (quefasis) {
                    case sis:
                        return new int[]{6};
                    case set:
                        return new int[]{7};
                    case dotze:
                        return new int[]{12};
                    case vint:
                        return new int[]{20};
                    case sis_set:
                        return new int[]{6,7};
                    case sis_dotze:
                        return new int[]{6,12};
                    case sis_vint:
                        return new int[]{6,20};
                }
            }
        }
        return new int[]{numero};
    }

    public boolean repetirTirada(List<Dau> daus) {
        // Only the first die is checked.
        return daus.get(0).getNumeroTirat()==6;
    }

    @Override
    public boolean logicaDespresDeDau() {
        boolean resultat = false;
        // si hay un 6
        if (repetirTirada(jugadorActual.getDaus())) {
            jugadorActual.setSisos(jugadorActual.getSisos()+1);
            jugadorActual.setPremiRepetirTirada(true);
            // y es un tercer 6
            if (jugadorActual.getSisos() == 3 && op3Sis != Op3Sis.res) {
                // The streak restarts so the next three sixes are needed for another penalty.
                jugadorActual.setSisos(0);
                Fitxa morta = null;
                // Under perd_torn morta stays null, so the else branch below only ends the turn.
                if (op3Sis!=Op3Sis.perd_torn) {
                    morta = jugadorActual.getUltimaFitxaMoguda();
                }
                // si se ha movido una ficha y se quiere matar con ella, o hay ficha que mover y no está ni en el camino, ni en la meta
                if (morta != null && (op3Sis==Op3Sis.mata || !(morta.getCasella() instanceof CasellaCami || morta.getCasella() instanceof ICasellaFi))) {
                    // la dejamos preparada para ejecutarla después de matar
                    this.ferDespresMatar = new Runnable() {
                        @Override
                        public void run() {
                            seguentJugador();
                            ferDespresMatar = null;
                        }
                    };
                    // enviamos la ficha a la casilla de muertas
                    tauler.getCasellaMortes(jugadorActual.getTorn()).addFitxa(morta);
                    addMissatge(EnumTextMissatge.msg_dice_dead_tri_6, TIPUS_MISSATGE.tots);
                } else {
                    // no hay ficha que matar: pierde el turno
                    addMissatge(EnumTextMissatge.msg_dice_lose_tri_6, EnumTextMissatge.msg_dice_lose_tri_6_cpu);
                    seguentJugador();
                }
            } else {
                // The 6 is translated only to tell the player when it counts for something other
                // than 6; for example set produces the text "7".
                int[] quantMou = getQuantMou(jugadorActual,6);
                if (quantMou.length!=1 || quantMou[0]!=6) {
                    String stQuantMou = Util.arrayIntToString(quantMou,"/");
                    addMissatgeFormat(EnumTextMissatge.msg_dice_6_all_out,stQuantMou, TIPUS_MISSATGE.persona);
                    addMissatgeFormat(EnumTextMissatge.msg_dice_6_all_out_cpu,stQuantMou, TIPUS_MISSATGE.automatic);
                }
                resultat = true;
            }
        } else {
            // Any non-six breaks the streak; the method returns false only when the three-sixes
            // penalty was applied.
            jugadorActual.setSisos(0);
            resultat = true;
        }
        return resultat;
    }


    public boolean obligatObrir() {

        return potObrir() && isObligatObrirQuanPot();
    }

    public boolean potObrir() {
        // Opening needs a 5 on the first die.
        return jugadorActual.getDaus().get(0).getNumeroTirat() == 5;
    }

    public boolean potObrir(int numero) {
        return numero == 5;
    }

    public boolean isObligatObrirQuanPot() {
        return obligatObrirQuanPot;
    }

    public boolean isObligaMatar() {
        return obligaMatar;
    }

    public boolean isFitxaTreta() {
        return fitxaTreta;
    }

    public boolean barreresEnCasellaNormal() {
        return duesEnCasellaNormal==0;
    }

    public boolean mataDuesEnCasellaNormal() {
        return duesEnCasellaNormal==2;
    }

    /**
     * Token i is placed pos[i] squares on from the player's dead square, so pos must not be longer
     * than the token list.
     */
    private void colocaFitxesDebug(Jugador jug, int... pos) {
        for(int i=0;i<pos.length;i++) {
            tauler.getCasellaMortes(jug.getTorn()).contaRudimentari(pos[i],jug)
                    .addFitxa(jug.getFitxes().get(i));
        }
    }

    @Override
    public void colocaFitxesInici() {

        for (Jugador jug : this.tauler.getJugadors().values()) {
            for (Fitxa fit : jug.getFitxes()) {
                this.tauler.getCasellaMortes(jug.getTorn()).addFitxa(fit);
            }
            // With fitxaTreta, after all tokens go to the dead square, the last token in the list
            // is then added to the start square.
            if (isFitxaTreta() && !jug.getFitxes().isEmpty()) {
                // la última ficha de la lista empieza en la salida
                this.tauler.getCasellaSortida(jug.getTorn()).addFitxa(jug.getFitxes().get(jug.getFitxes().size()-1));
            }
        }
    }


    @Override
    public void setPreferences() {
        super.setPreferences();
        this.obligatObrirQuanPot = PreferencesFactory.getSingleton().getBoolean("op_cinc_obliga",true);
        this.obligaMatar = PreferencesFactory.getSingleton().getBoolean("op_obliga_matar",false);
        this.fitxaTreta = PreferencesFactory.getSingleton().getBoolean("op_fitxa_treta",true);
        this.fitxesJugador = Integer.parseInt(PreferencesFactory.getSingleton().getString("op_num_fitxes_parxis", "4"));
        // If the numeric key is unset, its default comes from the boolean op_barrera_normal: true
        // gives "0" and false gives "1".
        this.duesEnCasellaNormal = Integer.parseInt(PreferencesFactory.getSingleton().getString("op_dues_en_casella_normal",
                PreferencesFactory.getSingleton().getBoolean("op_barrera_normal",true)?"0":"1"));
        // valueOf throws on an unknown name; the exception is swallowed, so the previous value is
        // kept.
        try {
            op3Sis = Op3Sis.valueOf(PreferencesFactory.getSingleton().getString("op_3sis","mata_menys_cami"));
        } catch (Exception e) {}
        try {
            quefasis = QueFaSis.valueOf(PreferencesFactory.getSingleton().getString("op_sis","set"));
        } catch (Exception e){}
    }

    @Override
    public void addPreferencesGuardadesPropies(String prefsString) {
        // Every entry is tested against every key; barreraNormal and duesEnCasellaNormal both
        // write the same field, so whichever appears later in the string wins.
        String[] prefs = prefsString.split(" ");
        for (String pref : prefs) {
            if (pref.startsWith("cincObliga")) {
                obligatObrirQuanPot = pref.split(":")[1].equals("true");
            }
            if (pref.startsWith("obligaMatar")) {
                obligaMatar = pref.split(":")[1].equals("true");
            }
            if (pref.startsWith("op_3sis")) {
                try {
                    op3Sis = Op3Sis.valueOf(pref.split(":")[1]);
                } catch (Exception e){}
            }
            if (pref.startsWith("barreraNormal")) {
                // Only exactly "true" maps to 0; anything else maps to 1.
                duesEnCasellaNormal = pref.split(":")[1].equals("true")?0:1;
            }
            if (pref.startsWith("duesEnCasellaNormal")) {
                duesEnCasellaNormal = Integer.parseInt(pref.split(":")[1]);
            }
            if (pref.startsWith("queFaSis")) {
                try {
                    quefasis = QueFaSis.valueOf(pref.split(":")[1]);
                } catch (Exception e){}
            }
            if (pref.startsWith("fitxaTreta")) {
                fitxaTreta = pref.split(":")[1].equals("true");
            }
            if (pref.startsWith("fitxesJugador")) {
                fitxesJugador = Integer.parseInt(pref.split(":")[1]);
            }
        }
    }

    @Override
    public String getPreferencesGuardablesPropies() {
        String valor5;
        if (obligatObrirQuanPot) {
            valor5 = "true";
        } else {
            valor5 = "false";
        }
        String valorObligaMatar;
        if (obligaMatar) {
            valorObligaMatar = "true";
        } else {
            valorObligaMatar = "false";
        }
        String fitxaTretaText =  fitxaTreta?"true":"false";
        // Every key written here is one that addPreferencesGuardadesPropies reads; barrier
        // settings are always saved in the numeric duesEnCasellaNormal form.
        return "fitxesJugador:"+fitxesJugador+" cincObliga:"+valor5+" obligaMatar:"+valorObligaMatar+
                " op_3sis:"+op3Sis.toString()+" duesEnCasellaNormal:"+duesEnCasellaNormal+" queFaSis:"+quefasis.toString()+" fitxaTreta:"+fitxaTretaText;
    }

    @Override
    public boolean potRebotar(Fitxa fit) {
        // Bouncing is allowed only when every other token of the same owner is on a path square or
        // an end square.
        for (Fitxa fitxa : fit.getJugador().getFitxes()) {
            if (fit != fitxa) {
                if (!(fitxa.getCasella() instanceof CasellaCami) && !(fitxa.getCasella() instanceof ICasellaFi)) { // si tiene otras fichas fuera del camino y de la meta no vale
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Copies every rule field, so the clone plays by the same settings; the two-dice subclass adds
     * its own field after calling this.
     */
    @Override
    protected void altresCosesAClonar(Controlador clon) {
        ((ControladorParxis)clon).obligatObrirQuanPot = this.obligatObrirQuanPot;
        ((ControladorParxis)clon).obligaMatar = this.obligaMatar;
        ((ControladorParxis)clon).fitxaTreta = this.fitxaTreta;
        ((ControladorParxis)clon).op3Sis = this.op3Sis;
        ((ControladorParxis)clon).duesEnCasellaNormal = this.duesEnCasellaNormal;
        ((ControladorParxis)clon).quefasis = this.quefasis;
        ((ControladorParxis)clon).fitxesJugador = this.fitxesJugador;
    }

    @Override
    public int[][] opcionsDau() {
        return new int[][]{{1},{2},{3},{4},{5},{6}};
    }

    @Override
    protected float heuristicaIndividual(int torn, boolean propi) {
        Jugador jugador = getTauler().getJugador(torn);
        int ret = 0;
        for (Fitxa fitxa : jugador.getFitxes()) {
            int falten = fitxa.getCasella().quantesFalten(jugador);
            ret += falten;
            switch (fitxa.getCasella().getPuntuacio(jugador,true)) {
                case fi:
                    ret = ret - 15;
                    break;
                case normal:
                    // mitad del recorrido hecho desde la salida
                    ret = (int)(ret+(tauler.getCasellaSortida(torn).quantesFalten(jugador)-falten) * 0.5);
                    break;
                case normalBarrera:
                    ret = ret - 3;
                    break;
                case preso:
                    ret = ret + 5;
                    break;
                case seguro:
                    ret = ret - 8;
                    break;
                case seguroBarrera:
                    ret = ret-12;
                    break;
                case sortidaEstrangera:
                    ret = ret - 3;
                    break;
            }
        }
        return ret;
    }

    @Override
    public int numFitxesJugador() {
        return fitxesJugador;
    }

    @Override
    public boolean revisarMoviments(List<Moviment> moviments, Jugador jugador) {
        // Filtering happens only when some listed move kills; the method returns true only when it
        // filtered.
        if (obligaMatar) {
            boolean mata = false;
            for (Moviment mov : moviments) {
                if (mov.mataFitxa()) {
                    mata = true;
                    break;
                }
            }
            if (mata) {
                ArrayList<Moviment> aTreure = new ArrayList<Moviment>();
                // Each piece's own list, as a piece sharing a square holds copies of the listed moves.
                for (Fitxa fit : jugador.getFitxes()) {
                    // Iterates over a copy so annulling moves does not disturb the loop over the
                    // live list.
                    for (Moviment mov : new ArrayList<Moviment>(fit.lazyMoviments())) {
                        if (!mov.mataFitxa()) {
                            fit.lazyMoviments().movimentAnulat(mov,EnumTextMissatge.msg_mandatory_kill);
                            aTreure.add(mov);
                        }
                    }
                }
                // The caller's list loses the same non-killing moves that were annulled on the
                // tokens.
                moviments.removeAll(aTreure);
                return true;
            }
        }
        return false;
    }
}
