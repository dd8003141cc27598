/*
 * Robolectric tests drive the manual entry form through FormSupport. Each test builds the form
 * from an empty Intent, focuses the number field and types keys into it. It then checks the field
 * text, text colour, visibility and focus, and whether the confirm button is enabled. The number
 * tests cover grouping, length caps and Luhn rejection for each card prefix. The expiry test
 * covers the month and year rules. Years are worked out from Calendar, so the tests follow the
 * current date.
 */
package scanpay.it;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static scanpay.it.FormSupport.delete;
import static scanpay.it.FormSupport.text;
import static scanpay.it.FormSupport.type;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The entry form's rules, typed key by key into the manual entry form. */
@RunWith(RobolectricTestRunner.class)
public class ValidationActivityTest {

	/**
	 * Builds a fresh form, focuses the number field and types the digits one by one, so the
	 * formatting and focus rules fire on each key.
	 */
	private static FormSupport typeNumber(String number) {
		FormSupport form = new FormSupport(new Intent());
		// Focus starts on the number field, so the expiry focus checked later must have been moved
		// there by the form itself.
		form.form.getNumberField().requestFocus();
		type(form.form.getNumberField(), number);
		return form;
	}

	@Test
	public void eachCardRuleFormatsAndCompletesItsNumbers() {
		String[][] cards = {
				{"4111111111111111", "4111  1111  1111  1111", "123"},
				{"5555555555554444", "5555  5555  5555  4444", "123"},
				{"378282246310005", "3782  822463  10005", "1234"},
				{"3530111333300000", "3530  1113  3330  0000", "123"},
				{"36227206271667", "3622  7206  2716  67", "123"},
				{"6500000000000002", "6500  0000  0000  0002", "123"}};
		for (String[] card : cards) {
			FormSupport form = typeNumber(card[0]);
			assertEquals(card[1], text(form.form.getNumberField()));
			assertNotNull(form.form.getCardIcon().getDrawable());
			// A complete number moves on to the expiry, then the CVV of the rule's length.
			assertEquals(View.VISIBLE, form.form.getExpiryField().getVisibility());
			assertTrue(form.form.getExpiryField().hasFocus());
			// The current year minus 1999 gives next year's two digits (2025 gives 26), so "1226"
			// is December of next year, always a future date.
			type(form.form.getExpiryField(), "12" + (Calendar.getInstance().get(Calendar.YEAR) - 1999));
			// One digit more than the rule's CVV length is typed, and the next assertion shows the
			// extra digit is dropped.
			type(form.form.getCvvField(), card[2] + "9");
			assertEquals(card[2], text(form.form.getCvvField()));
			assertTrue(form.layout.getConfirmButton().isEnabled());
		}
	}

	@Test
	public void numbersFailingLuhnLoseTheirLastDigitAndTurnRed() {
		String[][] cards = {
				{"4111111111111112", "4111  1111  1111  111"},
				{"5555555555554443", "5555  5555  5555  444"},
				{"378282246310006", "3782  822463  1000"},
				{"3530111333300001", "3530  1113  3330  000"},
				{"36227206271668", "3622  7206  2716  6"},
				{"6500000000000003", "6500  0000  0000  000"}};
		for (String[] card : cards) {
			FormSupport form = typeNumber(card[0]);
			assertEquals(card[1], text(form.form.getNumberField()));
			// 0xFFFF0000 is opaque red in ARGB.
			assertEquals(0xFFFF0000, form.form.getNumberField().getCurrentTextColor());
			assertEquals(View.GONE, form.form.getExpiryField().getVisibility());
			assertFalse(form.layout.getConfirmButton().isEnabled());
		}
	}

	@Test
	public void pastedNumbersAreCutToTheirBrandsLength() {
		String[][] cards = {
				{"4111  1111  1111  11115", "4111  1111  1111  1111"},
				{"5555  5555  5555  44445", "5555  5555  5555  4444"},
				{"3782  822463  100055", "3782  822463  10005"},
				{"3530  1113  3330  00005", "3530  1113  3330  0000"},
				{"3622  7206  2716  675", "3622  7206  2716  67"},
				{"6500  0000  0000  00025", "6500  0000  0000  0002"}};
		for (String[] card : cards) {
			// An empty number gives a focused, blank form, and setText then acts like a paste of a
			// spaced number one digit too long.
			FormSupport form = typeNumber("");
			form.form.getNumberField().setText(card[0]);
			assertEquals(card[1], text(form.form.getNumberField()));
		}
	}

	@Test
	public void deletingIntoASeparatorRemovesTheDigitBeforeIt() {
		FormSupport form = typeNumber("41112");
		assertEquals("4111  2", text(form.form.getNumberField()));
		// The first delete removes the 2, and the second lands in the two-space separator and
		// takes the 1 before it, leaving "411".
		delete(form.form.getNumberField());
		delete(form.form.getNumberField());
		assertEquals("411", text(form.form.getNumberField()));
	}

	@Test
	public void unknownPrefixesAreCappedAtFourDigits() {
		// 6011 matches none of the six prefixes above, so the form keeps only four digits and
		// shows them in red.
		FormSupport form = typeNumber("601111");
		assertEquals("6011", text(form.form.getNumberField()));
		assertEquals(0xFFFF0000, form.form.getNumberField().getCurrentTextColor());
	}

	@Test
	public void expiryKeepsAValidFutureMonthAndYear() {
		EditText expiry = typeNumber("4111111111111111").form.getExpiryField();
		// A first digit above 1 is a month with a leading zero; deleting its slash clears it.
		type(expiry, "4");
		assertEquals("04/", text(expiry));
		delete(expiry);
		assertEquals("", text(expiry));
		// A second digit that makes no month is refused; deleting the slash keeps the first digit.
		type(expiry, "13");
		assertEquals("1", text(expiry));
		type(expiry, "2");
		assertEquals("12/", text(expiry));
		delete(expiry);
		assertEquals("1", text(expiry));
		type(expiry, "2");
		// Years before this one are refused, digit by digit.
		String lastYear = String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 2001);
		// While the current year is in the 2020s or later, every 1x year is past, so this first
		// year digit is refused and "12/" stays.
		type(expiry, "1");
		assertEquals("12/", text(expiry));
		type(expiry, lastYear);
		// At least last year's final digit is refused, so the field never reaches a full
		// five-character MM/YY.
		assertFalse(text(expiry).endsWith(lastYear));
		assertTrue(text(expiry).length() < 5);
	}
}
