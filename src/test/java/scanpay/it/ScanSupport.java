/*
 * Builds a scanning session for tests. It registers an optional back camera and an accelerometer,
 * starts ScanPayActivity through a full Robolectric setup, then plays the surface lifecycle on the
 * CardScanView's SurfaceView so that CameraManager opens the camera. Tests then feed preview
 * frames, turn the device and hand forms' results back. Every such step idles the main looper, so
 * work the activity posted runs before the test asserts.
 */
package scanpay.it;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.ViewGroup;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSurfaceView;

import scanpay.it.manager.CameraManager;
import unnamed.CardScanView;

/**
 * Plays the app and the device: starts ScanPayActivity as an app does, gives the machine a back
 * camera, calls the preview surface's callbacks and feeds frames that the stand-in engine reads
 * (see README.md: a card is a bright window, its number and expiry are pixels whose values are
 * ASCII digits).
 */
public final class ScanSupport {
	public static final int WIDTH = 640, HEIGHT = 480;

	public final ActivityController<ScanPayActivity> controller;
	public final ScanPayActivity activity;
	public final CardScanView view;
	public final Camera camera;
	private final Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);

	public ScanSupport(Intent intent, boolean withCamera) {
		if (!ScanPay.isSdkAvailable()) {
			throw new IllegalStateException("the engine library does not load");
		}
		// The camera info is registered at index 0 before the activity is built; the no-camera
		// test skips this.
		if (withCamera) {
			Camera.CameraInfo info = new Camera.CameraInfo();
			info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
			ShadowCamera.addCameraInfo(0, info);
		}
		// The sensor is added before setup so it already exists when onCreate builds the
		// orientation manager.
		shadowOf(sensorManager()).addSensor(accelerometer);
		controller = Robolectric.buildActivity(ScanPayActivity.class, intent).setup();
		activity = controller.get();
		view = (CardScanView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((SurfaceView) view.getChildAt(0)).getFakeSurfaceHolder();
		// The only callback on the holder is taken as the CameraManager. The two surface calls
		// below are the ones a device makes once a 640 x 480 preview surface exists.
		CameraManager cameraManager = (CameraManager) holder.getCallbacks().iterator().next();
		cameraManager.surfaceCreated(holder);
		cameraManager.surfaceChanged(holder, 0, WIDTH, HEIGHT);
		camera = cameraManager.getCamera();
		idle();
	}

	/** The form that the scan activity started for a result. */
	public FormSupport startedForm() {
		Intent started = shadowOf(activity).getNextStartedActivityForResult().intent;
		if (!ValidationActivity.class.getName().equals(started.getComponent().getClassName())) {
			throw new IllegalStateException("started " + started);
		}
		return new FormSupport(started);
	}

	/** Hands the form's result back to the scan activity; gives the scan activity's result code. */
	public int handBack(FormSupport form) {
		shadowOf(activity).receiveResult(form.intent, shadowOf(form.activity).getResultCode(), shadowOf(form.activity).getResultIntent());
		return shadowOf(activity).getResultCode();
	}

	private static SensorManager sensorManager() {
		return RuntimeEnvironment.getApplication().getSystemService(SensorManager.class);
	}

	/** Turns the device by the accelerometer's reading of gravity along x, y and z. */
	public void turn(float... gravity) {
		shadowOf(sensorManager()).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, gravity).build());
		idle();
	}

	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Delivers one preview frame and runs what it posted. */
	public void feed(byte[] frame) {
		shadowOf(camera).invokePreviewCallback(frame);
		idle();
	}

	/** Feeds the frame until the camera is released: the card was read, or the scan stopped. */
	public void scan(byte[] frame) throws InterruptedException {
		// Feeds at most 500 frames with a 5 ms pause each, and a released camera ends the loop
		// early.
		for (int i = 0; i < 500 && !shadowOf(camera).isReleased(); i++) {
			feed(frame);
			Thread.sleep(5);
		}
	}

	/**
	 * An NV21 frame: background luma, and a card of luma 200 in the centred window (300 x 200, or
	 * 200 x 300 when portrait), its number on the middle row and expiry three quarters down.
	 */
	public static byte[] frame(int background, boolean portrait, String number, String expiry) {
		// NV21 holds a full luma plane plus half as much chroma: 640 x 480 x 3 / 2 = 460800 bytes.
		// Only the luma plane is written, so chroma stays zero.
		byte[] frame = new byte[WIDTH * HEIGHT * 3 / 2];
		java.util.Arrays.fill(frame, 0, WIDTH * HEIGHT, (byte) background);
		int w = portrait ? 200 : 300, h = portrait ? 300 : 200;
		// Centres the window: landscape gives x 170, y 140, and portrait gives x 220, y 90.
		int x = (WIDTH - w) / 2, y = (HEIGHT - h) / 2;
		if (number != null) {
			fill(frame, x, y, w, h, 200);
			// In landscape the number goes on row 240 from column 186, one character every 8
			// pixels, and the expiry on row 290. The expiry must be non-null whenever the number
			// is.
			digits(frame, x + 16, y + h / 2, number);
			digits(frame, x + 16, y + h * 3 / 4, expiry);
		}
		return frame;
	}

	public static void fill(byte[] frame, int x, int y, int w, int h, int luma) {
		for (int row = y; row < y + h; row++) {
			// Writes row-major luma with no bounds check, so a rectangle past the right edge
			// spills into the next row.
			java.util.Arrays.fill(frame, row * WIDTH + x, row * WIDTH + x + w, (byte) luma);
		}
	}

	private static void digits(byte[] frame, int x, int y, String text) {
		for (int i = 0; i < text.length(); i++) {
			// Each character's code is stored as that pixel's luma value.
			frame[y * WIDTH + x + i * 8] = (byte) text.charAt(i);
		}
	}
}
