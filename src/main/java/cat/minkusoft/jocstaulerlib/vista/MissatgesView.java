/*
 * Shows the controller's current message as text plus the icon for that turn, cross-fading between
 * two text views and two image views. setTaulerView registers the view as message listener and
 * shows any message already pending. The first message is shown at once. Later ones animate only
 * after Options.getTempsLlegint() milliseconds since the last animation started, with at most one
 * delayed animation pending. Messages that arrive during the wait only replace missatge, so the
 * delayed animation shows the newest. onAnimationEnd hides whichever pair is no longer in front.
 */
package cat.minkusoft.jocstaulerlib.vista;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cat.minkusoft.jocstaulercore.model.controlador.Controlador;
import cat.minkusoft.jocstaulercore.model.controlador.ImissatgeListener;
import cat.minkusoft.jocstaulercore.model.missatges.Missatge;
import cat.minkusoft.jocstaulercore.util.Options;
import cat.minkusoft.jocstaulerlib.R;

/**
 * Vista per a mostrar els missatges.
 *
 */
public class MissatgesView extends FrameLayout implements ImissatgeListener, Animation.AnimationListener{

	/**
	 * The message shown before the current one, compared by turn to decide whether the icon
	 * animates.
	 */
	private Missatge missatgeAnterior = null;
	private Missatge missatge;
	private TaulerView taulerView;
	/**
	 * imageVisible and textVisible point to whichever view of each pair is in front.
	 */
	private ImageView imageVisible;
	private TextView textVisible;
	private ImageView image1; 
	private ImageView image2;
	private TextView text1; 
	private TextView text2;
	/**
	 * getContext() already works here, because field initializers run after the FrameLayout
	 * constructor has stored the context.
	 */
	private Animation apareixer = AnimationUtils
			.loadAnimation(getContext(), R.anim.apareixer);
	private Animation desapareixer = AnimationUtils.loadAnimation(
			getContext(), R.anim.desapareixer);
	private Handler handler = new Handler();
	/**
	 * True while animaDespres is posted, so further messages do not queue more callbacks.
	 */
	private boolean esperantAnimacio = false;
	private long iniciAnimacio;
	

	public MissatgesView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public MissatgesView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public MissatgesView(Context context) {
		super(context);
		init();
	}

	private void init() {
		LayoutInflater layoutInflater;
		layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		if (layoutInflater != null) {
			layoutInflater.inflate(R.layout.missatges_view_layout, this);
		}
		// The listener is set only on the appear animation, so onAnimationEnd reacts when a view
		// finishes fading in.
		apareixer.setAnimationListener(this);
		text1 = (TextView) MissatgesView.this.findViewById(R.id.textMissatge1);
		text2 = (TextView) MissatgesView.this.findViewById(R.id.textMissatge2);
		textVisible = text1;
		image1 = (ImageView) MissatgesView.this.findViewById(R.id.statusIcon1);
		image2 = (ImageView) MissatgesView.this.findViewById(R.id.statusIcon2);
		imageVisible = image1;
	}	

	public void setTaulerView(TaulerView taulerView) {
		this.taulerView = taulerView;
		// The board view, its wrapper and its board must all be non-null. This must run before any
		// message arrives, because MissatgeAfegit reads taulerView.idsFitxesGrans.
		Controlador controlador = taulerView.getTaulerWraper().getTauler().getControlador();
		controlador.setMissatgeListener(this);
		if (controlador.getMissatge() != null){
			MissatgeAfegit(controlador.getMissatge());
		}
	}
	
	@Override
	protected void onMeasure(int widthSpec, int heightSpec) {
		super.onMeasure(widthSpec, heightSpec);
		// Takes the full size offered by the parent, whatever the children measure.
		int parentWidth = View.MeasureSpec.getSize(widthSpec);
		int parentHeight = View.MeasureSpec.getSize(heightSpec);
		this.setMeasuredDimension(parentWidth, parentHeight);
	}

	@Override
	public void MissatgeAfegit(Missatge missatge) {
		if (missatge != null){
			missatgeAnterior = this.missatge;
			this.missatge = missatge;
			
			// For the first message there is nothing to fade out. It only sets the content and
			// starts the reading timer.
			if (missatgeAnterior == null){
				iniciAnimacio = System.currentTimeMillis();
				textVisible.setText(missatge.getMissatge());
				// The turn indexes idsFitxesGrans, so it must be within that array's range.
				imageVisible.setImageResource(taulerView.idsFitxesGrans[missatge.getTorn()]);
			}else if (!esperantAnimacio){
				// Example: with a reading time of 3000 ms and 1000 ms since the last start,
				// animaDespres is posted with a 2000 ms delay.
				if (System.currentTimeMillis() - iniciAnimacio > Options.getTempsLlegint()){
					anima();
				}else{
					esperantAnimacio = true;
					handler.postDelayed(animaDespres, Options.getTempsLlegint() - (System.currentTimeMillis() - iniciAnimacio));
				}
			}
		}
	}
	
	/**
	 * Fades out the front text, switches to the other view of the pair, fills it with the current
	 * message and fades it in. The icon does the same.
	 */
	private void anima() {
		iniciAnimacio = System.currentTimeMillis();
		textVisible.startAnimation(desapareixer);

		if (textVisible == text1) {
			textVisible = text2;
		} else {
			textVisible = text1;
		}
		textVisible.setText(missatge.getMissatge());

		textVisible.setVisibility(VISIBLE);
		textVisible.startAnimation(apareixer);
		
		boolean calAnimar = true;
		
		// When the turn is unchanged, the icons switch without animation, since both show the same
		// image.
		if (missatgeAnterior != null && missatge.getTorn() == missatgeAnterior.getTorn()){
			calAnimar = false;	
		}
		
		
		if (calAnimar){
			imageVisible.startAnimation(desapareixer);
		}

		if (imageVisible == image1) {
			imageVisible = image2;
		} else {
			imageVisible = image1;
		}
		imageVisible.setImageResource(taulerView.idsFitxesGrans[missatge.getTorn()]);
		imageVisible.setVisibility(VISIBLE);
		if (calAnimar){
			imageVisible.startAnimation(apareixer);
		}
	}

	
	private Runnable animaDespres = new Runnable() {
		@Override
		public void run() {
			// Clears the flag before animating, so the next message can schedule again.
			esperantAnimacio = false;
			anima();
		}
	};

	
	@Override
	public void onAnimationStart(Animation arg0) {

	}

	@Override
	public void onAnimationEnd(Animation arg0) {
		// Hides the text and image of the pair that is no longer in front.
		if (textVisible == text1){
			text2.setVisibility(INVISIBLE);
			image2.setVisibility(INVISIBLE);
		}else{
			text1.setVisibility(INVISIBLE);
			image1.setVisibility(INVISIBLE);
		}	
		
	}

	@Override
	public void onAnimationRepeat(Animation arg0) {

	}

	



}
