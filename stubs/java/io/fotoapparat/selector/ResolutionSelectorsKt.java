/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: picture sizes. */
package io.fotoapparat.selector;

import io.fotoapparat.parameter.Resolution;
import kotlin.jvm.functions.Function1;

public final class ResolutionSelectorsKt {

    private ResolutionSelectorsKt() {
    }

    /** The size with the most pixels. */
    public static Function1<Iterable<Resolution>, Resolution> highestResolution() {
        return options -> {
            Resolution best = null;
            for (Resolution option : options) {
                if (best == null || (long) option.width * option.height > (long) best.width * best.height) {
                    best = option;
                }
            }
            return best;
        };
    }
}
