/*
 * Shows a tip-of-the-day dialog that cycles through six tips, each made of a title, intro,
 * subtitle, text and image, with previous and next buttons that wrap around. Showing starts one
 * tip after the one stored when the dialog was last closed. Closing stores the current index, the
 * close time and, if the checkbox is ticked, turns the daily tip option off, then plays a fade-out
 * and finishes when it ends. Any exception along the way finishes the activity.
 */
package cat.minkusoft.jocstaulerlib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TipActivity extends Activity implements Animation.AnimationListener,
		View.OnClickListener {
	private Animation desapareixer, apareixerTip, apareixerFons;
	private Button anterior, seguent;
	/**
	 * Index of the tip on screen, from 0 to numTips - 1; the five resource arrays are indexed in
	 * parallel by it.
	 */
	private int tipMostrat = 0, numTips;
	private RelativeLayout layoutPantalla;
	private LinearLayout layoutTip;
	private SharedPreferences prefs;
	private int[] titols, intros, texts, subtitols, imatges;
	/**
	 * Preference keys: whether tips are shown at all, when the last tip dialog closed
	 * (milliseconds), and the index of the last tip shown.
	 */
	protected static final String OP_TIP_OF_THE_DAY = "op_tip_of_the_day";
	
	protected static final String HORA_ULTIM_TIP="hora_ultim_tip";
	private static final String ULTIM_TIP = "ultim_tip";
	private CheckBox check;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		// Any failure while building the views or loading tips closes the activity.
		try{
		setContentView(R.layout.tip_seleccio_layout);
		apareixerTip = android.view.animation.AnimationUtils.loadAnimation(
				this, R.anim.apareixer_tip);
		apareixerFons = android.view.animation.AnimationUtils.loadAnimation(
				this, R.anim.apareixer);
		desapareixer = android.view.animation.AnimationUtils.loadAnimation(
				this, R.anim.desapareixer);
		layoutPantalla = (RelativeLayout) findViewById(R.id.layout_tip);
		layoutTip = (LinearLayout) findViewById(R.id.layout_general);
		layoutPantalla.startAnimation(apareixerFons);
		layoutTip.startAnimation(apareixerTip);
		apareixerTip.setAnimationListener(this);
		desapareixer.setAnimationListener(this);
		anterior = (Button) findViewById(R.id.btAnteriorTip);
		seguent = (Button) findViewById(R.id.btSeguentTip);
		check = (CheckBox) findViewById(R.id.check_no_mes_tips);
		anterior.setOnClickListener(this);
		seguent.setOnClickListener(this);
		Button tancar = (Button) findViewById(R.id.btTancarTips);
		tancar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				tancar();
			}
		});
		prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		inicialitzarTips();}
		catch (Exception e){
			finish();
		}
	}

	private void inicialitzarTips() {
		// inicialitzar els tips
		try{
			// Every resource array must hold numTips entries, one per tip in the same order.
			numTips=6;
			titols=new	int[]{R.string.tip_1_title,R.string.tip_2_title,R.string.tip_3_title,R.string.tip_4_title,R.string.tip_5_title,R.string.tip_6_title};
			intros=new	int[]{R.string.tip_1_intro,R.string.tip_2_intro,R.string.tip_3_intro,R.string.tip_4_intro,R.string.tip_5_intro,R.string.tip_6_intro};
			subtitols=new	int[]{R.string.tip_1_subtitle,R.string.tip_2_subtitle,R.string.tip_3_subtitle,R.string.tip_4_subtitle,R.string.tip_5_subtitle,R.string.tip_6_subtitle};
			texts=new	int[]{R.string.tip_1_text,R.string.tip_2_text,R.string.tip_3_text,R.string.tip_4_text,R.string.tip_5_text,R.string.tip_6_text};
			imatges=new	int[]{R.drawable.tip_1,R.drawable.tip_2,R.drawable.tip_3,R.drawable.tip_4,R.drawable.tip_5,R.drawable.tip_6};
			// establir 'ultim' tip
			if (titols.length !=numTips || intros.length !=numTips || subtitols.length !=numTips || texts.length !=numTips || imatges.length !=numTips){
				Log.d("Tip activity", "diferent number of resources than tips");
				finish();
			}
			
			// The stored index is advanced by the simulated next click: no stored tip gives -1 and
			// shows tip 0, and a stored 5 becomes 6, wraps and also shows tip 0.
			tipMostrat = prefs.getInt(ULTIM_TIP, -1);
			onClick(seguent);}
		catch (Exception e){
			finish();
			}
	}

	private void mostrarTip() {
		try{
			// Previous is disabled on the first tip; on the last tip the next button is relabelled
			// but still wraps to the first tip in onClick.
			if (tipMostrat == 0)
				anterior.setEnabled(false);
			else
				anterior.setEnabled(true);
			if (tipMostrat == numTips - 1)
				seguent.setText(R.string.tip_back);
			else
				seguent.setText(R.string.tip_next);
			((TextView) findViewById(R.id.tip_title)).setText(titols[tipMostrat]);
			((TextView) findViewById(R.id.tip_intro)).setText(intros[tipMostrat]);
			((TextView) findViewById(R.id.tip_subtitle)).setText(subtitols[tipMostrat]);
			((TextView) findViewById(R.id.tip_text)).setText(texts[tipMostrat]);
			((ImageView) findViewById(R.id.tip_imatge)).setImageResource(imatges[tipMostrat]);
		}
		catch (Exception e){
			finish();
		}

	}

	@Override
	public void onClick(View view) {
		try{
		// Next past the last tip wraps to 0, previous before the first wraps to numTips - 1.
		if (view == seguent) {
			tipMostrat++;
			if (tipMostrat >= numTips)
				tipMostrat = 0;
			mostrarTip();
		} else if (view == anterior) {
			tipMostrat--;
			if (tipMostrat < 0)
			{tipMostrat = numTips - 1;}
			mostrarTip();
		}}
		catch (Exception e){
			finish();
		}
	}

	/**
	 * Preferences are committed synchronously before the fade-out starts, so they are saved even
	 * though finish only runs when the animation ends.
	 */
	private void tancar() {
		try{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putInt(ULTIM_TIP, tipMostrat);
		editor.putLong(HORA_ULTIM_TIP, System.currentTimeMillis());
		if (check.isChecked())
			editor.putBoolean(OP_TIP_OF_THE_DAY, false);
		editor.commit();
		layoutPantalla.startAnimation(desapareixer);}
		catch (Exception e){
			finish();
		}
	}

	@Override
	public void onBackPressed() {
		try{
		tancar();
		}
		catch (Exception e){
			finish();
		}
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		try{
		if (animation.equals(desapareixer))
			finish();
		else {
			// The only other animation with this listener is the dialog fade-in, whose end makes
			// the screen layout visible.
			layoutPantalla.setVisibility(View.VISIBLE);
		}
		}
		catch (Exception e){
			finish();
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}
}
