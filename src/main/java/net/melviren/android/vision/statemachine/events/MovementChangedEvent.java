/*
 * Accelerometer event type whose instances come from the pooled factory below, not from the
 * protected constructor.
 */
package net.melviren.android.vision.statemachine.events;

import net.melviren.android.vision.AccelerationObserver;
import net.melviren.android.vision.statemachine.Event;

/**
 * Event that is emitted when the movement changes.
 */
@Event
public class MovementChangedEvent extends AccelerometerEvent {

    protected MovementChangedEvent(AccelerationObserver.Movement movement) {
        super(movement);
    }

    /**
     * Each factory pre-builds ten events with NOT_MOVING and recycles them in turn, so a received
     * event's movement changes after ten more getEvent calls on that factory.
     */
    public static AccelerometerEvent.Factory<MovementChangedEvent> createFactory() {
        return new AccelerometerEvent.Factory<MovementChangedEvent>() {
            @Override
            protected MovementChangedEvent[] buildPool(int size) {
                return new MovementChangedEvent[size];
            }

            @Override
            protected MovementChangedEvent buildEvent(AccelerationObserver.Movement movement) {
                return new MovementChangedEvent(movement);
            }
        };
    }
}
