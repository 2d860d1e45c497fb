/*
 * Shows a preference screen inflated from an XML resource whose id arrives as an intent extra,
 * with every preference disabled when the read-only extra is set. It rewrites the language list so
 * each entry shows the locale's name in the device language and in its own language, sorted with a
 * collator after a fixed system entry. A shared listener refuses to turn off the last of the three
 * selection methods. List summaries are prefixed with their original text, and the two auto-zoom
 * options are enabled only while tap-tap selection is on. Changes are tracked as analytics events
 * between onResume and onPause.
 */
package cat.minkusoft.jocstaulerlib;

import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.widget.Toast;

import cat.minkusoft.jocstaulerlib.util.AndroidUtil;

import com.google.analytics.tracking.android.EasyTracker;

import java.text.Collator;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeSet;

public class OpcionsActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	/**
	 * Intent extra keys: the first carries the preferences XML resource id (0 means none), the
	 * second whether the screen is read-only.
	 */
	public static String EXTRA_ID_PREFS = "extraIdPrefs";
	public static String EXTRA_READONLY = "extraReadOnly";

	private int preferencesResource;
	private boolean readOnly;

	/**
	 * Keyed by preference key, it keeps the summary each list preference had the first time it was
	 * updated, so later updates rebuild "original: entry" instead of appending to an already
	 * extended summary.
	 */
	private HashMap<String, CharSequence> resumsInicials = new HashMap<String, CharSequence>();

	/**
	 * Shared by the fling, drag-to-target and tap-tap checkboxes; returning false rejects the
	 * change, so at least one selection method always stays on.
	 */
	Preference.OnPreferenceChangeListener metodeCheckListener = new Preference.OnPreferenceChangeListener() {
		@Override
		public boolean onPreferenceChange(Preference preference, Object newValue) {
			boolean notReturn = false;
			SharedPreferences prefs = PreferenceManager
					.getDefaultSharedPreferences(OpcionsActivity.this);
			boolean flingB = prefs.getBoolean("op_sel_fling", true);
			boolean arrosegaB = prefs.getBoolean("op_sel_deixa_al_desti", true);
			boolean tapB = prefs.getBoolean("op_sel_tap_tap", true);

			// The stored value of the preference being changed is still the old one at this point,
			// so it is replaced with newValue before the check.
			if (preference.getKey().equals("op_sel_fling"))
				flingB = (boolean) (newValue);
			else if (preference.getKey().equals("op_sel_deixa_al_desti"))
				arrosegaB = (boolean) (newValue);
			else if (preference.getKey().equals("op_sel_tap_tap"))
				tapB = (boolean) (newValue);
			// Example: fling off, drag off, tap-tap on and the user unticks tap-tap gives false
			// for all three, so a toast is shown and the untick is rejected.
			notReturn = flingB || arrosegaB || tapB;
			if (!notReturn)
				Toast.makeText(
						OpcionsActivity.this,
						getResources().getString(
								R.string.toast_min_one_selection_method),
						Toast.LENGTH_SHORT).show();
			return notReturn;
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferencesResource = getIntent().getIntExtra(EXTRA_ID_PREFS, 0);
		readOnly = getIntent().getBooleanExtra(EXTRA_READONLY, false);
		if (preferencesResource == 0)
			finish();
		AndroidUtil.definirContext(this);
		// A resource id that does not resolve throws NotFoundException, which ends the activity.
		try {

			addPreferencesFromResource(preferencesResource);

			ListPreference lp = (ListPreference) findPreference("idioma");
			if (lp != null) {
				LinkedHashMap<CharSequence, CharSequence> parelles = new LinkedHashMap<CharSequence, CharSequence>(
						lp.getEntryValues().length);
				// The "sys" value is left out here and put back as the first entry after sorting,
				// so it is not moved by the sort.
				for (CharSequence valor : lp.getEntryValues()) {
					if (!valor.toString().equals("sys")) {
						Locale locale = new Locale(
								AndroidUtil.getLanguage(valor.toString()),
								AndroidUtil.getCountry(valor.toString()));
						// Display name in the default locale followed by the name in the locale
						// itself, e.g. "Catalan (català)" for language ca on an English device.
						String nomIdioma = locale.getDisplayName() + " ("
								+ locale.getDisplayName(locale) + ")";
						parelles.put(valor, nomIdioma);
					}
				}
				// Reorders the pairs by display name; keys and values of the returned
				// LinkedHashMap stay in the same order, which the copy loop below relies on.
				parelles = sortDictionary(parelles);
				
				// One slot longer than the pairs because index 0 is reserved for the system entry.
				CharSequence[] valors = new CharSequence[parelles.size() + 1];
				CharSequence[] textos = new CharSequence[parelles.size() + 1];
				valors[0] = "sys";
				textos[0] = "System";
				// Entries are shifted by one: sorted pair 0 goes to index 1, pair 1 to index 2,
				// and so on up to parelles.size().
				for (int i = 1; i <= parelles.size(); i++) {
					valors[i] = (CharSequence)parelles.keySet().toArray()[i-1];
					textos[i] = (CharSequence)parelles.values().toArray()[i-1];
				}
				
				lp.setEntries(textos);
				lp.setEntryValues(valors);
			}

			Preference fling = (Preference) getPreferenceScreen()
					.findPreference("op_sel_fling");
			if (fling != null)
				fling.setOnPreferenceChangeListener(metodeCheckListener);
			Preference arrosega = (Preference) getPreferenceScreen()
					.findPreference("op_sel_deixa_al_desti");
			if (arrosega != null)
				arrosega.setOnPreferenceChangeListener(metodeCheckListener);
			Preference tapTap = (Preference) getPreferenceScreen()
					.findPreference("op_sel_tap_tap");
			if (tapTap != null)
				tapTap.setOnPreferenceChangeListener(metodeCheckListener);

			// incialitzem totes les preferencies
			for (int i = 0; i < getPreferenceScreen().getPreferenceCount(); i++)
				recorrerPrefs(getPreferenceScreen().getPreference(i));
			// Runs after the summaries are set so the zoom options match the stored tap-tap value
			// as soon as the screen opens.
			enabledZooms();
		} catch (Resources.NotFoundException e) {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The change listener is active only while the activity is in the foreground and is
		// removed again in onPause.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);
	}

	/**
	 * Walks categories recursively; in read-only mode both the categories and their children are
	 * disabled, while summaries are set only on non-category preferences.
	 */
	private void recorrerPrefs(Preference p) {
		if (readOnly)
			p.setEnabled(false);
		if (p instanceof PreferenceCategory) {
			PreferenceCategory pCat = (PreferenceCategory) p;
			for (int i = 0; i < pCat.getPreferenceCount(); i++)
				recorrerPrefs(pCat.getPreference(i));
		} else
			actualitzarResum(p);
	}

	/**
	 * Only ListPreference summaries change; any exception, such as a null initial summary, is
	 * swallowed and leaves the summary as it was.
	 */
	private void actualitzarResum(Preference p) {
		if (p instanceof ListPreference)
			try {
				if (!resumsInicials.containsKey(p.getKey()))
					resumsInicials.put(p.getKey(), p.getSummary());
				ListPreference listPref = (ListPreference) p;
				p.setSummary(resumsInicials.get(p.getKey()).toString() + ": "
						+ listPref.getEntry());
			} catch (Throwable e) {
			}

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, String key) {
		// The event label is the key joined to the new stored value with an underscore.
		EasyTracker.getTracker().sendEvent("opcions", "canviar_opcions",
				key + "_" + sp.getAll().get(key).toString(), 0L);

		actualitzarResum(findPreference(key));
		// The "local_showed" flag is committed synchronously before the activity is invalidated.
		if (key.equals("idioma")) {
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("local_showed", false);
			editor.commit();
			AndroidUtil.invalidateActivity(this, true);
		} else if (key.equals("op_sel_tap_tap"))
			enabledZooms();
	}

	/**
	 * Both auto-zoom options follow the stored tap-tap value, which counts as false when it has
	 * never been stored.
	 */
	private void enabledZooms() {
		Preference tapTap = (Preference) getPreferenceScreen().findPreference(
				"op_sel_tap_tap");
		Preference zoomSel = (Preference) getPreferenceScreen().findPreference(
				"op_zoom_auto_seleccionar");
		Preference zoomConf = (Preference) getPreferenceScreen().findPreference(
				"op_zoom_auto_confirmar");
		

		if (zoomSel != null)
			zoomSel.setEnabled(getPreferenceScreen().getSharedPreferences()
					.getBoolean(tapTap.getKey(), false));
		if (zoomConf != null)
			zoomConf.setEnabled(getPreferenceScreen().getSharedPreferences()
					.getBoolean(tapTap.getKey(), false));
	}
	
	
	/**
	 * Orders values with the default-locale Collator and maps each one back to its key through its
	 * position in the values list; values the collator treats as equal collapse into one entry,
	 * kept with the key of the first such value.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
    private static LinkedHashMap sortDictionary(HashMap dicc) {
		LinkedHashMap map = new LinkedHashMap();
		List yourMapKeys = new ArrayList(dicc.keySet());
		List yourMapValues = new ArrayList(dicc.values());
		TreeSet sortedSet = new TreeSet(Collator.getInstance());
		sortedSet.addAll(yourMapValues);
		Object[] sortedArray = sortedSet.toArray();
		int size = sortedArray.length;
		for (int i = 0; i < size; i++) {
			// indexOf finds the value's position in the unsorted list, and the key list has the
			// same order because both come from the same map.
			map.put(yourMapKeys.get(yourMapValues.indexOf(sortedArray[i])),sortedArray[i]);
		}
		return map;
	}

}
