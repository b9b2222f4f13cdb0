/*
 * Shared fragment logic for the server health screen: it holds the checker plus one status label
 * and one error view per server, and turns the checker's callbacks into colors and texts. The
 * subclass binds the fields and then calls startChecks. The checker calls showRunning, then
 * updateStatus and updateStatusResult for each server, then showSummary. Each of these callbacks
 * returns at once when isUiReady is false, and the two switch methods map a server type to its
 * pair of views.
 */
package de.welsarex.epostapp.shared.views.health;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import de.welsarex.epostapp.drawer.BaseFragment;
import de.welsarex.safe.R;

public class ServerHealthFragmentBase extends BaseFragment  {

    /**
     * Set by the subclass before startChecks; the lifecycle and checkbox methods here all use it.
     */
    ServerHealthChecker checker;

    TextView summaryView;

    TextView mailboxStatusView;
    TextView loginStatusView;
    TextView portalStatusView;
    TextView accountStatusView;
    TextView safeStatusView;
    TextView customerStatusView;
    TextView sendStatusView;

    TextView mailboxExceptionView;
    TextView loginExceptionView;
    TextView portalExceptionView;
    TextView accountExceptionView;
    TextView safeExceptionView;
    TextView customerExceptionView;
    TextView sendExceptionView;

    CheckBox ignoreSslCheckBox;


    void startChecks() {
        // Attach comes first because start runs a pass right away, and that pass writes to the
        // attached view.
        checker.attachView(this);
        checker.start();
    }

    @Override
    public void onDestroyView() {
        // Stopped before the base tears down the view, so the hourly timer does not keep running
        // for a view that is gone.
        checker.stop();
        super.onDestroyView();
    }

    public void onSslCheckChanged(CompoundButton buttonView, boolean isChecked) {
        // The box state goes to the checker as its forced flag, and a new pass runs immediately.
        checker.recheck(isChecked);
    }

    void toggleMailboxException() {
        toggleException(mailboxExceptionView);
    }

    void toggleLoginException() {
        toggleException(loginExceptionView);
    }

    void togglePortalException() {
        toggleException(portalExceptionView);
    }

    void toggleAccountException() {
        toggleException(accountExceptionView);
    }

    void toggleSafeException() {
        toggleException(safeExceptionView);
    }

    void toggleCustomerException() {
        toggleException(customerExceptionView);
    }

    void toggleSendException() {
        toggleException(sendExceptionView);
    }


    /**
     * Marks one server as in progress by coloring its label; the error view is looked up, but
     * applyRunning leaves it unchanged.
     */
    public void updateStatus(ServerType serverType) {
        if (!isUiReady()) {
            return;
        }
        TextView statusView = null;
        TextView exceptionView = null;

        statusView = statusViewOf(serverType);
        exceptionView = exceptionViewOf(serverType);

        applyRunning(statusView, exceptionView);
    }

    public void updateStatusResult(ServerType serverType, ServerHealthResult result) {
        if (!isUiReady()) {
            return;
        }
        TextView statusView = null;
        TextView exceptionView = null;

        statusView = statusViewOf(serverType);
        exceptionView = exceptionViewOf(serverType);

        applyResult(statusView, exceptionView, result);
    }

    private TextView statusViewOf(ServerType server) {
        TextView statusView;
        // Maps each of the seven server types to its label field; the default branch returns null.
        switch(server) {
            case Mailbox:
                statusView = mailboxStatusView;
                break;
            case Login:
                statusView = loginStatusView;
                break;
            case Portal:
                statusView = portalStatusView;
                break;
            case Account:
                statusView = accountStatusView;
                break;
            case Safe:
                statusView = safeStatusView;
                break;
            case Customer:
                statusView = customerStatusView;
                break;
            case Send:
                statusView = sendStatusView;
                break;
            default:
                return null;
        }
        return statusView;
    }

    private TextView exceptionViewOf(ServerType server) {
        TextView exceptionView;
        switch(server) {
            case Mailbox:
                exceptionView = mailboxExceptionView;
                break;
            case Login:
                exceptionView = loginExceptionView;
                break;
            case Portal:
                exceptionView = portalExceptionView;
                break;
            case Account:
                exceptionView = accountExceptionView;
                break;
            case Safe:
                exceptionView = safeExceptionView;
                break;
            case Customer:
                exceptionView = customerExceptionView;
                break;
            case Send:
                exceptionView = sendExceptionView;
                break;
            default:
                return null;
        }
        return exceptionView;
    }

    private void applyResult(TextView statusView, TextView exceptionView, ServerHealthResult result) {
        // Healthy clears and hides the error view. Unhealthy sets the error text but leaves
        // visibility as it is, so a hidden error stays hidden until the label is tapped; with an
        // empty message, as for an HTTP 500 reply, a tap only hides it.
        if ( result.isHealthy() ) {
            statusView.setBackgroundColor(getActivity().getResources().getColor(R.color.color_server_health_accessible));
            exceptionView.setText("");
            exceptionView.setVisibility(View.GONE);
        } else {
            statusView.setBackgroundColor(getActivity().getResources().getColor(R.color.color_server_health_notaccessible));
            exceptionView.setText(result.getErrorMessage());
        }
    }

    private void applyRunning(TextView target, TextView exceptionView) {
            target.setBackgroundColor(getActivity().getResources().getColor(R.color.color_server_health_running));
    }

    private void toggleException(TextView exceptionView) {
        // Only an error text toggles visibility; an empty one always hides the row.
        if ( !exceptionView.getText().toString().equals("") ) {
            if ( exceptionView.getVisibility() != View.VISIBLE ) {
                exceptionView.setVisibility(View.VISIBLE);
            } else {
                exceptionView.setVisibility(View.GONE);
            }
        } else {
            exceptionView.setVisibility(View.GONE);
        }
    }

    public void showRunning() {
        if (!isUiReady()) {
            return;
        }
        // Only the summary background changes; its text stays from the previous pass until
        // showSummary sets it.
        summaryView.setBackgroundColor(getActivity().getResources().getColor(R.color.color_server_health_running));
    }
    public void showSummary(boolean allServersAccessible) {
        if (!isUiReady()) {
            return;
        }
        // The flag is true only if every server in the pass came back healthy; both the color and
        // the text are chosen from it.
        if ( allServersAccessible ) {
            summaryView.setBackgroundColor(getActivity().getResources().getColor(R.color.color_server_health_accessible));
            summaryView.setText(de.welsarex.safe.R.string.server_health_summary_ok);
        } else {
            summaryView.setBackgroundColor(getActivity().getResources().getColor(R.color.color_server_health_notaccessible));
            summaryView.setText(de.welsarex.safe.R.string.server_health_summary_error);
        }
    }
}
