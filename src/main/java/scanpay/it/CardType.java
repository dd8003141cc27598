/*
 * The card brands a CreditCard can take, with UNKNOWN for any other first character.
 */
package scanpay.it;

/**
 * The card brands that a CreditCard can hold.
 */
public enum CardType {
	UNKNOWN, VISA, MASTERCARD, AMERICAN_EXPRESS
}
