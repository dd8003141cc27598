package scanpay.it.manager;

import android.hardware.Camera;

import unnamed.CardScanView;

/**
 * Implemented by each engine state. onFrame receives every preview frame while that state is
 * current.
 */
public interface State {
	public void reset();
	public void onFrame (final byte[] frame, final Camera camera);
    public void setView(CardScanView view);
}
