/*
 * Hooks analytics into the activity lifecycle: after the parent's onCreate it hands itself as
 * context to AndroidUtil and EasyTracker, then reports every start and stop to the tracker and
 * logs them to Crashlytics under the concrete subclass's simple name.
 */
package cat.minkusoft.jocstaulerlib.online;

import android.os.Bundle;

import cat.minkusoft.jocstaulerlib.util.AndroidUtil;

import com.crashlytics.android.Crashlytics;
import com.google.analytics.tracking.android.EasyTracker;

public abstract class CustomLocaleBaseGameActivity extends BaseGameActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AndroidUtil.definirContext(this);
        EasyTracker.getInstance().setContext(this);
    }
    @Override
    public void onStart(){
        super.onStart();
        EasyTracker.getInstance().activityStart(this);
        Crashlytics.log("onStart: "+getClass().getSimpleName());
    }
    @Override
    public void onStop(){
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
        Crashlytics.log("onStop: "+getClass().getSimpleName());
    }
}
