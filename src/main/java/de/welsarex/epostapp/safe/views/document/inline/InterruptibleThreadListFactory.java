/*
 * A thread list created from a Context. Each create call returns a new instance, so the tracked
 * threads and the interrupted state are never shared between instances.
 */
package de.welsarex.epostapp.safe.views.document.inline;

import android.content.Context;

/**
 * One InterruptibleThreadList per caller.
 */
public final class InterruptibleThreadListFactory extends InterruptibleThreadList {

    private Context context;

    private InterruptibleThreadListFactory(Context context) {
        this.context = context;
    }

    public static InterruptibleThreadListFactory create(Context context) {
        return new InterruptibleThreadListFactory(context);
    }
}
