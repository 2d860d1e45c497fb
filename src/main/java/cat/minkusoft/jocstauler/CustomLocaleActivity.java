/*
 * Base activity for the screens here: each onCreate passes the activity to Options.definirContext
 * right after the platform setup.
 */
package cat.minkusoft.jocstauler;

import android.app.Activity;
import android.os.Bundle;

import cat.minkusoft.jocstauler.vista.Options;

public class CustomLocaleActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Options.definirContext(this);
	}
}
