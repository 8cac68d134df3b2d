/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: collects the camera
 * settings this app chooses. */
package io.fotoapparat;

import android.content.Context;

import io.fotoapparat.error.CameraErrorListener;
import io.fotoapparat.log.Logger;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;
import kotlin.jvm.functions.Function1;

/**
 * Collects camera settings through chained setters, each of which stores its argument in a
 * package-visible field and returns this same builder; build passes the builder to a new
 * Fotoapparat, which reads those fields. Any setter left uncalled leaves its field null, except
 * scaleType, which starts as CenterCrop.
 */
public class FotoapparatBuilder {

    final Context context;
    CameraView cameraView;
    FocusView focusView;
    ScaleType scaleType = ScaleType.CenterCrop;
    Function1<Iterable<Integer>, Integer> lensPosition;
    Function1<Iterable<Resolution>, Resolution> photoResolution;
    Function1<Iterable<String>, String> focusMode;
    Function1<Iterable<String>, String> flashMode;
    Function1<Iterable<int[]>, int[]> previewFpsRange;
    Function1<Iterable<Integer>, Integer> sensorSensitivity;
    FrameProcessor frameProcessor;
    Logger logger;
    CameraErrorListener errorListener;

    FotoapparatBuilder(Context context) {
        this.context = context;
    }

    public FotoapparatBuilder into(CameraView cameraView) {
        this.cameraView = cameraView;
        return this;
    }

    public FotoapparatBuilder focusView(FocusView focusView) {
        this.focusView = focusView;
        return this;
    }

    public FotoapparatBuilder previewScaleType(ScaleType scaleType) {
        this.scaleType = scaleType;
        return this;
    }

    /** Chooses among Camera.CameraInfo.CAMERA_FACING_* of the device's cameras. */
    public FotoapparatBuilder lensPosition(Function1<Iterable<Integer>, Integer> selector) {
        lensPosition = selector;
        return this;
    }

    public FotoapparatBuilder photoResolution(Function1<Iterable<Resolution>, Resolution> selector) {
        photoResolution = selector;
        return this;
    }

    public FotoapparatBuilder focusMode(Function1<Iterable<String>, String> selector) {
        focusMode = selector;
        return this;
    }

    public FotoapparatBuilder flash(Function1<Iterable<String>, String> selector) {
        flashMode = selector;
        return this;
    }

    public FotoapparatBuilder previewFpsRange(Function1<Iterable<int[]>, int[]> selector) {
        previewFpsRange = selector;
        return this;
    }

    public FotoapparatBuilder sensorSensitivity(Function1<Iterable<Integer>, Integer> selector) {
        sensorSensitivity = selector;
        return this;
    }

    public FotoapparatBuilder frameProcessor(FrameProcessor frameProcessor) {
        this.frameProcessor = frameProcessor;
        return this;
    }

    public FotoapparatBuilder logger(Logger logger) {
        this.logger = logger;
        return this;
    }

    public FotoapparatBuilder cameraErrorCallback(CameraErrorListener errorListener) {
        this.errorListener = errorListener;
        return this;
    }

    public Fotoapparat build() {
        return new Fotoapparat(this);
    }
}
