package scanpay.it;

import scanpay.it.engine.Engine;

/** This is the main class for the SDK.
 *
 */
public final class ScanPay {

	/** Response code assigned to cancel events during SDK use. */
	public static final int RESULT_SCAN_CANCEL	 = 2;
	/** Response code assigned to scan events during SDK use. */
	public static final int RESULT_SCAN_SUCCESS  = 1;
	/** Response code assigned to manual entry events during SDK use. */
	public static final int RESULT_MANUAL_ENTRY  = 3;

	/** Intent extra, set to a string */
	public static final String EXTRA_FONT_NAME	  = "font_name";

	/** Intent extra, set to true to show the card layout during recognition */
	public static final String EXTRA_SHOULD_SHOW_DUMMY_CARD  = "dummy_card";

	/** Intent extra, set to true to show the accepted cards on the scanning view */
	public static final String EXTRA_SHOULD_SHOW_ACCEPTED_CARDS  = "accepted_cards";

	/** Intent extra, set to true to show the security text on the scanning view */
	public static final String EXTRA_SHOULD_SHOW_SECURITY_TEXT  = "security_text";

	/** Intent extra, set to true to show a logo on the scanning view */
	public static final String EXTRA_SHOULD_SHOW_LOGO  = "logo_bool";

	/** Intent extra, set to show the card information confirmation view */
	public static final String EXTRA_SHOULD_SHOW_CONFIRMATION_VIEW  = "confirmation_view";
	/** Intent extra, set to show help button in the scanning view */
	public static final String EXTRA_SHOULD_SHOW_HELP_BUTTON = "help_button";

	/** Intent extra, set to a bitmap */
	public static final String EXTRA_LOGO = "logo_bitmap";

	/** Intent extra, set to a CreditCard */
	public static final String EXTRA_CREDIT_CARD = "creditcard";

	/** Intent extra, set to enable the manual entry button */
	public static final String EXTRA_SHOULD_SHOW_MANUAL_ENTRY_BUTTON = "manual_entry_button";

	/**
	 * Intent extra key. Like the other keys, its string value is what callers put in their
	 * intents, so it must not change.
	 */
	public static final String EXTRA_GET_BLURRED_IMAGE = "get_blurred_image";

	/** Intent extra, set to the color of the sight */
	public static final String EXTRA_SIGHT_COLOR = "sight_color";

	/** Intent extra, set to the color of the sight when the card is in the frame */
	public static final String EXTRA_SIGHT_COLOR_ON_CARD_IN_FRAME = "sight_color_on_card_in_frame";

	/** Intent extra, set to the color of the toolbar */
	public static final String EXTRA_TOOLBAR_COLOR = "toolbar_color";

	/** Intent extra, set to the color of the text buttons */
	public static final String EXTRA_TEXT_BUTTON_COLOR = "text_button_color";

	/** Intent extra, set to the timeout */
	public static final String EXTRA_TIMEOUT = "timeout";

	/** Intent extra, set to the session token for widget. */
	public static final String EXTRA_TOKEN = "sptoken";

	/**
	 * SDK version string exposed to integrators as a constant.
	 */
	public static final String SCANPAY_SDK_VERSION = "3.3.1";
	/** 
	 * Checks if the SDK is available
	 * 
	 * @return Whether the SDK can be launched or not 
	 */
	public static boolean isSdkAvailable() {
		// The native library must load before the engine is asked whether the SDK can launch.
		try{
			System.loadLibrary("ScanPay");
			return Engine.canLaunchSDK();
		}
		catch(UnsatisfiedLinkError e){
			return false;
		}
	}


}
