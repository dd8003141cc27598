package unnamed;

import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * Listens to the animation that slides the expiry date portions.
 */
final class ExpiryAnimationListener implements Animation.AnimationListener
{
	/* The owning form */
	private CardFormWatcher form;
	
	/* True if the field should expand after animation ends */
	private final Boolean expandAfter;
	
	
	/**
	 * Creates a new expiry animation listener.
	 *
	 * @param form The owning card form.
	 * @param expandAfter True if the field should be expanded after animating.
	 */
	ExpiryAnimationListener(CardFormWatcher form, Boolean expandAfter)
	{
		this.form = form;
		this.expandAfter = expandAfter;
	}
	
	
	@SuppressWarnings("deprecation")
	@Override
	public final void onAnimationStart(Animation animation) 
	{
		//Clear the right alignment and margins and hide the fields while animating back
		if (this.form.shifted)
		{
			// On the slide back, alignment and margins are cleared and the extra fields hidden
			// before the field moves.
			RelativeLayout.LayoutParams params = 
					(RelativeLayout.LayoutParams)this.form.numberField.getLayoutParams();
			// An anchor of 0 turns ALIGN_RIGHT off.
			params.addRule(RelativeLayout.ALIGN_RIGHT, 0);
			params.setMargins(0, 0, 0, 0);
			
			this.form.expiryField.setVisibility(View.GONE);
			this.form.cvvField.setVisibility(View.GONE);
		}
	}


	@Override
	public final void onAnimationRepeat(Animation animation) { }

	
	@Override
	public final void onAnimationEnd(Animation animation) 
	{
		//Should reset the animation
		this.form.numberField.clearAnimation();
			
		if (this.form.shifted)
		{
			//Move the view back to the starting point
			if (Build.VERSION.SDK_INT >= 11)
			{
				// setLeft exists only from API 11; below that the left position is not reset here.
				this.form.numberField.setLeft(0);
			}
			
			this.form.numberField.requestFocus();
		} 
		else { this.form.showExpiry(this.expandAfter); }
			
		// shifted flips only after the animation ends, so onAnimationStart saw the old value.
		// Clearing animating allows the next slide.
		this.form.shifted = !this.form.shifted;
		this.form.animating = false;
	}
	
}
