/*
 * Probes each ServerType URL with an HTTP GET and reports progress and results to an attached
 * fragment, both on demand and from a Timer. attachView must come before start or recheck, since
 * checkAll writes to view without a null check. start schedules the timer and runs one pass; stop
 * and recheck cancel the timer.
 */
package de.welsarex.epostapp.shared.views.health;

import de.welsarex.epostapp.util2.CountingIdlingResource;
import de.welsarex.epostapp.util2.Logs;

import java.io.IOException;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class ServerHealthChecker {
    Timer timer;
    ServerHealthFragmentBase view;
    boolean forced = false;

    public void attachView(ServerHealthFragmentBase view) {
        this.view = view;
    }


    public void checkAll() {
        // The idling-resource count is raised for the whole pass and lowered at its end, so code
        // waiting on that resource sees the checks as busy.
        CountingIdlingResource.getInstance().increment(Logs.getTag());
        view.showRunning();
        boolean allServersAccessible = true;
        // Servers are checked one after another in declaration order; one unhealthy server makes
        // the summary negative while the loop still checks the rest.
        for (ServerType server : ServerType.values()) {
            view.updateStatus(server);
            ServerHealthResult result = checkServer(server);
            if (!result.isHealthy()) {
                allServersAccessible = false;
            }
            view.updateStatusResult(server, result);
        }
        view.showSummary(allServersAccessible);
        CountingIdlingResource.getInstance().decrement(Logs.getTag());
    }

    private ServerHealthResult checkServer(ServerType server) {
        ServerHealthResult mailboxResult = new ServerHealthResult();
        // A new client per server with 3-second connect, write and read limits, which bounds how
        // long one unreachable host can stall the pass.
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(3, TimeUnit.SECONDS)
                .writeTimeout(3, TimeUnit.SECONDS)
                .readTimeout(3, TimeUnit.SECONDS)
                .build();

        try {
            Request request = new Request.Builder()
                    .url(server.getUrl())
                    .get()
                    .build();

            Response response = client.newCall(request).execute();
            // 401 and 404 still show that the server answered
            mailboxResult.setHealthy(response.isSuccessful()
                    || response.code() == 401
                    || response.code() == 404
               );
        } catch (IOException ioex) {
            // The result stays unhealthy by default and only gains the exception text. A reply
            // with a code other than 2xx, 401 or 404, such as 500, yields unhealthy with an empty
            // message.
            mailboxResult.setErrorMessage(ioex.toString());
        }
        return mailboxResult;
    }


    public void start() {
        schedulePeriodic();
        this.checkAll();
    }

    private void schedulePeriodic() {
        timer = new Timer();
        // First run at delay 0, then every 3600000 ms, which is one hour.
        timer.schedule(createTask(), 0, 3600000L);
    }

    private TimerTask createTask() {
        return new java.util.TimerTask() {
            @Override
            public void run() {
                ServerHealthChecker.this.checkAll();
            }
        };
    }

    public void stop() {
        timer.cancel();
    }

    public void recheck(boolean forced) {
        this.forced = forced;
        timer.cancel();
        this.checkAll();
    }
}
