/*
 * Declares what a settings screen must offer: setting its enabled state and login options, and
 * returning its host activity.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.app.Activity;

public interface SettingsView {

    void setEnabled(Boolean enabled);

    void setEnabledPrimitive(boolean enabled);

    void setRememberLogin(Boolean rememberLogin);

    void setAutoLogin(Boolean autoLogin);

    Activity getHostActivity();
}
