/*
 * Base for movement events, which a Factory hands out from a fixed ring of reused instances
 * instead of allocating one per reading.
 */
package net.melviren.android.vision.statemachine.events;

import java.util.concurrent.atomic.AtomicInteger;

import net.melviren.android.vision.AccelerationObserver;

public abstract class AccelerometerEvent {
    protected AccelerationObserver.Movement movement;

    protected AccelerometerEvent(AccelerationObserver.Movement movement) {
        this.movement = movement;
    }

    public AccelerationObserver.Movement getMovement() {
        return movement;
    }

    @Override
    public String toString() {
        return "movement: " + (movement != null ? movement.toString() : "null");
    }

    public static abstract class Factory<T extends AccelerometerEvent> {
        private final AtomicInteger poolIndex = new AtomicInteger();
        private final static int POOL_SIZE = 10;
        /**
         * buildPool fills this during field initialization, before any subclass field is set, so
         * buildPool implementations must not use subclass fields.
         */
        private final T[] pool = buildPool(POOL_SIZE);

        protected Factory() {
            for(int i = 0; i < POOL_SIZE; ++i) {
                pool[i] = buildEvent(AccelerationObserver.Movement.NOT_MOVING);
            }
        }

        private int getIndex() {
            // Claims the current slot and advances the index with compare-and-set, wrapping 9 to
            // (9+1)%10 = 0, and retries if another thread moved the index first.
            while(true) {
                int current = poolIndex.get();
                int next = (current + 1) % POOL_SIZE;
                if(poolIndex.compareAndSet(current, next)) {
                    return current;
                }
            }
        }

        public T getEvent(AccelerationObserver.Movement movement) {
            // The eleventh call returns the same object as the first, with its movement
            // overwritten, so receivers must not keep events.
            final T event = pool[getIndex()];
            event.movement = movement;

            return event;
        }

        protected abstract T[] buildPool(int size);

        protected abstract T buildEvent(AccelerationObserver.Movement movement);
    }
}
