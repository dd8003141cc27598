/*
 * Runs the card-scanning screen. onCreate builds the camera manager, orientation manager, scan
 * controller and CardScanView, styles the view from the caller's intent extras and arms an
 * optional timeout. Once the camera reports ready, the controller starts scanning. A scanned card
 * either goes straight back to the caller or first passes through ValidationActivity for
 * confirmation, and the manual entry button opens that same form empty. The scanning flag, shared
 * by the camera callback and onPause, keeps the controller started at most once at a time, and the
 * handler's pending timeout is dropped as soon as a card or the form takes over.
 */
package scanpay.it;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import scanpay.it.manager.CameraManager;
import scanpay.it.manager.OrientationManager;

import unnamed.ActivityFinishClickListener;
import unnamed.ActivityFinishDialogListener;
import unnamed.CameraListener;
import unnamed.CancelViewTask;
import unnamed.CardScanListener;
import unnamed.CardScanView;
import unnamed.ScanController;
import unnamed.Translator;

/** The scanning screen an app starts for a result. It joins the camera, the
  * overlay, the orientation and the engine, and hands back the card that is
  * scanned or typed in. Until then its result is RESULT_SCAN_CANCEL.
  *
  */
public class ScanPayActivity extends Activity
		implements View.OnClickListener, CameraListener, CardScanListener {
	/**
	 * These request codes tell onActivityResult which form answered; only a successful manual
	 * entry is relabelled.
	 */
	private static final int CONFIRMATION_REQUEST = 1;
	private static final int MANUAL_ENTRY_REQUEST = 2;

	private final Handler handler = new Handler();
	private OrientationManager orientationManager;
	private ScanController scanController;
	private CardScanView view;
	private boolean scanning;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set first so that every exit that sets no other result, such as the back key or the
		// camera dialog, reports cancel.
		setResult(ScanPay.RESULT_SCAN_CANCEL);
		Intent intent = getIntent();

		CameraManager cameraManager = new CameraManager(this);
		orientationManager = new OrientationManager(this);
		scanController = new ScanController();
		String fontName = intent.getStringExtra(ScanPay.EXTRA_FONT_NAME);
		view = new CardScanView(this, cameraManager,
				intent.getIntExtra(ScanPay.EXTRA_SIGHT_COLOR, Color.WHITE),
				intent.getIntExtra(ScanPay.EXTRA_SIGHT_COLOR_ON_CARD_IN_FRAME, Color.GREEN),
				fontName == null ? null : Typeface.create(fontName, Typeface.NORMAL));

		view.buttonBar.setBackgroundColor(intent.getIntExtra(ScanPay.EXTRA_TOOLBAR_COLOR, Color.BLACK));
		int textColor = intent.getIntExtra(ScanPay.EXTRA_TEXT_BUTTON_COLOR, Color.WHITE);
		view.backButton.setTextColor(textColor);
		view.manualEntryButton.setTextColor(textColor);
		view.backButton.setOnClickListener(new ActivityFinishClickListener(this));

		Bitmap logo = intent.getParcelableExtra(ScanPay.EXTRA_LOGO);
		if (logo != null) {
			view.logoView.setImageBitmap(logo);
		}
		// Each of these views shows only when its extra is set to true.
		showIfSet(view.logoView, ScanPay.EXTRA_SHOULD_SHOW_LOGO);
		showIfSet(view.weAcceptLayout, ScanPay.EXTRA_SHOULD_SHOW_ACCEPTED_CARDS);
		showIfSet(view.securityMessageLayout, ScanPay.EXTRA_SHOULD_SHOW_SECURITY_TEXT);
		showIfSet(view.helpButton, ScanPay.EXTRA_SHOULD_SHOW_HELP_BUTTON);
		showIfSet(view.manualEntryButton, ScanPay.EXTRA_SHOULD_SHOW_MANUAL_ENTRY_BUTTON);
		showIfSet(view.cardExampleView, ScanPay.EXTRA_SHOULD_SHOW_DUMMY_CARD);
		showIfSet(view.cardExampleLeftView, ScanPay.EXTRA_SHOULD_SHOW_DUMMY_CARD);

		setContentView(view);

		// The timeout is in seconds, and zero, absent or negative means none. The long multiply
		// keeps large values from overflowing int; a value of 5 posts the cancel task 5000 ms
		// ahead.
		int timeout = intent.getIntExtra(ScanPay.EXTRA_TIMEOUT, 0);
		if (timeout > 0) {
			handler.postDelayed(new CancelViewTask(this), timeout * 1000L);
		}
	}

	/**
	 * Reads the extra from the activity's own intent each time, defaulting to false. It uses GONE,
	 * so a hidden view also gives up its layout space.
	 */
	private void showIfSet(View v, String extra) {
		if (!getIntent().getBooleanExtra(extra, false)) {
			v.setVisibility(View.GONE);
		}
	}

	/**
	 * Finishes the activity with RESULT_SCAN_CANCEL.
	 */
	public static void cancelView(ScanPayActivity activity) {
		activity.setResult(ScanPay.RESULT_SCAN_CANCEL);
		activity.finish();
	}

	@Override
	public void onCameraReady(CameraManager cameraManager) {
		// Keeps a repeated ready callback from starting a second scan on top of the running one.
		if (!scanning) {
			scanController.start(cameraManager, view, this, orientationManager);
			scanning = true;
		}
	}

	@Override
	public void onCameraStopped() {
		// The dialog is not cancelable, so only the OK button, which finishes the activity, closes
		// it; the result is still the cancel set in onCreate.
		new AlertDialog.Builder(this)
				.setMessage(Translator.getInstance().translate("The camera can't be used."))
				.setPositiveButton(Translator.getInstance().translate("Pop ok"), new ActivityFinishDialogListener(this))
				.setCancelable(false)
				.show();
	}

	@Override
	public void onCardScanned(CreditCard card, Bitmap cleanImage, Bitmap blurredImage, int[] bounds) {
		// The engine is already released and the camera stopped.
		scanning = false;
		// Drops the pending timeout so it can't cancel a card that was already read, or the
		// confirmation form.
		handler.removeCallbacksAndMessages(null);

		if (getIntent().getBooleanExtra(ScanPay.EXTRA_SHOULD_SHOW_CONFIRMATION_VIEW, false)) {
			Intent intent = new Intent(this, ValidationActivity.class);
			intent.putExtra(ScanPay.EXTRA_CREDIT_CARD, card);
			intent.putExtra("bounding_boxes", bounds);
			intent.putExtra("card_image", blurredImage);
			startActivityForResult(intent, CONFIRMATION_REQUEST);
			// The activity stays open; onActivityResult later forwards the form's answer.
			return;
		}

		Intent returnIntent = new Intent();
		returnIntent.putExtra(ScanPay.EXTRA_CREDIT_CARD, card);
		if (getIntent().getBooleanExtra(ScanPay.EXTRA_GET_BLURRED_IMAGE, false)) {
			returnIntent.putExtra("card_image", blurredImage);
		}
		setResult(ScanPay.RESULT_SCAN_SUCCESS, returnIntent);
		finish();
	}

	/**
	 * The manual entry button opens the empty form.
	 */
	@Override
	public void onClick(View v) {
		// As after a scan, the timeout must not fire while the user types.
		handler.removeCallbacksAndMessages(null);
		startActivityForResult(new Intent(this, ValidationActivity.class), MANUAL_ENTRY_REQUEST);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other code, including the cancel from the form's back key, is forwarded unchanged
		// with its data, and the activity always finishes.
		if (requestCode == MANUAL_ENTRY_REQUEST && resultCode == ScanPay.RESULT_SCAN_SUCCESS) {
			resultCode = ScanPay.RESULT_MANUAL_ENTRY;
		}
		setResult(resultCode, data);
		finish();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Clearing the flag lets a later camera-ready callback start scanning again.
		if (scanning) {
			scanning = false;
			scanController.stop();
		}
	}
}
