package unnamed;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import scanpay.it.manager.OrientationManager.OrientationScan;

/**
 * Runnable that updates the scan view when the scan state is entered.
 */
final class ResultRevealTask implements Runnable
{
	/* The scan state instance */
	private ScanState owner;
	
	
	/**
	 * Creates a new result reveal task instance.
	 *
	 * @param owner The scan state owner.
	 */
	ResultRevealTask(ScanState owner) 
	{
		this.owner = owner;
	}
	
	
	@Override
	public final void run()
	{
		this.owner.scanView.setHighlighted(this.owner.engine.isCardInFrame(
				this.owner.engine.getHandle()));
		
		if (!this.owner.scanView.enabled)
		{			
			CaptureResultState.fadeView(this.owner.scanView.holdCardText, 0);
			this.owner.scanView.holdCardText.setVisibility(View.INVISIBLE);
		}
		
		// 160 on the 0-255 scale is roughly 63% opacity.
		CaptureResultState.fadeView(this.owner.scanView.cutoutView, 160);
		
		// The BOTTOM orientation uses cardExampleView; every other orientation uses the left
		// variant.
		ImageView example = this.owner.engine.orientation == OrientationScan.BOTTOM ? 
				this.owner.scanView.cardExampleView : 
					this.owner.scanView.cardExampleLeftView;
		
		// A fade starts only if none is attached and the example is visible, so repeated entries
		// do not restart it. It fades from opaque to clear over 500 ms and stays clear.
		if (example.getAnimation() == null && example.getVisibility() == View.VISIBLE)
		{
			AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
			
		    alphaAnimation.setDuration(500);
		    alphaAnimation.setFillAfter(true);
		    
		    alphaAnimation.setAnimationListener(new FadeOutListener(example));
		    
		    example.setAnimation(alphaAnimation);
		    example.startAnimation(alphaAnimation);
		}
		
	}
	
}
