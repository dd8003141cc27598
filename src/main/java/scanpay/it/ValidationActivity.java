/*
 * Shows a CardLayout for reviewing or entering card details, prefilled from a scan when extras are
 * present, and returns the edited card to the caller. A CardFormWatcher watches the number, expiry
 * and CVV fields and calls back enableConfirmButton and disableConfirmButton. onClick copies the
 * watcher's values into the card and finishes with RESULT_SCAN_SUCCESS, while back finishes with
 * RESULT_SCAN_CANCEL.
 */
package scanpay.it;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import unnamed.CardFormListener;
import unnamed.CardFormWatcher;
import unnamed.CardLayout;

/** The validation activity shows the CardLayout and adds an
  * onclick listener for the send button, setting the card's number
  * and expiration date.
  *
  */
public class ValidationActivity extends Activity
		implements View.OnClickListener, CardFormListener {
	private CardFormWatcher presenter;
	private CreditCard creditCard;
	private CardLayout view;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int[]  boundings;
		Bitmap image;
		Bundle bundle = getIntent().getExtras();

		// Without extras the card starts blank and the layout gets no bounding boxes or image.
		if (bundle != null) {
			creditCard = (CreditCard) bundle.get(ScanPay.EXTRA_CREDIT_CARD);
			boundings = bundle.getIntArray("bounding_boxes");
			image = (Bitmap) bundle.get("card_image");
			view = new CardLayout(this, creditCard, boundings, image);
		} else {
			creditCard = new CreditCard();
			view = new CardLayout(this, creditCard);
		}

		setContentView(view);
		presenter = new CardFormWatcher(view.getPreviewView().getNumberField(),
				view.getPreviewView().getExpiryField(), view.getPreviewView().getCvvField(),
				view.getPreviewView().getCardIcon(), this);
		presenter.setListener(this);

		// Prefilling applies only when a card came in, since a fresh card has nothing to fill.
		if (bundle != null) {
			presenter.fillCard(creditCard);
		}
	}

	/**
	 * Enable next button.
	 */
	@Override
	public final void enableConfirmButton() {
		view.getConfirmButton().setEnabled(true);
	}


	/**
	 * Disable next button.
	 */
	@Override
	public final void disableConfirmButton() {
		view.getConfirmButton().setEnabled(false);
	}

	@Override
	public void onBackPressed() {
		// the result must be set before finishing, or it is not delivered
		setResult(ScanPay.RESULT_SCAN_CANCEL);
		super.onBackPressed();
		finish();
	}

	@Override
	public void onClick(View v) {
		// setNumber goes first so that spaces from the form are stripped and the type is
		// recomputed from the entered digits.
		creditCard.setNumber(presenter.getNumber());
		creditCard.month = presenter.getMonth();
		creditCard.year = presenter.getYear();
		creditCard.cvv = presenter.getCvv();

		Intent returnIntent = new Intent();
		// The key equals ScanPay.EXTRA_CREDIT_CARD, the same extra used for the incoming card.
		returnIntent.putExtra("creditcard", creditCard);
		setResult(ScanPay.RESULT_SCAN_SUCCESS, returnIntent);
		finish();
	}
}
