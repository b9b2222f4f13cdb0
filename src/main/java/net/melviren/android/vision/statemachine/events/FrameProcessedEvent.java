package net.melviren.android.vision.statemachine.events;

import net.melviren.android.vision.Results;
import net.melviren.android.vision.statemachine.Event;

/**
 * Event that is emitted when a frame is processed with the outcome.
 */
@Event
public class FrameProcessedEvent {
    /**
     * The handlers read results without a null check, so it must be set before dispatch.
     */
    public Results results;
}
