/*
 * Custom View that draws one progress bar per player in the player's ARGB colour, with its length
 * set by percentatgeFet. setControlador registers the view as the controller's moved-piece
 * listener, so each move calls invalidate and the bars are redrawn. Bars are stacked across the
 * view at separacio spacing.
 */
package cat.minkusoft.jocstauler.vista;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cat.minkusoft.jocstauler.controlador.Controlador;
import cat.minkusoft.jocstauler.controlador.IfitxaMogudaListener;
import cat.minkusoft.jocstauler.model.Jugador;

import java.util.Collection;

public class EstadistiquesView extends View implements IfitxaMogudaListener {

	private Controlador controlador;
	private boolean horitzontal = false;
	private int gruix = 8;
	private int separacio = -1;
	private boolean creixementInvertit = true;
	private boolean gravetatInvertit = true;

	public EstadistiquesView(Context context) {
		super(context);
	}

	public EstadistiquesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public EstadistiquesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setSeparacio(int separacio) {
		// Both sizes are scaled by the screen factor; a separation set here stops onDraw from
		// working one out.
		this.separacio = (int) (separacio * Options.factorPantalla(getContext()));
	}

	public void setGruix(int gruix) {
		this.gruix = (int) (gruix * Options.factorPantalla(getContext()));
	}

	public boolean isHoritzontal() {
		return horitzontal;
	}

	public void setHoritzontal(boolean horitzontal) {
		this.horitzontal = horitzontal;
	}

	public Controlador getControlador() {
		return controlador;
	}

	/**
	 * Once registered, each moved piece reaches fitxaMoguda and the view redraws.
	 */
	public void setControlador(Controlador controlador) {
		this.controlador = controlador;
		if (controlador != null)
			controlador.setFitxaMogudaListener(this);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (controlador != null) {
			Collection<Jugador> jugadors = controlador.getTauler().getJugadors()
					.values();
			// -1 means work it out once from the view size. Example: height 100, thickness 8 and 4
			// players give 92/3 = 30.
			if (separacio == -1) {
				if (horitzontal)
					separacio = (getHeight() - gruix) / (jugadors.size() - 1);
				else
					separacio = (getWidth() - gruix) / (jugadors.size() - 1);
			}
			int pos;
			// Inverted gravity starts at the bottom or right edge and steps back. The first bar is
			// inset by half the thickness so its stroke fits inside the view.
			if (gravetatInvertit) {
				if (horitzontal)
					pos = getHeight();
				else
					pos = getWidth();
				pos -= gruix / 2;
			} else
				pos = gruix / 2;

			Paint p = new Paint();
			p.setStrokeWidth(gruix);
			// 255 << 24 is opaque black, giving a one-pixel shadow above or to the left of each
			// bar.
			if (horitzontal)
				p.setShadowLayer(0.1f, 0, -1, 255 << 24);
			else
				p.setShadowLayer(0.1f, -1, 0, 255 << 24);
			p.setAntiAlias(true);

			for (Jugador jug : jugadors) {
				p.setARGB(jug.getColorA(), jug.getColorR(), jug.getColorG(),
						jug.getColorB());
				if (horitzontal) {
					// Inverted growth draws from the far edge toward zero. Example: width 200 at
					// 25% draws from x 200 to x 150.
					if (creixementInvertit) {
						canvas.drawLine(getWidth(), pos, (100 - jug
								.percentatgeFet()) * getWidth() / 100, pos, p);
					} else {
						canvas.drawLine(0, pos, jug.percentatgeFet()
								* getWidth() / 100, pos, p);
					}
				} else {
					if (creixementInvertit) {
						canvas.drawLine(pos, getHeight(), pos,
								(100 - jug.percentatgeFet()) * getHeight()
										/ 100, p);
					} else {
						canvas.drawLine(pos, 0, pos, jug.percentatgeFet()
								* getHeight() / 100, p);
					}
				}
				if (gravetatInvertit)
					pos -= separacio;
				else
					pos += separacio;
			}
		}
	}

	@Override
	public void fitxaMoguda() {
		invalidate();
	}
	
}
