/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: where the camera's log
 * lines go. */
package io.fotoapparat.log;

public interface Logger {

    void log(String message);
}
