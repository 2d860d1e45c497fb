/*
 * Title bar whose height comes from the top_bg background image and whose title changes with a
 * cross-fade between two TextViews. The first setTitol call just sets the visible text; each later
 * call fades the visible view out, switches to the other one with the new text and fades that in.
 * Children are rebuilt by init on every size change, and subclasses can override init to place
 * their own views.
 */
package cat.minkusoft.jocstauler.vista;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import cat.minkusoft.jocstauler.R;

public class TitolView extends FrameLayout implements Animation.AnimationListener{

	protected FrameLayout.LayoutParams lpText = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
	private TextView text1= new TextView(getContext());
	private TextView text2= new TextView(getContext());
	private TextView textVisible = text1;
	private String titol = null;
	
	private Animation apareixer = AnimationUtils.loadAnimation(getContext(), R.anim.apareixer);
	private Animation desapareixer = AnimationUtils.loadAnimation(getContext(), R.anim.desapareixer);
	
	public TitolView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public TitolView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public TitolView(Context context) {
		super(context);
		
	}

	@Override
	protected void onMeasure(int widthMeasureSpec,
			int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int parentWidth = View.MeasureSpec.getSize(widthMeasureSpec);
		// Width follows the parent; height is always the intrinsic height of the background image,
		// whatever height the parent offers.
		int parentHeight = getResources().getDrawable(R.drawable.top_bg).getIntrinsicHeight();
		this.setMeasuredDimension(parentWidth, parentHeight);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		init();
	}

	protected void init() {
		// This runs on each size change, so the old children are removed first, since addView
		// throws for a view that already has a parent.
		removeAllViews();
		setBackgroundResource(R.drawable.top_bg);
		text1.setLayoutParams(lpText);
		text1.setTextSize(16);
		text1.setTextColor(0xffffffff);
		addView(text1);
		text2.setLayoutParams(lpText);
		text2.setTextSize(16);
		text2.setTextColor(0xffffffff);
		addView(text2);
		text1.setShadowLayer(0.1f, 0, -1.0f, 0xff000000);
		text2.setShadowLayer(0.1f, 0, -1.0f, 0xff000000);
		// Only the fade-in gets this listener, so onAnimationEnd fires once the new text has fully
		// appeared.
		apareixer.setAnimationListener(this);
		desapareixer.setFillEnabled(true);

	}

	public String getTitol() {
		return titol;
	}

	public void setTitol(String titol) {
		String oldTitol=this.titol;
		this.titol = titol;
		if(oldTitol!=null){
			anima();
		}else{
			textVisible.setText(titol);
		}
		
			
	}

	private void anima() {
		textVisible.startAnimation(desapareixer);
		if(textVisible == text1){
			textVisible=text2;
		}else{
			textVisible=text1;
		}
		textVisible.setText(titol);
		textVisible.setVisibility(VISIBLE);
		textVisible.startAnimation(apareixer);
	}

	
	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// nuevo texto ha aparecido del todo. eliminamos el antiguo.
		if(textVisible == text1){
			text2.setVisibility(INVISIBLE);
		}else{
			text1.setVisibility(INVISIBLE);
		}
		
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		
	}

}
