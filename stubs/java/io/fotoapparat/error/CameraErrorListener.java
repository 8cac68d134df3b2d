/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: told of camera failures,
 * on the main thread. */
package io.fotoapparat.error;

import io.fotoapparat.exception.camera.CameraException;

public interface CameraErrorListener {

    void onError(CameraException e);
}
