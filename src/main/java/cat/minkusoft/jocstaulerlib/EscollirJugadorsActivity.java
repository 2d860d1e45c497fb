/*
 * Player-selection screen that reads the board named by the NOM_TAULER extra, falling back to
 * tauler_parxis, and builds one spinner per player listing the player types allowed for local or
 * online play. Each spinner starts on the choice last saved for that board and slot. On Start it
 * validates the choices, saves them to shared preferences and returns each player's name and type
 * id as the activity result. The Options button opens OpcionsActivity, and on return the spinners
 * are rebuilt if the player count changed. lt, jugadors and spinnersTipus are replaced together by
 * omplirLayoutJugadors, and spinner i always stands for player i.
 */
package cat.minkusoft.jocstaulerlib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;

import cat.minkusoft.jocstaulercore.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.controlador.PlayerType;
import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulerlib.androidresources.AndroidImageGenerator;
import cat.minkusoft.jocstaulerlib.androidresources.AndroidXml;
import cat.minkusoft.jocstaulerlib.lectortauler.LectorTauler;
import cat.minkusoft.jocstaulerlib.vista.TitolView;

import java.util.ArrayList;
import java.util.List;

public class EscollirJugadorsActivity extends CustomLocaleActivity implements View.OnClickListener {

	/**
	 * Preference keys are board name + this + slot index, e.g. tauler_parxis_ultim_jug2_0 for the
	 * first slot.
	 */
	private static final String ULTIM_JUG = "_ultim_jug2_";
	private static final String ULTIM_JUG_ONLINE = "_ultim_jug_online2_"; 

	/**
	 * Package name of AbstractApp, used to namespace the intent extra keys.
	 */
	public static final String EXTRA_PREFIX = AbstractApp.class.getPackage().getName();

	/**
	 * NOM_JUG and TIPUS_JUG get the player index appended, e.g. NOM_JUG + 0, giving one pair per
	 * player up to TOTAL_JUGS.
	 */
	public static final String NOM_JUG = EXTRA_PREFIX + ".nomJug";
	public static final String TIPUS_JUG = EXTRA_PREFIX + ".tipusJug";
	public static final String TOTAL_JUGS = EXTRA_PREFIX + ".totalJugs";
	public static final String NOM_TAULER = EXTRA_PREFIX + ".nomTauler";
	
	private LectorTauler lt;
	private List<Jugador> jugadors;
	private ArrayList<Spinner> spinnersTipus;
	private Button buttonComencar;
	private Button buttonOpcions;
	
	private String nomXmlTauler;
	private boolean isOnline;
	
	protected SharedPreferences prefs;
	
	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    setContentView(R.layout.escollir_jugadors_layout);
	    
	    // The launching intent must carry extras, because getExtras() is dereferenced directly; a
	    // missing or empty board name falls back to the default below.
	    nomXmlTauler = getIntent().getExtras().getString(NOM_TAULER);
	    isOnline = getIntent().getBooleanExtra(TaulerActivity.EXTRA_ONLINE, false);

	    if(nomXmlTauler==null || nomXmlTauler.length()==0){
	    	nomXmlTauler = "tauler_parxis";
	    }
	    
	    buttonComencar = (Button)findViewById(R.id.button_comencar);
	    buttonComencar.setOnClickListener(this);
	    buttonOpcions = (Button)findViewById(R.id.button_opcions);
	    buttonOpcions.setOnClickListener(this);
	    
	    TitolView titolView = (TitolView)findViewById(R.id.layoutText);
	    titolView.setTitol(getResources().getString(R.string.general_players_screen_title)); 

	    
		// Must be set before omplirLayoutJugadors, which reads the saved selections from it.
		prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
	    omplirLayoutJugadors();
	    
	    // Uses the lt that omplirLayoutJugadors has just created; boards without an options XML
	    // hide the Options button.
	    if(lt.getTauler().idXmlOpcions() == null) buttonOpcions.setVisibility(View.GONE);
	    
	}
	
	
	private void omplirLayoutJugadors() {
		Resources res = getResources();
		
		// Created anew on each call, so a rebuild after the options screen reads the board again.
		lt = new LectorTauler(nomXmlTauler, true);
		
		String [] arrayNomsTipus = res.getStringArray(R.array.player_type_array);
		List<CharSequence> tipusDelTauler = new ArrayList<CharSequence>();
		
		// Online mode labels the human type as the local user and the online type with its own
		// string; every other type, and all types offline, take the label at their id in
		// player_type_array.
		if(isOnline){
			for(PlayerType i:lt.getTipusJugadorOnline()){
				String nom;
				if(i == PlayerType.TYPE_HUMAN){
					nom = getResources().getString(R.string.player_type_myself);
				}else if(i== PlayerType.TYPE_ONLINE){
					nom = getResources().getString(R.string.player_type_online);
				}else{
					nom = arrayNomsTipus[i.getId()];
				}
				tipusDelTauler.add(nom);
			}
		}else{
			for(PlayerType i:lt.getTipusJugador()){
				tipusDelTauler.add(arrayNomsTipus[i.getId()]);
			}
		}
	    
		// All spinners share one adapter, so position p means the same PlayerType in every
		// spinner; getTipus relies on this when it indexes the type array by the selected
		// position.
		ArrayAdapter<CharSequence> adapterJugador = new ArrayAdapter<CharSequence>(this, R.layout.text_spinner_jugador, tipusDelTauler);
		adapterJugador.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		
		LinearLayout layoutJugs = (LinearLayout)findViewById(R.id.layoutJugs);
	    layoutJugs.removeAllViews();
	    int numJug = 1;
	    spinnersTipus = new ArrayList<Spinner>();
	    int pos;
	    jugadors = lt.getJugadors();
	    for(int i = 0; i < lt.getJugadors().size(); i++){
	    	Spinner sp = new Spinner(this);
	    	sp.setAdapter(adapterJugador);
	    	if(Build.VERSION.SDK_INT >= 16){
	    		sp.setBackground(getSpinnerDrawableByPlayer(lt.getTauler(), i));
	    	}else{
	    		sp.setBackgroundDrawable(getSpinnerDrawableByPlayer(lt.getTauler(), i));
	    	}
	    	// Padding scales with the screen factor, e.g. a factor of 1.5 gives 24 pixels.
	    	int padding = (int) (16* Options.getFactorPantalla());
	    	sp.setPadding(padding, padding, padding, padding);
	    	
	    	LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	    	if(isOnline){ 
	    		// Uses the saved position, or else the board's default for this slot.
	    		pos = prefs.getInt(nomXmlTauler + ULTIM_JUG_ONLINE + i, lt.getPosicioTipusDefecteOnline(i));
	    	}else{
	    		pos = prefs.getInt(nomXmlTauler + ULTIM_JUG + i, lt.getPosicioTipusDefecte(i));
	    	}
		
	    	// A saved position beyond the current type list is ignored, and the spinner keeps its
	    	// first item.
	    	if(pos<tipusDelTauler.size()) sp.setSelection(pos);
	    	// Every spinner after the first gets a 4-pixel top margin.
	    	if(numJug!=1){
	    		layoutParams.setMargins(0, 4, 0, 0);
	    	}
	    	sp.setLayoutParams(layoutParams);
	    	layoutJugs.addView(sp);
	    	spinnersTipus.add(sp);
	    	numJug++;
	    }
	}


	/**
	 * Builds player i's spinner background from two images: the pressed one while pressed,
	 * otherwise the normal one. The pressed state is added first because a StateListDrawable uses
	 * the first matching state, and a pressed spinner is also enabled.
	 */
	@SuppressWarnings("deprecation")
	private Drawable getSpinnerDrawableByPlayer(AbstractTauler joc, int i) {
		System.gc();
		Resources res = getResources();
		
		AndroidImageGenerator imageGenerator = new AndroidImageGenerator(joc);
		
		Drawable state_normal = res.getDrawable(imageGenerator.getIdDrawableAuxiliar(joc.jugadors()[i].getIdDwSpinner()));
		Drawable state_pressed = res.getDrawable(imageGenerator.getIdDrawableAuxiliar(joc.jugadors()[i].getIdDwSpinnerOn()));
	    
	    StateListDrawable drawable = new StateListDrawable();
	    drawable.addState(new int[] {android.R.attr.state_pressed}, state_pressed);
	    drawable.addState(new int[] {android.R.attr.state_enabled}, state_normal);
	    
		return drawable;
	}

	@Override
	public void onClick(View view) {
		// Checks run in order: at least one human, then, online only, at least one online player,
		// then, online only, at most one human. Offline play skips the last check.
		if(view == buttonComencar){
			if(!algunJuga()){
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(getResources().getText(R.string.no_players_selected));
				alertDialog.setMessage(getResources().getText(R.string.no_players_selected_msg));
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getText(R.string.general_ok),
				        new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    }
				}); 
				alertDialog.show();
			}else if(isOnline && !algunOnline()){
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(getResources().getText(R.string.no_players_online_selected));
				alertDialog.setMessage(getResources().getText(R.string.no_players_online_selected_msg));
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getText(R.string.general_ok),
				        new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    }
				}); 
				alertDialog.show();
			}else if (!isOnline || maximUnJuga()){
				// Written under the online or offline key set, matching where omplirLayoutJugadors
				// reads them.
				SharedPreferences.Editor editor = prefs.edit();
				int i;
				for(i=0; i<jugadors.size();i++){
					
					if(isOnline){
						editor.putInt(nomXmlTauler + ULTIM_JUG_ONLINE + i, spinnersTipus.get(i).getSelectedItemPosition());
					}else{
						editor.putInt(nomXmlTauler + ULTIM_JUG + i, spinnersTipus.get(i).getSelectedItemPosition());
					}				
				}
			   editor.commit();
				// The result reuses the launching intent, so its original extras come back along
				// with the player data.
				Intent intent = getIntent();
				intent.putExtra(TOTAL_JUGS, spinnersTipus.size());
				i=0;
				for(Jugador jug:jugadors){
					intent.putExtra(NOM_JUG+i, jug.getNom());
					intent.putExtra(TIPUS_JUG+i, getTipus(i).getId());
					i++;
					// Caps the entries at TOTAL_JUGS.
					if(i>=spinnersTipus.size()) break;
				}
				intent.putExtra(NOM_TAULER, nomXmlTauler);
				
				setResult(RESULT_OK, intent);
				finish();
			}else{
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(getResources().getText(R.string.max_one_player_selected));
				alertDialog.setMessage(getResources().getText(R.string.max_one_player_selected_msg));
				alertDialog.setButton(AlertDialog.BUTTON_NEUTRAL, getResources().getText(R.string.general_ok),
				        new DialogInterface.OnClickListener() {
				    public void onClick(DialogInterface dialog, int which) {
				    }
				}); 
				alertDialog.show();
			}
		}else if(view==buttonOpcions){
			Intent intent = new Intent(this, OpcionsActivity.class);
			intent.putExtra(OpcionsActivity.EXTRA_ID_PREFS,  AndroidXml.getIdXmlOpcions(lt.getTauler().idXmlOpcions()));
			// Request code 2 is the one onActivityResult checks for.
			startActivityForResult(intent, 2);
		}
	}

	/**
	 * True if any spinner is set to the human type.
	 */
	private boolean algunJuga(){
		for(int i=0; i<jugadors.size();i++){
			if(getTipus(i) == PlayerType.TYPE_HUMAN){
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns false as soon as a second human is found, so zero or one humans gives true; e.g.
	 * human, online, human stops with false at the third slot.
	 */
	private boolean maximUnJuga(){
		boolean trobat = false;
		for(int i=0; i<jugadors.size();i++){
			if(getTipus(i) == PlayerType.TYPE_HUMAN){
				if(trobat){
					return false;
				}else{
					trobat = true;
				}
			}
		}
		return true;
	}

	private boolean algunOnline(){
		for(int i=0; i<jugadors.size();i++){
			if(getTipus(i) == PlayerType.TYPE_ONLINE){
				return true;
			}
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode==2){ //OPCIONS
			// The count comes from the board's num_jugs preference, whose key is the board name
			// with its first "tauler" replaced, e.g. tauler_parxis becomes num_jugs_parxis. A
			// missing value reads as 999 and is then capped to the board's player count.
			int quantsJugadors = Integer.parseInt(prefs.getString(nomXmlTauler.replaceFirst("tauler", "num_jugs"), "999"));
			if(quantsJugadors > lt.getJugadors().size()) quantsJugadors = lt.getJugadors().size(); 
			// Rebuilds only when the count differs from the number of spinners now shown.
			if(quantsJugadors != spinnersTipus.size()){
				omplirLayoutJugadors();//El regenerem despres de les opcions
			}
		}
	}
	
	/**
	 * Maps spinner i's selected position back to a PlayerType through the same online or offline
	 * array the adapter labels were built from.
	 */
	private PlayerType getTipus(int i){
		return (isOnline?
			lt.getTipusJugadorOnline()[spinnersTipus.get(i).getSelectedItemPosition()]:
			lt.getTipusJugador()[spinnersTipus.get(i).getSelectedItemPosition()]
		);
	}
}
