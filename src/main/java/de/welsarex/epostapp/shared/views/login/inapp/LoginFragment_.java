/*
 * Concrete login fragment that wires LoginFragmentBase at runtime. onCreate builds every
 * collaborator from the activity and reads the prefill arguments, onCreateView inflates the login
 * layout, and onViewCreated triggers onViewChanged, which looks up the views, attaches click and
 * focus listeners and finally calls initViews. Several view-facing methods are overridden to post
 * their base behaviour to the UI thread. onDestroyView drops all view references and marks the
 * view as pending again.
 */
package de.welsarex.epostapp.shared.views.login.inapp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.rest.ConnectivityChecker;
import de.welsarex.epostapp.shared.views.SharedViewNavigatorFactory;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.CachedCloudRegisterUrlProvider;
import de.welsarex.epostapp.util2.EventBusProvider;
import de.welsarex.epostapp.util2.MainThreadToaster;
import de.welsarex.safe.R;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LoginFragment_
        extends LoginFragmentBase
        implements HasViews, OnViewChangedListener {

    /**
     * Null before onCreateView and after onDestroyView; while it is null, internalFindViewById
     * returns null for every id.
     */
    private View rootView;
    private final OnViewChangedNotifier injector = new OnViewChangedNotifier();
    /**
     * True whenever no view is attached, and checked by the focus callback before it touches the
     * fields. Declared volatile so a write on one thread is visible to reads on others.
     */
    private volatile boolean viewPending = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The fragment's own notifier becomes the current one while services are initialised, so
        // registerOnViewChangedListener in initServices registers with it. The previous notifier
        // is restored afterwards.
        OnViewChangedNotifier _savedInjector = OnViewChangedNotifier.replaceNotifier(injector);
        // initServices runs before super.onCreate, so every collaborator exists before any base
        // lifecycle code runs.
        initServices(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(_savedInjector);
    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends View> T internalFindViewById(int idResId) {
        return ((rootView == null) ? null : ((T) rootView.findViewById(idResId)));
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        // A view returned by the superclass is used if present; otherwise fragment_login is
        // inflated without attaching it to the container.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_login, container, false);
        }
        viewPending = false;
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        rootView = null;
        // Clearing the view fields releases references to the destroyed hierarchy; onViewChanged
        // sets them again for the next view.
        loginButton = null;
        usernameField = null;
        passwordField = null;
        errorLayout = null;
        errorText = null;
        backgroundImage = null;
        loginBoxImage = null;
        viewPending = true;
    }

    private void initServices(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        injectArguments();
        // Each collaborator is built from the hosting activity as it stands at onCreate time.
        presenter = InAppLogin.create(getActivity());
        eventRegistry = EventBusProvider.getInstance(getActivity());
        backgroundBuilder = LoginBackgroundProvider.create(getActivity());
        tracker = AppSettings.getInstance(getActivity());
        errorDialogs = LoginErrorDialogsDispatcher.create(getActivity());
        registerUrlProvider = CachedCloudRegisterUrlProvider.getInstance(getActivity());
        webNavigator = SharedViewNavigatorFactory.create(getActivity());
        toaster = MainThreadToaster.create(getActivity());
        restService = ConnectivityChecker.create(getActivity());
        storageContext = AppPreferences.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged on this fragment, which fills the view fields and then runs
        // initViews.
        injector.notifyViewChanged(this);
    }

    @Override
    public void onViewChanged(HasViews viewFinder) {
        loginButton = ((Button) viewFinder.internalFindViewById(R.id.fragment_login_button_login));
        usernameField = ((EditText) viewFinder.internalFindViewById(R.id.fragment_login_edittext_username));
        passwordField = ((EditText) viewFinder.internalFindViewById(R.id.fragment_login_edittext_password));
        errorLayout = ((RelativeLayout) viewFinder.internalFindViewById(R.id.fragmentErrorMessageLayout));
        errorText = ((TextView) viewFinder.internalFindViewById(R.id.textview_errormessage));
        backgroundImage = ((ImageView) viewFinder.internalFindViewById(R.id.backgroundimage));
        loginBoxImage = ((ImageView) viewFinder.internalFindViewById(R.id.backgroundimageloginbox));
        // Optional views are fetched without casts and checked for null, so a layout without one
        // of these views simply gets no listener for it.
        View imprintButton = viewFinder.internalFindViewById(
                R.id.fragment_login_button_imprint);
        View registerButton = viewFinder.internalFindViewById(R.id.fragment_login_button_register);
        View forgotPasswordLink = viewFinder.internalFindViewById(
                R.id.fragment_login_link_forgot_password);

        if (imprintButton != null) {
            imprintButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onImprintClicked();
                }
            });
        }

        if (loginButton!= null) {
            loginButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    submitLogin();
                }
            });
        }

        if (registerButton!= null) {
            registerButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onRegisterClicked();
                }
            });
        }

        if (forgotPasswordLink != null) {
            forgotPasswordLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onForgotPasswordClicked();
                }
            });
        }

        if (usernameField != null) {
            usernameField.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    onUsernameFocusChanged(view, hasFocus);
                }
            });
        }

        // initViews runs after the lookups because it reads every view field. Its focus request on
        // the password field can already trigger the username focus listener attached above.
        initViews();
    }

    /**
     * Get login name and password from arguments to pre-fill input fields
     */
    private void injectArguments() {
        // Missing keys leave loginName and password null, which initViews treats as nothing to
        // prefill.
        Bundle args = getArguments();
        if (args != null) {
            if (args.containsKey("extra_login_name")) {
                loginName = args.getString("extra_login_name");
            }
            if (args.containsKey("extra_password")) {
                password = args.getString("extra_password");
            }
        }
    }

    /**
     * Ignores focus changes while no view is attached.
     */
    @Override
    void onUsernameFocusChanged(View view, boolean hasFocus) {
        // After onDestroyView usernameField is null, and the base method would dereference it.
        if (viewPending) {
            return;
        }

        super.onUsernameFocusChanged(view, hasFocus);
    }

    @Override
    public void showProgress() {
        // Always posted, even when already on the main thread, so the base method that creates the
        // ProgressDialog runs on the UI thread.
        UiThreadExecutor.runTask(
                "",
                new Runnable() {
                    @Override
                    public void run() {
                        LoginFragment_.super.showProgress();
                    }
                },
                0L);
    }

    @Override
    public void cancelProgress() {
        // Posted the same way, so the base method, which calls hideProgress, runs on the UI
        // thread.
        UiThreadExecutor.runTask(
                "",
                new Runnable() {
                    @Override
                    public void run() {
                        LoginFragment_.super.cancelProgress();
                    }
                },
                0L);
    }

    @Override
    public void showToast(final String message) {
        // The final parameters let the anonymous Runnables capture message.
        UiThreadExecutor.runTask(
                "",
                new Runnable() {
                    @Override
                    public void run() {
                        LoginFragment_.super.showToast(message);
                    }
                },
                0L);
    }

    @Override
    public void showErrorMessage(final String message) {
        UiThreadExecutor.runTask(
                "",
                new Runnable() {
                    @Override
                    public void run() {
                        LoginFragment_.super.showErrorMessage(message);
                    }
                },
                0L);
    }
}
