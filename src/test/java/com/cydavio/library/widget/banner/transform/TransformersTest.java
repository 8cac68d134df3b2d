/*
 * Checks five banner page transformers. Each one is set on a fresh ViewPager, the pager is dragged
 * half a page, and the test reads the transform properties set on the incoming second page. The
 * single LibraryScreen set up at the start is reused for every pager that halfWayIn adds.
 */
package com.cydavio.library.widget.banner.transform;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.cydavio.library.LibraryScreen;
import com.cydavio.library.adapter.ViewPagerAdapter;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

/** J40: a banner transformer set on a ViewPager transforms the page that slides in, half way through a drag. */
@RunWith(HostRunner.class)
public class TransformersTest {

    @Test
    public void eachTransformerShapesThePageHalfWayIn() throws Exception {
        AppHost.prepare();
        LibraryScreen screen = Robolectric.buildActivity(LibraryScreen.class).setup().get();

        // At position 0.5 the flow transformer sets rotationY to -15. The rotate-down transformer
        // sets rotation to 9.375 and pivotY to 300, equal to the pager's 300 px height.
        assertEquals(-15f, halfWayIn(screen, new FlowTransformer()).getRotationY(), 0.01f);
        View rotated = halfWayIn(screen, new RotateDownTransformer());
        assertEquals(9.375f, rotated.getRotation(), 0.01f);
        assertEquals(300f, rotated.getPivotY(), 0.01f);
        View zoomed = halfWayIn(screen, new ZoomOutSlideTransformer());
        assertEquals(0.85f, zoomed.getScaleX(), 0.01f);
        assertEquals(0.9f, zoomed.getAlpha(), 0.01f);
        assertEquals(0.5f, halfWayIn(screen, new FadeSlideTransformer()).getAlpha(), 0.01f);
        View deep = halfWayIn(screen, new DepthTransformer());
        assertEquals(0.5f, deep.getAlpha(), 0.01f);
        // -200 is -0.5 times the 400 px width, matching the page's position of 0.5.
        assertEquals(-200f, deep.getTranslationX(), 0.01f);
    }

    /** A 400 px pager on page 0, dragged half a page to the left: the second page is at position 0.5. */
    private static View halfWayIn(LibraryScreen screen, ViewPager.PageTransformer transformer) {
        View second = new View(screen);
        ViewPager pager = new ViewPager(screen);
        // The pager joins the screen's column before it is measured, laid out and dragged.
        screen.column.addView(pager);
        pager.setAdapter(new ViewPagerAdapter(new View(screen), second));
        pager.setPageTransformer(false, transformer);
        pager.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 400, 300);
        // A fake drag of -200 px, half the 400 px width, moves the content left and leaves the
        // second page at position 0.5, where the transformer is applied.
        pager.beginFakeDrag();
        pager.fakeDragBy(-200);
        return second;
    }
}
