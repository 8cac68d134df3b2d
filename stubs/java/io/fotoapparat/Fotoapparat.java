/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: runs the device camera
 * through android.hardware.Camera on the main thread. start() opens the chosen lens, applies the
 * selected settings, hands each NV21 preview frame to the FrameProcessor and shows the preview in
 * the CameraView once its texture exists; takePicture() returns the camera's JPEG. */
package io.fotoapparat;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.WindowManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.exception.camera.CameraException;
import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.result.PendingResult;
import io.fotoapparat.result.Photo;
import io.fotoapparat.result.PhotoResult;
import kotlin.jvm.functions.Function1;

public class Fotoapparat {

    private final FotoapparatBuilder settings;
    private Camera camera;
    private boolean frontFacing;
    private int displayOrientation;
    /** Degrees images are turned from upright; Matrix.postRotate(-imageRotation) rights them. */
    private int imageRotation;
    private Resolution previewSize;
    private boolean previewing;

    Fotoapparat(FotoapparatBuilder settings) {
        this.settings = settings;
        if (settings.cameraView != null) {
            settings.cameraView.setOnPreviewTextureAvailable(this::startPreviewIfReady);
        }
        if (settings.focusView != null) {
            settings.focusView.setFocusListener(this::focusAt);
        }
    }

    public static FotoapparatBuilder with(Context context) {
        return new FotoapparatBuilder(context);
    }

    /**
     * The camera is opened and configured right here on the calling thread, and a second start()
     * while one is open does nothing; Fotoapparat itself queues start(), stop() and its other
     * camera work on a background thread of its own and returns at once.
     */
    public void start() {
        if (camera != null) {
            return;
        }
        try {
            camera = openCamera();
            if (camera == null) {
                throw new IllegalStateException("no camera");
            }
            configure();
        } catch (RuntimeException e) {
            report("cannot start the camera", e);
            release();
            return;
        }
        camera.setPreviewCallback((data, cam) -> {
            if (settings.frameProcessor != null && data != null && cam == camera) {
                settings.frameProcessor.process(new Frame(previewSize, data, imageRotation));
            }
        });
        log("camera started, preview " + previewSize);
        startPreviewIfReady();
    }

    public void stop() {
        if (camera == null) {
            return;
        }
        camera.setPreviewCallback(null);
        if (previewing) {
            camera.stopPreview();
        }
        release();
        log("camera stopped");
    }

    /** The JPEG of the next shot; its result is null when the camera cannot take one. */
    public PhotoResult takePicture() {
        PendingResult<Photo> photo = new PendingResult<>();
        if (camera == null) {
            photo.complete(null);
            return new PhotoResult(photo);
        }
        // The turn is the one fixed in openCamera from the display's rotation at start();
        // Fotoapparat follows the device's orientation sensor, so there a shot taken with the
        // device turned while the screen stays put carries that turn as well.
        final int rotation = imageRotation;
        try {
            camera.takePicture(null, null, (data, cam) -> {
                photo.complete(data == null ? null : new Photo(data, rotation));
                // the camera stops its preview for a shot
                previewing = false;
                if (cam == camera) {
                    startPreviewIfReady();
                }
            });
        } catch (RuntimeException e) {
            report("cannot take a picture", e);
            photo.complete(null);
        }
        return new PhotoResult(photo);
    }

    /**
     * Only the flash mode is read here, and a configuration without one changes nothing;
     * Fotoapparat applies each setting the configuration carries, such as the focus mode or the
     * frame processor.
     */
    public void updateConfiguration(UpdateConfiguration configuration) {
        if (configuration.getFlashMode() == null) {
            return;
        }
        settings.flashMode = configuration.getFlashMode();
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            String flash = select(settings.flashMode, parameters.getSupportedFlashModes());
            if (flash != null) {
                parameters.setFlashMode(flash);
                camera.setParameters(parameters);
                log("flash " + flash);
            }
        } catch (RuntimeException e) {
            report("cannot change the flash", e);
        }
    }

    private Camera openCamera() {
        int count = Camera.getNumberOfCameras();
        if (count == 0) {
            // no camera list to choose from: the device's default (back) camera
            return Camera.open();
        }
        Map<Integer, Integer> idByFacing = new LinkedHashMap<>();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int id = count - 1; id >= 0; id--) {
            Camera.getCameraInfo(id, info);
            idByFacing.put(info.facing, id);
        }
        Integer facing = settings.lensPosition == null ? Camera.CameraInfo.CAMERA_FACING_BACK
                : settings.lensPosition.invoke(new ArrayList<>(idByFacing.keySet()));
        if (facing == null || !idByFacing.containsKey(facing)) {
            throw new IllegalStateException("no camera at the chosen lens position");
        }
        int id = idByFacing.get(facing);
        Camera.getCameraInfo(id, info);
        Camera opened = Camera.open(id);
        frontFacing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT;
        int display = displayDegrees();
        if (frontFacing) {
            imageRotation = (info.orientation + display) % 360;
            displayOrientation = (360 - imageRotation) % 360;
        } else {
            displayOrientation = (info.orientation - display + 360) % 360;
            imageRotation = displayOrientation;
        }
        // from the clockwise turn that rights the image to the turn it has
        imageRotation = (360 - imageRotation) % 360;
        return opened;
    }

    private int displayDegrees() {
        WindowManager windowManager = (WindowManager) settings.context.getSystemService(Context.WINDOW_SERVICE);
        return windowManager == null ? 0 : windowManager.getDefaultDisplay().getRotation() * 90;
    }

    private void configure() {
        Camera.Parameters parameters = camera.getParameters();
        Resolution picture = select(settings.photoResolution, resolutions(parameters.getSupportedPictureSizes()));
        if (picture != null) {
            parameters.setPictureSize(picture.width, picture.height);
        }
        Camera.Size pictureSize = parameters.getPictureSize();
        Resolution preview = previewFor(resolutions(parameters.getSupportedPreviewSizes()),
                pictureSize == null ? null : new Resolution(pictureSize.width, pictureSize.height));
        if (preview != null) {
            parameters.setPreviewSize(preview.width, preview.height);
        }
        String focus = select(settings.focusMode, parameters.getSupportedFocusModes());
        if (focus != null) {
            parameters.setFocusMode(focus);
        }
        String flash = select(settings.flashMode, parameters.getSupportedFlashModes());
        if (flash != null) {
            parameters.setFlashMode(flash);
        }
        int[] fps = select(settings.previewFpsRange, parameters.getSupportedPreviewFpsRange());
        if (fps != null) {
            parameters.setPreviewFpsRange(fps[0], fps[1]);
        }
        Map<Integer, String> isoValues = isoValues(parameters.get("iso-values"));
        Integer iso = select(settings.sensorSensitivity, new ArrayList<>(isoValues.keySet()));
        if (iso != null) {
            parameters.set("iso", isoValues.get(iso));
        }
        parameters.setPreviewFormat(ImageFormat.NV21);
        camera.setParameters(parameters);
        log("picture " + picture + ", focus " + focus + ", flash " + flash + ", iso " + iso);

        Camera.Size size = camera.getParameters().getPreviewSize();
        previewSize = new Resolution(size.width, size.height);
        camera.setDisplayOrientation(displayOrientation);
        if (settings.cameraView != null) {
            settings.cameraView.setPreviewResolution(displayOrientation % 180 == 0 ? previewSize
                    : new Resolution(previewSize.height, previewSize.width), settings.scaleType);
        }
    }

    /** The biggest preview size of the picture's shape, else the biggest one. */
    private static Resolution previewFor(List<Resolution> sizes, Resolution picture) {
        Resolution best = null;
        Resolution bestOfShape = null;
        for (Resolution size : sizes) {
            if (best == null || (long) size.width * size.height > (long) best.width * best.height) {
                best = size;
            }
            if (picture != null && Math.abs((float) size.width / size.height - (float) picture.width / picture.height) < 0.05f
                    && (bestOfShape == null || (long) size.width * size.height > (long) bestOfShape.width * bestOfShape.height)) {
                bestOfShape = size;
            }
        }
        return bestOfShape != null ? bestOfShape : best;
    }

    private static List<Resolution> resolutions(List<Camera.Size> sizes) {
        List<Resolution> list = new ArrayList<>();
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                list.add(new Resolution(size.width, size.height));
            }
        }
        return list;
    }

    /** Vendor ISO values ("auto,ISO100,ISO200" or "auto,100,200") by their number. */
    private static Map<Integer, String> isoValues(String values) {
        Map<Integer, String> byNumber = new LinkedHashMap<>();
        if (values != null) {
            for (String value : values.split(",")) {
                String digits = value.replaceAll("[^0-9]", "");
                if (!digits.isEmpty() && digits.length() < 9) {
                    byNumber.put(Integer.valueOf(digits), value.trim());
                }
            }
        }
        return byNumber;
    }

    private static <T> T select(Function1<Iterable<T>, T> selector, List<T> options) {
        if (selector == null) {
            return null;
        }
        return selector.invoke(options == null ? Collections.<T>emptyList() : options);
    }

    private void startPreviewIfReady() {
        SurfaceTexture texture = settings.cameraView == null ? null : settings.cameraView.getPreviewTexture();
        if (camera == null || previewing || texture == null) {
            return;
        }
        try {
            camera.setPreviewTexture(texture);
            camera.startPreview();
            previewing = true;
        } catch (IOException | RuntimeException e) {
            report("cannot show the preview", e);
        }
    }

    /** Focuses on the touched point, given as fractions of the FocusView. */
    private void focusAt(float xRatio, float yRatio) {
        if (camera == null) {
            return;
        }
        try {
            Camera.Parameters parameters = camera.getParameters();
            if (parameters.getMaxNumFocusAreas() > 0) {
                // from the shown (turned) preview back to the sensor's -1000..1000 square
                float x = Math.max(0f, Math.min(1f, xRatio));
                float y = Math.max(0f, Math.min(1f, yRatio));
                float sensorX;
                float sensorY;
                switch (displayOrientation) {
                    case 90: sensorX = y; sensorY = 1 - x; break;
                    case 180: sensorX = 1 - x; sensorY = 1 - y; break;
                    case 270: sensorX = 1 - y; sensorY = x; break;
                    default: sensorX = x; sensorY = y; break;
                }
                if (frontFacing) {
                    sensorX = 1 - sensorX;
                }
                int centerX = Math.round(sensorX * 2000 - 1000);
                int centerY = Math.round(sensorY * 2000 - 1000);
                Rect area = new Rect(Math.max(-1000, centerX - 100), Math.max(-1000, centerY - 100),
                        Math.min(1000, centerX + 100), Math.min(1000, centerY + 100));
                parameters.setFocusAreas(Collections.singletonList(new Camera.Area(area, 1000)));
                camera.setParameters(parameters);
            }
            final String mode = parameters.getFocusMode();
            camera.autoFocus((success, cam) -> {
                // continuous modes resume once the requested focus is done
                if (cam == camera && (Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE.equals(mode)
                        || Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO.equals(mode))) {
                    cam.cancelAutoFocus();
                }
            });
        } catch (RuntimeException e) {
            log("focus failed: " + e);
        }
    }

    private void release() {
        if (camera != null) {
            camera.release();
        }
        camera = null;
        previewing = false;
    }

    private void log(String message) {
        if (settings.logger != null) {
            settings.logger.log(message);
        }
    }

    private void report(String message, Exception cause) {
        log(message + ": " + cause);
        if (settings.errorListener != null) {
            settings.errorListener.onError(new CameraException(message, cause));
        }
    }
}
