/*
 * TextView that skips the normal text rendering and paints its text twice at the same spot, 2 dp
 * from the left on a 20 dp baseline. It first draws a 2 dp black stroke, then a white fill on top,
 * giving white digits with a black outline.
 */
package unnamed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.widget.TextView;

public final class OutlinedTextView extends TextView {
	private Context context;
	private Paint outlinePaint,fillPaint;
	
	public OutlinedTextView(final Context context){
		super(context);
		this.context = context;
		
		outlinePaint = new Paint();
		fillPaint = new Paint();
	}
	
	/**
	 * Paint settings are reapplied on every draw, and the text size is a fixed 20 dp, so
	 * setTextSize on this view does not change what is drawn.
	 */
	@Override 
	protected final void onDraw(Canvas canvas) {		
		outlinePaint.setColor(Color.BLACK);
		outlinePaint.setTextAlign(Paint.Align.LEFT);
		outlinePaint.setTextSize(CaptureResultState.dpToPx(20, context));
		outlinePaint.setTypeface(Typeface.DEFAULT_BOLD);
		outlinePaint.setStyle(Paint.Style.STROKE);
		outlinePaint.setStrokeWidth(CaptureResultState.dpToPx(2, context));
		
		
		fillPaint.setColor(Color.WHITE);
		fillPaint.setTextAlign(Paint.Align.LEFT);
		fillPaint.setTextSize(CaptureResultState.dpToPx(20, context));
		fillPaint.setTypeface(Typeface.DEFAULT_BOLD);
		
		canvas.drawText(getText().toString(), CaptureResultState.dpToPx(2, context), CaptureResultState.dpToPx(20, context), outlinePaint);
		canvas.drawText(getText().toString(), CaptureResultState.dpToPx(2, context), CaptureResultState.dpToPx(20, context), fillPaint);
	}

}
