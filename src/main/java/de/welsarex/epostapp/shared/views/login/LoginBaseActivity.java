package de.welsarex.epostapp.shared.views.login;

import de.welsarex.epostapp.common.events.Toggle;
import de.welsarex.epostapp.drawer.BaseActivity;
import de.welsarex.epostapp.shared.views.login.inapp.LoginComponentBase;
import de.welsarex.epostapp.util2.LegacyPayloadDecoder;
import de.welsarex.keystore.SecureKeyManager;

import org.greenrobot.eventbus.Subscribe;

/**
 * Hosts the login fragment (layout activity_login) and closes once the login has succeeded, so
 * the screen below it loads again with the new session.
 */
public class LoginBaseActivity extends BaseActivity {

    LoginComponentBase loginComponent;

    SecureKeyManager setupManager;

    LegacyPayloadDecoder legacyPayloadDecoder;

    /**
     * LoginPresenter posts Toggle(true) from its background thread when credentials, session and
     * quota are loaded.
     */
    @Subscribe
    public void onEvent(Toggle loggedIn) {
        // Toggle(false) is ignored, so the screen stays open until a Toggle(true) arrives.
        if (loggedIn.value) {
            ensureOnMainThread();
        }
    }

    /**
     * Leaves the login screen; LoginActivity_ runs this on the main thread.
     */
    public void ensureOnMainThread() {
        // Finishing returns to the screen below, which then loads with the new session; overrides
        // must still end in finish.
        finish();
    }
}
