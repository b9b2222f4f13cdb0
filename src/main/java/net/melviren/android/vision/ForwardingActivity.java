/*
 * An abstract activity that hands its lifecycle, result and menu callbacks to a delegate, which
 * the subclass builds in initActivityDelegate. The delegate is created and given onCreate right
 * after the platform's onCreate. On start and resume the delegate runs after the superclass call,
 * and on pause, stop and destroy it runs before it, so the delegate's work sits inside the
 * activity's own setup and teardown.
 */
package net.melviren.android.vision;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

/**
 * Activity that hands its lifecycle and menu callbacks on to an {@link ActivityDelegate}. The
 * delegate is created in onCreate, before any callback is forwarded to it.
 */
public abstract class ForwardingActivity<D extends ActivityDelegate> extends Activity {

    private D mActivityDelegate;

    protected abstract D initActivityDelegate();

    public D getActivityDelegate() {
        return mActivityDelegate;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initActivityDelegate must not return null, because every later callback uses the field
        // without a check.
        mActivityDelegate = initActivityDelegate();
        mActivityDelegate.onCreate(savedInstanceState);
    }

    @Override
    protected void onStart() {
        super.onStart();
        mActivityDelegate.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mActivityDelegate.onResume();
    }

    @Override
    protected void onPause() {
        mActivityDelegate.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        mActivityDelegate.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mActivityDelegate.onDestroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mActivityDelegate.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        // The menu is shown only if the delegate returns true; the superclass is not asked here.
        return mActivityDelegate.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The superclass handles an item only when the delegate returns false for it.
        return mActivityDelegate.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
    }
}
