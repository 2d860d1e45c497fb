/*
 * Opens a board with every seat human and, for dice games, forces a throw with chosen faces and
 * returns the moves that throw offers.
 */
package cat.minkusoft.jocstaulercore.model.controlador;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulerlib.Partides;

/** Rules tests' helper: a board opened on the board screen with human players only, dice thrown with chosen faces. */
class Tirades {

	static Controlador obrir(String idTauler, int jugadors) {
		PlayerType[] tipus = new PlayerType[jugadors];
		Arrays.fill(tipus, PlayerType.TYPE_HUMAN);
		Controlador c = Partides.controlador(Partides.obrirTauler(idTauler, tipus));
		try {
			// One second of simulated time lets the board finish opening; the interrupt is
			// rethrown unchecked so callers need not declare it.
			Partides.passarTemps(1000);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
		return c;
	}

	/** The current player's throw (again, if it had thrown), as the view's dice press and stop do it; returns the moves offered. */
	static List<Moviment> tirar(Controlador c, int... numeros) {
		Jugador jug = c.getJugadorActual();
		c.setFaseActual(Controlador.Fases.esperantDaus);
		jug.engegarDaus();
		// Faces go to the dice in order; more numbers than dice make get(i) throw, and fewer leave
		// the remaining dice as they were.
		for (int i = 0; i < numeros.length; i++)
			jug.getDaus().get(i).setNumero(numeros[i]);
		// Moves from an earlier throw are cleared before the dice stop, so the list reflects these
		// faces.
		jug.resetMoviments();
		jug.pararDaus();
		// The caller gets a copy of the offered list.
		return new ArrayList<Moviment>(jug.lazyMovimentsPossibles());
	}
}
