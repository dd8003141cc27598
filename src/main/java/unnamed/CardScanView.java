/*
 * Builds the full-screen card-scanning screen as one RelativeLayout. It holds a camera preview
 * sized to a 4:3 portrait box and, over it, a container of the same size. That container holds a
 * cutout mask, a landscape corner frame, a rotated portrait guide frame, text, icons, a help
 * button that opens a dialog, and a top button bar. All sizes come from the display width of the
 * hosting Activity, so frames, holes and bars line up by arithmetic. The scan orientation picks
 * which frame's four edge bars the highlight accessors return, and setHighlighted recolours every
 * bar together.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import scanpay.it.manager.CameraManager;
import scanpay.it.manager.OrientationManager.OrientationScan;

public final class CardScanView extends RelativeLayout {

    /**
     * Landscape corner frame, containerWidth by containerHeight, centred in previewContainer; it
     * holds the eight corner bars, four edge bars and the card example image.
     */
    RelativeLayout scanFrame;
    /**
     * Portrait counterpart of scanFrame with width and height swapped; it starts invisible and
     * holds the guide corner bars, guide edge bars and the left-side example image.
     */
    RelativeLayout cardGuideFrame;
    private RelativeLayout previewContainer;
    /**
     * Each frame corner is drawn as two bars: a V bar down the side and an H bar along the top or
     * bottom edge, which together form an L.
     */
    private LinearLayout scanFrameTopLeftV, scanFrameTopLeftH, scanFrameTopRightV, scanFrameTopRightH, scanFrameBottomLeftV, scanFrameBottomLeftH, scanFrameBottomRightV, scanFrameBottomRightH;
    /**
     * Edge bars between the corners of scanFrame; they start invisible and are what the highlight
     * accessors return when the orientation is neither LEFT nor RIGHT.
     */
    public LinearLayout scanFrameTopHighlight,scanFrameLeftHighlight,scanFrameBottomHighlight, scanFrameRightHighlight;
    private LinearLayout guideTopLeftV, guideTopLeftH, guideTopRightV, guideTopRightH, guideBottomLeftV, guideBottomLeftH, guideBottomRightV, guideBottomRightH;
    /**
     * Edge bars of cardGuideFrame, returned by the highlight accessors for the LEFT and RIGHT
     * orientations.
     */
    public LinearLayout guideLeftHighlight, guideBottomHighlight, guideRightHighlight, guideTopHighlight;
    public FrameCutoutView cutoutView;
    /**
     * The constructor never assigns this, so it starts null, and the accessors treat null like any
     * value other than LEFT or RIGHT.
     */
    OrientationScan scanOrientation;
    public ImageView logoView, cardExampleView, cardExampleLeftView;
    public Button manualEntryButton, backButton;
    public RelativeLayout buttonBar;
    public Boolean enabled=true;
    public TextView holdCardText;
    /**
     * borderColor is the constructor's color argument, the fill every bar is built with;
     * highlightColor is the fill setHighlighted swaps in for true.
     */
    private int borderColor, highlightColor;
    /**
     * Last state applied by setHighlighted, false after construction, so a first call with false
     * does nothing.
     */
    private Boolean highlighted;
    public LinearLayout securityMessageLayout, weAcceptLayout;
    public ImageButton helpButton;
    private Typeface typeface;

    /**
     * Returns the screen width in pixels. The context must be an Activity because it is cast to
     * reach the window manager; any other Context throws ClassCastException. From API 13 the
     * Point-based getSize is used, below that the older Display.getWidth.
     */
    private static int getDisplayWidth(Context context) {
        if (Build.VERSION.SDK_INT >= 13) {
            Point size = new Point();
            ((Activity) context).getWindowManager().getDefaultDisplay().getSize(size);
            return size.x;
        } else {
            return ((Activity) context).getWindowManager().getDefaultDisplay().getWidth();
        }
    }

    /**
     * Wraps the new orientation in a ScanSideUpdater and posts it to this view's message queue, so
     * the work runs later on the UI thread and not before this method returns; the method can
     * therefore be called from any thread.
     */
    public final void updateScanOrientation( final OrientationScan nextOrientation ) {
        post( new ScanSideUpdater( this, nextOrientation ) );
    }

    /**
     * LEFT gives the guide's right bar, RIGHT the guide's left bar, and anything else, including
     * the initial null, the scan frame's top bar. The three sibling accessors use the same
     * three-way split, so for a given orientation the four accessors return four different bars
     * from one frame.
     */
    public final View getPrimaryHighlight() {
        if (scanOrientation == OrientationScan.LEFT) {
            return guideRightHighlight;
        } else if (scanOrientation == OrientationScan.RIGHT) {
            return guideLeftHighlight;
        } else {
            return scanFrameTopHighlight;
        }
    }

    /**
     * For LEFT and RIGHT this is the guide bar opposite the one getPrimaryHighlight returns;
     * otherwise it is the scan frame's bottom bar, opposite its top bar.
     */
    public final View getSecondaryHighlight() {
        if (scanOrientation == OrientationScan.LEFT) {
            return guideLeftHighlight;
        } else if (scanOrientation == OrientationScan.RIGHT) {
            return guideRightHighlight;
        } else {
            return scanFrameBottomHighlight;
        }
    }

    /**
     * LEFT maps to the guide's top bar and RIGHT to its bottom bar, mirroring each other; any
     * other orientation gives the scan frame's left bar.
     */
    public final View getTertiaryHighlight() {
        if (scanOrientation == OrientationScan.LEFT) {
            return guideTopHighlight;
        } else if (scanOrientation == OrientationScan.RIGHT) {
            return guideBottomHighlight;
        } else {
            return scanFrameLeftHighlight;
        }
    }

    /**
     * Always the bar opposite the one getTertiaryHighlight returns: guide bottom for LEFT, guide
     * top for RIGHT, and the scan frame's right bar otherwise.
     */
    public final View getQuaternaryHighlight() {
        if (scanOrientation == OrientationScan.LEFT) {
            return guideBottomHighlight;
        } else if (scanOrientation == OrientationScan.RIGHT) {
            return guideTopHighlight;
        } else {
            return scanFrameRightHighlight;
        }
    }

    // switches all frame parts between the border color and the highlight color
    public final void setHighlighted( Boolean highlighted ) {
        // The early return skips recolouring all 24 pieces when the requested state equals the
        // stored one. The comparison is by Boolean reference, which matches autoboxed values
        // because they share the cached TRUE and FALSE instances.
        if (highlighted == this.highlighted) {
            return;
        }
        this.highlighted = highlighted;
        // Starts from borderColor and switches to highlightColor only for true, so false restores
        // the colour every bar was built with.
        int color = this.borderColor;
        if (highlighted) {
            color = highlightColor;
        }
        // All 24 pieces are recoloured, including edge bars that are hidden, so a bar made visible
        // later already has the current colour.
        scanFrameTopLeftV.setBackgroundColor(color);
        scanFrameTopLeftH.setBackgroundColor(color);
        scanFrameTopRightV.setBackgroundColor(color);
        scanFrameTopRightH.setBackgroundColor(color);
        scanFrameBottomLeftV.setBackgroundColor(color);
        scanFrameBottomLeftH.setBackgroundColor(color);
        scanFrameBottomRightV.setBackgroundColor(color);
        scanFrameBottomRightH.setBackgroundColor(color);
        scanFrameTopHighlight.setBackgroundColor(color);
        scanFrameLeftHighlight.setBackgroundColor(color);
        scanFrameBottomHighlight.setBackgroundColor(color);
        scanFrameRightHighlight.setBackgroundColor(color);
        guideTopLeftV.setBackgroundColor(color);
        guideTopLeftH.setBackgroundColor(color);
        guideTopRightV.setBackgroundColor(color);
        guideTopRightH.setBackgroundColor(color);
        guideBottomLeftV.setBackgroundColor(color);
        guideBottomLeftH.setBackgroundColor(color);
        guideBottomRightV.setBackgroundColor(color);
        guideBottomRightH.setBackgroundColor(color);
        guideLeftHighlight.setBackgroundColor(color);
        guideBottomHighlight.setBackgroundColor(color);
        guideRightHighlight.setBackgroundColor(color);
        guideTopHighlight.setBackgroundColor(color);
    }

    /**
     * Builds the whole view tree in one pass. The context must be an Activity that also implements
     * View.OnClickListener, because it is cast to both. color fills every frame bar at rest.
     * highlightColor is kept for setHighlighted. A non-null typeface is applied to each text view
     * and button created here.
     */
    public CardScanView( Context context, CameraManager cameraManager, int color, int highlightColor, Typeface typeface ) {
        super( context );
        // The preview box is the display width by a 4:3 height; for a 480-pixel-wide display,
        // height = 480 * 640 / 480 = 640.
        int width = getDisplayWidth( context );
        int height = (int) ( width * 640.0F / 480.0F );
        this.borderColor = color;
        this.highlightColor = highlightColor;
        this.highlighted = false;
        this.typeface = typeface;

        // primary view
        LayoutParams params = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );

        setLayoutParams( params );

        // camera preview in background
        SurfaceView preview = new SurfaceView( context );
        // Full width and fixed 4:3 height, centred vertically so any extra screen height is split
        // evenly above and below the preview.
        params = new LayoutParams( LayoutParams.MATCH_PARENT, height );
        params.addRule( CENTER_VERTICAL );
        preview.setLayoutParams( params );
        // Below API 11 a camera preview surface must be declared as the push-buffers type; from
        // API 11 the platform sets this itself, so the call is made only on older versions.
        if ( Build.VERSION.SDK_INT < 11 ) {
            preview.getHolder().setType( SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS );
        }
        // cameraManager is registered as the surface's SurfaceHolder.Callback, so it is told when
        // the preview surface is created, changed and destroyed.
        preview.getHolder().addCallback( cameraManager );

        // Added first, so every later child of this layout draws over the camera image.
        addView( preview );

        // container for the overlays above the preview
        previewContainer = new RelativeLayout( context );
        params = new LayoutParams( LayoutParams.MATCH_PARENT, height );
        params.addRule( CENTER_VERTICAL );
        params.addRule( CENTER_HORIZONTAL );
        params.addRule( ALIGN_TOP );
        previewContainer.setLayoutParams( params );
        addView( previewContainer );

        // view with cutouts for scanning
        int containerWidth = (int) ( getDisplayWidth( context ) * 300.0F / 320.0F );
        int containerHeight = (int) ( containerWidth * 200.0F / 300.0F );
        int scanLineRadius = (int) ( 12.0F * ( containerWidth / 300.0F ) );
        int holeWidth = containerWidth - 2*scanLineRadius;
        int holeHeight = containerHeight - 2*scanLineRadius;
        // Each offset centres a frame in the preview box and then moves in by scanLineRadius. With
        // 480 by 640: centerWidth = 15 + 18 = 33 and centerHeight = 170 + 18 = 188, so topHole is
        // (33, 188, 447, 452). The flipped pair swaps the frame sides: flippedWidth = 90 + 18 =
        // 108 and flippedHeight = 95 + 18 = 113, giving leftHole (108, 113, 372, 527).
        int centerWidth = ( width - containerWidth ) / 2 + scanLineRadius;
        int centerHeight = ( height - containerHeight ) / 2 + scanLineRadius;
        int flippedWidth = ( width - containerHeight ) / 2 + scanLineRadius;
        int flippedHeight = ( height - containerWidth ) / 2 + scanLineRadius;
        // topHole matches the inside of scanFrame and leftHole the inside of the rotated
        // cardGuideFrame. Both frames are centred in the same container, and the inset
        // scanLineRadius equals the bar thickness sw.
        Rect topHole = new Rect(centerWidth, centerHeight, centerWidth + holeWidth, centerHeight + holeHeight);
        Rect leftHole = new Rect(flippedWidth, flippedHeight, flippedWidth + holeHeight, flippedHeight + holeWidth);
        Rect[] holes = {topHole, leftHole};
        cutoutView = new FrameCutoutView(context, holes);
        cutoutView.setBackgroundColor(Color.BLACK);
        CaptureResultState.fadeView(cutoutView, 0.0F);
        previewContainer.addView(cutoutView);

        scanFrame = new RelativeLayout(context);
        scanFrame.setId(1);
        // Same size as the landscape hole plus one sw-thick border on each side, centred in
        // previewContainer just like topHole.
        params = new LayoutParams( containerWidth, containerHeight );
        params.addRule( CENTER_HORIZONTAL );
        params.addRule( CENTER_VERTICAL );
        scanFrame.setLayoutParams(params);

        // sw is the bar thickness, computed like scanLineRadius, and ih + sw is the length of each
        // corner arm. With containerWidth 450: sw = 18 and ih = 75 - 18 = 57, so every arm is 75
        // pixels long.
        int sw = (int)( 12 * ( containerWidth / 300.0f ) );
        int ih = (int)( 50 * ( containerWidth / 300.0f ) ) - sw;

        scanFrameTopLeftV = new LinearLayout( context );
        scanFrameTopLeftV.setBackgroundColor(color);
        // The V bar is only ih long and starts sw below the top, so it does not overlap the H bar,
        // which already covers the corner square; the two arms of the L are each ih + sw long.
        params = new LayoutParams( sw, ih );
        params.topMargin = sw;
        params.addRule( ALIGN_PARENT_TOP );
        params.addRule( ALIGN_PARENT_LEFT );
        scanFrameTopLeftV.setLayoutParams( params );

        scanFrameTopLeftH = new LinearLayout( context );
        scanFrameTopLeftH.setBackgroundColor(color);
        params = new LayoutParams( ih + sw, sw );
        params.addRule( ALIGN_PARENT_TOP );
        params.addRule( ALIGN_PARENT_LEFT );
        scanFrameTopLeftH.setLayoutParams( params );

        scanFrameTopRightV = new LinearLayout( context );
        scanFrameTopRightV.setBackgroundColor(color);
        params = new LayoutParams( sw, ih );
        params.topMargin = sw;
        params.addRule( ALIGN_PARENT_TOP );
        params.addRule( ALIGN_PARENT_RIGHT );
        scanFrameTopRightV.setLayoutParams( params );

        scanFrameTopRightH = new LinearLayout( context );
        scanFrameTopRightH.setBackgroundColor(color);
        params = new LayoutParams( ih + sw, sw );
        params.addRule( ALIGN_PARENT_RIGHT );
        params.addRule( ALIGN_PARENT_TOP );
        scanFrameTopRightH.setLayoutParams( params );

        scanFrameBottomLeftV = new LinearLayout( context );
        scanFrameBottomLeftV.setBackgroundColor(color);
        params = new LayoutParams( sw, ih );
        // The bottom corners mirror the top ones, with bottomMargin in place of topMargin to keep
        // the V bar clear of the H bar.
        params.bottomMargin = sw;
        params.addRule( ALIGN_PARENT_BOTTOM );
        params.addRule( ALIGN_PARENT_LEFT );
        scanFrameBottomLeftV.setLayoutParams( params );

        scanFrameBottomLeftH = new LinearLayout(context);
        scanFrameBottomLeftH.setBackgroundColor(color);
        params = new LayoutParams( ih + sw, sw );
        params.addRule( ALIGN_PARENT_LEFT );
        params.addRule( ALIGN_PARENT_BOTTOM );
        scanFrameBottomLeftH.setLayoutParams( params );

        scanFrameBottomRightV = new LinearLayout( context );
        scanFrameBottomRightV.setBackgroundColor(color);
        params = new LayoutParams( sw, ih );
        params.bottomMargin = sw;
        params.addRule( ALIGN_PARENT_BOTTOM );
        params.addRule( ALIGN_PARENT_RIGHT );
        scanFrameBottomRightV.setLayoutParams( params );

        scanFrameBottomRightH = new LinearLayout( context );
        scanFrameBottomRightH.setBackgroundColor(color);
        params = new LayoutParams( ih + sw, sw );
        params.addRule( ALIGN_PARENT_RIGHT );
        params.addRule( ALIGN_PARENT_BOTTOM );
        scanFrameBottomRightH.setLayoutParams( params );

        scanFrame.addView( scanFrameTopLeftV );
        scanFrame.addView( scanFrameTopLeftH );
        scanFrame.addView( scanFrameTopRightH );
        scanFrame.addView( scanFrameTopRightV );
        scanFrame.addView( scanFrameBottomLeftV );
        scanFrame.addView( scanFrameBottomLeftH );
        scanFrame.addView( scanFrameBottomRightV );
        scanFrame.addView( scanFrameBottomRightH );
        previewContainer.addView( scanFrame );

        // scan view highlights
        int displayWidth =  getDisplayWidth( context );
        int frameWidth = (int) ( displayWidth * 300.0F / 320.0F );
        int frameHeight = (int) ( frameWidth * 200.0F / 300.0F );
        int highlightWidth = (int) ( 12.0F * ( frameWidth / 300.0F ) );
        // highlightInset removes one corner arm from each end, so an edge bar fills exactly the
        // gap between two corners. With 75-pixel arms the top and bottom bars are 450 - 150 = 300
        // wide, and the left and right bars are 300 - 150 = 150 tall.
        int highlightInset = ( ih + sw ) * 2;
        scanFrameTopHighlight = new LinearLayout( context );
        params = new LayoutParams(frameWidth - highlightInset, highlightWidth);
        params.addRule( CENTER_HORIZONTAL );
        // For parent-alignment rules RelativeLayout only checks that the subject is non-zero, so
        // the 1 here acts as true and is not a reference to a view id.
        params.addRule( ALIGN_PARENT_TOP, 1 );
        scanFrameTopHighlight.setLayoutParams(params);
        scanFrameTopHighlight.setBackgroundColor(color);
        // Edge bars start hidden, while the corner bars are visible from the start.
        scanFrameTopHighlight.setVisibility( View.INVISIBLE );

        scanFrameBottomHighlight = new LinearLayout( context );
        params = new LayoutParams(frameWidth - highlightInset, highlightWidth);
        params.addRule( CENTER_HORIZONTAL );
        params.addRule( ALIGN_PARENT_BOTTOM, 1 );
        scanFrameBottomHighlight.setLayoutParams( params );
        scanFrameBottomHighlight.setBackgroundColor(color);
        scanFrameBottomHighlight.setVisibility( View.INVISIBLE );

        scanFrameRightHighlight = new LinearLayout( context );
        params = new LayoutParams( highlightWidth, frameHeight - highlightInset );
        params.addRule( CENTER_VERTICAL );
        params.addRule( ALIGN_PARENT_RIGHT, 1 );
        scanFrameRightHighlight.setLayoutParams( params );
        scanFrameRightHighlight.setBackgroundColor(color);
        scanFrameRightHighlight.setVisibility( View.INVISIBLE );

        scanFrameLeftHighlight = new LinearLayout( context );
        params = new LayoutParams( highlightWidth, frameHeight - highlightInset );
        params.addRule( CENTER_VERTICAL );
        params.addRule( ALIGN_PARENT_LEFT, 1 );
        scanFrameLeftHighlight.setLayoutParams( params );
        scanFrameLeftHighlight.setBackgroundColor(color);
        scanFrameLeftHighlight.setVisibility( View.INVISIBLE );

        scanFrame.addView( scanFrameTopHighlight );
        scanFrame.addView(scanFrameLeftHighlight);
        scanFrame.addView( scanFrameBottomHighlight );
        scanFrame.addView( scanFrameRightHighlight );

        // The guide frame is the scan frame turned on its side: containerHeight wide,
        // containerWidth tall, and centred on the same point. It starts invisible, so at first
        // only the landscape frame shows.
        cardGuideFrame = new RelativeLayout( context );
        cardGuideFrame.setId(2);
        params = new LayoutParams( containerHeight, containerWidth );
        params.addRule( CENTER_HORIZONTAL );
        params.addRule( CENTER_VERTICAL );
        cardGuideFrame.setLayoutParams(params);
        cardGuideFrame.setVisibility(View.INVISIBLE);

        // Same formulas as sw and ih, so the guide's corner arms match the scan frame's in
        // thickness and length.
        int gsw = (int)( 12 * ( containerWidth / 300.0f ) );
        int gih = (int)( 50 * ( containerWidth / 300.0f ) ) - gsw;

        guideTopLeftV = new LinearLayout( context );
        guideTopLeftV.setBackgroundColor(color);
        params = new LayoutParams( gsw, gih );
        params.topMargin = gsw;
        params.addRule( ALIGN_PARENT_TOP );
        params.addRule( ALIGN_PARENT_LEFT );
        guideTopLeftV.setLayoutParams( params );

        guideTopLeftH = new LinearLayout( context );
        guideTopLeftH.setBackgroundColor(color);
        params = new LayoutParams( gih + gsw, gsw );
        params.addRule( ALIGN_PARENT_TOP );
        params.addRule( ALIGN_PARENT_LEFT );
        guideTopLeftH.setLayoutParams( params );

        guideTopRightV = new LinearLayout( context );
        guideTopRightV.setBackgroundColor(color);
        params = new LayoutParams( gsw, gih );
        params.topMargin = gsw;
        params.addRule( ALIGN_PARENT_TOP );
        params.addRule( ALIGN_PARENT_RIGHT );
        guideTopRightV.setLayoutParams( params );

        guideTopRightH = new LinearLayout( context );
        guideTopRightH.setBackgroundColor(color);
        params = new LayoutParams( gih + gsw, gsw );
        params.addRule( ALIGN_PARENT_RIGHT );
        params.addRule( ALIGN_PARENT_TOP );
        guideTopRightH.setLayoutParams( params );

        guideBottomLeftV = new LinearLayout( context );
        guideBottomLeftV.setBackgroundColor(color);
        params = new LayoutParams( gsw, gih );
        params.bottomMargin = gsw;
        params.addRule( ALIGN_PARENT_BOTTOM );
        params.addRule( ALIGN_PARENT_LEFT );
        guideBottomLeftV.setLayoutParams( params );

        guideBottomLeftH = new LinearLayout( context );
        guideBottomLeftH.setBackgroundColor(color);
        params = new LayoutParams( gih + gsw, gsw );
        params.addRule( ALIGN_PARENT_LEFT );
        params.addRule( ALIGN_PARENT_BOTTOM );
        guideBottomLeftH.setLayoutParams( params );

        guideBottomRightV = new LinearLayout( context );
        guideBottomRightV.setBackgroundColor(color);
        params = new LayoutParams( gsw, gih );
        params.bottomMargin = gsw;
        params.addRule( ALIGN_PARENT_BOTTOM );
        params.addRule( ALIGN_PARENT_RIGHT );
        guideBottomRightV.setLayoutParams( params );

        guideBottomRightH = new LinearLayout( context );
        guideBottomRightH.setBackgroundColor(color);
        params = new LayoutParams( gih + gsw, gsw );
        params.addRule( ALIGN_PARENT_RIGHT );
        params.addRule( ALIGN_PARENT_BOTTOM );
        guideBottomRightH.setLayoutParams( params );

        cardGuideFrame.addView( guideTopLeftV );
        cardGuideFrame.addView( guideTopLeftH );
        cardGuideFrame.addView( guideTopRightH );
        cardGuideFrame.addView( guideTopRightV );
        cardGuideFrame.addView( guideBottomLeftV );
        cardGuideFrame.addView( guideBottomLeftH );
        cardGuideFrame.addView( guideBottomRightV );
        cardGuideFrame.addView( guideBottomRightH );

        // With 75-pixel arms and containerWidth 450, the guide's left and right bars are 450 - 150
        // = 300 tall and its top and bottom bars are 300 - 150 = 150 wide, the transpose of the
        // scan frame's bars.
        int guideInset = ( gih + gsw ) * 2;

        guideLeftHighlight = new LinearLayout( context );
        params = new LayoutParams( gsw, containerWidth - guideInset );
        params.addRule( CENTER_VERTICAL );
        // cardGuideFrame's id is 2, which is non-zero, so here too the subject only switches
        // parent alignment on.
        params.addRule( ALIGN_PARENT_LEFT, cardGuideFrame.getId() );
        guideLeftHighlight.setLayoutParams( params );
        guideLeftHighlight.setBackgroundColor(color);
        guideLeftHighlight.setVisibility( View.INVISIBLE );

        guideRightHighlight = new LinearLayout( context );
        params = new LayoutParams( gsw, containerWidth - guideInset );
        params.addRule( CENTER_VERTICAL );
        params.addRule( ALIGN_PARENT_RIGHT, cardGuideFrame.getId() );
        guideRightHighlight.setLayoutParams( params );
        guideRightHighlight.setBackgroundColor(color);
        guideRightHighlight.setVisibility( View.INVISIBLE );

        guideTopHighlight = new LinearLayout( context );
        params = new LayoutParams( containerHeight - guideInset, gsw );
        params.addRule( CENTER_HORIZONTAL );
        params.addRule( ALIGN_PARENT_TOP, cardGuideFrame.getId() );
        guideTopHighlight.setLayoutParams(params);
        // borderColor holds the same value as color, so these two bars start with the same fill as
        // all the others.
        guideTopHighlight.setBackgroundColor(borderColor);
        guideTopHighlight.setVisibility( View.INVISIBLE );

        guideBottomHighlight = new LinearLayout( context );
        params = new LayoutParams( containerHeight - guideInset, gsw );
        params.addRule( CENTER_HORIZONTAL );
        params.addRule( ALIGN_PARENT_BOTTOM, cardGuideFrame.getId() );
        guideBottomHighlight.setLayoutParams( params );
        guideBottomHighlight.setBackgroundColor(borderColor);
        guideBottomHighlight.setVisibility( View.INVISIBLE );

        cardGuideFrame.addView( guideLeftHighlight );
        cardGuideFrame.addView( guideBottomHighlight );
        cardGuideFrame.addView(guideRightHighlight);
        cardGuideFrame.addView( guideTopHighlight );

        // card guide above the preview
        previewContainer.addView(cardGuideFrame);

        previewContainer.setId(0);

        // Fills the container and uses its gravity to push its single text line to the bottom
        // centre.
        securityMessageLayout = new LinearLayout( context );
        LinearLayout.LayoutParams securityMessageLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        securityMessageLayout.setLayoutParams(securityMessageLayoutParams);
        securityMessageLayout.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.BOTTOM);
        securityMessageLayout.setPadding(10,0,10,0);


        // setCompoundDrawables draws a drawable only inside its own bounds, so setBounds must give
        // the icon a size first; here both sides come from CaptureResultState.dpToPx(20.0f,
        // context).
        Drawable securityDrawable  = new BitmapDrawable(Resources.getSystem(), CardImageLoader.load("security_logo"));
        securityDrawable.setBounds(0,0,CaptureResultState.dpToPx(20.0f, context),CaptureResultState.dpToPx(20.0f, context));

        TextView securityText = new TextView(context);
        securityText.setTextColor(Color.WHITE);
        if(typeface!=null){
            securityText.setTypeface(typeface);
        }
        securityText.setCompoundDrawablePadding(10);
        securityText.setCompoundDrawables(securityDrawable, null, null, null);
        securityText.setText(Translator.getInstance().translate("Security Message"));
        // The bottom margin scales with the frame width. With containerWidth 450, logoMargin =
        // ceil(71.77) = 72 and the margin is (int)(72 / 1.5) = 48. The text box is 75 percent of
        // the display width, 360 on a 480-wide screen.
        int logoMargin = (int) Math.ceil( containerWidth / 6.27 );
        LinearLayout.LayoutParams securityTextParams = new LinearLayout.LayoutParams( getDisplayWidth( context ) * 75 / 100, LayoutParams.WRAP_CONTENT );
        securityTextParams.setMargins(0,0,0,(int)(logoMargin / 1.5));
        securityText.setLayoutParams(securityTextParams);
        securityMessageLayout.addView(securityText);




        // A second full-container, bottom-aligned layout; it covers the same bottom region as
        // securityMessageLayout, and nothing in this constructor hides either one.
        weAcceptLayout = new LinearLayout(context);

        LinearLayout.LayoutParams weAcceptLayoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        weAcceptLayout.setLayoutParams(weAcceptLayoutParams);
        weAcceptLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
        weAcceptLayout.setPadding(10,0,10,0);



        // This inner layout lines up the label and four icons in one row. Each icon is placed
        // RIGHT_OF the previous id, from 1 for the label up to 5 for the last icon, and all are
        // centred vertically. The ids are looked up among this layout's own children.
        RelativeLayout weAcceptRelativeLayout = new RelativeLayout(context);
        weAcceptRelativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT));


        TextView weAcceptTextView = new TextView(context);
        if(typeface!=null){
            weAcceptTextView.setTypeface(typeface);
        }
        weAcceptTextView.setTextColor(Color.WHITE);
        weAcceptTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        weAcceptTextView.setText(Translator.getInstance().translate("We accept"));
        // Same formula as the security text: 72 for containerWidth 450, halved to a 36-pixel
        // bottom margin under the label.
        int weAcceptMargin = (int) Math.ceil( containerWidth / 6.27 );
        RelativeLayout.LayoutParams weAcceptTextViewParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        weAcceptTextViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        weAcceptTextViewParams.setMargins(0, 0, 15, weAcceptMargin / 2);
        weAcceptTextView.setLayoutParams(weAcceptTextViewParams);
        weAcceptTextView.setId(1);
        weAcceptRelativeLayout.addView(weAcceptTextView);

        ImageView visaImageView = new ImageView(context);
        visaImageView.setImageBitmap( CardImageLoader.load( "visa_tesco" ) );
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(CaptureResultState.dpToPx(28.0f, context), CaptureResultState.dpToPx(28.0f, context));
        imageViewParams.addRule(RelativeLayout.RIGHT_OF, 1);
        imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewParams.setMargins(10,0,5,0);
        visaImageView.setLayoutParams(imageViewParams);
        visaImageView.setId(2);
        weAcceptRelativeLayout.addView(visaImageView);


        ImageView mastercardImageView = new ImageView(context);
        mastercardImageView.setImageBitmap(CardImageLoader.load("mastercard_tesco"));
        imageViewParams = new RelativeLayout.LayoutParams(CaptureResultState.dpToPx(28.0f, context), CaptureResultState.dpToPx(28.0f, context));
        imageViewParams.addRule(RelativeLayout.RIGHT_OF, 2);
        imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewParams.setMargins(5, 0, 5, 0);
        mastercardImageView.setLayoutParams(imageViewParams);
        mastercardImageView.setId(3);
        weAcceptRelativeLayout.addView(mastercardImageView);

        ImageView maestroImageView = new ImageView(context);
        maestroImageView.setImageBitmap(CardImageLoader.load("maestro_tesco"));
        imageViewParams = new RelativeLayout.LayoutParams(CaptureResultState.dpToPx(28.0f, context),CaptureResultState.dpToPx(28.0f, context));
        imageViewParams.addRule(RelativeLayout.RIGHT_OF, 3);
        imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewParams.setMargins(5, 0, 5, 0);
        maestroImageView.setLayoutParams(imageViewParams);
        maestroImageView.setId(4);
        weAcceptRelativeLayout.addView(maestroImageView);


        ImageView amexImageView = new ImageView(context);
        amexImageView.setImageBitmap(CardImageLoader.load("amex_tesco"));
        imageViewParams = new RelativeLayout.LayoutParams(CaptureResultState.dpToPx(28.0f, context),CaptureResultState.dpToPx(28.0f, context));
        imageViewParams.addRule(RelativeLayout.RIGHT_OF, 4);
        imageViewParams.addRule(RelativeLayout.CENTER_VERTICAL);
        imageViewParams.setMargins(5,0,0,0);
        amexImageView.setLayoutParams(imageViewParams);
        amexImageView.setId(5);
        weAcceptRelativeLayout.addView(amexImageView);

        weAcceptLayout.addView(weAcceptRelativeLayout);


        // "Hold card here" label
        holdCardText = new TextView( context );
        // The width of 500 and the top margin of 130 are raw pixels, so unlike the frames they do
        // not scale with density or display width. MinLines 2 reserves two lines of height even
        // for a short translation, and MaxLines 3 caps longer ones.
        params = new LayoutParams( 500, LayoutParams.WRAP_CONTENT );
        params.addRule( CENTER_HORIZONTAL );
        params.addRule( ALIGN_TOP );
        params.setMargins( 0, 130,0,0 );
        holdCardText.setLayoutParams( params );
        holdCardText.setGravity(Gravity.CENTER);
        if(typeface!=null){
            holdCardText.setTypeface(typeface);
        }
        holdCardText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        holdCardText.setText(Translator.getInstance().translate("Hold your card here"));
        holdCardText.setId(1);
        holdCardText.setMaxLines(3);
        holdCardText.setMinLines(2);
        holdCardText.setTextColor(Color.WHITE);
        previewContainer.addView( holdCardText );

        // Logo
        logoView = new ImageView(context);
        params = new LayoutParams(CaptureResultState.dpToPx( 53f, context), CaptureResultState.dpToPx(41f, context));
        // The margins are raw pixels. Before any layout pass has run, getHeight returns 0, so the
        // bottom margin read from holdCardText is 0 here.
        params.setMargins(15,0,35, holdCardText.getHeight());
        params.addRule( ALIGN_PARENT_LEFT );
        // The logo is pinned to the parent's left edge and placed left of the view carrying
        // holdCardText's id, so it sits beside the label.
        params.addRule( LEFT_OF, holdCardText.getId() );
        logoView.setLayoutParams(params);
        logoView.setId(2);
        logoView.setImageBitmap(CardImageLoader.load("scanpay_logo"));
        previewContainer.addView( this.logoView );

        //Help button
        helpButton = new ImageButton(context);
        params = new LayoutParams(CaptureResultState.dpToPx(50f, context), CaptureResultState.dpToPx(50f, context));
        params.setMargins(35,0, 0, holdCardText.getHeight());
        params.addRule( ALIGN_PARENT_RIGHT );
        // Mirror of the logo: pinned to the parent's right edge and placed right of holdCardText's
        // id, with the same bottom margin read at construction.
        params.addRule( RIGHT_OF ,holdCardText.getId());
        helpButton.setLayoutParams(params);
        helpButton.setImageBitmap(CardImageLoader.load("question_mark_tesco"));


        // setBackground exists only from API 16 (JELLY_BEAN), so older versions use the deprecated
        // setBackgroundDrawable. Clearing the background leaves only the bitmap visible.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            helpButton.setBackground(null);
        } else {
            helpButton.setBackgroundDrawable(null);
        }

        // Wrapping the context in the light device-default theme styles the dialog the same way
        // whatever theme the hosting Activity uses.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(context, android.R.style.Theme_DeviceDefault_Light));

        // The dialog content is a vertical chain built with BELOW rules: title (id 1), a thin
        // divider (id 2), the body row (id 3), then the full-width button (id 4). The ids are
        // unique inside dialogLayout, which is where these rules look them up.
        RelativeLayout dialogLayout = new RelativeLayout(context);
        dialogLayout.setId(0);
        dialogLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));


        TextView title = new TextView( context );
        title.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        if(typeface!=null){
            title.setTypeface(typeface);
        }
        title.setText(Translator.getInstance().translate("Pop title"));
        title.setPadding(50, 50, 50, 50);
        title.setGravity(Gravity.CENTER);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        title.setTextColor(Color.parseColor("#00B1E6"));
        title.setId(1);
        dialogLayout.addView(title);


        View titleDivider = new View( context );
        RelativeLayout.LayoutParams dialogTitleAndBodyViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, CaptureResultState.dpToPx(1.0f, context));
        dialogTitleAndBodyViewParams.addRule(RelativeLayout.BELOW, title.getId());
        titleDivider.setLayoutParams(dialogTitleAndBodyViewParams);
        titleDivider.setBackgroundColor(Color.parseColor("#aaaaaa"));
        titleDivider.setId(2);
        dialogLayout.addView(titleDivider);

        RelativeLayout bodyRelativeLayout = new RelativeLayout(context);
        RelativeLayout.LayoutParams bodyRelativeLayoutParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bodyRelativeLayoutParams.addRule(RelativeLayout.BELOW, titleDivider.getId());
        bodyRelativeLayoutParams.setMargins(50, 50, 50, 50);

        bodyRelativeLayout.setLayoutParams(bodyRelativeLayoutParams);
        bodyRelativeLayout.setId(3);


        // In the body row the camera icon has id 1 within that row, and the message text sits
        // RIGHT_OF it, 50 pixels away.
        ImageView cameraImage = new ImageView( context );
        cameraImage.setImageBitmap(CardImageLoader.load("camera_icon_tesco"));
        RelativeLayout.LayoutParams cameraLayoutParams = new RelativeLayout.LayoutParams(CaptureResultState.dpToPx(40.0f, context), CaptureResultState.dpToPx(40.0f, context));
        cameraImage.setLayoutParams(cameraLayoutParams);
        cameraImage.setId(1);
        bodyRelativeLayout.addView(cameraImage);


        TextView body = new TextView( context );
        RelativeLayout.LayoutParams bodyParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        bodyParams.addRule(RelativeLayout.RIGHT_OF, cameraImage.getId());
        bodyParams.setMargins(50, 0, 0, 0);
        body.setLayoutParams(bodyParams);
        if(typeface!=null){
            body.setTypeface(typeface);
        }

        body.setText(Translator.getInstance().translate("Pop message"));
        body.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        body.setTextColor(Color.parseColor("#234162"));

        body.setId(2);
        bodyRelativeLayout.addView(body);

        dialogLayout.addView(bodyRelativeLayout);

        final Button button = new Button( context );
        RelativeLayout.LayoutParams buttonParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT );
        buttonParams.addRule(BELOW, bodyRelativeLayout.getId());
        if(typeface!=null){
            button.setTypeface(typeface);
        }
        button.setLayoutParams(buttonParams);
        button.setTextColor(Color.parseColor("#05274d"));
        button.setBackgroundColor(Color.parseColor("#d8d8d8"));
        button.setPadding(0, 50 , 0, 50);
        button.setId(4);
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        button.setText(Translator.getInstance().translate("Pop ok"));
        dialogLayout.addView(button);

        builder.setView( dialogLayout );
        // The dialog is created once, and this same instance goes to both listeners:
        // DismissDialogListener on the dialog's button and ShowDialogListener on the help button.
        final AlertDialog dialog = builder.create();
        button.setOnClickListener(new DismissDialogListener(dialog));
        helpButton.setOnClickListener(new ShowDialogListener(dialog));
        previewContainer.addView( helpButton );

        //Card example drawable
        cardExampleView = new ImageView(context);
        params = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
        cardExampleView.setLayoutParams(params);
        cardExampleView.setImageBitmap(CardImageLoader.load("card_example"));

        //Card example left side drawable
        cardExampleLeftView = new ImageView(context);
        params = new LayoutParams( LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT );
        cardExampleLeftView.setLayoutParams(params);
        cardExampleLeftView.setImageBitmap(CardImageLoader.load("card_example_left"));

        cardGuideFrame.addView(cardExampleLeftView);

        //card example drawable to scan frame
        scanFrame.addView(cardExampleView);


        previewContainer.addView( this.securityMessageLayout );
        previewContainer.addView(this.weAcceptLayout);

        // The bar height scales with the frame width: ceil(450 / 7.8) = ceil(57.69) = 58 for
        // containerWidth 450.
        int aspectRatioBarHeight = (int) Math.ceil( containerWidth / 7.8 );

        // button bar
        buttonBar = new RelativeLayout( context );
        // Anchored to the top of the root layout rather than the preview container. It is added
        // after previewContainer, so it draws over both the preview and the overlays.
        params = new LayoutParams( LayoutParams.MATCH_PARENT, aspectRatioBarHeight );
        params.addRule( ALIGN_PARENT_TOP );
        buttonBar.setLayoutParams( params );

        // back button
        backButton = new Button( context );
        // Sized with the same CaptureResultState.dpToPx(40.0f, context) height as the manual entry
        // button. No click listener is attached to it in this constructor.
        params = new LayoutParams( LayoutParams.WRAP_CONTENT, CaptureResultState.dpToPx(40.0f, context) );
        params.addRule( ALIGN_PARENT_LEFT );
        params.addRule( CENTER_VERTICAL );
        params.setMargins(10, 0, 0, 0);
        backButton.setLayoutParams( params );
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            backButton.setBackground(null);
        } else {
            backButton.setBackgroundDrawable(null);
        }
        backButton.setTextColor( Color.WHITE );
        if(typeface!=null){
            backButton.setTypeface(typeface);
        }
        backButton.setText(Translator.getInstance().translate( "Back" ));

        // manual entry button
        manualEntryButton = new Button( context );
        params = new LayoutParams( LayoutParams.WRAP_CONTENT, CaptureResultState.dpToPx(40.0f, context) );
        params.addRule( ALIGN_PARENT_RIGHT );
        params.addRule( CENTER_VERTICAL );
        params.setMargins(0, 0, 10, 0);
        manualEntryButton.setLayoutParams( params );
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            manualEntryButton.setBackground(null);
        } else {
            manualEntryButton.setBackgroundDrawable(null);
        }

        manualEntryButton.setTextColor( Color.WHITE );
        if(typeface!=null){
            manualEntryButton.setTypeface(typeface);
        }
        // The context is cast to View.OnClickListener, so the hosting Activity must implement it
        // or construction fails with ClassCastException; that Activity receives the clicks on this
        // button.
        manualEntryButton.setOnClickListener( (OnClickListener) context );
        manualEntryButton.setText(Translator.getInstance().translate( "manual entry" ));

        buttonBar.addView( manualEntryButton );
        buttonBar.addView(backButton);
        this.addView( buttonBar );

        // bringToFront moves a view to the end of previewContainer's child list so it draws last.
        // This order leaves holdCardText on top, then cardGuideFrame, then scanFrame, all above
        // the mask, logo, help button and bottom messages added earlier.
        scanFrame.bringToFront();
        cardGuideFrame.bringToFront();
        holdCardText.bringToFront();
    }

}
