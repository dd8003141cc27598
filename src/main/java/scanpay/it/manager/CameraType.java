/*
 * The two directions an opened camera can face.
 */
package scanpay.it.manager;

/**
 * Which way an opened camera faces.
 */
public enum CameraType {
    FACING_CAMERA, BACK_CAMERA
}
