/*
 * Drives the image edit screen under Robolectric with native graphics. Each test starts it with an
 * intent that carries either one picture path (view type 0) or a picked list (view type 1). It
 * lets the screen's background work run through AppHost.runFlow and AppHost.waitFor, taps its
 * views, and then checks what was stored in the DAO, which activity or service was started, and
 * what reached the server's data. Two tests switch four-point finding on through the shared
 * VelbevioConfig singleton, and noFourPointFinding switches it off after every test. Started
 * activities and services are read from Robolectric's queues, and each read consumes an entry, so
 * the helpers drain a queue until the wanted intent appears.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.scanlibrary.PolygonView;
import com.velbevio.weinicaishuicommonbusiness.common.service.PhoneNumericAddress;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadHost;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.features.login.Accounts;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Random;

import standin.server.StandInServer;

/** J23/J24: the edit screen, one picture from the camera or a batch from the album. */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneNumericAddress.class)
public class EditPointImageActivityTest {

    /**
     * One quarter turn followed by a save must rotate the stored pixels, write exactly one DAO
     * row, and queue an upload whose object size equals the stored file.
     */
    @Test
    public void singlePictureIsRotatedSavedToTheStoreAndUploaded() throws Exception {
        StandInServer server = UploadHost.prepare("zhangsan");
        // The source is 300 wide and 400 high, so after the 90 degree turn the saved file must
        // decode as 400 by 300.
        File photo = CaptureHost.jpeg("shot", 300, 400);
        Intent intent = new Intent(AppHost.app(), EditPointImageActivity.class)
                .putExtra("single", photo.getPath())
                .putExtra("extra:rotation_degrees", 0)
                .putExtra("extra:reimb_id", "r-BX202401001")
                .putExtra("extra:apply_reimb_no", "BX202401001")
                .putExtra("extra:update_type", 2)
                .putExtra("extra:view_type", 0);
        Activity screen = AppHost.start(intent);
        // Lets the screen finish loading the picture before the first tap.
        AppHost.runFlow(screen, 300);

        screen.findViewById(R.id.right_tv).performClick();
        AppHost.runFlow(screen, 500);
        // The rotate tap turns the shown frame by 90 degrees; the small tolerance only absorbs
        // float error.
        assertEquals(90f, screen.findViewById(R.id.fl_img).getRotation(), 0.01f);
        screen.findViewById(R.id.save_tv).performClick();
        AppHost.waitFor(screen::isFinishing, 5000);

        // The apply number stored is the one passed as extra:apply_reimb_no.
        List<ImageEven> stored = BaseCommonApp.getInstance().getDao().getImage("u1001");
        assertEquals(1, stored.size());
        ImageEven image = stored.get(0);
        assertEquals("BX202401001", image.applyReimbNo);
        BitmapFactory.Options saved = new BitmapFactory.Options();
        // Bounds-only decoding reads width and height without allocating pixels; the swapped sizes
        // show the file itself was rotated, not just the view.
        saved.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(image.imagePath, saved);
        assertEquals(400, saved.outWidth);
        assertEquals(300, saved.outHeight);

        // The save queues an UploadService start carrying the image id; it is run here by hand
        // because Robolectric does not run queued services on its own.
        Intent start = uploadStartFor(image.id);
        Robolectric.buildService(UploadService.class, start).create().startCommand(0, 1);
        JsonObject upload = server.data().getAsJsonObject("upload");
        // The expected object key is a fixed prefix, then the stored image name, then the jpg
        // suffix.
        String key = "bpc-bill/bpcbill/es/C1001/CO1001/" + image.imageName + ".jpg";
        // Both checks are needed because the objects entry only exists once an upload has landed;
        // the upload runs off the test thread, hence the long wait.
        AppHost.waitFor(() -> upload.has("objects") && upload.getAsJsonObject("objects").has(key), 20000);
        // Equal sizes show the whole stored file was sent.
        assertEquals(new File(image.imagePath).length(), upload.getAsJsonObject("objects").getAsJsonObject(key).get("size").getAsLong());
    }

    /**
     * With corner finding on, the handles must land on the document's corners, the rotate control
     * must be hidden, and the fix must hand a rectified copy to the preview.
     */
    @Test
    public void fourPointFindingTakesTheCornersFromThePictureAndTheFixRectifiesIt() throws Exception {
        AppHost.prepare();
        VelbevioConfig.getInstance().setCanFindFourPoint(true);
        // A 600 by 800 picture whose document corners sit at the fractions in CaptureHost.CORNERS.
        File photo = CaptureHost.jpeg("document", 600, 800);
        Activity screen = AppHost.start(new Intent(AppHost.app(), EditPointImageActivity.class)
                .putExtra("single", photo.getPath()).putExtra("extra:update_type", 1).putExtra("extra:view_type", 0));
        PolygonView polygon = screen.findViewById(R.id.polygonView);
        AppHost.waitFor(() -> polygon.getVisibility() == View.VISIBLE, 5000);

        // the picture is shown fitted into the frame; the handles sit on its corners at that scale
        float shown = (polygon.getLayoutParams().width - 2 * screen.getResources().getDimension(R.dimen.scanPadding)) / 600f;
        // shown is the frame's inner width over the 600 pixel picture width; for example, a frame
        // 640 wide with 20 of padding on each side gives 600 / 600 = 1.0.
        Map<Integer, PointF> corners = polygon.getPoints();
        for (int k = 0; k < 4; k++) {
            // Expected position is corner fraction times picture size times shown, within 6
            // picture pixels at the same scale; keys 0 to 3 of the map are the four handles.
            assertEquals(CaptureHost.CORNERS[k][0] * 600 * shown, corners.get(k).x, 6 * shown);
            assertEquals(CaptureHost.CORNERS[k][1] * 800 * shown, corners.get(k).y, 6 * shown);
        }
        // The rotate control is gone while corner handles are shown.
        assertEquals(View.GONE, screen.findViewById(R.id.right_tv).getVisibility());

        screen.findViewById(R.id.ll_fix).performClick();
        // nextStarted polls until the fix has finished its work and started the preview.
        Intent preview = nextStarted();
        assertEquals(PreviewImageActivity.class.getName(), preview.getComponent().getClassName());
        ArrayList<ImageEven> fixed = preview.getParcelableArrayListExtra("extra:image_list");
        Bitmap rectified = BitmapFactory.decodeFile(fixed.get(0).imagePath);
        // the longer of each pair of opposite edges: 422 x 561 pixels of document, nothing of the desk
        assertEquals(422, rectified.getWidth(), 10);
        assertEquals(561, rectified.getHeight(), 10);
        // Three samples, 8 pixels in from the top-left, 8 pixels in from the bottom-right and the
        // centre, must all be strongly red, so the crop holds document at its edges as well as in
        // its middle.
        for (int[] at : new int[][]{{8, 8}, {rectified.getWidth() - 8, rectified.getHeight() - 8}, {rectified.getWidth() / 2, rectified.getHeight() / 2}}) {
            assertTrue(Color.red(rectified.getPixel(at[0], at[1])) > 200);
        }
    }

    /**
     * Three picked files, one far over the size limit; deleting one and rotating another must
     * leave two stored files, each within ConstData.IMAGE_LIMIT kilobytes, and must queue a batch
     * upload.
     */
    @Test
    public void batchShowsThumbnailsDeletesAndSavesAllCompressed() throws Exception {
        UploadHost.prepare("zhangsan");
        File big = new File(AppHost.app().getFilesDir(), "big.jpg");
        // A fixed seed keeps the noise the same on every run; random colours barely compress, so
        // the JPEG at quality 100 comes out over the limit.
        Random random = new Random(7);
        int[] noise = new int[2000 * 2000];
        for (int i = 0; i < noise.length; i++) {
            // ORing with 0xFF000000 makes every pixel fully opaque and keeps a random 24-bit
            // colour.
            noise[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        try (FileOutputStream out = new FileOutputStream(big)) {
            Bitmap.createBitmap(noise, 2000, 2000, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        // Precondition: without an oversized source the compression path would go unexercised.
        assertTrue(big.length() > ConstData.IMAGE_LIMIT * 1024);
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(big.getPath(),
                CaptureHost.jpeg("b", 300, 400).getPath(), CaptureHost.jpeg("c", 200, 300).getPath()));
        Activity screen = AppHost.start(new Intent(AppHost.app(), EditPointImageActivity.class)
                .putExtra("single", picked.get(0)).putExtra("extra:is_select_photo", true)
                .putExtra("extra:update_type", 1).putStringArrayListExtra("extra:image_list", picked)
                .putExtra("extra:view_type", 1));
        RecyclerView strip = screen.findViewById(R.id.rv_img_list);
        TextView tip = screen.findViewById(R.id.tv_showTip);
        AppHost.waitFor(() -> strip.getChildCount() == 3, 5000);
        // The tip reads the one-based position of the shown picture over the count.
        assertEquals("1/3", tip.getText().toString());

        tapThumbnail(screen, strip, 2);
        assertEquals("3/3", tip.getText().toString());
        // Deleting the third and last picture leaves two, and the tip moves to the first of them.
        screen.findViewById(R.id.iv_delete).performClick();
        AppHost.waitFor(() -> strip.getChildCount() == 2, 5000);
        assertEquals("1/2", tip.getText().toString());
        // Position 1 is now the 300 by 400 picture, which is turned once before saving.
        tapThumbnail(screen, strip, 1);
        screen.findViewById(R.id.right_tv).performClick();
        screen.findViewById(R.id.save_tv).performClick();
        // A batch save asks for confirmation first; only the positive button goes on to save.
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The longer wait covers compressing the 2000 by 2000 picture.
        AppHost.waitFor(screen::isFinishing, 20000);

        List<ImageEven> stored = BaseCommonApp.getInstance().getDao().getImage("u1001");
        assertEquals(2, stored.size());
        for (ImageEven image : stored) {
            assertTrue(new File(image.imagePath).length() <= ConstData.IMAGE_LIMIT * 1024);
        }
        // A new path for the oversized picture shows that a compressed copy was written rather
        // than the picked file being stored; indexes 0 and 1 follow the strip order after the
        // delete.
        assertNotEquals(big.getPath(), stored.get(0).imagePath);
        BitmapFactory.Options rotated = new BitmapFactory.Options();
        rotated.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(stored.get(1).imagePath, rotated);
        assertEquals(400, rotated.outWidth);
        assertEquals(300, rotated.outHeight);
        // Skips started services until it finds the UploadService start that has an upload type
        // and no zip file path, then requires that type to be 1.
        Intent start = shadowOf(AppHost.app()).getNextStartedService();
        // the main screen the login opened may send its log up meanwhile (upload type 11)
        while (!UploadService.class.getName().equals(start.getComponent().getClassName()) || !start.hasExtra("extra:upload_type")
                || start.hasExtra("extra:zip_file_path")) {
            start = shadowOf(AppHost.app()).getNextStartedService();
        }
        assertEquals(1, start.getIntExtra("extra:upload_type", -1));
    }

    /**
     * After tapping the second thumbnail, the fix must rectify that 600 by 800 picture, not the
     * 300 by 300 one the screen opened with; the sizes match the single-picture fix.
     */
    @Test
    public void fixInBatchModeRectifiesTheImageShown() throws Exception {
        AppHost.prepare();
        VelbevioConfig.getInstance().setCanFindFourPoint(true);
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(CaptureHost.jpeg("first", 300, 300).getPath(),
                CaptureHost.jpeg("second", 600, 800).getPath()));
        Activity screen = AppHost.start(new Intent(AppHost.app(), EditPointImageActivity.class)
                .putExtra("single", picked.get(0)).putExtra("extra:update_type", 1)
                .putStringArrayListExtra("extra:image_list", picked).putExtra("extra:view_type", 1));
        RecyclerView strip = screen.findViewById(R.id.rv_img_list);
        AppHost.waitFor(() -> strip.getChildCount() == 2, 5000);
        tapThumbnail(screen, strip, 1);

        screen.findViewById(R.id.ll_fix).performClick();
        Intent preview = nextStarted();
        ArrayList<ImageEven> fixed = preview.getParcelableArrayListExtra("extra:image_list");
        Bitmap rectified = BitmapFactory.decodeFile(fixed.get(0).imagePath);
        assertEquals(422, rectified.getWidth(), 10);
        assertEquals(561, rectified.getHeight(), 10);
    }

    /**
     * An undecodable file must close the loading dialog and show a toast without closing the
     * screen, and saving it must fail the same way.
     */
    @Test
    public void aPictureThatCannotBeDecodedClosesTheLoadingDialog() throws Exception {
        AppHost.prepare();
        Activity screen = AppHost.start(new Intent(AppHost.app(), EditPointImageActivity.class)
                .putExtra("single", broken().getPath()).putExtra("extra:update_type", 1).putExtra("extra:view_type", 0));
        // The loading dialog is the latest dialog the screen showed, so waiting for it to close
        // shows that the failure path dismisses it.
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000);
        assertEquals("图片加载失败", Accounts.toast());
        assertFalse(screen.isFinishing());

        // saving it fails the same way
        screen.findViewById(R.id.save_tv).performClick();
        AppHost.waitFor(() -> "图片保存失败".equals(Accounts.toast()), 5000);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    /**
     * One decodable and one undecodable pick: after the confirmed save fails, the dialog closes,
     * the failure toast shows and the screen stays, and the DAO holds no image at all, not even
     * the good one.
     */
    @Test
    public void aBatchSaveThatFailsClosesTheLoadingDialogAndKeepsTheScreen() throws Exception {
        UploadHost.prepare("zhangsan");
        ArrayList<String> picked = new ArrayList<>(Arrays.asList(CaptureHost.jpeg("a", 300, 400).getPath(), broken().getPath()));
        Activity screen = AppHost.start(new Intent(AppHost.app(), EditPointImageActivity.class)
                .putExtra("single", picked.get(0)).putExtra("extra:is_select_photo", true)
                .putExtra("extra:update_type", 1).putStringArrayListExtra("extra:image_list", picked)
                .putExtra("extra:view_type", 1));
        RecyclerView strip = screen.findViewById(R.id.rv_img_list);
        AppHost.waitFor(() -> strip.getChildCount() == 2, 5000);
        // Position 1 is the broken file, which is shown and turned before saving.
        tapThumbnail(screen, strip, 1);
        screen.findViewById(R.id.right_tv).performClick();
        screen.findViewById(R.id.save_tv).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHost.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing(), 10000);
        assertEquals("图片保存失败", Accounts.toast());
        assertFalse(screen.isFinishing());
        assertEquals(0, BaseCommonApp.getInstance().getDao().getImage("u1001").size());
    }

    /** A picked file whose bytes are no picture. */
    private static File broken() throws Exception {
        // The file name is the same on every call, so a second call overwrites the first.
        File file = new File(AppHost.app().getFilesDir(), "broken.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write("not a picture".getBytes("UTF-8"));
        }
        return file;
    }

    @After
    public void noFourPointFinding() {
        // VelbevioConfig is a singleton, so a flag left on would carry into later tests.
        VelbevioConfig.getInstance().setCanFindFourPoint(false);
    }

    private static void tapThumbnail(Activity screen, RecyclerView strip, int position) throws Exception {
        // Running pending work first lets the strip lay out, so a holder exists for that position.
        AppHost.runFlow(screen, 100);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Lets the screen react to the tap before the caller checks it.
        AppHost.runFlow(screen, 100);
    }

    /** The next activity the app starts, letting the screen's work run until it asks for one. */
    private static Intent nextStarted() throws Exception {
        // A one-element array lets the lambda keep the intent it polled, since lambdas cannot
        // assign captured locals; each poll removes that intent from the queue.
        Intent[] next = new Intent[1];
        AppHost.waitFor(() -> (next[0] = shadowOf(AppHost.app()).getNextStartedActivity()) != null, 10000);
        return next[0];
    }

    /** The app's start of UploadService for that image (other parts of the app start it plain). */
    private static Intent uploadStartFor(String imageId) {
        // Consumes the queue of started services, discarding every start for another class or
        // image, and fails once the queue runs empty.
        for (Intent i; (i = shadowOf(AppHost.app()).getNextStartedService()) != null; ) {
            if (UploadService.class.getName().equals(i.getComponent().getClassName())
                    && imageId.equals(i.getStringExtra("extra:img_id"))) {
                return i;
            }
        }
        throw new AssertionError("UploadService not started for " + imageId);
    }
}
