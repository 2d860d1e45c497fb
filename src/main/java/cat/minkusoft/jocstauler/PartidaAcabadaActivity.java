/*
 * Dialog shown at the end of a game, or as an information panel when NO_BOTONS_EXTRA is set. The
 * background and dialog animate in; closing plays a fade-out whose end finishes the activity.
 * Repeat and Menu return RESULT_OK with a flag added to the launching intent. A layout listener
 * places the link rows one by one in random order while the content still fits the scroll view,
 * and hides the rest once it overflows; in information mode every row is placed.
 */
package cat.minkusoft.jocstauler;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PartidaAcabadaActivity extends Activity implements Animation.AnimationListener, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener {

	/**
	 * Flags added to the result intent so the caller can tell which button ended the dialog.
	 */
	public static final String REPETIR_EXTRA = "repetir";
	public static final String MENU_EXTRA = "menu";

	/**
	 * Extras read from the launching intent: the first selects information mode, the second which
	 * row is placed first.
	 */
	public static final String NO_BOTONS_EXTRA = "no_botons";
	public static final String HA_GUANYAT_EXTRA = "ha_guanyat";

	private RelativeLayout layoutBackground;
	private LinearLayout layoutDialeg;
	private LinearLayout layoutContingut;
	private ScrollView layoutScroll;

	private Animation apareixerTip;
	private Animation apareixerFons;
	private Animation desapareixer;
	private Context context;

	private Button btMarket;
	private Button btFacebook;
	private Button btAppWall;
	private Button btGetL;
	private Button btBlog;
	private Button btForum;
	private Button btRepetir;
	private Button btMenu;
	
    /**
     * Link rows not yet placed; each placement removes one.
     */
    private List<View> amagables;
    /**
     * True in information mode: rows are placed regardless of height and none are hidden.
     */
    private boolean mostrarTotes = false;
	/**
	 * Most recently placed row, used as the anchor for the next one.
	 */
	private View anteriorView = null;
	
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.partida_acabada_layout);
		this.context = this;

	    apareixerTip = AnimationUtils.loadAnimation(this, R.anim.apareixer_tip);
	    apareixerFons = AnimationUtils.loadAnimation(this, R.anim.apareixer);
	    desapareixer = AnimationUtils.loadAnimation(this, R.anim.desapareixer);
	    // Only the tip and fade-out animations report back; onAnimationEnd finishes only after the
	    // fade-out.
	    apareixerTip.setAnimationListener(this);
	    desapareixer.setAnimationListener(this);

		layoutBackground = (RelativeLayout) findViewById(R.id.layout_background);
		layoutDialeg = (LinearLayout) findViewById(R.id.layout_dialeg);
		layoutContingut = (LinearLayout) findViewById(R.id.layout_contingut);
		layoutScroll = (ScrollView) findViewById(R.id.layout_scroll);
		
		layoutBackground.startAnimation(apareixerFons);
		layoutDialeg.startAnimation(apareixerTip);

	    Button bt =(Button) findViewById(R.id.btTancarPartidaAcabada);
	    bt.setOnClickListener(this); 
	    
	    btMarket =(Button) findViewById(R.id.btMarket);
	    btMarket.setOnClickListener(this); 

	    btFacebook =(Button) findViewById(R.id.btFacebook);
	    btFacebook.setOnClickListener(this); 

	    btBlog =(Button) findViewById(R.id.btBlog);
	    btBlog.setOnClickListener(this);
	    
	    btForum =(Button) findViewById(R.id.btForum);
	    btForum.setOnClickListener(this); 

	    btAppWall =(Button) findViewById(R.id.btAppWall);
	    btAppWall.setOnClickListener(this); 

	    btGetL =(Button) findViewById(R.id.btGetL);
	    btGetL.setOnClickListener(this);

	    btRepetir =(Button) findViewById(R.id.btRepetir);
	    btRepetir.setOnClickListener(this);
	    
	    btMenu =(Button) findViewById(R.id.btMenu);
	    btMenu.setOnClickListener(this);
	    
        // Runs after every layout pass; each placement changes layout params and triggers another
        // pass, so rows are added one per pass.
        layoutContingut.getViewTreeObserver().addOnGlobalLayoutListener(this);
	    
        amagables = new ArrayList<View>();
        amagables.add(findViewById(R.id.layMarket));
        amagables.add(findViewById(R.id.layBlog));
        amagables.add(findViewById(R.id.layFacebook));
        amagables.add(findViewById(R.id.layForum));
        amagables.add(findViewById(R.id.layGetL));
	    
        if(getIntent().getBooleanExtra(NO_BOTONS_EXTRA, false)){
            TextView tv = (TextView) findViewById(R.id.final_dialog_title);
            tv.setText(R.string.app_name);
            btRepetir.setVisibility(View.GONE);
            btMenu.setVisibility(View.GONE);
        	mostrarTotes  = true;
        } else{
			final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        	// Full-screen applies only in end-of-game mode, following the stored option (false if
        	// absent).
        	boolean fullScreen = prefs.getBoolean("op_full_screen", false);
        	if(fullScreen){
        		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        	}
        }
	}

	@Override
	public void onBackPressed() {
		// Back plays the fade-out rather than closing at once.
		tancar();
	}
	
	private void tancar() {
		layoutBackground.startAnimation(desapareixer);
	}

	public void onAnimationStart(Animation animation) {}
	public void onAnimationEnd(Animation animation) {
		if(animation.equals(desapareixer)){
			finish();
		}
	}
	public void onAnimationRepeat(Animation animation) {}

	public void onClick(View bt) {
		if(bt == btMarket){
			// Each link button opens its address with ACTION_VIEW, so the system chooses the app
			// that handles it.
			context.startActivity(
				new Intent(
					Intent.ACTION_VIEW, 
					Uri.parse("market://details?id=cat.minkusoft.jocstauler")
				)
			);			
		} else if(bt == btFacebook){
			context.startActivity(
				new Intent(
					Intent.ACTION_VIEW, 
					Uri.parse("https://www.facebook.com/example-developer")
				)
			);			
		} else if(bt == btBlog){
			context.startActivity(
				new Intent(
					Intent.ACTION_VIEW, 
					Uri.parse("http://gameblog.example/")
				)
			);	
		} else if(bt == btForum){
			context.startActivity(
				new Intent(
					Intent.ACTION_VIEW, 
					Uri.parse("http://gameforum.example/")
				)
			);	
		} else if(bt == btAppWall){
			context.startActivity(
					new Intent(
						Intent.ACTION_VIEW, 
						Uri.parse("http://ad.leadboltads.net/show_app_wall?section_id=YOUR_SECTION_ID")
					)
				);
		} else if(bt == btGetL){
			context.startActivity(
					new Intent(
						Intent.ACTION_VIEW, 
						Uri.parse("http://www.getlocalization.com/example-project/")
					)
				);
		} else if(bt == btRepetir){
			// Reuses the launching intent, so the caller gets its own extras back plus the flag.
			final Intent intent = getIntent();
			intent.putExtra(REPETIR_EXTRA, true);
			setResult(RESULT_OK, intent);
			finish();
		} else if(bt == btMenu){
			final Intent intent = getIntent();
			intent.putExtra(MENU_EXTRA, true);
			setResult(RESULT_OK, intent);
			finish();
		} else{
			// The remaining registered view is the close button.
			tancar();			
		}
	}

	public void onGlobalLayout() {
		Random rnd = new Random();
        int contingutHeight = layoutContingut.getHeight();
        // One pixel of slack: with a height of 400 and padding 10 and 10 this gives 381, so
        // content of 381 still counts as fitting.
        int scrollHeight = layoutScroll.getHeight()+1 - layoutScroll.getPaddingBottom()- layoutScroll.getPaddingTop();
        // The empty check stops placement once every row has been used.
        if((mostrarTotes || contingutHeight <= scrollHeight) && !amagables.isEmpty()){
        	View amagar;
        	if(anteriorView==null){
        		// First pass: a win places the first row; otherwise nextInt(size-1)+1 picks from
        		// index 1 upward, e.g. 1 to 4 of five rows, never the first.
        		if(getIntent().getBooleanExtra(HA_GUANYAT_EXTRA, false)){
        			//Primera passada, guanyat: comencem pel primer de la llista
					amagar = amagables.get(0);
				} else{
					//Primera passada, perdut: qualsevol excepte el primer de la llista
					amagar = amagables.get(rnd.nextInt(amagables.size()-1)+1);
				}
        	} else{
				// Later passes take any remaining row at random.
				amagar = amagables.get(rnd.nextInt(amagables.size()));
        	}
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) amagar.getLayoutParams();
			if(anteriorView==null){
				// The first placed row goes to the top and each next one below the previous,
				// forming a column in placement order.
				lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			} else{
				lp.addRule(RelativeLayout.BELOW, anteriorView.getId());
			}
        	amagar.setLayoutParams(lp);
        	// Removed so it is not chosen again.
        	amagables.remove(amagar);
        	anteriorView = amagar;
        } else if(!mostrarTotes){
        	// Content now taller than the viewport means the last placed row did not fit, so it
        	// and all unplaced rows are hidden.
        	if(anteriorView != null && contingutHeight > scrollHeight){//Amaguem l'últim, que ja no hi cap
        		anteriorView.setVisibility(View.GONE);
        	}
        	for(View v : amagables){
        		v.setVisibility(View.GONE);
        	}
        }
	}

}
