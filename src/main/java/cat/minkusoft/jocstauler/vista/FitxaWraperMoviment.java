/*
 * Animates one piece sliding between two points. inicia records the end points and start time,
 * then posts the end callback after tempsTotal. getPosicioActual works out the current point from
 * the time that has passed. By default the end callback clears the piece, which ends the drawing.
 */
package cat.minkusoft.jocstauler.vista;

import android.graphics.Bitmap;
import android.graphics.PointF;
import android.os.Handler;

public class FitxaWraperMoviment extends FitxaWraper
{
	private long horaInici;
	private long tempsTotal;
	private float xIni;
	private float xFi;
	private float yIni;
	private float yFi;
	private float vel;
	private Handler mHandler = new Handler();
    
	public FitxaWraperMoviment(TaulerView tauler)
	{
		super (tauler);
	}
	
	public PointF getPosicioActual()
	{
		float tramFet = ((float)(System.currentTimeMillis() - horaInici)) / tempsTotal;
		// vel = 1 + proporcioTempsParat makes the piece hold still for the first part of the time,
		// then move faster. Example: with 0.25 it stays put until 20% of the time, and at half
		// time it is 0.375 of the way.
		tramFet = tramFet * vel - (vel - 1);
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
	public Bitmap getBitmap()
	{
		// The moving copy uses the normal bitmap whatever its state.
		return tauler.bitmapFitxes[FitxaWraper.Estats.normal.ordinal()][fitxa.getJugador().getTorn()];
	}
	
	public void inicia(PointF pIni, PointF pFi, long tempsTotal, float proporcioTempsParat)
	{
		tauler.necessitaRepintar();
		this.vel = 1 + proporcioTempsParat;
		this.horaInici = System.currentTimeMillis();
		this.tempsTotal = tempsTotal;
		mHandler.postDelayed(indicaFinalMovimentRunnable, tempsTotal);	
		// The end callback is posted even with no piece set; only the end points are skipped.
		if (fitxa != null)
		{
			xIni = pIni.x;
			xFi = pFi.x;
			yIni = pIni.y;
			yFi =  pFi.y;
		}
	}
	
	private Runnable indicaFinalMovimentRunnable = new Runnable() {
		@Override
		public void run() {
			onMovimentUnitariAcabat();
		}
	};

	protected void onMovimentUnitariAcabat()
	{
		setFitxa(null);
	}
}
