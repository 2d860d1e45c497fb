package cat.minkusoft.jocstaulerlib.vista;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.Xfermode;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.FloatMath;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import cat.minkusoft.jocstaulerlib.R;

/**
 * Vista que enfosqueix tota la pantalla excepte un cercle destacat al voltant
 * d'un punt de referencia, i hi mostra un text amb una fletxa que assenyala
 * aquest punt.
 */
public class TipView extends FrameLayout implements Runnable {

	private FonsTip fons;
	private Point centre;
	private View centreView;
	private TextView textView;
	private FletxaView fletxaView;

	private String text;
	private int radiDestacat;
	private boolean inicialitzat = false;
	private boolean error = false;
	private float proporcioEspaiatText = 0.5f;
	private int leftText = 100;
	private int rightText = 150;
	private int leftTextAux = 50;
	private int rightTextAux = 75;
	
	private int colorFons = Color.argb(220, 0, 0, 0);

	public TipView(Context context) {
		super(context);
	}
	
	/**
	 * Needs the view to be measured, since it uses getWidth and the target view's position; any
	 * exception sets error and run then shows nothing.
	 */
	private void init() {
		if (!inicialitzat) {
			try {

				if (centre == null) {
					this.centre = new Point(centreView.getLeft() + centreView.getWidth()
							/ 2,
							centreView.getTop() + centreView.getHeight() / 2);
				}

				LayoutParams paramsTot = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);

				fons = new FonsTip(getContext());
				fons.setVisibility(View.INVISIBLE);
				addView(fons, paramsTot);

				textView = addTextView(this);
				
				textView.setPadding(leftTextAux, 0, rightTextAux, 0);

				String[] paraules = this.text.split(" ");

				boolean afegit = false;

				// S'afegeixen les paraules des del final; el primer cop que no
				// caben en una sola linia es fa el salt de linia
				for (int i = paraules.length - 1; i >= 0; i--) {

					CharSequence anterior = textView.getText();
					textView.setText(paraules[i] + " " + anterior);

					if (!afegit) {
						// The wrap width is narrower than the real padding (leftText and rightText
						// versus leftTextAux and rightTextAux), so the forced break comes before
						// the TextView would wrap on its own.
						int width = this.getWidth() - leftText - rightText;

						if (measure(textView, paraules[i] + " " + anterior, width).getLineCount() > 1) {

							afegit = true;

							textView.setText(paraules[i] + "\n" + anterior);
						}
					}
				}

				StaticLayout midaFinal = measure(textView);
				int ultima = midaFinal.getLineCount() - 1;

				int paddingTop = 1;

				// The text is pushed down only when its height fits above the centre point;
				// proporcioEspaiatText 0.5 puts it halfway into the free space, e.g. centre.y 600
				// and height 200 give padding 200.
				if (midaFinal.getHeight() < this.centre.y) {

					paddingTop = (int) ((this.centre.y - midaFinal.getHeight()) * proporcioEspaiatText);

				}

				textView.setPadding(leftTextAux, paddingTop, rightTextAux, 0);

				int iniY = paddingTop + midaFinal.getHeight();

				Rect rect = new Rect();
				midaFinal.getLineBounds(ultima, rect);
				// The arrow starts 30% of a line height above the bottom of the text, beside the
				// last line.
				iniY = (int) (iniY - rect.height() * 0.3);
				
				// The text is centred, so half the last line's width past the view's middle, plus
				// 4 pixels, is just to the right of that line.
				int  iniX = (int) ((midaFinal.getLineWidth(ultima) / 2.0f)
						+ (this.getWidth()/2 ) + 4);

				fletxaView = new FletxaView(getContext(), new Point(iniX, iniY),
						centre, radiDestacat * 1.1f);
				fletxaView.setVisibility(View.INVISIBLE);

				addView(fletxaView, paramsTot);

				inicialitzat = true;
			} catch (Exception e) {
				error = true;
			}
		}
	}

	private TextView addTextView(TipView parent) {
		TextView tv = new TextView(getContext());
		tv.setVisibility(View.INVISIBLE);

		int mida = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
				25, getResources().getDisplayMetrics());
		tv.setTextSize(mida);
		tv.setTextColor(Color.WHITE);
		tv.setShadowLayer(0.1f, 0, -1, Color.BLACK);
		tv.setGravity(Gravity.CENTER_HORIZONTAL
				| Gravity.BOTTOM);

		Typeface tf = Typeface.createFromAsset(getContext().getAssets(),"JustAnotherHand.ttf");
		tv.setTypeface(tf);
		
		LayoutParams paramsTotAmple = new LayoutParams(
				LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		parent.addView(tv, paramsTotAmple);
		return tv;
	}

	private StaticLayout measure(final TextView v) {
		return measure(v, v.getText().toString(), ((View) v.getParent())
				.getWidth()
				- v.getPaddingLeft() - v.getPaddingRight());
	}

	private StaticLayout measure(final TextView v, final String s,
			final int wrapWidth) {
		TextPaint paint = new TextPaint();
		paint.setTextSize(v.getTextSize());
		paint.setTypeface(v.getTypeface());
		
		paint.setTextAlign(Paint.Align.CENTER);

		// A width of zero or less means the view is not measured yet, so the text is laid out
		// without wrapping.
		final int boundedWidth = wrapWidth > 0 ? wrapWidth : Integer.MAX_VALUE;
		
		StaticLayout layout = new StaticLayout(s, paint,
				boundedWidth, Layout.Alignment.ALIGN_CENTER, 1f, 0f, false);

		return layout;
	}

	private boolean estaaLaDreta() {
		return centre.x >= this.getWidth() / 2;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setColorFons(int colorFons) {
		this.colorFons = colorFons;
	}

	public void setRadiDestacat(int radiDestacat) {
		this.radiDestacat = radiDestacat;
	}

	public void setCentre(Point centre) {
		this.centre = centre;
	}

	public void setCentre(View centreView) {
		this.centre = null;
		this.centreView = centreView;
	}

	private class FonsTip extends View {

		Paint paint = new Paint();

		public FonsTip(Context context) {
			super(context);

			paint.setFilterBitmap(false);
			paint.setAntiAlias(true);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(colorFons);
		}

		private final Xfermode sModes = new PorterDuffXfermode(
				PorterDuff.Mode.SRC_OUT);

		@Override
		protected void onDraw(Canvas canvas) {
			try {
				// Drawn in a separate layer so SRC_OUT only combines with the circle and leaves
				// the views below intact.
				canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
						Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
								| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
								| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
								| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
				// Es pinta el fons a tot arreu excepte dins el cercle destacat
				canvas.drawCircle(centre.x, centre.y, radiDestacat, paint);
				// SRC_OUT keeps the rectangle only where the circle was not drawn, which leaves a
				// transparent hole over the highlighted point.
				paint.setXfermode(sModes);
				canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
				paint.setXfermode(null);
				canvas.restore();
			} catch (Exception ex) {
			}

		}
	}

	@Override
	public void run() {
			init();

			if (!error) {				
				fons.setVisibility(View.VISIBLE);
				fons.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tip_fons));
				textView.setVisibility(View.VISIBLE);
				textView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tip_text));
				fletxaView.setVisibility(View.VISIBLE);
				fletxaView.setAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.tip_text));
			}
	}

	private static class FletxaView extends View {
		private static final float POTA_FLETXA = 3f;
		private Path fletxa;
		private Paint paintFletxa = new Paint();

		public FletxaView(Context context, Point inici, Point fi, float restar) {
			super(context);

			paintFletxa.setColor(Color.WHITE);
			paintFletxa.setShadowLayer(0.1f, 0, -1, Color.BLACK);
			paintFletxa.setAntiAlias(true);
			paintFletxa.setStyle(Paint.Style.STROKE);
			paintFletxa.setStrokeWidth(1.5f);
			paintFletxa.setStrokeCap(Paint.Cap.BUTT);

			fletxa = new Path();
			// The 45-degree arc of a 100x100 oval starting at 225 degrees runs from about (14.64,
			// 14.64) to the top point (50, 0), so its chord is about 38.26; the arrow head is
			// drawn at that top end.
			fletxa.addArc(new RectF(0, 0, 100, 100), 225, 45);

			fletxa.moveTo(50f - POTA_FLETXA, POTA_FLETXA);
			fletxa.lineTo(50f, 0f);
			fletxa.lineTo(50f - POTA_FLETXA, 0f - POTA_FLETXA);

			// Es desplaça l'inici de l'arc al punt inicial de la fletxa
			float distanciaColoc = 14.64f;
			Matrix trans = new Matrix();
			// Subtracting 14.64 on both axes moves the arc's start point exactly onto inici, which
			// the later scale and rotate use as their pivot.
			trans.setTranslate(inici.x - distanciaColoc, inici.y
					- distanciaColoc);
			fletxa.transform(trans);

			float distancia = FloatMath.sqrt((float) (Math.pow(
					inici.x - fi.x, 2) + Math
					.pow(inici.y - fi.y, 2)));
			double angleOriginal = ((Math.asin((fi.y - inici.y) / distancia) * 180) / Math.PI);

			// Scales the arc so its chord covers the distance to the centre minus restar, stopping
			// the head short of the highlighted circle; with distancia 200 and restar 44, factor
			// is about 4.08.
			float factor = (distancia - restar) / 38.26f;

			trans.setScale(factor, factor, inici.x,
					inici.y);
			fletxa.transform(trans);

			// The unrotated chord points 22.5 degrees up from the horizontal, so adding 22.5 makes
			// it point along angleOriginal; asin only gives -90 to 90, so the arrow always points
			// rightwards from the text.
			float dif = (float) angleOriginal + 22.5f;

			trans.setRotate(dif, inici.x, inici.y);
			fletxa.transform(trans);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			try {
				canvas.drawPath(fletxa, paintFletxa);
			} catch (Exception ex) {
			}
		}
	}
}
