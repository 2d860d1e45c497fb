/*
 * Shows the help header and content for one board, whose name is set through the static
 * setNomIdentificatiuTauler before the activity starts. The two string ids come from
 * JocsFactory.getTauler; when no name is set or either id is 0, both help views are hidden.
 */
package cat.minkusoft.jocstauler;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cat.minkusoft.jocstauler.lectortauler.AbstractTauler;
import cat.minkusoft.jocstauler.lectortauler.JocsFactory;

public class HelpActivity extends CustomLocaleActivity {
	/**
	 * Static, so the name set for one launch is still used by later launches until it is set
	 * again.
	 */
	private static String nomXmlTauler;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.help_layout);
		int idCap = 0, idCont = 0;
		if (nomXmlTauler != null) {
			AbstractTauler joc = JocsFactory.getTauler(nomXmlTauler);
			idCap = joc.idStrCapcaleraAjuda();
			idCont = joc.idStrContingutAjuda();
		}
		// Both ids are needed: the header goes to help_name and the content to help_link_url.
		if (idCap == 0 || idCont == 0 || nomXmlTauler == null) {
			findViewById(R.id.layout_ajuda).setVisibility(View.GONE);
			findViewById(R.id.help_name).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(R.id.help_name)).setText(idCap);
			((TextView) findViewById(R.id.help_link_url)).setText((idCont));
		}
	}

	public static void setNomIdentificatiuTauler(String nomXmlTauler) {
		HelpActivity.nomXmlTauler = nomXmlTauler;
	}
}
