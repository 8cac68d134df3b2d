/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: one preview frame, NV21
 * bytes as the camera delivers them. */
package io.fotoapparat.preview;

import io.fotoapparat.parameter.Resolution;

public class Frame {

    private final Resolution size;
    private final byte[] image;
    private final int rotation;

    /** rotation: degrees the image is turned from upright; Matrix.postRotate(-rotation) rights it. */
    public Frame(Resolution size, byte[] image, int rotation) {
        this.size = size;
        this.image = image;
        this.rotation = rotation;
    }

    public Resolution getSize() {
        return size;
    }

    public byte[] getImage() {
        return image;
    }

    public int getRotation() {
        return rotation;
    }
}
