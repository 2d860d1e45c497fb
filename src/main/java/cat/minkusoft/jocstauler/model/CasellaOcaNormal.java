/*
 * Plain square for Oca boards: any piece may pass, stay or leave, it scores as normal, and it
 * never forces a move. Several square types in this package extend it and change what happens on
 * arrival.
 */
package cat.minkusoft.jocstauler.model;

import cat.minkusoft.jocstauler.controlador.Dau;

import java.util.List;

/**
 * No es la de ocas de l'alge sino una normal qualsevol
 *
 */
public class CasellaOcaNormal extends Casella{

	@Override
	public boolean potPassar(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		return true;
	}

	@Override
	public boolean potMartxar(Fitxa fitxa) {
		return true;
	}

	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		return puntuacions.normal;
	}

	@Override
	public boolean isObligatoriMoureFitxa(Fitxa fitxa, List<Dau> numDau) {		
		return false;
	}
}
