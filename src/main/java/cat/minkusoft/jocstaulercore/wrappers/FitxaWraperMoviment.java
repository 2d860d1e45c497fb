/*
 * Animates one piece in a straight line between two points over a set time. The position is worked
 * out from the clock on each call. A handler fires onMovimentUnitariAcabat when the time is up,
 * and by default that clears the piece so it is no longer drawn. Optionally the piece is drawn at
 * a destination cell's main point instead.
 */
package cat.minkusoft.jocstaulercore.wrappers;

import cat.minkusoft.jocstaulercore.util.factories.HandlerFactory;

public class FitxaWraperMoviment extends FitxaWraper {
    private float xIni;
    private float xFi;
    private float yIni;
    private float yFi;
    private long horaInici;
    private long tempsTotal;
    private float vel;
    private CasellaWraper dibuixaNomesAlDesti = null;


    private HandlerFactory.Ihandler mHandler;


    public FitxaWraperMoviment(TaulerWraper tauler) {
        super(tauler);
        mHandler = HandlerFactory.getSingleton().getNewHandler();
    }


    public PointF getPosicioActual() {
        PointF ret;
        if (dibuixaNomesAlDesti != null) {
            ret = dibuixaNomesAlDesti.getPunt();
        } else {
            float t = (float) (System.currentTimeMillis() - horaInici) / this.tempsTotal;
            // vel = 1 + pause share stretches t so the piece stays still first. For example, with
            // a share of 0.5, t*1.5 - 0.5 stays 0 for the first third, then reaches 1 at the end.
            t = t * vel - (vel - 1);
            if (t > 1f) {
                t = 1f;
            }
            if (t < 0f) {
                t = 0f;
            }
            float x = xIni + (xFi - xIni) * t;
            float y = yIni + (yFi - yIni) * t;


            ret = new PointF(x, y);
        }

        return ret;
    }

    @Override
    public Estats getEstat() {
        // A moving piece is always drawn in the normal state.
        return Estats.normal;
    }

    /**
     * Els moviments no es dibuixaran, es veuran a la casella indicada
     *
     * @param dibuixaNomesAlDesti
     */
    public void setDibuixaNomesAlDesti(CasellaWraper dibuixaNomesAlDesti) {
        this.dibuixaNomesAlDesti = dibuixaNomesAlDesti;
    }

    public void inicia(PointF pIni, PointF pFi, long tempsTotal, float proporcioTempsParat) {
        tauler.necessitaRepintar();

        vel = 1 + proporcioTempsParat;
        horaInici = System.currentTimeMillis();
        this.tempsTotal = tempsTotal;
        // The end callback is scheduled even with no piece, but the coordinates are taken only
        // when a piece is set, so set the piece before calling this.
        mHandler.postDelayed(indicaFinalMovimentRunnable, tempsTotal);
        if (fitxa != null) {
            xIni = pIni.x;
            xFi = pFi.x;
            yIni = pIni.y;
            yFi = pFi.y;
        }
    }

    private Runnable indicaFinalMovimentRunnable = new Runnable() {
        @Override
        public void run() {
            onMovimentUnitariAcabat();
        }
    };



    protected void onMovimentUnitariAcabat() {
        //Quan s'acaba l'animacio es posa a null perque no es dibuixi
        setFitxa(null);
    }
}
