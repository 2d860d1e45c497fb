/*
 * Shows the name and help text for one board and, offline only, a checkbox that turns that board's
 * tutorial tips on or off. The board id and mode come from static fields filled by
 * setNomIdentificatiuTauler before the activity starts, so they stay in place from one launch to
 * the next. If there is no id, or either text cannot be resolved, the name and help views are
 * hidden.
 */
package cat.minkusoft.jocstaulerlib;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import cat.minkusoft.jocstaulercore.lectortauler.AbstractTauler;
import cat.minkusoft.jocstaulercore.lectortauler.JocsFactory;
import cat.minkusoft.jocstaulercore.tutorial.TutorialListener;
import cat.minkusoft.jocstaulercore.util.factories.MissatgeFactory;
import cat.minkusoft.jocstaulerlib.androidresources.AndroidMissatgeConverter;

/**
 * Activity d'Android que mostra ajuda sobre el joc seleccionat.
 */
public class HelpActivity extends CustomLocaleActivity{
	
	private TutorialListener tutorial;
	private static boolean online;
	private static String idTauler;
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		
		setContentView(R.layout.help_layout);
		CharSequence titol=null;
		CharSequence ajuda=null;
		// The tutorial views start hidden and are revealed only when there is no online play and
		// the board supplies a tutorial listener.
		findViewById(R.id.help_tutorial_chek).setVisibility(View.GONE);
		findViewById(R.id.help_tutorial_title).setVisibility(View.GONE);
		if(idTauler!=null){
			AbstractTauler joc=JocsFactory.getTauler(idTauler);
			MissatgeFactory txtConverter=AndroidMissatgeConverter.getSingleton();
			
			titol = txtConverter.getText(joc.idStrNomJoc());
			ajuda = txtConverter.getText(joc.idStrContingutAjuda());
			tutorial=joc.createTutorialListener();
			if(!online && tutorial!=null){
				findViewById(R.id.help_tutorial_chek).setVisibility(View.VISIBLE);
				findViewById(R.id.help_tutorial_title).setVisibility(View.VISIBLE);
				CheckBox chk = (CheckBox) findViewById(R.id.help_tutorial_chek);
				// The box is checked while tips remain; unchecking it disables all tips and
				// checking it enables them all again.
				chk.setChecked(tutorial.quedenTips());
				chk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(isChecked)
							tutorial.enableAll();
						else
							tutorial.disableAll();
					}
				});
			}
		}
		if(titol==null || ajuda==null || idTauler==null){

			findViewById(R.id.help_link_url).setVisibility(View.GONE);
			findViewById(R.id.help_name).setVisibility(View.GONE);
		}else{
			((TextView)findViewById(R.id.help_name)).setText(titol);
			((TextView)findViewById(R.id.help_link_url)).setText(ajuda);
		}

	}
	
	/**
	 * Must be called before the activity starts, because onCreate reads these values; they stay in
	 * place until the next call.
	 */
	public static void setNomIdentificatiuTauler(String idTauler, boolean online){
		HelpActivity.idTauler=idTauler;
		HelpActivity.online=online;
	}
}
