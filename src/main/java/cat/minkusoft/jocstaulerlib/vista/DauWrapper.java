/*
 * Ties the dice of one or more players, keyed by player so each player holds at most one die here,
 * to a point on the board view. It drives the rolling animation with a Handler: while a die rolls
 * it gets a new number and the view repaints each refresh interval, and an optional stop presses
 * every rolling die after the maximum time. It also chooses the number to draw and adds a short
 * random shake to the drawn position.
 */
package cat.minkusoft.jocstaulerlib.vista;

import android.graphics.Point;
import android.os.Handler;

import cat.minkusoft.jocstaulerlib.controlador.Dau;
import cat.minkusoft.jocstaulerlib.model.Jugador;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/**
 * Lligar els daus dels jugadors a una posició en pantalla de
 * {@link TaulerView}.
 * 
 * 
 */
public class DauWrapper {
	private TaulerView tauler;
	private Point punt = new Point();
	private Map<Jugador, Dau> daus;

	public DauWrapper(TaulerView tauler) {
		super();
		this.tauler = tauler;
		this.daus = new HashMap<Jugador, Dau>();
	}

	public void addDau(Dau dau) {
		this.daus.put(dau.getJugador(), dau);
	}

	public Map<Jugador, Dau> getDaus() {
		return daus;
	}

	public int getX() {
		return punt.x;
	}

	public void setX(int x) {
		punt.x = x;
	}

	public int getY() {
		return punt.y;
	}

	public void setY(int y) {
		punt.y = y;
	}

	public void setXY(int x, int y) {
		punt.set(x, y);
	}

	public void setXY(Point punt) {
		this.punt = punt;
	}

	public Point getPunt() {
		// Reading the plain point clears the shake start, so the next vibrating call begins a new
		// shake with fresh offsets.
		iniciVibracio = 0;
		return punt;
	}

	private long iniciVibracio;
	private int vibracioX, vibracioY;
	private final static int longVibracio = 200, margeVibracio = 14;
	private static Random random = new Random();

	/**
	 * @param vibrant
	 *            aplica la vibració a la posició.
	 * @return la posició, desplaçada aleatòriament mentre el dau vibra.
	 */
	public Point getPunt(boolean vibrant) {
		Point res;
		if (!vibrant) {
			res = punt;
		} else {
			if (iniciVibracio == 0) {
				iniciVibracio = System.currentTimeMillis();
				// (nextFloat() - 0.5) * 14 lies in [-7, 7), and the int cast truncates toward
				// zero, so each offset is between -7 and 6 pixels.
				vibracioX = (int) ((random.nextFloat() - 0.5f) * margeVibracio);
				vibracioY = (int) ((random.nextFloat() - 0.5f) * margeVibracio);
			}
			float inter = TaulerView.interpolar(iniciVibracio, longVibracio,
					false);
			// A factor of 0 returns the unshifted point and, through getPunt(), also clears the
			// start time.
			if (inter == 0) {
				res = getPunt();
			} else {
				res = new Point(this.punt.x + (int) (vibracioX * inter)
						, this.punt.y + (int) (vibracioY * inter));
			}

		}
		return res;

	}

	private Handler handler = new Handler();

	/**
	 * Rolling schedules the first refresh tick and, if asked, a forced stop; a stop request only
	 * repaints and plays the end sound 100 ms later.
	 */
	public void dauRodantCanviat(final boolean rodant, boolean programarParada) {
		if (rodant) {
			handler.postDelayed(moureDauRunnable, Options.getTempsRefrescDau());
			if (programarParada) {
				handler.postDelayed(pararDauRunnable, Options.getTempsMaximDau());
			}
		} else {
			tauler.necessitaRepintar();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					AsyncSoundManager.playSound(AsyncSoundManager.So.FI_DAU, tauler.getContext());
				}
			}, 100);
		}

	}

	/**
	 * Forces every die that is still rolling to be pressed once the maximum rolling time has
	 * passed.
	 */
	private Runnable pararDauRunnable = new Runnable() {
		@Override
		public void run() {
			for (Dau dau : daus.values()) {
				if (dau.isRodant()) {
					dau.premerTots();
				}
			}
		}
	};
	private Runnable moureDauRunnable = new Runnable() {
		@Override
		public void run() {
			for (Dau dau : daus.values()) {
				// Only the first rolling die found gets a new number and re-posts the tick, so the
				// chain ends by itself once no die is rolling.
				if (dau.isRodant()) {
					dau.nouNumero();
					tauler.necessitaRepintar();
					handler.postDelayed(moureDauRunnable, Options.getTempsRefrescDau());
					break;
				}
			}
		}
	};

	/**
	 * Falls back to an arbitrary die in the map when the current player has none here. With a move
	 * bonus and two dice of which exactly one is used, this die shows the bonus if it is used and
	 * its own number if not. For example, with bonus 10 and this die used, it returns 10.
	 */
	public int getNumeroPintar() {
		Jugador jug = tauler.getTauler().getControlador().getJugadorActual();
		Dau dau = daus.get(jug);
		if (dau == null) {
			dau = (Dau) daus.values().toArray()[0];
			jug = dau.getJugador();
		}
		if (jug.getPremiMoure() > 0) {
			if (jug.getDaus().size() == 2) {
				boolean a = jug.getDaus().get(0).isUtilitzat();
				boolean b = jug.getDaus().get(1).isUtilitzat();
				if (a ^ b) {
					return dau.isUtilitzat() ? jug.getPremiMoure() : dau
							.getNumeroVisible();
				} else {
					return jug.getPremiMoure();
				}
			} else {
				return jug.getPremiMoure();
			}
		} else {
			return dau.getNumeroVisible();
		}
	}

	boolean teJugador(Jugador jug) {
		return daus != null && !daus.isEmpty() && daus.get(jug) != null;
	}

	void premer(Jugador jug) {
		// The player must own a die here, as teJugador checks; otherwise dau is null.
		Dau dau = daus.get(jug);
		dau.premerTots();

	}

	/**
	 * True only when this wrapper holds exactly one die, it belongs to the current player, that
	 * player has another unused die, and this die is already used.
	 */
	boolean marcarComUtilitzat() {
		if (daus.size() == 1 && !daus.values().isEmpty()) {
			Dau dau = daus.values().iterator().next();
			if (dau.getJugador() == tauler.getTauler().getControlador()
					.getJugadorActual()) {
				boolean utilitzar = false;
				for (Dau dauAux : dau.getJugador().getDaus()) {
					if (dauAux != dau && !dauAux.isUtilitzat()) {
						utilitzar = true;
						break;
					}
				}
				if (utilitzar) {
					return dau.isUtilitzat();
				}
			}
		}
		return false;

	}

}
