/*
 * Converts a Moviment into a serializable form that names cells, die and piece by number instead
 * of by object, and generateMovement builds an equivalent Moviment for a given player. Cells are
 * kept as ids, the die as its index in its owner's dice, and the piece as an index in its owner's
 * pieces or an encoded index into the controller's neutral pieces. Rebuilding looks each number up
 * again on the player's board, so both sides must list cells, dice and pieces in the same order.
 */
package cat.minkusoft.jocstaulercore.online.model;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.FitxaNeutra;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PlayerMovement implements Serializable {
    /**
     * Cell ids in travel order; stays null when the source move had no path, and generateMovement
     * then yields null.
     */
    private List<Integer> casellesRecorregut;
    private int posDau;
    private int fitxaAMoure;//si >=0 és una fitxaPersonal i el número indica la seva posició dintre del jugador.
    //si <0 son fitxes Neutres. i la posicio es (-1-fitxaAMoure)
    private boolean utilitzantTotsDaus;

    public List<Integer> getCasellesRecorregut() {
        return casellesRecorregut;
    }

    public void setCasellesRecorregut(List<Integer> casellesRecorregut) {
        this.casellesRecorregut = casellesRecorregut;
    }

    public int getPosDau() {
        return posDau;
    }

    public void setPosDau(int posDau) {
        this.posDau = posDau;
    }

    public int getFitxaAMoure() {
        return fitxaAMoure;
    }

    public void setFitxaAMoure(int fitxaAMoure) {
        this.fitxaAMoure = fitxaAMoure;
    }

    public boolean isUtilitzantTotsDaus() {
        return utilitzantTotsDaus;
    }

    public void setUtilitzantTotsDaus(boolean utilitzantTotsDaus) {
        this.utilitzantTotsDaus = utilitzantTotsDaus;
    }

    public PlayerMovement(Controlador controlador, Moviment source) {

        if (source.getCasellesRecorregut()!=null) {
            casellesRecorregut = new ArrayList<Integer>(source.getCasellesRecorregut().size());
            for (Casella cas : source.getCasellesRecorregut())
                casellesRecorregut.add(Integer.valueOf(cas.getId()));
        }
        // Without a die posDau is -1, so the rebuilt move gets no die.
        if (source.getDau()!=null)
            posDau=source.getDau().getJugador().getDaus().indexOf(source.getDau());
        else
            posDau=-1;
        // A neutral piece at index 2 in the controller's list is stored as -1-2 = -3 and decoded
        // back as -1-(-3) = 2; a move without a piece leaves fitxaAMoure at its default 0.
        if (source.getFitxaAMoure()!=null) {
            if (source.getFitxaAMoure() instanceof FitxaNeutra)
                fitxaAMoure = -1-controlador.getFitxesNeutres().indexOf(source.getFitxaAMoure());
            else
                fitxaAMoure = source.getFitxaAMoure().getJugador().getFitxes().indexOf(source.getFitxaAMoure());
        }
        utilitzantTotsDaus = source.isUtilitzantTotsDaus();
    }

    /**
     * Returns null when the piece index, the path or any cell number cannot be resolved on jug's
     * board; cell numbers are used as positions in getCaselles(), so each cell's id must equal its
     * position there.
     */
    Moviment generateMovement(Jugador jug) {
        Fitxa fitxa;
        if (fitxaAMoure >= 0) {
            if (fitxaAMoure >= jug.getFitxes().size())
                return null;
            fitxa = jug.getFitxes().get(fitxaAMoure);
        }else{
            int posNeutra = -1 - fitxaAMoure;
            if (posNeutra >= jug.getTauler().getControlador().getFitxesNeutres().size())
                return null;
            fitxa = jug.getTauler().getControlador().getFitxesNeutres().get(posNeutra);
        }
        if (casellesRecorregut == null)
            return null;
        ArrayList<Casella> caselles = new ArrayList<Casella>();
        for (Integer i : casellesRecorregut) {
            if (i == null || i < 0 || i >= jug.getTauler().getCaselles().size())
                return null;
            caselles.add(jug.getTauler().getCaselles().get(i));
        }
        Moviment mov = new Moviment(fitxa, caselles);
        // An out-of-range die index does not reject the move; the move is simply built without a
        // die.
        if (posDau >= 0 && jug.getDaus().size() > posDau) {
            mov.setDau(jug.getDaus().get(posDau));
        }
        mov.setUtilitzantTotsDaus(utilitzantTotsDaus);
        return mov;
    }
    public String toString(){
        // Appends the first and last cell ids to the default object text, so a path 3, 5, 7 ends
        // in "3->7".
        return super.toString() + String.valueOf(casellesRecorregut.get(0)) + "->"+String.valueOf(casellesRecorregut.get(casellesRecorregut.size()-1)) ;
    }
}
