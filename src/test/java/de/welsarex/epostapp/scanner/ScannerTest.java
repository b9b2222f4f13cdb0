/*
 * Tests the payment screen's document scanner. The end-to-end test logs in, opens the scanner from
 * the camera button, fires the surface callbacks by hand, and feeds the shadow camera drawn NV21
 * preview frames and accelerometer events. It runs until the hold-still hint shows, a picture is
 * taken, and the cut-out page reaches the stub server as an invoice; it then checks that the
 * photos option hands off to the image-capture intent. The other two tests drive
 * CaptureStateMachine directly with Vision's detector results and with movement and focus events,
 * checking the state after each batch. Every frame is a white A4 quadrilateral on a dark table,
 * rotated into the sensor's landscape orientation where the camera needs it.
 */
package de.welsarex.epostapp.scanner;

import static net.melviren.android.vision.AccelerationObserver.Movement.MOVING;
import static net.melviren.android.vision.AccelerationObserver.Movement.NOT_MOVING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.ImageView;

import net.melviren.android.vision.DocumentType;
import net.melviren.android.vision.Vision;
import net.melviren.android.vision.statemachine.CaptureStateMachine;
import net.melviren.android.vision.statemachine.events.AutoFocusEvent;
import net.melviren.android.vision.statemachine.events.FrameProcessedEvent;
import net.melviren.android.vision.statemachine.events.MovedEvent;
import net.melviren.android.vision.statemachine.states.GoodEnoughState;
import net.melviren.android.vision.statemachine.states.HoldStillState;
import net.melviren.android.vision.statemachine.states.IsCapturingState;
import net.melviren.android.vision.statemachine.states.NoDocumentDetectedState;
import net.melviren.android.vision.statemachine.states.TooFarState;
import net.melviren.android.vision.statemachine.states.WrongPerspectiveState;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.welsarex.epostapp.host.AppHost;
import de.welsarex.epostapp.host.CameraPhone;
import de.welsarex.epostapp.host.HostCamera;
import de.welsarex.safe.R;
import de.welsarex.stub.server.SafeStore;
import de.welsarex.stub.server.StubServer;

/** The document scanner of the payment screen, and the capture states it rests on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = CameraPhone.class, shadows = HostCamera.class)
public class ScannerTest {

	/**
	 * Shared by the class, started once before and stopped once after all tests.
	 */
	private static StubServer server;

	@BeforeClass
	public static void startBackend() throws Exception {
		server = AppHost.startBackend();
	}

	@AfterClass
	public static void stopBackend() {
		server.stop();
	}

	@Test
	public void invoiceIsScannedUploadedAndListedAndPhotosTakeTheCamera() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Shadows.shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
		SensorManager sensorManager = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
		// The shadow lets the test send accelerometer events to the scanner's registered
		// listeners.
		ShadowSensorManager sensors = Shadows.shadowOf(sensorManager);

		Activity safe = AppHost.loginThroughUi(server);
		safe.findViewById(R.id.safe_fab_upload_camera).performClick();
		Activity payment = AppHost.follow(safe);
		payment.findViewById(R.id.safe_payment_selection_invoice_layout).performClick();
		Activity scanner = AppHost.follow(payment);
		// Both surface views get surfaceCreated and a 480 by 640 surfaceChanged.
		for (int id : new int[] {R.id.cameraPreview, R.id.documentFrameView}) { // the system creates the surfaces
			SurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(scanner.findViewById(id))).getFakeSurfaceHolder();
			for (SurfaceHolder.Callback callback : ((ShadowSurfaceView.FakeSurfaceHolder) holder).getCallbacks()) {
				callback.surfaceCreated(holder);
				callback.surfaceChanged(holder, 0, 480, 640);
			}
		}
		// Later accelerometer events reach the scanner only once it has registered a listener.
		await(() -> !sensors.getListeners().isEmpty());
		// HostCamera.opened holds the camera the scanner opened; its shadow delivers preview
		// frames, focus results and the picture.
		Camera camera = HostCamera.opened;
		HostCamera device = Shadow.extract(camera);
		assertEquals(((SurfaceView) scanner.findViewById(R.id.cameraPreview)).getHolder(), device.getPreviewDisplay());
		// Frames are drawn at the camera's preview size and the picture at its picture size.
		Camera.Size preview = camera.getParameters().getPreviewSize();
		Camera.Size picture = camera.getParameters().getPictureSize();

		// A page only 0.4 of the width wide is too small, so the "closer" hint shows.
		device.invokePreviewCallback(nv21(sensorFrame(preview.width, preview.height, 0.4f, 0))); // a small page
		AppHost.idle();
		assertHint(scanner, R.drawable.message_closer);
		// Three frames of a straight page 0.85 wide make the detection good enough.
		for (int i = 0; i < 3; i++) {
			device.invokePreviewCallback(nv21(sensorFrame(preview.width, preview.height, 0.85f, 0)));
		}
		AppHost.idle();
		for (int i = 0; i < 7; i++) {
			// Seven events with gravity steady along y mean the phone is not moving; timestamps 0
			// to 6 keep them in order.
			sensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
					.setValues(new float[] {0, 9.8f, 0.2f}).setTimestamp(i).build());
		}
		AppHost.idle();
		assertHint(scanner, R.drawable.message_still);
		// Holding still makes the scanner ask for autofocus.
		assertTrue(device.hasRequestedAutoFocus());
		device.invokeAutoFocusCallback(true, camera);
		// The JPEG the camera returns once the picture is taken.
		HostCamera.picture = jpeg(sensorFrame(picture.width, picture.height, 0.85f, 0));
		// 1300 ms of holding still after focusing lets the next preview frame start the capture.
		ShadowSystemClock.advanceBy(Duration.ofMillis(1300));
		device.invokePreviewCallback(nv21(sensorFrame(preview.width, preview.height, 0.85f, 0)));
		await(() -> Shadows.shadowOf(scanner).peekNextStartedActivity() != null);
		// When capturing is done the scanner returns to the payment screen.
		assertEquals(payment, AppHost.follow(scanner));
		await(() -> !server.safe().documents(SafeStore.ROOT_ID).isEmpty());
		List<SafeStore.Document> documents = server.safe().documents(SafeStore.ROOT_ID);

		assertEquals(1, documents.size());
		SafeStore.Document invoice = documents.get(0);
		// The document name starts with the invoice label and carries the "Invoice" type hint.
		assertTrue(invoice.name, invoice.name.startsWith(payment.getString(R.string.safe_payment_selection_invoice)));
		assertEquals("Invoice", invoice.docTypeHint);
		byte[] data = server.safe().content(invoice.id).data;
		Bitmap page = BitmapFactory.decodeByteArray(data, 0, data.length);
		// 297 / 210 ≈ 1.414 within 0.05: the page was cut out of the scene and straightened to A4.
		assertEquals(297f / 210f, (float) page.getHeight() / page.getWidth(), 0.05f); // the page cut out, straightened
		// OR with 0x0f0f0f drops the low four bits of each channel, so near-white counts as white:
		// 0xFFF3F8F1 | 0x0F0F0F = 0xFFFFFFFF.
		assertEquals(Color.WHITE, page.getPixel(page.getWidth() / 2, page.getHeight() / 2) | 0x0f0f0f);

		// Lets 1.5 s of delayed main-looper work run before the photos option is tapped.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		payment.findViewById(R.id.safe_payment_selection_photos_layout).performClick();
		AppHost.idle();
		Intent photo = Shadows.shadowOf(payment).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, photo.getAction());
		assertTrue(photo.hasExtra(MediaStore.EXTRA_OUTPUT));

		// Finishing the payment screen returns to the folder screen, which lists the invoice once
		// it has loaded.
		payment.finish();
		Activity folder = AppHost.current();
		await(() -> AppHost.visibleTexts(folder).contains(invoice.name));
		assertTrue(AppHost.visibleTexts(folder).contains(invoice.name));
	}

	@Test
	public void captureStatesFollowTheFramesTheMovementAndTheFocus() {
		CaptureStateMachine machine = new CaptureStateMachine();
		Vision vision = new Vision();
		// A blank scene at once gives no document, and a small page gives too far.
		assertEquals(NoDocumentDetectedState.class, judge(machine, vision, blank(), 1));
		assertEquals(TooFarState.class, judge(machine, vision, document(0.4f, 0), 1));
		// Three skewed frames still read too far; only a fourth changes the state to wrong
		// perspective.
		assertEquals(TooFarState.class, judge(machine, vision, document(0.85f, 0.3f), 3));
		assertEquals(WrongPerspectiveState.class, judge(machine, vision, document(0.85f, 0.3f), 1));
		// Two straight frames keep wrong perspective; a third reaches good enough.
		assertEquals(WrongPerspectiveState.class, judge(machine, vision, document(0.85f, 0), 2));
		assertEquals(GoodEnoughState.class, judge(machine, vision, document(0.85f, 0), 1));
		// From good enough, one blank frame drops to no document, and one straight frame brings
		// good enough back.
		assertEquals(NoDocumentDetectedState.class, judge(machine, vision, blank(), 1));
		assertEquals(GoodEnoughState.class, judge(machine, vision, document(0.85f, 0), 1));

		// Five still events keep good enough; the sixth turns it into hold still.
		assertEquals(GoodEnoughState.class, move(machine, MovedEvent.createFactory().getEvent(NOT_MOVING), 5));
		assertEquals(HoldStillState.class, move(machine, MovedEvent.createFactory().getEvent(NOT_MOVING), 1));
		// Four moving events lead back to good enough.
		assertEquals(GoodEnoughState.class, move(machine, MovedEvent.createFactory().getEvent(MOVING), 4));
		move(machine, MovedEvent.createFactory().getEvent(NOT_MOVING), 6);
		ShadowSystemClock.advanceBy(Duration.ofMillis(1300)); // held still, but the camera never focused
		// After 1300 ms without focus, the next frame falls back to no document.
		assertEquals(NoDocumentDetectedState.class, judge(machine, vision, document(0.85f, 0), 1));

		judge(machine, vision, document(0.85f, 0), 1);
		move(machine, MovedEvent.createFactory().getEvent(NOT_MOVING), 6);
		AutoFocusEvent focused = new AutoFocusEvent();
		focused.isFocused.set(true);
		// A successful focus while holding still keeps the next frame in hold still, and 1300 ms
		// later a frame starts capturing.
		machine.onEvent(focused);
		assertEquals(HoldStillState.class, judge(machine, vision, document(0.85f, 0), 1));
		ShadowSystemClock.advanceBy(Duration.ofMillis(1300));
		assertEquals(IsCapturingState.class, judge(machine, vision, document(0.85f, 0), 1));
	}

	@Test
	public void holdingStillAgainVotesOnTheNewFramesOnly() {
		CaptureStateMachine machine = new CaptureStateMachine();
		Vision vision = new Vision();
		assertEquals(GoodEnoughState.class, judge(machine, vision, document(0.85f, 0), 1));
		assertEquals(HoldStillState.class, move(machine, MovedEvent.createFactory().getEvent(NOT_MOVING), 6));
		// While holding still, nine small-page frames do not change the state.
		assertEquals(HoldStillState.class, judge(machine, vision, document(0.4f, 0), 9));
		assertEquals(GoodEnoughState.class, move(machine, MovedEvent.createFactory().getEvent(MOVING), 4));
		assertEquals(HoldStillState.class, move(machine, MovedEvent.createFactory().getEvent(NOT_MOVING), 6));
		// After moving and holding still again, the nine earlier frames are not counted, so one
		// skewed frame keeps hold still.
		assertEquals(HoldStillState.class, judge(machine, vision, document(0.85f, 0.3f), 1));
	}

	/** Hands the frame to the detector as the camera controller does, the result to the machine (times over). */
	private static Class<?> judge(CaptureStateMachine machine, Vision vision, Bitmap frame, int times) {
		Mat mat = new Mat();
		// Converted once; the same Mat is judged each time.
		Utils.bitmapToMat(frame, mat);
		for (int i = 0; i < times; i++) {
			FrameProcessedEvent event = new FrameProcessedEvent();
			// Detector results for the invoice formats, one event per frame, as the camera
			// controller sends them.
			event.results = vision.processFrame(mat, false, DocumentType.INVOICE.getFormats());
			machine.onEvent(event);
		}
		return machine.getCurrentState().getClass();
	}

	private static Class<?> move(CaptureStateMachine machine, Object event, int times) {
		for (int i = 0; i < times; i++) {
			machine.onEvent(event);
		}
		return machine.getCurrentState().getClass();
	}

	private static void await(BooleanSupplier done) {
		// Idles until the condition holds or 10 s of wall-clock time pass; on timeout it returns
		// quietly and leaves the failure to the next assertion.
		for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
			AppHost.idle();
		}
	}

	private static void assertHint(Activity scanner, int drawable) {
		Bitmap shown = ((BitmapDrawable) ((ImageView) scanner.findViewById(R.id.scanner_message)).getDrawable()).getBitmap();
		// Compares pixels with the decoded drawable resource.
		assertTrue(shown.sameAs(BitmapFactory.decodeResource(scanner.getResources(), drawable)));
	}

	private static Bitmap blank() {
		// Width 0 draws no page, only the dark table.
		return document(0, 0);
	}

	/**
	 * A 150 by 200 upright scene (the detector's processing size): a white A4 page, the given part of
	 * the width wide, on a dark table; a skew narrows its top edge by that part of the width on both sides.
	 */
	private static Bitmap document(float width, float skew) {
		return scene(150, 200, width, skew);
	}

	private static Bitmap scene(int sceneWidth, int sceneHeight, float width, float skew) {
		Bitmap scene = Bitmap.createBitmap(sceneWidth, sceneHeight, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(scene);
		canvas.drawColor(Color.rgb(40, 40, 40));
		// For a 150 by 200 scene at 0.85: w = 127.5, h = 127.5 × 297 / 210 ≈ 180.3, left = 11.25,
		// top ≈ 9.8.
		float w = sceneWidth * width;
		float h = w * 297f / 210f;
		float left = (sceneWidth - w) / 2;
		float top = (sceneHeight - h) / 2;
		Path page = new Path();
		// A skew of 0.3 moves each top corner inwards by 0.3 × w (38.25 for w = 127.5), leaving a
		// top edge 51 wide.
		page.moveTo(left + skew * w, top);
		page.lineTo(left + w - skew * w, top);
		page.lineTo(left + w, top + h);
		page.lineTo(left, top + h);
		page.close();
		Paint white = new Paint();
		white.setColor(Color.WHITE);
		canvas.drawPath(page, white);
		return scene;
	}

	/** The scene as the back camera (mounted at 90 degrees) sees it: landscape, width by height. */
	private static Bitmap sensorFrame(int width, int height, float docWidth, float skew) {
		Matrix toSensor = new Matrix();
		toSensor.postRotate(-90);
		// The scene is drawn portrait (height by width) and rotated by −90 degrees into a
		// landscape bitmap of width by height.
		return Bitmap.createBitmap(scene(height, width, docWidth, skew), 0, 0, height, width, toSensor, false);
	}

	/** A preview frame in the camera's NV21 format: the luminance plane, then neutral colour. */
	private static byte[] nv21(Bitmap frame) {
		int w = frame.getWidth();
		int h = frame.getHeight();
		int[] pixels = new int[w * h];
		frame.getPixels(pixels, 0, w, 0, 0, w, h);
		// NV21 holds w × h luma bytes followed by w × h / 2 interleaved chroma bytes.
		byte[] data = new byte[w * h * 3 / 2];
		for (int i = 0; i < pixels.length; i++) {
			// Luma with the 0.299, 0.587, 0.114 weights: white gives 255 and the dark table
			// rgb(40, 40, 40) gives 40.
			data[i] = (byte) ((Color.red(pixels[i]) * 299 + Color.green(pixels[i]) * 587 + Color.blue(pixels[i]) * 114) / 1000);
		}
		// Chroma 128 means no colour, so the frame is pure grey levels.
		Arrays.fill(data, w * h, data.length, (byte) 128);
		return data;
	}

	private static byte[] jpeg(Bitmap frame) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// JPEG at quality 90, the bytes the shadow camera hands back as the taken picture.
		frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
		return out.toByteArray();
	}
}
