package unnamed;

import android.view.View;

/**
 * The runnable task that sets the visibility of the icons based off the scan result.
 */
final class IconVisibilityTask implements Runnable 
{
	/* The owning state */
	private FocusState state;
	
	/* The view reference */
	private final CardScanView view;
	
	
	IconVisibilityTask(FocusState state, CardScanView view)
	{
		this.state = state;
		this.view = view;
	}


	@Override
	public final void run()
	{
		// Bits 7 to 4 of edgeFlags each drive one highlight. 0b00100000 maps to the
		// quaternary highlight and 0b00010000 to the tertiary one. The low four bits are ignored.
		if ((state.engine.edgeFlags & 0b10000000) == 128)
			{ view.getPrimaryHighlight().setVisibility(View.VISIBLE); }else
				{ view.getPrimaryHighlight().setVisibility(View.INVISIBLE); }
			  		
			if ((state.engine.edgeFlags & 0b01000000) == 64)
				{ view.getSecondaryHighlight().setVisibility(View.VISIBLE); }
					else { view.getSecondaryHighlight().setVisibility(View.INVISIBLE); }
				  		
			if ((state.engine.edgeFlags & 0b00100000) == 32)
				{ view.getQuaternaryHighlight().setVisibility(View.VISIBLE); }
					else { view.getQuaternaryHighlight().setVisibility(View.INVISIBLE); }
				  		
			if ((state.engine.edgeFlags & 0b00010000) == 16)
				{ view.getTertiaryHighlight().setVisibility(View.VISIBLE); }
					else { view.getTertiaryHighlight().setVisibility(View.INVISIBLE); }
				  				
			// With the card in frame the cutout fades to alpha 0 and the highlight is left as is.
			// Otherwise highlighting is switched off.
			if (state.engine.isCardInFrame(state.engine.getHandle()))
			{
				CaptureResultState.fadeView(view.cutoutView, 0);
					
				return;
			}
				    
			view.setHighlighted(false);
	}
	
}
