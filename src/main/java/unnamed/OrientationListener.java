/*
 * Callback notified with the card side to scan and a scan byte when orientation changes.
 */
package unnamed;

import scanpay.it.manager.OrientationManager.OrientationScan;

public interface OrientationListener {
	void onOrientationChanged(final OrientationScan sideOfCard, final char scanByte);
}
