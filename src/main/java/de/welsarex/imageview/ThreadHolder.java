/*
 * Keeps a list of threads. addThread stores a thread unless the cancel flag is set, in which case
 * it interrupts the thread instead of storing it. removeThread drops the thread from the list
 * again.
 */
package de.welsarex.imageview;

import android.util.Log;

import java.util.ArrayList;

public class ThreadHolder {

    private ArrayList<Thread> threads = new ArrayList<Thread>();
    private boolean isCanceled = false;

    public void addThread(Thread thread) {
        // The log line names the calling thread, not the thread being added.
        Log.d("SubsamplingImageView", String.format("Adding  Thread to Threadholder: %s", Thread.currentThread().getName()));
        if (isCanceled) {
            Log.d("SubsamplingImageView", String.format("Adding  Thread to Threadholder after cancel() was called: %s", Thread.currentThread().getName()));
            thread.interrupt();
        } else {
            threads.add(thread);
        }
    }

    public void removeThread(Thread thread) {
        Log.d("SubsamplingImageView", String.format("Removing Thread to Threadholder: %s", Thread.currentThread().getName()));
        threads.remove(thread);
    }

}
