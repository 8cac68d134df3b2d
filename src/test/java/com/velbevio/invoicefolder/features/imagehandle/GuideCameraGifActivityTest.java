/*
 * Starts the camera guide activity directly and checks that its window carries the full-screen
 * flag and that its UltraViewPager is shown.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.WindowManager;

import com.tmall.ultraviewpager.UltraViewPager;
import com.velbevio.invoicefolder.R;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.junit.Test;
import org.junit.runner.RunWith;

/** J29: the camera guide opens as written, a full-screen pager. */
@RunWith(HostRunner.class)
public class GuideCameraGifActivityTest {

    @Test
    public void opensFullScreenOnItsPager() throws Exception {
        AppHost.prepare();
        GuideCameraGifActivity guide = (GuideCameraGifActivity) AppHost.start(new Intent(AppHost.app(), GuideCameraGifActivity.class));
        UltraViewPager pager = guide.findViewById(R.id.vp_gif);
        // Masking with FLAG_FULLSCREEN ignores any other window flags set alongside it.
        assertTrue((guide.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // isShown needs the pager and all its ancestors to be visible, not only the pager itself.
        assertTrue(pager.isShown());
    }
}
