package unnamed;

import android.graphics.Bitmap;
import android.text.Editable;

/**
 * Provides rules for a specific card.
 */
public abstract class CardRule 
{
	/* The slide distance for the card */
	public float slideDistance;
	
	/* The left offset for the card number field */
	public float leftOffset;
	
	
	public CardRule() { }
	
	
	/**
	 * Returns true if the entire number matches a specific prefix for the type of card.
	 *
	 * @param input The input to check.
	 *
	 * @return If the card prefix requirements are met.
	 */
	public abstract Boolean matchesPrefix(String input);
	
	
	/**
	 * Returns true if the card is complete.
	 *
	 * @param input The input to check.
	 *
	 * @return If the card is complete.
	 */
	public abstract Boolean isComplete(String input);
	
	
	/**
	 * Returns true if the card is invalid.
	 *
	 * @param input The input to check.
	 *
	 * @return If the card is invalid.
	 */
	public abstract Boolean isInvalid(String input);
	
	
	/**
	 * Returns the bitmap image for the card.
	 *
	 * @return The card image.
	 */
	public abstract Bitmap getIcon();
	
	
	/**
	 * Returns the number of allowed cvv digits for the card.
	 *
	 * @return The maximum number of digits in the cvv.
	 */
	public abstract int getCvvLength();
	
	
	/**
	 * Removes invalid entries from the input card number.
	 *
	 * @param input The card number input.
	 */
	protected void formatInput(Editable input)
	{
		if (input.length() != 0)
		{
			// One trailing newline, such as from the Enter key, is stripped before subclasses
			// apply their own formatting.
			if (input.charAt(input.length() - 1) == '\n')
			{
				input.delete(input.length() - 1, input.length());
			}
		}
	}
	
	
	/** 
	 * Validates a credit card number using the luhn algorithm.
	 * 
	 * @param number The credit card number
	 *		
	 * @return true if the number is luhn valid.
	 */
	protected static boolean isLuhnValid(String number) 
	{
		int s1 = 0;
		int s2 = 0;
		
		// Reversing puts the check digit at index 0, so even indices are summed as they are and
		// odd indices are doubled.
		String reverse = new StringBuffer(number).reverse().toString();
		
		try
		{
			for (int i = 0 ;i < reverse.length(); i++){
				// Any non-digit, including a leftover space, fails the parse and the number counts
				// as invalid. Empty input skips the loop, and 0 % 10 returns true.
				int digit = Integer.parseInt(reverse.substring(i, i+1));
				
				if(i % 2 == 0){//this is for odd digits, they are 1-indexed in the algorithm
					s1 += digit;
				}
				else
				{//add 2 * digit for 0-4, add 2 * digit - 9 for 5-9
					s2 += 2 * digit;
				
					if(digit >= 5)
					{
						// Doubling then subtracting 9 equals summing the product's digits: 7
						// doubles to 14, and 1+4 = 5 = 14-9.
						s2 -= 9;
					}
				}
			}
		}catch (NumberFormatException e) { return false; }
		
		// For "79927398713" the sums total 70, so it is valid.
		return (s1 + s2) % 10 == 0;
	}
	
}
