/*
 * Callback contract for being told that the camera manager is ready or that the camera has
 * stopped.
 */
package unnamed;

import scanpay.it.manager.CameraManager;

public interface CameraListener {
    void onCameraReady(final CameraManager cameraManager);
    void onCameraStopped();
}
