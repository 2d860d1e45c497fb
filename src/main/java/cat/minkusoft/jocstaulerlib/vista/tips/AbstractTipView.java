/*
 * Tutorial overlay that darkens the screen apart from highlighted spots and explains them with
 * text and arrows. It is attached full-screen with one of the addTo…Delayed methods, which posts
 * run() after the wait. run() calls the subclass's init() to add the background, text and arrows
 * while they are still invisible, then shows them with their animations, or closes at once if
 * init() throws. Text placement relies on the view already having its width, so init() must not
 * run earlier. A click closes the tip only after a successful init(), and closing removes the view
 * and tells the listener.
 */
package cat.minkusoft.jocstaulerlib.vista.tips;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cat.minkusoft.jocstaulercore.tutorial.ItipView;
import cat.minkusoft.jocstaulercore.tutorial.ItipViewAnimationListener;
import cat.minkusoft.jocstaulercore.util.Quadrant;
import cat.minkusoft.jocstaulercore.wrappers.PointF;
import cat.minkusoft.jocstaulerlib.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Vista que enfosqueix tota la pantalla excepte uns cercles destacats, i hi
 * mostra un text amb fletxes. Les subclasses la construeixen a init(), un cop
 * afegida i mesurada; un toc la tanca.
 */
public abstract class AbstractTipView extends FrameLayout implements ItipView, Runnable {

	/**
	 * Where the arrow to the highlighted point starts, beside the text, and the directions in
	 * which it leaves that start and arrives at the point.
	 */
	public static class AddTextResult {
		public float iniX, iniY;
		public Quadrant quadrantStart, quadrantEnd;
	}

	protected List<FletxaView> fletxesExtra;
	private HighlightedBackground fons;
	private TextView textView;
	private List<FletxaView> fletxes = new ArrayList<FletxaView>();
	private View relativeView;
	private String tipId;
	private ItipViewAnimationListener listener;

	private String text;
	/**
	 * True only after init() succeeds, so clicks during the wait do not close the tip.
	 */
	private boolean inicialitzat = false;
	private boolean error = false;
	/**
	 * The share of the free space placed above the text; 0.5 centres it.
	 */
	private float proporcioEspaiatText = 0.5f;
	/**
	 * leftText and rightText narrow the width used to choose the line break. leftTextAux and
	 * rightTextAux are the padding actually applied.
	 */
	private int leftText = 100;
	private int rightText = 150;
	private int leftTextAux = 50;
	private int rightTextAux = 75;
	
	/**
	 * Black at an alpha of 220 out of 255, which is mostly opaque.
	 */
	private int colorFons = Color.argb(220, 0, 0, 0);

	public AbstractTipView(Context context) {
		super(context);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (inicialitzat) {
					tancar();
				}
			}
		});
	}

	/**
	 * Adds the background, text and arrows; runs once the view is measured, since it uses
	 * getWidth, getHeight and the relative view's position.
	 */
	protected abstract void init();

	/**
	 * Removes itself first, then tells the listener, so the listener sees the tip already gone.
	 */
	private void tancar() {
		((ViewGroup) getParent()).removeView(this);
		if (listener != null) {
			listener.onTipViewAnimationEnd(this);
		}
	}

	@Override
	public void addToFrameLayoutDelayed(Object mainLayout, int wait) {
		((FrameLayout) mainLayout).addView(this, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		postDelayed(this, wait);
	}

	public void addToRelativeLayoutDelayed(RelativeLayout mainLayout, int wait) {
		mainLayout.addView(this, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		postDelayed(this, wait);
	}

	protected void addFons(HighlightedBackground fons) {
		this.fons = fons;
		// Kept invisible until run() shows it with its fade animation.
		fons.setVisibility(View.INVISIBLE);
		addView(fons, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	protected void addFletxaToLayout(FletxaView fletxaView) {
		fletxes.add(fletxaView);
		fletxaView.setVisibility(View.INVISIBLE);
		addView(fletxaView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	/**
	 * Builds the text view once and sets its top padding; returns the text's layout.
	 */
	protected StaticLayout initializeTextView(int paddingTop) {
		// Built only once, so the line break is chosen once. Later calls only change the top
		// padding and measure again.
		if (textView == null) {
			textView = new TextView(getContext());
			textView.setVisibility(View.INVISIBLE);

			// 25 sp converted to pixels, then set in pixels.
			int mida = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
					25, getResources().getDisplayMetrics());
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, mida);
			textView.setTextColor(Color.WHITE);
			textView.setShadowLayer(0.1f, 0, -1, Color.BLACK);
			textView.setGravity(Gravity.CENTER_HORIZONTAL
					| Gravity.BOTTOM);

			Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"JustAnotherHand.ttf");
			textView.setTypeface(tf);

			// Needs text to have been set before this runs.
			String[] paraules = this.text.split(" ");

			boolean afegit = false;

			// S'afegeixen les paraules des del final; el primer cop que no
			// caben en una sola linia es fa el salt de linia
			for (int i = paraules.length - 1; i >= 0; i--) {

				// Each pass puts one more word in front of the text already built.
				CharSequence anterior = textView.getText();
				textView.setText(paraules[i] + " " + anterior);

				if (!afegit) {
					// The wrap width is narrower than the real padding (leftText and rightText
					// versus leftTextAux and rightTextAux), so the forced break comes before
					// the TextView would wrap on its own.
					int width = this.getWidth() - leftText - rightText;

					if (measure(textView, paraules[i] + " " + anterior, width).getLineCount() > 1) {

						afegit = true;

						// Example: for "tap the red square", the break lands before the first word
						// that no longer fits together with the words after it. The end of the
						// text then forms the last line, and everything before it goes on the
						// first.
						textView.setText(paraules[i] + "\n" + anterior);
					}
				}
			}
		}
		textView.setPadding(leftTextAux, paddingTop, rightTextAux, 0);
		// The returned layout is measured with the same font, size and padding as the view.
		// Callers use it to place the text.
		return measure(textView);
	}

	protected void addTextView(int paddingTop) {
		initializeTextView(paddingTop);
		// The text view is added only once, even when this is called more than once.
		if (textView.getParent() == null) {
			addView(textView, new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT));
		}
	}

	/**
	 * Example: with a height of 800 and a text 200 high, the top padding is 300.
	 */
	protected void addTextViewCentered(int height) {
		addTextView((height - initializeTextView(0).getHeight()) / 2);
	}

	/**
	 * Puts the text above the centre point when it fits there, otherwise below it, and returns
	 * where the arrow to the point starts: just right of the line nearest the point.
	 */
	protected AddTextResult addTextView(PointF centre, int height) {
		StaticLayout midaFinal = initializeTextView(0);
		int linia;
		int paddingTop;

		// proporcioEspaiatText 0.5 puts the text halfway into the free space, e.g. centre.y 600
		// and height 200 give padding 200.
		if (midaFinal.getHeight() < centre.y) {
			paddingTop = (int) ((centre.y - midaFinal.getHeight()) * proporcioEspaiatText);
			// Above the point, the last line is the one nearest to it. Below the point, it is the
			// first line.
			linia = midaFinal.getLineCount() - 1;
		} else {
			// Example: with centre.y 300, height 1000 and a text 200 high, the padding is 300 +
			// (1000 − 300 − 200) × 0.5 = 550.
			paddingTop = (int) (centre.y + (height - centre.y - midaFinal.getHeight()) * proporcioEspaiatText);
			linia = 0;
		}
		addTextView(paddingTop);

		AddTextResult res = new AddTextResult();
		Rect rect = new Rect();
		midaFinal.getLineBounds(linia, rect);
		// The arrow starts 30% of a line height above the bottom of that line.
		res.iniY = (int) (paddingTop + rect.bottom - rect.height() * 0.3);
		// The text is centred, so half the line's width past the view's middle, plus 4 pixels, is
		// just to the right of that line.
		res.iniX = (int) ((midaFinal.getLineWidth(linia) / 2.0f) + (this.getWidth() / 2) + 4);
		PointF ini = new PointF(res.iniX, res.iniY);
		// The arrow leaves towards the right, upward or downward depending on which side of the
		// text the point lies.
		res.quadrantStart = Quadrant.getQuadrant(ini.y < centre.y, true);
		res.quadrantEnd = Quadrant.getQuadrant(centre, ini);
		return res;
	}

	private StaticLayout measure(final TextView v) {
		// Wraps at the width left inside the view's padding, as the TextView itself does.
		return measure(v, v.getText().toString(), getWidth()
				- v.getPaddingLeft() - v.getPaddingRight());
	}

	private StaticLayout measure(final TextView v, final String s,
			final int wrapWidth) {
		TextPaint paint = new TextPaint();
		paint.setTextSize(v.getTextSize());
		paint.setTypeface(v.getTypeface());
		
		// Centre alignment here matches the centred text, so line widths and bounds agree with
		// what is drawn.
		paint.setTextAlign(Paint.Align.CENTER);

		// A width of zero or less means the view is not measured yet, so the text is laid out
		// without wrapping.
		final int boundedWidth = wrapWidth > 0 ? wrapWidth : Integer.MAX_VALUE;
		
		// Spacing multiplier 1, no extra spacing and no font padding, so the line heights follow
		// the text size alone.
		StaticLayout layout = new StaticLayout(s, paint,
				boundedWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);

		return layout;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getColorFons() {
		return colorFons;
	}

	public View getRelativeView() {
		return relativeView;
	}

	public void setRelativeView(View relativeView) {
		this.relativeView = relativeView;
	}

	@Override
	public String getTipId() {
		return tipId;
	}

	@Override
	public void setTipId(String tipId) {
		this.tipId = tipId;
	}

	@Override
	public void setTipViewAnimationListener(ItipViewAnimationListener tipViewAnimationListener) {
		this.listener = tipViewAnimationListener;
	}

	/**
	 * Builds the tip and fades it in; if building fails the tip closes at once, so a paused game
	 * goes on.
	 */
	@Override
	public void run() {
			try {
				init();
				// Not reached when init() throws, so clicks never close a half-built tip.
				inicialitzat = true;
			} catch (Exception e) {
				error = true;
			}

			if (!error) {				
				// fons and textView must have been set by init(); otherwise this throws instead of
				// closing.
				fons.setVisibility(View.VISIBLE);
				fons.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tip_fons));
				textView.setVisibility(View.VISIBLE);
				textView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tip_text));
				for (FletxaView fletxaView : fletxes) {
					fletxaView.setVisibility(View.VISIBLE);
					fletxaView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tip_text));
				}
			} else {
				tancar();
			}
	}
}
