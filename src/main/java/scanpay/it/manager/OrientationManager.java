/*
 * Maps device rotation in degrees to one of three card sides and tells a listener only when the
 * side changes, along with a char code for that side. currentScan starts at BOTTOM, so the first
 * upright reading sends nothing.
 */
package scanpay.it.manager;

import android.content.Context;
import android.view.OrientationEventListener;

import unnamed.OrientationListener;

public final class OrientationManager extends OrientationEventListener {

    private OrientationListener listener;
    private OrientationScan currentScan = OrientationScan.BOTTOM;

    // Constructor
    public OrientationManager(Context context) {
        super(context);
    }

    public final void setListener(OrientationListener listener) {
        this.listener = listener;
    }

    /** Orientation Listener **/
    // Important: # "bottom" # "right" # "left" #
    public final void onOrientationChanged(int orientation) {
        // Bands are 71–119 RIGHT, 251–289 LEFT, 0–69 or 341–359 BOTTOM; at 90 while BOTTOM, RIGHT
        // is sent with 192, while 70, 200 or -1 match no band and keep the current side.
        if ((orientation > 70 && orientation < 120) && currentScan != OrientationScan.RIGHT) { // RIGHT
            updateScan(OrientationScan.RIGHT, (char) 192); //192 = 0b1100 0000
        }
        else if ((orientation > 250 && orientation < 290) && currentScan != OrientationScan.LEFT) { // LEFT
            updateScan(OrientationScan.LEFT, (char) 128); //128 = 0b1000 0000
        }
        else if (((orientation < 70 && orientation >= 0) || orientation > 340) && currentScan != OrientationScan.BOTTOM) { // BOTTOM
            updateScan(OrientationScan.BOTTOM, '\0');
        }
    }

    private void updateScan(OrientationScan scan, char code) {
        // listener is called without a null check, so setListener must come before events arrive.
        synchronized(this) {
            currentScan = scan;
            listener.onOrientationChanged(currentScan, code);
        }
    }

    /** The side of the card to scan. */
    public enum OrientationScan { BOTTOM, LEFT, RIGHT }
}
