package de.welsarex.epostapp.host;

import android.hardware.Camera;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

/**
 * The camera device, played by the host: Robolectric's camera, except that a picture taken hands
 * over the JPEG the test put in {@link #picture} (Robolectric's hands over an empty one), and the
 * camera last opened is kept in {@link #opened}. Use with {@code @Config(shadows = HostCamera.class)}.
 */
@Implements(Camera.class)
public class HostCamera extends ShadowCamera {

	/**
	 * Set on each open and never cleared. Like picture, it keeps its value from test to test in
	 * the same JVM.
	 */
	public static volatile Camera opened;
	public static volatile byte[] picture;

	@RealObject
	private Camera camera;

	@Implementation
	protected static Camera open() {
		opened = ShadowCamera.open();
		return opened;
	}

	/**
	 * Calls shutter, then jpeg; raw is never called. The picture is handed over as it stands, null
	 * if the test set none.
	 */
	@Implementation
	@Override
	protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
		if (shutter != null) {
			shutter.onShutter();
		}
		if (jpeg != null) {
			jpeg.onPictureTaken(picture, camera);
		}
	}
}
