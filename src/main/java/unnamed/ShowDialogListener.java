/*
 * Click listener that shows the one dialog it was built with, the same instance on every click.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.View;
import android.view.View.OnClickListener;

/**
 * Click handler whose only effect is showing the given dialog.
 */
final class ShowDialogListener implements OnClickListener {
	private final AlertDialog dialog;

	ShowDialogListener(AlertDialog alertDialog) {
		dialog=alertDialog;
	}

	public final void onClick(final View v) {
		dialog.show();
	}
}
