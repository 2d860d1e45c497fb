/*
 * Barricade rules. Each player has 5 pieces that start on its own dead casella, and neutral
 * barrier pieces sit on the caselles flagged to hold one at the start. One die is thrown per turn,
 * and a player's remaining distance is that of its most advanced piece. The barrier list is
 * created once and then reused, so altresFitxes and colocaFitxesInici hand out the same piece
 * objects.
 */
package cat.minkusoft.jocstaulerlib.controlador;

import cat.minkusoft.jocstaulerlib.model.Casella;
import cat.minkusoft.jocstaulerlib.model.CasellaBarricade;
import cat.minkusoft.jocstaulerlib.model.CasellaBarricadeBifurcacio;
import cat.minkusoft.jocstaulerlib.model.Fitxa;
import cat.minkusoft.jocstaulerlib.model.FitxaBarreraBarricade;
import cat.minkusoft.jocstaulerlib.model.ICasellaSortida;
import cat.minkusoft.jocstaulerlib.model.Jugador;

import java.util.ArrayList;
import java.util.List;

public class ControladorBarricade extends Controlador {
	
	private List<Fitxa> barricades;

	public void colocaFitxesInici() {
		//posam la fitxa a la casella morta
		for (int i=0;i<tauler.getJugadors().size();i++) {
			Jugador jug=tauler.getJugadors().valueAt(i);
			for (Fitxa fit:jug.getFitxes()) {
				tauler.getCasellaMortes(jug.getTorn()).addFitxa(fit);
			}
		}
		crearBarreres(true);
		
		//precalculem les anteriors i les distàncies de cada casella
		for (Casella cas: tauler.getCaselles()) {
			Jugador qualsevol = tauler.getJugadors().valueAt(0);
			cas.getAnterior(qualsevol);
			if (!(cas instanceof ICasellaSortida))
				cas.quantesFalten(qualsevol);
			if (cas instanceof CasellaBarricadeBifurcacio) {
				((CasellaBarricadeBifurcacio)cas).getAnterior2(qualsevol);
			}
		}
	}

	protected void addPreferencesGuardadesPropies(String prefsString) {
	}

	protected String getPreferencesGuardablesPropies() {
		return "";
	}

	public boolean potRebotar(Fitxa fit) {
		return false;
	}

	public boolean logicaDespresDeDau() {
		//no fa res
		return true;
	}

	public int numFitxesJugador() {
		return 5;
	}

	protected void altresCosesAClonar(Controlador clon) {
	}

	public int[][] opcionsDau() {
		return new int[][] {{1},{2},{3},{4},{5},{6}};
	}
	
	protected int heuristicaIndividual(int torn) {
		return super.heuristicaIndividual(torn);
	}

	@Override
	public List<Fitxa> altresFitxes() {
		// If asked before the board is set up, the barriers are built without being placed.
		if (barricades==null)
			crearBarreres(false);
		return barricades;
	}
	
	@Override
	public int quantesFalten(Jugador jug) {
		// Starts from 1000000 so that any real distance replaces it; a player with no pieces gets
		// 1000000.
		int ret=1000000;
		//el que li falta a la fitxa més avançada del jugador
		for (Fitxa fitxa: jug.getFitxes())
			ret=Math.min(ret, fitxa.getCasella().quantesFalten(jug));
		return ret;
	}
	
	@Override
	public int lazyCasellesMaximes() {
		return tauler.lazyCasellesMaximesUnaFitxa();
	}

	/**
	 * One barrier is made for each CasellaBarricade flagged isTeBarricadeAlInici, and barriers are
	 * matched to those caselles by list order. A later call with tambeColocarAlInici reuses the
	 * existing list and places the pieces again. A call with false once the list exists does
	 * nothing.
	 */
	private void crearBarreres(boolean tambeColocarAlInici) {
		if (barricades==null || tambeColocarAlInici) {
			List<Casella> onVan = new ArrayList<Casella>();
			for (Casella cas:tauler.getCaselles())
				if (cas instanceof CasellaBarricade && ((CasellaBarricade)cas).isTeBarricadeAlInici())
					onVan.add(cas);
			if (barricades==null) {
				//les creem
				barricades=new ArrayList<Fitxa>();
				for (int i=0;i<onVan.size();i++) {
					FitxaBarreraBarricade barrera = new FitxaBarreraBarricade();
					barricades.add(barrera);
				}
			}
			if (tambeColocarAlInici) {
				//ara les colocam
				for (int i=0;i<onVan.size();i++) {
					Casella cas = onVan.get(i);
					cas.addFitxa(barricades.get(i));
				}
			}
		}
	}
}
