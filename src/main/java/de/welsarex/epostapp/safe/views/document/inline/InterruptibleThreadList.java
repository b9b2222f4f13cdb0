package de.welsarex.epostapp.safe.views.document.inline;

import java.util.ArrayList;
import java.util.List;

/**
 * Worker threads that can be interrupted together, e.g. when a download is cancelled. After
 * interruptAll a newly tracked thread is interrupted at once, until resume is called.
 */
public class InterruptibleThreadList {

    private final List<Thread> threads = new ArrayList<>();
    private boolean interrupted = false;

    /**
     * While interrupted is set, a new thread is interrupted at once instead of kept. A cancel
     * issued before the thread registered therefore still reaches it.
     */
    public synchronized void track(Thread thread) {
        if (interrupted) {
            thread.interrupt();
        } else {
            threads.add(thread);
        }
    }

    public synchronized void untrack(Thread thread) {
        threads.remove(thread);
    }

    public synchronized void interruptAll() {
        interrupted = true;
        for (Thread thread : threads) {
            thread.interrupt();
        }
        // Emptied because every listed thread has been interrupted; a later untrack of one of them
        // changes nothing.
        threads.clear();
    }

    public synchronized void resume() {
        interrupted = false;
    }
}
