package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;

import scanpay.it.CreditCard;
import scanpay.it.engine.Engine;
import scanpay.it.manager.State;

/**
 * The state that collects the scan result and reports it.
 */
public final class CaptureResultState implements State 
{
	/* The interface for listening to scan result events */
	private CardScanListener callback;
	
	/* The engine reference */
	private Engine engine;
	
	
	/**
	 * Creates a new capture result state.
	 *
	 * @param engine The engine instance.
	 * @param callback The scan result callback.
	 */
	public CaptureResultState(Engine engine, CardScanListener callback)
	{
		this.engine = engine;
		this.callback = callback;
	}
	
	
	@Override
	public final void handleFrame(byte[] data, Camera camera) { }
	
	
	@Override
	public final void enter() 
	{	
		//The card images are 445 x 276 pixels
		Bitmap blurred = Bitmap.createBitmap(445, 276, Bitmap.Config.ARGB_8888);
		
		// The buffer must hold width times height pixels, 445 * 276 = 122820 ints, to match the
		// stride of 445 passed to setPixels.
		int[] blurPixels = new int[445 * 276];
		
		this.engine.getBlurredCardImage(this.engine.getHandle(), blurPixels);
		blurred.setPixels(blurPixels, 0, 445, 0, 0, 445, 276);
			
		Bitmap clean = Bitmap.createBitmap(445, 276, Bitmap.Config.ARGB_8888);
			
		int[] pixels = new int[445 * 276];
			
		this.engine.getCleanCardImage(this.engine.getHandle(), pixels);
		clean.setPixels(pixels, 0, 445, 0, 0, 445, 276);
		
		CreditCard card = new CreditCard();
		
		card.setNumber(this.engine.getCardNumber(this.engine.getHandle()));
		
		String expire = this.engine.getDateNumber(this.engine.getHandle());
		
		// Any date that is not exactly four characters is dropped, so month and year stay unset on
		// the card.
		if (expire == null || expire.length() != 4) { expire = ""; }
		
		if (expire.length() == 4)
		{
			// The first two characters become the month and the last two the year.
			card.month = expire.substring(0, 2);
			card.year = expire.substring(2, 4);
		}
		
		// Every read from the handle happens before it is released below. New reads must also go
		// above the release.
		int[] bounds = this.engine.getBoundingBox(this.engine.getHandle());
		
		this.engine.release(this.engine.getHandle());
		
		this.callback.onCardScanned(card, clean, blurred, bounds);
	}
	
	
	@Override
	public final void bindView(CardScanView view) { }
	
	
	/**
	 * Function to convert a DP value to a pixel value.
	 * 
	 * @param dp The dp value to be converted to pixels.
	 */
	public static int dpToPx(float dp, Context context)
	{
	    float density = context.getResources().getDisplayMetrics().density;
	       
	    // Adding 0.5 before the int cast rounds to nearest for non-negative input: 3 dp at density
	    // 1.5 gives 4.5 + 0.5, so 5 px.
	    return (int)((dp * density) + 0.5);
	}
	
	
	/**
	 * Sets the alpha to a new value for backwards compatibility.
	 *
	 * @param view The view to fade.
	 *  
	 * @param newAlpha The new alpha value.
	 */
	public static void fadeView(View view, float newAlpha)
	{
		// newAlpha is on a 0-255 scale, so 160 becomes about 0.63. Below API 11 there is no
		// setAlpha, so a zero-length AlphaAnimation with fillAfter holds the alpha instead.
		if (Build.VERSION.SDK_INT >= 11) { view.setAlpha(newAlpha / 255.0f); }else {
			AlphaAnimation alpha = new AlphaAnimation(newAlpha / 255.0f, newAlpha / 255.0f);
			
			alpha.setDuration(0);
			alpha.setFillAfter(true);
			view.setAnimation(alpha); 
		}
	}
	
	
	/**
	 * Rotates a bitmap by a specified number of degrees.
	 *
	 * @param toRotate The bitmap to rotate.
	 * @param rotation The rotation in degrees.
	 */
	public static Bitmap rotateBitmap(Bitmap toRotate, float rotation)
	{
		Matrix matrix = new Matrix();
		
		matrix.postRotate(rotation);
		
		// The result is a new bitmap. For angles that are not multiples of 90 its size differs
		// from the source, and filter smooths the rotated pixels.
		return Bitmap.createBitmap(toRotate, 0, 0, toRotate.getWidth(), toRotate.getHeight(), matrix, true);
	}
	
}
