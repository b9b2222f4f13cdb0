/*
 * Movement reading that GoodEnoughState counts to decide when the device is steady. Handlers must
 * register for MovedEvent itself, because its superclass lacks the Event annotation.
 */
package net.melviren.android.vision.statemachine.events;

import net.melviren.android.vision.AccelerationObserver;
import net.melviren.android.vision.statemachine.Event;

@Event
public class MovedEvent extends AccelerometerEvent {

    protected MovedEvent(AccelerationObserver.Movement movement) {
        super(movement);
    }

    /**
     * Each call creates a separate pool of ten instances.
     */
    public static AccelerometerEvent.Factory<MovedEvent> createFactory() {
        return new AccelerometerEvent.Factory<MovedEvent>() {
            @Override
            protected MovedEvent[] buildPool(int size) {
                return new MovedEvent[size];
            }

            @Override
            protected MovedEvent buildEvent(AccelerationObserver.Movement movement) {
                return new MovedEvent(movement);
            }
        };
    }
}
