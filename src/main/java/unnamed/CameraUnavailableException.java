package unnamed;

/**
 * Thrown when no camera can be opened.
 */
public final class CameraUnavailableException extends RuntimeException {
}
