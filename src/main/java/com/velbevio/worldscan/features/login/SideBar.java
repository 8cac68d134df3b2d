/*
 * Draws the 27 LETTERS entries in equal horizontal bands down the view and maps vertical touch
 * positions to a band index. dispatchTouchEvent stores that index in choose, and onDraw reads it
 * to paint that entry bold in the accent color. Every change calls invalidate to redraw. The
 * listener and the floating TextView are optional and set from outside. Entering a new band sends
 * its letter to the listener and shows it in the TextView. Lifting or cancelling the touch hides
 * the TextView and clears the highlight.
 */
package com.velbevio.worldscan.features.login;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.velbevio.worldscan.R;

/**
 * 站点列表右侧的字母索引条：A-Z 和 #，触摸时回调所在字母并在浮层中显示
 */
public class SideBar extends View {

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I",
            "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V",
            "W", "X", "Y", "Z", "#"};

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    // 当前触摸的字母，-1 表示没有
    private int choose = -1;
    private Paint paint = new Paint();
    // 显示当前字母的浮层
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener onTouchingLetterChangedListener) {
        this.onTouchingLetterChangedListener = onTouchingLetterChangedListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // 每个字母占的高度
        float singleHeight = (float) height / LETTERS.length;
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics());

        for (int i = 0; i < LETTERS.length; i++) {
            // reset clears the previous entry's bold typeface and color, so only the chosen index
            // is drawn bold.
            paint.reset();
            paint.setAntiAlias(true);
            // Text never grows taller than its band. For example, a 540 px view gives 20 px bands,
            // so a 12 sp size above 20 px is cut to 20.
            paint.setTextSize(Math.min(textSize, singleHeight));
            if (i == choose) {
                paint.setColor(getResources().getColor(R.color.colorAccent));
                paint.setTypeface(Typeface.DEFAULT_BOLD);
            } else {
                paint.setColor(getResources().getColor(R.color.sub_text_color));
            }
            float xPos = width / 2f - paint.measureText(LETTERS[i]) / 2f;
            // ascent is negative, so subtracting half of descent plus ascent lowers the baseline
            // until the glyph's middle sits at the band centre.
            float yPos = singleHeight * i + singleHeight / 2f - (paint.descent() + paint.ascent()) / 2f;
            canvas.drawText(LETTERS[i], xPos, yPos, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        final float y = event.getY();
        final int oldChoose = choose;
        // 触摸点所在的字母
        final int c = (int) (y / getHeight() * LETTERS.length);

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
        } else if (oldChoose != c && c >= 0 && c < LETTERS.length) {
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(LETTERS[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            choose = c;
            invalidate();
        }
        // Returning true for every event keeps the later move and up events of the gesture coming
        // to this view.
        return true;
    }

    /**
     * 触摸的字母改变时回调
     */
    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
