/* Stand-in for Marqueen (com.gongwen.marqueen), not served by any registry: a ViewFlipper that
 * flips through the item views built by its MarqueeFactory, with the members this app calls. */
package com.gongwen.marqueen;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewFlipper;

import java.util.List;

public class MarqueeView<T extends View, E> extends ViewFlipper {

    private MarqueeFactory<T, E> factory;
    private OnItemClickListener<T, E> onItemClickListener;
    private boolean flipWanted;

    public MarqueeView(Context context) {
        super(context);
    }

    public MarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Animations used when the next item comes in and the current one goes out. */
    public void setInAndOutAnim(int inAnimResId, int outAnimResId) {
        setInAnimation(getContext(), inAnimResId);
        setOutAnimation(getContext(), outAnimResId);
    }

    /** Shows the factory's item views; later setData calls on the factory refresh this view. */
    public void setMarqueeFactory(MarqueeFactory<T, E> factory) {
        if (this.factory != null && this.factory != factory) {
            this.factory.detach(this);
        }
        this.factory = factory;
        factory.attach(this);
        refreshItems();
    }

    /** Flips while there is more than one item: a marquee of one item, or none, stays still. */
    @Override
    public void startFlipping() {
        flipWanted = true;
        if (getChildCount() > 1) {
            super.startFlipping();
        }
    }

    @Override
    public void stopFlipping() {
        flipWanted = false;
        super.stopFlipping();
    }

    public void setOnItemClickListener(OnItemClickListener<T, E> onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /** Replaces the children with the factory's current item views, each one clickable. */
    void refreshItems() {
        boolean flipping = flipWanted;
        stopFlipping();
        removeAllViews();
        List<T> views = factory.getMarqueeViews();
        List<E> data = factory.getData();
        for (int i = 0; i < views.size(); i++) {
            final T view = views.get(i);
            final E item = data.get(i);
            final int position = i;
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            view.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClickListener(view, item, position);
                }
            });
            addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        if (flipping) {
            startFlipping();
        }
    }

    public interface OnItemClickListener<T extends View, E> {
        void onItemClickListener(T mView, E mData, int mPosition);
    }
}
