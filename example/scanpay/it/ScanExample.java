/*
 * Runs the scanner under Robolectric the way an app would: a white sight, a green sight once a
 * card is in frame, the help and manual entry buttons shown and a 60-second timeout. It then feeds
 * one landscape frame, over and over, until the camera is released. Finally it prints whether the
 * engine library loaded and the result code, and for a successful read the returned card's fields
 * and masked number.
 */
package scanpay.it;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Plays an app that starts the scanner, and the device that shows it a card: run it with
 * mvn -B -q test -Pexample -Dcard=4111111111111111 -Dexpiry=1229
 */
@RunWith(RobolectricTestRunner.class)
public class ScanExample {

	@Test
	public void scanACard() throws Exception {
		System.out.println("SDK available: " + ScanPay.isSdkAvailable());
		// Both properties fall back to these defaults, so the run works without -D flags; expiry
		// is MMYY, 1229 coming back as month 12 and year 29.
		String number = System.getProperty("card", "4111111111111111");
		String expiry = System.getProperty("expiry", "1229");

		ScanSupport scan = new ScanSupport(new Intent()
				.putExtra(ScanPay.EXTRA_SIGHT_COLOR, Color.WHITE)
				.putExtra(ScanPay.EXTRA_SIGHT_COLOR_ON_CARD_IN_FRAME, Color.GREEN)
				.putExtra(ScanPay.EXTRA_SHOULD_SHOW_HELP_BUTTON, true)
				.putExtra(ScanPay.EXTRA_SHOULD_SHOW_MANUAL_ENTRY_BUTTON, true)
				.putExtra(ScanPay.EXTRA_TIMEOUT, 60), true);
		scan.scan(ScanSupport.frame(60, false, number, expiry));

		int code = shadowOf(scan.activity).getResultCode();
		System.out.println("result code: " + code + (code == ScanPay.RESULT_SCAN_SUCCESS ? " (RESULT_SCAN_SUCCESS)" : " (no card read)"));
		if (code == ScanPay.RESULT_SCAN_SUCCESS) {
			CreditCard card = shadowOf(scan.activity).getResultIntent().getParcelableExtra(ScanPay.EXTRA_CREDIT_CARD);
			System.out.println("number: " + card.number);
			System.out.println("type: " + card.type);
			System.out.println("month: " + card.month);
			System.out.println("year: " + card.year);
			System.out.println("masked: " + card.getHiddenNumbersCard());
		}
	}
}
