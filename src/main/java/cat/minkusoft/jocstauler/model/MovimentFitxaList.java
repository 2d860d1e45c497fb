/*
 * Collects the playable moves of one piece, keeping at most one move per destination square. When
 * nothing is playable, it remembers a refusal text instead.
 */
package cat.minkusoft.jocstauler.model;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MovimentFitxaList extends ArrayList<Moviment> {
	private String motiu = null;

	public List<Casella> caselles() {
		List<Casella> caselles = new ArrayList<Casella>(this.size());
		for (Moviment cdr : this) {
			caselles.add(cdr.getCasellaDesti());
		}
		return caselles;
	}

	@Override
	public boolean add(Moviment moviment) {
		// Null moves are ignored. A move of a different piece than the first stored one throws,
		// compared by reference. Moves without a destination only record their text, and the call
		// returns true even when nothing is stored.
		if (moviment != null) {
			if (!this.isEmpty() && this.get(0).getFitxaAMoure() != moviment.getFitxaAMoure())
				throw new RuntimeException("No es permet moviments de fitxes diferents en aquesta llista");
			if (moviment.teMotiuNoMoviment())
				this.motiu = moviment.getMotiuNoMoviment();
			if (moviment.getCasellaDesti() != null && !this.containsCasellaDesti(moviment.getCasellaDesti())) {
				super.add(moviment);
			}
		}
		return true;
	}

	public boolean containsCasellaDesti(Casella cas) {
		boolean ret;
		for (Moviment cdr : this) {
			if (cdr.getCasellaDesti() == cas) {
				ret = true;
				return ret;
			}
		}
		ret = false;
		return ret;
	}

	public boolean teDestins() {
		return !this.isEmpty();
	}

	public String getMotiu() {
		// The text is reported only while the list is empty; teMotiu does not check emptiness.
		return this.isEmpty() ? this.motiu : null;
	}

	public boolean teMotiu() {
		return this.motiu != null && this.motiu.length() > 0;
	}

	@Override
	public void clear() {
		this.motiu = null;
		super.clear();
	}

	public Moviment get(Casella casellaDesti) {
		Iterator<Moviment> iterator = this.iterator();
		Moviment mov;
		while (iterator.hasNext()) {
			mov = iterator.next();
			if (mov.getCasellaDesti() == casellaDesti)
				return mov;
		}
		mov= null;
		return mov;
	}
	
}
