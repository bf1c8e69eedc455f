package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

/**
 * Stand-in for the support library's AppCompatActivity: its action bar calls hand on to the
 * framework Activity's own action bar.
 */
public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar actionBar = getActionBar();
        // A new wrapper is built on every call here, whereas the support library returns the same
        // action bar each time.
        return actionBar == null ? null : new ActionBar(actionBar);
    }
}
