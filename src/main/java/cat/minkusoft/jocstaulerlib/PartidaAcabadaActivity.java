/*
 * Shows the end-of-game dialog: background and dialog fade in, and buttons open outside links or
 * return a result asking to repeat the game or show statistics. The link rows are collected as
 * hideable views, and onGlobalLayout stacks them one at a time in random order while the content
 * still fits the scroll area, hiding the rest once it overflows. With the no-buttons extra the
 * dialog shows the app name and version instead, and every row is stacked. Closing starts a
 * fade-out animation, and finish runs only when that animation ends.
 */
package cat.minkusoft.jocstaulerlib;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.analytics.tracking.android.EasyTracker;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.logging.Level;
import java.util.logging.Logger;

public class PartidaAcabadaActivity extends Activity implements
		Animation.AnimationListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Intent extra keys: the statistics and repeat keys are set on the returned result, the others
	 * are read as input flags.
	 */
	public static final String STATIS_EXTRA = "estadis";
	public static final String REPETIR_EXTRA = "repetir";
	public static final String HA_GUANYAT_EXTRA = "ha_guanyat";
	public static final String NO_BOTONS_EXTRA = "no_botons";
	public static final String SHOW_REPETIR_EXTRA = "showRepetir";
	private Animation desapareixer, apareixerTip, apareixerFons;
	private RelativeLayout layoutBackground;
	private LinearLayout layoutContingut, layoutDialeg;
	private Button btMarket, btFacebook, btWeb, btForum, btAppWall, btRepetir,
			btStatis, btGetL;

	/**
	 * Rows not yet placed, consumed by onGlobalLayout; mostrarTotes stacks every row regardless of
	 * space, and anteriorView is the row most recently placed, which the next row is positioned
	 * below.
	 */
	private List<View> amagables;
	private boolean mostrarTotes = false;
	private View anteriorView = null;
	private ScrollView layoutScroll;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.partida_acabada_layout);
		
		// The app-wall button may be absent from the layout; it is shown and clickable only when
		// the app enables it.
		btAppWall = (Button) findViewById(R.id.btAppWall);
		if (btAppWall != null){
			if (AbstractApp.getApp().mostrarAppWall()){
				btAppWall.setVisibility(View.VISIBLE);
				btAppWall.setOnClickListener(this);
			}
			else 
				btAppWall.setVisibility(View.GONE);
		}

		apareixerTip = android.view.animation.AnimationUtils.loadAnimation(
				this, R.anim.apareixer_tip);
		apareixerFons = android.view.animation.AnimationUtils.loadAnimation(
				this, R.anim.apareixer);
		desapareixer = android.view.animation.AnimationUtils.loadAnimation(
				this, R.anim.desapareixer);

		// Only the dialog fade-in and the fade-out report to onAnimationEnd; the background
		// fade-in has no listener.
		apareixerTip.setAnimationListener(this);
		desapareixer.setAnimationListener(this);

		layoutBackground = (RelativeLayout) findViewById(R.id.layout_background);
		layoutDialeg = (LinearLayout) findViewById(R.id.layout_dialeg);
		layoutContingut = (LinearLayout) findViewById(R.id.layout_contingut);
		layoutScroll = (ScrollView) findViewById(R.id.layout_scroll);
		layoutBackground.startAnimation(apareixerFons);
		layoutDialeg.startAnimation(apareixerTip);
		Button tancar = (Button) findViewById(R.id.btTancarPartidaAcabada);
		tancar.setOnClickListener(this);
		
		btMarket = (Button) findViewById(R.id.btMarket);
		btMarket.setOnClickListener(this);
		
		btFacebook = (Button) findViewById(R.id.btFacebook);
		btFacebook.setOnClickListener(this);
		
		btWeb = (Button) findViewById(R.id.btWeb);
		btWeb.setOnClickListener(this);
		
		btForum = (Button) findViewById(R.id.btForum);
		btForum.setOnClickListener(this);
		
		btGetL = (Button) findViewById(R.id.btGetL);
		btGetL.setOnClickListener(this);
		
		btRepetir = (Button) findViewById(R.id.btRepetir);
		btRepetir.setOnClickListener(this);
		
		btStatis = (Button) findViewById(R.id.btStatis);
		btStatis.setOnClickListener(this);
		
		
		
		// Each layout pass of the content calls onGlobalLayout, which places rows until the space
		// runs out.
		layoutContingut.getViewTreeObserver().addOnGlobalLayoutListener(this);
		
		amagables = new ArrayList<View>();
		
		View layMarket = findViewById(R.id.layMarket);
		// The market row is stacked only when the app allows it, the no-buttons extra is absent
		// and the game was won; otherwise it is hidden.
		if (!AbstractApp.getApp().mostrarMarket())
			layMarket.setVisibility(View.GONE);
		else
		if (!getIntent().getBooleanExtra(NO_BOTONS_EXTRA, false) && getIntent().getBooleanExtra(HA_GUANYAT_EXTRA, false))
			amagables.add(layMarket);
		else
			layMarket.setVisibility(View.GONE);
		
		amagables.add(findViewById(R.id.layWeb));
		amagables.add(findViewById(R.id.layFacebook));
		amagables.add(findViewById(R.id.layForum));
		amagables.add(findViewById(R.id.layGetL));
		
		// No-buttons mode replaces the title with the app name and version, hides repeat and
		// statistics, and stacks every row.
		if (getIntent().getBooleanExtra(NO_BOTONS_EXTRA, false)){
		TextView txt = ((TextView)findViewById(R.id.final_dialog_title));
		txt.setText(titol());
		btRepetir.setVisibility(View.GONE);
		btStatis.setVisibility(View.GONE);
		mostrarTotes = true;
		} else {
			if (!getIntent().getBooleanExtra(SHOW_REPETIR_EXTRA, true))
				btRepetir.setVisibility(View.GONE);
			
		// Full screen is applied only outside no-buttons mode, when the stored option is on.
		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(getBaseContext());
		if (prefs.getBoolean("op_full_screen", false))
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	/**
	 * App name plus a space and the package version name; if the package lookup fails, the error
	 * is logged and only the name is returned.
	 */
	protected String titol(){
		String versio = AbstractApp.getApp().nomAplicacio();
		try {
			versio += " "+ this.getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException ex) {
			Logger.getLogger(PartidaAcabadaActivity.class.getName()).log(Level.SEVERE, null, ex);
		}
		return versio;	
	}

	@Override
	public void onBackPressed() {
		tancar();
	}

	/**
	 * Only starts the fade-out; the activity finishes in onAnimationEnd.
	 */
	private void tancar() {
		layoutBackground.startAnimation(desapareixer);
	}

	@Override
	public void onAnimationStart(Animation animation) {
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation.equals(desapareixer))
			finish();
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
	}

	@Override
	public void onClick(View view) {
		// Each link button logs an analytics event and opens its address in a viewer activity;
		// repeat and statistics end the activity with a result, and any other view, including the
		// close button, starts the fade-out.
		if (view == btMarket) {
			EasyTracker.getTracker().sendEvent("info", "boto_clickat",
					"market", 0L);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+AbstractApp.getApp().getPackageName())));
		}
		else
		if (view == btFacebook) {
			EasyTracker.getTracker().sendEvent("info", "boto_clickat",
					"facebook", 0L);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/examplestudio")));
		}
		else
		if (view == btWeb) {
			EasyTracker.getTracker().sendEvent("info", "boto_clickat",
					"web", 0L);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.examplestudio.example/")));
		}
		else
		if (view == btForum) {
			EasyTracker.getTracker().sendEvent("info", "boto_clickat",
					"forum", 0L);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://forum.exampleboardgames.example/")));
		}
		else
		if (view == btAppWall) {
			EasyTracker.getTracker().sendEvent("info", "boto_clickat",
					"sponsorapp", 0L);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID")));
		}
		else
		if (view == btGetL) {
			EasyTracker.getTracker().sendEvent("info", "boto_clickat",
					"getLocalization", 0L);
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.getlocalization.com/exampleboardgames/")));
		}
		else
		if (view == btRepetir) {
			EasyTracker.getTracker().sendEvent("info", "boto_clickat",
					"repetir", 0L);
			// The result is the launching intent with a true flag added, sent back with RESULT_OK.
			Intent intent = getIntent();
			intent.putExtra(REPETIR_EXTRA, true);
			setResult(RESULT_OK, intent);
			finish();
		}
		else
		if (view == btStatis) {
			EasyTracker.getTracker().sendEvent("info", "boto_clickat",
					"estadisticas", 0L);
			Intent intent = getIntent();
			intent.putExtra(STATIS_EXTRA, true);
			setResult(RESULT_OK, intent);
			finish();
		}
				
		else 	
			tancar();
	}

	@Override
	public void onGlobalLayout() {
		// Called again after every layout pass; changing a row's layout params requests a new
		// layout, so one row is placed per pass until the list is empty or the content no longer
		// fits.
		Random rnd = new Random();
		int alcada = layoutContingut.getHeight();
		// Usable height of the scroll area plus one, e.g. height 400 with 10 px padding top and
		// bottom gives 381, so content up to 381 px high counts as fitting.
		int margeScroll = layoutScroll.getHeight()+1-layoutScroll.getPaddingBottom()-layoutScroll.getPaddingTop();
		
		// A random remaining row goes to the top if it is the first one placed, or below the
		// previous row otherwise.
		if ((mostrarTotes || alcada <= margeScroll) && !amagables.isEmpty()){
			View amagar = amagables.get(rnd.nextInt(amagables.size()));
			RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) amagar.getLayoutParams();
			if (anteriorView == null)
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			else
				lp.addRule(RelativeLayout.BELOW, anteriorView.getId());
			amagar.setLayoutParams(lp);
			amagables.remove(amagar);
			anteriorView = amagar;
		}
		else if (!mostrarTotes){
				// Once the content overflows, the last row placed is hidden too, along with all
				// rows never placed.
				if (anteriorView != null && alcada > margeScroll)
					anteriorView.setVisibility(View.GONE);
			for (View v : amagables)
				v.setVisibility(View.GONE);
		}
	}
}
