/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: sizes of a given shape. */
package io.fotoapparat.selector;

import java.util.ArrayList;
import java.util.List;

import io.fotoapparat.parameter.Resolution;
import kotlin.jvm.functions.Function1;

public final class AspectRatioSelectorsKt {

    private static final float WIDE = 16f / 9f;
    private static final float TOLERANCE = 0.1f;

    private AspectRatioSelectorsKt() {
    }

    /** Applies selector to the 16:9 sizes only (the longer side over the shorter, within 0.1). */
    public static Function1<Iterable<Resolution>, Resolution> wideRatio(Function1<Iterable<Resolution>, Resolution> selector) {
        return options -> {
            List<Resolution> wide = new ArrayList<>();
            for (Resolution option : options) {
                float ratio = (float) Math.max(option.width, option.height) / Math.max(1, Math.min(option.width, option.height));
                if (Math.abs(ratio - WIDE) <= TOLERANCE) {
                    wide.add(option);
                }
            }
            return selector.invoke(wide);
        };
    }
}
