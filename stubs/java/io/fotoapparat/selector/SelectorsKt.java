/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: a selector picks one of
 * the values a camera offers (or null when none fits). */
package io.fotoapparat.selector;

import kotlin.jvm.functions.Function1;

public final class SelectorsKt {

    private SelectorsKt() {
    }

    /** The first selector's choice that is not null. */
    @SafeVarargs
    public static <T> Function1<Iterable<T>, T> firstAvailable(Function1<Iterable<T>, T>... selectors) {
        return options -> {
            for (Function1<Iterable<T>, T> selector : selectors) {
                T choice = selector.invoke(options);
                if (choice != null) {
                    return choice;
                }
            }
            return null;
        };
    }

    /** Picks value when the camera offers it. */
    static <T> Function1<Iterable<T>, T> single(T value) {
        return options -> {
            for (T option : options) {
                if (value.equals(option)) {
                    return option;
                }
            }
            return null;
        };
    }
}
