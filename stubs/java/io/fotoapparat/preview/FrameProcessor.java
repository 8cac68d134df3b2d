/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: receives each preview
 * frame. */
package io.fotoapparat.preview;

public interface FrameProcessor {

    void process(Frame frame);
}
