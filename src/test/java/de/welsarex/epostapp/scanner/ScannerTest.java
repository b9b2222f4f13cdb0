package de.welsarex.epostapp.scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Button;
import android.widget.EditText;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;

import java.io.ByteArrayOutputStream;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.HostCamera;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** J18: the document scanner of the payment screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = HostCamera.class)
public class ScannerTest {

	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	private static Activity login() {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		Activity screen = AppHost.follow(AppHost.start(AppHost.launchIntent(app)));
		((EditText) screen.findViewById(R.id.fragment_login_edittext_username)).setText(AppHost.USER + "@" + de.welsarex.epostapp.rest.ConnectivityChecker.getRestClient(screen).getDomain());
		((EditText) screen.findViewById(R.id.fragment_login_edittext_password)).setText(AppHost.PASSWORD);
		((Button) screen.findViewById(R.id.fragment_login_button_login)).performClick();
		AppHost.idle();
		AppHost.idle();
		return AppHost.follow(screen);
	}

	@Test
	public void invoiceIsScannedAndUploadedIntoTheFolder() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA, true);
		Camera.CameraInfo back = new Camera.CameraInfo();
		back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
		back.orientation = 90;
		ShadowCamera.addCameraInfo(0, back);
		ShadowSensorManager sensors = Shadows.shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE));
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		sensors.addSensor(accelerometer);

		Activity safe = login();
		System.out.println("SCREEN " + safe.getClass() + " " + AppHost.visibleTexts(safe));
		safe.findViewById(R.id.safe_fab_upload_camera).performClick();
		AppHost.idle();
		Activity payment = AppHost.follow(safe);
		System.out.println("SCREEN " + payment.getClass() + " " + AppHost.visibleTexts(payment));
		payment.findViewById(R.id.safe_payment_selection_invoice_layout).performClick();
		AppHost.idle();
		ShadowActivity.IntentForResult scan = Shadows.shadowOf(payment).getNextStartedActivityForResult();
		System.out.println("SCAN " + scan.intent + " " + scan.requestCode);
		Activity scanner = AppHost.start(scan.intent);
		SurfaceView preview = scanner.findViewById(R.id.cameraPreview);
		SurfaceView overlay = scanner.findViewById(R.id.documentFrameView);
		for (SurfaceView view : new SurfaceView[] {preview, overlay}) {
			ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, 0, 300, 400);
			}
		}
		long end = System.currentTimeMillis() + 5000;
		while (HostCamera.opened == null && System.currentTimeMillis() < end) {
			Thread.sleep(10);
		}
		AppHost.idle();
		Camera camera = HostCamera.opened;
		Camera.Size size = camera.getParameters().getPreviewSize();
		System.out.println("PREVIEW " + size.width + "x" + size.height + " picture " + camera.getParameters().getPictureSize().width);
		HostCamera cam = Shadow.extract(camera);
		cam.invokePreviewCallback(nv21(frame(size.width, size.height, 0.4f, 0)));
		AppHost.idle();
		System.out.println("HINT " + ((android.widget.ImageView) scanner.findViewById(R.id.scanner_message)).getDrawable());
		cam.invokePreviewCallback(nv21(frame(size.width, size.height, 0.95f, 0)));
		AppHost.idle();
		System.out.println("HINT " + ((android.widget.ImageView) scanner.findViewById(R.id.scanner_message)).getDrawable());
		for (int i = 0; i < 7; i++) {
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 9.8f, 0.1f}).setTimestamp(i).build());
		}
		AppHost.idle();
		System.out.println("HINT " + ((android.widget.ImageView) scanner.findViewById(R.id.scanner_message)).getDrawable() + " af " + cam.hasRequestedAutoFocus());
		cam.invokeAutoFocusCallback(true, camera);
		org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofMillis(1300));
		Camera.Size pictureSize = camera.getParameters().getPictureSize();
		HostCamera.picture = jpeg(frame(pictureSize.width, pictureSize.height, 0.95f, 0));
		cam.invokePreviewCallback(nv21(frame(size.width, size.height, 0.95f, 0)));
		AppHost.idle();
		end = System.currentTimeMillis() + 10000;
		ShadowActivity.IntentForResult upload = null;
		while ((upload = Shadows.shadowOf(scanner).getNextStartedActivityForResult()) == null && System.currentTimeMillis() < end) {
			AppHost.idle();
		}
		System.out.println("UPLOAD " + upload);
	}

	/** A camera frame (landscape, as the sensor sees it) of a document upright in the portrait scene. */
	static Bitmap frame(int width, int height, float docWidth, float skew) {
		int sceneWidth = height;
		int sceneHeight = width;
		Bitmap scene = Bitmap.createBitmap(sceneWidth, sceneHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scene);
		canvas.drawColor(Color.rgb(40, 40, 40));
		float w = sceneWidth * docWidth;
		float h = w * 297f / 210f;
		float left = (sceneWidth - w) / 2;
		float top = (sceneHeight - h) / 2;
		Path page = new Path();
		page.moveTo(left + skew * w, top);
		page.lineTo(left + w - skew * w, top);
		page.lineTo(left + w, top + h);
		page.lineTo(left, top + h);
		page.close();
		Paint white = new Paint();
		white.setColor(Color.WHITE);
		canvas.drawPath(page, white);
		Matrix toSensor = new Matrix();
		toSensor.postRotate(-90);
		return Bitmap.createBitmap(scene, 0, 0, sceneWidth, sceneHeight, toSensor, false);
	}

	static byte[] nv21(Bitmap frame) {
		int w = frame.getWidth();
		int h = frame.getHeight();
		int[] pixels = new int[w * h];
		frame.getPixels(pixels, 0, w, 0, 0, w, h);
		byte[] data = new byte[w * h * 3 / 2];
		for (int i = 0; i < pixels.length; i++) {
			data[i] = (byte) ((Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114) / 1000);
		}
		java.util.Arrays.fill(data, w * h, data.length, (byte) 128);
		return data;
	}

	static byte[] jpeg(Bitmap frame) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
