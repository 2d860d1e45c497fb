package cat.minkusoft.jocstaulerlib.vista.estadistiques;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cat.minkusoft.jocstaulercore.model.Jugador;
import cat.minkusoft.jocstaulercore.model.Moviment;
import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.IfitxaMogudaListener;
import cat.minkusoft.jocstaulercore.util.Options;

import java.util.ArrayList;

/**
 * Mostra una icona provident de les principals estadistiques del controlador.
 * Aquesta icona dibuixa una barra per cada jugador amb el percentatge fet per aquest jugador
 * 
 *
 */
public class EstadistiquesIcon extends View implements IfitxaMogudaListener {

	/**
	 * controlador a escoltar
	 */
	private Controlador controlador;
	/**
	 * Separació en píxels de les barres, en el cas que no estigui definida, es calcularà de forma que cap per igual
	 */
	private float separacio;
	/**
	 * Si és cert, les barres es crearan de forma horitzontal, de forma vertical a la inversa
	 */
	private boolean horitzontal = false;
	/**
	 * gruix de les barres en píxels, per defecte 8f
	 */
	private float gruix = 8f;
	/**
	 * Si es cert, les barres creixeran de dreta a esquerra en horitzontal, i de baix a dalt en cas de verticals. Per defecte es cert.
	 */
	private boolean creixementInvertit = true;
	/**
	 * Si es cert, les barres es posicionaran de baix a dalt en horitzontal, i de dreta a esquerra en vertical. Per defecte es cert.
	 */
	private boolean gravetatInvertit = true;

	private Paint paint;

	public EstadistiquesIcon(Context context) {
		super(context);
		this.separacio = -1f;
		this.paint = new Paint();
	}

	public EstadistiquesIcon(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.separacio = -1f;
		this.paint = new Paint();
	}

	public EstadistiquesIcon(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.separacio = -1f;
		this.paint = new Paint();
	}

	/**
	 * Separació, en densitat de píxels de les diferents barres.
	 * 
	 * @param separacio
	 *            la separació en píxels
	 */
	public void setSeparacio(float separacio) {
		// Values are given in density pixels and stored in screen pixels.
		this.separacio = separacio * Options.getFactorPantalla();
	}

	/**
	 * gruix de les barres, en densitat de píxels. Per defecte es 8f
	 * 
	 * @param gruix
	 *            el gruix en píxels
	 */
	public void setGruix(float gruix) {
		// Values are given in density pixels and stored in screen pixels.
		this.gruix = gruix * Options.getFactorPantalla();
	}

	/**
	 * Si és cert, les barres es crearan en sentit horitzontal.
	 * 
	 * @return el valor actual
	 */
	public boolean isHoritzontal() {
		return horitzontal;
	}

	/**
	 * Canvia l'estat de la propietat horitzontal
	 * 
	 * @see #isHoritzontal()
	 */
	public void setHoritzontal(boolean horitzontal) {
		this.horitzontal = horitzontal;
	}

	/**
	 * Retorna el controlador que s'escolta.
	 * 
	 * @return el controlador
	 */
	public Controlador getControlador() {
		return controlador;
	}

	/**
	 * Estableix el controlador a escoltar
	 * 
	 * @param controlador
	 *            el nou controlador o null per cap
	 */
	public void setControlador(Controlador controlador) {
		// Registers this view as the controller's listener so each move redraws the bars.
		this.controlador = controlador;
		if (this.controlador != null)
			this.controlador.addFitxaMogudaListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (this.controlador != null) {
			// -1 means no separation was set; it is computed once and then kept, so later size
			// changes do not recompute it. With one player the divisor is 0 and the result is
			// infinite, which is harmless since only one bar is drawn.
			if (this.separacio == -1f) {
				// Inicialitzem separació amb el tamany
				if (this.horitzontal)
					this.separacio = (getHeight() - this.gruix)
							/ (controlador.getTauler().getJugadors().size() - 1);
				else
					this.separacio = (getWidth() - this.gruix)
							/ (controlador.getTauler().getJugadors().size() - 1);
			}
			float pos;
			if (this.gravetatInvertit) {
				if (this.horitzontal)
					pos = this.getHeight() - this.getPaddingBottom();
				else
					pos = this.getWidth() - this.getPaddingRight();
				// Lines are centred on pos, so half the thickness is moved inward to keep the
				// first bar inside the view.
				pos -= this.gruix / 2;
			} else
				pos = this.gruix / 2;
			paint.setStrokeWidth(this.gruix);
			float longitud;
			if (horitzontal) {
				paint.setShadowLayer(0.1f, 0f, -1f, Color.BLACK);
				longitud = getWidth() - getPaddingLeft() - getPaddingRight();
			} else {
				paint.setShadowLayer(0.1f, -1f, 0f, Color.BLACK);
				longitud = getHeight() - getPaddingBottom() - getPaddingTop();
			}
			paint.setAntiAlias(true);// set anti alias for smooth
			// Players are drawn from highest turn to lowest, so with inverted gravity the lowest
			// turn ends farthest from the starting edge.
			for (int n = controlador.getTauler().getJugadors().size() - 1; n >= 0; n--) {
				Jugador jug = new ArrayList<Jugador>(controlador.getTauler().getJugadors().values()).get(n);
				paint.setColor(jug.getColor());
				if (this.horitzontal) {
					// With inverted growth the bar runs from the far edge back; at 25% done on a
					// 200 px length it ends at 150 px.
					if (this.creixementInvertit)
						canvas.drawLine(
								getWidth(),
								pos,
								(100f - controlador.percentatgeFet(jug))
										* longitud / 100f, pos, paint);
					else
						canvas.drawLine(0, pos,
								controlador.percentatgeFet(jug) * longitud
										/ 100f, pos, paint);
				} else {
					if (this.creixementInvertit)
						canvas.drawLine(
								pos,
								getHeight() - getPaddingBottom(),
								pos,
								(100f - controlador.percentatgeFet(jug))
										* longitud / 100f + getPaddingTop(),
								paint);
					else
						canvas.drawLine(pos, 0, pos,
								controlador.percentatgeFet(jug) * longitud
										/ 100f, paint);
				}
				// Each bar moves one separation away from the previous one.
				if (this.gravetatInvertit)
					pos -= this.separacio;
				else
					pos += this.separacio;
			}
		}
	}

	@Override
	public void beforeFitxaMoguda(Controlador estat, Moviment moviment, int afegirPassesDelMoviment) {
	}

	@Override
	public void fitxaMoguda(Controlador estat, Moviment movimentActual) {
		this.invalidate();
	}
}
