/*
 * Outcome of one server probe: unhealthy with an empty error message until the checker sets either
 * the healthy flag or the exception text.
 */
package de.welsarex.epostapp.shared.views.health;

public class ServerHealthResult {
    private boolean healthy = false;
    private String errorMessage = "";

    public boolean isHealthy() {
        return healthy;
    }

    public void setHealthy(boolean healthy) {
        this.healthy = healthy;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }
}
