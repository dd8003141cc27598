package unnamed;

import android.graphics.Bitmap;
import android.hardware.Camera;

import scanpay.it.CreditCard;
import scanpay.it.engine.Engine;
import scanpay.it.manager.CameraManager;
import scanpay.it.manager.OrientationManager;

/**
 * Feeds camera preview frames to the engine, times the scan, and forwards the result after
 * stopping the camera and orientation updates.
 */
public final class ScanController implements Camera.PreviewCallback, CardScanListener 
{
	/* The callback used to respond to the result intent */
	private CardScanListener callback;
	
	/* The engine reference */
	private Engine engine;
	
	/* The scan view reference */
	private CardScanView scanView;
	
	/* The camera manager instance */
	private CameraManager cameraManager;
	
	/* The orientation manager instance */
	private OrientationManager orientationManager;
	
	/* The scan start time */
	private long startTime;
	
	/* The total time in seconds it took to scan the card */
	private float elapsedSeconds;

	
	public final void start(CameraManager cameraManager, CardScanView view, 
			CardScanListener callback, OrientationManager orientationManager) 
	{		
		this.engine = new Engine(view, this);
		
		this.orientationManager = orientationManager;
		
		// The engine is built first because it is the orientation listener.
		this.orientationManager.setListener(this.engine);
		
		this.scanView = view;
		this.callback = callback;
		
		this.cameraManager = cameraManager;
		
		// The preview callback is set before the preview starts, so the first frames reach the
		// engine.
		this.cameraManager.getCamera().setPreviewCallback(this);
		this.cameraManager.getCamera().startPreview();
		
		this.orientationManager.enable();
		
		this.elapsedSeconds = 0;
		
		this.startTime = System.currentTimeMillis();
	}
	
	
	@Override
	public final void onPreviewFrame(byte[] bytes, Camera camera) 
	{
		engine.processFrame(bytes, camera, this.scanView);
	}
	
	
	@Override
	public final void onCardScanned(CreditCard card, Bitmap cleanImage, Bitmap blurredImage, int[] bounds) 
	{
		// Milliseconds to seconds: 2500 ms gives 2.5.
		this.elapsedSeconds = (System.currentTimeMillis() - this.startTime) / 1000.0f;
		
		// Orientation and camera are stopped before the result is handed on, so no more frames
		// reach the engine.
		this.orientationManager.disable();
		this.cameraManager.stopCamera();
		
		this.callback.onCardScanned(card, cleanImage, blurredImage, bounds);
	}
	
	
	/**
	 * Stops the scan and releases the engine.
	 */
	public final void stop()
	{
		this.orientationManager.disable();
		this.cameraManager.stopCamera();
		
		this.engine.release(this.engine.getHandle());
	}
	
	
	/**
	 * Stays 0 until a card is scanned.
	 */
	public final float getElapsedSeconds() { return this.elapsedSeconds; }
}
