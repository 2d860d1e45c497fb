/*
 * Runs the turn cycle of a dice board game. It picks a random starting player, waits for the dice,
 * lets the current player move, applies bonus moves and repeat rolls, and hands over to the next
 * unfinished player until the game ends. Every phase change goes through setFaseActual, which
 * triggers the end-of-game, zoom and automatic-player hooks. UI listeners get messages, piece
 * events and blocked-turn callbacks that resume the cycle. Subclasses supply the rules: initial
 * layout, post-roll logic, dice options, rebound and extra saved preferences. The class also
 * clones itself for minimax search, and the inner Dades snapshot backs a one-step undo.
 */
package cat.minkusoft.jocstauler.controlador;

import android.content.SharedPreferences;

import cat.minkusoft.jocstauler.R;
import cat.minkusoft.jocstauler.ai.JugadorAiVirtual;
import cat.minkusoft.jocstauler.model.Casella;
import cat.minkusoft.jocstauler.model.Fitxa;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.model.Moviment;
import cat.minkusoft.jocstauler.model.Tauler;
import cat.minkusoft.jocstauler.vista.Options;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public abstract class Controlador {

	/**
	 * Audience filter used by addMissatge: tots reaches any non-AI-virtual player, persona only
	 * players that are not JugadorAutomatic, and automatic only JugadorAutomatic players.
	 */
	public static enum TIPUS_MISSATGE {
		tots, persona, automatic
	}

	/**
	 * Arrival rule for pieces, set from the option string by estableixArribada; any value other
	 * than exa or nor becomes reb.
	 */
	public static enum Arribades {
		nor, reb, exa
	}
	
	public static enum Fases {
		inici, esperantDaus, esperantMoure, haAcabat
	};

	/**
	 * Written through setFaseActual so hooks fire. Dades.restablirTauler writes it directly so
	 * that a restore fires none.
	 */
	private Fases faseActual = Fases.inici;
	protected Tauler tauler;
	protected Jugador jugadorActual;
	private Missatge missatge;

	/**
	 * Callback passed to the listener when a piece is killed. It stays null unless a subclass sets
	 * it.
	 */
	protected Runnable ferDespresMatar = null;
	/**
	 * Starts true, so automatic players get no phase callbacks and movimentFinalitzat does nothing
	 * until comencar runs.
	 */
	private boolean pausat = true;
	private boolean permetrePararDau = true;

	private Arribades arribada;

	private ImissatgeListener missatgeListener;
	private IjugadorAcabatListener haAcabatListener;
	private List<IjugadorActualCanviatListener> jugadorActualCanviatListeners;

	private IfitxaMogudaListener fitxaMogudaListener;
	private IfitxesIniciAccioListener fitxesIniciAccioListener;
	private IpotFerZoomListener potferFerZoomListener;

	public void setJugadorHaAcabatListener(IjugadorAcabatListener haAcabatListener) {
		this.haAcabatListener = haAcabatListener;
	}

	public void setPotFerZoomListener(IpotFerZoomListener potferFerZoomListener) {

		this.potferFerZoomListener = potferFerZoomListener;
	}

	public ImissatgeListener getMissatgeListener() {
		return missatgeListener;
	}

	public void setMissatgeListener(ImissatgeListener missatgeListener) {
		this.missatgeListener = missatgeListener;
	}

	public Tauler getTauler() {
		return tauler;
	}

	public void setTauler(Tauler tauler) {

		this.tauler = tauler;
	}

	public Jugador getJugadorActual() {
		return jugadorActual;
	}

	public void setJugadorActual(Jugador jugadorActual) {
		this.jugadorActual = jugadorActual;
	}

	public Fases getFaseActual() {
		return faseActual;
	}

	public Missatge getMissatge() {
		return missatge;
	}

	public void setMissatge(Missatge missatge) {
		this.missatge = missatge;
	}

	public void pausar() {
		this.pausat = true;
	}

	public boolean isPausat() {
		return pausat;
	}

	public void setPermetrePararDauAi(boolean permetrePararDau) {
		this.permetrePararDau = permetrePararDau;
	}

	public boolean getPermetrePararDauAi() {
		return permetrePararDau;
	}

	public List<IjugadorActualCanviatListener> getJugadorActualCanviatListeners() {
		return jugadorActualCanviatListeners;
	}

	/**
	 * The list is created lazily. A listener already in it is not added again, so each listener
	 * gets one call per player change.
	 */
	public void addJugadorActualCanviatListener(IjugadorActualCanviatListener jugadorActualCanviatListener) {
		if (jugadorActualCanviatListeners == null)
			jugadorActualCanviatListeners = new ArrayList<IjugadorActualCanviatListener>();
		if (!jugadorActualCanviatListeners.contains(jugadorActualCanviatListener))
			jugadorActualCanviatListeners.add(jugadorActualCanviatListener);
	}

	public IfitxaMogudaListener getFitxaMogudaListener() {
		return fitxaMogudaListener;
	}

	public void setFitxaMogudaListener(IfitxaMogudaListener fitxaMogudaListener) {
		this.fitxaMogudaListener = fitxaMogudaListener;
	}

	public IfitxesIniciAccioListener getFitxesListener() {
		return fitxesIniciAccioListener;
	}

	public void setFitxesListener(IfitxesIniciAccioListener fitxesListener) {
		this.fitxesIniciAccioListener = fitxesListener;
	}

	public abstract void colocaFitxesInici();

	public void unaFitxaHaMort(Fitxa morta, Casella casellaOrigen) {
		if (fitxesIniciAccioListener != null) {
			// The listener receives ferDespresMatar so it can run follow-up work once the death
			// has been shown.
			fitxesIniciAccioListener.onFitxaMorta(morta, ferDespresMatar);
		}
	}

	public void unaFitxaHaFetUnSalt(Fitxa fitxa, Casella casellaOrigen) {
		if (fitxesIniciAccioListener != null) {
			fitxesIniciAccioListener.onFitxaSaltCasella(fitxa, casellaOrigen);
		}
	}

	public void missatgeMou() {
		addMissatge(Options.getLocaleText(R.string.msg_move_select), TIPUS_MISSATGE.persona);
	}

	/**
	 * Messages never reach AI-virtual players. They are filtered by audience and deduplicated: the
	 * same text for the same turn is dropped. The single Missatge instance is mutated and then
	 * re-sent to the listener. Example: "X moves" sent twice in turn 1 notifies once; sent again
	 * in turn 2 it notifies again.
	 */
	public void addMissatge(String txt, TIPUS_MISSATGE tipus) {
		if (this.jugadorActual instanceof JugadorAiVirtual) {
			return;
		}
		if (txt != null && jugadorActual != null) {
			if (jugadorActual instanceof JugadorAiVirtual) {
				return;
			}
			if (tipus == TIPUS_MISSATGE.automatic && !(jugadorActual instanceof JugadorAutomatic))
				return;
			if (tipus == TIPUS_MISSATGE.persona && (jugadorActual instanceof JugadorAutomatic))
				return;
			if (missatge == null || !txt.equals(missatge.getMissatge()) || jugadorActual.getTorn() != missatge.getTorn()) {
				if (missatge == null) {
					missatge = new Missatge(jugadorActual.getTorn(), txt);
				} else {
					missatge.setMissatge(txt);
					missatge.setTorn(jugadorActual.getTorn());
				}
				if (missatgeListener != null) {
					missatgeListener.MissatgeAfegit(missatge);
				}
			}
		}
	}

	public void comencar() {
		pausat = false;
		// Re-applies the current phase now that pausat is false, so an automatic current player
		// gets faseCanviada. A resumed game continues from where it was paused.
		setFaseActual(faseActual);
		if (faseActual == Fases.inici) {
			Random rnd = new Random();
			// Chooses uniformly among the values of the board's player map.
			jugadorActual = (Jugador) tauler.getJugadors().values().toArray()[rnd.nextInt(tauler.getJugadors().size())];
			addMissatge(Options.getLocaleText(R.string.msg_draw_start) + " " + jugadorActual.getNom() + ".",
					TIPUS_MISSATGE.tots);
			setFaseActual(Fases.esperantDaus);
		}
	}

	public void seguentJugador() {

		// Clears the outgoing player's per-turn state (bonus move, repeat roll, sixes count, last
		// moved piece) before the turn passes.
		if (jugadorActual != null) {
			jugadorActual.setUltimaFitxaMoguda(null);
			jugadorActual.setPremiMoure(0);
			jugadorActual.setPremiRepetirTirada(false);
			jugadorActual.setSisos(0);
		}
		if (tauler.getJugadorsNoHaAcabat().size() > 0) {
			// Skips finished players. The size check above makes sure at least one unfinished
			// player exists for the loop to stop on.
			do {
				jugadorActual = tauler.getSeguentJugador(jugadorActual);
			} while (jugadorActual.haAcabat());
			if (jugadorActualCanviatListeners != null) {
				for (IjugadorActualCanviatListener listener : jugadorActualCanviatListeners) {
					listener.onJugadorCanviat(jugadorActual);
				}
			}

			addMissatge(String.format(Options.getLocaleText(R.string.msg_new_turn), jugadorActual.getNom()),
					TIPUS_MISSATGE.automatic);
			addMissatge(String.format(Options.getLocaleText(R.string.msg_new_turn), jugadorActual.getNom())
					+ Options.getLocaleText(R.string.msg_new_turn_dau), TIPUS_MISSATGE.persona);
			if (jugadorActual.podraMoureAra()) {
				setFaseActual(Fases.esperantDaus);
			} else if (tauler.getJugadorsNoHaAcabat().size() == 1 && !jugadorActual.podraMoureSol()) {
				setFaseActual(Fases.haAcabat);
			} else {
				addMissatge(Options.getLocaleText(R.string.msg_he_all_blocked), TIPUS_MISSATGE.automatic);
				addMissatge(Options.getLocaleText(R.string.msg_you_all_blocked), TIPUS_MISSATGE.persona);
				if (fitxesIniciAccioListener != null) {
					// A fully blocked player's turn is skipped. The listener shows this and then
					// calls back to advance. Without a listener the method recurses straight to
					// the next player.
					fitxesIniciAccioListener.onNoPotMoureCap(jugadorActual.getTorn(), new Runnable() {
						public void run() {
							seguentJugador();
						}
					});
				} else {
					seguentJugador();
				}
			}
		} else {
			setFaseActual(Fases.haAcabat);
		}
	}

	public void dauTirat() {
		// Does nothing while any die is still rolling, so only the call made after the last die
		// stops goes on.
		for (Dau dau : jugadorActual.getDaus()) {
			if (dau.isRodant())
				return;
		}
		if (logicaDespresDeDau()) {
			tocaMoure(true);
		}
		// The undo snapshot is taken only after a non-automatic player's roll. The rest of the
		// turn can then be rolled back to this point.
		if (jugadorActual instanceof JugadorAutomatic) {
			undo = null;
		} else {
			undo = dades();
		}
	}

	public void movimentIndicat(Moviment moviment) {
		// A null move, or one with no piece, counts as already finished, for example when nothing
		// can be moved.
		if (moviment == null || moviment.getFitxaAMoure() == null) {
			movimentFinalitzat(moviment);
			return;
		}

		Fitxa fitxa = moviment.getFitxaAMoure();

		// Zoom is disabled while a human's piece moves. setFaseActual enables it again on the next
		// esperantMoure phase.
		if (!(fitxa.getJugador() instanceof JugadorAutomatic)) {
			if (potferFerZoomListener != null) {
				potferFerZoomListener.onPotFerZoomCanviat(false);
			}
		}

		if (moviment.teDesti() && fitxa != null && fitxesIniciAccioListener != null) {
			fitxesIniciAccioListener.onMovimentIniciat(moviment);
			addMissatge(Options.getLocaleText(R.string.msg_moving), TIPUS_MISSATGE.persona);
		}
	}

	public void movimentFinalitzat(Moviment moviment) {
		// Ignored while paused, including the pause that follows a player finishing.
		if (pausat)
			return;

		if (moviment != null && moviment.getDau() != null) {
			moviment.getDau().isUtilitzat();
			dauUtilitzat(moviment.getDau());
		}
		// The bonus is cleared before the piece is placed, so a nonzero value at the bonus check
		// below can only come from this placement or the listener call.
		jugadorActual.setPremiMoure(0);
		if (moviment != null && moviment.getFitxaAMoure() != null && moviment.getCasellaDesti() != null) {
			moviment.getCasellaDesti().addFitxa(moviment.getFitxaAMoure());
		}
		if (fitxaMogudaListener != null) {
			fitxaMogudaListener.fitxaMoguda();
		}
		// Priority of outcomes: player finished, unused dice left (real moves only), bonus move,
		// repeat roll, then next player. A null move from a blocked turn skips the dice branch.
		if (jugadorActual.haAcabat()) {
			addMissatge(Options.getLocaleText(R.string.msg_you_finish), TIPUS_MISSATGE.persona);
			addMissatge(Options.getLocaleText(R.string.msg_he_finish), TIPUS_MISSATGE.automatic);
			if (haAcabatListener != null) {
				this.pausar();
				haAcabatListener.unJugadorHaAcabat(jugadorActual);
			} else {
				this.setFaseActual(Fases.haAcabat);
			}
		} else if (moviment != null && !jugadorActual.totsDausUtilitzats()) {
			tocaMoure(false);
		} else if (jugadorActual.getPremiMoure() != 0) {
			addMissatge(Options.getLocaleText(R.string.msg_you_price), TIPUS_MISSATGE.persona);
			addMissatge(Options.getLocaleText(R.string.msg_he_price), TIPUS_MISSATGE.automatic);
			tocaMoure(false);
		} else if (jugadorActual.isPremiRepetirTirada()) {
			addMissatge(Options.getLocaleText(R.string.msg_you_again), TIPUS_MISSATGE.persona);
			addMissatge(Options.getLocaleText(R.string.msg_he_again), TIPUS_MISSATGE.automatic);
			jugadorActual.setPremiRepetirTirada(false);
			this.setFaseActual(Fases.esperantDaus);
		} else {
			seguentJugador();
		}
	}

	protected void dauUtilitzat(Dau dau) {
		dau.jaUtilitzat();
	}

	/**
	 * Fires every hook for the new phase, even when the phase is unchanged. The end-of-game hook,
	 * the zoom for humans awaiting a move, and automatic players (only when not paused) are each
	 * notified.
	 */
	public void setFaseActual(Fases fase) {
		this.faseActual = fase;

		if (faseActual == Fases.haAcabat && haAcabatListener != null) {
			haAcabatListener.partidaAcabada();
		}
		if (potferFerZoomListener != null && !(jugadorActual instanceof JugadorAutomatic)) {
			if (faseActual == Fases.esperantMoure) {
				potferFerZoomListener.onPotFerZoomCanviat(true);
			}
		}
		if (!pausat && jugadorActual instanceof JugadorAutomatic) {
			((JugadorAutomatic) jugadorActual).faseCanviada(fase);
		}
	}

	/**
	 * dau is true only right after a roll, which resets the stalled-turn count. When no move is
	 * possible, the count grows and the listener's callback finishes the turn with
	 * movimentFinalitzat(null).
	 */
	private void tocaMoure(boolean dau) {
		if (this.jugadorActual.potMoure()) {
			if (dau) {
				jugadorActual.resetTornsParat();
			}
			missatgeMou();
			setFaseActual(Fases.esperantMoure);
		} else {
			jugadorActual.addTornsParat();
			addMissatge(Options.getLocaleText(R.string.msg_you_cant_move_any), TIPUS_MISSATGE.persona);
			addMissatge(Options.getLocaleText(R.string.msg_he_cant_move_any), TIPUS_MISSATGE.automatic);
			if (fitxesIniciAccioListener != null) {
				fitxesIniciAccioListener.onNoPotMoureCap(jugadorActual.getTorn(), new Runnable() {
					public void run() {
						movimentFinalitzat(null);
					}
				});
			}
		}
	}

	/**
	 * A pending bonus overrides the die. With premiMoure 10 and die 3 the result is {10}; with
	 * premiMoure 0 it is {3}. Subclasses can return several distances.
	 */
	public int[] getQuantMou(Jugador jug, int numeroDau) {
		int numero;
		numero = jug.getPremiMoure();
		if (numero == 0) {
			numero = numeroDau;
		}
		return new int[] { numero };
	}
	
	public abstract boolean potRebotar(Fitxa fitxa);

	public Arribades getArribada() {
		return arribada;
	}

	private void estableixArribada(String arr) {
		if (arr.equals("exa"))
			arribada = Arribades.exa;
		else if (arr.equals("nor"))
			arribada = Arribades.nor;
		else
			arribada = Arribades.reb;
	}

	public void setPreferences(SharedPreferences prefs) {
		// Defaults to exa when the key is absent.
		String arr = prefs.getString("op_arribada_fitxa", "exa");
		estableixArribada(arr);
	}

	/**
	 * Expects space-separated key:value tokens such as "arribada:nor". The whole string is then
	 * passed to the subclass parser for its own keys.
	 */
	public void addPreferencesGuardades(String prefsString) {
		String[] prefs = prefsString.split(" ");

		for (String pref : prefs) {
			if (pref.startsWith("arribada")) {
				estableixArribada(pref.split(":")[1]);
			}
		}
		addPreferencesGuardadesPropies(prefsString);

	}

	/**
	 * Produces strings such as "tiradesExtra:2 arribada:exa", or just "arribada:exa" when the
	 * subclass part is empty. arribada must already be set, or name() fails.
	 */
	public String getPreferencesGuardables() {
		String t = getPreferencesGuardablesPropies();
		if (t.length() > 0)
			t += " ";
		t += "arribada:" + arribada.name();
		return t;
	}

	protected abstract void addPreferencesGuardadesPropies(String prefsString);

	protected abstract String getPreferencesGuardablesPropies();

	/**
	 * The subclass needs a public no-argument constructor. Listeners are not copied, so the clone
	 * fires no UI callbacks. The current player is looked up by turn in the cloned board so that
	 * it belongs to the clone and not the original.
	 */
	public Controlador clonarPerMinimax() {
		Class<? extends Controlador> clazz = getClass();
		Controlador ret;
		try {
			Constructor<? extends Controlador> constr = clazz.getConstructor();
			ret = constr.newInstance();
		} catch (Exception ex) {
			throw new RuntimeException("Cal fer el clonar del controlador " + clazz.toString()
					+ " ja que no tÃ© un constructor sense parametres", ex);
		}
		ret.pausat = pausat;
		ret.arribada = arribada;
		ret.faseActual = faseActual;

		altresCosesAClonar(ret);

		ret.tauler = tauler.clonarPerMiniMax(ret);
		ret.jugadorActual = ret.getTauler().getJugador(jugadorActual.getTorn());

		return ret;
	}

	protected abstract void altresCosesAClonar(Controlador clon);

	public abstract boolean logicaDespresDeDau();

	public abstract int[][] opcionsDau();

	/**
	 * Own score minus the mean of the opponents' scores, using integer division. With 3 players,
	 * own 30 and opponents 10 and 20: 30 - 10/2 - 20/2 = 15.
	 */
	public int heuristica(int torn) {
		int ret = heuristicaIndividual(torn);
		for (int t : getTauler().getJugadors().keySet()) {
			if (t != torn) {
				ret -= heuristicaIndividual(t) / (getTauler().getJugadors().size() - 1);
			}
		}
		return ret;
	}

	protected int heuristicaIndividual(int torn) {
		return tauler.getJugador(torn).quantesFalten();
	}

	/**
	 * Snapshot for undo(). It is set after human rolls and cleared after automatic ones.
	 */
	private Dades undo = null;

	public boolean undo() {
		if (undo == null) {
			return false;
		} else {
			undo.restablirTauler(this);
			return true;
		}
	}
	
	public Dades dades(){
		return new Dades(this);
	}

	/**
	 * Stores the board by index: each piece is kept as the index of its cell in
	 * tauler.getCaselles(), grouped per player in the order of the player-map keys. Restoring
	 * relies on that same order and on the same cell list.
	 */
	public class Dades {
		private int[][] posicioFitxes;
		private int[] premiMoure, ultimaMoguda, sisos;
		private boolean[] premiRepetir;
		private Fases fase;
		private int[] dausJugadorActual;
		private boolean[] dausUtilitzatsJugadorActual;
		private int tornJugadorActual;

		protected Dades(Controlador estat) {
			fase = estat.getFaseActual();
			tornJugadorActual = estat.getJugadorActual().getTorn();

			int nJug = 0;

			int totalJugs = estat.getTauler().getJugadors().size();
			// Each row is sized by the current player's piece count, so no player may have more
			// pieces than that.
			posicioFitxes = new int[totalJugs][estat.getJugadorActual().getFitxes().size()];
			premiMoure = new int[totalJugs];
			premiRepetir = new boolean[totalJugs];
			sisos = new int[totalJugs];
			ultimaMoguda = new int[totalJugs];

			for (int torn : estat.getTauler().getJugadors().keySet()) {
				Jugador j = estat.getTauler().getJugador(torn);

				premiMoure[nJug] = j.getPremiMoure();
				premiRepetir[nJug] = j.isPremiRepetirTirada();
				sisos[nJug] = j.getSisos();

				int nFitxa = 0;
				for (Fitxa f : j.getFitxes()) {
					if (j.getUltimaFitxaMoguda() == f) {
						ultimaMoguda[nJug] = nFitxa;
					}
					posicioFitxes[nJug][nFitxa] = estat.getTauler().getCaselles().indexOf(f.getCasella());
					nFitxa++;
				}
				nJug++;
			}
			List<Dau> dausJA = estat.getJugadorActual().getDaus();
			dausJugadorActual = new int[dausJA.size()];
			dausUtilitzatsJugadorActual = new boolean[dausJA.size()];
			int nDau = 0;
			for (Dau dau : dausJA) {
				dausJugadorActual[nDau] = dau.getNumeroTirat();
				dausUtilitzatsJugadorActual[nDau] = dau.isUtilitzat();
				nDau++;
			}

		}

		/**
		 * Places every piece back in its stored cell and restores bonuses, the current player and
		 * that player's dice. The phase is held at inici while this runs and then set directly to
		 * the saved value, so no phase hooks fire.
		 */
		public void restablirTauler(Controlador estat) {
			estat.faseActual = Fases.inici;
			int nJug = 0;
			Tauler tau = estat.getTauler();
			List<Casella> cas = tau.getCaselles();

			for (int torn : tau.getJugadors().keySet()) {
				Jugador j = tau.getJugador(torn);
				int nFitxa = 0;
				for (Fitxa f : j.getFitxes()) {
					if (nFitxa == ultimaMoguda[nJug]) {
						j.setUltimaFitxaMoguda(f);
					}
					cas.get(posicioFitxes[nJug][nFitxa]).addFitxa(f);
					nFitxa++;
				}

				j.setPremiMoure(premiMoure[nJug]);
				j.setPremiRepetirTirada(premiRepetir[nJug]);
				j.setSisos(sisos[nJug]);

				nJug++;
			}
			estat.setJugadorActual(estat.getTauler().getJugador(tornJugadorActual));
			int nDau = 0;
			for (Dau dau : estat.getJugadorActual().getDaus()) {
				dau.setNumero(dausJugadorActual[nDau]);
				dau.setUtilitzat(dausUtilitzatsJugadorActual[nDau]);
				nDau++;
			}

			estat.faseActual = fase;
		}

	}

}
