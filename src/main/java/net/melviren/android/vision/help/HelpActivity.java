/*
 * Help screen that shows a fixed layout and sets up its title bar through shared helpers, with the
 * home button leading back.
 */
package net.melviren.android.vision.help;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;

import net.melviren.android.vision.ActivityHelpers;
import net.melviren.ginivision.R;

/**
 * Explains how to scan a document.
 */
public class HelpActivity extends Activity {

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // the scanner passes its secure flag on, so the help screen keeps it too
        if (getIntent().getBooleanExtra("window_flag_secure", false)) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
        }
        setContentView(R.layout.activity_help);
        ActivityHelpers.centerTitleIfRequired(this);
        ActivityHelpers.setTitleFromLabelWithCustomFont(this);
        ActivityHelpers.setHomeAsBackButtonIfRequired(this);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // The helper gets the home button first, and any item it returns false for goes on to the
        // platform's handling.
        return ActivityHelpers.handleHomeButtonPressed(this, item) || super.onOptionsItemSelected(item);
    }
}
