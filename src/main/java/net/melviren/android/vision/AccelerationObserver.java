/*
 * Watches the accelerometer between startObserving and stopObserving and compares each reading
 * with the one before. The state machine gets an event for every compared reading and another
 * event when moving and not moving swap. The first reading after a start only sets the baseline.
 */
package net.melviren.android.vision;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import net.melviren.android.vision.statemachine.CaptureStateMachine;
import net.melviren.android.vision.statemachine.events.AccelerometerEvent;
import net.melviren.android.vision.statemachine.events.MovedEvent;
import net.melviren.android.vision.statemachine.events.MovementChangedEvent;

/**
 * Tells the capture state machine whether the device moves: each accelerometer reading gives a
 * {@link MovedEvent}, and a change between moving and not moving also a
 * {@link MovementChangedEvent}.
 */
public class AccelerationObserver implements SensorEventListener {

    public enum Movement {
        MOVING,
        NOT_MOVING
    }

    /**
     * Change of the acceleration between two readings, in m/s², above which the device counts as
     * moving.
     */
    static final float MOVEMENT_THRESHOLD = 0.5f;

    private final SensorManager mSensorManager;
    private final CaptureStateMachine mStateMachine;
    private final AccelerometerEvent.Factory<MovedEvent> mMovedEventFactory = MovedEvent.createFactory();
    private final AccelerometerEvent.Factory<MovementChangedEvent> mMovementChangedEventFactory =
            MovementChangedEvent.createFactory();

    private float[] mLastValues;
    /**
     * Stays null until the first compared reading, so that reading always counts as a change.
     */
    private Movement mLastMovement;

    public AccelerationObserver(final SensorManager sensorManager, final CaptureStateMachine stateMachine) {
        mSensorManager = sensorManager;
        mStateMachine = stateMachine;
    }

    public void startObserving() {
        final Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // Without an accelerometer nothing is registered, and no events ever reach the state
            // machine.
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
        }
    }

    public void stopObserving() {
        mSensorManager.unregisterListener(this);
        // Cleared so that the next start takes a new baseline and reports the movement again as a
        // change.
        mLastValues = null;
        mLastMovement = null;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        // Copied because the framework may reuse the event and its array for later readings.
        final float[] values = event.values.clone();
        if (mLastValues == null) {
            mLastValues = values;
            return;
        }
        final float dx = values[0] - mLastValues[0];
        final float dy = values[1] - mLastValues[1];
        final float dz = values[2] - mLastValues[2];
        mLastValues = values;

        // Length of the difference vector, in which gravity cancels while the device holds still;
        // a change of (0.3, 0.4, 0) gives exactly 0.5, which is not above the threshold, so the
        // result is NOT_MOVING.
        final Movement movement = Math.sqrt(dx * dx + dy * dy + dz * dz) > MOVEMENT_THRESHOLD
                ? Movement.MOVING : Movement.NOT_MOVING;
        mStateMachine.onEvent(mMovedEventFactory.getEvent(movement));
        if (movement != mLastMovement) {
            mLastMovement = movement;
            mStateMachine.onEvent(mMovementChangedEventFactory.getEvent(movement));
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }
}
