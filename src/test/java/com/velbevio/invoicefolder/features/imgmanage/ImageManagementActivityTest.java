/*
 * Opens the image management screen through its ARouter path with three images whose bill ids are
 * B1001, B1002 and none. It then checks how the exceptions panel, thumbnails, pager and bottom bar
 * follow the selected image, and how void and restore change a bill both on screen and in the
 * server's invoiceFolder bills. The server's answers come from FolderHost.prepare, and the app
 * type and form status change which controls show. App type lives in the VelbevioConfig singleton,
 * so the test that changes it restores the default in finally.
 */
package com.velbevio.invoicefolder.features.imgmanage;

import static org.junit.Assert.assertEquals;

import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.google.gson.JsonObject;
import com.velbevio.invoicefolder.FolderHost;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadHost;
import com.velbevio.worldscan.AppHost;
import com.velbevio.worldscan.HostRunner;
import com.velbevio.worldscan.features.login.Accounts;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.ArrayList;

import standin.server.StandInServer;

/** J26: the image management screen of a reimbursement: exceptions panel, void and restore. */
@RunWith(HostRunner.class)
public class ImageManagementActivityTest {

    /**
     * B1001 carries two exceptions and B1002 none, and the third image has no bill id.
     */
    @Test
    public void exceptionsAreListedWithTheirCountAndABillWithoutShowsNoException() throws Exception {
        ImageManagementActivity screen = open(0);
        // The count in parentheses in the header tracks the current bill's exceptions.
        AppHost.waitFor(() -> "异常描述(2)".equals(text(screen, R.id.tv_unusual_desc)), 5000);
        RecyclerView rows = screen.findViewById(R.id.rec_unusual);
        AppHost.waitFor(() -> rows.getChildCount() == 2, 2000);
        assertEquals("发票重复报销", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("无优先舱等级标准，务必选择经济舱", ((TextView) rows.getChildAt(1).findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.fl_ep).getVisibility());
        assertEquals("收缩", text(screen, R.id.tv_spread));

        // a tap on the second thumbnail moves the pages along
        RecyclerView thumbnails = screen.findViewById(R.id.rec_photo);
        // A thumbnail tap moves the pager, and the selection box moves to that thumbnail.
        thumbnails.getChildAt(1).performClick();
        assertEquals(1, ((ViewPager) screen.findViewById(R.id.vp_img_list)).getCurrentItem());
        AppHost.waitFor(() -> "没有发现异常".equals(text(screen, R.id.tv_ep)), 5000);
        assertEquals(View.VISIBLE, thumbnails.getChildAt(1).findViewById(R.id.view_box).getVisibility());
        assertEquals(View.INVISIBLE, thumbnails.getChildAt(0).findViewById(R.id.view_box).getVisibility());
        // Without exceptions the header drops its count and fl_ep hides.
        assertEquals("异常描述", text(screen, R.id.tv_unusual_desc));
        assertEquals(View.GONE, screen.findViewById(R.id.fl_ep).getVisibility());

        ((ViewPager) screen.findViewById(R.id.vp_img_list)).setCurrentItem(2);
        // For the image with no bill id, tv_ep shows the not-recognised text and the bottom bar
        // hides.
        assertEquals("未识别", text(screen, R.id.tv_ep));
        assertEquals(View.GONE, screen.findViewById(R.id.ll_bottom).getVisibility());
    }

    /**
     * Voiding B1002 sets isAbandoned to 1 in the server data, relabels the button, shows a toast
     * and marks the thumbnail with iv_line; restoring reverses all of these except the toast.
     */
    @Test
    public void voidThenRestoreFlipsTheBillOnTheServerAndOnScreen() throws Exception {
        ImageManagementActivity screen = open(1);
        StandInServer server = StandInServer.shared();
        // The bottom bar only shows once the bill's data has loaded.
        AppHost.waitFor(() -> screen.findViewById(R.id.ll_bottom).getVisibility() == View.VISIBLE, 5000);
        assertEquals("作废此票", text(screen, R.id.tv_cancellation));

        screen.findViewById(R.id.tv_cancellation).performClick();
        AppHost.waitFor(() -> "此票已作废".equals(text(screen, R.id.tv_cancellation)), 5000);
        assertEquals(1, bill(server, "B1002").get("isAbandoned").getAsInt());
        assertEquals("操作成功", Accounts.toast());
        RecyclerView thumbnails = screen.findViewById(R.id.rec_photo);
        AppHost.waitFor(() -> thumbnails.getChildAt(1).findViewById(R.id.iv_line).getVisibility() == View.VISIBLE, 2000);

        screen.findViewById(R.id.tv_effective).performClick();
        AppHost.waitFor(() -> "作废此票".equals(text(screen, R.id.tv_cancellation)), 5000);
        assertEquals(0, bill(server, "B1002").get("isAbandoned").getAsInt());
        AppHost.waitFor(() -> thumbnails.getChildAt(1).findViewById(R.id.iv_line).getVisibility() == View.GONE, 2000);
    }

    @Test
    public void aStaffAppOnASubmittedFormMarksAVoidedBillWithoutTheBar() throws Exception {
        // App type SXGX with form status 2: a bill already voided on the server is marked on its
        // thumbnail while the bottom bar stays hidden.
        VelbevioConfig.getInstance().setAppType(VelbevioConfig.AppType.SXGX);
        try {
            FolderHost.prepare();
            // The bill is marked after prepare and before opening, which is why the two-argument
            // open is called directly.
            bill(StandInServer.shared(), "B1001").addProperty("isAbandoned", 1);
            ImageManagementActivity screen = open(0, "2");
            AppHost.waitFor(() -> "异常描述(2)".equals(text(screen, R.id.tv_unusual_desc)), 5000);
            RecyclerView thumbnails = screen.findViewById(R.id.rec_photo);
            AppHost.waitFor(() -> thumbnails.getChildAt(0).findViewById(R.id.iv_line).getVisibility() == View.VISIBLE, 2000);
            assertEquals(View.GONE, screen.findViewById(R.id.ll_bottom).getVisibility());
        } finally {
            VelbevioConfig.getInstance().setAppType(VelbevioConfig.AppType.DEFAULT);
        }
    }

    /**
     * Status 1 is the form status the other tests open with.
     */
    private static ImageManagementActivity open(int position) throws Exception {
        FolderHost.prepare();
        return open(position, "1");
    }

    /** Opens the screen as the reimbursement details do (read-only list: three images, the third not recognised). */
    private static ImageManagementActivity open(int position, String reimbStatus) throws Exception {
        ArrayList<ImageEven> images = new ArrayList<>();
        // The null bill id gives the third image, which the screen treats as not recognised.
        for (String billId : new String[]{"B1001", "B1002", null}) {
            ImageEven image = new ImageEven();
            image.billId = billId;
            // images.size() before each add names the files img0, img1 and img2.
            image.imagePath = UploadHost.image("img" + images.size()).getPath();
            images.add(image);
        }
        Reimbursement reimbursement = new Reimbursement();
        reimbursement.id = "R1001";
        reimbursement.applyReimbNo = "BX202401001";
        reimbursement.reimbStatus = reimbStatus;
        ARouter.getInstance().build("/invoice/imageManager")
                .withParcelableArrayList("extra:image_list", images)
                .withParcelable("extra:reimbursement_item", reimbursement)
                .withInt("extra:select_position", position)
                .withString("extra:reimb_id", reimbursement.id)
                .withString("extra:apply_reimb_no", reimbursement.applyReimbNo)
                .withBoolean("is PRE_PASS", false).navigation();
        // Waits up to 3000 for the routed activity to be created.
        return FolderHost.next(ImageManagementActivity.class, 3000).get();
    }

    private static String text(ImageManagementActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static JsonObject bill(StandInServer server, String billId) {
        // Returns the live object from the server data, so changes made to it change what the
        // server serves; returns null when no bill matches.
        for (com.google.gson.JsonElement e : server.data().getAsJsonObject("invoiceFolder").getAsJsonArray("bills")) {
            if (billId.equals(e.getAsJsonObject().get("billId").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
