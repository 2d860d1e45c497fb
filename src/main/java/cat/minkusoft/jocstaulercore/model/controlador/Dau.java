package cat.minkusoft.jocstaulercore.model.controlador;

import cat.minkusoft.jocstaulercore.model.Jugador;

import java.util.Random;

/**
 * A single six-sided die. It keeps the shown face apart from the thrown value used to move, which
 * counts only while the die is unused.
 */
public class Dau {

	/**
	 * One generator is shared by all dice.
	 */
	static final Random random = new Random();

	private IdauListener dauListener;
	private Jugador jugador;

	private int numeroVisible = 5;
	private int numeroTirat = 5;
	private boolean utilitzat = true;
	/**
	 * A value of 0 means the die is not waiting to be rolled; see isEsperantRodar.
	 */
	private long horaEsperantDaus = 0;
	private boolean rodant = false;

	public long getHoraEsperantDaus() {
		return horaEsperantDaus;
	}

	public void iniciEsperant(long horaEsperantDaus) {
		utilitzat = false;
		this.horaEsperantDaus = horaEsperantDaus;
	}

	public Jugador getJugador() {
		return jugador;
	}

	public void setJugador(Jugador jugador) {
		this.jugador = jugador;
	}

	public int getNumeroVisible() {
		return numeroVisible;
	}

	public int getNumeroTirat() {
		return utilitzat ? 0 : numeroTirat;
	}

	public int getNumeroTiratPerBD() {
		return numeroTirat;
	}

	public IdauListener getDauListener() {
		return dauListener;
	}

	public void setDauListener(IdauListener dauListener) {
		this.dauListener = dauListener;
	}

	public boolean isRodant() {
		return rodant;
	}

	public void engegar() {
		setRodant(true);
	}

	public void parar() {
		setRodant(false);
	}

	/**
	 * Starting a roll draws a new face and a fair thrown value and clears the player's moves.
	 * Stopping it fixes the shown face to the thrown value, so both agree once the die is still.
	 */
	private void setRodant(boolean rodant) {
		utilitzat = false;
		if (this.rodant != rodant && dauListener != null) {
			dauListener.onDauRodantCanviat(rodant, this);
		}
		horaEsperantDaus = 0;
		this.rodant = rodant;
		if (rodant) {
			nouNumero();
			// Throws a NullPointerException if no player has been set.
			jugador.resetMoviments();
			numeroTirat = Dau.random.nextInt(6) + 1; // TODO no superposar fase esperantDaus
		} else {
			numeroVisible = numeroTirat;
		}

	}

	/**
	 * Loops until the face differs from the current one, so a spin always shows a change; the
	 * thrown value is drawn apart, so it can repeat.
	 */
	public int nouNumero() {
		// This local copy is not read.
		int numeroVisible = this.numeroVisible;
		int nouNum;
		do {
			nouNum = Dau.random.nextInt(6) + 1;
		} while (nouNum == this.numeroVisible);
		utilitzat = false;
		this.numeroVisible = nouNum;
		return this.numeroVisible;
	}

	/**
	 * Clamps the value into 1..6, so a stored 0 for a used die comes back as 1.
	 */
	public void setNumero(int numero) {
		if (numero <= 0) {
			numero = 1;
		} else if (numero > 6) {
			numero = 6;
		}
		numeroVisible = numero;
		numeroTirat = numero;
		horaEsperantDaus = 0;
	}

	public void jaUtilitzat() {
		utilitzat = true;
	}

	public boolean isUtilitzat() {
		return utilitzat;
	}

	public void setUtilitzat(boolean utilitzat) {
		this.utilitzat = utilitzat;
		horaEsperantDaus = 0;
	}

	/**
	 * Compares the thrown value, the used flag and the player's turn; two dice with no player are
	 * never equivalent.
	 */
	public boolean equivalent(Dau dau) {
		return dau.numeroTirat == this.numeroTirat
				&& dau.utilitzat == this.utilitzat && dau.jugador != null
				&& this.jugador != null
				&& dau.jugador.getTorn() == this.jugador.getTorn();
	}

	public boolean isEsperantRodar() {
		return horaEsperantDaus != 0;
	}

}
