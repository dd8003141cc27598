/*
 * Holds a card's number, expiry month and year, CVV and type, and passes between activities as a
 * Parcelable. setNumber strips spaces and picks the type from the leading digit. That type then
 * drives the masking, the digit grouping, the expected length and the image name. The Parcel
 * constructor must read the fields in the same order that writeToParcel writes them.
 */
package scanpay.it;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CreditCardCreator;

/** Card proxy format, all informations collected are saved here.
  *
  */
public class CreditCard implements Parcelable {
	public String number;
	public String month;
	public String year;
	public String cvv;
	public CardType type = CardType.UNKNOWN;

	/**
	 * Empty strings rather than nulls, so the length and substring calls below work on a fresh
	 * card.
	 */
	public CreditCard() {
		number = "";
		month = "";
		year = "";
		cvv = "";
	}

	public String getHiddenNumbersCard(){

		String mask 	 = 	"**** **** **** ";
		int lastDigitsNumber = 4;

		if(type == CardType.AMERICAN_EXPRESS){
			lastDigitsNumber = 5;
			mask			 = "**** ****** ";
		}

		int max = number.length();

		// A number shorter than the kept tail gives an empty string instead of a substring
		// exception; otherwise American Express keeps five digits, as in "**** ****** 10005", and
		// other types keep four.
		if(number.length() < lastDigitsNumber ) {
			return "";
		}

		return mask + number.substring(max - lastDigitsNumber, max);
	}

	/** The number field is formatted as the user type,
	  * here the formatting is applied to the stored number
	  *
	  * @return the formatted number
	  */
	public String formatCardNumber() {
		String formatted = "";

		if(type == CardType.AMERICAN_EXPRESS){
			for(int i = 0; i < number.length(); i++){
				// American Express groups as 4-6-5, with spaces before indexes 4 and 10, so
				// "378282246310005" becomes "3782 822463 10005"; other types get a space before
				// every fourth index.
				if(i == 4 || i == 10){
					formatted += " ";
				}
				formatted += number.charAt(i);
			}
		}

		else {
			for(int i = 0; i < number.length(); i++) {
				if(i!= 0 && i % 4 == 0){
					formatted += " ";
				}
				formatted += number.charAt(i);
			}
		}

		return formatted;
	}

	public String getImageTypeName(){
		// Stays null for UNKNOWN, since the switch has no default.
		String typeName = null;

		switch(type){
			case VISA: typeName = "visa"; break;
			case MASTERCARD: typeName = "mastercard"; break;
			case AMERICAN_EXPRESS: typeName = "american_express"; break;
		}

		return typeName;
	}

	public Boolean hasValidNumbers() {

		// A masked number, such as one from getHiddenNumbersCard, cannot pass.
		if(number.contains("*"))
			return false;

		if(type == CardType.AMERICAN_EXPRESS) {
			if(number.length() != 15)
				return false;
		}

		else {
			if(number.length() != 16)
				return false;
		}

		// Luhn checksum
		int sum = 0;

		for (int i = number.length() - 1; i >= 0; i--) {
			int numberDigit = number.charAt(i) - '0';

			// Counting from the right with the last digit as position 1, each even position is
			// doubled and has 9 subtracted when over 9, so 8 becomes 16 and then 7.
			if ((number.length() - i) % 2 == 0) {
				numberDigit = numberDigit *2;

				if (numberDigit > 9) {
					numberDigit -= 9;
				}
			}

			sum += numberDigit;
		}

		if ((sum % 10) != 0)
			return false;

		return true;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(number);
		dest.writeString(month);
		dest.writeString(year);
		dest.writeString(cvv);
		dest.writeString(type.toString());
	}

	/** The creator for the parcelable interface. */
	public static final Parcelable.Creator<CreditCard> CREATOR = new CreditCardCreator();

	public CreditCard(Parcel in) {
		number 	= in.readString();
		month  	= in.readString();
		year   	= in.readString();
		cvv   	= in.readString();
		// valueOf throws IllegalArgumentException unless the written string names a constant.
		type 	= CardType.valueOf(in.readString());
	}

	/** Set the card number. The card type is set too, based on the first character.
	  *
	  * @param num the number to set.
	  */
	public void setNumber(String num) {
		if (num.length() > 0) {
			switch (num.charAt(0)) {
				case '5':
					type = CardType.MASTERCARD;
					break;
				case '3':
					type = CardType.AMERICAN_EXPRESS;
					break;
				case '4':
					type = CardType.VISA;
					break;
				default:
					type = CardType.UNKNOWN;
					break;
			}
		}

		// Spaces are removed only after the type is chosen, so a leading space gives UNKNOWN; an
		// empty number keeps the previous type.
		this.number = num.replaceAll(" ", "");
	}
}
