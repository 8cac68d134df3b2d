/*
 * View that decodes a GIF into an Android Movie and plays it in a loop, centred in the view. Each
 * redraw shows the frame at the elapsed time modulo the movie's length.
 */
package com.cydavio.library.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.cydavio.library.config.PublicConfig;

import java.io.InputStream;

/**
 * 加载动画：循环播放PublicConfig.loadingGif指定的GIF资源；未设置(-1)时不绘制内容
 */
public class GifView extends View {

    private Movie mMovie;

    private long mMovieStart;

    public GifView(Context context) {
        this(context, null);
    }

    public GifView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Movie只能软件绘制
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        int gifRes = PublicConfig.getInstance().getLoadingGif();
        if (gifRes != -1) {
            // An id of -1 leaves mMovie null, so the view measures like a plain View and draws
            // nothing.
            setMovieResource(gifRes);
        }
    }

    /**
     * 设置GIF资源（raw或drawable下的.gif）
     */
    private void setMovieResource(int resId) {
        InputStream is = getResources().openRawResource(resId);
        mMovie = Movie.decodeStream(is);
        // Zero marks that playback has not started, and onDraw stores the time of the first frame
        // here.
        mMovieStart = 0;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mMovie != null) {
            // resolveSize keeps the movie's own size unless the parent's spec fixes or caps it.
            setMeasuredDimension(resolveSize(mMovie.width(), widthMeasureSpec),
                    resolveSize(mMovie.height(), heightMeasureSpec));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mMovie == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (mMovieStart == 0) {
            mMovieStart = now;
        }
        // A zero duration falls back to 1000 ms so the modulo never divides by zero.
        int duration = mMovie.duration() > 0 ? mMovie.duration() : 1000;
        // With a duration of 800 ms and 2000 ms elapsed, the frame time is set to 400 ms.
        mMovie.setTime((int) ((now - mMovieStart) % duration));
        // A 100 px wide movie in a 300 px wide view starts at x = 100.
        float left = (getWidth() - mMovie.width()) / 2f;
        float top = (getHeight() - mMovie.height()) / 2f;
        mMovie.draw(canvas, left, top);
        // 可见时持续刷新以播放下一帧
        if (getVisibility() == VISIBLE) {
            // Once the view is hidden, no further draw is scheduled, and the loop idles until
            // something invalidates the view again.
            postInvalidateOnAnimation();
        }
    }
}
