/*
 * Animates one piece in a straight line between two points over a set time. inicia records the
 * start time and end points, then posts a callback that calls onMovimentUnitariAcabat once the
 * total time has passed; by default that clears the piece. getPosicioActual derives the current
 * point from the elapsed time.
 */
package cat.minkusoft.jocstaulerlib.vista;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;

/**
 * La posició en píxels d'una fitxa animada entre dos punts amb temps.
 * 
 */
public class FitxaWraperMoviment extends FitxaWraper {
    private long horaInici, tempsTotal;
    private float xIni, yIni, xFi, yFi;
    private float vel;
    private Handler mHandler = new Handler();


    public FitxaWraperMoviment(TaulerView tauler) {
        super(tauler);
    }


    public PointF getPosicioActual() {
        float tramFet = (float) (System.currentTimeMillis() - horaInici)
                / (float) tempsTotal;
        tramFet *= vel;
        // With vel = 1 + pause ratio, the progress t*vel - (vel - 1) is clamped to [0, 1], so the
        // piece rests at the start for a fraction ratio/(1+ratio) of the time and then moves
        // faster. For example, with ratio 0.5 it stays put until one third of the time has passed,
        // and at half time it is 25% of the way.
        tramFet -= (vel - 1);
        if (tramFet > 1) {
            tramFet = 1;
        }
        if (tramFet < 0) {
            tramFet = 0;
        }
        float x = xIni + ((xFi - xIni) * tramFet);
        float y = yIni + ((yFi - yIni) * tramFet);
        return new PointF(x, y);
    }


    @Override
    public Bitmap getBitmap() {
        return tauler.getBitmapFitxa(Estats.normal, fitxa);
    }


    public void inicia(PointF pIni, PointF pFi, long tempsTotal,
            float proporcioTempsParat) {
        tauler.necessitaRepintar();
        vel = 1 + proporcioTempsParat;
        this.horaInici = System.currentTimeMillis();
        this.tempsTotal = tempsTotal;
        mHandler.postDelayed(indicaFinalMovimentRunnable, tempsTotal);
        // Without a piece the endpoints keep their old values, but the end callback is still
        // posted.
        if (fitxa != null) {
            this.xIni = pIni.x;
            this.xFi = pFi.x;
            this.yIni = pIni.y;
            this.yFi = pFi.y;
        }
    }

    private Runnable indicaFinalMovimentRunnable = new Runnable() {
        @Override
        public void run() {
            onMovimentUnitariAcabat();
        }
    };


    protected void onMovimentUnitariAcabat() {
        setFitxa(null);
    }
}
