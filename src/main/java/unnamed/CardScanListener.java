/*
 * Callback that receives a scanned card together with its glared and original bitmaps and an array
 * of corner coordinates.
 */
package unnamed;

import android.graphics.Bitmap;

import scanpay.it.CreditCard;

public interface CardScanListener {
	void onCardScanned(final CreditCard card, final Bitmap glared, final Bitmap original, final int[] cornerCoords);
}
