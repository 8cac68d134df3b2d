/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: focus modes
 * (Camera.Parameters.FOCUS_MODE_*). */
package io.fotoapparat.selector;

import android.hardware.Camera;

import kotlin.jvm.functions.Function1;

/**
 * Each method gives a selector that picks that one focus mode when the camera offers it.
 */
public final class FocusModeSelectorsKt {

    private FocusModeSelectorsKt() {
    }

    public static Function1<Iterable<String>, String> continuousFocusPicture() {
        return SelectorsKt.single(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
    }

    public static Function1<Iterable<String>, String> autoFocus() {
        return SelectorsKt.single(Camera.Parameters.FOCUS_MODE_AUTO);
    }

    public static Function1<Iterable<String>, String> fixed() {
        return SelectorsKt.single(Camera.Parameters.FOCUS_MODE_FIXED);
    }
}
