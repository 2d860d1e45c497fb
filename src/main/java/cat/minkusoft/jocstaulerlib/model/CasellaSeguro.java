package cat.minkusoft.jocstaulerlib.model;

public class CasellaSeguro extends CasellaBarreres {

	@Override
	public boolean potQuedarse(Fitxa fitxa) {
		// A safe square holds at most two pieces; a piece already on it can always stay.
		return fitxes.contains(fitxa) || fitxes.size() < 2;
	}

	@Override
	public puntuacions getPuntuacio(Jugador jugador, boolean casellaOrigen) {
		// Two pieces of the same player on the origin square count as a barrier; landing where the
		// first piece is already ours would form one.
		if (casellaOrigen == true || fitxes.isEmpty() || fitxes.get(0).getJugador() != jugador) {
			if (casellaOrigen == true && fitxes.size() == 2 && fitxes.get(0).getJugador() == jugador && fitxes.get(0).getJugador() == fitxes
					.get(1)
					.getJugador())
			// barrera meva a la casella d'origen
				return Casella.puntuacions.seguroBarrera;
			else
				return Casella.puntuacions.seguro;
		} else {
			// a la casella desti ja hi ha una fitxa meva, es formaria barrera
			return Casella.puntuacions.seguroBarrera;
		}
	}

	@Override
	public boolean podenMatar(Fitxa fitxa) {
		return false;
	}

}
