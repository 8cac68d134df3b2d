/* Stand-in for PhotoView 2.x (com.github.chrisbanes.photoview), not served by any registry: the
   app only shows images in it and listens for taps, so it is a plain ImageView. */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Unlike PhotoView, nothing here zooms.
 */
public class PhotoView extends ImageView {

    public PhotoView(Context context) {
        super(context);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
