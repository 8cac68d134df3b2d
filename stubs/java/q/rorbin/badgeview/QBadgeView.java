/* Stand-in for BadgeView (q.rorbin.badgeview), not served by any registry: a small view that draws
 * a number in a red bubble over its target. bindTarget adds it to the overlay of the target's
 * parent, over the target's bounds, so the layout around the target is left as it is. As in the
 * library, each badge bound to a target is one more bubble on it: a new badge does not replace one
 * bound before. */
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public class QBadgeView extends View implements Badge {

    private final Paint bubblePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bubble = new RectF();
    private View target;
    private ViewGroup host;
    private final OnLayoutChangeListener followTarget =
            (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> layout(left, top, right, bottom);
    private int badgeNumber;
    private int gravity = Gravity.END | Gravity.TOP;
    private float offsetX;
    private float offsetY;

    public QBadgeView(Context context) {
        super(context);
        bubblePaint.setColor(Color.RED);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(dp(11));
        offsetX = dp(1);
        offsetY = dp(1);
    }

    @Override
    public Badge bindTarget(View targetView) {
        if (targetView == null || !(targetView.getParent() instanceof ViewGroup)) {
            throw new IllegalStateException("the badge target must be a view inside a ViewGroup");
        }
        unbind();
        target = targetView;
        host = (ViewGroup) targetView.getParent();
        // a parent without a background skips its own draw in software drawing, its overlay with it
        host.setWillNotDraw(false);
        host.getOverlay().add(this);
        layout(target.getLeft(), target.getTop(), target.getRight(), target.getBottom());
        target.addOnLayoutChangeListener(followTarget);
        invalidate();
        return this;
    }

    @Override
    public View getTargetView() {
        return target;
    }

    private void unbind() {
        if (target == null) {
            return;
        }
        target.removeOnLayoutChangeListener(followTarget);
        host.getOverlay().remove(this);
        target = null;
        host = null;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        this.badgeNumber = badgeNumber;
        invalidate();
        return this;
    }

    @Override
    public int getBadgeNumber() {
        return badgeNumber;
    }

    @Override
    public Badge setBadgeGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    @Override
    public Badge setGravityOffset(float offsetX, float offsetY, boolean isDpValue) {
        this.offsetX = isDpValue ? dp(offsetX) : offsetX;
        this.offsetY = isDpValue ? dp(offsetY) : offsetY;
        invalidate();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // a target taken out of its parent takes its badges with it, as the library's container does
        if (badgeNumber == 0 || target == null || target.getParent() != host || target.getVisibility() != VISIBLE) {
            return;
        }
        // A negative number shows as its digits here; the library draws a plain dot instead.
        String text = badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float height = textHeight + dp(2);
        float width = Math.max(height, textPaint.measureText(text) + dp(8));
        int horizontal = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
        float left;
        if (horizontal == Gravity.LEFT) {
            left = offsetX;
        } else if (horizontal == Gravity.CENTER_HORIZONTAL) {
            left = (getWidth() - width) / 2;
        } else {
            left = getWidth() - width - offsetX;
        }
        float top;
        if (vertical == Gravity.BOTTOM) {
            top = getHeight() - height - offsetY;
        } else if (vertical == Gravity.CENTER_VERTICAL) {
            top = (getHeight() - height) / 2;
        } else {
            top = offsetY;
        }
        bubble.set(left, top, left + width, top + height);
        canvas.drawRoundRect(bubble, height / 2, height / 2, bubblePaint);
        canvas.drawText(text, bubble.centerX(), bubble.centerY() - (metrics.ascent + metrics.descent) / 2, textPaint);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }
}
