/*
 * Builds one-off tutorial tips for a backgammon board when game events arrive: game start, phase
 * changes, piece selection, captures and the end of an earlier tip. Each tip is created only after
 * a calFerTip check on its ENUM_BACKGAMMON key, and it is then passed to iniciarTip with that same
 * key. Screen positions of squares and dice come from taulerWrapper.getPoint. The highlight radius
 * comes from lazyRadi, which reads the height of the taulerView stored by init, so init must run
 * before any handler. The handlers for finished moves and for moves that need confirming do
 * nothing.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import android.content.Context;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumTextMissatge;
import cat.minkusoft.jocstaulercore.model.Casella;
import cat.minkusoft.jocstaulercore.model.CasellaBackgammon;
import cat.minkusoft.jocstaulercore.model.CasellaBackgammonPrimera;
import cat.minkusoft.jocstaulercore.model.Fitxa;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.JugadorVirtual;
import cat.minkusoft.jocstaulercore.tutorial.ItipView;
import cat.minkusoft.jocstaulercore.tutorial.TutorialListener;
import cat.minkusoft.jocstaulercore.wrappers.DauWrapper;
import cat.minkusoft.jocstaulercore.wrappers.FitxaWraper;
import cat.minkusoft.jocstaulercore.wrappers.ITaulerView;
import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulerlib.AbstractApp;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;
import cat.minkusoft.jocstaulerlib.vista.TaulerView;

public class TutorialBackgammon extends TutorialListener<TutorialBackgammon.ENUM_BACKGAMMON> {

	/**
	 * Highlight radius as a fraction of the board view height: a view 1000 px high gives a radius
	 * of 70 px.
	 */
	private static final float RADI_MARCA_CASELLA = 0.07f;
	public TaulerView taulerView;
	private int radi = 0;
	/**
	 * Widens the radius when the tip circles the dice pair: 70 px becomes (int) 147.
	 */
	private float factorRadiDaus = 2.1f;

	/**
	 * The result is cached, but only once it is non-zero. If the view height is still 0, radi
	 * stays 0 and is computed again on the next call.
	 */
	private int lazyRadi() {
		if (radi == 0) radi = (int) (RADI_MARCA_CASELLA * taulerView.getHeight());
		return radi;
	}

	@Override
	public void init(ITaulerView tauler, Object mainLayout, boolean online) {
		super.init(tauler, mainLayout, online);
		// The cast requires the board view to be a TaulerView; any other ITaulerView throws
		// ClassCastException here.
		taulerView = (TaulerView) tauler;
	}

	@Override
	protected ENUM_BACKGAMMON[] values() {
		return ENUM_BACKGAMMON.values();
	}

	@Override
	public void movimentFinalitzat(Moviment moviment) {
	}

	@Override
	public void partidaIniciada() {
		if (calFerTip(ENUM_BACKGAMMON.dosDaus)) {
			Jugador huma = getControlador().getSeguentHuma();
			// If getSeguentHuma returns null, the dice tip points at the current player's dice
			// instead.
			if (huma == null) huma = getControlador().getJugadorActual();
			PointF punt = getCentreDaus(huma);
			TipViewHighlight tip = new TipViewHighlight(AbstractApp.getApp(), taulerView, punt, (int) (lazyRadi() * factorRadiDaus), AndroidUtil.getLocaleText(R.string.tutorial_backgammon_two_dice));
			tip.setMostrarFletxa(false);
			iniciarTip(tip, 400, ENUM_BACKGAMMON.dosDaus);
		}
	}

	/**
	 * Adds half of each of the player's dice points, so two dice at (100,40) and (200,60) give
	 * their midpoint (150,50). A single die gives half of its own coordinates, and no dice gives
	 * (0,0).
	 */
	private PointF getCentreDaus(Jugador jugador) {
		PointF punt = new PointF(0, 0);
		for (DauWrapper dau : taulerView.getTaulerWraper().daus) {
			if (dau.teJugador(jugador)) {
				punt.x += taulerWrapper.getPoint(dau).x / 2;
				punt.y += taulerWrapper.getPoint(dau).y / 2;
			}
		}
		return punt;
	}

	@Override
	public void tipFet(ItipView tipFinalitzat) {
		// Runs whenever any tip finishes, so the opposing-paths tip follows the first finished tip
		// while its key still passes calFerTip.
		if (calFerTip(ENUM_BACKGAMMON.recorregutsEnfrontats)) {
			Jugador actual = getControlador().getJugadorActual();
			Context c = AbstractApp.getApp();
			Casella cas1 = taulerView.getTaulerWraper().getTauler().getCasellaSortida(actual.getTorn());
			// Counts 11 squares, then 1, then 11 along the current player's path from the start
			// square, giving the four points of the cubic arrow that traces the route.
			Casella cas2 = cas1.contaRudimentari(11, actual);
			Casella cas3 = cas2.contaRudimentari(1, actual);
			Casella cas4 = cas3.contaRudimentari(11, actual);

			// Halves each y before adding to get the vertical middle: ys of 100 and 500 give 300.
			// The highlight sits at the start square's x at that height.
			float yMid = ((taulerWrapper.getPoint(cas1)).y / 2 + (taulerWrapper.getPoint(cas4)).y / 2);

			TipViewEmpty tip = new TipViewEmpty(c, taulerView);
			tip.setPaddinTop(50);
			tip.setText(AndroidUtil.getLocaleText(R.string.tutorial_backgammon_enfronted_paths));
			tip.addHighLightPoint(taulerWrapper.getPoint(cas1).x, yMid, lazyRadi() * 1.5f);

			tip.addFletxaView(new FletxaCubicView(c, taulerWrapper.getPoint(cas1), taulerWrapper.getPoint(cas4), taulerWrapper.getPoint(cas2), taulerWrapper.getPoint(cas3), true));
			iniciarTip(tip, 400, ENUM_BACKGAMMON.recorregutsEnfrontats);
		}
	}

	@Override
	public void faseCanviada(Controlador.Fases fase) {
		// A tip for exposed single pieces is offered only while waiting for the dice roll.
		if (fase == Controlador.Fases.esperantDaus && calFerTip(ENUM_BACKGAMMON.solesCapturables)) {
			for (Casella cas : taulerView.getTaulerWraper().getTauler().getCaselles()) {
				// Only backgammon squares holding exactly one piece count. The return shows the
				// tip on the first such square and stops the scan.
				if ((cas instanceof CasellaBackgammon || cas instanceof CasellaBackgammonPrimera) && cas.getFitxes().size() == 1) {
					TipViewHighlight tip = new TipViewHighlight(AbstractApp.getApp(), taulerView, taulerWrapper.getPoint(cas), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_backgammon_alone_capture));
					iniciarTip(tip, 400, ENUM_BACKGAMMON.solesCapturables);
					return;
				}
			}
		} else if (fase == Controlador.Fases.esperantMoure) {
			Jugador actual = getControlador().getJugadorActual();
			// The doubles check compares the first two dice. It comes before the virtual-player
			// test, so it can also fire on a computer player's turn.
			if (actual.getDaus().get(0).getNumeroTirat() == actual.getDaus().get(1).getNumeroTirat() && calFerTip(ENUM_BACKGAMMON.dausDobles)) {
				TipViewHighlight tip = new TipViewHighlight(AbstractApp.getApp(), taulerView, getCentreDaus(actual), (int) (lazyRadi() * factorRadiDaus), AndroidUtil.getLocaleText(R.string.tutorial_backgammon_double_dice));
				iniciarTip(tip, 400, ENUM_BACKGAMMON.dausDobles);
			} else if (!(actual instanceof JugadorVirtual)) {
				// The objective tip takes priority. The must-move tip is considered only on a turn
				// when objectiu no longer passes calFerTip.
				if (calFerTip(ENUM_BACKGAMMON.objectiu)) {
					Casella cas = taulerView.getTaulerWraper().getTauler().getCasellaFi(actual.getTorn());
					TipViewHighlight tip = new TipViewHighlight(AbstractApp.getApp(), taulerView, taulerWrapper.getPoint(cas, 0), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_backgammon_objective));
					iniciarTip(tip, 400, ENUM_BACKGAMMON.objectiu);
				} else if (calFerTip(ENUM_BACKGAMMON.obligatoriMoure)) {
					Casella cas = taulerView.getTaulerWraper().getTauler().getCasellaMortes(actual.getTorn());
					// Shown only if the player's captured-pieces square actually holds pieces.
					if (!cas.getFitxes().isEmpty()) {
						TipViewHighlight tip = new TipViewHighlight(AbstractApp.getApp(), taulerView, taulerWrapper.getPoint(cas), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_backgammon_must_move));
						iniciarTip(tip, 400, ENUM_BACKGAMMON.obligatoriMoure);
					}
				}
			}
		}
	}

	@Override
	public void fitxaMarcada(FitxaWraper fitxaW) {
		Jugador actual = getControlador().getJugadorActual();
		if (!(actual instanceof JugadorVirtual)) {
			if (calFerTip(ENUM_BACKGAMMON.unJugadorPerCasella)) {
				Casella casBloc = fitxaW.getFitxa().lazyMoviments().destiOcupat();
				// destiOcupat gives the square blocking the selected piece. The tip shows only
				// when the first piece there belongs to a player with a different turn, that is,
				// the opponent.
				if (casBloc != null && !casBloc.getFitxes().isEmpty() && casBloc.getFitxes().get(0).getJugador().getTorn() != actual.getTorn()) {
					TipViewPointToPoint tip = new TipViewPointToPoint(AbstractApp.getApp(), taulerView, taulerWrapper.getPoint(fitxaW.getFitxa().getCasella()), taulerWrapper.getPoint(casBloc), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_backgammon_one_player_for_square));
					iniciarTip(tip, 400, ENUM_BACKGAMMON.unJugadorPerCasella);
					return;
				}
			}
			// Selecting a piece that cannot move picks one of two bearing-off explanations,
			// according to the motiu message of its move list.
			if (calFerTip(ENUM_BACKGAMMON.nomesSurtUltimQuadrant) && !fitxaW.getFitxa().potMoures() && fitxaW.getFitxa().lazyMoviments().getMotiu() == EnumTextMissatge.msg_last_quadrant) {
				Casella cas = taulerView.getTaulerWraper().getTauler().getCasellaSortida(actual.getTorn());
				// Empty-bodied loop: it walks forward from the start square, up to 22 steps, until
				// it reaches a square whose first piece belongs to the player. After 22 steps it
				// stops wherever it is.
				for (int i = 0; i < 22 && (cas.getFitxes().isEmpty() || cas.getFitxes().get(0).getJugador().getTorn() != actual.getTorn()); i++, cas = cas.getSeguent(actual)) ;
				TipViewPointToPoint tip = new TipViewPointToPoint(AbstractApp.getApp(), taulerView, taulerWrapper.getPoint(fitxaW.getFitxa().getCasella()), taulerWrapper.getPoint(cas), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_backgammon_inner_board));
				tip.setDoubleArrow(true);
				iniciarTip(tip, 400, ENUM_BACKGAMMON.nomesSurtUltimQuadrant);
			} else if (calFerTip(ENUM_BACKGAMMON.nomesSurtUltimaoExacte) && !fitxaW.getFitxa().potMoures() && fitxaW.getFitxa().lazyMoviments().getMotiu() == EnumTextMissatge.msg_last_or_exact) {
				Casella cas = taulerView.getTaulerWraper().getTauler().getCasellaSortida(actual.getTorn());
				// Same forward search as for the inner-board tip. The double arrow links the
				// selected piece with the first own-piece square found.
				for (int i = 0; i < 22 && (cas.getFitxes().isEmpty() || cas.getFitxes().get(0).getJugador().getTorn() != actual.getTorn()); i++, cas = cas.getSeguent(actual)) ;
				TipViewPointToPoint tip = new TipViewPointToPoint(AbstractApp.getApp(), taulerView, taulerWrapper.getPoint(fitxaW.getFitxa().getCasella()), taulerWrapper.getPoint(cas), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_backgammon_exact_or_last));
				tip.setDoubleArrow(true);
				iniciarTip(tip, 400, ENUM_BACKGAMMON.nomesSurtUltimaoExacte);
			}
		}
	}

	@Override
	public void unaFitxaHaMort(Fitxa morta) {
		if (calFerTip(ENUM_BACKGAMMON.mortesTornen)) {
			Casella casIni = morta.getCasella();
			// The arrow runs from where the captured piece was to its owner's captured-pieces
			// square.
			Casella casFi = taulerWrapper.getTauler().getCasellaMortes(morta.getJugador().getTorn());
			TipViewPointToPoint tip = new TipViewPointToPoint(taulerView.getContext(), taulerView, taulerWrapper.getPoint(casIni), taulerWrapper.getPoint(casFi), lazyRadi(), AndroidUtil.getLocaleText(R.string.tutorial_backgammon_captured));
			iniciarTip(tip, 10, ENUM_BACKGAMMON.mortesTornen);
		}
	}

	@Override
	public void movimentNecessitaConfirmarMarcat(Moviment movimentMarcat) {
	}

	public enum ENUM_BACKGAMMON {
		/**
		 * toString prefixes each name, so dosDaus becomes "BACKGAMMON_TIPS_dosDaus".
		 */
		dosDaus, recorregutsEnfrontats, unJugadorPerCasella, solesCapturables, objectiu, nomesSurtUltimQuadrant, nomesSurtUltimaoExacte, dausDobles, obligatoriMoure, mortesTornen;

		@Override
		public String toString() {
			return "BACKGAMMON_TIPS_" + name();
		}
	}

}
