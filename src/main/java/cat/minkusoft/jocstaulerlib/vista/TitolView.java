/*
 * Frame layout that shows a title string. init inflates the layout chosen by getLayoutResourece,
 * which subclasses override, and binds txtTitol. setTitol stores the title and updates the text
 * view.
 */
package cat.minkusoft.jocstaulerlib.vista;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import cat.minkusoft.jocstaulerlib.R;

/**
 * Vista de l'apartat de Títol
 *
 */
public class TitolView extends FrameLayout {

	private TextView txtTitol;
	private String titol = null;
	
	public TitolView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public TitolView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TitolView(Context context) {
		super(context);
		init();
	}

	protected void init() {
		LayoutInflater li = LayoutInflater.from(getContext());
		li.inflate(getLayoutResourece(), this);
		
		txtTitol = (TextView) findViewById(R.id.txtTitol);
		// At this point titol is still null, since init runs from the constructor, so the text
		// starts empty until setTitol is called.
		txtTitol.setText(titol);
		
	}
	
	/**
	 * Getter del layout d'aquesta vista.
	 */
	protected int getLayoutResourece(){
		return R.layout.titol_view;
	}
	
	public String getTitol(){
		return titol;
	}
	
	public void setTitol(String titol){
		this.titol = titol;
		// The title is stored even when the text view is missing.
		if (txtTitol != null){
			txtTitol.setText(titol);
		}
	}
}
