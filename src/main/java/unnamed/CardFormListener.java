/*
 * Receives the form's completeness after each edit, as an enable or a disable call.
 */
package unnamed;

/**
 * Told by CardFormWatcher whether the form is complete after each change.
 */
public interface CardFormListener {
	void enableConfirmButton();
	void disableConfirmButton();
}
