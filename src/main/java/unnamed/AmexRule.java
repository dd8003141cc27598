package unnamed;

import android.graphics.Bitmap;
import android.text.Editable;

/**
 * American express specification.
 */
public final class AmexRule extends CardRule 
{	
	/* Will be set to true if validation fails */
	private boolean luhnFailed;
	
	
	/**
	 * Creates a new american express rules instance.
	 */
	public AmexRule() 
	{
		// A negative leftOffset of the same size as slideDistance places the number field left of
		// the parent edge once shifted.
		this.slideDistance = 116.0f;
		this.leftOffset = -116.0f;
		
		this.luhnFailed = false;
	}
	
	
	@Override
	public final Boolean matchesPrefix(String input) 
	{
		//34 or 37 are the prefix
		if (input.length() < 2 || input.charAt(0) != '3') { return false; }
		
		if (input.charAt(1) != '4' && 
			input.charAt(1) != '7') 
					{ return false; }
		
		return true;
	}
	
	
	@Override
	public final void formatInput(Editable input)
	{
		super.formatInput(input);
		
		this.luhnFailed = false;
		
		String beforeChange = input.toString();
		
		//if the text is longer than 19 characters (15 digits plus two double spacers) we should remove the excess
		if (input.length() > 19)
		{
			// 19 is 15 digits in groups of 4, 6 and 5, joined by two-space separators: 4+2+6+2+5 =
			// 19.
			input.delete(19, input.length());
		}
		
		//If the card number can be validated
		if (input.length() == 19 && !isLuhnValid(input.toString().replace(" ", "")))
		{
			//Remove the last entered character if the number is invalid
			input.delete(input.length() - 1, input.length());
			
			// The flag keeps the result until the next formatInput; isInvalid reads it.
			this.luhnFailed = true;
		}
		
		//if the text is at the end of either the first or second group the number is being added
		if (beforeChange.length() == 4 || beforeChange.length() == 12)
		{
			// Lengths 4 and 4+2+6 = 12 mean a group was just finished, so a separator is appended.
			input.append("  ");
		}
		
		//if the text is at 5 or 13 characters is being deleted
		if (beforeChange.length() == 5 || beforeChange.length() == 13)
		{
			// Lengths 5 and 13 arise only when one space of a separator was deleted. Deleting the
			// last two characters also removes the digit before it: "1234 " becomes "123".
			input.delete(beforeChange.length() - 2, beforeChange.length());
		}
	}
	
	
	@Override
	public final Boolean isComplete(String input)
	{
		// Complete means the full 19 characters and a Luhn-valid digit string.
		return input.length() == 19 && isLuhnValid(input.replace(" ", ""));
	}
	
	
	@Override
	public final Bitmap getIcon()
	{
		return CardImageLoader.load("american_express");
	}
	
	
	@Override
	public final int getCvvLength()
	{
		// Four CVV digits.
		return 4;
	}
	
	
	@Override
	public final Boolean isInvalid(String input)
	{
		// The argument is ignored; this returns the outcome of the last formatInput.
		return this.luhnFailed;
	}
	
}
