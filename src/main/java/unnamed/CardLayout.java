/*
 * Builds the result screen shown after a card capture. It is a vertical panel whose scrolling
 * upper part holds a PreviewView and a framed, round-cornered card image with the number drawn
 * over it in outlined digit groups, and whose lower bar holds a Confirmation button. Both
 * constructors run buildLayout once, and getConfirmButton and getPreviewView hand out views it
 * created. The four-argument constructor supplies the corner coordinates and bitmap that the digit
 * overlay needs; the two-argument one leaves them unset. Button clicks go to the Context, which
 * must therefore implement View.OnClickListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import scanpay.it.CardType;
import scanpay.it.CreditCard;

public final class CardLayout extends RelativeLayout {

	/**
	 * Flat x,y pairs, one pair per digit group (indices 0 to 7), measured against a 445 by 276
	 * frame; read only when the card number is non-empty.
	 */
	private int[] cornerCoords;
	/**
	 * Captured card bitmap that gets clipped to rounded corners; read only in the same
	 * non-empty-number case.
	 */
	private Bitmap cardImage;
	private Button confirmButton;
	private PreviewView previewView;

	public CardLayout(final Context context, final CreditCard creditCard, final int[] cornerCoordinates, final Bitmap glared) {
		super(context);
		cornerCoords = cornerCoordinates;
		cardImage = glared;

		buildLayout(context, creditCard);
	}

	/**
	 * Leaves cornerCoords and cardImage null, so the card passed here must have a null or empty
	 * number, otherwise buildLayout dereferences them.
	 */
	public CardLayout(final Context context, final CreditCard creditCard) {
		super(context);

		buildLayout(context, creditCard);
		}

	private void buildLayout(final Context context, CreditCard creditCard){
        int[] gradient;
        LinearLayout.LayoutParams params;

        // Main panel
        LinearLayout main = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        main.setLayoutParams(params);
        main.setOrientation(LinearLayout.VERTICAL);
        main.setGravity(Gravity.CENTER);
        main.setBackgroundColor(Color.parseColor("#F3F3F3"));  //light grey
        
        // Scroll view
        ScrollView scroll = new ScrollView(context);
        // Height 10 px with weight 2: the vertical main panel gives the scroll area all the height
        // the wrap-content button bar leaves, which keeps the bar at the bottom.
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 10);
        params.weight = 2;
		scroll.setLayoutParams(params);
		
		// Preview and Credit Card preview panel
        LinearLayout previewpan = new LinearLayout(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        previewpan.setLayoutParams(params);
        previewpan.setOrientation(LinearLayout.VERTICAL);
        previewpan.setGravity(Gravity.CENTER_HORIZONTAL);

        // Credit card preview panel
        LinearLayout cardpan = new LinearLayout(context);
        // Outer box of 298 by 204 dp, 20 dp below the top, centring the slightly smaller framed
        // card panel.
        params = new LinearLayout.LayoutParams(CaptureResultState.dpToPx(298, context), CaptureResultState.dpToPx(204, context));
        params.setMargins(0, CaptureResultState.dpToPx(20, context), 0, 0);
        cardpan.setLayoutParams(params);
        cardpan.setOrientation(LinearLayout.VERTICAL);
        cardpan.setGravity(Gravity.CENTER);
        
        // Credit card image outside border
        int border = CaptureResultState.dpToPx(4, context);

        RelativeLayout cardpanel = new RelativeLayout(context);
        params = new LinearLayout.LayoutParams(CaptureResultState.dpToPx(280, context) + border, CaptureResultState.dpToPx(185, context) + border);
        cardpanel.setLayoutParams(params);
        
        // Credit card image panel
        ImageView cardimagepanel = new ImageView(context);
        RelativeLayout.LayoutParams innerparams = new RelativeLayout.LayoutParams(CaptureResultState.dpToPx(280, context), CaptureResultState.dpToPx(185, context));
        innerparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		innerparams.addRule(RelativeLayout.CENTER_VERTICAL);
		cardimagepanel.setPadding(border, border, border, border);
		cardimagepanel.setLayoutParams(innerparams);
		// FIT_XY stretches the bitmap to the padded area whatever its aspect ratio.
		cardimagepanel.setScaleType(ImageView.ScaleType.FIT_XY);

		cardpanel.addView(cardimagepanel);
		
		// Border
		gradient = new int[2];
        gradient[0] = Color.WHITE;
        gradient[1] = Color.WHITE;
        GradientDrawable cardBorder = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradient);
        cardBorder.setStroke(border, Color.parseColor("#FFFFFF"));
        cardBorder.setCornerRadius(7);
        
        // setBackground exists from API 16; older versions fall back to setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            cardimagepanel.setBackground(cardBorder);
        } else {
            cardimagepanel.setBackgroundDrawable(cardBorder);
        }

		// Only a non-empty number leads to reading cardImage and cornerCoords.
		if (creditCard.number != null && creditCard.number.length()!=0) {

			// Rounds the bitmap corners: an opaque 7 px rounded rectangle is drawn on a
			// transparent ARGB_8888 canvas. SRC_IN then keeps card pixels only where that shape
			// was painted, so the four corners stay transparent.
			Bitmap output = Bitmap.createBitmap(cardImage.getWidth(),
					cardImage.getHeight(), Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(output);

			final Paint paint = new Paint();
			final Rect rect = new Rect(0, 0, cardImage.getWidth(), cardImage.getHeight());
			final RectF rectF = new RectF(rect);

			paint.setAntiAlias(true);
			canvas.drawARGB(0, 0, 0, 0);
			// Under SRC_IN only the alpha of this colour matters; the grey itself never shows.
			paint.setColor(0xFF424242);

			canvas.drawRoundRect(rectF, 7, 7, paint);

			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(cardImage, rect, rect, paint);

			cardimagepanel.setImageBitmap(output);

			// American Express numbers are split 4-6-5 into three groups placed at
			// cornerCoords[0..5]. The number must have at least 15 characters, since substring
			// throws StringIndexOutOfBoundsException on a shorter one.
			if (creditCard.type == CardType.AMERICAN_EXPRESS) {
				// Scales the group's corner from the 445 by 276 frame to 280 by 175 dp. For
				// example, (89, 138) gives x1 = 89/445*280 = 56 and y1 = 138/276*175 = 87.5. The
				// margins then shift the label 4 dp left and 20 dp up, to (52, 67.5) dp, before
				// dpToPx.
				double x1 = ((double) cornerCoords[0] / 445 * 280);
				double y1 = ((double) cornerCoords[1] / 276 * 175);
				OutlinedTextView digit1 = new OutlinedTextView(context);
				RelativeLayout.LayoutParams digit1param = new RelativeLayout.LayoutParams(
						CaptureResultState.dpToPx(50, context),
						CaptureResultState.dpToPx(22, context));
				digit1param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				digit1param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				digit1param.setMargins(CaptureResultState.dpToPx((float) (x1 - 4), context),
						CaptureResultState.dpToPx((float) (y1 - 20), context), 0, 0);
				digit1.setLayoutParams(digit1param);
				digit1.setText(creditCard.number.substring(0, 4));

				cardpanel.addView(digit1);

				x1 = ((double) cornerCoords[2] / 445 * 280);
				y1 = ((double) cornerCoords[3] / 276 * 175);
				OutlinedTextView digit2 = new OutlinedTextView(context);
				// At 88 dp this label is wider than the others to fit the six-digit middle group;
				// the last group gets 63 dp for five digits.
				RelativeLayout.LayoutParams digit2param = new RelativeLayout.LayoutParams(
						CaptureResultState.dpToPx(88, context),
						CaptureResultState.dpToPx(22, context));
				digit2param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				digit2param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				digit2param.setMargins(CaptureResultState.dpToPx((float) (x1 - 4), context),
						CaptureResultState.dpToPx((float) (y1 - 20), context), 0, 0);
				digit2.setLayoutParams(digit2param);
				digit2.setText(creditCard.number.substring(4, 10));
				cardpanel.addView(digit2);

				x1 = ((double) cornerCoords[4] / 445 * 280);
				y1 = ((double) cornerCoords[5] / 276 * 175);
				OutlinedTextView digit3 = new OutlinedTextView(context);
				RelativeLayout.LayoutParams digit3param = new RelativeLayout.LayoutParams(
						CaptureResultState.dpToPx(63, context),
						CaptureResultState.dpToPx(22, context));
				digit3param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				digit3param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				digit3param.setMargins(CaptureResultState.dpToPx((float) (x1 - 4), context),
						CaptureResultState.dpToPx((float) (y1 - 20), context), 0, 0);
				digit3.setLayoutParams(digit3param);
				digit3.setText(creditCard.number.substring(10, 15));
				cardpanel.addView(digit3);

			} else {
				// Other card types use four groups of four at cornerCoords[0..7] and need at least
				// 16 characters; each label here is 50 by 22 dp.
				double x1 = ((double) cornerCoords[0] / 445 * 280);
				double y1 = ((double) cornerCoords[1] / 276 * 175);
				OutlinedTextView digit1 = new OutlinedTextView(context);
				RelativeLayout.LayoutParams digit1param = new RelativeLayout.LayoutParams(
						CaptureResultState.dpToPx(50, context),
						CaptureResultState.dpToPx(22, context));
				digit1param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				digit1param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				digit1param.setMargins(CaptureResultState.dpToPx((float) (x1 - 4), context),
						CaptureResultState.dpToPx((float) (y1 - 20), context), 0, 0);
				digit1.setLayoutParams(digit1param);
				digit1.setText(creditCard.number.substring(0, 4));
				cardpanel.addView(digit1);

				x1 = ((double) cornerCoords[2] / 445 * 280);
				y1 = ((double) cornerCoords[3] / 276 * 175);
				OutlinedTextView digit2 = new OutlinedTextView(context);
				RelativeLayout.LayoutParams digit2param = new RelativeLayout.LayoutParams(
						CaptureResultState.dpToPx(50, context),
						CaptureResultState.dpToPx(22, context));
				digit2param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				digit2param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				digit2param.setMargins(CaptureResultState.dpToPx((float) (x1 - 4), context),
						CaptureResultState.dpToPx((float) (y1 - 20), context), 0, 0);
				digit2.setLayoutParams(digit2param);
				digit2.setText(creditCard.number.substring(4, 8));
				cardpanel.addView(digit2);

				x1 = ((double) cornerCoords[4] / 445 * 280);
				y1 = ((double) cornerCoords[5] / 276 * 175);
				OutlinedTextView digit3 = new OutlinedTextView(context);
				RelativeLayout.LayoutParams digit3param = new RelativeLayout.LayoutParams(
						CaptureResultState.dpToPx(50, context),
						CaptureResultState.dpToPx(22, context));
				digit3param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				digit3param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				digit3param.setMargins(CaptureResultState.dpToPx((float) (x1 - 4), context),
						CaptureResultState.dpToPx((float) (y1 - 20), context), 0, 0);
				digit3.setLayoutParams(digit3param);
				digit3.setText(creditCard.number.substring(8, 12));
				cardpanel.addView(digit3);

				x1 = ((double) cornerCoords[6] / 445 * 280);
				y1 = ((double) cornerCoords[7] / 276 * 175);
				OutlinedTextView digit4 = new OutlinedTextView(context);
				RelativeLayout.LayoutParams digit4param = new RelativeLayout.LayoutParams(
						CaptureResultState.dpToPx(50, context),
						CaptureResultState.dpToPx(22, context));
				digit4param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
				digit4param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				digit4param.setMargins(CaptureResultState.dpToPx((float) (x1 - 4), context),
						CaptureResultState.dpToPx((float) (y1 - 20), context), 0, 0);
				digit4.setLayoutParams(digit4param);
				digit4.setText(creditCard.number.substring(12, 16));
				cardpanel.addView(digit4);
			}
		} else{
			// INVISIBLE rather than GONE keeps the image's space, so the empty frame area keeps
			// its size.
			cardimagepanel.setVisibility(View.INVISIBLE);
		}
		
		cardpan.addView(cardpanel);
        previewpan.addView(cardpan);

        previewView = new PreviewView(context);
        previewpan.addView(previewView);
        
        // Only previewpan goes inside the ScrollView, which takes a single direct child.
        scroll.addView(previewpan);
        scroll.setFocusable(false);
        scroll.setFocusableInTouchMode(false);
        
        main.addView(scroll);
        
        //button panel
        gradient = new int[2];
        // Button bar background: a vertical gradient from darker grey at the top to lighter grey
        // at the bottom.
        gradient[0] = 0xFFBBBBBB;
        gradient[1] = 0xFFDDDDDD;
        GradientDrawable buttonGradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, gradient);

        LinearLayout buttons = new LinearLayout(context);
        buttons.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        
        if (Build.VERSION.SDK_INT >= 16) {
            buttons.setBackground(buttonGradient);
        } else {
            buttons.setBackgroundDrawable(buttonGradient);
        }

        // Right-aligns the single button and centres it vertically in the bar.
        buttons.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        
        //confirm button
        confirmButton = new Button(context);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, CaptureResultState.dpToPx(40, context));
        // These margins and the padding below are raw pixels, unlike the dp-converted 40 height.
        params.setMargins(5, 2, 5, 2);
        confirmButton.setLayoutParams(params);
        confirmButton.setGravity(Gravity.CENTER);
        // Starts disabled; nothing in this class enables it, so other code has to reach it through
        // getConfirmButton.
        confirmButton.setEnabled(false);
        confirmButton.setText(Translator.getInstance().translate("Confirmation"));
        confirmButton.setTextSize(14.0f);
        confirmButton.setPadding(20, 0, 20, 10);
        // The cast throws ClassCastException unless the Context given to the constructor
        // implements View.OnClickListener.
        confirmButton.setOnClickListener((OnClickListener) context);
        buttons.addView(confirmButton);

        main.addView(buttons);
        this.addView(main);
	}

	/**
	 * Returns the one button created in buildLayout, so it is non-null after construction.
	 */
	public final Button getConfirmButton() {
		return confirmButton;
	}

	/**
	 * PreviewView created in buildLayout and placed below the card image inside the scroll area.
	 */
	public final PreviewView getPreviewView() {
		return previewView;
	}

}
