/*
 * Lists the moves of a single piece, at most one per destination cell, and also keeps why the
 * piece cannot move: a reason message, a blocking cell and a destination it cannot stay on. add
 * and addAll throw a RuntimeException on a move of another piece and skip moves whose destination
 * is already listed; add also skips moves with no destination, yet records the reason of any move
 * it receives. getMotiu reports the reason only while the list is empty, so a list with a blockade
 * notice and real moves still reads as movable. clear resets the extra fields along with the
 * moves.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.controlador.Dau;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class MovimentFitxaList extends ArrayList<Moviment> {

    private Casella casellaBloquejadora;

    private Casella casellaCanStay;

    private EnumTextMissatge motiu = null;

    public MovimentFitxaList() {
        super();
    }

    public MovimentFitxaList(int inicialCapacity) {
        super(inicialCapacity);
    }

    public Casella camiBloquejat() {
        return casellaBloquejadora;
    }

    public Casella destiOcupat() {
        return casellaCanStay;
    }

    public List<Casella> caselles() {
        List<Casella> caselles = new ArrayList<>(size());
        for (int i = 0; i < size(); i++) {
            Moviment moviment = get(i);
            if (moviment != null) {
                caselles.add(moviment.getCasellaDesti());
            }
        }
        return caselles;
    }

    /**
     * Always returns true, even when the move is skipped; pieces are compared by identity with the
     * first element.
     */
    @Override
    public boolean add(Moviment moviment) {
        if (moviment != null) {
            if (!isEmpty()) {
                if (get(0).getFitxaAMoure() != moviment.getFitxaAMoure()) {
                    throw new RuntimeException("No es permet moviments de fitxes diferents en aquesta llista");
                }
            }
            if (moviment.teMotiuNoMoviment()) {
                motiu = moviment.getMotiuNoMoviment();
            }
            if (moviment.getCasellaDesti() != null && !containsCasellaDesti(moviment.getCasellaDesti())) {
                super.add(moviment);
            }
        }
        return true;
    }

    /**
     * The marker move has no path, so add keeps only its msg_cant_pass reason; the list stays
     * empty and teDestins stays false.
     */
    public void informBlocade(Fitxa bloquejada, Casella bloquejadora) {
        add(new Moviment(bloquejada, EnumTextMissatge.msg_cant_pass));
        this.casellaBloquejadora = bloquejadora;
    }

    public void informCantStay(Casella destiNoPossible) {
        this.casellaCanStay = destiNoPossible;
    }

    /**
     * Pieces are checked only against this list's first move, and moves whose destination is
     * already listed are removed from the argument collection itself, so the caller's collection
     * changes. Fields from another MovimentFitxaList fill only those still null here. Returns
     * whether the trimmed collection still held moves.
     */
    @Override
    public boolean addAll(Collection<? extends Moviment> collection) {
        if (collection != null) {
            ArrayList<Moviment> movsATreure = new ArrayList<>();
            for (Moviment mov : collection) {
                if (!isEmpty()) {
                    if (get(0).getFitxaAMoure() != mov.getFitxaAMoure()) {
                        throw new RuntimeException("No es permet moviments de fitxes diferents en aquesta llista");
                    }
                }
                if (containsCasellaDesti(mov.getCasellaDesti())) {
                    movsATreure.add(mov);
                }
            }
            for (Moviment mov : movsATreure) {
                collection.remove(mov);
            }
            super.addAll(collection);
            if (collection instanceof MovimentFitxaList) {
                if (motiu == null) {
                    motiu = ((MovimentFitxaList) collection).motiu;
                }
                if (casellaBloquejadora == null) {
                    casellaBloquejadora = ((MovimentFitxaList) collection).casellaBloquejadora;
                }
                if (casellaCanStay == null) {
                    casellaCanStay = ((MovimentFitxaList) collection).casellaCanStay;
                }
            }
            return !collection.isEmpty();
        }
        return false;
    }

    @Override
    public void clear() {
        motiu = null;
        casellaBloquejadora = null;
        casellaCanStay = null;
        super.clear();
    }

    /**
     * Cells are compared by identity, not by equivalent.
     */
    public boolean containsCasellaDesti(Casella cas) {
        for (Moviment mov : this) {
            if (mov.getCasellaDesti() == cas) {
                return true;
            }
        }
        return false;
    }

    public boolean teDestins() {
        return !isEmpty();
    }

    public boolean teMesDunDesti() {
        return size() > 1;
    }

    /**
     * Null while any move exists, even if a reason was recorded.
     */
    public EnumTextMissatge getMotiu() {
        return isEmpty() ? motiu : null;
    }

    /**
     * Unlike getMotiu, this is true whenever a reason was recorded, moves or not.
     */
    public boolean teMotiu() {
        return motiu != null;
    }

    /**
     * Looks up by cell identity and returns null when no move ends there.
     */
    public Moviment get(Casella casellaDesti) {
        for (Moviment moviment : this) {
            if (moviment.getCasellaDesti() == casellaDesti) {
                return moviment;
            }
        }
        return null;
    }

    /**
     * Throws unless the move is a member; the reason is kept, so getMotiu reports it once the list
     * is empty.
     */
    public void movimentAnulat(Moviment mov, EnumTextMissatge motiu) {
        if (!contains(mov)) {
            throw new RuntimeException("No es pot anular un moviment que no pertany a la llista");
        }
        mov.movimentAnulat(motiu);
        remove(mov);
        this.motiu = motiu;
    }

    /**
     * Stamps the same die on every move in the list.
     */
    void setDau(Dau dau) {
        for (Moviment mov : this) {
            mov.setDau(dau);
        }
    }
}
