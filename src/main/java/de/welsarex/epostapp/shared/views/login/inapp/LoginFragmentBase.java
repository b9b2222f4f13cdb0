/*
 * Implements the in-app login screen's view behaviour. It reads the username and password fields,
 * checks them locally, stores credentials and hands them to LoginPresenter, then renders the
 * presenter's callbacks as progress dialogs, a connection banner, toasts and error dialogs. Its
 * collaborator fields and view references are assigned from outside before initViews runs;
 * initViews wires the presenter, dialogs and background builder to this fragment and prefills the
 * fields. While resumed, the fragment listens for connectivity Flags on the event bus, and each
 * resume refreshes the online status and resizes the background to the available screen size.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.welsarex.epostapp.common.events.Flag;
import de.welsarex.epostapp.common.preferences.PreferenceStore;
import de.welsarex.epostapp.rest.RestClient;
import de.welsarex.epostapp.shared.views.Navigator;
import de.welsarex.epostapp.storage.PrefsUserCredentialStore;
import de.welsarex.epostapp.token.UserCredentialStore;
import de.welsarex.epostapp.token.UserCredentials;
import de.welsarex.epostapp.util2.CloudRegisterUrlProvider;
import de.welsarex.epostapp.util2.EventBusHelper;
import de.welsarex.epostapp.util2.NoOpAnalyticsTracker;
import de.welsarex.epostapp.util2.Toaster;
import de.welsarex.epostapp.util2.TrackingEvent;
import de.welsarex.epostapp.drawer.BaseFragment;
import de.welsarex.safe.R;
import de.welsarex.tools.ImageUtils;

import org.greenrobot.eventbus.Subscribe;

public class LoginFragmentBase extends BaseFragment implements InAppLoginView {

    /**
     * These collaborator and view fields are package-private and never assigned in this class.
     * They must be filled before initViews or any lifecycle callback uses them.
     */
    LoginPresenter presenter;
    String loginName;
    String password;
    Button loginButton;
    EditText usernameField;
    EditText passwordField;
    RelativeLayout errorLayout;
    TextView errorText;
    ImageView backgroundImage;
    ImageView loginBoxImage;
    EventBusHelper eventRegistry;
    LoginBackgroundBuilder backgroundBuilder;
    NoOpAnalyticsTracker tracker;
    LoginErrorDialogs errorDialogs;
    CloudRegisterUrlProvider registerUrlProvider;
    Navigator webNavigator;
    Toaster toaster;
    RestClient restService;
    PreferenceStore storageContext;

    /**
     * Non-null from showProgress until onPause dismisses and clears it; hideProgress leaves the
     * reference in place.
     */
    ProgressDialog progressDialog = null;

    void initViews() {
        // The presenter must know its view before refreshOnlineStatus, because that call may
        // immediately invoke setOnline on this fragment.
        presenter.setView(LoginFragmentBase.this);
        errorDialogs.setHost(LoginFragmentBase.this);
        backgroundBuilder.setHost(LoginFragmentBase.this);
        presenter.refreshOnlineStatus();

        // Values from the launch arguments are applied first. prefillUsername then acts only if
        // both fields are still empty.
        if (loginName != null) {
            usernameField.setText(loginName);
        }

        if (password != null) {
            passwordField.setText(password);
        }

        prefillUsername();
        setEnterKeyListeners();
    }

    /**
     * Fills in the saved username if username and password field are both empty.
     */
    private void prefillUsername() {
        // Example: with no argument values both fields are empty, so a non-empty saved name is
        // filled in and focus moves to the password field. A name passed in the arguments
        // suppresses this.
        boolean emptyLoginFields = usernameField.getText().toString().isEmpty() &&
                passwordField.getText().toString().isEmpty();

        if (emptyLoginFields) {
            String username = presenter.getSavedUsername();
            if (username != null && !username.isEmpty()) {
                usernameField.setText(username);
                passwordField.requestFocus();
            }
        }
    }

    void setEnterKeyListeners() {
        usernameField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Both listeners act only on ACTION_DOWN, so one Enter press, which also produces
                // an ACTION_UP, submits once. Returning true consumes the Enter key.
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    submitLogin();
                    return true;
                }
                return false;
            }
        });

        passwordField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    submitLogin();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onPause() {
        // Unregistering before super.onPause stops Flag events from reaching the fragment while it
        // is paused; onResume registers it again.
        eventRegistry.unregister(LoginFragmentBase.this);
        super.onPause();

        if (progressDialog != null && progressDialog.isShowing()) {
            // The finally block clears the reference even if dismiss throws, so a later onPause
            // does not retry the old dialog.
            try {
                progressDialog.dismiss();
            } finally {
                progressDialog = null;
            }
        }

        hideKeyboard();
    }

    @Override
    public void onStop() {
        super.onStop();
        hideKeyboard();
    }

    @Override
    public void onResume() {
        super.onResume();
        eventRegistry.register(LoginFragmentBase.this);
        // Connectivity and screen size may have changed while paused, so both are re-evaluated on
        // every resume.
        presenter.refreshOnlineStatus();
        updateBackground();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateBackground();
    }

    public void updateBackground() {
        // The builder produces a bitmap for the available screen size, and the image view is
        // resized to the same width and height before the bitmap is set.
        ImageUtils.ScreenSize screenSize = ImageUtils.getAvailableScreenSize(getActivity());
        Bitmap background = backgroundBuilder.buildBackground(screenSize);

        applyBackground(screenSize, background);
    }

    protected void applyBackground(ImageUtils.ScreenSize screenSize, Bitmap background) {
        sizeBackground(screenSize);
        backgroundImage.setImageBitmap(background);
    }

    public void sizeBackground(ImageUtils.ScreenSize screenSize) {
        // Requires the background image's parent to be a RelativeLayout; with any other parent
        // this cast throws ClassCastException.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) backgroundImage
                .getLayoutParams();

        layoutParams.width = screenSize.getWidth();
        layoutParams.height = screenSize.getHeight();

        backgroundImage.setLayoutParams(layoutParams);
    }

    @Override
    public Activity getActivity2() {
        return getActivity();
    }

    @Override
    public boolean isReady() {
        // Reports ready while the login box image is VISIBLE or INVISIBLE; only GONE counts as not
        // ready.
        return loginBoxImage.getVisibility() != View.GONE;
    }

    void onImprintClicked() {
        tracker.trackEvent(TrackingEvent.TAB_LOGINSCREEN_IMPRINT);
        presenter.openImprint();
    }

    void submitLogin() {
        // Nothing is submitted while offline. In that case refreshOnlineStatus has already passed
        // false to setOnline, which updates the banner.
        if (!presenter.refreshOnlineStatus()) {
            return;
        }

        usernameField.clearFocus();
        hideKeyboard();

        String name = usernameField.getText().toString();
        String pass = passwordField.getText().toString();
        // The password field is cleared before validation, so after any error, including empty
        // fields, the user must retype it.
        passwordField.setText("");

        if (name.isEmpty() || pass.isEmpty()) {
            showEmptyFieldsError();
        } else if (hasNoDomainSuffix(name)) {
            UserCredentials credentials = UserCredentials.builder()
                    .name(name)
                    .password(pass).build();
            // Credentials are written to preferences-backed storage first, and the presenter reads
            // them from that store. presenter.login runs on the calling thread.
            UserCredentialStore store = new PrefsUserCredentialStore(storageContext);
            store.put(credentials);
            presenter.login(store);
        } else {
            showNoAppAccessError();
        }
    }

    void onRegisterClicked() {
        // The register and forgot-password links open only while online, and the keyboard is
        // hidden before the navigator opens the URL.
        if (presenter.refreshOnlineStatus()) {
            hideKeyboard();
            tracker.trackEvent(TrackingEvent.TAB_LOGINSCREEN_REGISTER);
            String registerLink = registerUrlProvider.getCloudRegisterUrl();
            webNavigator.openUrl(registerLink);
        }
    }

    void onForgotPasswordClicked() {
        if (presenter.refreshOnlineStatus()) {
            hideKeyboard();
            tracker.trackEvent(TrackingEvent.TAB_LOGINSCREEN_FORGET_PASSWORD);
            String forgetPwdLink = restService.getPasswordResetUrl();
            webNavigator.openUrl(forgetPwdLink);
        }
    }

    @Subscribe
    public void onEvent(Flag flag) {
        // Connectivity Flags posted on the event bus arrive here only while the fragment is
        // registered, from onResume until onPause.
        setOnline(flag.value);
    }

    void onUsernameFocusChanged(View view, boolean hasFocus) {
        if (!hasFocus) {
            String usernameInput = usernameField.getText().toString();
            String suffix = "@" + restService.getDomain();
            if (!usernameInput.isEmpty()) {
                if (usernameInput.equals(suffix)) {
                    usernameField.setText("");
                } else if (!usernameInput.endsWith(suffix) && !usernameInput.contains("@")) {
                    usernameField.setText(usernameInput + suffix);
                }
            }
        }
    }

    @Override
    public void showProgress() {
        // No dialog is created while the fragment is detached. Because the dialog is cancelable, a
        // cancel gesture routes through onProgressCancelled to cancelProgress.
        FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }

        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getStringRes(R.string.get_access_token_progress_loading));
        progressDialog.setCancelable(true);
        progressDialog.setOnCancelListener(di -> onProgressCancelled(di));
        progressDialog.show();
    }

    private void onProgressCancelled(DialogInterface di) {
        cancelProgress();
    }

    @Override
    public void hideProgress() {
        // Returns quietly when there is no dialog or it is already hidden. Unlike onPause, this
        // method keeps the reference.
        if (progressDialog == null || !progressDialog.isShowing()) {
            return;
        }
        progressDialog.dismiss();
    }

    public void cancelProgress() {
        hideProgress();
    }

    /**
     * Returns true when the name does not end with "." plus the REST domain; submitLogin unboxes
     * the result.
     */
    private Boolean hasNoDomainSuffix(String username) {
        return !username.endsWith("." + restService.getDomain());
    }

    public void showNoAppAccessError() {
        errorDialogs.showNoAppAccess();
    }

    public void showLoginFailedError() {
        errorDialogs.showLoginFailed();
    }

    public void showEmptyFieldsError() {
        errorDialogs.showFieldsEmpty();
    }

    public void showToast(String message) {
        toaster.showToast(message);
    }

    public void showErrorMessage(String message) {
        errorLayout.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }

    public void hideErrorMessage() {
        errorLayout.setVisibility(View.GONE);
    }

    public void hideKeyboard() {
        // Works with the input method only while the UI is ready or the fragment is being removed.
        // When nothing has focus, a null window token is passed to hideSoftInputFromWindow.
        if (isUiReady() || isBeingRemoved()) {
            ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE))
                    .hideSoftInputFromWindow((getActivity().
                                    getCurrentFocus() == null ? null :
                                    getActivity().getCurrentFocus().getWindowToken()),
                            InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public void updateConnectionState(boolean connected) {
        // The banner and the login button always change together: connected hides the banner and
        // enables the button, and disconnected shows the message and disables it.
        if (connected) {
            hideErrorMessage();
            loginButton.setEnabled(true);
        } else {
            showErrorMessage(getStringRes(
                    R.string.string_fragment_login_errormessage_no_connection));
            loginButton.setEnabled(false);
        }
    }

    @Override
    public void setOnline(Boolean online) {
        // Updates that arrive before the UI is ready are dropped. Otherwise any showing progress
        // dialog is hidden before the banner and button are updated.
        if (!isUiReady()) {
            return;
        }

        hideProgress();
        updateConnectionState(online);
    }

    @Override
    public void showError(int code, String message) {
        hideProgress();
        // OAuth error strings in the message are checked first, then code 0 marks a client-side
        // exception. Anything else becomes an HTTP error toast with the numeric code, for example
        // 503.
        if (handleOAuthError(message) || handleClientException(code, message)) {
            return;
        }

        showToast(
                String.format(getStringRes(R.string.string_fragment_login_toast_http_exception),
                        String.valueOf(code)));
    }

    private boolean handleClientException(int code, String message) {
        // Code 0 always consumes the error. The message picks the exception toast, and
        // unrecognised names fall back to a generic one.
        if (code == 0) {
            switch (message) {
                case "RestClientException":
                    showToast(
                            getStringRes(R.string.string_fragment_login_toast_rest_client_exception));
                    break;
                case "Exception":
                    showToast(
                            getStringRes(R.string.string_fragment_login_toast_exception));
                    break;
                default:
                    showToast(
                            getStringRes(R.string.string_fragment_login_toast_unknown_exception));
                    break;
            }
            return true;
        }

        return false;
    }

    private boolean handleOAuthError(String error) {
        // Only invalid_grant opens the login-failed dialog. Each other recognised OAuth error
        // string shows its own toast, and unknown strings return false so showError continues.
        if (error.equals("invalid_grant")) {
            showLoginFailedError();
            return true;
        } else if ("invalid_request".equals(error)) {
            showToast(getStringRes(R.string.string_fragment_login_toast_invalid_request));
            return true;
        } else if ("unsupported_grant_type".equals(error)) {
            showToast(getStringRes(R.string.string_fragment_login_toast_unsupported_grant_type));
            return true;
        } else if ("invalid_client".equals(error)) {
            showToast(getStringRes(R.string.string_fragment_login_toast_invalid_client));
            return true;
        } else if ("unauthorized_client".equals(error)) {
            showToast(getStringRes(R.string.string_fragment_login_toast_unauthorized_client));
            return true;
        } else if ("invalid_scope".equals(error)) {
            showToast(getStringRes(R.string.string_fragment_login_toast_invalid_scope));
            return true;
        } else if ("invalid_niveau".equals(error)) {
            showToast(getStringRes(R.string.string_fragment_login_toast_invalid_niveau));
            return true;
        } else {
            return false;
        }
    }
}
