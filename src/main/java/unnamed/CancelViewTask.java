/*
 * Runnable, meant to be posted to a thread, that logs a debug line and then passes its activity to
 * ScanPayActivity.cancelView.
 */
package unnamed;

import android.util.Log;

import scanpay.it.ScanPayActivity;

public final class CancelViewTask implements Runnable {

	private ScanPayActivity activity;

	public CancelViewTask(final ScanPayActivity theActivity) {
		activity = theActivity;
	}

	@Override
	public final void run() {
		Log.d("debug","Need to cancel view");
		ScanPayActivity.cancelView(activity);
	}

}
