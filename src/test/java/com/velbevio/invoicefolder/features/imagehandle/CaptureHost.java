package com.velbevio.invoicefolder.features.imagehandle;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.velbevio.worldscan.AppHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * The host's part for the capture screens: the world in front of the phone (a document, a light
 * quadrilateral on a dark desk, as a picture file or as camera preview frames), a back camera with a torch,
 * and what the phone's system does that Robolectric does not (the NV21 JPEG encoder).
 */
final class CaptureHost {

    /** The document's corners as fractions of the picture: left-up, right-up, left-down, right-down. */
    static final float[][] CORNERS = {{0.2f, 0.15f}, {0.8f, 0.2f}, {0.15f, 0.85f}, {0.85f, 0.8f}};

    /**
     * Only static helpers; never instantiated.
     */
    private CaptureHost() {
    }

    static Bitmap document(int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The dark desk; the light document is drawn over it.
        canvas.drawColor(Color.rgb(30, 30, 30));
        Path path = new Path();
        path.moveTo(CORNERS[0][0] * width, CORNERS[0][1] * height);
        path.lineTo(CORNERS[1][0] * width, CORNERS[1][1] * height);
        // Corners 3 before 2, so the path runs round the outline instead of crossing itself.
        path.lineTo(CORNERS[3][0] * width, CORNERS[3][1] * height);
        path.lineTo(CORNERS[2][0] * width, CORNERS[2][1] * height);
        path.close();
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.rgb(235, 235, 225));
        canvas.drawPath(path, paint);
        return bitmap;
    }

    /** The document as a JPEG in the app's files, as an album or a camera leaves one. */
    static File jpeg(String name, int width, int height) throws Exception {
        File file = new File(AppHost.app().getFilesDir(), name + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            document(width, height).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The picture as an NV21 preview frame (grey: luma only, neutral chroma). */
    static byte[] nv21(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        // NV21 is a full-size luma plane followed by interleaved V/U at a quarter of the size: 640
        // x 480 gives 307200 + 153600 = 460800 bytes.
        byte[] frame = new byte[width * height * 3 / 2];
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            // Luma weights 0.299, 0.587 and 0.114 in thousandths; the paper colour (235, 235, 225)
            // gives 233860 / 1000 = 233.
            frame[i] = (byte) ((Color.red(p) * 299 + Color.green(p) * 587 + Color.blue(p) * 114) / 1000);
        }
        for (int i = width * height; i < frame.length; i++) {
            // 128 is zero chroma, so the frame decodes as grey.
            frame[i] = (byte) 128;
        }
        return frame;
    }

    /** The text of the latest toast (ToastUtils shows it in a view of its own). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // A toast with its own view keeps the text in android.R.id.message; without one, the
        // shadow's recorded text is used.
        View message = toast == null || toast.getView() == null ? null : toast.getView().findViewById(android.R.id.message);
        return message instanceof TextView ? ((TextView) message).getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** A back camera mounted as on most phones (sensor turned 90 degrees), registered before the screen opens. */
    static void backCamera() {
        ShadowCamera.clearCameraInfo();
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
        // Cleared so the camera seen is the one opened after this call.
        TorchCamera.opened = null;
    }

    /** Robolectric's camera with a torch among its flash modes; remembers the camera opened last. */
    @Implements(Camera.class)
    public static class TorchCamera extends ShadowCamera {
        static Camera opened;
        private boolean torch;

        @Implementation
        protected static Camera open(int cameraId) {
            // Kept so tests can feed frames to the camera the screen holds.
            opened = ShadowCamera.open(cameraId);
            return opened;
        }

        @Override
        @Implementation
        protected Camera.Parameters getParameters() {
            Camera.Parameters parameters = super.getParameters();
            // The torch list is added only on the first call.
            if (!torch) {
                parameters.set("flash-mode-values", "auto,on,off,torch");
                torch = true;
            }
            return parameters;
        }
    }

    /** The phone's NV21 to JPEG encoder, which Robolectric lacks (its native method answers false). */
    @Implements(YuvImage.class)
    public static class PhoneYuvImage {
        @RealObject
        private YuvImage real;

        @Implementation
        protected boolean compressToJpeg(Rect rect, int quality, OutputStream stream) {
            byte[] data = real.getYuvData();
            int width = real.getWidth();
            int[] pixels = new int[rect.width() * rect.height()];
            for (int y = rect.top; y < rect.bottom; y++) {
                for (int x = rect.left; x < rect.right; x++) {
                    // V/U starts after width * height luma bytes; each 2 x 2 block shares one V, U
                    // pair. With width 640 and height 480, pixel (5, 3) reads 307200 + 1 * 640 + 2
                    // * 2 = 307844.
                    int uv = width * real.getHeight() + (y / 2) * width + (x / 2) * 2;
                    float luma = data[y * width + x] & 0xFF;
                    float v = (data[uv] & 0xFF) - 128;
                    float u = (data[uv + 1] & 0xFF) - 128;
                    // The usual YUV to RGB factors; any of the three results can fall outside 0 to
                    // 255.
                    pixels[(y - rect.top) * rect.width() + x - rect.left] = Color.rgb(clamp(luma + 1.402f * v),
                            clamp(luma - 0.344f * u - 0.714f * v), clamp(luma + 1.772f * u));
                }
            }
            return Bitmap.createBitmap(pixels, rect.width(), rect.height(), Bitmap.Config.ARGB_8888)
                    .compress(Bitmap.CompressFormat.JPEG, quality, stream);
        }

        private static int clamp(float value) {
            // Rounded and clamped to 0 to 255 before Color.rgb.
            return Math.max(0, Math.min(255, Math.round(value)));
        }
    }
}
