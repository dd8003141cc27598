/*
 * Animation callback that acts only when the animation ends.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;

/**
 * Hides the card example once its fade ends, and clears the finished animation so a later
 * orientation change can show the example again.
 */
final class FadeOutListener implements Animation.AnimationListener
{
	/* The faded view */
	private final ImageView view;
	
	
	FadeOutListener(ImageView view)
	{
		this.view = view;
	}
	
	
	@Override
	public final void onAnimationStart(Animation animation) { }
	
	
	@Override
	public final void onAnimationRepeat(Animation animation) { }
	
	
	@Override
	public final void onAnimationEnd(Animation animation)
	{
		// The view is hidden before the animation is cleared, because clearing drops the faded
		// transformation and a still-visible view would pop back at full opacity. INVISIBLE keeps
		// its layout space.
		this.view.setVisibility(View.INVISIBLE);
		this.view.clearAnimation();
	}
	
}
