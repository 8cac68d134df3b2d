/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: the outcome of
 * takePicture, to be saved or decoded once the camera delivers it. */
package io.fotoapparat.result;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import kotlin.Unit;

public class PhotoResult {

    private final PendingResult<Photo> photo;

    public PhotoResult(PendingResult<Photo> photo) {
        this.photo = photo;
    }

    /** Writes the JPEG bytes to file. */
    public PendingResult<Unit> saveToFile(File file) {
        return photo.transform(taken -> {
            try (OutputStream out = new FileOutputStream(file)) {
                // Writes the bytes only; Fotoapparat also sets the file's EXIF orientation.
                out.write(taken.encodedImage);
            } catch (IOException e) {
                throw new IllegalStateException("cannot write " + file, e);
            }
            return Unit.INSTANCE;
        });
    }

    /** Decodes the picture; null when the bytes are no image. */
    public PendingResult<BitmapPhoto> toBitmap() {
        return photo.transform(taken -> {
            Bitmap bitmap = BitmapFactory.decodeByteArray(taken.encodedImage, 0, taken.encodedImage.length);
            return bitmap == null ? null : new BitmapPhoto(bitmap, taken.rotationDegrees);
        });
    }
}
