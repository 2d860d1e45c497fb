/*
 * Holds one die per player, plus the screen point where the dice are drawn, and drives the rolling
 * animation through a Handler. When a die starts rolling, moureDauRunnable shows a new face and
 * asks for a repaint on each refresh tick, for as long as some die is rolling. pararDauRunnable
 * can press every rolling die after the maximum roll time. getPunt(true) adds a short random shake
 * offset that fades out; the plain getPunt() ends the shake.
 */
package cat.minkusoft.jocstauler.vista;

import android.graphics.Point;
import android.os.Handler;

import cat.minkusoft.jocstauler.controlador.Dau;
import cat.minkusoft.jocstauler.model.Jugador;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

public class DauWrapper {
	private static final int longVibracio = 200;
	private static final int margeVibracio = 14;
	private static Random random = new Random();
	/**
	 * A Handler built with no Looper uses the Looper of the thread that creates this object, so it
	 * must be built on a thread that has one.
	 */
	private Handler handler = new Handler();
	private Map<Jugador, Dau> daus;

	private long iniciVibracio;
	private int vibracioX;
	private int vibracioY;

	/**
	 * Presses every die that is still rolling, which stops it even if the player never tapped.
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
				if (dau.isRodant()) {
					dau.nouNumero();
					tauler.necessitaRepintar();
					handler.postDelayed(moureDauRunnable,
							Options.getTempsRefrescDau());
					// The task posts itself again only while some die is rolling. The break makes
					// sure it posts once per tick even when several dice roll.
					break; // només podem moure un dau a la vegada!
				}
			}
		}
	};

	private TaulerView tauler;
	private Point punt = new Point();

	public DauWrapper(TaulerView tauler) {
		this.tauler = tauler;
		daus = new HashMap<>();
	}

	public void addDau(Dau dau) {
		daus.put(dau.getJugador(), dau);
	}

	public Map<Jugador, Dau> getDaus() {
		return daus;
	}

	public int getX() {
		return punt.x;
	}

	public void setX(int x) {
		this.punt.x = x;
	}

	public int getY() {
		return punt.y;
	}

	public void setY(int y) {
		this.punt.y = y;
	}

	public void setXY(int x, int y) {
		this.punt.set(x, y);
	}

	public void setXY(Point punt) {
		// Keeps the caller's Point object itself, so later setX/setY calls change the caller's
		// point too.
		this.punt = punt;
	}

	public Point getPunt() {
		// Clearing the shake start here means the next vibrant call picks a fresh random offset.
		iniciVibracio = 0;
		return punt;
	}

	public Point getPunt(boolean vibrant) {
		if (!vibrant) {
			return punt;
		} else {
			if (iniciVibracio == 0) {
				iniciVibracio = System.currentTimeMillis();
				// Each offset is (nextFloat - 0.5) * 14 cut toward zero, so it lies between -7 and
				// 6 pixels.
				vibracioX = (int) ((random.nextFloat() - 0.5F) * margeVibracio);
				vibracioY = (int) ((random.nextFloat() - 0.5F) * margeVibracio);
			}
			float interpolat = TaulerView.interpolar(iniciVibracio,
					longVibracio, false);
			// A result of 0 falls back to getPunt(), which also clears the start time for the next
			// shake.
			if (interpolat == 0)
				return getPunt();
			else
				return new Point(punt.x + ((int) (vibracioX * interpolat)),
						punt.y + ((int) (vibracioY * interpolat)));
		}
	}

	/**
	 * Starting a roll schedules the face-change ticks and, if asked, the forced stop. Stopping a
	 * roll plays sound 2 and repaints.
	 */
	public void dauRodantCanviat(boolean rodant, boolean programarParada) {
		if (rodant) {
			handler.postDelayed(moureDauRunnable, Options.getTempsRefrescDau());
			if (programarParada) {
				handler.postDelayed(pararDauRunnable,
						Options.getTempsMaximDau());
			}
		} else {
			SoundManager.playSound(2);
			tauler.necessitaRepintar();
		}
	}

	public int getUltimNumero() {
		Jugador jug = tauler.getTauler().getControlador().getJugadorActual();
		Dau dau = daus.get(jug);
		if (dau == null) {
			// If the current player owns no die here, the first die in map order and its owner are
			// used.
			dau = (Dau) daus.values().toArray()[0];
			jug = dau.getJugador();
		}
		// A positive move bonus on the player is shown in place of the die face.
		if (jug.getPremiMoure() > 0)
			return jug.getPremiMoure();
		else
			return dau.getNumeroVisible();
	}

	boolean teJugador(Jugador jug) {
		return daus != null && !daus.isEmpty() && daus.get(jug) != null;
	}

	void premer(Jugador jug) {
		daus.get(jug).premerTots();
	}

	/**
	 * True only when this wrapper holds exactly one die, that die's owner is the current player,
	 * the die is used, and the player has some other die still unused.
	 */
	boolean marcarComUtilitzat() {
		if (daus.size() == 1 && !daus.values().isEmpty()) {
			Dau dau = daus.values().iterator().next();
			if (dau.getJugador() == tauler.getTauler().getControlador()
					.getJugadorActual()) {
				boolean algunNoUtilitzat = false;
				for (Dau dauAux : dau.getJugador().getDaus()) {
					if (dauAux != dau && !dauAux.isUtilitzat()) {
						algunNoUtilitzat = true;
						break;
					}
				}
				if (algunNoUtilitzat) {
					return dau.isUtilitzat();
				}
			}
		}
		return false;
	}

}
