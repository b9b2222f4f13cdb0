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

/**
 * Binds views from fragment_server_health and forwards off-thread updates to the main thread.
 */
public final class ServerHealthFragment extends ServerHealthFragmentBase implements org.a.a.b.a_2, org.a.a.b.b_2 {
    private View rootView;
    private final org.a.a.b.c_2 lifecycleBinder = new org.a.a.b.c_2();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Bindings made in initBinding go to this fragment's binder; the previous one is restored
        // after super.onCreate.
        org.a.a.b.c_2 lifecycleBinder = org.a.a.b.c_2.a(this.lifecycleBinder);
        this.initBinding(savedInstanceState);
        super.onCreate(savedInstanceState);
        org.a.a.b.c_2.a(lifecycleBinder);
    }

    @Override
    public <T extends View> T a(int detector) {
        // Returns null before onCreateView or after onDestroyView, which the null checks in
        // a(views) handle.
        return this.rootView == null ? null : this.rootView.findViewById(detector);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The layout is inflated only when the base class supplied no view.
        if (this.rootView == null) {
            this.rootView = inflater.inflate(de.welsarex.safe.R.layout.fragment_server_health, container, false);
        }

        return this.rootView;
    }

    @Override
    public void onDestroyView() {
        // Super stops the checker before views are cleared, so posted updates find isUiReady false
        // instead of stale views.
        super.onDestroyView();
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
        org.a.a.b.c_2.a((org.a.a.b.b_2) this);

        // A new checker per fragment instance, bound to the hosting activity.
        this.checker = ServerHealthBackgroundChecker.create(this.getActivity());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Triggers a(views) once the view exists, which binds fields and starts checks.
        this.lifecycleBinder.a((org.a.a.b.a_2) this);
    }

    public static ServerHealthFragmentBuilder builder() {
        return new ServerHealthFragmentBuilder();
    }

    @Override
    public void a(org.a.a.b.a_2 views) {
        this.summaryView = (TextView) views.a(de.welsarex.safe.R.id.server_health_summary);

        this.mailboxStatusView = (TextView) views.a(R.id.mailbox_server_label);
        if (this.mailboxStatusView != null) {
            this.mailboxStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.toggleMailboxException();
                }
            });
        }

        this.loginStatusView = (TextView) views.a(R.id.login_server_label);
        if (this.loginStatusView != null) {
            this.loginStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.toggleLoginException();
                }
            });
        }

        this.portalStatusView = (TextView) views.a(R.id.portal_server_label);
        if (this.portalStatusView != null) {
            this.portalStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.togglePortalException();
                }
            });
        }

        this.accountStatusView = (TextView) views.a(R.id.account_server_label);
        if (this.accountStatusView != null) {
            this.accountStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.toggleAccountException();
                }
            });
        }

        this.safeStatusView = (TextView) views.a(R.id.safe_server_label);
        if (this.safeStatusView != null) {
            this.safeStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.toggleSafeException();
                }
            });
        }

        this.customerStatusView = (TextView) views.a(R.id.customer_server_label);
        if (this.customerStatusView != null) {
            this.customerStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.toggleCustomerException();
                }
            });
        }

        this.sendStatusView = (TextView) views.a(R.id.send_server_label);
        if (this.sendStatusView != null) {
            this.sendStatusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ServerHealthFragment.this.toggleSendException();
                }
            });
        }

        this.mailboxExceptionView = (TextView) views.a(R.id.mailbox_server_exception);
        this.loginExceptionView = (TextView) views.a(R.id.login_server_exception);
        this.portalExceptionView = (TextView) views.a(R.id.portal_server_exception);
        this.accountExceptionView = (TextView) views.a(R.id.account_server_exception);
        this.safeExceptionView = (TextView) views.a(R.id.safe_server_exception);
        this.customerExceptionView = (TextView) views.a(R.id.customer_server_exception);
        this.sendExceptionView = (TextView) views.a(R.id.send_server_exception);

        this.ignoreSslCheckBox = (CheckBox) views.a(R.id.ignore_sslcheck);
        if (this.ignoreSslCheckBox != null) {
            this.ignoreSslCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    ServerHealthFragment.this.onSslCheckChanged(buttonView, isChecked);
                }
            });
        }

        // Checks start only after all views are bound, since results write straight into them.
        this.startChecks();
    }

    @Override
    public void updateStatus(final ServerType serverType) {
        // Checks run on a background thread; UI changes are posted to the main thread with no
        // delay, otherwise applied directly.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.updateStatus(serverType);
        } else {
            org.a.a.b_2.a("", new Runnable() {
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
            org.a.a.b_2.a("", new Runnable() {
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
            org.a.a.b_2.a("", new Runnable() {
                @Override
                public void run() {
                    ServerHealthFragment.super.showRunning();
                }
            }, 0L);
        }

    }

    @Override
    public void showSummary(final boolean allServersAccessible) {
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            super.showSummary(allServersAccessible);
        } else {
            org.a.a.b_2.a("", new Runnable() {
                @Override
                public void run() {
                    ServerHealthFragment.super.showSummary(allServersAccessible);
                }
            }, 0L);
        }

    }

    public static class ServerHealthFragmentBuilder extends org.a.a.a.c_2<ServerHealthFragmentBuilder, ServerHealthFragmentBase> {

        public ServerHealthFragmentBase a() {
            // Arguments from the builder are attached before the fragment is used.
            ServerHealthFragment fragment_ = new ServerHealthFragment();
            fragment_.setArguments(this.a);
            return fragment_;
        }
    }
}
