/* Stand-in for Marqueen (com.gongwen.marqueen), not served by any registry: builds one item view
 * per data element for a MarqueeView, with the members this app calls. */
package com.gongwen.marqueen;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class MarqueeFactory<T extends View, E> {

    protected Context mContext;
    private List<E> data = Collections.emptyList();
    private List<T> views = Collections.emptyList();
    private MarqueeView<T, E> marqueeView;

    public MarqueeFactory(Context mContext) {
        this.mContext = mContext;
    }

    public abstract T generateMarqueeItemView(E data);

    /** Builds the item views for the data and refreshes the MarqueeView showing this factory. */
    public void setData(List<E> data) {
        this.data = data == null ? Collections.<E>emptyList() : new ArrayList<>(data);
        List<T> built = new ArrayList<>(this.data.size());
        for (E item : this.data) {
            built.add(generateMarqueeItemView(item));
        }
        views = built;
        if (marqueeView != null) {
            marqueeView.refreshItems();
        }
    }

    List<T> getMarqueeViews() {
        return views;
    }

    List<E> getData() {
        return data;
    }

    void attach(MarqueeView<T, E> marqueeView) {
        this.marqueeView = marqueeView;
    }

    void detach(MarqueeView<T, E> marqueeView) {
        if (this.marqueeView == marqueeView) {
            this.marqueeView = null;
        }
    }
}
