/*
 * Tests CameraActivity with Robolectric's camera extended by a torch and a software NV21-to-JPEG
 * encoder. The first test feeds one preview frame of a drawn document and checks the picture
 * handed to EditPointImageActivity and its extras, then toggles the torch. The second test
 * collects two pictures through the edit screen, follows the thumbnail and badge count, and
 * deletes pictures in the gallery preview. It also posts an unrelated delete event. `open` keeps
 * the controller so `close` can pause, stop and destroy the screen after each test. `collect` and
 * `badge` are the shared steps, the first driving a full shot-and-save round trip.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadHost;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.SubscriberExceptionEvent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import q.rorbin.badgeview.QBadgeView;

/** J22: the camera screen turns preview frames into pictures for the edit screen. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {CaptureHost.TorchCamera.class, CaptureHost.PhoneYuvImage.class})
public class CameraActivityTest {
    // Set only by `open`; still null if a test fails before opening the screen, which `close`
    // checks.
    private ActivityController<CameraActivity> controller;

    @Test
    public void previewFrameBecomesTheEditScreensPictureAndTheTorchToggles() throws Exception {
        AppHost.prepare();
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        // Registers the back camera with orientation 90 before the screen opens and clears the
        // last opened camera.
        CaptureHost.backCamera();
        Intent intent = new Intent(AppHost.app(), CameraActivity.class)
                .putExtra("extra:update_type", 2)
                .putExtra("extra:reimb_id", "r-BX202401001")
                .putExtra("extra:apply_reimb_no", "BX202401001");
        CameraActivity screen = open(intent);
        // Set by TorchCamera when the screen opened a camera; a null value means the screen never
        // opened one.
        Camera camera = CaptureHost.TorchCamera.opened;
        assertNotNull(camera);
        Camera.Size size = camera.getParameters().getPreviewSize();
        ShadowCamera device = Shadow.extract(camera);
        // The frame is built at the camera's preview size, as a real camera callback would deliver
        // it.
        device.invokePreviewCallback(CaptureHost.nv21(CaptureHost.document(size.width, size.height)));

        screen.findViewById(R.id.take_iv).performClick();

        Intent edit = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(EditPointImageActivity.class.getName(), edit.getComponent().getClassName());
        Bitmap shot = BitmapFactory.decodeFile(edit.getStringExtra("single"));
        // Width and height swap because the sensor is mounted at 90 degrees: for example, a 640
        // wide, 480 tall preview gives a 480 wide, 640 tall picture.
        assertEquals(size.height, shot.getWidth());
        assertEquals(size.width, shot.getHeight());
        // View type 0 marks a single shot; the album path uses 1.
        assertEquals(0, edit.getIntExtra("extra:view_type", -1));
        assertEquals(2, edit.getIntExtra("extra:update_type", -1));
        assertEquals("r-BX202401001", edit.getStringExtra("extra:reimb_id"));

        screen.findViewById(R.id.flashlight_iv).performClick();
        // The first click turns the torch on and the second turns it off.
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        screen.findViewById(R.id.flashlight_iv).performClick();
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
    }

    @Test
    public void sessionThumbnailAndBadgeFollowCollectedAndDeletedImages() throws Exception {
        UploadHost.prepare("zhangsan");
        shadowOf(AppHost.app()).grantPermissions(Manifest.permission.CAMERA);
        CaptureHost.backCamera();
        // No reimb id this time, only the update type and the apply number.
        CameraActivity screen = open(new Intent(AppHost.app(), CameraActivity.class)
                .putExtra("extra:update_type", 2).putExtra("extra:apply_reimb_no", "BX202401001"));
        View history = screen.findViewById(R.id.iv_history_photo);
        String first = collect(screen);
        assertEquals(View.VISIBLE, history.getVisibility());
        // The badge counts the pictures collected in this session.
        assertEquals(1, badge(screen).getBadgeNumber());
        String second = collect(screen);
        assertEquals(2, badge(screen).getBadgeNumber());

        history.performClick();
        Intent gallery = shadowOf(AppHost.app()).getNextStartedActivity();
        // The gallery receives the session's paths in capture order under the "extra:" key.
        assertEquals(Arrays.asList(first, second), gallery.getStringArrayListExtra("extra:"));
        Activity preview = AppHost.start(gallery);
        ViewPager pages = preview.findViewById(R.id.rv_img_list);
        TextView tip = preview.findViewById(R.id.tv_img_tip);
        // The tip reads current page over total.
        assertEquals("1/2", tip.getText().toString());
        pages.setCurrentItem(1);
        assertEquals("2/2", tip.getText().toString());
        preview.findViewById(R.id.iv_delete).performClick();
        assertEquals("1/1", tip.getText().toString());
        // Deleting in the preview lowers the camera screen's badge as well.
        assertEquals(1, badge(screen).getBadgeNumber());

        // a delete told by another screen, of a picture this session never took, changes nothing
        Heard heard = new Heard();
        EventBus.getDefault().register(heard);
        DeleteImageEven elsewhere = new DeleteImageEven();
        elsewhere.imgPath = "/elsewhere.jpg";
        EventBus.getDefault().post(elsewhere);
        // Unregistered before asserting, so the counter stops at this one post.
        EventBus.getDefault().unregister(heard);
        assertEquals(0, heard.failures);
        assertEquals(1, badge(screen).getBadgeNumber());

        // Lets the preview's pending work run for 1100 ms before the last delete.
        AppHost.runFlow(preview, 1100);
        preview.findViewById(R.id.iv_delete).performClick();
        assertTrue(preview.isFinishing());
        // With no pictures left, both the thumbnail and the badge are hidden, not gone.
        assertEquals(View.INVISIBLE, history.getVisibility());
        assertEquals(View.INVISIBLE, badge(screen).getVisibility());
    }

    /** Opens the camera screen as the system does; it is closed after the test (its timer and bus registration end). */
    private CameraActivity open(Intent intent) {
        controller = Robolectric.buildActivity(CameraActivity.class, intent).setup();
        return controller.get();
    }

    @After
    public void close() {
        if (controller != null) {
            // Ends the screen's lifecycle so its timer and bus registration do not reach the next
            // test.
            controller.pause().stop().destroy();
        }
    }

    /** Shoots the document and saves it on the edit screen, which hands it back to the camera. */
    private static String collect(CameraActivity screen) throws Exception {
        Camera camera = CaptureHost.TorchCamera.opened;
        Camera.Size size = camera.getParameters().getPreviewSize();
        ShadowCamera device = Shadow.extract(camera);
        device.invokePreviewCallback(CaptureHost.nv21(CaptureHost.document(size.width, size.height)));
        // Lets the screen run for 1600 ms after the frame before the shutter click.
        AppHost.runFlow(screen, 1600);
        screen.findViewById(R.id.take_iv).performClick();
        Activity edit = AppHost.start(shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.runFlow(edit, 200);
        edit.findViewById(R.id.save_tv).performClick();
        // Saving finishes the edit screen; that finish is the sign the picture went back to the
        // camera screen.
        AppHost.waitFor(edit::isFinishing, 5000);
        List<ImageEven> stored = BaseCommonApp.getInstance().getDao().getImage("u1001");
        // The most recently stored image under "u1001" is taken as the one just saved.
        return stored.get(stored.size() - 1).imagePath;
    }

    private static QBadgeView badge(CameraActivity screen) {
        // The badge view is read from the private field mQBadgeView by reflection.
        return ReflectionHelpers.getField(screen, "mQBadgeView");
    }

    public static class Heard {
        int failures;

        @Subscribe
        public void failed(SubscriberExceptionEvent event) {
            failures++;
        }
    }
}
