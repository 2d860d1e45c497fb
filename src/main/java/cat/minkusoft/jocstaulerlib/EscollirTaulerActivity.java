/*
 * Lets the player pick a game from a swipeable pager that wraps around and then launches player
 * selection for it. onCreate reads the mode flag from the launching intent, loads the game list,
 * may schedule the change-game tip and preselects the last game saved for that mode.
 * onPageSelected keeps jocActual and the start button in step with the visible page. The result of
 * the activities it starts is passed back to its own caller. The last-game preference keys are
 * public, and there is one key for online play and one for offline play.
 */
package cat.minkusoft.jocstaulerlib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import cat.minkusoft.jocstaulercore.estadistiques.LectorEstadistiquesGlobal;
import cat.minkusoft.jocstaulercore.lectortauler.AbstractJoc;
import cat.minkusoft.jocstaulercore.lectortauler.JocsFactory;
import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulerlib.persistencia.TaulerDataHelper;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;
import cat.minkusoft.jocstaulerlib.vista.TitolView;
import cat.minkusoft.jocstaulerlib.vista.adapters.EscollirTaulerPageAdapter;
import cat.minkusoft.jocstaulerlib.vista.tips.TipViewHighlight;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.List;

/**
 * Activity d'Android que mostra un pager per escollir un dels
 * jocs disponibles
 * 
 */
public class EscollirTaulerActivity extends CustomLocaleActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener {
	/**
	 * Set to true once the user moves to another page after the initial selection; once true, the
	 * change-game tip is no longer shown.
	 */
	private static final String CHANGE_GAME_MADE_KEY = "fletxa_apretada";
	private static final String TIP_CHANG_TIMES_KEY = "cops_tip_canviar";
	private static final String TIP_CHANG_LAST_KEY = "hora_tip_canviar";
	public static final String ULTIM_JOC_KEY = "ultim_joc";
	public static final String ULTIM_JOC_KEY_ONLINE = "ultim_joc_online";

	private TipViewHighlight tip;
	private Button seguent = null;
	private Button anterior = null;
	private Button seleccionar = null;
	private Button ajuda = null;
	private TitolView titolView = null;
	private EscollirTaulerPageAdapter pageAdapter;
	private ViewPager pager;

	private boolean isOnline;
	private boolean paginaInicialFeta = false;

	private AbstractJoc jocActual;
	private List<AbstractJoc> jocs;

	private SharedPreferences prefs;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		isOnline = getIntent().getBooleanExtra(TaulerActivity.EXTRA_ONLINE, false);

		setContentView(R.layout.escollir_tauler_layout);
		titolView = (TitolView) findViewById(R.id.layoutText);

		seguent = (Button) findViewById(R.id.seguent);
		seguent.setOnClickListener(this);
		anterior = (Button) findViewById(R.id.anterior);
		anterior.setOnClickListener(this);
		pager = (ViewPager) findViewById(R.id.viewPager);

		// Preparar botons
		seleccionar = (Button) findViewById(R.id.seleccionar);
		seleccionar.setOnClickListener(this);
		ajuda = (Button) findViewById(R.id.ajudaResum);
		ajuda.setOnClickListener(this);

		jocs = JocsFactory.jocs();

		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		if (jocs.size() > 1) {
			TaulerDataHelper tdh = TaulerDataHelper.getInstance(this);
			LectorEstadistiquesGlobal estadis = tdh.recuperaEstadistiquesGlobals();
			tdh.close();

			// Si tots els jocs totals son iguals a la que se ha començat, és que no han
			// canviat de joc
			// I no ho han fet mai.
			if (estadis.getPartidesIniciadesJoc(jocs.get(0).nomIdentificatiu()) == estadis
					.getPartidesIniciadesTotal() && !prefs.getBoolean(CHANGE_GAME_MADE_KEY, false)) {

				// The stored value is a wait in days before the tip may appear again, and it
				// doubles each time the tip is shown: 0 (show now), then 1, 2, 4, 8 days.
				int dies = prefs.getInt(TIP_CHANG_TIMES_KEY, 0);
				long una_setmana = dies * 24L * 3600 * 1000;
				long ultima_vegada = prefs.getLong(TIP_CHANG_LAST_KEY, 0);
				// With dies = 0 the wait is zero, so the tip appears on the first qualifying
				// launch; with dies = 2 it needs 48 hours since the last showing.
				if (ultima_vegada + una_setmana < System.currentTimeMillis()) {

					tip = new TipViewHighlight(this, seguent,
							(int) (Options.getFactorPantalla() * 60), AndroidUtil
									.getLocaleText(R.string.tip_change_game));

					tip.addToRelativeLayoutDelayed(
							(RelativeLayout) findViewById(R.id.layoutPrincipal), 1000);

					SharedPreferences.Editor edit = prefs.edit();
					edit.putLong(TIP_CHANG_LAST_KEY, System.currentTimeMillis());
					edit.putInt(TIP_CHANG_TIMES_KEY, dies < 1 ? 1 : dies * 2);
					edit.commit();

				}
			}

		} else {// 1 sol
			seguent.setVisibility(View.INVISIBLE);
			anterior.setVisibility(View.INVISIBLE);
			pager.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});

		}

		// Preselecciona el joc de la última partida
		String xmlUltim;
		if (isOnline)
			xmlUltim = prefs.getString(ULTIM_JOC_KEY_ONLINE, "joc_parxis");
		else
			xmlUltim = prefs.getString(ULTIM_JOC_KEY, "joc_parxis");

		int seleccionat = 0;
		int i = 0;
		for (AbstractJoc joc : jocs) {
			if (joc.nomIdentificatiu().equals(xmlUltim)) {
				// Page numbers are offset to the middle of the wrapped range. The offset
				// (size*6)/2 equals 3*size, a multiple of size, so page % size still gives i. For
				// example, with 3 games and i = 1 the page is 10, and 10 % 3 = 1. If no game
				// matches, the page stays 0 and jocActual stays null until onPageSelected sets it.
				seleccionat = i + (jocs.size() * 6) / 2;
				jocActual = joc;
			}
			i++;
		}

		pageAdapter = new EscollirTaulerPageAdapter(this, jocs);
		pager.setAdapter(pageAdapter);

		pager.setOnPageChangeListener(this);

		titolView.setTitol(getResources().getString(R.string.general_boards_screen_title));
		// The listener is attached before this call, so the jump may already fire onPageSelected.
		// The explicit call that follows makes sure jocActual and the button are set up, and
		// paginaInicialFeta is raised only afterwards, so the initial selection is not stored as a
		// game change.
		pager.setCurrentItem(seleccionat, false);
		onPageSelected(seleccionat);
		paginaInicialFeta = true;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Called after super.onDestroy(); this relies on pageAdapter having been set in onCreate.
		pageAdapter.destroy();
	}

	@Override
	public void onClick(View sender) {

		if (sender == seguent) {
			pager.setCurrentItem(pager.getCurrentItem() + 1, true);

		} else if (sender == anterior) {
			pager.setCurrentItem(pager.getCurrentItem() - 1, true);

		} else if (sender == seleccionar) {

			// A locked board does not start a game; the user gets the purchase dialog instead.
			if (jocActual.getTaulerActual().isDisponible()) {
				// Desa el joc a les preferencies
				SharedPreferences.Editor editor = prefs.edit();
				if (isOnline)
					editor.putString(ULTIM_JOC_KEY_ONLINE, jocActual.nomIdentificatiu());
				else
					editor.putString(ULTIM_JOC_KEY, jocActual.nomIdentificatiu());
				editor.commit();

				// Monta intent amb les mateixes dades rebudes. Sortida amb la
				// resposta que ens han donat.
				Intent intent = new Intent(this, EscollirJugadorsActivity.class);
				intent.putExtras(getIntent());
				intent.putExtra(EscollirJugadorsActivity.NOM_TAULER, jocActual.getTaulerActual()
						.nomIdentificatiu());
				startActivityForResult(intent, 1);
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(getResources().getText(R.string.purchase_pro_title));
				alertDialog.setMessage(getResources().getText(R.string.purchase_pro_detail));
				alertDialog.setButton(getResources().getText(R.string.yes_sure),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								EasyTracker.getTracker().sendEvent("promoPro", "Ok",
										jocActual.getTaulerActual().nomIdentificatiu(), 0l);
								// If the store app cannot handle the market URI and starting it
								// throws, the same page is opened as a web URL. A second failure
								// is ignored.
								try {
									startActivity(new Intent(Intent.ACTION_VIEW, Uri
											.parse("market://details?id=cat.minkusoft.jocstaulerpro")));
								} catch (Exception e) {
									try {
										startActivity(new Intent(
												Intent.ACTION_VIEW,
												Uri.parse("http://play.google.com/store/apps/details?id=cat.minkusoft.jocstaulerpro")));
									} catch (Exception e2) {
									}
								}
							}
						});
				alertDialog.setButton2(getResources().getText(R.string.not_now),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								EasyTracker.getTracker().sendEvent("promoPro", "No",
										jocActual.getTaulerActual().nomIdentificatiu(), 0l);
							}
						});
				// The dialog cannot be cancelled, so the user has to press one of the two buttons,
				// and each button sends its own analytics event.
				alertDialog.setCancelable(false);
				alertDialog.show();
			}
		} else if (sender == ajuda) {
			// HelpActivity reads this id and mode from static fields, so they must be set before
			// it starts.
			HelpActivity.setNomIdentificatiuTauler(jocActual.getTaulerActual().nomIdentificatiu(),
					isOnline);

			Intent intent = new Intent(this, HelpActivity.class);
			startActivityForResult(intent, 3);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Applies to any request code, the help screen included. On success the result extras are
		// merged into the original intent, and this activity finishes with that intent so its own
		// caller gets the choice.
		if (resultCode == RESULT_OK) {
			// Finalitza amb la sortida donada per l'anterior
			Intent intent = getIntent();
			intent.putExtras(data);
			setResult(RESULT_OK, intent);
			finish();
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int position) {
		int totalJocs = jocs.size();
		// The game is taken from the current item, not from position. Both edge jumps land on the
		// same game: 0 and totalJocs both map to game 0, and totalJocs*6+1 and 1 both map to game
		// 1 % totalJocs.
		int intJocActual = pager.getCurrentItem() % totalJocs;

		// Si es el primer, salta a la pagina equivalent
		if (position == 0) {
			// Reaching either end jumps without animation to the equivalent inner page, which is
			// what makes the pager feel endless.
			pager.setCurrentItem(totalJocs, false);
		} else if (position == (totalJocs * 6) + 1) {
			pager.setCurrentItem(1, false);
		}

		jocActual = jocs.get(intJocActual);

		// Any page change after the first page is set counts as having changed game, which stops
		// the change-game tip. The write happens only once.
		if (paginaInicialFeta && !prefs.getBoolean(CHANGE_GAME_MADE_KEY, false)) {
			SharedPreferences.Editor edit = prefs.edit();
			edit.putBoolean(CHANGE_GAME_MADE_KEY, true);
			edit.commit();
		}

		actualitzarTauler();
	}

	/**
	 * Refreshes the start button for jocActual: a normal start label if its board is available, or
	 * a purchase label and a locked background if not.
	 */
	public void actualitzarTauler() {
		if (jocActual.getTaulerActual().isDisponible()) {
			seleccionar.setText(R.string.button_start);
			seleccionar.setBackgroundResource(R.drawable.boto_destacat_background);
		} else {
			seleccionar.setText(R.string.purchase_pro);
			seleccionar.setTextSize(-1);
			seleccionar.setBackgroundResource(R.drawable.boto_locked_background);
		}
	}

}
