/*
 * Base for objects that take an activity's lifecycle, result and menu callbacks; a subclass
 * overrides only the ones it needs, and getActivity gives back the activity passed in.
 */
package net.melviren.android.vision;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Receives the callbacks of a {@link ForwardingActivity}; the default implementations do nothing.
 */
public abstract class ActivityDelegate {

    private final Activity mActivity;

    public ActivityDelegate(final Activity activity) {
        mActivity = activity;
    }

    public Activity getActivity() {
        return mActivity;
    }

    protected void onCreate(final Bundle savedInstanceState) {
    }

    protected void onStart() {
    }

    protected void onResume() {
    }

    protected void onPause() {
    }

    protected void onStop() {
    }

    protected void onDestroy() {
    }

    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
    }

    /**
     * false is Android's value for showing no menu, and onOptionsItemSelected uses it for an item
     * it did not handle.
     */
    public boolean onCreateOptionsMenu(final Menu menu) {
        return false;
    }

    public boolean onOptionsItemSelected(final MenuItem item) {
        return false;
    }
}
