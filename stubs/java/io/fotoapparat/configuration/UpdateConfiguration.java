/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: camera settings changed
 * while it runs (the flash). */
package io.fotoapparat.configuration;

import kotlin.jvm.functions.Function1;

public class UpdateConfiguration {

    private final Function1<Iterable<String>, String> flashMode;

    private UpdateConfiguration(Function1<Iterable<String>, String> flashMode) {
        this.flashMode = flashMode;
    }

    public static Builder builder() {
        return new Builder();
    }

    /** The flash selector, or null to leave the flash as it is. */
    public Function1<Iterable<String>, String> getFlashMode() {
        return flashMode;
    }

    /**
     * Only the flash can be set here; Fotoapparat's builder also takes focus, ISO and more.
     */
    public static class Builder {
        private Function1<Iterable<String>, String> flashMode;

        public Builder flash(Function1<Iterable<String>, String> selector) {
            flashMode = selector;
            return this;
        }

        public UpdateConfiguration build() {
            return new UpdateConfiguration(flashMode);
        }
    }
}
