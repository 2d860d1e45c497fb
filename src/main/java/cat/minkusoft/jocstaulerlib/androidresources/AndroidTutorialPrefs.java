/*
 * Stores tutorial tip flags in the app's default SharedPreferences, keyed by tip id, and picks the
 * tutorial listener for a board by its enum name. A stored true means the tip should still be
 * shown. tipFet and disableAll write false, enableAll writes true, and each write is saved
 * synchronously through commit.
 */
package cat.minkusoft.jocstaulerlib.androidresources;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import cat.minkusoft.jocstaulercore.lectortauler.enumsrecursos.EnumDrawableTauler;
import cat.minkusoft.jocstaulercore.tutorial.TutorialListener;
import cat.minkusoft.jocstaulercore.util.factories.TutorialFactory;
import cat.minkusoft.jocstaulerlib.AbstractApp;
import cat.minkusoft.jocstaulerlib.vista.tips.TutorialBackgammon;
import cat.minkusoft.jocstaulerlib.vista.tips.TutorialBarricade;
import cat.minkusoft.jocstaulerlib.vista.tips.TutorialReversi;

public class AndroidTutorialPrefs extends TutorialFactory {
    /**
     * Obtained from AbstractApp.getApp() at construction, so the app object must exist before this
     * factory is created.
     */
    public SharedPreferences prefs;

    public AndroidTutorialPrefs() {
        prefs = PreferenceManager.getDefaultSharedPreferences(AbstractApp.getApp());
    }

    @Override
    public void tipFet(String tipId) {
        SharedPreferences.Editor ed = prefs.edit();
        ed.putBoolean(tipId, false);
        ed.commit();
    }

    @Override
    public void enableAll(String[] array) {
        SharedPreferences.Editor ed = prefs.edit();
        for (String bar : array) {
            ed.putBoolean(bar, true);
        }
        ed.commit();
    }

    @Override
    public void disableAll(String[] array) {
        SharedPreferences.Editor ed = prefs.edit();
        for (String bar : array) {
            ed.putBoolean(bar, false);
        }
        ed.commit();
    }

    @Override
    public boolean calFerTip(String tipId, boolean defaultValue) {
        // A tip id that was never written returns defaultValue.
        return prefs.getBoolean(tipId, defaultValue);
    }

    @Override
    public TutorialListener createTutorialListener(String nomIdentificatiu) {
        // Both barricade boards get TutorialBarricade, and reversi and backgammon each get their
        // own listener. Any other name returns null, and a null name throws NullPointerException.
        return (!nomIdentificatiu.equals(EnumDrawableTauler.tauler_barricade.name()) && !nomIdentificatiu.equals(EnumDrawableTauler.tauler_barricade_square.name())) ? nomIdentificatiu.equals(EnumDrawableTauler.tauler_reversi.name()) ? new TutorialReversi() : nomIdentificatiu.equals(EnumDrawableTauler.tauler_backgammon.name()) ? new TutorialBackgammon() : null : new TutorialBarricade();
    }
}
