/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: a camera failure handed
 * to the CameraErrorListener. */
package io.fotoapparat.exception.camera;

public class CameraException extends RuntimeException {

    public CameraException(String message, Throwable cause) {
        super(message, cause);
    }
}
