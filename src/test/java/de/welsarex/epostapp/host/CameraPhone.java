package de.welsarex.epostapp.host;

import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowSensor;

import de.welsarex.epostapp.EPostApplication;

/**
 * The app on a phone with a back camera (mounted at 90 degrees, with autofocus) and an
 * accelerometer: the device is there before the app starts (the app reads its features at start).
 * Use with {@code @Config(application = CameraPhone.class)}.
 */
public class CameraPhone extends EPostApplication {

	@Override
	public void onCreate() {
		// Set before super.onCreate(), since the app reads the device's features while it starts.
		ShadowPackageManager device = Shadows.shadowOf(getPackageManager());
		device.setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		device.setSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		// Registered as camera id 0, the first camera; Camera.open() without an id opens the first
		// back-facing one.
		ShadowCamera.addCameraInfo(0, back);
		Shadows.shadowOf((SensorManager) getSystemService(Context.SENSOR_SERVICE))
				.addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		// Called last, so the app starts on a device that already has camera and sensor.
		super.onCreate();
	}
}
