/*
 * Rules for numbers starting with 65: sixteen digits shown in groups of four with two-space
 * separators, a 3-digit CVV and a check digit tested at full length. formatInput runs on each edit
 * and records in luhnFailed whether that edit's number was rejected.
 */
package unnamed;

import android.graphics.Bitmap;
import android.text.Editable;

public final class DiscoverValidator extends CardRule {

    private boolean luhnFailed;

    public DiscoverValidator() {
        super();
        this.slideDistance = 145;
        this.leftOffset = -145;
        luhnFailed = false;
    }

    @Override public final Boolean matchesPrefix(String str) {
        return str.length() >= 2 && str.charAt(0) == '6' && str.charAt(1) == '5';
    }

    @Override public void formatInput(Editable editable) {
        super.formatInput(editable);
        luhnFailed = false;

        String str = editable.toString();

        // limit maximum length
        if (editable.length() > 22) {
            editable.delete(22, editable.length());
        }

        // test for Luhn Check
        if (editable.length() == 22) {
            // 22 characters are 16 digits plus three two-space separators; on failure the last
            // digit is removed, leaving 21 until another digit is typed.
            if (!this.isLuhnValid(editable.toString().replace(" ", ""))) {
                editable.delete(editable.length() - 1, editable.length());
                luhnFailed = true;
            }
        }
        // insert a separator after each group of four digits
        if (str.length() == 4 || str.length() == 10 || str.length() == 16) {
            editable.append("  ");
        }
        // deleting into a separator removes it along with the digit before it
        else if (str.length() == 5 || str.length() == 11 || str.length() == 17) {
            // For example, backspacing "1234  " to "1234 " (length 5) deletes positions 3 and 4,
            // leaving "123".
            editable.delete(str.length() - 2, str.length());
        }
    }

    @Override public Boolean isComplete(String str) {
        return (str.length() == 22 && this.isLuhnValid(str.replace(" ", "")));
    }

    @Override public Bitmap getIcon() {
        return CardImageLoader.load("discover");
    }

    @Override public int getCvvLength() { return 3; }

    /**
     * Ignores str and returns the flag from the latest formatInput call.
     */
    @Override public Boolean isInvalid(String str) {
        return luhnFailed;
    }

}
