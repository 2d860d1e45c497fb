/*
 * Lets the user choose a player type for each seat of one board before a game starts. onCreate
 * takes the board name from the launching intent, with "tauler_parxis" as the default, then
 * omplirLayoutJugadors builds one Spinner per seat from a LectorTauler, capped by a seat count
 * stored in preferences. The start button first checks with algunJuga that some seat has a
 * non-zero type. It then saves each spinner position per board and seat, and returns the launching
 * intent with seat names, type values, seat count and board name as extras. The options button
 * opens OpcionsActivity, and on return the spinners are rebuilt only if the seat count changed.
 */
package cat.minkusoft.jocstauler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cat.minkusoft.jocstauler.lectortauler.AbstractTauler;
import cat.minkusoft.jocstauler.lectortauler.LectorTauler;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.vista.Options;
import cat.minkusoft.jocstauler.vista.TitolView;

import java.util.ArrayList;
import java.util.List;

/**
 * Activitat de selecció de jugadors.
 */
public class EscollirJugadorsActivity extends CustomLocaleActivity implements View.OnClickListener {
	/**
	 * Key fragment for the last chosen spinner position: the full key is board name + this + seat
	 * index, for example "tauler_parxis_ultim_jug_2".
	 */
	private static final String ULTIM_JUG = "_ultim_jug_";
	/**
	 * Extra keys are built on the ParchisApplication package name; NOM_JUG and TIPUS_JUG get the
	 * seat index appended, for example NOM_JUG + 0 for the first seat.
	 */
	public static final String EXTRA_PREFIX = ParchisApplication.class.getPackage().getName();
	public static final String NOM_JUG = EXTRA_PREFIX + ".nomJug";
	public static final String TIPUS_JUG = EXTRA_PREFIX + ".tipusJug";
	public static final String TOTAL_JUGS = EXTRA_PREFIX + ".totalJugs";
	public static final String NOM_TAULER = EXTRA_PREFIX + ".nomTauler";

	private Button buttonComencar;
	private Button buttonOpcions;
	private List<Jugador> jugadors;
	/**
	 * One spinner per seat on screen, in seat order; its size is the number of seats in play and
	 * is sent as TOTAL_JUGS.
	 */
	private ArrayList<Spinner> tipus;
	private LectorTauler lt;
	private String nomXmlTauler;
	protected SharedPreferences prefs;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.escollir_jugadors_layout);

		// The launching intent must carry an extras bundle, because getExtras() is dereferenced
		// directly; a missing or empty name falls back to the parchis board.
		this.nomXmlTauler = getIntent().getExtras().getString(NOM_TAULER);
		if (nomXmlTauler == null || nomXmlTauler.length() == 0) {
			nomXmlTauler = "tauler_parxis";
		}

		buttonComencar = (Button) findViewById(R.id.button_comencar);
		buttonComencar.setOnClickListener(this);
		buttonOpcions = (Button) findViewById(R.id.button_opcions);
		buttonOpcions.setOnClickListener(this);

		TitolView titolView = (TitolView) findViewById(R.id.layoutText);
		titolView.setTitol(getResources().getString(R.string.general_players_screen_title));

		// prefs has to be set before omplirLayoutJugadors, which reads both the seat limit and the
		// saved selections from it.
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		omplirLayoutJugadors();
		// lt is only created inside omplirLayoutJugadors, so this check must come after it; a
		// board whose options resource id is zero or negative has no options screen.
		if (lt.getJoc().idXmlOpcions() <= 0) {
			buttonOpcions.setVisibility(View.GONE);
		}
	}

	/**
	 * Rebuilds every seat spinner from scratch; both onCreate and onActivityResult call it, and it
	 * replaces lt, jugadors and tipus.
	 */
	private void omplirLayoutJugadors() {
		Resources res = getResources();
		lt = new LectorTauler(res, nomXmlTauler, true);
		String[] tipusTots = res.getStringArray(R.array.player_type_array);
		List<CharSequence> tipusDelTauler = new ArrayList<CharSequence>();
		// getTipusJugador holds indexes into player_type_array, so spinner position p stands for
		// type getTipusJugador()[p]; for example {0, 2} shows entries 0 and 2, and position 1
		// means type 2.
		for (int i : lt.getTipusJugador()) {
			tipusDelTauler.add(tipusTots[i]);
		}
		ArrayAdapter<CharSequence> adapterJugador = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item,
				tipusDelTauler);
		// Specify the layout to use when the list of choices appears
		adapterJugador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		LinearLayout layoutJugs = (LinearLayout) findViewById(R.id.layoutJugs);
		// Clearing first keeps a rebuild from stacking new spinners under the old ones.
		layoutJugs.removeAllViews();
		Spinner spinnerJug;
		int numJug = 1;
		tipus = new ArrayList<Spinner>();

		// The seat-limit key replaces the first "tauler" with "num_jugs", so "tauler_parxis"
		// becomes "num_jugs_parxis". The default "999" lifts the limit, and a non-numeric stored
		// value makes parseInt throw NumberFormatException.
		int quantsJugadors = Integer.parseInt(prefs.getString(nomXmlTauler.replaceFirst("tauler", "num_jugs"), "999"));

		jugadors = lt.getJugadors();
		// Seats shown = min(board players, limit); for example 4 board players with a stored "2"
		// gives 2 spinners.
		for (int i = 0; i < lt.getJugadors().size() && i < quantsJugadors; i++) {
			spinnerJug = new Spinner(this);
			spinnerJug.setAdapter(adapterJugador);
			spinnerJug.setBackgroundDrawable(getSpinnerDrawableByPlayer(lt.getJoc(), i));
			int padding = (int) (16 * Options.factorPantalla(this));
			spinnerJug.setPadding(padding, padding, padding, padding);
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.FILL_PARENT);
			// The saved value is a spinner position, not a type value, and it is stored per board
			// and seat index; without one, the board's default position for that seat is used.
			spinnerJug.setSelection(prefs.getInt(nomXmlTauler + ULTIM_JUG + i, lt.getPosicioTipusDefecte(i)));
			// Every spinner except the first gets a 4-pixel top margin.
			if (numJug != 1) {
				layoutParams.setMargins(0, 4, 0, 0);
			}
			spinnerJug.setLayoutParams(layoutParams);
			layoutJugs.addView(spinnerJug);
			tipus.add(spinnerJug);
			numJug++;
		}
	}

	/**
	 * The pressed state is added before the enabled state because a StateListDrawable uses the
	 * first matching entry, and a pressed spinner is also enabled. mutate() keeps these instances'
	 * state from being shared with other drawables loaded from the same resources.
	 */
	private Drawable getSpinnerDrawableByPlayer(AbstractTauler joc, int i) {
		final Resources res = getResources();
		Drawable state_normal = res.getDrawable(joc.jugadors()[i].getIdDwSpinner()).mutate();
		Drawable state_pressed = res.getDrawable(joc.jugadors()[i].getIdDwSpinnerOn()).mutate();
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, state_pressed);
		drawable.addState(new int[] { android.R.attr.state_enabled }, state_normal);
		return drawable;
	}

	@Override
	public void onClick(View sender) {
		SharedPreferences.Editor editor = prefs.edit();
		if (sender == buttonComencar) {
			// If no seat has a non-zero type, a dialog is shown and the screen stays open.
			if (algunJuga()) {
				for (int i = 0; i < tipus.size(); i++) {
					editor.putInt(nomXmlTauler + ULTIM_JUG + i, tipus.get(i).getSelectedItemPosition());
				}
				editor.commit();

				// The launching intent is reused, so its NOM_TAULER is overwritten with the
				// resolved name, including the default.
				Intent intent = getIntent();
				intent.putExtra(TOTAL_JUGS, tipus.size());
				int i = 0;
				// Board players are paired with spinners by index, and the loop stops after
				// tipus.size() entries, so players beyond the seat limit get no extras.
				for (Jugador jug : jugadors) {
					intent.putExtra(NOM_JUG + i, jug.getNom());
					intent.putExtra(TIPUS_JUG + i, lt.getTipusJugador()[tipus.get(i).getSelectedItemPosition()]);
					i++;
					if (i >= tipus.size()) {
						break;
					}
				}
				intent.putExtra(NOM_TAULER, nomXmlTauler);

				setResult(RESULT_OK, intent);
				finish();
			} else {
				final AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(getResources().getText(R.string.no_players_selected));
				alertDialog.setMessage(getResources().getText(R.string.no_players_selected_msg));
				alertDialog.setButton(getResources().getText(R.string.general_ok), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// onClick of alert dialog, do nothing
					}
				});
				alertDialog.show();
			}
		} else if (sender == buttonOpcions) {
			editor.commit();

			// The board's options resource id is handed over through a static setter before the
			// activity starts.
			OpcionsActivity.setPreferencesResource(lt.getJoc().idXmlOpcions());
			Intent intent = new Intent(this, OpcionsActivity.class);
			// Request code 2 is the one that onActivityResult checks.
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * Returns true as soon as one seat's mapped type value is non-zero; seats mapped to 0 don't
	 * count, so all-zero or no seats gives false.
	 */
	private boolean algunJuga() {
		boolean algun = false;
		for (int i = 0; i < tipus.size(); i++) {
			if (lt.getTipusJugador()[tipus.get(i).getSelectedItemPosition()] != 0) {
				algun = true;
				break;
			}
		}
		return algun;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			// Recomputes the seat count the same way omplirLayoutJugadors does, clamped to the
			// board size: with 4 players and "999", the count is 4. Spinners are rebuilt only when
			// this differs from the current number, so unchanged counts keep the current
			// selections.
			int quantsJugadors = Integer.parseInt(prefs.getString(nomXmlTauler.replaceFirst("tauler", "num_jugs"), "999"));
			if (quantsJugadors > lt.getJugadors().size()) {
				quantsJugadors = lt.getJugadors().size();
			}
			if (quantsJugadors != tipus.size()) {
				omplirLayoutJugadors();
			}
		}
	}
}
