/*
 * Sound playback behind a static singleton and a static on/off flag shared by all callers.
 * playSound is final and forwards to the subclass only while the flag is on.
 */
package cat.minkusoft.jocstaulercore.util.factories;

public abstract class SoundFactory {
    private static SoundFactory singleton;
    private static boolean soActivat = true;

    public static SoundFactory getSingleton() {
        return singleton;
    }

    public static void setSingleton(SoundFactory fitxaSound) {
        singleton = fitxaSound;
    }

    public static void setSoActivat(boolean soActivat) {
        SoundFactory.soActivat = soActivat;
    }

    public static boolean isSoActivat() {
        return soActivat;
    }

    public final void playSound(So so) {
        if (soActivat) {
            playSoundProtected(so);
        }
    }

    /**
     * Reads op_so2, true by default, and needs PreferencesFactory's singleton already set.
     */
    public static void setSoActivatByPrefs() {
        setSoActivat(PreferencesFactory.getSingleton().getBoolean("op_so2", true));

    }

    protected abstract void playSoundProtected(So so);

    public enum So {
        MOV_FITXA, FI_DAU, SORTIDA_FITXA, NO_POT_MOURE, FITXA_MORTA, GUANYA, PERD
    }
}
