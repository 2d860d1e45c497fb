/*
 * Platform-backed preference store in a static singleton. Subclasses supply raw string and boolean
 * reads. This class parses and caches velocitat and presicio, while the option flags are read
 * afresh on each call with true as default.
 */
package cat.minkusoft.jocstaulercore.util.factories;

public abstract class PreferencesFactory {
    private static PreferencesFactory singleton;

    public static PreferencesFactory getSingleton() {
        return singleton;
    }

    public static void setSingleton(PreferencesFactory singleton) {
        PreferencesFactory.singleton = singleton;
    }

    public abstract float getFactorPantalla();

    /**
     * Cached value: the initial 0 and reset's -1 both trigger a fresh read in getVelocitat.
     */
    private float velocitat;

    private float presicio;

    /**
     * Sets both cached values to -1 so their next getter re-reads the stored strings.
     */
    public final void reset() {
        this.velocitat = -1;
        this.presicio = -1;

    }

    public float getVelocitat() {
        // When parsing throws, the exception is swallowed and the old 0 or -1 is returned, which
        // Options replaces with 0.75; the next call tries again.
        if (velocitat <= 0) {
            try {
                velocitat = Float.parseFloat(getString("op_velocitat", "0.75"));
            } catch (Exception e) {
            }
        }
        return velocitat;
    }

    public float getPresicio() {
        if (presicio <= 0) {
            try {
                presicio = Float.parseFloat(getString("op_presicio", "1"));
            } catch (Exception e) {
            }
        }
        return presicio;
    }

    public boolean opDeixaAlDesti() {
        return getBoolean("op_sel_deixa_al_desti", true);
    }

    public boolean opFling() {
        return getBoolean("op_sel_fling", true);
    }

    public boolean opZoomAutoSeleccionar() {
        return getBoolean("op_zoom_auto_seleccionar", true);
    }

    public boolean opTapTap() {
        return getBoolean("op_sel_tap_tap", true);
    }

    public boolean opZoomAutoConfirmar() {
        return getBoolean("op_zoom_auto_confirmar", true);
    }

    public boolean op1Tap() {
        return getBoolean("op_sel_1tap", true);
    }

    public boolean opVibracioDaus() {
        return getBoolean("op_vibracio_dau", true);
    }

    public boolean opPampallugues() {
        return getBoolean("op_pampallugues", true);
    }

    public abstract boolean getBoolean(String key, boolean defValue);

    public abstract String getString(String key, String defValue);

    public abstract void putString(String key, String value);
}
