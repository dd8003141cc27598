/*
 * Mutable holder for a card's number, expiry date, CVV and postal code.
 */
package unnamed;

public final class CardInfo {

    public String cardNumber;

    public String expiryDate;

    public String cvv;

    public String postalCode;

    public CardInfo() {}
}
