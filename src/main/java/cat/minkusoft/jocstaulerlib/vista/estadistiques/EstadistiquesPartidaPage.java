/*
 * Builds a scrolling table of one stored game's statistics in the constructor. It reads the game
 * through TaulerDataHelper, wraps it in a LectorEstadistiquesPartida, and lays out rows of
 * progress per round, dice counts, killed and lost pieces, wasted dice, repeat prizes and total
 * time. Every row starts with a label cell, followed by one cell per player.
 */
package cat.minkusoft.jocstaulerlib.vista.estadistiques;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import cat.minkusoft.jocstaulercore.estadistiques.EstadistiquesPartida;
import cat.minkusoft.jocstaulercore.estadistiques.LectorEstadistiquesPartida;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;
import cat.minkusoft.jocstaulerlib.vista.TitolView;

import java.util.List;

/**
 * Pàgina amb les estadístiques d'una partida guardada: una columna per jugador i una fila per
 * cada dada.
 */
public class EstadistiquesPartidaPage extends ScrollView {

	private TableLayout taula;

	public EstadistiquesPartidaPage(Context context, long idBddPartida) {
		super(context);
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		// 8 dp converted to pixels, so the margin looks the same on every screen density.
		int padding = (int) (8 * getResources().getDisplayMetrics().density);
		layout.setPadding(padding, padding, padding, padding);
		TitolView titolView = new TitolView(context);
		titolView.setTitol(getResources().getString(R.string.stats_game_title));
		layout.addView(titolView);
		taula = new TableLayout(context);
		taula.setStretchAllColumns(true);
		layout.addView(taula);
		addView(layout);

		TaulerDataHelper dh = TaulerDataHelper.getInstance(context);
		EstadistiquesPartida estadistiques = dh.recuperaEstadistiquesPartida(idBddPartida);
		// The data is fully read before the helper is closed; nothing in this view uses it after
		// this.
		dh.close();
		LectorEstadistiquesPartida lector = new LectorEstadistiquesPartida(estadistiques);
		if (lector.tePartida()) {
			omplir(estadistiques, lector);
		} else {
			afegirFila(getResources().getString(R.string.stats_game_none));
		}
	}

	private void omplir(EstadistiquesPartida estadistiques, LectorEstadistiquesPartida lector) {
		// torns and colors are parallel arrays, one entry per player, in column order.
		int[] torns = lector.arrayTorns();
		int[] colors = lector.arrayColors();
		// The header row has an empty first cell, so the player names sit above their columns.
		TableRow fila = afegirFila("");
		for (int i = 0; i < torns.length; i++) {
			afegirCella(fila, estadistiques.getTauler().getJugador(torns[i]).getNom()).setTextColor(colors[i]);
		}

		afegirFila(getResources().getString(R.string.stats_game_progress));
		List<double[]> percentatges = lector.listArrayPercentatgeFet();
		for (double volta : lector.arrayVoltes()) {
			// Rounds are stored from 0 and shown from 1.
			fila = afegirFila(String.valueOf((int) volta + 1));
			for (double[] percentatgesJugador : percentatges) {
				// A player with fewer rounds of data gets a blank cell. For example, an array of
				// length 3 has nothing at round index 3.
				afegirCella(fila, volta < percentatgesJugador.length ? String.format("%.1f", percentatgesJugador[(int) volta]) : "");
			}
		}

		// The dice section is left out entirely when there are no possible dice values.
		double[] dausPossibles = lector.arrayDausPossibles();
		if (dausPossibles.length > 0) {
			afegirFila(getResources().getString(R.string.stats_game_dice));
			List<double[]> dausTrets = lector.listArrayDausTrets();
			for (int d = 0; d < dausPossibles.length; d++) {
				fila = afegirFila(String.valueOf((int) dausPossibles[d]));
				for (double[] dausJugador : dausTrets) {
					// Each player's dice array is indexed by the position of the value in
					// dausPossibles.
					afegirCella(fila, String.valueOf((int) dausJugador[d]));
				}
			}
		}

		// The order of these labels matches the index t that selects the value in the loop below.
		int[] textos = {R.string.stats_game_killed, R.string.stats_game_lost, R.string.stats_game_unused, R.string.stats_game_repeat};
		for (int t = 0; t < textos.length; t++) {
			fila = afegirFila(getResources().getString(textos[t]));
			for (int torn : torns) {
				double valor = t == 0 ? lector.getFitxesMatades(torn) : t == 1 ? lector.getFitxesMortes(torn) : t == 2 ? lector.getDausPassats(torn) : lector.getPremisRepetir(torn);
				afegirCella(fila, String.valueOf((int) valor));
			}
		}

		// Example: 3,725,000 ms is 3725 s, shown as 01:02:05.
		long segons = estadistiques.getMilisegonsJocConfirmat() / 1000;
		fila = afegirFila(getResources().getString(R.string.stats_time));
		afegirCella(fila, String.format("%02d:%02d:%02d", segons / 3600, (segons / 60) % 60, segons % 60));
	}

	/**
	 * Adds a row to the table with etiqueta as its first cell, and returns the row for more cells.
	 */
	private TableRow afegirFila(String etiqueta) {
		TableRow fila = new TableRow(getContext());
		afegirCella(fila, etiqueta);
		taula.addView(fila);
		return fila;
	}

	private TextView afegirCella(TableRow fila, String text) {
		TextView cella = new TextView(getContext());
		cella.setText(text);
		fila.addView(cella);
		return cella;
	}
}
