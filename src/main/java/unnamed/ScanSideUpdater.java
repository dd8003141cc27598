/*
 * Runnable that switches the scan screen between its two layouts for a given OrientationScan. LEFT
 * or RIGHT shows the card guide frame and a side example image; any other value shows the scan
 * frame with its hint text, help button and accepted-card panel. It writes the chosen side into
 * panel.scanOrientation and flips the cutout view to the matching rectangle before invalidating
 * it. It touches views directly, so it has to run on the UI thread, for example through View.post.
 */
package unnamed;

import android.view.View;

import scanpay.it.manager.OrientationManager.OrientationScan;

final class ScanSideUpdater implements Runnable {

    private CardScanView panel;
    private final OrientationScan scan;

    ScanSideUpdater(CardScanView panel, OrientationScan scanSide) {
        this.panel = panel;
        this.scan = scanSide;
    }

    @Override
    public final void run() {

        panel.scanOrientation = scan;

        // Front-style scan: all guide highlights and the guide frame are hidden, while the
        // scanFrame highlights are left as they are.
        if (scan != OrientationScan.LEFT && scan != OrientationScan.RIGHT) {
            panel.guideLeftHighlight.setVisibility(View.INVISIBLE);
            panel.guideBottomHighlight.setVisibility(View.INVISIBLE);
            panel.guideRightHighlight.setVisibility(View.INVISIBLE);
            panel.guideTopHighlight.setVisibility(View.INVISIBLE);
            panel.cardGuideFrame.setVisibility(View.INVISIBLE);

            panel.scanFrame.setVisibility(View.VISIBLE);

            // Each view is toggled only when it is in the opposite state, so a view set to GONE
            // elsewhere stays GONE.
            if (panel.holdCardText.getVisibility() == View.INVISIBLE) panel.holdCardText.setVisibility(View.VISIBLE);
            if (panel.helpButton.getVisibility() == View.INVISIBLE)
                panel.helpButton.setVisibility(View.VISIBLE);

            if (panel.securityMessageLayout.getVisibility() == View.INVISIBLE)
                panel.securityMessageLayout.setVisibility(View.VISIBLE);
            if (panel.weAcceptLayout.getVisibility() == View.INVISIBLE)
                panel.weAcceptLayout.setVisibility(View.VISIBLE);

            if (panel.cardExampleLeftView.getVisibility() == View.VISIBLE)
                panel.cardExampleLeftView.setVisibility(View.INVISIBLE);
            if (panel.cardExampleView.getVisibility() == View.INVISIBLE)
                panel.cardExampleView.setVisibility(View.VISIBLE);

            // cutoutRects[0] is cleared in this layout; invalidate forces the redraw, because draw
            // reads alternate only when it runs.
            panel.cutoutView.alternate = false;
            panel.cutoutView.invalidate();

        } else {

            // Side scan: the scan frame highlights are hidden along with the frame, and the guide
            // highlights keep their state.
            panel.scanFrameTopHighlight.setVisibility(View.INVISIBLE);
            panel.scanFrameLeftHighlight.setVisibility(View.INVISIBLE);
            panel.scanFrameBottomHighlight.setVisibility(View.INVISIBLE);
            panel.scanFrameRightHighlight.setVisibility(View.INVISIBLE);
            panel.scanFrame.setVisibility(View.INVISIBLE);

            panel.cardGuideFrame.setVisibility(View.VISIBLE);

            if (panel.securityMessageLayout.getVisibility() == View.VISIBLE)
                panel.securityMessageLayout.setVisibility(View.INVISIBLE);
            if (panel.weAcceptLayout.getVisibility() == View.VISIBLE)
                panel.weAcceptLayout.setVisibility(View.INVISIBLE);
            if (panel.cardExampleView.getVisibility() == View.VISIBLE)
                panel.cardExampleView.setVisibility(View.INVISIBLE);
            // The example bitmap for this side is loaded whenever the view shows, also when it was
            // already visible for the other side. A GONE view is left as it is.
            if (panel.cardExampleLeftView.getVisibility() == View.INVISIBLE)
                panel.cardExampleLeftView.setVisibility(View.VISIBLE);
            if (panel.cardExampleLeftView.getVisibility() == View.VISIBLE) {
                panel.cardExampleLeftView.setImageBitmap(CardImageLoader.load(scan == OrientationScan.LEFT ? "card_example_left" : "card_example_right"));
            }

            if (panel.holdCardText.getVisibility() == View.VISIBLE)
                panel.holdCardText.setVisibility(View.INVISIBLE);
            if (panel.helpButton.getVisibility() == View.VISIBLE)
                panel.helpButton.setVisibility(View.INVISIBLE);

            // cutoutRects[1] is cleared here, so FrameCutoutView needs at least two rectangles
            // once a side scan is shown.
            panel.cutoutView.alternate = true;
            panel.cutoutView.invalidate();

        }
    }

}
