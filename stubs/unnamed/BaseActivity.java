package unnamed;

import android.app.ActionBar;
import android.app.Activity;

/**
 * Stand-in for AppCompat's AppCompatActivity: a framework Activity whose action bar is the
 * framework's own. Like AndroidX's activities it reports its start and stop to the process
 * lifecycle ({@link ProcessLifecycleOwner}).
 */
public class BaseActivity extends Activity {

    public ActionBar getActionBarCompat() {
        return getActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ProcessLifecycleOwner.get().activityStarted(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ProcessLifecycleOwner.get().activityStopped();
    }
}
