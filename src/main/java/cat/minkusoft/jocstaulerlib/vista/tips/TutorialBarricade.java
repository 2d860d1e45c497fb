/*
 * Builds one-off tutorial tips for a barricade board on game start, piece selection, captures,
 * phase changes and moves that need confirming. Each tip is created only after a calFerTip check
 * on an ENUM_BARRICADE key and is passed to iniciarTip. Neutral barrier pieces get special
 * handling: their square is reached with getCasellaMortes(-1), and a blocked route or a captured
 * neutral piece leads to the barrier description. Radius and view handling match the backgammon
 * tutorial, so init must run first. tipFet and movimentFinalitzat do nothing.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.FitxaNeutra;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual;
import cat.minkusoft.jocstaulercore.tutorial.ItipView;
import cat.minkusoft.jocstaulercore.tutorial.TutorialListener;
import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulercore.wrappers.FitxaWraper;
import cat.minkusoft.jocstaulercore.wrappers.ITaulerView;
import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulerlib.AbstractApp;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;
import cat.minkusoft.jocstaulerlib.vista.TaulerView;

import java.util.List;

public class TutorialBarricade extends TutorialListener<TutorialBarricade.ENUM_BARRICADE> {
	/**
	 * Highlight radius as a fraction of view height: a height of 800 px gives 56 px.
	 */
	private static final float RADI_MARCA_CASELLA = 0.07f;
	public TaulerView taulerView;
	private int radi = 0;

	@Override
	public void init(ITaulerView tauler, Object mainLayout, boolean online) {
		super.init(tauler, mainLayout, online);
		taulerView = (TaulerView) tauler;
	}

	@Override
	protected ENUM_BARRICADE[] values() {
		return ENUM_BARRICADE.values();
	}

	@Override
	public void movimentFinalitzat(Moviment moviment) {
	}

	@Override
	public void tipFet(ItipView tipFinalitzat) {
	}

	private int lazyRadi() {
		if (radi == 0) radi = (int) (RADI_MARCA_CASELLA * taulerView.getHeight());
		return radi;
	}

	@Override
	public void partidaIniciada() {
		if (calFerTip(ENUM_BARRICADE.objectiu)) {
			Jugador huma = getControlador().getSeguentHuma();
			if (huma == null) huma = getControlador().getJugadorActual();
			// The objective arrow runs from the human player's captured-pieces square to that
			// player's final square. If no next human exists, the current player is used.
			Casella casIni = getControlador().getTauler().getCasellaMortes(huma.getTorn());
			Casella casFi = getControlador().getTauler().getCasellaFi(huma.getTorn());

			TipViewPointToPoint tip = new TipViewPointToPoint(AbstractApp.getApp(), taulerView, taulerWrapper.getPoint(casIni), taulerWrapper.getPoint(casFi), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_barricade_objective));
			iniciarTip(tip, 400, ENUM_BARRICADE.objectiu);
		}
	}

	@Override
	public void fitxaMarcada(FitxaWraper fitxaW) {
		Jugador actual = getControlador().getJugadorActual();
		if (!(actual instanceof JugadorVirtual)) {
			// The fork tip needs more than one possible move for the selected piece.
			if (calFerTip(ENUM_BARRICADE.bifurcacio) && fitxaW.getFitxa().lazyMoviments().size() > 1) {
				PointF puntEsquerra = null;
				PointF puntDret = null;
				// Keeps the destinations with the smallest and the largest x; on ties the first
				// one stays. Destinations at x 120, 300 and 80 give left 80 and right 300.
				for (Moviment mov : fitxaW.getFitxa().lazyMoviments()) {
					PointF puntAux = taulerWrapper.getPoint(mov.getCasellaDesti());
					if (puntEsquerra == null || puntAux.x < puntEsquerra.x) puntEsquerra = puntAux;
					if (puntDret == null || puntAux.x > puntDret.x) puntDret = puntAux;
				}
				TipViewPointToPoint tip = new TipViewPointToPoint(taulerView.getContext(), taulerView, puntEsquerra, puntDret, lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_barricade_choose_path));
				tip.setDoubleArrow(true);
				iniciarTip(tip, 10, ENUM_BARRICADE.bifurcacio);
			} else {
				// If there is no fork tip, a blocking barrier takes precedence. Otherwise, when
				// the player holds a neutral piece, the neutral square is highlighted under the
				// movimentBarrera key.
				Casella barrera = calMostrarTipBarreraAlSenyalar(fitxaW);
				if (barrera != null) mostrarTipBarrera(barrera);
				else if (actual.getFitxaNeutre() != null) {
					Casella casNeutra = getControlador().getTauler().getCasellaMortes(-1);
					TipViewHighlight tip = new TipViewHighlight(taulerView.getContext(), taulerView, taulerWrapper.getPoint(casNeutra), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_barricade_neutral_movement));
					iniciarTip(tip, Options.getTempsMorint(), ENUM_BARRICADE.movimentBarrera);
				}
			}
		}
	}

	@Override
	public void unaFitxaHaMort(Fitxa morta) {
		// Capturing an ordinary piece draws an arrow to its owner's captured-pieces square.
		// Capturing a neutral piece instead shows the barrier description at the neutral square.
		if (!(morta instanceof FitxaNeutra) && calFerTip(ENUM_BARRICADE.fitxaCapturada)) {
			Casella casIni = morta.getCasella();
			Casella casFi = taulerWrapper.getTauler().getCasellaMortes(morta.getJugador().getTorn());
			TipViewPointToPoint tip = new TipViewPointToPoint(taulerView.getContext(), taulerView, taulerWrapper.getPoint(casIni), taulerWrapper.getPoint(casFi), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_barricade_captured_piece));
			iniciarTip(tip, 10, ENUM_BARRICADE.fitxaCapturada);
		} else if (morta instanceof FitxaNeutra && calFerTip(ENUM_BARRICADE.barrera)){
			mostrarTipBarrera(null);
		}
	}

	@Override
	public void faseCanviada(Controlador.Fases fase) {
		// Shown once the dice are rolled, and only on a human player's turn.
		if (fase == Controlador.Fases.esperantMoure && calFerTip(ENUM_BARRICADE.sortirAmbQualsevol)) {
			Jugador actual = getControlador().getJugadorActual();
			if (!(actual instanceof JugadorVirtual)) {
				Casella casSortida = getControlador().getTauler().getCasellaMortes(actual.getTorn());
				TipViewHighlight tip = new TipViewHighlight(taulerView.getContext(), taulerView, taulerWrapper.getPoint(casSortida), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_barricade_sortir_qualsevol));
				iniciarTip(tip, 10, ENUM_BARRICADE.sortirAmbQualsevol);
			}
		}
	}

	@Override
	public void movimentNecessitaConfirmarMarcat(Moviment movimentMarcat) {
		// Highlights the destination of the move that was selected and still needs confirming.
		if (calFerTip(ENUM_BARRICADE.confirmarMoviment)) {
			TipViewHighlight tip = new TipViewHighlight(taulerView.getContext(), taulerView, taulerWrapper.getPoint(movimentMarcat.getCasellaDesti()), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_barricade_reconfirm));
			iniciarTip(tip, 100, ENUM_BARRICADE.confirmarMoviment);
		}
	}

	/**
	 * Returns null while the fork tip is still pending, so that tip comes first. Otherwise, when
	 * the barrier tip is pending, it returns the square that blocks the route, or else the first
	 * destination holding a neutral piece.
	 */
	private Casella calMostrarTipBarreraAlSenyalar(FitxaWraper fitxaW) {
		Casella casBloc;
		if (calFerTip(ENUM_BARRICADE.bifurcacio)) {
			casBloc = null;
		} else if (calFerTip(ENUM_BARRICADE.barrera)) {
			casBloc = fitxaW.getFitxa().lazyMoviments().camiBloquejat();
			if (casBloc == null) {
				// potser es a la casella desti
				List<Casella> caselles = fitxaW.getFitxa().lazyMoviments().caselles();
				casellesLoop:
				for (Casella desti : caselles) {
					for (Fitxa fit : desti.getFitxes()) {
						if (fit instanceof FitxaNeutra) {
							casBloc = fit.getCasella();
							// The labeled break leaves both loops at the first neutral piece
							// found.
							break casellesLoop;
						}
					}
				}
			}
		} else {
			casBloc = null;
		}
		return casBloc;
	}

	private void mostrarTipBarrera(Casella casNegra) {
		// A null argument means the neutral pieces' own square, which getCasellaMortes(-1) gives.
		Casella casella = casNegra == null ? getControlador().getTauler().getCasellaMortes(-1) : casNegra;
		TipViewHighlight tip = new TipViewHighlight(taulerView.getContext(), taulerView, taulerWrapper.getPoint(casella), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_barricade_neutral_desc));
		iniciarTip(tip, 10, ENUM_BARRICADE.barrera);
	}

	public enum ENUM_BARRICADE {
		objectiu, bifurcacio, movimentBarrera, fitxaCapturada, barrera, confirmarMoviment, sortirAmbQualsevol;


		@Override
		public String toString() {
			// Prefixes each name, so objectiu becomes "BARRICADE_TIPS_objectiu".
			return "BARRICADE_TIPS_" + name();
		}
	}

}
