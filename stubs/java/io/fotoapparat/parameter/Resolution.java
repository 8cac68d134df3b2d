/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: a width and height in
 * pixels. */
package io.fotoapparat.parameter;

/**
 * Unlike Fotoapparat's data class, two equal sizes are not equal() here.
 */
public class Resolution {

    public final int width;
    public final int height;

    public Resolution(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
