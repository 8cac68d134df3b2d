/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: lens positions
 * (Camera.CameraInfo.CAMERA_FACING_*). */
package io.fotoapparat.selector;

import android.hardware.Camera;

import kotlin.jvm.functions.Function1;

public final class LensPositionSelectorsKt {

    private LensPositionSelectorsKt() {
    }

    public static Function1<Iterable<Integer>, Integer> back() {
        return SelectorsKt.single(Camera.CameraInfo.CAMERA_FACING_BACK);
    }
}
