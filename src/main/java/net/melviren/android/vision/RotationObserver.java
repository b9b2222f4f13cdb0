package net.melviren.android.vision;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Follows how the device is held, from the direction of gravity in the accelerometer readings.
 */
public class RotationObserver implements SensorEventListener {

    /**
     * How the device is held: upright (or upside down), or turned on its side with its top to the
     * left (LANDSCAPE) or to the right (REVERSE_LANDSCAPE).
     */
    public enum Rotation {
        PORTRAIT,
        LANDSCAPE,
        REVERSE_LANDSCAPE
    }

    /**
     * Below this gravity in the screen plane, in m/s², the device lies about flat and the last
     * rotation is kept.
     */
    private static final float MIN_SCREEN_PLANE_GRAVITY = 2.0f;

    private final SensorManager mSensorManager;
    /**
     * volatile so a read on any thread sees the last rotation written by the sensor callback.
     */
    private volatile Rotation mRotation = Rotation.PORTRAIT;

    public RotationObserver(final SensorManager sensorManager) {
        mSensorManager = sensorManager;
    }

    public void startObserving() {
        // Without an accelerometer no events arrive, and the rotation stays PORTRAIT.
        final Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    public void stopObserving() {
        // Removes this listener from every sensor it was registered for.
        mSensorManager.unregisterListener(this);
    }

    public Rotation getPortraitOrLandscapeRotation() {
        return mRotation;
    }

    @Override
    public void onSensorChanged(final SensorEvent event) {
        final float x = event.values[0];
        final float y = event.values[1];
        // Lying flat, x and y are near 0 while gravity (about 9.81) lies along z.
        if (Math.sqrt(x * x + y * y) < MIN_SCREEN_PLANE_GRAVITY) {
            return;
        }
        // Gravity mostly along x means the device is on its side, and positive x means top to the
        // left. Ties and upside-down holding count as PORTRAIT.
        if (Math.abs(x) > Math.abs(y)) {
            mRotation = x > 0 ? Rotation.LANDSCAPE : Rotation.REVERSE_LANDSCAPE;
        } else {
            mRotation = Rotation.PORTRAIT;
        }
    }

    @Override
    public void onAccuracyChanged(final Sensor sensor, final int accuracy) {
    }
}
