package unnamed;

import android.hardware.Camera;

import scanpay.it.engine.Engine;
import scanpay.it.manager.State;
import scanpay.it.manager.State.StateName;

/**
 * The state that updates the scan orientation and returns to detection.
 */
public final class ResultState implements State 
{	
	/* The result view reference */
	private CardScanView resultView;
	
	/* The engine reference */
	private Engine engine;
	
	
	/**
	 * Creates a new result state.
	 *
	 * @param engine The engine instance.
	 * @param resultView The view instance.
	 */
	public ResultState(Engine engine, CardScanView resultView)
	{
		this.engine = engine;
		this.resultView = resultView;
	}
	
	
	@Override
	public final void handleFrame(byte[] data, Camera camera) { }
	
	
	@Override
	public final void enter() 
	{	
		// The view gets the orientation before the machine goes back to detection. changeState
		// runs the detect state's enter within this same call.
		this.resultView.updateScanOrientation(this.engine.orientation);
		
		this.engine.changeState(StateName.DETECT_STATE);
	}
	
	
	@Override
	public final void bindView(CardScanView view) { }
	
}
