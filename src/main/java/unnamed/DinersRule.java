package unnamed;

import android.graphics.Bitmap;
import android.text.Editable;

/**
 * Diners club international spec.
 */
public final class DinersRule extends CardRule 
{
	/* Will be set to true if validation fails */
	private boolean luhnFailed;
	
	/**
	 * Creates a new diners club international rules instance.
	 */
	public DinersRule() 
	{
		this.slideDistance = 145.0f;
		this.leftOffset = -145.0f;
		
		this.luhnFailed = false;
	}
	
	
	@Override
	public final Boolean matchesPrefix(String input) 
	{
		//36 or 38 are the prefix
		if (input.length() < 2 || input.charAt(0) != '3') { return false; }
		
		if (input.charAt(1) != '6' && 
			input.charAt(1) != '8') 
					{ return false; }
		
		return true;
	}
	
	
	@Override
	public final void formatInput(Editable input)
	{
		super.formatInput(input);
		
		this.luhnFailed = false;
		
		//14 digits make the string
		String beforeChange = input.toString();
		
		//if the text is longer than 20 characters (14 digits plus three double spacers) we should remove the excess
		if (input.length() > 20)
		{
			// 20 is 14 digits grouped 4, 4, 4, 2 with three two-space separators: 14 + 6 = 20.
			input.delete(20, input.length());
		}
		
		//If the card number can be validated
		if (input.length() == 20 && !isLuhnValid(input.toString().replace(" ", "")))
		{
			//Remove the last entered character if the number is invalid
			input.delete(input.length() - 1, input.length());
			
			// The flag keeps the result until the next formatInput; isInvalid reads it.
			this.luhnFailed = true;
		}
		
		//if the text is at the end of either the first, second or third group the number is being added
		if (beforeChange.length() == 4 || beforeChange.length() == 10 || beforeChange.length() == 16)
		{
			// Lengths 4, 10 and 16 each end a four-digit group, so a separator is appended.
			input.append("  ");
		}
		
		//if the text is at 5 or 11 or 17 characters is being deleted
		if (beforeChange.length() == 5 || beforeChange.length() == 11 || beforeChange.length() == 17)
		{
			// Lengths 5, 11 and 17 arise only when one separator space was deleted. The remaining
			// space and the preceding digit are removed too.
			input.delete(beforeChange.length() - 2, beforeChange.length());
		}
	}
	
	
	@Override
	public final Boolean isComplete(String input)
	{
		// Complete means the full 20 characters and a Luhn-valid digit string.
		return input.length() == 20 && isLuhnValid(input.replace(" ", ""));
	}
	
	
	@Override
	public final Bitmap getIcon()
	{
		return CardImageLoader.load("diner_club_international");
	}
	

	@Override
	public final int getCvvLength()
	{
		// Three CVV digits.
		return 3;
	}
	
	
	@Override
	public final Boolean isInvalid(String input)
	{
		// The argument is ignored; this returns the outcome of the last formatInput.
		return this.luhnFailed;
	}

}
