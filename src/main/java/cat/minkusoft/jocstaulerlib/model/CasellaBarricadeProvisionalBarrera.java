/*
 * Holding square for barrier pieces picked up on the Barricade board. guardaMortes answers true
 * for negative turns, which matches getCasellaMortes(-1) in CasellaBarricade. Adding a piece hands
 * it to the current player with premiMoure 1, and removing it takes it back. contaUn offers every
 * empty square except end and prison squares as the destination.
 */
package cat.minkusoft.jocstaulerlib.model;

import cat.minkusoft.jocstaulerlib.controlador.Dau;
import cat.minkusoft.jocstaulerlib.persistencia.IcasellaAmbDades;

import java.util.ArrayList;
import java.util.List;

public class CasellaBarricadeProvisionalBarrera extends CasellaBarricade implements ICasellaSortida,IcasellaAmbDades {

	@Override
	public boolean guardaMortes(int torn) {
		return torn <0;
	}
	@Override
	public boolean esSortida(int torn) {
		return false;
	}
	@Override
	public int quantesFalten(int torn) {
		// A fixed large distance keeps this square far from any goal in distance comparisons.
		return 10000;//sempre molt lluny
	}
	@Override
	public void onFitxaAdding(Fitxa fitxa){
		// unaFitxaHaMort runs before the piece is given to the current player.
		tauler.getControlador().unaFitxaHaMort(fitxa);
		Jugador actual=tauler.getControlador().getJugadorActual();
		actual.setPremiMoure(1);
		actual.addFitxa(fitxa);
	}
	@Override
	public void onFitxaRemoved(Fitxa fitxa){
		Jugador actual=tauler.getControlador().getJugadorActual();
		actual.removeFitxa(fitxa);
	}
	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa,List<Dau> numDau) {
		// A barrier piece held here must be moved.
		return fitxes.contains(fitxa);
	}
	@Override
	protected Casella[] contaUn(List<Casella> deQuinesVinc, Fitxa fit) {
		ArrayList<Casella> res=new ArrayList<Casella>();
		for (Casella cas:tauler.getCaselles()){
			if (cas.getFitxes().isEmpty() && !(cas instanceof ICasellaFi) && ! (cas instanceof CasellaBarricadePreso))
				res.add(cas);
		}
		System.out.println("contaUn size "+res.size());
		return res.toArray(new Casella[res.size()]);
	}
	@Override
	public void addDadesGuardades(Fitxa fitxa, String string) {
		// The saved text is the owner's turn number, parsed back to pick the player.
		tauler.getJugador(Integer.parseInt(string)).addFitxa(fitxa);
	}
	@Override
	public String getDadesGuardables(Fitxa fitxa) {
		// Gives an empty string when there is no piece or the first piece has no player.
		return !fitxes.isEmpty() && fitxes.get(0).getJugador()!=null?fitxes.get(0).getJugador().getTorn()+"":"";
	}
	@Override
	public void reiniciarDades() {
		//no guardo mai res 
	}
	
}
