package cat.minkusoft.jocstaulerlib;

import android.app.Activity;
import android.os.Bundle;

import cat.minkusoft.jocstaulerlib.util.AndroidUtil;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;

public abstract class CustomLocaleActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		//Assignem el context de l'usuari abans de res
		AndroidUtil.definirContext(this);
		
		EasyTracker.getInstance().setContext(this);
	}

	
	/**
	 * We use {@link EasyTracker} to track this Activity in google Analytics
	 */
	@Override
    public void onStart() {
      super.onStart();
      // Paired with activityStop in onStop so each visible period is counted once.
      EasyTracker.getInstance().activityStart(this);
      Crashlytics.log("onStart: " + getClass().getSimpleName());
      
    }

	/**
	 * We use {@link EasyTracker} to track this Activity in google Analytics
	 */
	@Override
    public void onStop() {
      super.onStop();
      EasyTracker.getInstance().activityStop(this);
      Crashlytics.log("onStop: " + getClass().getSimpleName());
    }
	
}
