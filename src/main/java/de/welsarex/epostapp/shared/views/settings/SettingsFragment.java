/*
 * Binds the settings screen built in SettingsFragmentBase to its dependencies, its layout and its
 * threads. onCreate injects the presenter, preferences, dialogs and helpers while this fragment's
 * own OnViewChangedNotifier is the current one, so the registration made during injection lands on
 * it. onCreateView inflates the layout because the base returns null, and onViewCreated then fires
 * that notifier. Its onViewChanged looks up every view, attaches click and checked-change
 * listeners and finally calls initialize(). Cache work is moved between threads: updateCacheSize
 * and clearCache run on the background executor, and showCacheSize posts back to the UI thread.
 */
package de.welsarex.epostapp.shared.views.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.welsarex.epostapp.common.preferences.AppPreferences;
import de.welsarex.epostapp.common.preferences.ContextVersionChecker;
import de.welsarex.epostapp.common.preferences.PreferenceSyncSingleton;
import de.welsarex.epostapp.shared.data.cache.CacheCleanerFactory;
import de.welsarex.epostapp.util2.AppSettings;
import de.welsarex.epostapp.util2.MainThreadToaster;
import de.welsarex.keystore.SetupManager;
import de.welsarex.safe.R;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Wrapper class for 
 * {@link de.welsarex.epostapp.shared.views.settings.SettingsFragmentBase} that injects its
 * dependencies and binds its views.
 */
public final class SettingsFragment extends SettingsFragmentBase implements HasViews, OnViewChangedListener {
    /**
     * The inflated layout. It is null before onCreateView and after onDestroyView, and while it is
     * null internalFindViewById returns null for every id.
     */
    private View rootView;
    /**
     * Notifier that belongs to this fragment. The fragment registers itself on it during
     * injection, and notifyViewChanged on it in onViewCreated starts the view binding.
     */
    private final OnViewChangedNotifier eventBus = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle __savedInstanceState) {
        // Makes eventBus the current notifier so that registerOnViewChangedListener in
        // injectDependencies attaches this fragment to it. The previous notifier is kept in
        // __scope and restored after super.onCreate, so the swap lasts only for this step.
        OnViewChangedNotifier __scope=OnViewChangedNotifier.replaceNotifier(eventBus);
        // Dependencies are set before super.onCreate runs.
        injectDependencies(__savedInstanceState);
        super.onCreate(__savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(__scope);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // The cast is unchecked. If an id is paired with the wrong view type, the error shows up
        // as a ClassCastException at the caller's assignment, not here.
        return (rootView == null) ? null : (T) rootView.findViewById(id);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // SettingsFragmentBase.onCreateView returns null, so the fallback inflation below is the
        // path that builds the view. attachToRoot is false because the fragment manager adds the
        // returned view to the container itself.
        rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_settings, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Every bound view is nulled so the fragment holds no reference to a destroyed layout.
        // They are looked up again in onViewChanged the next time a view is created.
        rootView = null;
        keychainCheckBox = null;
        securityButton = null;
        pullWifiCheckBox = null;
        uploadNotificationCheckBox = null;
        dataTrackingCheckBox = null;
        pushMessagesCheckBox = null;
        introTextView = null;
        keychainNoteTextView = null;
        keychainAddition1TextView = null;
        keychainAddition2TextView = null;
        versionTextView = null;
        timeIntervalTextView = null;
        cacheSizeTextView = null;
    }

    private void injectDependencies(Bundle savedInstanceState) {
        // Registers this fragment on whichever notifier is current, and onCreate has made that
        // eventBus.
        final OnViewChangedListener dependencyProvider = this;
        OnViewChangedNotifier.registerOnViewChangedListener(dependencyProvider);
        // Every dependency is created from getActivity(), so this relies on the fragment being
        // attached, which is the case in onCreate.
        this.preferences = AppPreferences.getInstance(getActivity());
        this.helper = PreferenceSyncSingleton.getInstance(getActivity());
        this.presenter = SettingsPresenterImpl.create(getActivity());
        this.dialogManager = SettingsDialogsMainThread.create(getActivity());
        this.settingsService = SetupManager.getInstance(getActivity());
        this.deviceChecker = ContextVersionChecker.create(getActivity());
        this.cacheCleaner = CacheCleanerFactory.create(getActivity());
        this.notifier = MainThreadToaster.create(getActivity());
        this.eventLogger = AppSettings.getInstance(getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Calls onViewChanged(this) on the registered listener, which is this fragment. rootView
        // is set by now, so internalFindViewById can resolve ids.
        eventBus.notifyViewChanged(this);
    }

    /**
     * Returns a new builder on each call. Its build() yields a SettingsFragment typed as the base
     * class.
     */
    public static SettingsFragmentBuilder builder() {
        return new SettingsFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews finder) {
        // A lookup yields null when the layout lacks that id. The fields are stored as found, and
        // the listener setup below skips null views.
        this.keychainCheckBox = (CheckBox) finder.internalFindViewById(R.id.checkbox_settings_usekeychain);
        this.securityButton = (Button) finder.internalFindViewById(R.id.buttons_settings_security);
        this.pullWifiCheckBox = (CheckBox) finder.internalFindViewById(R.id.checkbox_pull_wifi);
        this.uploadNotificationCheckBox = (CheckBox) finder.internalFindViewById(R.id.checkbox_upload_notification);
        this.dataTrackingCheckBox = (CheckBox) finder.internalFindViewById(R.id.checkbox_data_tracking);
        this.pushMessagesCheckBox = (CheckBox) finder.internalFindViewById(R.id.checkbox_push_messages);
        this.introTextView = (TextView) finder.internalFindViewById(R.id.textview_settings_note_intro);
        this.keychainNoteTextView = (TextView) finder.internalFindViewById(R.id.textview_settings_note_usekeychain);
        this.keychainAddition1TextView = (TextView) finder.internalFindViewById(R.id.textview_settings_note_usekeychain_addition_1);
        this.keychainAddition2TextView = (TextView) finder.internalFindViewById(R.id.textview_settings_note_usekeychain_addition_2);
        this.versionTextView = (TextView) finder.internalFindViewById(R.id.textview_settings_version);
        this.timeIntervalTextView = (TextView) finder.internalFindViewById(R.id.textview_settings_time_interval_value);
        this.cacheSizeTextView = (TextView) finder.internalFindViewById(R.id.textview_cache_size);
        // These views only receive click listeners, so they stay local and are not kept as fields.
        View dataTrackingButton = finder.internalFindViewById(R.id.button_settings_data_tracking);
        View clearCacheButton = finder.internalFindViewById(R.id.button_settings_clear_cache);
        View uploadNotificationButton = finder.internalFindViewById(R.id.button_settings_upload_notification);
        View pushMessagesButton = finder.internalFindViewById(R.id.button_settings_push_messages);
        View pullWifiButton = finder.internalFindViewById(R.id.button_settings_pull_wifi);
        View securitySettingsButton = finder.internalFindViewById(R.id.button_open_android_security_settings);
        // Each row button forwards to a handler. The checkbox rows call performClick on their
        // CheckBox, which toggles it and so reaches the checked-change listeners set further down.
        if (dataTrackingButton != null) {
            dataTrackingButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment.this.clickDataTracking();
                }
            });
        }
        if (clearCacheButton != null) {
            clearCacheButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment.this.clearCache();
                }
            });
        }
        if (uploadNotificationButton != null) {
            uploadNotificationButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment.this.clickUploadNotification();
                }
            });
        }
        if (pushMessagesButton != null) {
            pushMessagesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment.this.clickPushMessages();
                }
            });
        }
        // Uses the securityButton field rather than a local. A click reaches clickKeychain, which
        // toggles keychainCheckBox and so opens the keychain set or unset dialog wired in
        // setupKeychainCheckBox.
        if (securityButton != null) {
            securityButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment.this.clickKeychain();
                }
            });
        }
        if (pullWifiButton != null) {
            pullWifiButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment.this.clickPullWifi();
                }
            });
        }
        // This button and the lock-screen menu entry both lead to openLockscreenSettings.
        if (securitySettingsButton != null) {
            securitySettingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SettingsFragment.this.openLockscreenSettings();
                }
            });
        }
        // These listeners are attached before initialize() loads the stored values. When a loaded
        // value differs from the layout's checked state, setChecked fires the matching
        // on...Toggled handler and the value is stored again through the presenter. For data
        // tracking and upload notification, this also registers or unregisters the tracker or
        // starts or stops the observer service.
        if (pullWifiCheckBox != null) {
            pullWifiCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SettingsFragment.this.onPullWifiToggled(compoundButton, isChecked);
                }
            });
        }
        if (dataTrackingCheckBox != null) {
            dataTrackingCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SettingsFragment.this.onDataTrackingToggled(compoundButton, isChecked);
                }
            });
        }
        if (uploadNotificationCheckBox != null) {
            uploadNotificationCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SettingsFragment.this.onUploadNotificationToggled(compoundButton, isChecked);
                }
            });
        }
        if (pushMessagesCheckBox != null) {
            pushMessagesCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    SettingsFragment.this.onPushMessagesToggled(compoundButton, isChecked);
                }
            });
        }
        // initialize() needs the views bound above and the injected presenter and dialog manager,
        // so it comes last.
        initialize();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maps each settings menu entry to one base-class action and consumes the event. Any other
        // id goes to the superclass.
        int id = item.getItemId();
        if (id == R.id.action_settings_show_log) {
            showLog();
            return true;
        }
        if (id == R.id.action_settings_save_log) {
            saveLog();
            return true;
        }
        if (id == R.id.action_settings_open_lockscreen_settings) {
            openLockscreenSettings();
            return true;
        }
        if (id == R.id.action_settings_user_id_level_basic) {
            setUserIdLevelBasic();
            return true;
        }
        if (id == R.id.action_settings_user_id_level_premium) {
            setUserIdLevelPremium();
            return true;
        }
        if (id == R.id.action_settings_invalidate_credentials) {
            invalidatePassword();
            return true;
        }
        if (id == R.id.action_settings_invalidate_token) {
            invalidateAccessToken();
            return true;
        }
        if (id == R.id.action_settings_force_exception) {
            forceException();
            return true;
        }
        if (id == R.id.action_settings_server_health) {
            showServerHealth();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts the base implementation to the UI thread with no delay. updateCacheSize calls this
     * from a background task, and the TextView is changed on the UI thread.
     */
    @Override()
    protected void showCacheSize(final long size) {
        Object __callback = new Runnable() {
            @Override
            public void run() {
                SettingsFragment.super.showCacheSize(size);
            }
        };
        UiThreadExecutor.runTask("", (Runnable)__callback, 0L);
    }

    @Override()
    protected void updateCacheSize() {
        // Runs the directory scan on the background executor. Any throwable, including the
        // UnsupportedOperationException for an entry that is not a file, is handed to the default
        // uncaught exception handler.
        Object __callback = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SettingsFragment.super.updateCacheSize();
                } catch (Throwable __e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), __e);
                }
            }
        };
        BackgroundExecutor.execute((BackgroundExecutor.Task)__callback);
    }

    @Override()
    public void clearCache() {
        // The whole base clearCache runs in a background task, including showing and dismissing
        // its progress dialog. Its trailing updateCacheSize call dispatches to the override above
        // and so queues another background task.
        Object __callback = new BackgroundExecutor.Task("", 0L, "") {
            @Override
            public void execute() {
                try {
                    SettingsFragment.super.clearCache();
                } catch (Throwable __e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), __e);
                }
            }
        };
        BackgroundExecutor.execute((BackgroundExecutor.Task)__callback);
    }

    /**
     * The builder to build a {@link de.welsarex.epostapp.shared.views.settings.SettingsFragmentBase}.
     *
     * @see de.welsarex.epostapp.shared.views.settings.SettingsFragmentBase
     */
    public static class SettingsFragmentBuilder extends FragmentBuilder<SettingsFragmentBuilder, SettingsFragmentBase> {
        /**
         * Creates the concrete subclass so that injection and view binding happen, and passes on
         * the arguments the builder collected.
         */
        public SettingsFragmentBase build() {
            SettingsFragment fragment = new SettingsFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
