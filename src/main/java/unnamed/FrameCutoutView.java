/*
 * View that, after its normal drawing, clears one rectangle to transparent with a CLEAR transfer
 * mode so what lies behind shows through. alternate picks cutoutRects[1] instead of
 * cutoutRects[0], and callers must invalidate after changing it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.View;

public final class FrameCutoutView extends View {

	private Rect[] cutoutRects;
	public Boolean alternate;
	
	public FrameCutoutView(final Context context, final Rect[] r) {
		super(context);
		cutoutRects = r;
		alternate = false;
	}

	@Override
	public final void draw(final Canvas canvas) {
		super.draw(canvas);

		Paint paint = new Paint();
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));

		if (!alternate){
			canvas.drawRect(cutoutRects[0], paint);
		} else{
			canvas.drawRect(cutoutRects[1], paint);
		}

	}

}
