/*
 * A pass-through state of the engine's state machine. Entering it pushes the engine's current
 * orientation to the scan view, then moves straight to DETECT_STATE. It has no frame logic, so
 * frames that arrive while it is current are dropped, and bindView ignores its argument because
 * the view is fixed in the constructor.
 */
package unnamed;

import android.hardware.Camera;

import scanpay.it.engine.Engine;
import scanpay.it.manager.State;
import scanpay.it.manager.State.StateName;

/**
 * The state that updates the scan orientation and returns to detection.
 */
public final class OrientationState implements State 
{	
	/* The scan view reference */
	private CardScanView scanView;
	
	/* The engine reference */
	private Engine engine;
	
	
	/**
	 * Creates a new orientation state.
	 *
	 * @param engine The engine instance.
	 * @param scanView The view instance.
	 */
	public OrientationState(Engine engine, CardScanView scanView)
	{
		this.engine = engine;
		this.scanView = scanView;
	}
	
	
	@Override
	public final void handleFrame(byte[] data, Camera camera) { }
	
	
	@Override
	public final void enter() 
	{	
		// The view gets the orientation before the machine goes back to detection. changeState
		// runs the detect state's enter within this same call.
		this.scanView.updateScanOrientation(this.engine.orientation);
		
		this.engine.changeState(StateName.DETECT_STATE);
	}
	
	
	@Override
	public final void bindView(CardScanView view) { }
	
}
