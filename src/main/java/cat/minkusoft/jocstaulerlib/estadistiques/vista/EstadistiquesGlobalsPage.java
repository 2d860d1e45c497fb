/*
 * Shows saved global game statistics, filtered by game and by board. The game spinner is built
 * once at start-up with an "all games" entry followed by one entry per game. Choosing a game
 * rebuilds the board spinner. Only events from the board spinner reload the figures from the data
 * helper into the text views. Entry 0 of each spinner means "all", so every other position maps to
 * list index position - 1. The toggle switches the display between raw counts and percentages. The
 * reset button asks for confirmation, clears the stored statistics and redraws.
 */
package cat.minkusoft.jocstaulerlib.estadistiques.vista;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import cat.minkusoft.jocstaulercore.estadistiques.LectorEstadistiquesGlobal;
import cat.minkusoft.jocstaulercore.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulercore.lectortauler.JocsFactory;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.factories.MissatgeFactory;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;
import cat.minkusoft.jocstaulerlib.vista.TitolView;

import java.util.HashMap;
import java.util.List;

/**
 * 
 * Es tracta de la vista de les estadistiques  globals. En aquesta vista es mostren les diferents estadistiques.
 * Es pot filtrar per tipus de joc i tauler
 * 
 */
public class EstadistiquesGlobalsPage extends FrameLayout implements
		AdapterView.OnItemSelectedListener, View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Spinner spJocs;
	private Spinner spTaulers;
	private TextView txtIniciades;
	private TextView txtHuma;
	private TextView txtIa1;
	private TextView txtIa2;
	private TextView txtIa3;
	private TextView txtHora;
	private TextView txtMinut;
	private TextView txtSegon;
	private TextView txtPromig;
	private TextView txtMinutPromig;
	private TextView txtSegonPromig;
	private Button btReset;
	private ToggleButton btPercent;
	/**
	 * Display mode: false shows "a/b" counts, true shows percentages; only the toggle changes it,
	 * and each change triggers a full reload.
	 */
	private boolean percen = false;

	public EstadistiquesGlobalsPage(Context context) {
		super(context);
		init();
	}

	/**
	 * Listeners are attached before the game adapter is set, so the selection made at the end
	 * reaches onItemSelected and starts the spinner cascade.
	 */
	protected final void init() {
		LayoutInflater inflater = (LayoutInflater) this.getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (inflater != null) {
			inflater.inflate(R.layout.estadistiques_general_layout, this);
		}
		TitolView titolView = ((TitolView) findViewById(R.id.layoutText));
		String titol = this.getResources()
				.getText(R.string.general_statistics_screen_title).toString();
		titolView.setTitol(titol);
		this.txtIniciades = (TextView) findViewById(R.id.txt_iniciades);
		this.txtHuma = (TextView) findViewById(R.id.txt_huma);
		this.txtIa1 = (TextView) findViewById(R.id.txt_ia1);
		this.txtIa2 = (TextView) findViewById(R.id.txt_ia2);
		this.txtIa3 = (TextView) findViewById(R.id.txt_ia3);
		this.txtHora = (TextView) findViewById(R.id.txt_hora);
		this.txtMinut = (TextView) findViewById(R.id.txt_minut);
		this.txtSegon = (TextView) findViewById(R.id.txt_segon);
		this.txtMinutPromig = (TextView) findViewById(R.id.txt_minut_promig);
		this.txtSegonPromig = (TextView) findViewById(R.id.txt_segon_promig);
		this.txtPromig = (TextView) findViewById(R.id.txt_promig);
		spJocs = (Spinner) findViewById(R.id.sp_joc);
		spTaulers = (Spinner) findViewById(R.id.sp_tauler);
		btReset = (Button) findViewById(R.id.bt_reset);
		btPercent = (ToggleButton) findViewById(R.id.bt_percent);
		spJocs.setOnItemSelectedListener(this);
		spTaulers.setOnItemSelectedListener(this);
		btReset.setOnClickListener(this);
		btPercent.setOnCheckedChangeListener(this);
		// One extra slot is reserved so that index 0 holds the "all games" label; game i is stored
		// at i + 1.
		String[] tipusJocs = new String[JocsFactory.jocs().size() + 1];
		tipusJocs[0] = AndroidUtil.getLocaleText(R.string.stats_all_games);
		for (int i = 0; i < JocsFactory.jocs().size(); i++) {
			tipusJocs[i + 1] = MissatgeFactory.getSingleton().getText(JocsFactory.jocs().get(i)
					.idStrNomJoc()).toString();
		}
		ArrayAdapter<CharSequence> adapterJoc = new ArrayAdapter<CharSequence>(
				getContext(), R.layout.text_spinner_esquerra, tipusJocs);
		adapterJoc
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spJocs.setAdapter(adapterJoc);
		// If selecting the first entry throws, the reset confirmation dialog is shown instead of
		// the statistics.
		try {
			spJocs.setSelection(0);
		} catch (Exception e) {
			this.onClick(btReset);
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (parent == spJocs) {
			String[] tipusTaulers;
			// With "all games" chosen, no board list is known, so the board spinner offers only
			// "all boards".
			if (spJocs.getSelectedItemPosition() == 0) {
				tipusTaulers = new String[1];
				tipusTaulers[0] = AndroidUtil
						.getLocaleText(R.string.stats_all_boards);
			} else {
				List<AbstractTauler> taulers = JocsFactory.jocs()
						.get(spJocs.getSelectedItemPosition() - 1)
						.getTaulers();
				// Same layout as the game list: slot 0 is "all boards" and board i sits at i + 1.
				tipusTaulers = new String[taulers.size() + 1];
				tipusTaulers[0] = AndroidUtil
						.getLocaleText(R.string.stats_all_boards);
				for (int i = 0; i < taulers.size(); i++) {
					tipusTaulers[i + 1] = MissatgeFactory.getSingleton().getText(taulers.get(i)
							.idStrNomTauler());
				}
			}
			ArrayAdapter<CharSequence> adapterJoc = new ArrayAdapter<CharSequence>(
					getContext(), R.layout.text_spinner_esquerra, tipusTaulers);
			adapterJoc
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			spTaulers.setAdapter(adapterJoc);
			spTaulers.setSelection(0);
			// A game with a single board gives two entries, which leaves the spinner disabled and
			// fixed on "all boards"; it becomes selectable from two boards upward.
			spTaulers.setEnabled(tipusTaulers.length > 2);
		} else {
			omplirValorsEstadistiques();
		}
	}

	/**
	 * Reads the whole statistics snapshot on every call, then chooses the scope: total when game
	 * position is 0, per game when board position is 0, otherwise per board. Game and board
	 * objects are looked up with position - 1 to skip the "all" entries.
	 */
	private void omplirValorsEstadistiques() {
		// The reader holds all its data, so the helper is closed straight after.
		TaulerDataHelper dh = TaulerDataHelper.getInstance(this.getContext());
		// The helper is closed right after this read, so the other calls below work only on the
		// returned reader.
		LectorEstadistiquesGlobal est = dh.recuperaEstadistiquesGlobals();
		dh.close();
		int partMax;
		int partIni;
		HashMap<Integer, Integer> jugades;
		HashMap<Integer, Integer> guanyades;
		int temps;
		float mitjana;
		if (spJocs.getSelectedItemPosition() == 0) {
			partMax = est.getPartidesMinimUnFinalitzatTotal();
			partIni = est.getPartidesIniciadesTotal();
			jugades = est.getJugadesPerTipusJugadorTotal();
			guanyades = est.getGuanyadesPerTipusJugadorTotal();
			temps = est.getSegonsTotalsJugatsPartidesAcabadesTotal();
			mitjana = est.obtainMitjaPartidesTotal();
			this.txtPromig.setText(String.format("%.2f", mitjana));
		} else {
			if (spTaulers.getSelectedItemPosition() == 0) {
				String joc = JocsFactory.jocs().get(spJocs.getSelectedItemPosition() - 1).nomIdentificatiu();
				partMax = est.getPartidesMinimUnFinalitzatJoc(joc);
				partIni = est.getPartidesIniciadesJoc(joc);
				jugades = est.getJugadesPerTipusJugadorJoc(joc);
				guanyades = est.getGuanyadesPerTipusJugadorJoc(joc);
				temps = est.getSegonsTotalsJugatsPartidesAcabadesJoc(joc);
				mitjana = est.obtainMitjaPartidesJoc(joc);
				this.txtPromig.setText(String.format("%.2f", mitjana));
			} else {
				String tauler = JocsFactory.jocs()
						.get(spJocs.getSelectedItemPosition() - 1).getTaulers()
						.get(spTaulers.getSelectedItemPosition() - 1)
						.nomIdentificatiu();
				partMax = est.getPartidesMinimUnFinalitzatTauler(tauler);
				partIni = est.getPartidesIniciadesTauler(tauler);
				jugades = est.getJugadesPerTipusJugadorTauler(tauler);
				guanyades = est.getGuanyadesPerTipusJugadorTauler(tauler);
				temps = est.getSegonsTotalsJugatsPartidesAcabadesTauler(tauler);
				mitjana = est.obtainMitjaPartidesTauler(tauler);
				this.txtPromig.setText(String.format("%.2f", mitjana));
			}
		}
		// Percent mode shows finished over started games, and wins over games played for each
		// player type. A type missing from either map counts as 0, which percentatge turns into
		// "0%" when it is the divisor.
		if (this.percen) {
			this.txtIniciades.setText(percentatge(partMax, partIni));
			if (guanyades != null && jugades != null) {
				this.txtHuma.setText(percentatge(
						guanyades.getOrDefault(PlayerType.TYPE_HUMAN.getId(), 0),
						jugades.getOrDefault(PlayerType.TYPE_HUMAN.getId(), 0)));
				this.txtIa1.setText(percentatge(
						guanyades.getOrDefault(PlayerType.TYPE_AUTOMATIC.getId(), 0),
						jugades.getOrDefault(PlayerType.TYPE_AUTOMATIC.getId(), 0)));
				this.txtIa2.setText(percentatge(
						guanyades.getOrDefault(PlayerType.TYPE_IA2.getId(), 0),
						jugades.getOrDefault(PlayerType.TYPE_IA2.getId(), 0)));
				this.txtIa3.setText(percentatge(
						guanyades.getOrDefault(PlayerType.TYPE_IA3.getId(), 0),
						jugades.getOrDefault(PlayerType.TYPE_IA3.getId(), 0)));
			}
		} else {
			// Count mode uses a different order: started/finished for games, and played/won for
			// each player type, for example "10/4" for ten games played and four won.
			this.txtIniciades.setText(partIni + "/" + partMax);
			if (guanyades != null && jugades != null) {
				this.txtHuma.setText(jugades.getOrDefault(PlayerType.TYPE_HUMAN.getId(), 0) + "/"
						+ guanyades.getOrDefault(PlayerType.TYPE_HUMAN.getId(), 0));
				this.txtIa1.setText(jugades.getOrDefault(PlayerType.TYPE_AUTOMATIC.getId(), 0) + "/"
						+ guanyades.getOrDefault(PlayerType.TYPE_AUTOMATIC.getId(), 0));
				this.txtIa2.setText(jugades.getOrDefault(PlayerType.TYPE_IA2.getId(), 0) + "/"
						+ guanyades.getOrDefault(PlayerType.TYPE_IA2.getId(), 0));
				this.txtIa3.setText(jugades.getOrDefault(PlayerType.TYPE_IA3.getId(), 0) + "/"
						+ guanyades.getOrDefault(PlayerType.TYPE_IA3.getId(), 0));
			}
		}
		// Splits total seconds into clock parts. For example 3725 gives 1 hour, 2 minutes and 5
		// seconds. Hours are not wrapped, so 100 hours shows as "100".
		int segonsTotals = temps;
		int segons = segonsTotals % 60;
		int minuts = (segonsTotals / 60) % 60;
		int hores = segonsTotals / 3600;
		this.txtHora.setText(intToString2Digits(hores));
		this.txtMinut.setText(intToString2Digits(minuts));
		this.txtSegon.setText(intToString2Digits(segons));
		// Average time per game that has at least one finished player. For example 3725 / 5 = 745
		// seconds, which gives 12 minutes and 25 seconds. Minutes are not wrapped into hours here.
		// With no finished games the average stays 0 and shows "00:00".
		segonsTotals = 0;
		if (partMax > 0) {
			segonsTotals = temps / partMax;
		}
		segons = segonsTotals % 60;
		minuts = segonsTotals / 60;
		this.txtMinutPromig.setText(intToString2Digits(minuts));
		this.txtSegonPromig.setText(intToString2Digits(segons));
	}

	/**
	 * Adds a leading zero only for 0 to 9, so 7 gives "07". Values of 10 or more, and negative
	 * values, are left as they are, so 125 gives "125".
	 */
	private String intToString2Digits(int num) {
		String ret = "" + num;
		if (num < 10 && num >= 0)
			ret = "0" + ret;
		return ret;
	}

	/**
	 * Integer arithmetic truncates, so 2 of 3 gives "66%". A total of zero or less gives "0%"
	 * instead of dividing.
	 */
	private String percentatge(int part, int total) {
		if (total <= 0)
			return "0%";
		return "" + (part * 100 / total) + "%";
	}

	@Override
	public void onNothingSelected(AdapterView<?> arg0) {
	}

	@Override
	public void onClick(View v) {
		// Only the reset button is handled. On "yes" the stored statistics are cleared through a
		// fresh helper, which is closed before the view reloads; "no" just dismisses the dialog.
		if (v == btReset) {
			AlertDialog alertDialog = new AlertDialog.Builder(this.getContext())
					.create();
			alertDialog
					.setTitle(getResources().getText(
							R.string.stats_confirm_reset_title));
			alertDialog.setMessage(getResources().getText(
					R.string.stats_confirm_reset_msg));
			alertDialog.setButton(getResources().getText(R.string.general_yes),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							TaulerDataHelper dh = TaulerDataHelper.getInstance(
									EstadistiquesGlobalsPage.this.getContext());
							dh.resetEstadistiquesGlobals();
							dh.close();
							omplirValorsEstadistiques();
						}
					});
			alertDialog.setButton2(getResources().getText(R.string.general_no),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});

			alertDialog.show();
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stores the new mode and reloads the data at once, so the text views never show figures
		// in a mode that no longer matches the toggle.
		if (buttonView == btPercent) {
			this.percen = isChecked;
			omplirValorsEstadistiques();
		}

	}

}
