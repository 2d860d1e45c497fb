/*
 * Start screen of the app: it shows the title, four animated buttons and an ad, and launches the
 * other screens. Each time it resumes it reloads the ad, replays the button entry animation and
 * checks TaulerDataHelper for a saved game, which decides whether Continue is enabled. New game
 * and Continue first store RESTAURAR in default shared preferences, false or true, and both paths
 * end in TaulerActivity. When a chooser or help screen returns RESULT_OK, onActivityResult sets
 * noRecarregarAdd, and the onResume that follows skips that refresh once.
 */
package cat.minkusoft.jocstauler;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;

import cat.minkusoft.jocstauler.persistencia.TaulerDataHelper;
import cat.minkusoft.jocstauler.vista.TitolView;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import org.acra.ErrorReporter;

public class IniciActivity extends CustomLocaleActivity implements View.OnClickListener{

	/**
	 * Key of the boolean written to default shared preferences: true just before Continue opens
	 * the board, false just before a new game starts.
	 */
	public static final String RESTAURAR = EscollirJugadorsActivity.EXTRA_PREFIX+".restaurar";
	
	private Button buttonComencar;
	private Button buttonContinuar;
	private Button buttonHelp;
	private Button buttonOpcions;

	private AdView ad;

	private Intent intentTauler;
	/**
	 * One-shot flag: set in onActivityResult, which the platform calls before onResume, and
	 * cleared by the next onResume.
	 */
	private boolean noRecarregarAdd = false;

	/**
	 * Does nothing, so the Cancel button only closes the confirmation dialog.
	 */
	private DialogInterface.OnClickListener listenerFantasma = new DialogInterface.OnClickListener(){
		public void onClick(DialogInterface dialog, int which) {}
	};

	/**
	 * Order matters: mostraBotons checks index 0 to decide whether to animate and uses the
	 * position to alternate the animation direction.
	 */
	private Button[] botons;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.inici_layout);

		//Obtenir la publicitat...
		ad = (AdView) findViewById(R.id.adView);
		
		TitolView layoutTextInici = (TitolView) findViewById(R.id.layoutTextInici);
		CharSequence titol = getResources().getText(R.string.app_name);
		layoutTextInici.setTitol(titol.toString());

		buttonComencar = (Button) findViewById(R.id.button_nova);
		buttonComencar.setOnClickListener(this);
		buttonContinuar = (Button) findViewById(R.id.button_continuar);
		buttonContinuar.setOnClickListener(this);
		buttonOpcions = (Button) findViewById(R.id.button_opcions);
		buttonOpcions.setOnClickListener(this);
		buttonHelp = (Button) findViewById(R.id.button_help);
		buttonHelp.setOnClickListener(this);

		this.botons = new Button[]{buttonComencar,buttonContinuar,buttonOpcions,buttonHelp}; 
	}

	/**
	 * Enabled state and text shadow change together, so a disabled Continue also loses its shadow.
	 */
	private void establirEnabledContinuar(boolean hihaGuardat) {
		if(!hihaGuardat){
			buttonContinuar.setEnabled(false);
			buttonContinuar.setShadowLayer(0, 0, 0, Color.TRANSPARENT);
		} else{
			buttonContinuar.setEnabled(true);
			buttonContinuar.setShadowLayer(0.1f, 0, -1, Color.BLACK);
		}
	}

	private void establirRestaurar(boolean valor) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(RESTAURAR, valor);
		// commit() writes synchronously, so the flag is stored before the next activity is
		// started.
		editor.commit();		
	}

	private void loadAd() {
		if(ad != null){
			final AdRequest adRequest = new AdRequest();
			// The emulator and the two listed devices get test ads instead of live ones.
			adRequest.addTestDevice(AdRequest.TEST_EMULATOR);
			adRequest.addTestDevice("CF950D73EE7D05BD640A5CF2A971D4F6");
			adRequest.addTestDevice("31BD4DBBDB3960F8877F59700D45F2D8");
			ad.loadAd(adRequest);
		}
	}

	public void onDestroy(){
		if(ad != null){
			ad.destroy();
		}
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Skips the whole refresh once after a chooser or help result, then resets the flag so
		// later resumes refresh again.
		if(noRecarregarAdd){
			noRecarregarAdd = false;
		} else{
			loadAd();			
			// Hiding first is required: mostraBotons returns early while the first button is
			// visible, so without this the animation would not replay.
			amagaBotons();
			mostraBotons();
			TaulerDataHelper dataHelper = new TaulerDataHelper(this);
			// The helper is opened for this single query and closed right after.
			boolean hihaGuardat = dataHelper.hihaIniciat();
			dataHelper.close();
			establirEnabledContinuar(hihaGuardat);
		}
	}

	public void onClick(View view) {
		if(view == buttonComencar){
			// Continue is enabled only when onResume found a saved game, so a confirmation is
			// asked only in that case.
			if(buttonContinuar.isEnabled()){
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(getResources().getText(R.string.start_new_game_button));
				alertDialog.setMessage(getResources().getText(R.string.start_game_lost_message));
				alertDialog.setButton(getResources().getText(R.string.general_ok), new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						nova();
					}} );
				alertDialog.setButton2(getResources().getText(R.string.general_cancel), listenerFantasma);
				alertDialog.show();
			} else{
				nova();
			}
		} else if(view == buttonContinuar){
			establirRestaurar(true);
			// Carries no extras; the board relies on the RESTAURAR value just stored.
			intentTauler = new Intent(this, TaulerActivity.class);
			startActivity(intentTauler);
		} else if(view == buttonOpcions){
			// Must be set before the launch, because OpcionsActivity reads this static value in
			// onCreate.
			OpcionsActivity.setPreferencesResource(R.xml.preferences_global);
			final Intent intent = new Intent(this, OpcionsActivity.class);
			// RESULT_FIRST_USER is 1, so options use request code 2, which onActivityResult
			// matches below.
			startActivityForResult(intent,Activity.RESULT_FIRST_USER+1);
		} else if(view == buttonHelp){
			try{						
				final Intent segIntent = new Intent(this, PartidaAcabadaActivity.class);
				segIntent.putExtra(PartidaAcabadaActivity.NO_BOTONS_EXTRA, true);
				// Request code 3 is shared with the help menu entry; its RESULT_OK suppresses the
				// next resume refresh.
				startActivityForResult(segIntent,3);
			} catch(Exception e){
				ErrorReporter.getInstance().handleSilentException(e);
			}
		}
	}
	
	private void nova() {
		establirRestaurar(false);
		final Intent intent = new Intent(this, EscollirTaulerActivity.class);
		startActivityForResult(intent,Activity.RESULT_FIRST_USER);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Options (code 2) is not in this set, so after options the resume refresh still runs.
		if(resultCode == RESULT_OK 
				&& (requestCode == Activity.RESULT_FIRST_USER || requestCode == 3)){
			noRecarregarAdd = true;
		}

		if(requestCode == Activity.RESULT_FIRST_USER && resultCode == Activity.RESULT_OK){
			intentTauler = new Intent(this, TaulerActivity.class);
			// The extras returned by the board chooser are passed on unchanged to the board.
			intentTauler.putExtras(data);
			startActivity(intentTauler);
		} else if(requestCode == Activity.RESULT_FIRST_USER+1){//options
			// Labels and title are read from resources again after options, so they match the
			// current resource configuration.
			buttonContinuar.setText(R.string.start_continue_game_button);
			buttonComencar.setText(R.string.start_new_game_button);
			buttonOpcions.setText(R.string.start_options_button);
			buttonHelp.setText(R.string.start_info_button);
			TitolView layoutTextInici = (TitolView) findViewById(R.id.layoutTextInici);
			CharSequence titol = getResources().getText(R.string.app_name);
			layoutTextInici.setTitol(titol.toString());
		}
	}
	
	private void amagaBotons() {
		for(Button bot : botons){
			bot.setVisibility(View.INVISIBLE);
		}
	}

	private void mostraBotons() {
		if(botons[0].getVisibility() == View.VISIBLE){
			return;
		}
		// i starts at 1, giving offsets of 500, 1000, 1500 and 2000 ms; odd positions (new game,
		// options) enter with the right transition, even ones (continue, help) with the left.
		int i=1;
		for(Button bot : botons){
			Animation apareixer;
			if(i%2 == 0){
				apareixer = AnimationUtils.loadAnimation(IniciActivity.this, R.anim.flipper_transition_in_left);
			} else{
				apareixer = AnimationUtils.loadAnimation(IniciActivity.this, R.anim.flipper_transition_in_right);
			}
			apareixer.setStartOffset(i*500);
			bot.startAnimation(apareixer);
			bot.setVisibility(View.VISIBLE);
			i++;
		}
	}

	/*  MENU  */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater inflater = getMenuInflater();
		inflater.inflate(R.menu.inici_menu, menu);
		// The help item gets the platform's standard help icon.
		menu.findItem(R.id.inici_menu_help).setIcon(getResources().getDrawable(android.R.drawable.ic_menu_help));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every menu item leads here; a null board identifier is set before help opens, with
		// request code 3.
		HelpActivity.setNomIdentificatiuTauler(null);
		Intent intent = new Intent(this, HelpActivity.class);
		startActivityForResult(intent,3);
		return true;
	}
}
