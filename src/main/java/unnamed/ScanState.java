package unnamed;

import android.hardware.Camera;

import scanpay.it.engine.Engine;
import scanpay.it.manager.State;
import scanpay.it.manager.State.StateName;

/**
 * This state will perform the scan.	
 */
public final class ScanState implements Runnable, State
{
	/* The scan view reference */
	CardScanView scanView;
	
	/* The engine reference */
	Engine engine;
	
	/* The scan thread */
	private volatile Thread worker;
	

	/**
	 * Creates a new scan state instance.
	 *
	 * @param engine The engine instance and registered callback.
	 * @param scanView The view instance.
	 */
	public ScanState(Engine engine, CardScanView scanView)
	{
		this.engine = engine;
		this.worker = null;
		this.scanView = scanView;
	}
	
	
	@Override
	public final void run()
	{
		this.engine.wrapCard(this.engine.getHandle());
		this.engine.scanCard(this.engine.getHandle());
		
		this.engine.changeState(StateName.DETECT_STATE);
		
		// Clearing the worker lets the next frame either start another scan or move to the final
		// state.
		this.worker = null;
	}
	
	
	@Override
	public final void enter() 
	{	
		// post runs the reveal on the view's UI thread rather than the caller's.
		this.scanView.post(new ResultRevealTask(this));
	}
	
	
	@Override
	public final void handleFrame(byte[] data, Camera camera) 
	{
		// When no scan is running and the card is already found, the machine moves to the final
		// state instead of scanning again.
		if (this.worker == null && this.engine.isCardFound(this.engine.getHandle()))
		{
			engine.changeState(StateName.FINAL_STATE);
			
			return;
		}
		
		if (this.worker == null)
		{
			// Only one worker runs at a time; frames arriving while it is busy do nothing.
			this.worker = new Thread(this);
			
			this.worker.start();
		}
	}
	
	
	@Override
	public final void bindView(CardScanView view) { }
}
