/*
 * Click handler that closes the given scan activity by calling finish on it whenever the bound
 * view is clicked.
 */
package unnamed;

import android.view.View;
import android.view.View.OnClickListener;

import scanpay.it.ScanPayActivity;

public final class ActivityFinishClickListener implements OnClickListener {

	private ScanPayActivity activity;

	public ActivityFinishClickListener(final ScanPayActivity theActivity) {
		activity = theActivity;
	}

	public final void onClick(final View v) {
		activity.finish();
	}

}
