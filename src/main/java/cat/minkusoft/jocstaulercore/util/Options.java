/*
 * Static timing and touch-distance settings. Each timed getter multiplies a fixed base by the
 * velocitat preference and truncates to int; getTempsLlegint and getTempsCreus use its square root
 * instead. The refresh intervals, the stop proportion and the throw angle are not scaled.
 * Distances multiply a base by the presicio preference and the screen factor. Every scaled getter
 * reads PreferencesFactory's singleton, which must be set beforehand.
 */
package cat.minkusoft.jocstaulercore.util;

import cat.minkusoft.jocstaulercore.util.factories.PreferencesFactory;

public class Options {

    private final static float tempsAbansTirarDaus = 400;
    private final static float tempsMaximDau = 1200;
    private final static float tempsMoventDaus = 1000;
    /**
     * Temps que triga una fitxa a completar el seu moviment
     */
    private final static float tempsMovimentFitxa = 400;
    private final static float tempsPensant = 800;
    private final static float tempsMorint = 900;
    private final static int tempsLlegint = 1200;
    private final static float tempsCreus = 700;
    private final static int tempsRefresc = 50;
    private final static int refrescDau = 120;
    private final static float angleLLancarFitxa = 1f;

    private final static float proporcioTempsParat = 0.3f;

    /**
     * Values outside 0.1 to 5 become 0.75, including the 0 or -1 that PreferencesFactory returns
     * after a parse failure or reset. For example, a preference of 2 makes getTempsMorint 900 * 2
     * = 1800.
     */
    private static float velocitat() {
        float _velocitat = PreferencesFactory.getSingleton().getVelocitat();
        if (_velocitat < 0.1f || _velocitat > 5) _velocitat = 0.75f;
        return _velocitat;
    }

    /**
     * Out-of-range values become 1, so a bad preference leaves distances at their base times the
     * screen factor.
     */
    private static float presicio() {
        float _presicio = PreferencesFactory.getSingleton().getPresicio();
        if (_presicio < 0.1f || _presicio > 5) _presicio = 1f;
        return _presicio;
    }

    public static float getFactorPantalla() {
        return PreferencesFactory.getSingleton().getFactorPantalla();
    }

    /**
     * With presicio 1.5 and screen factor 2 this is 40 * 1.5 * 2 = 120.
     */
    public static float distanciaSelecioFitxa() {
        return 40 * presicio() * getFactorPantalla();
    }

    public static float distanciaConfirmacioFitxa() {
        return 25f * presicio() * getFactorPantalla();
    }

    public static float distanciaSelecioDau() {
        return 50f * presicio() * getFactorPantalla();
    }

    public static float distanciaMinMov() {
        return 15f * presicio() * getFactorPantalla();
    }

    /**
     * The cast truncates toward zero; with the default 0.75 this gives 400 * 0.75 = 300.
     */
    public static int getTempsAbansTirarDaus() {
        return (int) (tempsAbansTirarDaus * velocitat());
    }

    public static int getTempsMaximDau() {
        return (int) (tempsMaximDau * velocitat());
    }

    public static int getTempsMoventDaus() {
        return (int) (tempsMoventDaus * velocitat());
    }

    public static int getTempsPensant() {
        return (int) (tempsPensant * velocitat());
    }

    public static int getTempsMovimentFitxa() {
        return (int) (tempsMovimentFitxa * velocitat());
    }

    public static int getTempsMorint() {
        return (int) (tempsMorint * velocitat());
    }

    public static int getTempsDelaySequenciaGirReversi() {
        return (int) (600 * velocitat());
    }

    public static int getTempsGirReversi() {
        return (int) (800 * velocitat());
    }

    /**
     * The square root damps the scaling: velocitat 4 gives 1200 * 2 = 2400 rather than 4800.
     */
    public static int getTempsLlegint() {
        return  (int)(tempsLlegint * Math.sqrt(velocitat()));
    }

    public static int getTempsCreus() {
        return (int)(tempsCreus * Math.sqrt(velocitat()));
    }

    public static int getTempsRefrescDau() {
        return refrescDau;
    }

    public static int getTempsRefresc() {
        return tempsRefresc;
    }

    public static float getProporcioTempsParat() {
        return proporcioTempsParat;
    }

    public static float getAngleLLancarFitxa() {
        return angleLLancarFitxa;
    }
}
