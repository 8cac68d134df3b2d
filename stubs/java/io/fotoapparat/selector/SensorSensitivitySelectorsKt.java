/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: sensor sensitivities
 * (ISO). */
package io.fotoapparat.selector;

import kotlin.jvm.functions.Function1;

public final class SensorSensitivitySelectorsKt {

    private SensorSensitivitySelectorsKt() {
    }

    public static Function1<Iterable<Integer>, Integer> highestSensorSensitivity() {
        return options -> {
            Integer best = null;
            for (Integer option : options) {
                if (best == null || option > best) {
                    best = option;
                }
            }
            return best;
        };
    }
}
