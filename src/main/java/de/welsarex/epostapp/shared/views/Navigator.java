/*
 * Starts the app's shared screens, the store listing, URLs and the system lock settings from one
 * context; a subclass assigns context and toaster. openHelp, openSettings, openImprint,
 * openAboutApp and openPrivacyInfo skip the start when the context already is the target screen's
 * base activity, so a screen is not stacked on itself. openMarket and openUrl turn a missing
 * handler into a no-browser toast.
 */
package de.welsarex.epostapp.shared.views;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import de.welsarex.epostapp.EPostApplication;
import de.welsarex.epostapp.shared.views.aboutapp.AboutAppActivity_;
import de.welsarex.epostapp.shared.views.aboutapp.AboutAppBaseActivity;
import de.welsarex.epostapp.shared.views.helpandcontact.HelpActivity_;
import de.welsarex.epostapp.shared.views.helpandcontact.HelpBaseActivity;
import de.welsarex.epostapp.shared.views.imprint.ImprintActivity_;
import de.welsarex.epostapp.shared.views.imprint.ImprintBaseActivity;
import de.welsarex.epostapp.shared.views.login.LoginActivity_;
import de.welsarex.epostapp.shared.views.privacyinfo.PrivacyInfoActivity_;
import de.welsarex.epostapp.shared.views.privacyinfo.PrivacyInfoBaseActivity;
import de.welsarex.epostapp.shared.views.settings.SettingsActivity_;
import de.welsarex.epostapp.shared.views.settings.SettingsBaseActivity;
import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.safe.R;

public class Navigator {
    Context context;
    Toaster toaster;

    public void openHelp() {
        Context ctx = context;
        if (!(ctx instanceof HelpBaseActivity)) {
            ctx.startActivity(HelpActivity_.builder(ctx).get());
        }
    }

    public void openSettings(boolean enableExit) {
        Context ctx = context;
        if (!(ctx instanceof SettingsBaseActivity)) {
            // enableExit is passed through as the suppressStartDialogs extra.
            Intent intent = SettingsActivity_.create(ctx).suppressStartDialogs(enableExit).get();
            ctx.startActivity(intent);
        }
    }

    public void openDefaultSettings() {
        openSettings(false);
    }

    public void openLogin() {
        Context ctx = context;
        // A context that is not an activity has no task to put the login screen in, so
        // FLAG_ACTIVITY_NEW_TASK is added in that case.
        if (ctx instanceof Activity) {
            ctx.startActivity(LoginActivity_.builder(ctx).get());
        } else {
            ctx.startActivity(LoginActivity_.builder(ctx).flags(Intent.FLAG_ACTIVITY_NEW_TASK).get());
        }
    }

    public void openImprint() {
        Context ctx = context;
        if (!(ctx instanceof ImprintBaseActivity)) {
            ctx.startActivity(ImprintActivity_.intentBuilder(ctx).get());
        }
    }

    public void openAboutApp() {
        Context ctx = context;
        if (!(ctx instanceof AboutAppBaseActivity)) {
            ctx.startActivity(AboutAppActivity_.builder(ctx).get());
        }
    }

    public void openPrivacyInfo() {
        Context ctx = context;
        if (!(ctx instanceof PrivacyInfoBaseActivity)) {
            ctx.startActivity(PrivacyInfoActivity_.create(ctx).get());
        }
    }

    public void openMarket() {
        Uri uri = Uri.parse("market://details?id=" + context.getPackageName());
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            toaster.showToast(context, R.string.no_browser_app_found);
        }
    }

    public void openLockSettings() {
        Intent intent = new Intent();
        // Targets the system Settings screen for choosing a screen lock by explicit package and
        // class name.
        intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.ChooseLockGeneric"));
        context.startActivity(intent);
    }

    /**
     * Exit transition of a screen that was opened sliding in from the bottom; called after the
     * screen's own back handling, like HelpBaseActivity.onBackPressed does inline.
     */
    public void goBack() {
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(R.anim.fade_in_slide_from_bottom_scale_bigger, R.anim.slide_out_to_bottom);
        }
    }

    public void openUrl(String url) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            context.startActivity(browserIntent);
        } catch (Exception e) {
            toaster.showToast(context, R.string.no_browser_app_found);
        }
    }

    public void openCloudHelp() {
        // The URL is read from the application context's resources, not from context.
        String url = EPostApplication.getAppContext().getString(R.string.cloud_help_url);
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        context.startActivity(intent);
    }
}
