/*
 * Drives ScanPayActivity end to end through ScanSupport and FormSupport. It covers scans that
 * return at once or via the confirmation form, manual entry, every way of cancelling, the
 * no-camera dialog, turning the device, the live feedback from frames and the styling extras.
 * Frames come from ScanSupport.frame and fill, so each expectation rests on where the card
 * rectangle sits relative to the centred window.
 */
package scanpay.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static scanpay.it.FormSupport.text;
import static scanpay.it.FormSupport.type;
import static scanpay.it.ScanSupport.frame;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import unnamed.OutlinedTextView;

/** ScanPayActivity as an app starts it, with the device played by Robolectric. */
@RunWith(RobolectricTestRunner.class)
public class ScanPayActivityTest {
	/**
	 * A landscape card reading 4111111111111111 with expiry 1229, on a background of luma 60; the
	 * scan returns month 12 and year 29.
	 */
	private static final byte[] VISA = frame(60, false, "4111111111111111", "1229");

	private static CreditCard returnedCard(android.app.Activity activity) {
		return shadowOf(activity).getResultIntent().getParcelableExtra(ScanPay.EXTRA_CREDIT_CARD);
	}

	/**
	 * Assumes the view's background is a ColorDrawable; any other background fails the cast.
	 */
	private static int color(View view) {
		return ((ColorDrawable) view.getBackground()).getColor();
	}

	@Test
	public void engineLibraryLoads() {
		assertTrue(ScanPay.isSdkAvailable());
	}

	@Test
	public void scanReturnsTheCardAndTheBlurredImage() throws Exception {
		// Without the confirmation extra the activity finishes straight after the read, and the
		// blurred-image extra adds the card image to the result.
		ScanSupport scan = new ScanSupport(new Intent().putExtra(ScanPay.EXTRA_GET_BLURRED_IMAGE, true), true);
		scan.scan(VISA);

		assertTrue(scan.activity.isFinishing());
		assertEquals(ScanPay.RESULT_SCAN_SUCCESS, shadowOf(scan.activity).getResultCode());
		CreditCard card = returnedCard(scan.activity);
		assertEquals("4111111111111111", card.number);
		assertEquals(CardType.VISA, card.type);
		assertEquals("12", card.month);
		assertEquals("29", card.year);
		Bitmap image = shadowOf(scan.activity).getResultIntent().getParcelableExtra("card_image");
		assertEquals(445, image.getWidth());
		assertEquals(276, image.getHeight());
	}

	@Test
	public void confirmationShowsTheScannedCardAndReturnsItWithItsCvv() throws Exception {
		ScanSupport scan = new ScanSupport(new Intent().putExtra(ScanPay.EXTRA_SHOULD_SHOW_CONFIRMATION_VIEW, true), true);
		scan.scan(VISA);
		// Still open, because it waits for the confirmation form's answer.
		assertFalse(scan.activity.isFinishing());
		FormSupport form = scan.startedForm();
		List<OutlinedTextView> groups = new ArrayList<OutlinedTextView>();
		// The collection is depth first, so the list follows view order, with one view per group
		// of four digits.
		collect(form.layout, groups);
		assertEquals(4, groups.size());
		for (OutlinedTextView group : groups) {
			// Mapping the first group's 4111 to 1111 lets one comparison cover all four groups:
			// 4111, 1111, 1111, 1111.
			assertEquals("1111", group.getText().toString().replace("4111", "1111"));
		}
		// The card image is the first child of the layout that holds the digit groups.
		ImageView cardImage = (ImageView) ((ViewGroup) groups.get(0).getParent()).getChildAt(0);
		assertEquals(View.VISIBLE, cardImage.getVisibility());
		assertEquals(445, ((BitmapDrawable) cardImage.getDrawable()).getBitmap().getWidth());
		// The scanned number is pre-filled with two spaces between groups and the expiry as MM/YY.
		// Focus goes to the empty CVV, and confirm stays disabled until the CVV is filled.
		assertEquals("4111  1111  1111  1111", text(form.form.getNumberField()));
		assertEquals("12/29", text(form.form.getExpiryField()));
		assertTrue(form.form.getCvvField().hasFocus());
		assertFalse(form.layout.getConfirmButton().isEnabled());

		type(form.form.getCvvField(), "123");
		form.layout.getConfirmButton().performClick();
		// handBack delivers the form's result to the scan activity, and onActivityResult forwards
		// the code unchanged because the form came from the confirmation request.
		assertEquals(ScanPay.RESULT_SCAN_SUCCESS, scan.handBack(form));
		assertTrue(scan.activity.isFinishing());
		CreditCard card = returnedCard(scan.activity);
		assertEquals("4111111111111111", card.number);
		assertEquals("123", card.cvv);
		assertEquals("29", card.year);
	}

	/**
	 * Recurses through every ViewGroup; an OutlinedTextView is taken whole and not searched
	 * further.
	 */
	private static void collect(View view, List<OutlinedTextView> groups) {
		if (view instanceof OutlinedTextView) {
			groups.add((OutlinedTextView) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), groups);
			}
		}
	}

	@Test
	public void manualEntryReturnsTheTypedCard() {
		ScanSupport scan = new ScanSupport(new Intent().putExtra(ScanPay.EXTRA_SHOULD_SHOW_MANUAL_ENTRY_BUTTON, true), true);
		scan.view.manualEntryButton.performClick();
		FormSupport form = scan.startedForm();
		// The manual entry intent carries no extras, so the form starts empty.
		assertNull(form.intent.getExtras());
		assertEquals("", text(form.form.getNumberField()));
		form.form.getNumberField().requestFocus();
		type(form.form.getNumberField(), "378282246310005");
		// The current year minus 1999 is one more than its last two digits, so the expiry falls
		// next year whatever the current month.
		String year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1999);
		// A single 3 comes back as month 03, followed by the two year digits.
		type(form.form.getExpiryField(), "3" + year);
		// A four-digit CVV, which this AMERICAN_EXPRESS entry keeps whole.
		type(form.form.getCvvField(), "1234");
		form.layout.getConfirmButton().performClick();
		// A success from the manual entry request comes back relabelled as RESULT_MANUAL_ENTRY.
		assertEquals(ScanPay.RESULT_MANUAL_ENTRY, scan.handBack(form));
		assertTrue(scan.activity.isFinishing());
		CreditCard card = returnedCard(scan.activity);
		assertEquals("378282246310005", card.number);
		assertEquals(CardType.AMERICAN_EXPRESS, card.type);
		assertEquals("03", card.month);
		assertEquals(year, card.year);
		assertEquals("1234", card.cvv);
	}

	@Test
	public void backButtonBackKeyTimeoutAndTheFormsBackKeyCancel() {
		ScanSupport scan = new ScanSupport(new Intent(), true);
		scan.view.backButton.performClick();
		assertTrue(scan.activity.isFinishing());
		assertEquals(ScanPay.RESULT_SCAN_CANCEL, shadowOf(scan.activity).getResultCode());
		// Leaving stops the scan.
		scan.controller.pause();
		// pause runs onPause, which stops the controller because it was scanning; the released
		// camera shows the stop.
		assertTrue(shadowOf(scan.camera).isReleased());

		scan = new ScanSupport(new Intent(), true);
		scan.activity.onBackPressed();
		assertTrue(scan.activity.isFinishing());
		assertEquals(ScanPay.RESULT_SCAN_CANCEL, shadowOf(scan.activity).getResultCode());

		scan = new ScanSupport(new Intent().putExtra(ScanPay.EXTRA_TIMEOUT, 5), true);
		// A 5-second timeout posts the cancel 5000 ms ahead, so the activity is still open after 4
		// seconds and finished after the fifth.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		assertFalse(scan.activity.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(scan.activity.isFinishing());
		assertEquals(ScanPay.RESULT_SCAN_CANCEL, shadowOf(scan.activity).getResultCode());

		scan = new ScanSupport(new Intent(), true);
		scan.view.manualEntryButton.performClick();
		FormSupport form = scan.startedForm();
		// The form's back key gives a cancel, which the scan activity forwards before finishing.
		form.activity.onBackPressed();
		assertEquals(ScanPay.RESULT_SCAN_CANCEL, scan.handBack(form));
		assertTrue(scan.activity.isFinishing());
	}

	@Test
	public void withoutACameraADialogCancels() {
		// Built without a camera; the camera alert is expected to be showing straight away.
		ScanSupport scan = new ScanSupport(new Intent(), false);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs whatever the button's listener posted before the result is checked.
		ScanSupport.idle();
		assertTrue(scan.activity.isFinishing());
		assertEquals(ScanPay.RESULT_SCAN_CANCEL, shadowOf(scan.activity).getResultCode());
	}

	@Test
	public void turningTheDeviceShowsTheSideGuideAndTurnsTheEnginesWindow() {
		ScanSupport scan = new ScanSupport(new Intent(), true);
		View guide = (View) scan.view.guideLeftHighlight.getParent();
		assertEquals(View.INVISIBLE, guide.getVisibility());

		// Gravity along negative x means the device lies on its side, so the side guide shows and
		// the landscape scan frame hides.
		scan.turn(-9.8f, 0, 0);
		assertEquals(View.VISIBLE, guide.getVisibility());
		assertEquals(View.INVISIBLE, ((View) scan.view.scanFrameTopHighlight.getParent()).getVisibility());
		// A card held upright, taller than the window: the engine sees its left and right edges
		// only when it has the orientation code.
		byte[] tall = frame(60, false, null, null);
		// The portrait window spans x 220 to 420 and y 90 to 390. This card spans exactly x 220 to
		// 420 but y 40 to 440, so only its left and right edges lie on the window. On the turned
		// guide those edges show as the top and bottom highlights.
		ScanSupport.fill(tall, 220, 40, 200, 400, 200);
		scan.feed(tall);
		assertSame(scan.view.guideBottomHighlight, scan.view.getTertiaryHighlight());
		assertEquals(View.VISIBLE, scan.view.guideBottomHighlight.getVisibility());
		assertEquals(View.VISIBLE, scan.view.guideTopHighlight.getVisibility());
		assertEquals(View.INVISIBLE, scan.view.guideLeftHighlight.getVisibility());
		assertEquals(View.INVISIBLE, scan.view.guideRightHighlight.getVisibility());

		// Gravity along y means the device is upright again, so the side guide hides.
		scan.turn(0, 9.8f, 0);
		assertEquals(View.INVISIBLE, guide.getVisibility());
	}

	@Test
	public void feedbackFollowsWhatTheEngineSees() throws Exception {
		ScanSupport scan = new ScanSupport(new Intent()
				.putExtra(ScanPay.EXTRA_SIGHT_COLOR_ON_CARD_IN_FRAME, Color.RED)
				.putExtra(ScanPay.EXTRA_SHOULD_SHOW_HELP_BUTTON, true), true);
		// Torch and off are declared supported so the feedback has flash modes to switch between.
		Camera.Parameters parameters = scan.camera.getParameters();
		shadowOf(parameters).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH, Camera.Parameters.FLASH_MODE_OFF);
		scan.camera.setParameters(parameters);

		// A dark frame turns the torch on.
		scan.feed(frame(10, false, null, null));
		// A background of luma 10 with no card turns the torch on, and no focus has been requested
		// yet.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, scan.camera.getParameters().getFlashMode());
		assertFalse(shadowOf(scan.camera).hasRequestedAutoFocus());

		// A card wider than the window: only its top and bottom edges are seen.
		byte[] wide = frame(60, false, null, null);
		// The landscape window spans x 170 to 470 and y 140 to 340. This card spans y 140 to 340
		// but x 100 to 540, so only its top and bottom edges fall on the window.
		ScanSupport.fill(wide, 100, 140, 440, 200, 200);
		scan.feed(wide);
		// With the luma-60 background the torch is off again, and autofocus has now been
		// requested.
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, scan.camera.getParameters().getFlashMode());
		assertTrue(shadowOf(scan.camera).hasRequestedAutoFocus());
		assertEquals(View.VISIBLE, scan.view.getPrimaryHighlight().getVisibility());
		assertEquals(View.VISIBLE, scan.view.getSecondaryHighlight().getVisibility());
		assertEquals(View.INVISIBLE, scan.view.getTertiaryHighlight().getVisibility());
		assertEquals(View.INVISIBLE, scan.view.getQuaternaryHighlight().getVisibility());
		// Only two edges are seen, so the frame keeps the default white sight colour.
		assertEquals(Color.WHITE, color(scan.view.scanFrameTopHighlight));

		// A card in the frame whose number can't be read: highlighted, and scanning goes on.
		byte[] unreadable = frame(60, false, "41111111111", "1229");
		// Eleven digits: the card fills the window but the number is incomplete. The frames are
		// fed with short pauses, as scan does, before the colour is checked.
		for (int i = 0; i < 50; i++) {
			scan.feed(unreadable);
			Thread.sleep(5);
		}
		// The on-card colour from the extra shows while the camera stays open and the activity
		// keeps running.
		assertEquals(Color.RED, color(scan.view.scanFrameTopHighlight));
		assertFalse(shadowOf(scan.camera).isReleased());
		assertFalse(scan.activity.isFinishing());

		// The help button is shown because its extra is set, and clicking it opens a dialog.
		scan.view.helpButton.performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void extrasSetColoursFontLogoAndWhichViewsShow() {
		// Any bitmap serves as the logo; the test checks that this very instance is displayed.
		Bitmap logo = Bitmap.createBitmap(53, 41, Bitmap.Config.ARGB_8888);
		ScanSupport scan = new ScanSupport(new Intent()
				.putExtra(ScanPay.EXTRA_SIGHT_COLOR, Color.YELLOW)
				.putExtra(ScanPay.EXTRA_TOOLBAR_COLOR, Color.BLUE)
				.putExtra(ScanPay.EXTRA_TEXT_BUTTON_COLOR, Color.CYAN)
				.putExtra(ScanPay.EXTRA_FONT_NAME, "serif")
				.putExtra(ScanPay.EXTRA_SHOULD_SHOW_LOGO, true)
				.putExtra(ScanPay.EXTRA_LOGO, logo)
				.putExtra(ScanPay.EXTRA_SHOULD_SHOW_ACCEPTED_CARDS, true)
				.putExtra(ScanPay.EXTRA_SHOULD_SHOW_DUMMY_CARD, true)
				.putExtra(ScanPay.EXTRA_SHOULD_SHOW_SECURITY_TEXT, false), true);

		// Sight colour, toolbar colour, button text colour and font each come from their own
		// extra.
		assertEquals(Color.YELLOW, color(scan.view.scanFrameTopHighlight));
		assertEquals(Color.BLUE, color(scan.view.buttonBar));
		assertEquals(Color.CYAN, scan.view.backButton.getCurrentTextColor());
		assertEquals(Color.CYAN, scan.view.manualEntryButton.getCurrentTextColor());
		assertEquals(Typeface.create("serif", Typeface.NORMAL), scan.view.holdCardText.getTypeface());
		assertSame(logo, ((BitmapDrawable) scan.view.logoView.getDrawable()).getBitmap());
		assertEquals(View.VISIBLE, scan.view.logoView.getVisibility());
		assertEquals(View.VISIBLE, scan.view.weAcceptLayout.getVisibility());
		assertEquals(View.VISIBLE, scan.view.cardExampleView.getVisibility());
		assertEquals(View.VISIBLE, scan.view.cardExampleLeftView.getVisibility());
		// Security text is set to false and help and manual entry are never set, so all three are
		// GONE.
		assertEquals(View.GONE, scan.view.securityMessageLayout.getVisibility());
		assertEquals(View.GONE, scan.view.helpButton.getVisibility());
		assertEquals(View.GONE, scan.view.manualEntryButton.getVisibility());

		// Views left out stay out when the device turns.
		scan.turn(-9.8f, 0, 0);
		scan.turn(0, 9.8f, 0);
		assertEquals(View.GONE, scan.view.helpButton.getVisibility());
		assertEquals(View.VISIBLE, scan.view.weAcceptLayout.getVisibility());
	}
}
