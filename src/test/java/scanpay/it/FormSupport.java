/*
 * Test helper that opens the confirmation or entry form and edits its fields as a user would. Each
 * keystroke or deletion is followed by one second of simulated main-looper time, so any delayed
 * work the form posts after a change runs before the next step.
 */
package scanpay.it;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;

import java.time.Duration;

import org.robolectric.Robolectric;

import unnamed.CardLayout;
import unnamed.PreviewView;

/**
 * Starts ValidationActivity with the intent ScanPayActivity gives it and types into its fields as
 * a user does, one key at a time, letting the form's slide finish.
 */
public final class FormSupport {
	public final Intent intent;
	public final ValidationActivity activity;
	public final CardLayout layout;
	public final PreviewView form;

	public FormSupport(Intent intent) {
		this.intent = intent;
		activity = Robolectric.buildActivity(ValidationActivity.class, intent).setup().get();
		// The content frame's first child is the CardLayout the activity set as its content view.
		layout = (CardLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
		form = layout.getPreviewView();
	}

	public static void type(EditText field, String keys) {
		for (char key : keys.toCharArray()) {
			field.append(String.valueOf(key));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
	}

	public static void delete(EditText field) {
		// Removes the last character, so the field must not be empty.
		field.getText().delete(field.length() - 1, field.length());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	public static String text(EditText field) {
		return field.getText().toString();
	}
}
