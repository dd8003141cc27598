/*
 * Scanning state that handles each camera preview frame. If the engine reports a found card, it
 * moves to FINAL_STATE. Otherwise it runs edge detection, switches the torch as the engine asks,
 * requests autofocus while any edge flag is set, and moves to OCR_STATE once all four edge flags
 * are set. autoFocusPending gates autofocus: it is set before camera.autoFocus, and onAutoFocus
 * schedules a FocusResetTask that clears it 3000 ms later, so no new autofocus is requested until
 * then.
 */
package unnamed;

import android.hardware.Camera;

import java.util.Timer;
import java.util.TimerTask;

import scanpay.it.engine.Engine;
import scanpay.it.manager.State;

public final class FocusState implements Camera.AutoFocusCallback, State {

    /**
     * volatile because FocusResetTask clears it on a Timer thread while handleFrame reads it.
     */
    volatile Boolean autoFocusPending;
    Engine engine;

    public FocusState(final Engine engine) {
        this.engine = engine;
        autoFocusPending = false;
    }

    @Override
    public final void handleFrame(final byte[] data, final Camera camera) {

        if(engine.isCardFound(engine.getHandle())){
            engine.changeState(StateName.FINAL_STATE);
        } else {
            engine.edgeFlags = engine.detectCard(engine.getHandle(), data, engine.orientationCode);

            Boolean onOff = engine.turnOnFlash(engine.getHandle()); //turn on/off the flash when needed

            final Camera.Parameters params;
            try {
                params = camera.getParameters();
                // Some cameras report null flash modes. The torch is switched only where
                // FLASH_MODE_TORCH is listed, and a RuntimeException from the camera parameters is
                // printed while frame handling goes on.
                if (params.getSupportedFlashModes() != null) {
                    if(params.getSupportedFlashModes().indexOf(Camera.Parameters.FLASH_MODE_TORCH) != -1){
                        params.setFlashMode(onOff ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
                        camera.setParameters(params);
                    }
                }
            } catch (final RuntimeException e) {
                e.printStackTrace();
            }

            if (engine.edgeFlags != 0 && !autoFocusPending) {
                autoFocusPending = true;
                camera.autoFocus(this);
            }

            if ((engine.edgeFlags & 64) == 64 && (engine.edgeFlags & 128) == 128 && (engine.edgeFlags & 16) == 16 && (engine.edgeFlags & 32) == 32) //all four edge flags set
            {
                engine.changeState(StateName.OCR_STATE);
            }
        }
    }

	public final void onAutoFocus(final boolean success,
			final Camera camera) {
		final Timer autofocusTimer = new Timer();
        final TimerTask autofocusTask = new FocusResetTask(this, autofocusTimer);
        // A new Timer is created per callback and ends once its task has run, and autofocus can be
        // requested again 3000 ms later.
        autofocusTimer.schedule(autofocusTask, 3000);
	}

	@Override
	public final void bindView(final CardScanView view) {
		view.post(new IconVisibilityTask(this, view));
	}

	@Override
	public final void enter() {}
}
