package net.melviren.android.vision;

import android.app.ActionBar;
import android.app.Activity;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import net.melviren.ginivision.R;

/**
 * Action bar setup shared by the scanner's activities. What is "required" is set by the bool
 * resources net_melviren_android_vision_center_title and net_melviren_android_vision_home_as_back;
 * the title font is the asset named by net_melviren_android_vision_title_font.
 */
public final class ActivityHelpers {

    private ActivityHelpers() {
    }

    /**
     * Replaces the action bar's title by a centred text view.
     */
    public static void centerTitleIfRequired(final Activity activity) {
        final ActionBar actionBar = activity.getActionBar();
        // With no action bar, or with the resource false, the standard title stays.
        if (actionBar == null
                || !activity.getResources().getBoolean(R.bool.net_melviren_android_vision_center_title)) {
            return;
        }
        final TextView titleView = new TextView(activity);
        titleView.setGravity(Gravity.CENTER);
        titleView.setTextAppearance(activity, android.R.style.TextAppearance_Material_Widget_ActionBar_Title);
        // The text is copied now; later titles reach this view only through
        // setTitleWithCustomFont.
        titleView.setText(activity.getTitle());
        actionBar.setCustomView(titleView, new ActionBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        actionBar.setDisplayShowCustomEnabled(true);
        // Hides the built-in title so it does not appear beside the centred one.
        actionBar.setDisplayShowTitleEnabled(false);
    }

    /**
     * Sets the activity's label from the manifest as title, in the title font.
     */
    public static void setTitleFromLabelWithCustomFont(final Activity activity) {
        setTitleWithCustomFont(activity, String.valueOf(activity.getTitle()));
    }

    public static void setTitleWithCustomFont(final Activity activity, final String title) {
        final SpannableString styledTitle = new SpannableString(title);
        // The span covers the whole title.
        styledTitle.setSpan(new TypefaceSpan(activity,
                        activity.getString(R.string.net_melviren_android_vision_title_font), 0),
                0, styledTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        activity.setTitle(styledTitle);

        // a centred title is a custom view of its own
        final ActionBar actionBar = activity.getActionBar();
        // This only updates the view set up by centerTitleIfRequired while it is shown; otherwise
        // only the activity title changes.
        if (actionBar != null && actionBar.getCustomView() instanceof TextView
                && (actionBar.getDisplayOptions() & ActionBar.DISPLAY_SHOW_CUSTOM) != 0) {
            ((TextView) actionBar.getCustomView()).setText(styledTitle);
        }
    }

    public static void setHomeAsBackButtonIfRequired(final Activity activity) {
        final ActionBar actionBar = activity.getActionBar();
        if (actionBar != null
                && activity.getResources().getBoolean(R.bool.net_melviren_android_vision_home_as_back)) {
            // This only turns on the up arrow; handleHomeButtonPressed must still be called from
            // onOptionsItemSelected.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    /**
     * The home (up) button goes back; returns whether the item was the home button.
     */
    public static boolean handleHomeButtonPressed(final Activity activity, final MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Uses back rather than up navigation, so the previous screen resumes as it was.
            activity.onBackPressed();
            return true;
        }
        return false;
    }
}
