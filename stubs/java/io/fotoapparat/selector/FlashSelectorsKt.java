/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: flash modes
 * (Camera.Parameters.FLASH_MODE_*). */
package io.fotoapparat.selector;

import android.hardware.Camera;

import kotlin.jvm.functions.Function1;

public final class FlashSelectorsKt {

    private FlashSelectorsKt() {
    }

    public static Function1<Iterable<String>, String> torch() {
        return SelectorsKt.single(Camera.Parameters.FLASH_MODE_TORCH);
    }

    public static Function1<Iterable<String>, String> off() {
        return SelectorsKt.single(Camera.Parameters.FLASH_MODE_OFF);
    }
}
