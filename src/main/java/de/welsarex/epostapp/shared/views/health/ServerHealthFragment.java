/*
 * Concrete server health fragment that binds the layout's views, wires their handlers and makes
 * every UI update from the checker run on the main thread. onCreate makes a private notifier
 * current while initBinding registers the fragment and creates a background checker. onViewCreated
 * then fires that notifier, and onViewChanged looks up the views and starts the checks. The four
 * update overrides call the base method directly on the main thread and otherwise post it through
 * UiThreadExecutor, because the checker calls them from other threads.
 */
package de.welsarex.epostapp.shared.views.health;

import android.os.Bundle;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.welsarex.safe.R;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ServerHealthFragment extends ServerHealthFragmentBase implements HasViews, OnViewChangedListener {
    private View rootView;
    private final OnViewChangedNotifier lifecycleBinder = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The previously current notifier is saved and restored after super.onCreate, so the
        // registration in initBinding reaches only this fragment's own notifier.
        OnViewChangedNotifier lifecycleBinder = OnViewChangedNotifier.replaceNotifier(this.lifecycleBinder);
        this.initBinding(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(lifecycleBinder);
    }

    @Override
    public <T extends View> T internalFindViewById(int detector) {
        // Returns null before onCreateView and after onDestroyView, when no root view is held.
        return this.rootView == null ? null : this.rootView.findViewById(detector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A view supplied by the base class wins, and the layout is inflated only when it returns
        // null. attachToRoot is false because the fragment manager adds the returned view to the
        // container.
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        if (this.rootView == null) {
            this.rootView = inflater.inflate(de.welsarex.safe.R.layout.fragment_server_health, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after super.onDestroyView, which stops the checker; clearing the fields lets the
        // old view tree be released while the fragment object lives on.
        this.rootView = null;

        this.summaryView = null;

        this.mailboxStatusView = null;
        this.loginStatusView = null;
        this.portalStatusView = null;
        this.accountStatusView = null;
        this.safeStatusView = null;
        this.customerStatusView = null;
        this.sendStatusView = null;

        this.mailboxExceptionView = null;
        this.loginExceptionView = null;
        this.portalExceptionView = null;
        this.accountExceptionView = null;
        this.safeExceptionView = null;
        this.customerExceptionView = null;
        this.sendExceptionView = null;

        this.ignoreSslCheckBox = null;

    }

    private void initBinding(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener((OnViewChangedListener) this);

        // Built with the host activity; the checker is attached to this fragment only later, in
        // startChecks, once the views are bound.
        this.checker = ServerHealthBackgroundChecker.create(this.getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Fires the notifier registered in onCreate, which calls onViewChanged with this fragment
        // as the view source.
        this.lifecycleBinder.notifyViewChanged((HasViews) this);
    }

    public static ServerHealthFragmentBuilder builder() {
        return new ServerHealthFragmentBuilder();
    }

    @Override
    public void onViewChanged(HasViews views) {
        // Lookups go through internalFindViewById and so search the root view returned by
        // onCreateView. The summary gets no click handler.
        this.summaryView = (TextView) views.internalFindViewById(de.welsarex.safe.R.id.server_health_summary);

        this.mailboxStatusView = (TextView) views.internalFindViewById(R.id.mailbox_server_label);
        // Each label gets a handler only if the layout contains it; a tap shows or hides that
        // server's error text.
        if (this.mailboxStatusView != null) {
            this.mailboxStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.toggleMailboxException();
                }
            });
        }

        this.loginStatusView = (TextView) views.internalFindViewById(R.id.login_server_label);
        if (this.loginStatusView != null) {
            this.loginStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.toggleLoginException();
                }
            });
        }

        this.portalStatusView = (TextView) views.internalFindViewById(R.id.portal_server_label);
        if (this.portalStatusView != null) {
            this.portalStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.togglePortalException();
                }
            });
        }

        this.accountStatusView = (TextView) views.internalFindViewById(R.id.account_server_label);
        if (this.accountStatusView != null) {
            this.accountStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.toggleAccountException();
                }
            });
        }

        this.safeStatusView = (TextView) views.internalFindViewById(R.id.safe_server_label);
        if (this.safeStatusView != null) {
            this.safeStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.toggleSafeException();
                }
            });
        }

        this.customerStatusView = (TextView) views.internalFindViewById(R.id.customer_server_label);
        if (this.customerStatusView != null) {
            this.customerStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.toggleCustomerException();
                }
            });
        }

        this.sendStatusView = (TextView) views.internalFindViewById(R.id.send_server_label);
        if (this.sendStatusView != null) {
            this.sendStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.toggleSendException();
                }
            });
        }

        // Error views are only looked up here; their text and visibility change through results
        // and label taps.
        this.mailboxExceptionView = (TextView) views.internalFindViewById(R.id.mailbox_server_exception);
        this.loginExceptionView = (TextView) views.internalFindViewById(R.id.login_server_exception);
        this.portalExceptionView = (TextView) views.internalFindViewById(R.id.portal_server_exception);
        this.accountExceptionView = (TextView) views.internalFindViewById(R.id.account_server_exception);
        this.safeExceptionView = (TextView) views.internalFindViewById(R.id.safe_server_exception);
        this.customerExceptionView = (TextView) views.internalFindViewById(R.id.customer_server_exception);
        this.sendExceptionView = (TextView) views.internalFindViewById(R.id.send_server_exception);

        this.ignoreSslCheckBox = (CheckBox) views.internalFindViewById(R.id.ignore_sslcheck);
        // Changing the box passes its new state to the checker through the base class, which
        // starts a new pass.
        if (this.ignoreSslCheckBox != null) {
            this.ignoreSslCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ServerHealthFragment.this.onSslCheckChanged(buttonView, isChecked);
                }
            });
        }

        // Checks start last, after every field the update methods use has been bound.
        this.startChecks();
    }

    @Override
    public void updateStatus(final ServerType serverType) {
        // On the main thread the update runs at once; from the timer or a background executor
        // thread it is posted with zero delay instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateStatus(serverType);
        } else {
            // serverType is final so the posted runnable can capture it; the base method is called
            // through ServerHealthFragment.super so the runnable does not post itself again.
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ServerHealthFragment.super.updateStatus(serverType);
                }
            }, 0L);
        }

    }

    @Override
    public void updateStatusResult(final ServerType serverType, final ServerHealthResult result) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateStatusResult(serverType, result);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ServerHealthFragment.super.updateStatusResult(serverType, result);
                }
            }, 0L);
        }

    }

    @Override
    public void showRunning() {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showRunning();
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ServerHealthFragment.super.showRunning();
                }
            }, 0L);
        }

    }

    @Override
    public void showSummary(final boolean allServersAccessible) {
        // allServersAccessible is captured the same way, so the summary shows the value from the
        // pass that posted it.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showSummary(allServersAccessible);
        } else {
            UiThreadExecutor.runTask("", new Runnable() {
                @Override
                public void run() {
                    ServerHealthFragment.super.showSummary(allServersAccessible);
                }
            }, 0L);
        }

    }

    public static class ServerHealthFragmentBuilder extends FragmentBuilder<ServerHealthFragmentBuilder, ServerHealthFragmentBase> {

        /**
         * Arguments collected by the builder are passed on unchanged; the checker and views are
         * filled later in onCreate and onViewChanged.
         */
        public ServerHealthFragmentBase build() {
            ServerHealthFragment fragment_ = new ServerHealthFragment();
            fragment_.setArguments(this.args);
            return fragment_;
        }
    }
}
