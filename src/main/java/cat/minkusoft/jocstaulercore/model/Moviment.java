/*
 * Represents one candidate move of a piece: the ordered cells it passes, the last one being its
 * destination, plus the die it uses, an all-dice flag, or a reason why it cannot happen. A null or
 * empty path means no destination, and movimentAnulat turns a real move into such a one. mataFitxa
 * checks the destination for capturable pieces, and equivalent compares two moves field by field
 * rather than by identity.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.List;

public class Moviment {

    private boolean utilitzantTotsDaus = false;
    private Fitxa fitxaAMoure;
    private List<Casella> casellesRecorregut;
    private EnumTextMissatge motiuNoMoviment;
    private Dau dau;

    public Moviment(Fitxa fitxaAMoure) {
        this.fitxaAMoure = fitxaAMoure;
        this.casellesRecorregut = null;
        this.motiuNoMoviment = null;
    }

    public Moviment(Fitxa fitxaAMoure, EnumTextMissatge motiuNoMoviment) {
        this.fitxaAMoure = fitxaAMoure;
        this.casellesRecorregut = null;
        this.motiuNoMoviment = motiuNoMoviment;
    }

    /**
     * The path list object is shared, not copied, so a change made through one move's path list
     * shows in the other.
     */
    public Moviment(Fitxa fitxaAMoure, Moviment copiarResta) {
        this.fitxaAMoure = fitxaAMoure;
        this.casellesRecorregut = copiarResta.casellesRecorregut;
        this.motiuNoMoviment = copiarResta.motiuNoMoviment;
        dau = copiarResta.dau;
        utilitzantTotsDaus = copiarResta.utilitzantTotsDaus;
    }

    /**
     * The reason stays null, so with a non-empty path this builds a real move.
     */
    public Moviment(Fitxa fitxaAMoure, List<Casella> casellesRecorregut) {
        this.fitxaAMoure = fitxaAMoure;
        this.casellesRecorregut = casellesRecorregut;
    }

    /**
     * Drops the path and die, so teDesti becomes false and getCasellaDesti returns null, and
     * records why.
     */
    public void movimentAnulat(EnumTextMissatge motiu) {
        casellesRecorregut = null;
        dau = null;
        motiuNoMoviment = motiu;
    }

    public Dau getDau() {
        return dau;
    }

    public void setDau(Dau dau) {
        this.dau = dau;
    }

    public List<Casella> getCasellesRecorregut() {
        return casellesRecorregut;
    }

    public EnumTextMissatge getMotiuNoMoviment() {
        return motiuNoMoviment;
    }

    public boolean teMotiuNoMoviment() {
        return getMotiuNoMoviment() != null;
    }

    public boolean teDesti() {
        return casellesRecorregut != null && !casellesRecorregut.isEmpty();
    }

    void setMotiuNoMoviment(EnumTextMissatge motiu) {
        motiuNoMoviment = motiu;
    }

    public Fitxa getFitxaAMoure() {
        return fitxaAMoure;
    }

    public boolean isUtilitzantTotsDaus() {
        return utilitzantTotsDaus;
    }

    public void setUtilitzantTotsDaus(boolean utilitzantTotsDaus) {
        this.utilitzantTotsDaus = utilitzantTotsDaus;
    }

    /**
     * True only when the destination holds a piece of another player that the destination cell
     * allows to be killed; a move with no path or no piece kills nothing.
     */
    public boolean mataFitxa() {
        if (casellesRecorregut != null && !casellesRecorregut.isEmpty() && fitxaAMoure != null) {
            Casella casellaDesti = getCasellaDesti();
            for (Fitxa fitxaDesti : casellaDesti.getFitxes()) {
                if (fitxaDesti.getJugador() != fitxaAMoure.getJugador() && casellaDesti.podenMatar(fitxaDesti)) {
                    return true;
                }
            }
        }
        return false;
    }

    public Casella getCasellaDesti() {
        return casellesRecorregut != null && !casellesRecorregut.isEmpty()
                ? casellesRecorregut.get(casellesRecorregut.size() - 1) : null;
    }

    /**
     * Reasons are compared by identity, dice, pieces and path cells through their own equivalent
     * methods, so moves built on different objects can still match.
     */
    public boolean equivalent(Moviment mov) {
        if (this.motiuNoMoviment != mov.motiuNoMoviment) {
            return false;
        }
        if (dau == null) {
            if (mov.dau != null) {
                return false;
            }
        } else if (!dau.equivalent(mov.dau)) {
            return false;
        }
        if (fitxaAMoure == null) {
            if (mov.fitxaAMoure != null) {
                return false;
            }
        } else if (!fitxaAMoure.equivalent(mov.fitxaAMoure)) {
            return false;
        }
        // A null path is equivalent only to another null path.
        if (casellesRecorregut == null || mov.casellesRecorregut == null) {
            return casellesRecorregut == mov.casellesRecorregut;
        }
        if (casellesRecorregut.size() != mov.casellesRecorregut.size()) {
            return false;
        }
        for (int i = 0; i < casellesRecorregut.size(); i++) {
            if (!casellesRecorregut.get(i).equivalent(mov.casellesRecorregut.get(i))) {
                return false;
            }
        }
        return true;
    }
}
