package com.norbero.iuvs2.camera;

import android.hardware.Camera;

/**
 * Handles the default "open" path with {@link Camera#open()}.
 * Class is package-local; callers only use the
 * {@link OpenCameraInterface} interface, not this specific implementation.
 */
final class DefaultOpenCameraInterface implements OpenCameraInterface {

  @Override
  public Camera open() {
    // Opens the platform's default camera; the result is whatever Camera.open() returns, which may
    // be null when there is no rear camera.
    return Camera.open();
  }

}
