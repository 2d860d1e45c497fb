/*
 * Adapts the core's PreferencesFactory to Android. Reads and writes go to the app's default
 * SharedPreferences, and the screen factor comes from AndroidUtil.
 */
package cat.minkusoft.jocstaulerlib.androidresources;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;
import cat.minkusoft.jocstaulerlib.AbstractApp;
import cat.minkusoft.jocstaulerlib.util.AndroidUtil;

/**
 * Preferences of the core read from the default shared preferences of the app.
 */
public class AndroidPreferences extends PreferencesFactory {
    public SharedPreferences prefs;

    public AndroidPreferences() {
        // Needs AbstractApp.getApp() to be set before this factory is created.
        prefs = PreferenceManager.getDefaultSharedPreferences(AbstractApp.getApp());
    }

    @Override
    public float getFactorPantalla() {
        return AndroidUtil.getFactorPantalla();
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    @Override
    public String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    @Override
    public void putString(String key, String value) {
        // commit writes synchronously and returns whether it succeeded; that result is ignored
        // here.
        prefs.edit().putString(key, value).commit();
    }
}
