/*
 * Collects the moves of one piece, at most one per destination cell, and keeps the latest refusal
 * reason. add validates and filters each move, while addAll appends a collection as given and
 * takes over the other list's reason.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.controlador.Dau;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class MovimentFitxaList extends ArrayList<Moviment> {

	private String motiu = null;

	public MovimentFitxaList() {
		super();
	}

	public MovimentFitxaList(int inicialCapacity) {
		super(inicialCapacity);
	}

	public List<Casella> caselles() {
		List<Casella> caselles = new ArrayList<Casella>(this.size()) ;
		for (Moviment cdr : this) {
			caselles.add(cdr.getCasellaDesti());
		}
		return caselles;
	}


	@Override
	public boolean add(Moviment cd) {
		// add returns true even when the move is not stored, e.g. when it has no destination or
		// the same destination cell, compared by reference, is already present.
		if (cd!=null){
			// A move for a different piece throws, so every stored move shares the first move's
			// piece.
			if (!this.isEmpty()&&this.get(0).getFitxaAMoure()!=cd.getFitxaAMoure()){
				throw new RuntimeException("No es permet moviments de fitxes diferents en aquesta llista");
			}
			if (cd.teMotiuNoMoviment()) {
				this.motiu = cd.getMotiuNoMoviment();
			}
			if (cd.getCasellaDesti()!=null && !containsCasellaDesti(cd.getCasellaDesti()))
				super.add(cd);
		}
		return true;
	}

	@Override
	public boolean addAll(Collection<? extends Moviment> collection) {
		boolean resultat=false;
		if (collection!=null){
			// No piece or duplicate check is done here, and the reason is replaced by the source
			// list's reason even when that is null.
			super.addAll(collection);
			if (collection instanceof MovimentFitxaList){
				motiu = ((MovimentFitxaList) collection).motiu;
			}
			resultat = !collection.isEmpty();
		}
		return resultat;
	}

	@Override
	public void clear() {
		motiu=null;
		super.clear();
	}


	public boolean containsCasellaDesti(Casella cas) {
		for (Moviment cdr : this) {
			if (cdr.getCasellaDesti() == cas) {
				return true;
			}
		}
		return false;
	}

	public boolean teDestins() {
		return !this.isEmpty();
	}

	public String getMotiu() {
		// The reason is reported only while the list is empty; teMotiu checks it regardless of
		// contents.
		return this.isEmpty()?motiu:null;
	}

	public boolean teMotiu(){
		return motiu!=null && motiu.length()>0;
	}

	public Moviment get(Casella casellaDesti) {
		Moviment mov=null;
		Iterator<Moviment> iterator =iterator();
		while (iterator.hasNext()){
			mov=iterator.next();
			if (mov.getCasellaDesti()== casellaDesti){
				return mov;
			}
		}
		return null;
	}

	public void movimentAnulat(Moviment mov, String motiu) {
		// contains and remove compare with equals; the move is cancelled before it is removed and
		// its reason becomes the list's reason.
		if (!this.contains(mov)) throw new RuntimeException("No es pot anular un moviment que no pertany a la llista");
		mov.movimentAnulat(motiu);
		this.remove(mov);
		this.motiu=motiu;
	}

	void setDau(Dau dau) {
		for (Moviment mov:this){
			mov.setDau(dau);
		}
	}
}
