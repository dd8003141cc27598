/*
 * Fallback card rule that matches any number prefix, trims the input to at most four characters,
 * and flags the input as invalid once it is exactly four characters long.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Editable;

/**
 * Basic cards spec.
 */
public final class BasicRule extends CardRule 
{
	/**
	 * Creates a new basic rule instance.
	 */
	public BasicRule() 
	{
		this.slideDistance = 141.0f;
		this.leftOffset = 110.0f;
	}
	
	
	@Override
	public final Boolean matchesPrefix(String input) 
	{
		// CardFormWatcher checks this rule last, so it applies only when no other card rule
		// matches.
		return true;
	}
	
	
	@Override
	public final void formatInput(Editable input)
	{
		super.formatInput(input);
		
		if (input.length() > 4)
		{
			input.delete(4, input.length());
		}
	}
	
	
	@Override
	public final Boolean isComplete(String input)
	{
		return input.length() == 22 && isLuhnValid(input.replace(" ", ""));
	}
		
	
	@Override
	public final Bitmap getIcon()
	{
		return CardImageLoader.load("basic_card");
	}
	
	
	@Override
	public final int getCvvLength()
	{
		return 3;
	}
	
	
	@Override
	public final Boolean isInvalid(String input)
	{
		return input.length() == 4;
	}

}
