/*
 * Preference screen whose XML resource is set statically before launch. A change listener keeps at
 * least one of three selection methods checked; list preferences show their chosen entry after
 * their original summary. While resumed, the activity follows shared preference changes to refresh
 * summaries, react to a language change, enable zoom options only with tap-tap, and warn when
 * sound is enabled.
 */
package cat.minkusoft.jocstauler;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.Toast;

import cat.minkusoft.jocstauler.vista.Options;

import java.util.HashMap;

public class OpcionsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	
	/**
	 * Original summary of each list preference by key, captured once so repeated refreshes do not
	 * append the entry again.
	 */
	private HashMap<String, CharSequence> resumsInicials = new HashMap<String, CharSequence>();
	
	/**
	 * Static so that it survives until this activity is created; 0 means no resource was set.
	 */
	private static int preferencesResource; 
	
	public static void setPreferencesResource(int preferencesResource) {
		OpcionsActivity.preferencesResource = preferencesResource;
	}

	/**
	 * Vetoes a change that would leave all three selection methods off: stored values are read,
	 * the changed key takes newValue, and returning false rejects the change. Example: fling on
	 * and the others off, unchecking fling gives all false, so a toast appears and the change is
	 * refused.
	 */
	Preference.OnPreferenceChangeListener metodeCheckListener = new Preference.OnPreferenceChangeListener() {
		
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean ret = false;

			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(OpcionsActivity.this);
			// Absent keys count as checked.
			boolean flingB = prefs.getBoolean("op_sel_fling", true);
			boolean arrosegaB = prefs.getBoolean("op_sel_deixa_al_desti", true);
			boolean tapB = prefs.getBoolean("op_sel_tap_tap", true);
			
			if(preference.getKey().equals("op_sel_fling")){
				flingB = (Boolean) newValue;
			} else if(preference.getKey().equals("op_sel_deixa_al_desti")){
				arrosegaB = (Boolean) newValue;				
			} else if(preference.getKey().equals("op_sel_tap_tap")){
				tapB = (Boolean) newValue;				
			}

			if(flingB || arrosegaB || tapB){
				ret = true;
			} else{
				Toast.makeText(OpcionsActivity.this, OpcionsActivity.this.getResources().getString(R.string.toast_min_one_selection_method), Toast.LENGTH_SHORT).show();
			}
			return ret;
		}
	};
	
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		if(preferencesResource==0){
			finish();
		}
		
		Options.definirContext(this);
		try{
			// An invalid resource id throws NotFoundException, handled below by finishing.
			addPreferencesFromResource(preferencesResource);
	        final Preference fling = (Preference)getPreferenceScreen().findPreference("op_sel_fling");
	        if(fling !=null){
	        	fling.setOnPreferenceChangeListener(metodeCheckListener);
	        }
	        final Preference arrosega = (Preference)getPreferenceScreen().findPreference("op_sel_deixa_al_desti");
	        if(arrosega !=null){
	        	arrosega.setOnPreferenceChangeListener(metodeCheckListener);
	        }
	        final Preference tapTap = (Preference)getPreferenceScreen().findPreference("op_sel_tap_tap");
	        if(tapTap !=null){
	        	tapTap.setOnPreferenceChangeListener(metodeCheckListener);
	        }
			// Only top-level entries here; iniciarResum recurses into categories.
			for(int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++ ){
				iniciarResum(getPreferenceScreen().getPreference(i));
			}
			enabledZooms();
		} catch(Resources.NotFoundException nfe){
			finish();
		}
	}

	@Override
	protected void onResume() {
	    super.onResume();
	    // Registered only while resumed, paired with the unregister in onPause.
	    getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
	    getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
	}
	
	@SuppressWarnings("deprecation")
	private void iniciarResum(Preference pref) {
		// Categories are walked recursively, so nested list preferences get their summaries too.
		if(pref instanceof PreferenceCategory){
			PreferenceCategory cat = (PreferenceCategory)pref;
			for(int i = 0; i < cat.getPreferenceCount(); i++ ){
				Preference p = cat.getPreference(i);
				iniciarResum(p);
			}
		} else{
			actualitzarResum(pref);
		}
	}
	
	private void actualitzarResum(Preference pref) {
		if (pref instanceof ListPreference) {
	    	// Only the first call per key stores the summary; later calls reuse it as the prefix.
	    	if(!resumsInicials.containsKey(pref.getKey())){
	    		resumsInicials.put(pref.getKey(), pref.getSummary());
	    	}
	        ListPreference listPref = (ListPreference) pref;
	        try{
	        	// Result is "original summary: chosen entry"; any failure is swallowed and leaves
	        	// the summary as it was.
	        	pref.setSummary(resumsInicials.get(pref.getKey()).toString()+": "+listPref.getEntry());
	        } catch(Throwable t){
	        }
	    }
	}

	@SuppressWarnings("deprecation")
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {		
		// A key not on this screen gives null from findPreference, and actualitzarResum's
		// instanceof check then does nothing.
		actualitzarResum(findPreference(key));
		if(key.equals("idioma")){
			Options.invalidateActivity(this);
		} else if(key.equals("op_sel_tap_tap")){
			enabledZooms();
		} else if(key.equals("op_so2")){
			// The warning appears only when the value is now true (true if absent).
			if(getPreferenceScreen().getSharedPreferences().getBoolean(key, true)){
				//avisem sobre el so:
				AlertDialog alertDialog = new AlertDialog.Builder(this).create();
				alertDialog.setTitle(getResources().getText(R.string.warn_sound_title));
				alertDialog.setMessage(getResources().getText(R.string.warn_sound_msg));
				alertDialog.setButton(
						getResources().getText(R.string.general_ok), 
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {}
						}
				);
				alertDialog.show();
			}
		}
	}

	@SuppressWarnings("deprecation")
	private void enabledZooms() {
		final Preference tapTap = getPreferenceScreen().findPreference("op_sel_tap_tap");
		final Preference zoomSel = getPreferenceScreen().findPreference("op_zoom_auto_seleccionar");
		final Preference zoomConf = getPreferenceScreen().findPreference("op_zoom_auto_confirmar");
		if(zoomSel!=null){
			zoomSel.setEnabled(getPreferenceScreen().getSharedPreferences().getBoolean(tapTap.getKey(), false));
		}
		if(zoomConf!=null){
			zoomConf.setEnabled(getPreferenceScreen().getSharedPreferences().getBoolean(tapTap.getKey(), false));
		}
	}

}
