package net.melviren.android.vision.statemachine.events;

import java.util.concurrent.atomic.AtomicBoolean;

import net.melviren.android.vision.statemachine.Event;

/**
 * Event that is emitted when the camera signals that the autofocus is stable.
 */
@Event
public class AutoFocusEvent {
    /**
     * Atomic so it can be set and read from different threads.
     */
    public AtomicBoolean isFocused = new AtomicBoolean(false);
}
