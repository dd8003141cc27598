/*
 * Checks CreditCard's formatting, masking, brand detection, validation and parcelling on standard
 * test numbers, each card built through setNumber by the helper.
 */
package scanpay.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CreditCardTest {

	private static CreditCard card(String number) {
		CreditCard card = new CreditCard();
		card.setNumber(number);
		return card;
	}

	@Test
	public void masksAllButTheLastDigits() {
		// Masking follows each brand's grouping. AMERICAN_EXPRESS keeps 4-6-5 with the last five
		// digits shown, and the others show the last four. A number too short to mask gives an
		// empty string.
		assertEquals("**** ****** 10005", card("378282246310005").getHiddenNumbersCard());
		assertEquals("**** **** **** 1111", card("4111111111111111").getHiddenNumbersCard());
		assertEquals("", card("411").getHiddenNumbersCard());
	}

	@Test
	public void formatsAmexFourSixFiveAndOthersInFours() {
		assertEquals("3782 822463 10005", card("378282246310005").formatCardNumber());
		assertEquals("5555 5555 5555 4444", card("5555555555554444").formatCardNumber());
	}

	@Test
	public void namesTheImageOfKnownTypesOnly() {
		assertEquals("american_express", card("378282246310005").getImageTypeName());
		assertNull(card("6011111111111117").getImageTypeName());
	}

	@Test
	public void validNumbersHaveTheTypesLengthAPassingLuhnSumAndNoMask() {
		// 4111111111111111 passes the Luhn check: the leading 4 doubles to 8, the seven other
		// doubled 1s give 14 and the eight undoubled 1s give 8, for a total of 30. Changing the
		// last digit to 2 gives 31, so that case fails on the checksum alone. The 15-digit VISA
		// and 16-digit AMERICAN_EXPRESS cases fail on length.
		assertTrue(card("4111111111111111").hasValidNumbers());
		assertTrue(card("378282246310005").hasValidNumbers());
		assertFalse(card("3782822463100050").hasValidNumbers());
		assertFalse(card("411111111111111").hasValidNumbers());
		assertFalse(card("4111111111111112").hasValidNumbers());
		assertFalse(card("**** **** **** 1111").hasValidNumbers());
	}

	@Test
	public void parcelRoundTripKeepsEveryField() {
		CreditCard card = card("5555555555554444");
		card.month = "07";
		card.year = "28";
		card.cvv = "321";
		Parcel parcel = Parcel.obtain();
		card.writeToParcel(parcel, 0);
		// Rewinds to the start; without this the read would begin after the written data.
		parcel.setDataPosition(0);
		CreditCard copy = CreditCard.CREATOR.createFromParcel(parcel);
		assertEquals("5555555555554444", copy.number);
		assertEquals("07", copy.month);
		assertEquals("28", copy.year);
		assertEquals("321", copy.cvv);
		assertEquals(CardType.MASTERCARD, copy.type);
	}

	@Test
	public void setNumberTakesTheTypeFromTheFirstCharacterAndStripsSpaces() {
		CreditCard card = card("4111 1111 1111 1111");
		assertEquals("4111111111111111", card.number);
		assertEquals(CardType.VISA, card.type);
		// An empty number keeps the previous type. The leading space in the last case gives
		// UNKNOWN, so the type is read before spaces are stripped.
		card.setNumber("");
		assertEquals(CardType.VISA, card.type);
		assertEquals(CardType.MASTERCARD, card("5555").type);
		assertEquals(CardType.AMERICAN_EXPRESS, card("3782").type);
		assertEquals(CardType.UNKNOWN, card(" 4111").type);
	}
}
