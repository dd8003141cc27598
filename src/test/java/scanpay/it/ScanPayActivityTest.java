package scanpay.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScanPayActivityTest {

	@Test
	public void engineLibraryLoads() {
		assertTrue(ScanPay.isSdkAvailable());
	}

	@Test
	public void scanReturnsTheCard() throws Exception {
		ScanSupport scan = new ScanSupport(new Intent().putExtra(ScanPay.EXTRA_GET_BLURRED_IMAGE, true), true);
		scan.scan(ScanSupport.frame(60, false, "4111111111111111", "1229"));

		assertTrue(scan.activity.isFinishing());
		assertEquals(ScanPay.RESULT_SCAN_SUCCESS, shadowOf(scan.activity).getResultCode());
		Intent data = shadowOf(scan.activity).getResultIntent();
		CreditCard card = data.getParcelableExtra(ScanPay.EXTRA_CREDIT_CARD);
		assertEquals("4111111111111111", card.number);
		assertEquals(CardType.VISA, card.type);
		assertEquals("12", card.month);
		assertEquals("29", card.year);
		assertTrue(data.hasExtra("card_image"));
	}
}
