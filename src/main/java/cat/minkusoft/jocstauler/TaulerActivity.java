/*
 * Runs one board game: on creation it either restores a saved board through the data helper, when
 * the restore preference is set, or builds a new board from intent extras giving the board name
 * and each player's type and name. It then wires the board's controller to the message view, the
 * title view and this activity as a listener. The controller reports each finished player and the
 * end of the game back here, which shows dialogs and then opens the end screen with request code
 * 1, whose result restarts the game or closes the activity. onPause saves the board and pauses the
 * controller; onResume turns sound back on and restarts the view.
 */
package cat.minkusoft.jocstauler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.WindowManager;

import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.controlador.IjugadorAcabatListener;
import cat.minkusoft.jocstauler.controlador.IjugadorActualCanviatListener;
import cat.minkusoft.jocstauler.controlador.JugadorAutomatic;
import cat.minkusoft.jocstauler.lectortauler.LectorTauler;
import cat.minkusoft.jocstauler.model.Jugador;
import cat.minkusoft.jocstauler.persistencia.TaulerDataHelper;
import cat.minkusoft.jocstauler.vista.MissatgesView;
import cat.minkusoft.jocstauler.vista.Options;
import cat.minkusoft.jocstauler.vista.SoundManager;
import cat.minkusoft.jocstauler.vista.TaulerView;
import cat.minkusoft.jocstauler.vista.TitolEstadistiquesView;
import cat.minkusoft.jocstauler.vista.TitolView;

import com.google.ads.AdView;

import java.util.HashMap;
import java.util.List;

import org.acra.ErrorReporter;

public class TaulerActivity extends CustomLocaleActivity implements
		IjugadorAcabatListener, IjugadorActualCanviatListener {

	/**
	 * True only when a human player finished first; it is passed to the end screen as
	 * "ha_guanyat".
	 */
	private boolean haGuanyat;
	/**
	 * Last dialog built by partidaAcabada or unJugadorHaAcabat; partidaAcabada checks it so a
	 * second dialog is not stacked on a showing one.
	 */
	private AlertDialog alertDialog;
	private TaulerView taulerView = null;
	private MissatgesView missatgesView = null;
	private AdView ad;
	/**
	 * Built on first use in onCreate; it loads the saved board when restoring and saves it in
	 * guardarTauler.
	 */
	private TaulerDataHelper taulerDH = null;
	private SharedPreferences prefs;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		if (prefs!=null && prefs.getBoolean("op_full_screen", false)) {
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.tauler_layout);
		taulerView = (TaulerView) findViewById(R.id.taulerView);
		missatgesView = (MissatgesView) findViewById(R.id.missatgesView);
		ad = (AdView) findViewById(R.id.adView);

		if (taulerDH == null) {
			taulerDH = new TaulerDataHelper(this);
		}
		String nomTauler;
		// The restore flag is set to true at the end of a new-game setup, so later creations load
		// the saved board instead of reading intent extras.
		if (prefs.getBoolean(IniciActivity.RESTAURAR,false)) {
			nomTauler = taulerDH.tipusGuardat();
			// The board layout must be defined from its XML name before the saved state is filled
			// into it.
			taulerView.definirSegonsXml(nomTauler);
			taulerDH.ompleGuardat(taulerView.getTauler());
		} else {
			nomTauler = getIntent().getStringExtra(EscollirJugadorsActivity.NOM_TAULER);
			taulerView.definirSegonsXml(nomTauler);
			HashMap<Integer, Jugador> jugadors = new HashMap<Integer, Jugador>();
			// Slots run from 0 to TOTAL_JUGS-1, and a slot whose type extra is 0 or absent is left
			// out, so the keys can have gaps: types {1,0,2} give keys 0 and 2.
			for (int i = 0; i<getIntent().getIntExtra(EscollirJugadorsActivity.TOTAL_JUGS, 0);i++){
				int tipus = getIntent().getIntExtra(
						EscollirJugadorsActivity.TIPUS_JUG+ i,
						0);
				if (tipus!=0){
					jugadors.put(i,JugadorsFactory.nouJugador(tipus, i,
							getIntent().getStringExtra(EscollirJugadorsActivity.NOM_JUG+i),nomTauler));
				}
			}
			// An empty player map is reported silently and the activity is asked to finish.
			if (jugadors.isEmpty()){
				ErrorReporter.getInstance().handleSilentException(new RuntimeException("s'ha intentat iniciar una partida sense jugadors"));
				finish();
			}
			// The controller gets the preferences before the players are set.
			taulerView.getTauler().getControlador().setPreferences(prefs);
			taulerView.getTauler().setJugadors(jugadors);
			// The tip of the day is only considered for a new game, not for a restored one.
			mostrarTip();
			SharedPreferences.Editor editor = prefs.edit();
			// Marks a game in progress so that the next onCreate restores it.
			editor.putBoolean(IniciActivity.RESTAURAR,true);
			editor.commit();
		}
		// Both restored and new games pass here, so every player's auxiliary data is filled from
		// the board resources each time.
		LectorTauler lt = new LectorTauler(getResources(), nomTauler, true);
		for (Jugador jug : taulerView.getTauler().getJugadors().values()) {
			lt.ompleDadesAuxJugador(jug);
		}
		missatgesView.setControlador(taulerView.getTauler().getControlador());
		// Registering for both callbacks makes the controller call unJugadorHaAcabat,
		// partidaAcabada and onJugadorCanviat on this activity.
		taulerView.getTauler().getControlador().setJugadorHaAcabatListener(this);
		taulerView.getTauler().getControlador().addJugadorActualCanviatListener(this);
		TitolView titol = (TitolView) findViewById(R.id.layoutTextTauler);
		if (titol != null) {
			titol.setTitol(taulerView.getTauler().getNom());
			if (titol instanceof TitolEstadistiquesView){
				((TitolEstadistiquesView)titol).setControlador(taulerView.getTauler().getControlador());
			}
		}
	}
	
	/**
	 * Opens TipActivity when the tip option is on and more than 86,400,000 ms (24 hours) have
	 * passed since HORA_ULTIM_TIP, which TipActivity writes on close. The default of 0 makes a
	 * first run always qualify. The launch is posted 100 ms later on a Handler, and any failure is
	 * reported silently.
	 */
	private void mostrarTip(){
		if (prefs.getBoolean(TipActivity.OP_TIP_OF_THE_DAY,true)){
			try {
				long ultimTip = prefs.getLong(TipActivity.HORA_ULTIM_TIP, 0);
				if (System.currentTimeMillis() - ultimTip > (1000 * 60 * 60 * 24)) {
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						public void run() {
							try{
								Intent tip = new Intent(TaulerActivity.this, TipActivity.class);
								TaulerActivity.this.startActivity(tip);
							} catch (Exception e) {
								ErrorReporter.getInstance().handleSilentException(e);
							}
						}
					}, 100);
				}
			} catch (Exception e) {
				ErrorReporter.getInstance().handleSilentException(e);
			}
		}
	}

	/**
	 * Uses request code 1 so that onActivityResult reads the end screen's "repetir" or "menu"
	 * result.
	 */
	private void obrirDialegFinal(boolean haGuanyat) {
		try{
			Intent segIntent = new Intent(this, PartidaAcabadaActivity.class);
			segIntent.putExtra("ha_guanyat",haGuanyat);
			startActivityForResult(segIntent, 1);
		} catch (Exception e) {
			ErrorReporter.getInstance().handleSilentException(e);
		}
	}

	@Override
	protected void onPause(){
		super.onPause();
		// The board is saved before sound is muted and the controller paused; guardarTauler also
		// closes the data helper.
		guardarTauler();
		SoundManager.setSoActivat(false);
		taulerView.getTauler().getControlador().pausar();
	}
	
	protected void guardarTauler(){
		if (taulerView.getTauler()!=null){
			// The view's delayed actions are finished first, so the saved board reflects them.
			taulerView.finalitzarAccionsRetrassades();
			taulerDH.guardaTauler(taulerView.getTauler());
			taulerDH.close();	
		}
	}
	
	@Override
	protected void onResume(){
		super.onResume();
		// Sound follows the "op_so2" preference, off by default.
		SoundManager.setSoActivat(prefs.getBoolean("op_so2",false));
		taulerView.inicialitzarIcomencar();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig){
	    super.onConfigurationChanged(newConfig);
		// After a configuration change the shared options get this context again and the view
		// recomputes its precision distances.
		Options.definirContext(this);
		taulerView.actualitzarDistanciesPrecisio();
	}

	@Override
	public void partidaAcabada() {	
		// The dialog built here is shown only while some players have not finished and no end
		// dialog is open: the end dialogs' buttons set the phase again, which calls this again.
		if (taulerView.getTauler().getJugadorsNoHaAcabat().size() > 0 && (alertDialog == null || !alertDialog.isShowing())) {
			alertDialog = new AlertDialog.Builder(this).create();
			alertDialog.setTitle(getResources().getText(
					R.string.game_over_text));
			alertDialog.setButton(getResources().getText(
					R.string.general_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The game is marked finished before the end screen opens, and on this
							// path the end screen is always told the player did not win.
							taulerView.getTauler().getControlador().setFaseActual(Controlador.Fases.haAcabat);
							obrirDialegFinal(false);
						}
					});
			alertDialog.show();
		}
	}
	

	@Override
	public void onJugadorCanviat(Jugador jugadorActual) {
		
	}


	@Override
	public void unJugadorHaAcabat(Jugador jugador) {
		// The flag is reset when the first player finishes. It ends up true only when a human
		// player finishes first.
		if (taulerView.getTauler().getJugadorsHaAcabat().size() == 1) haGuanyat = false;
		// Sound 7 marks an automatic player finishing and sound 6 any other player.
		if (jugador instanceof JugadorAutomatic) {
			SoundManager.playSound(7);
		} else {
			SoundManager.playSound(6);
		}
		alertDialog = new AlertDialog.Builder(this).create();
		// The finished list already holds this player, so its size is the player's rank: the
		// second player to finish gives 2 and the "finished in position 2" title.
		int posicio = taulerView.getTauler().getJugadorsHaAcabat().size();
		if (posicio == 1) {
			if (jugador instanceof JugadorAutomatic) {
				alertDialog.setTitle(String.format(getResources()
						.getString(R.string.another_win_title), jugador.getNom()));
			} else {
				alertDialog.setTitle(getResources().getText(
						R.string.you_win_title));
				haGuanyat = true;
			}
		} else {
			if (jugador instanceof JugadorAutomatic) {
				alertDialog.setTitle(String.format(getResources()
						.getString(R.string.another_finished_title),
						jugador.getNom(), posicio));
			} else {
				alertDialog.setTitle(String.format(getResources()
						.getString(R.string.you_finished_title), posicio));
			}
		}
		// The dialog cannot be dismissed with back, so one of its buttons must be pressed.
		alertDialog.setCancelable(false);
		List<Jugador> jugadorsNoHaAcabat = taulerView.getTauler()
				.getJugadorsNoHaAcabat();
		// Continuing is offered when more than one player remains, or when exactly one remains and
		// podraMoureSol is true for it. For example, two left asks the question, while one left
		// for which podraMoureSol is false shows game over.
		if (jugadorsNoHaAcabat.size() > 0
				&& (jugadorsNoHaAcabat.size() > 1 || jugadorsNoHaAcabat.get(0)
						.podraMoureSol())) {
			alertDialog.setMessage(getResources().getText(
					R.string.want_continue_text));
			alertDialog.setButton(
					getResources().getText(R.string.general_yes),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Yes passes the turn to the next player and restarts the controller.
							taulerView.getTauler().getControlador().seguentJugador();
							taulerView.getTauler().getControlador().comencar();
						}
					});

			alertDialog.setButton2(
					getResources().getText(R.string.general_no),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// No ends the game and opens the end screen with the stored win flag.
							taulerView.getTauler().getControlador().setFaseActual(Controlador.Fases.haAcabat);
							obrirDialegFinal(haGuanyat);
						}
					});
		} else {
			alertDialog.setMessage(getResources().getText(
					R.string.game_over_text));
			alertDialog.setButton(
					getResources().getText(R.string.general_ok),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							taulerView.getTauler().getControlador().setFaseActual(Controlador.Fases.haAcabat);
							obrirDialegFinal(haGuanyat);
						}
					});
		}
		alertDialog.show();
	}
	

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.tauler_menu, menu);
		// Each of the four menu items gets a system icon.
		menu.findItem(R.id.menu_title_help).setIcon(
				getResources().getDrawable(android.R.drawable.ic_menu_help));
		menu.findItem(R.id.menu_title_options).setIcon(
				getResources().getDrawable(android.R.drawable.ic_menu_preferences));
		menu.findItem(R.id.menu_title_zoom).setIcon(
				getResources().getDrawable(
						android.R.drawable.ic_menu_zoom));
		menu.findItem(R.id.tauler_menu_undo).setIcon(
				getResources().getDrawable(
						android.R.drawable.ic_menu_revert));
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// While the menu is open the controller's AI dice stop is switched off, and
		// onOptionsMenuClosed turns it back on. Zoom is enabled only while the view can listen to
		// piece actions.
		taulerView.getTauler().getControlador().setPermetrePararDauAi(false);
		menu.findItem(R.id.menu_title_zoom).setEnabled(taulerView.pucEscoltarAccionsFitxes());
		return true;
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		taulerView.getTauler().getControlador().setPermetrePararDauAi(true);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled=true;
		switch (item.getItemId()) {
		case R.id.menu_title_zoom:
			taulerView.ferZoom();
			break;
		case R.id.menu_title_options:
			// The preference resource is set statically before the start so OpcionsActivity shows
			// the in-game preferences. Request code 2 makes onActivityResult invalidate this
			// activity when it returns.
			OpcionsActivity.setPreferencesResource(R.xml.preferences_durant_joc);
			Intent intent = new Intent(this, OpcionsActivity.class);
			startActivityForResult(intent, 2);
			break;
		case R.id.menu_title_help:
			HelpActivity.setNomIdentificatiuTauler(taulerView.getTauler().getNomXml());
			Intent helpIntent = new Intent(this, HelpActivity.class);
			startActivityForResult(helpIntent, 3);
			break;
		case R.id.tauler_menu_undo:
			// A successful undo repaints the board; otherwise an information dialog with a single
			// OK button is shown.
			if (taulerView.getTauler().getControlador().undo()){
				taulerView.necessitaRepintar();
			} else {
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(R.string.undo_title);
				alertDialog.setMessage(getResources().getText(R.string.undo_dialog));
				alertDialog.setButton(getResources().getText(R.string.general_ok), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						return;
					}
				});
				alertDialog.show();				
			}
			break;
		default:
			handled=super.onOptionsItemSelected(item);
			break;
		}	
		return handled;
	}
	
	@Override
	public void onDestroy(){
		// The ad view is destroyed before the activity's own teardown.
		if (ad!=null){
			ad.destroy();
		}
		super.onDestroy();		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only an OK result from the end screen is acted on: "repetir" restarts the game on the
		// same board and "menu" closes the activity. The options result, request code 2, is
		// handled whatever its result code.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK){
			if (data.getBooleanExtra("repetir", false)){
				taulerView.getTauler().reiniciarPartida();
			} else if (data.getBooleanExtra("menu", false)){
				finish();
			}
		} else if (requestCode == 2){
			Options.invalidateActivity(this);
		}
	}
}
