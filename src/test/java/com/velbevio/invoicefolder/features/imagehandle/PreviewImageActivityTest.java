/*
 * Opens the preview through its ARouter path with two images and a selected position, then starts
 * the activity from the intent ARouter queued. It checks paging and thumbnail-versus-original
 * loading by reading the intrinsic width of each page's ImageView drawable. Each test picture has
 * its own width, so the width tells which file a page shows.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;

/** J25: the routed preview pages through a form's pictures and shows a thumbnail's original on request. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PreviewImageActivityTest {

    @Test
    public void pagesAndShowsTheOriginalOfAThumbnail() throws Exception {
        AppHost.prepare();
        ArrayList<ImageEven> images = new ArrayList<>();
        images.add(new ImageEven());
        // The first image has both a 600 by 800 original and a 60 by 80 thumbnail; the second has
        // only a 300 wide original.
        images.get(0).imagePath = CaptureHost.jpeg("original", 600, 800).getPath();
        images.get(0).imageThumbUrl = CaptureHost.jpeg("thumbnail", 60, 80).getPath();
        images.add(new ImageEven());
        images.get(1).imagePath = CaptureHost.jpeg("second", 300, 400).getPath();
        // as a reimbursement form opens it on a tap of its second picture
        ARouter.getInstance().build("/invoice/imagePreview")
                .withString("imgUrl", images.get(1).imagePath)
                .withInt("extra:select_position", 1)
                .withParcelableArrayList("extra:image_list", images)
                .navigation();
        // Navigation only queues the start; the test starts the activity from that intent itself.
        Activity screen = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        ViewPager pages = screen.findViewById(R.id.vp_img_list);
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // A page with no thumbnail shows its original.
        assertEquals(300, shownWidth(page(pages, 1)));

        pages.setCurrentItem(0);
        View first = page(pages, 0);
        // A page with a thumbnail shows the thumbnail first, with the original control visible;
        // tapping the control hides it and loads the 600 wide original.
        assertEquals(60, shownWidth(first));
        View original = first.findViewById(R.id.tv_original);
        assertEquals(View.VISIBLE, original.getVisibility());
        original.performClick();
        assertEquals(View.INVISIBLE, original.getVisibility());
        AppHost.waitFor(() -> drawableWidth(first) == 600, 5000);
    }

    private static View page(ViewPager pages, int position) throws Exception {
        AppHost.runFlow((Activity) pages.getContext(), 100);
        // Runs pending work first so the adapter has its fragments, then takes the view of the
        // fragment at that position.
        return ((Fragment) pages.getAdapter().instantiateItem(pages, position)).getView();
    }

    /** The width of the picture the page shows, once loaded. */
    private static int shownWidth(View page) throws Exception {
        AppHost.waitFor(() -> drawableWidth(page) > 0, 5000);
        return drawableWidth(page);
    }

    private static int drawableWidth(View page) {
        Drawable drawable = ((ImageView) page.findViewById(R.id.iv_img)).getDrawable();
        // Zero stands for nothing loaded yet, which shownWidth polls past.
        return drawable == null ? 0 : drawable.getIntrinsicWidth();
    }
}
