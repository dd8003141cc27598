/*
 * Opens and configures a camera as the preview surface's lifecycle runs and reports the result to
 * a CameraListener. surfaceCreated opens a camera and attaches it to the surface. surfaceChanged
 * then reports ready or stopped depending on whether a camera is held, and surfaceDestroyed
 * releases it. The camera field is the only shared state: it is null before creation, after any
 * setup failure and after stopCamera.
 */
package scanpay.it.manager;

import android.hardware.Camera;
import android.hardware.Camera.CameraInfo;
import android.os.Build;
import android.view.SurfaceHolder;
import android.view.SurfaceHolder.Callback;

import unnamed.CameraListener;
import unnamed.CameraUnavailableException;

public final class CameraManager implements Callback {

    private CameraListener callback;
    private Camera camera;

    public CameraManager (CameraListener callback) {
        this.callback = callback;
    }

    private static Camera openCamera () {
        Camera camera;
        // Indexed open only exists from API level 9, so older platforms use the default camera and
        // treat a null result as unavailable.
        if (Build.VERSION.SDK_INT <= 8) {
            camera = Camera.open();
            if (camera == null) {
                throw new CameraUnavailableException();
            }
            // A camera that opened but rejects the parameters is released before the failure goes on.
            try {
                configureCamera(camera);
            } catch (RuntimeException e) {
                camera.release();
                throw e;
            }
            return camera;
        }
        else {
            CameraInfo cameraInfo = new CameraInfo();
            int cameraCount = Camera.getNumberOfCameras();
            // Cameras are tried in index order, and the first that opens and accepts the
            // parameters is returned, even a front-facing one. A RuntimeException moves on to the
            // next index, after the camera that opened, if any, is released.
            for (int camIdx = 0; camIdx < cameraCount; camIdx++) {
                camera = null;
                try {
                    camera = Camera.open(camIdx);
                    Camera.getCameraInfo(camIdx, cameraInfo);
                    CameraType cameraType;
                    if (cameraInfo.facing == CameraInfo.CAMERA_FACING_FRONT) {
                        cameraType = CameraType.FACING_CAMERA;
                    } else {
                        cameraType = CameraType.BACK_CAMERA;
                    }
                    configureCamera(camera);
                    return camera;
                } catch (RuntimeException e) {
                    if (camera != null) {
                        camera.release();
                    }
                    continue;
                }
            }
        }
        // Reached when there are no cameras or every one failed; surfaceCreated then fails on the
        // null camera, its catch runs, and surfaceChanged reports the camera stopped.
        return null;
    }

    private static void configureCamera(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        // Rotates the preview 90 degrees for portrait use; the two string parameters below ask the
        // driver for portrait as well.
        camera.setDisplayOrientation(90);
        // Matches the 640x480 frame size the native engine is initialized with, so preview frames
        // fit what it expects.
        parameters.setPreviewSize(640, 480);
        // Auto focus is set only when listed as supported, because setParameters throws on
        // rejected values and openCamera would then skip this camera.
        if (parameters.getSupportedFocusModes() != null && parameters.getSupportedFocusModes().indexOf(Camera.Parameters.FOCUS_MODE_AUTO) != -1) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        }
        parameters.set("orientation", "portrait");
        parameters.set("rotation", 90);
        camera.setParameters(parameters);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder surfaceHolder) {
        try {
            camera = openCamera();
            // Platforms before API level 11 need the surface marked as push buffers for camera
            // preview.
            if (Build.VERSION.SDK_INT < 11)
                surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            camera.setPreviewDisplay(surfaceHolder);
        } catch (Exception e) {
            // A camera without its preview surface is released, so surfaceChanged reports it stopped.
            stopCamera();
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        // A null camera here means surfaceCreated found none or failed, so the listener gets
        // onCameraStopped instead of onCameraReady.
        if (camera != null) {
            callback.onCameraReady(this);
        } else {
            callback.onCameraStopped();
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        stopCamera();
    }

    /**
     * Does nothing when no camera is held and nulls the field at the end, so later calls, as from
     * surfaceCreated's catch and then surfaceDestroyed, are no-ops. The preview callback is
     * cleared before stopping and releasing, so frames stop being delivered before the camera goes
     * away.
     */
    public final void stopCamera() {
        if (camera != null) {
            camera.cancelAutoFocus();
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    public final Camera getCamera() { return camera; }

}
