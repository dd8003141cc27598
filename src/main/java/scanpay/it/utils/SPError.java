/*
 * Pairs an error type with its message; both fields are package-private and fixed at construction.
 */
package scanpay.it.utils;

public final class SPError {
    /** Error message. */
    final String message;
    /** Error type. */
    final SPErrorType type;

    public SPError(SPErrorType errorType, String errorMessage) {
        this.message = errorMessage;
        this.type = errorType;
    }
}
