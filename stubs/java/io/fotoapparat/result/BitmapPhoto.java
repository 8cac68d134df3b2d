/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: a taken picture decoded
 * to a Bitmap. */
package io.fotoapparat.result;

import android.graphics.Bitmap;

public class BitmapPhoto {

    public final Bitmap bitmap;
    /** Degrees the image is turned from upright; Matrix.postRotate(-rotationDegrees) rights it. */
    public final int rotationDegrees;

    public BitmapPhoto(Bitmap bitmap, int rotationDegrees) {
        this.bitmap = bitmap;
        this.rotationDegrees = rotationDegrees;
    }
}
