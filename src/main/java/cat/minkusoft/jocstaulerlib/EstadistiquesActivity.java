/*
 * Shows statistics in a two-way pager and may show an interstitial ad when the user leaves. The
 * adapter gets the database id of a match from the launch intent, and another extra decides which
 * page opens first.
 */
package cat.minkusoft.jocstaulerlib;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;

import cat.minkusoft.jocstaulerlib.vista.estadistiques.EstadistiquesPageAdapter;

public class EstadistiquesActivity extends Activity{

	static final String EXTRA_GLOBALS="GLOBALS";
	static final String EXTRA_ID_BDD_PARTIDA="extraIdBdd";
	private EstadistiquesPageAdapter pageAdapter;
	private ViewPager pager;

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.estadistiques_layout);

        // If the match id extra is missing, the adapter receives -1.
        pageAdapter = new EstadistiquesPageAdapter(this, getIntent().getLongExtra(EXTRA_ID_BDD_PARTIDA, -1));
        
        pager = (ViewPager) findViewById(R.id.viewPager); 
        pager.setAdapter(pageAdapter); 
        // Page 1 opens only when GLOBALS is present and false; a missing extra defaults to true
        // and leaves the pager on page 0.
        if(getIntent()!=null && getIntent().getExtras()!=null && !getIntent().getExtras().getBoolean(EXTRA_GLOBALS, true))
        	pager.setCurrentItem(1,false);
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// Si s'ha mostrat l'anunci, desa l'hora en que s'ha fet
		if(AbstractApp.getApp().tryShowInterstitial()){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
			SharedPreferences.Editor editor;
			editor = prefs.edit();
			editor.putLong("horaUltimInterstitial", System.currentTimeMillis());
			editor.commit();
		}
	}
	

}
