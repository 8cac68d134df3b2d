/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: preview frame-rate
 * ranges, {min, max} scaled by 1000 as Camera.Parameters gives them. */
package io.fotoapparat.selector;

import kotlin.jvm.functions.Function1;

public final class PreviewFpsRangeSelectorsKt {

    private PreviewFpsRangeSelectorsKt() {
    }

    /** The range with the highest maximum, then the highest minimum. */
    public static Function1<Iterable<int[]>, int[]> highestFps() {
        return options -> {
            int[] best = null;
            for (int[] option : options) {
                if (best == null || option[1] > best[1] || (option[1] == best[1] && option[0] > best[0])) {
                    best = option;
                }
            }
            return best;
        };
    }
}
