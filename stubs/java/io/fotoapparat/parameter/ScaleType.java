/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: how the preview fills its
 * CameraView. */
package io.fotoapparat.parameter;

public enum ScaleType {
    /** Fills the whole view, cropping the preview's overflowing sides. */
    CenterCrop,
    /** Shows the whole preview inside the view. */
    CenterInside
}
