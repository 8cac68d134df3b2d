/* Stand-in for Fotoapparat (io.fotoapparat), not served by any registry: a FrameLayout over the
 * preview; a touch asks the camera to focus at that point. */
package io.fotoapparat.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

public class FocusView extends FrameLayout {

    private FocusListener focusListener;

    public FocusView(Context context) {
        super(context);
    }

    public FocusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setFocusListener(FocusListener focusListener) {
        this.focusListener = focusListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN && focusListener != null
                && getWidth() > 0 && getHeight() > 0) {
            focusListener.onFocusRequest(event.getX() / getWidth(), event.getY() / getHeight());
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** The touched point as fractions (0 to 1) of the view's width and height. */
    public interface FocusListener {
        void onFocusRequest(float xRatio, float yRatio);
    }
}
