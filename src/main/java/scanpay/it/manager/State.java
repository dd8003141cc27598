package scanpay.it.manager;

import android.hardware.Camera;

import unnamed.CardScanView;

/**
 * Implemented by each engine state. handleFrame receives every preview frame while that state is
 * current.
 */
public interface State {
	public void enter();
	public void handleFrame (final byte[] frame, final Camera camera);
    public void bindView(CardScanView view);

	/** The names the engine registers its states under. */
	public enum StateName { DETECT_STATE, OCR_STATE, FINAL_STATE, ORIENTATION_STATE }
}
