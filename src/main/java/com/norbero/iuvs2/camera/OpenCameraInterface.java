package com.norbero.iuvs2.camera;

import android.hardware.Camera;

/**
 * Abstraction over the {@link Camera} API that helps open them.
 */
public interface OpenCameraInterface {

  /**
   * Opens a camera.
   *
   * @return the opened {@link Camera}, or {@code null} if none is available.
   */
	Camera open();

}
