/*
 * Title view whose layout adds a statistics icon. It supplies its own layout through
 * getLayoutResourece, finds the icon in init, and sends the click listener and controller to that
 * icon.
 */
package cat.minkusoft.jocstaulerlib.vista;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulerlib.R;
import cat.minkusoft.jocstaulerlib.vista.estadistiques.EstadistiquesIcon;

/**
 * Implementacio de TitolView que mostra un botó per a veure les estadistiques
 *
 */
public class TitolEstadistiquesView extends TitolView {
	
	private EstadistiquesIcon estIcon;

	public TitolEstadistiquesView(Context context, AttributeSet attrs, int defStyle) {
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
		// This runs inside the superclass constructor. estIcon has no initializer, so the value
		// set here is not reset afterwards.
		super.init();
		estIcon = (EstadistiquesIcon) findViewById(R.id.estIcon);
	}
	
	@Override
	protected int getLayoutResourece() {
		return R.layout.titol_estadistiques_view;
	}
	
	/**
	 * El Listener de estadistiques.
	 */
	public void setOnClickListener(View.OnClickListener listener){
		estIcon.setOnClickListener(listener);
	}

	public void setControlador(Controlador controlador) {
		estIcon.setControlador(controlador);
		// Redraws the icon so it reflects the new controller.
		estIcon.invalidate();
	}
	
	

}
