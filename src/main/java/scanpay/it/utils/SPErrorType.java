package scanpay.it.utils;

/**
 * The kind of an SPError.
 */
public enum SPErrorType {
}
