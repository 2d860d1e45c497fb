/*
 * Works out where a piece can go and caches it in movimentsCalculats until resetMoviments clears
 * it. With a move prize pending, the amounts come from the controller for die value 0. Otherwise
 * they come from each unused die. Every amount is passed to the current square, which builds the
 * moves.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.controlador.Dau;
import cat.minkusoft.jocstaulerlib.vista.Options;

import java.util.ArrayList;
import java.util.List;

public class Fitxa {

	private Jugador jugador;
	private Casella casella;

	private MovimentFitxaList movimentsCalculats = new MovimentFitxaList();

	/**
	 * @return el jugador propietari de la fixa
	 */
	public Jugador getJugador() {
		return jugador;
	}

	public void setJugador(Jugador jugador) {
		this.jugador = jugador;
	}

	/**
	 * @return the casella
	 */
	public Casella getCasella() {
		return casella;
	}

	/**
	 * @param casella
	 *            the casella to set
	 */
	public void setCasella(Casella casella) {
		this.casella = casella;
	}

	public MovimentFitxaList lazyMoviments() {
		// The cache is rebuilt only when it holds no moves and no reason. A list holding just a
		// refusal reason counts as already computed.
		if (movimentsCalculats.isEmpty() && !movimentsCalculats.teMotiu()) {
			if (jugador.getPremiMoure() != 0) {
				int[] quantMou = jugador.getTauler().getControlador().getQuantMou(jugador, 0);
				for (int num : quantMou) {
					if (num != 0) {
						addMoviments(movimentsCalculats, true, num);
					}
				}
			} else {
				List<Integer> numsAnalitzats = new ArrayList<Integer>();
				for (Dau dau : jugador.getDaus()) {
					if (!dau.isUtilitzat()) {
						for (int num : jugador.getTauler().getControlador().getQuantMou(jugador, dau.getNumeroTirat())) {
							// Amounts already handled are skipped. So two dice yielding the same
							// number add its moves once, tagged with the first die that gave it.
							if (num != 0 && !numsAnalitzats.contains(num)) {
								numsAnalitzats.add(num);
								MovimentFitxaList mov = new MovimentFitxaList();
								addMoviments(mov, true, num);
								mov.setDau(dau);
								movimentsCalculats.addAll(mov);
							}
						}
					}
				}
			}
		}
		return movimentsCalculats;
	}

	private void addMoviments(MovimentFitxaList llistaMoviments, boolean mirarObligatories, int numero) {

		if (llistaMoviments == null) {
			throw new RuntimeException("No es pot omplir una llista null");
		} else {
			Jugador jug = getJugador();
			// An amount of zero gives a move carrying only the text "out".
			if (numero == 0) {
				llistaMoviments.add(new Moviment(this, "out"));
			} else if (!mirarObligatories || jug.lazyFitxesObligatories().isEmpty()
					|| jug.lazyFitxesObligatories().contains(this)) {
				// The square is asked only when obligation is ignored, no obligatory pieces exist,
				// or this piece is one of them. Otherwise a move with the must-move-other message
				// is added.
				casella.addMoviments(llistaMoviments, numero, this);
			} else {
				llistaMoviments.add(new Moviment(this, Options.getLocaleText(R.string.msg_must_other)));
			}
		}
	}

	public MovimentFitxaList movimentsSegonsNumero(int numero) {
		MovimentFitxaList llista = new MovimentFitxaList();
		// Checks one number without the obligatory-piece rule and without touching the cache.
		addMoviments(llista, false, numero);
		return llista;
	}

	public boolean potMoures() {
		return lazyMoviments().size() > 0;
	}

	public void resetMoviments() {
		movimentsCalculats.clear();
	}

	protected void copiaMoviments(Fitxa fitxaMateixaCasella) {
		movimentsCalculats.addAll(fitxaMateixaCasella.lazyMoviments());
	}

}
