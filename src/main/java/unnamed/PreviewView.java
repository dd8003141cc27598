/*
 * Builds the card entry form in code: a brand icon on the left, centred vertically, and to its
 * right a nested layout holding the number, expiry and CVV fields. The expiry and CVV fields start
 * GONE and sit at the right edge, with CVV outermost and expiry just left of it. The number field
 * is left-aligned and 250 wide. The getters give the form's logic direct access to these views.
 */
package unnamed;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * The entry form: the brand icon, then the number field, with the expiry and CVV fields that
 * CardFormWatcher shows on its right once the number is complete.
 */
public final class PreviewView extends RelativeLayout {

	private ImageView cardIcon;
	private EditText numberField, expiryField, cvvField;

	public PreviewView(final Context context) {
		super(context);
		// A single padding value, computed once from 10, is used on the sides and doubled for top
		// and bottom.
		int padding = CaptureResultState.dpToPx(10, context);
		setPadding(padding, 2 * padding, padding, 2 * padding);

		cardIcon = new ImageView(context);
		// RelativeLayout rules refer to siblings by id. The icon's 1 and the CVV's 2 live in
		// different parents, so they don't collide.
		cardIcon.setId(1);
		LayoutParams params = new LayoutParams(CaptureResultState.dpToPx(40, context), CaptureResultState.dpToPx(26, context));
		params.addRule(ALIGN_PARENT_LEFT);
		params.addRule(CENTER_VERTICAL);
		cardIcon.setLayoutParams(params);
		addView(cardIcon);

		// The fields share one layout, which clips the number field while it is shifted left.
		RelativeLayout fields = new RelativeLayout(context);
		params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RIGHT_OF, cardIcon.getId());
		params.addRule(CENTER_VERTICAL);
		params.setMargins(padding, 0, 0, 0);
		fields.setLayoutParams(params);
		addView(fields);

		numberField = addField(fields, "Card number", new LayoutParams(CaptureResultState.dpToPx(250, context), LayoutParams.WRAP_CONTENT));

		params = new LayoutParams(CaptureResultState.dpToPx(60, context), LayoutParams.WRAP_CONTENT);
		params.addRule(ALIGN_PARENT_RIGHT);
		cvvField = addField(fields, "CVV", params);
		cvvField.setId(2);
		cvvField.setVisibility(View.GONE);

		params = new LayoutParams(CaptureResultState.dpToPx(80, context), LayoutParams.WRAP_CONTENT);
		// cvvField.getId() is read at this point, so setId(2) must come first; otherwise the rule
		// would get View.NO_ID.
		params.addRule(LEFT_OF, cvvField.getId());
		expiryField = addField(fields, "MM/YY", params);
		expiryField.setVisibility(View.GONE);
	}

	/**
	 * A digits keyboard. Only the keyboard's type is set: a digits key listener would also filter
	 * out the separators and the slash that the rules insert.
	 */
	private static EditText addField(final RelativeLayout parent, final String hint, final LayoutParams params) {
		EditText field = new EditText(parent.getContext());
		field.setRawInputType(InputType.TYPE_CLASS_NUMBER);
		field.setSingleLine();
		// Translator has no entries for these hints, so they show exactly as written.
		field.setHint(Translator.getInstance().translate(hint));
		field.setLayoutParams(params);
		parent.addView(field);
		return field;
	}

	public final EditText getNumberField() {
		return numberField;
	}

	public final EditText getExpiryField() {
		return expiryField;
	}

	public final EditText getCvvField() {
		return cvvField;
	}

	public final ImageView getCardIcon() {
		return cardIcon;
	}

}
