/*
 * View click handler that dismisses the AlertDialog given at construction; every click calls
 * dismiss on that same dialog.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

final class DismissDialogListener implements OnClickListener {
	private final AlertDialog dialog;

	DismissDialogListener(AlertDialog alertDialog) {
		dialog=alertDialog;
	}

	public final void onClick(final View v) {
		dialog.dismiss();
	}
}
