/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: the view showing the
 * camera preview, a FrameLayout holding a TextureView that it scales to the preview's shape. */
package io.fotoapparat.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.TextureView;
import android.widget.FrameLayout;

import io.fotoapparat.parameter.Resolution;
import io.fotoapparat.parameter.ScaleType;

public class CameraView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private final TextureView textureView;
    private SurfaceTexture surfaceTexture;
    private Runnable onTextureAvailable;
    private Resolution previewResolution;
    private ScaleType scaleType = ScaleType.CenterCrop;

    public CameraView(Context context) {
        this(context, null);
    }

    public CameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(this);
        addView(textureView, 0, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** The preview's size as shown (already turned for the display) and how it fills the view. */
    public void setPreviewResolution(Resolution previewResolution, ScaleType scaleType) {
        this.previewResolution = previewResolution;
        this.scaleType = scaleType == null ? ScaleType.CenterCrop : scaleType;
        updateTransform();
    }

    /** The texture the camera draws into, or null while it is not available. */
    public SurfaceTexture getPreviewTexture() {
        return surfaceTexture;
    }

    /** Run each time the texture becomes available. */
    public void setOnPreviewTextureAvailable(Runnable onTextureAvailable) {
        this.onTextureAvailable = onTextureAvailable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateTransform();
    }

    /** The TextureView stretches the preview over the view: scale it back to its own shape. */
    private void updateTransform() {
        int width = getWidth();
        int height = getHeight();
        if (previewResolution == null || width == 0 || height == 0) {
            return;
        }
        float toWidth = (float) width / previewResolution.width;
        float toHeight = (float) height / previewResolution.height;
        float scale = scaleType == ScaleType.CenterCrop ? Math.max(toWidth, toHeight) : Math.min(toWidth, toHeight);
        Matrix matrix = new Matrix();
        matrix.setScale(previewResolution.width * scale / width, previewResolution.height * scale / height,
                width / 2f, height / 2f);
        textureView.setTransform(matrix);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        surfaceTexture = surface;
        updateTransform();
        if (onTextureAvailable != null) {
            onTextureAvailable.run();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        updateTransform();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        surfaceTexture = null;
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
