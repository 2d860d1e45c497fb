package cat.minkusoft.jocstaulerlib.vista;

import android.graphics.PointF;

import cat.minkusoft.jocstaulerlib.model.Casella;
import cat.minkusoft.jocstaulerlib.model.CasellaPreso;
import cat.minkusoft.jocstaulerlib.model.CasellaSortida;
import cat.minkusoft.jocstaulerlib.model.Fitxa;
import cat.minkusoft.jocstaulerlib.model.ICasellaFi;
import cat.minkusoft.jocstaulerlib.model.Moviment;

/**
 * Moviment animat de la fitxa sobre totes les caselles que conté un moviment.
 * 
 */
public class FitxaWraperMovimentMultiple extends FitxaWraperMoviment {
	/** Casella de moviment actual. */
	private Casella casellaActual;
	/** Moviment a animar. */
	private Moviment moviment;
	/** Ordre de la casella actual. */
	private int ordreCasella;
	/**
	 * Punt inicial de la fitxa, s'haurá de guardar abans que es mogui la fitxa
	 * o es modifiqui la llista de fitxes d'aquesta casella.
	 */
	private PointF puntInicial = null;

	public FitxaWraperMovimentMultiple(TaulerView tauler) {
		super(tauler);
	}

	/**
	 * Comença la animació.
	 * 
	 * @see #setFitxa(Fitxa)
	 * @param moviment
	 *            Moviment a animar
	 */
	public void iniciaAnimacio(Moviment moviment) {
		if (fitxa != null) {
			casellaActual = this.fitxa.getCasella();
			this.moviment = moviment;
			this.ordreCasella = 1;
			// Genera un final de moviment fals, en aquest cas serveix per
			// iniciar la animació.
			onMovimentUnitariAcabat();
		}
	}

	@Override
	public void setFitxa(Fitxa fitxa) {
		// The starting point is read before super.setFitxa, since the box's piece list may change
		// after.
		if (fitxa != null) {
			/*
			 * Guarda el punt inicial abans de que modifiqui la llista de fitxes
			 * de la casella on és.
			 */
			this.puntInicial = ((FitxaWraper) tauler.getFitxaWrapers().get(
					fitxa)).getPosicio();
		}
		super.setFitxa(fitxa);
		if (fitxa == null) {
			casellaActual = null;
			puntInicial = null;
		}
	}

	/**
	 * @param casella
	 *            casella on es col·loca la fitxa
	 * @return a on ha de ser colocada la fitxa.
	 */
	private PointF getPosicio(Casella casella) {
		PointF res;
		if (casella instanceof CasellaPreso) {
			res = getPreso();
		} else {
			// The box the piece still sits in uses the saved starting point, because its current
			// position would count the piece's own move.
			if (casella == fitxa.getCasella() && puntInicial != null) {
				res = this.puntInicial;
			} else {
				// Other boxes get the piece as one extra slot at the end; a box with no list
				// counts as a single piece.
				int qtsFitxes = 1;
				if (casella != null && casella.getFitxes() != null) {
					qtsFitxes = casella.getFitxes().size() + 1;
				}
				CasellaWraper cas = tauler.getCasellaWrapers().get(casella);
				res = cas.getPosicio(qtsFitxes, qtsFitxes - 1);
			}
		}
		return res;
	}

	@Override
	public void onMovimentUnitariAcabat() {
		if (fitxa != null) {
			// No sound for the fake first step; the exit sound plays on the player's own exit box
			// or on the last box of the path when it is an end box.
			if (this.ordreCasella > 1) {
				boolean soFet = false;
				if (casellaActual instanceof CasellaSortida) {
					if (((CasellaSortida) casellaActual).getTorn() == fitxa
							.getJugador().getTorn()) {
						AsyncSoundManager.playSound(
								AsyncSoundManager.So.SORTIDA_FITXA,
								tauler.getContext());
						soFet = true;
					}
				} else if (ordreCasella == moviment.getCasellesRecorregut()
						.size() && casellaActual instanceof ICasellaFi) {
					AsyncSoundManager.playSound(
							AsyncSoundManager.So.SORTIDA_FITXA,
							tauler.getContext());
					soFet = true;
				}
				if (!soFet) {
					AsyncSoundManager.playSound(
							AsyncSoundManager.So.MOV_FITXA, tauler.getContext());
				}
			}
			Casella casAnterior = casellaActual;
			// ordreCasella is the index of the next box on the path; each step is one timed
			// animation, and its end callback calls this method again.
			if (ordreCasella < moviment.getCasellesRecorregut().size()) {
				casellaActual = moviment.getCasellesRecorregut().get(
						ordreCasella);
				// Moviment d'una casella a la següent.
				super.inicia(getPosicio(casAnterior), getPosicio(casellaActual)
						, Options.getTempsMovimentFitxa(), Options.getProporcioTempsParat
						());
				ordreCasella++;
			} else {
				// Final del moviment, es passa el control al controlador.
				this.setFitxa(null);
				tauler.getTauler().getControlador()
						.movimentFinalitzat(moviment);
			}
		}
	}

	public Casella getCasellaActual() {
		return casellaActual;
	}
}
