/*
 * Drives card scanning as a state machine around a native engine. The constructor registers four
 * states, starts in DETECT_STATE and creates the native instance whose handle every native method
 * takes. Each camera frame goes through processFrame to whichever state is current. An orientation
 * change records the new side and code, then switches to ORIENTATION_STATE.
 */
package scanpay.it.engine;

import android.hardware.Camera;

import scanpay.it.manager.OrientationManager.OrientationScan;
import scanpay.it.manager.State.StateName;

import unnamed.CaptureResultState;
import unnamed.CardScanListener;
import unnamed.CardScanView;
import unnamed.FocusState;
import unnamed.OrientationListener;
import unnamed.OrientationState;
import unnamed.ScanState;
import unnamed.StateMachine;

public class Engine extends StateMachine implements OrientationListener {
    /**
     * Opaque value returned by initialize and passed back as the engine argument of each native
     * method below.
     */
    private long handle; //Native Engine instance
    /**
     * Volatile so a write from onOrientationChanged is visible to whichever thread reads it;
     * starts at 0, the code OrientationManager sends for BOTTOM.
     */
    public volatile char orientationCode; //Current frame orientation
    public volatile char edgeFlags;
    public OrientationScan orientation;

    public Engine(CardScanView view, CardScanListener callback) {
        super();
        //Add states
        addState(StateName.DETECT_STATE, new FocusState(this));
        addState(StateName.OCR_STATE, new ScanState(this, view));
        addState(StateName.FINAL_STATE, new CaptureResultState(this, callback));
        addState(StateName.ORIENTATION_STATE, new OrientationState(this, view));
        // Looked up only after the addState calls, so the map already holds the detect state.
        currentState = states.get(StateName.DETECT_STATE);
        orientation = OrientationScan.BOTTOM;
        //Initialize native engine
        handle = initialize(640, 480, 300, 200);
        orientationCode = 0x0;
    }

    public final long getHandle() { return handle; }

    /**
     * handleFrame runs before bindView, so a new view only takes effect from the next frame.
     */
    public final void processFrame(byte[] data, Camera camera, CardScanView view) {
        currentState.handleFrame(data, camera);
        currentState.bindView(view);
    }

    //Orientation Listener
    @Override
    public final void onOrientationChanged(OrientationScan scan, char code) {
        // Both fields are written before changeState, so the orientation state finds the new side
        // and code once it is current.
        orientationCode = code;
        this.orientation = scan;
        changeState(StateName.ORIENTATION_STATE);
    }

    /*---------// NATIVE FUNCTIONS //---------*/
    public native long initialize(int width, int height, int cardWidth, int cardHeight);
    public native char detectCard(long engine, byte[] frame, char orientation);
    public native boolean isCardFound(long engine);
    public native boolean isCardInFrame(long engine);
    public native boolean turnOnFlash(long engine);
    public native void wrapCard(long engine);
    public native void scanCard(long engine);
    public native String getCardNumber(long engine);
    public native String getDateNumber(long engine);
    public native void getCleanCardImage(long engine, int[] bitmap);
    public native void getBlurredCardImage(long engine, int[] bitmap);
    public native int[] getBoundingBox(long engine);
    public native void release(long engine);
    public static native boolean canLaunchSDK();
}
