/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: a taken picture, the
 * camera's JPEG bytes. */
package io.fotoapparat.result;

public class Photo {

    public final byte[] encodedImage;
    /** Degrees the image is turned from upright; Matrix.postRotate(-rotationDegrees) rights it. */
    public final int rotationDegrees;

    public Photo(byte[] encodedImage, int rotationDegrees) {
        this.encodedImage = encodedImage;
        this.rotationDegrees = rotationDegrees;
    }
}
