package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import scanpay.it.CreditCard;

/**
 * Handles the logic for the primary card entry screen.
 * Also handles slide and fill animations
 */
public final class CardFormWatcher implements TextWatcher, View.OnFocusChangeListener 
{
	/* The current focused view text field*/
	private View focusedView;
	
	/* The credit card image view */
	private ImageView cardIcon;
	
	/* Signals whether or not the form is sliding left or right */
	Boolean animating;
	
    /* Indicates if the expiry and cvc fields are shown */
    Boolean shifted;
	
	/* The text length before any text is about to be changed */
    private int previousLength;
    
    /* The animation duration */
    private int animationDuration;
    
    /* True if the number contained expiry information */
    private Boolean hasExpiry;
    
    /* The context (used for dp conversions) */
    private Context context;
    
    /* The listener reference */
    private CardFormListener listener;
    
    /* The year from 2000 */
    private int currentYear;
    
    /* The distance to slide in dp */
    private float slideDistance;
    
    /* The left offset for the credit card picture */
    private float leftOffset;
    
    /* The card prefix specification */
    private List<CardRule> rules;
    
    /* The card UI */
    EditText numberField, expiryField, cvvField;

	
    /**
     * Creates a new card form watcher instance.
     *
     * @param numberField The credit card number field.
     *
     * @param expiryField The credit card expiry date field.
     *
     * @param cvvField The credit card cvv field.
     *
     * @param cardIcon The icon that reflects the user's card.
     *
     * @param context The context.
     */
	public CardFormWatcher(EditText numberField, EditText expiryField, EditText cvvField, 
			ImageView cardIcon, Context context) 
	{
		this.numberField = numberField;
		this.expiryField = expiryField;
		this.cvvField = cvvField;
		this.cardIcon = cardIcon;
		
		this.shifted = false;
		this.hasExpiry = false;
		this.animating = false;
		this.previousLength = 0;
		this.animationDuration = 500;
		this.context = context;
						
		// Two-digit year, compared against typed expiry years.
		this.currentYear = Calendar.getInstance().get(Calendar.YEAR) - 2000; 
		
		this.numberField.addTextChangedListener(this);
		this.expiryField.addTextChangedListener(this);
		this.cvvField.addTextChangedListener(this);
			
		this.numberField.setOnFocusChangeListener(this);
		this.expiryField.setOnFocusChangeListener(this);
		this.cvvField.setOnFocusChangeListener(this);
		
		// Every loop takes the first rule whose prefix matches. BasicRule matches anything and
		// must stay last, after the more specific rules.
		this.rules = new ArrayList<CardRule>();
		this.rules.add(new VisaValidator());
		this.rules.add(new MastercardValidator());
		this.rules.add(new AmexRule());
		this.rules.add(new JcbValidator());
		this.rules.add(new DinersRule());
		this.rules.add(new DiscoverValidator());
		this.rules.add(new BasicRule());
	}
	
	
	/**
	 * Specifies the listener that will catch form events.
	 *
	 * @param listener The event listener.
	 */
	public final void setListener(CardFormListener listener) { this.listener = listener; }

	
	@Override
	public final void onFocusChange(View view, boolean hasFocus) 
	{
		// Set on both gain and loss of focus. afterTextChanged uses it, not the edited field, to
		// pick the formatter.
		this.focusedView = view;
		
		if (this.numberField == view && hasFocus)
		{
			for (CardRule rule: this.rules)
			{
				// Refocusing a complete, valid number slides to expiry again.
				if (!rule.matchesPrefix(this.numberField.getText().toString()) || 
						!rule.isComplete(this.numberField.getText().toString()))
				{
					continue;
				}
				
				this.slideToExpiry();
				
				break;
			}
		}
	}
	
	
	@Override
	//Triggered when characters are deleted or added
	public final void afterTextChanged(Editable text) 
	{		
		if (this.focusedView == this.numberField) { this.formatNumber(text); }else
		if (this.focusedView == this.expiryField) { this.formatExpiry(text); }else
		if (this.focusedView == this.cvvField) 
		{
			for (CardRule rule: this.rules)
			{
				if (!rule.matchesPrefix(this.numberField.getText().toString()))
				{
					continue;
				}
								
				// The CVV is trimmed to the first matching rule's digit count.
				if (text.length() > rule.getCvvLength())
				{
					text.delete(rule.getCvvLength(), text.length());
				}
				
				break;
			}
		}
		
		// The form is complete only when one rule matches the prefix and the full number, the CVV
		// has exactly that rule's length, and the expiry has 5 characters. The listener must be
		// set before any text changes.
		for (CardRule rule: this.rules)
		{
			if (!rule.matchesPrefix(this.numberField.getText().toString()) || 
					!rule.isComplete(this.numberField.getText().toString()) ||
					this.cvvField.getText().toString().length() != rule.getCvvLength() || 
					this.expiryField.getText().toString().length() != 5)
			{
				continue;
			}
						
			this.listener.enableConfirmButton();
						
			return;
		}
		
		this.listener.disableConfirmButton();
	}	
	
	
	@Override
	//Triggered before characters are deleted or added
	public final void beforeTextChanged(CharSequence text, int start, int count, int after) 
	{			
		// formatExpiry compares the length before the edit with the new length to tell typing
		// from deleting.
		if (this.focusedView == this.numberField) 
		{ this.previousLength = this.numberField.getText().length(); }
		
		if (this.focusedView == this.expiryField) 
		{ this.previousLength = this.expiryField.getText().length(); }
		
		if (this.focusedView == this.cvvField) 
		{ this.previousLength = this.cvvField.getText().length(); }
	}
	

	@Override
	public final void onTextChanged(CharSequence text, int start, int before, int count) { }
	
	
	/**
	 * Formats the credit card number field into proper format.
	 *
	 * @param editable The editable control displaying the number.
	 */
	private void formatNumber(Editable editable) 
	{		
		for (CardRule rule: this.rules)
		{
			if (!rule.matchesPrefix(editable.toString()))
			{
				continue;
			}
			
			// Each pass resets the colour; it turns red below if the rule reports invalid.
			this.numberField.setTextColor(Color.BLACK);
			
			this.slideDistance = rule.slideDistance;
			this.leftOffset = rule.leftOffset;
			
			this.cardIcon.setImageBitmap(rule.getIcon());
			
			// Edits to the Editable fire this watcher again recursively, so formatting must settle
			// once lengths stop matching its triggers.
			rule.formatInput(editable);
			
			if (rule.isInvalid(editable.toString()))
			{
				this.numberField.setTextColor(Color.RED);
				
				CardFormWatcher.shake(this.numberField);
			}
			
			if (rule.isComplete(editable.toString()))
			{
				//If no explicit expiry date already exists
				//Then give the expiry field focus
				if (!this.hasExpiry) { this.expiryField.requestFocus(); }
				
				// When an expiry already exists, focus is left to showExpiry, which sends it to
				// the CVV.
				this.slideToExpiry();
			}
			
			break;
		}
	}
	
	
	/**
	 * Formats the credit card expiry field into proper format.
	 *
	 * @param editable The editable control displaying the expiration date.
	 */
	private void formatExpiry(Editable editable)
	{
		//If characters were added
		if (this.previousLength < this.expiryField.getText().length())
		{
			// MM/YY is at most 5 characters.
			if (editable.length() > 5)
			{
				editable.delete(5, editable.length());
			}
			
			//If the cursor is at the beginning of the expiry field
			if (this.previousLength == 0) 
			{ 
				// At the first character, a digit above 1 gets a leading zero and the follow-up
				// pass adds "/", so typing 4 yields "04/". A non-digit is removed.
				int month = parseIntOrNegative(editable.toString());
				
				if (month > 1) { editable.insert(0, "0"); }else
						if (month == -1) { editable.delete(this.previousLength, this.previousLength + 1); } 
			}else
			//If the cursor is the second character of the expiry
			if (this.previousLength == 1)
			{
				int month = parseIntOrNegative(editable.toString());
				
				// Only months 01 to 12 are kept; "00" or "13" loses its second digit with a shake,
				// and a valid month gets "/".
				if (month <= 0 || month >= 13) 
				{ 
					editable.delete(this.previousLength, this.previousLength + 1); 
					
					shake(this.expiryField);
				}
				else { editable.append("/"); }
			}else
			//If the cursor is the character after the / in the expiry date
			if (this.previousLength == 3)
			{
				String str = editable.toString();
				// Index 3 is the first year digit. It is rejected when below currentYear / 10.
				int year = parseIntOrNegative(str.substring(previousLength));
				
				if (this.currentYear / 10 > year)
				{
					editable.delete(this.previousLength, this.previousLength + 1); 
					
					shake(this.expiryField);
				} else if (year == -1) { editable.delete(this.previousLength, this.previousLength + 1); } 
			}else
			//If the cursor is the last digit
			if (this.previousLength == 4)
			{
				String str = editable.toString();
				// The full two-digit year must not be below currentYear; the month is not
				// compared.
				int year = parseIntOrNegative(str.substring(str.length() - 2));
				
				if (this.currentYear > year) 
				{
					editable.delete(this.previousLength, this.previousLength + 1); 
					
					shake(this.expiryField);
				}else if (year == -1) { editable.delete(this.previousLength, this.previousLength + 1); }
			}
		}else
		if (this.previousLength == 3)
		{
			// Reached when "MM/" lost its slash. A month starting with 0 clears the field;
			// otherwise only the first digit stays, so "12/" becomes "1".
			String str = editable.toString();
			int month = parseIntOrNegative(str.subSequence(0, 1).toString());
			
			if (month == 0 || month == -1)
			{ 
				editable.clear();
			}else { editable.delete(1, 2); }
		}
		
		// A full MM/YY moves focus to the CVV.
		if (this.expiryField.getText().length() == 5)
		{
			this.cvvField.requestFocus();
		}
	}
	
	
	/**
	 * Slides the card number so the expiry date becomes available.
	 */
	private void slideToExpiry() 
	{
		//Ensures that the method will not be called again
		if (this.animating) { return; }

		// Blocks re-entry until onAnimationEnd or showExpiry clears the flag.
		this.animating = true;
		
		// Captured now so the listener uses the value at slide start.
		final Boolean expandAfter = this.hasExpiry;
		
		TranslateAnimation anim;
		
		//Sets up a translate animation that will position the card number to the far left
		if (this.shifted)
		{
			// When shifted, the field slides back from the left to 0; otherwise it slides left by
			// slideDistance.
			anim = new TranslateAnimation(-dpToPx(this.slideDistance, this.context), 0, 
					this.numberField.getTop(), this.numberField.getTop());
		} else
		{
			anim = new TranslateAnimation(0, -dpToPx(this.slideDistance, this.context), 
					this.numberField.getTop(), this.numberField.getTop());
		}
		
		// A zero duration, set by fillCard, skips the animation and lays the fields out at once.
		if (this.animationDuration == 0) { showExpiry(expandAfter); } else
		{
			anim.setDuration(this.animationDuration);
			// Without fill the field snaps back when the animation ends; the layout change in
			// showExpiry holds the final position.
			anim.setFillAfter(false);
			anim.setFillBefore(false);
			 
			anim.setAnimationListener(new ExpiryAnimationListener(this, expandAfter));
			
			this.numberField.startAnimation(anim);
		}
	}
	
	
    /**
     * Handles showing the expiry and cvv fields after the slide animation completes
     *
     * @param expandAfter Indicates that our focus should move past the second field
     * instead of stopping at the second.
     */
    void showExpiry (Boolean expandAfter) {
        //Reset the animation flags in case this was the result of a fill
        if (this.animationDuration == 0) {
            // No listener runs on the zero-duration path, so the flags are set here instead.
            this.animating = false;
            this.shifted = true;
        }
        
        this.expiryField.setVisibility(View.VISIBLE);
        this.cvvField.setVisibility(View.VISIBLE);

        //If the form should advance to the CVC field
        if (!expandAfter)
        {
            //Set the focus to the expiry field
            this.expiryField.requestFocus();
        }
        else
        {
            this.cvvField.requestFocus();
        }

        //Align the card numberField to the left
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)this.numberField.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Negative offsets, as for Amex and Diners, push the field's left margin past the parent
        // edge.
        params.setMargins((int)dpToPx(this.leftOffset, this.context), 0, 0, 0);
        this.numberField.setLayoutParams(params);

        // Restores animation for later slides after a fill.
        this.animationDuration = 500;
    }
    
    
	/**
	 * Attempts to convert a string to an integer.  Returns -1 if string is invalid.
	 *
	 * @param str The input to try to interpret as an integer.
	 *
	 * @return The integer value or -1.
	 */
	private static int parseIntOrNegative(String str)
	{
		// Empty or non-numeric text gives -1, as does a typed "-1".
		try { return Integer.parseInt(str); }catch (Exception e) { return -1; }
	}
    
    
	/**
	 * Shakes a view.
	 *
	 * @param target The target to shake.
	 */
	private static void shake(View target) 
	{
		// Moves up to 15 px right and back, three cycles within 500 ms.
		TranslateAnimation anim = new TranslateAnimation(0, 15, target.getTop(), target.getTop());
		
		anim.setDuration(500);
		anim.setInterpolator(new CycleInterpolator(3));
		target.startAnimation(anim);
	}

	
	/**
	 * Converts a given dp value to pixels.
	 *
	 * @return The pixel value.
	 */
	private static float dpToPx(float dp, Context context)
	{
		// densityDpi / 160 is the scale: 116 dp at 480 dpi gives 348 px. The result is not
		// rounded.
		return (context.getResources().getDisplayMetrics().densityDpi / 160f) * dp;
	}
	
	
	/**
	 * Returns the card number information as a string.
	 *
	 * @return The raw card number value from input.
	 */
	public final String getNumber() 
	{ 
		// Only the two-space separators are removed.
		return this.numberField.getText().toString().replaceAll("  ", ""); 
	}
	
	
	/**
	 * Returns the cvv number information as a string.
	 *
	 * @return The raw cvv number value from input.
	 */
	public final String getCvv() { return this.cvvField.getText().toString(); }
	
	
	/**
	 * Returns the month number information as a string.
	 *
	 * @return The month value.
	 */
	public final String getMonth() 
	{ 
		// Requires at least 2 characters in the expiry field.
		return this.expiryField.getText().toString().substring(0, 2); 
	}
	
	
	/**
	 * Returns the year information as a string.
	 *
	 * @return The year value.
	 */
	public final String getYear() 
	{
		// Requires the full 5-character MM/YY.
		return this.expiryField.getText().toString().substring(3, 5); 
	}
	
	
	/**
	 * Fills the edit text fields with the input card.
	 *
	 * @param card The card to fill the fields with.
	 */
	public final void fillCard(CreditCard card)
	{
		// Each card sets hasExpiry anew: true only when it has a month.
		if (card.month != null && card.month.length() > 0)
		{
			this.hasExpiry = true;
		}else { this.hasExpiry = false; }
		
		//Remove the animation
		this.animationDuration = 0;

		// Single spaces are doubled to match the two-space separators. formatNumber is then called
		// directly because focusedView may not be the number field.
		this.numberField.setText(card.formatCardNumber().replaceAll(" ", "  "));
		
		this.formatNumber(this.numberField.getEditableText());
		
		if (this.hasExpiry)
		{
			// The watcher is detached so setText does not format with a stale previousLength.
			// previousLength 5 then skips every editing branch, so formatExpiry only moves focus to the CVV.
			this.expiryField.removeTextChangedListener(this);
			
			this.expiryField.setText(card.month + "/" + card.year);
			this.previousLength = 5;
			
			this.expiryField.addTextChangedListener(this);
			   
			this.formatExpiry(this.expiryField.getEditableText());
		}
	}
	
}
