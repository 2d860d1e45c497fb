/*
 * Title bar that shows the title text on the left and an EstadistiquesView on the right, which
 * gets the game controller through setControlador.
 */
package cat.minkusoft.jocstauler.vista;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;

import cat.minkusoft.jocstauler.controlador.Controlador;

public class TitolEstadistiquesView extends TitolView {

	private EstadistiquesView estView= new EstadistiquesView(getContext());
	
	public TitolEstadistiquesView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	public TitolEstadistiquesView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public TitolEstadistiquesView(Context context) {
		super(context);
	}
	
	@Override
	protected void init() {
		// lpText must be replaced before super.init(), because the parent's init applies lpText to
		// both text views; each child keeps a 20-pixel margin from its own edge.
		lpText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER_VERTICAL |Gravity.LEFT);
		FrameLayout.LayoutParams lpEsta = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT,Gravity.CENTER_VERTICAL |Gravity.RIGHT);
		lpText.setMargins(20, 0, 0, 0);
		lpEsta.setMargins(0, 0, 20, 0);
		super.init();
		estView.setLayoutParams(lpEsta);
		estView.setGruix(22);
		estView.setSeparacio(29);
		// Added after the text views, so it is drawn above them.
		addView(estView);
	}
	public void setControlador(Controlador controlador){
		estView.setControlador(controlador);
	}
	
}
