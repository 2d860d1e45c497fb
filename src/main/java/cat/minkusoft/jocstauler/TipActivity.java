/*
 * Shows a tip-of-the-day screen that steps through six tips held in parallel resource arrays,
 * fading in on start and out on close. The next and previous buttons wrap around the ends. On
 * close it stores the index shown and the current time, which TaulerActivity reads for its 24-hour
 * check, and the checkbox can switch the tip option off. Any exception in these steps simply
 * finishes the activity.
 */
package cat.minkusoft.jocstauler;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TipActivity extends Activity implements Animation.AnimationListener, View.OnClickListener {

	
	/**
	 * This key and OP_TIP_OF_THE_DAY are read by TaulerActivity to decide whether to open this
	 * screen.
	 */
	protected static final String HORA_ULTIM_TIP = "hora_ultim_tip";
	protected static final String OP_TIP_OF_THE_DAY = "op_tip_of_the_day";
	private static final String ULTIM_TIP = "ultim_tip";
	private CheckBox check;
	private SharedPreferences prefs;
	/**
	 * Index into all five resource arrays; after each step it lies between 0 and numTips-1.
	 */
	private int tipMostrat = 0;
	private int numTips;
	private int[] titols;
	private int[] intros;
	private int[] subtitols;
	private int[] texts;
	private int[] imatges;
	private Button anterior;
	private Button seguent;
	private Animation apareixerTip;
	private Animation apareixerFons;
	private Animation desapareixer;
	private RelativeLayout layoutPantalla;
	private LinearLayout layoutTip;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		try{
			setContentView(R.layout.tip_seleccio_layout);
			apareixerTip = AnimationUtils.loadAnimation(this, R.anim.apareixer_tip);
			apareixerFons = AnimationUtils.loadAnimation(this, R.anim.apareixer);
			desapareixer = AnimationUtils.loadAnimation(this, R.anim.desapareixer);
			layoutPantalla = (RelativeLayout) findViewById(R.id.layout_tip);
			layoutTip = (LinearLayout) findViewById(R.id.layout_general);
			layoutPantalla.startAnimation(apareixerFons);
			layoutTip.startAnimation(apareixerTip);
			apareixerTip.setAnimationListener(this);
			desapareixer.setAnimationListener(this);			
			anterior = (Button) findViewById(R.id.btAnteriorTip);
			seguent = (Button)findViewById(R.id.btSeguentTip);
			check = (CheckBox)findViewById(R.id.check_no_mes_tips);
			anterior.setOnClickListener(this);
			seguent.setOnClickListener(this);
			Button tancar = (Button) findViewById(R.id.btTancarTips);
			tancar.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tancar();
				}
			});
			prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			inicialitzarTips();
			
			
		} catch (Exception e) {
			finish();
		}
	}

	private void inicialitzarTips() {
		try {
			// All five arrays must have numTips entries; the check below finishes the activity
			// otherwise.
			numTips = 6;
			titols = new int[] { R.string.tip_1_titol, R.string.tip_2_titol,
					R.string.tip_3_titol, R.string.tip_4_titol,
					R.string.tip_5_titol, R.string.tip_6_titol };
			intros = new int[] { R.string.tip_1_intro, R.string.tip_2_intro,
					R.string.tip_3_intro, R.string.tip_4_intro,
					R.string.tip_5_intro, R.string.tip_6_intro };
			subtitols = new int[] { R.string.tip_1_subtitol,
					R.string.tip_2_subtitol, R.string.tip_3_subtitol,
					R.string.tip_4_subtitol, R.string.tip_5_subtitol,
					R.string.tip_6_subtitol };
			texts = new int[] { R.string.tip_1_text, R.string.tip_2_text,
					R.string.tip_3_text, R.string.tip_4_text,
					R.string.tip_5_text, R.string.tip_6_text };
			imatges = new int[] { R.drawable.tip_1, R.drawable.tip_2,
					R.drawable.tip_3, R.drawable.tip_4, R.drawable.tip_5,
					R.drawable.tip_6 };
			if (titols.length != numTips || intros.length != numTips
					|| subtitols.length != numTips || texts.length != numTips
					|| imatges.length != numTips) {
				Log.d("Tip activity", "diferent number of resources than tips");
				finish();
			}
			// Starts from the stored index, -1 by default, and onClick(seguent) then advances it.
			// A first run shows tip 0, and a stored 5 wraps to 0, so each opening shows the tip
			// after the last one seen.
			tipMostrat = prefs.getInt(ULTIM_TIP, -1);
			onClick(seguent);
		} catch (Exception e) {
			finish();
		}
	}

	private void mostrarTip() {
		try{
			if (tipMostrat==0){
				anterior.setEnabled(false);
			} else {
				anterior.setEnabled(true);
			}
			// On the last tip the next button shows tip_tornar, and pressing it wraps to tip 0.
			if (tipMostrat == numTips - 1) {
				seguent.setText(R.string.tip_tornar);
			} else {
				seguent.setText(R.string.tip_seguent);
			}
			((TextView) findViewById(R.id.tip_titol)).setText(titols[tipMostrat]);
			((TextView) findViewById(R.id.tip_intro)).setText(intros[tipMostrat]);
			((TextView) findViewById(R.id.tip_subtitol)).setText(subtitols[tipMostrat]);
			((TextView) findViewById(R.id.tip_text)).setText(texts[tipMostrat]);
			((ImageView) findViewById(R.id.tip_imatge)).setImageResource(imatges[tipMostrat]);
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		try{
			if (v == seguent) {
				// Moving forward past the last tip goes back to 0.
				tipMostrat++;
				if (tipMostrat >= numTips) {
					tipMostrat = 0;
				}
				mostrarTip();
			} else if (v==anterior){
				// Moving back from tip 0 goes to the last tip.
				tipMostrat--;
				if (tipMostrat < 0) {
					tipMostrat = numTips-1;
				}
				mostrarTip();
			}
		}catch (Exception e) {
			finish();
		}
	}
	
	private void tancar(){
		try{
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(ULTIM_TIP, tipMostrat);
			// TaulerActivity.mostrarTip compares this time with the present to enforce its 24-hour
			// gap.
			editor.putLong(HORA_ULTIM_TIP,System.currentTimeMillis());
			if (check.isChecked()) {
				editor.putBoolean(OP_TIP_OF_THE_DAY, false);
			}
			editor.commit();
			// Finishing waits for the fade-out, and onAnimationEnd ends the activity.
			layoutPantalla.startAnimation(desapareixer);
		} catch (Exception e) {
			finish();
		}
	}
	
	@Override
	public void onBackPressed() {
		try{
			// Back goes through tancar too, so the index and the time are saved the same way as
			// with the close button.
			tancar();
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		try{
			// Only the end of the fade-out ends the activity; the end of the opening tip animation
			// makes the screen layout visible.
			if (animation.equals(desapareixer)){
				finish();
			} else {
				layoutPantalla.setVisibility(LinearLayout.VISIBLE);
			}
		} catch (Exception e) {
			finish();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}


}
