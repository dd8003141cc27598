/*
 * Dialog button handler that finishes the stored scan activity on any button press; the button id
 * passed in is ignored.
 */
package unnamed;

import android.content.DialogInterface;

import scanpay.it.ScanPayActivity;

public final class ActivityFinishDialogListener implements DialogInterface.OnClickListener {

	private ScanPayActivity activity;

	public ActivityFinishDialogListener(final ScanPayActivity theActivity) {
		activity = theActivity;
	}

	public final void onClick(final DialogInterface dialog, final int id) {
		activity.finish();
	}

}
