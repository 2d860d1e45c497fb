/*
 * Holding square for neutral barrier pieces. A neutral piece added here is reported dead and given
 * to the current player, who gets a move bonus of 1 and must then place it. contaUn lists the
 * board squares where the piece may be placed, and addMoviments allows only a single step counted
 * from here. The owning player's turn is saved as this square's data and restored on load.
 */
package cat.minkusoft.jocstaulercore.model;

import cat.minkusoft.jocstaulercore.model.controlador.Dau;
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual;

import java.util.ArrayList;
import java.util.List;

/**
 * especial: no es propera a ningu camí fins que no tingui una fitxa.
 */
public class CasellaBarricadeProvisionalBarrera extends CasellaBarricade implements ICasellaSortida, IcasellaAmbDades {

	@Override
	public boolean isPotBarrera() {
		return false;
	}

	@Override
	public boolean guardaMortes(int torn) {
		// Keeps dead pieces only when asked about a negative turn number.
		return (torn<0);
	}

	@Override
	public boolean esSortida(int torn) {
		return false; // no es sortida sino que es d'on venen les neutres
		
	}

	@Override
	public boolean guardaPosicio() {
		return false;
	}

	@Override
	public int quantesFalten(int torn) {
		// A very large count puts this square far behind any real square when distances to the end
		// are compared.
		return 10000;
	}

	@Override
	public Casella getSeguent(Jugador jugador) {
		throw new RuntimeException("no hauria de passar mai que se li demani la seguent a la CasellaBarricadeProvisionalBarrera");
	}

	@Override
	public void onFitxaAdding(Fitxa fitxa) {
		if (fitxa instanceof FitxaNeutra) {
			tauler.getControlador().unaFitxaHaMort(fitxa);
			Jugador actual = tauler.getControlador().getJugadorActual();
			actual.setPremiMoure(1);
			actual.addFitxaNeutra((FitxaNeutra) fitxa);
		}
		else 
			throw new RuntimeException("no es poden afegir fitxes no neutres a la casella provisional barreres");
	}

	@Override
	public void onFitxaRemoved(Fitxa fitxa) {
		// The counterpart of onFitxaAdding: the current player gives back a neutral piece.
		tauler.getControlador().getJugadorActual().removeFitxaNeutra();
	}


	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> numDau) {
		return true; // sempre s'ha de moure
	}

	@Override
	protected Casella[] contaUn(List<Casella> deQuinesVinc, Fitxa fit) {
		// Placement always starts from this square, so a non-empty path is rejected, and only
		// neutral pieces may be placed.
		if (deQuinesVinc.size()>0)
			throw new RuntimeException("aix\u00f2 no \u00e9s possible");
		if (!(fit instanceof FitxaNeutra))
			throw new RuntimeException("nom\u00e9s haurien de ser neutres");
		ArrayList<Casella> res = new ArrayList<Casella>();
		boolean esHuma = !(fit.getJugador()  instanceof JugadorVirtual);
		for (Casella cas : tauler.getCaselles()) {
			// A target must be empty and allow barriers. A human player may choose any such
			// square. A virtual player only gets forks, or squares whose previous or next square
			// for turn 1 holds a piece. Every board square is cast to CasellaBarricade, so the
			// board must hold only barricade squares.
			if (cas.getFitxes().isEmpty() 
					&& ((CasellaBarricade) cas).isPotBarrera()  // ha de permetre barreres
					&& (esHuma || (cas instanceof CasellaBarricadeBifurcacio) || !(cas.getAnterior(1).getFitxes().isEmpty()) || !(cas.getSeguent(1).getFitxes().isEmpty())) // si es virtual ha de ser la seguent o l'anterior d'alguna fitxa
			) {
				res.add(cas);
			}
		}
		return res.toArray(new Casella[res.size()]);
	}
	@Override
	protected void addMoviments(MovimentFitxaList llistaMoviments, List<Casella> deQuinesVinc, int numero, Fitxa fit, boolean aquestaEsCasellaOrigen) {
		// Only a single step counted with this square as the origin is accepted.
		if (!deQuinesVinc.isEmpty() || numero !=1 || !aquestaEsCasellaOrigen)// no pot venir d'enlloc ni contar més d'un
			throw new RuntimeException("no pot venir d'enlloc ni contar m\u00e9s d'un");
		super.addMoviments(llistaMoviments, deQuinesVinc, numero, fit, aquestaEsCasellaOrigen);
	}

	@Override
	public void addDadesGuardades(Fitxa fitxa, String string) {
		if (string!=null && string.length()>0) 
			tauler.getJugador(Integer.parseInt(string)).addFitxaNeutra((FitxaNeutra)fitxa);
	}

	@Override
	public String getDadesGuardables(Fitxa fitxa) {
		// Saves the turn of the first piece's player as text, or an empty string if there is none;
		// addDadesGuardades parses it back to give the piece to that player.
		return (!fitxes.isEmpty() && fitxes.get(0).getJugador()!=null)?fitxes.get(0).getJugador().getTorn() + "":"";
	}

	@Override
	public void reiniciarDades() {
	}

}
