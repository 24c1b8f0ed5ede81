/*
 * Picks a camera by scanning camera indices for the first one facing back and opening it; with no
 * match it opens camera 0, and with no cameras at all it logs a warning and returns null.
 */
package com.norbero.iuvs2.camera;

import android.annotation.TargetApi;
import android.hardware.Camera;
import android.os.Build;
import android.util.Log;

/**
 * Opens the first rear-facing camera, falling back to camera #0.
 */
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public final class GingerbreadOpenCameraInterface implements OpenCameraInterface {

  private static final String TAG = GingerbreadOpenCameraInterface.class.getSimpleName();

  @Override
  public Camera open() {
    int numCameras = Camera.getNumberOfCameras();
    if (numCameras == 0) {
      Log.w(TAG, "No cameras!");
      return null;
    }

    int index = 0;
    while (index < numCameras) {
      Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
      Camera.getCameraInfo(index, cameraInfo);
      if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
        break;
      }
      index++;
    }

    Camera camera;
    // index equals numCameras only when the loop found no back-facing camera; with two front
    // cameras, for example, index ends at 2 and camera 0 is opened.
    if (index < numCameras) {
      camera = Camera.open(index);
    } else {
      camera = Camera.open(0);
    }
    return camera;
  }

}
