/*
 * Screen for choosing how to add invoice images: from a ticket package, from the camera, or from
 * the photo album. On start it fills its routing fields from the intent and checks the update
 * type. It then either hides the ticket button or asks the server how many bills can be selected.
 * The camera and album paths pass the reimbursement identifiers on to the next activity and then
 * close this one. It also closes itself when the string "finish" is posted on the event bus.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lzy.okgo.model.Response;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.invoice.MyTicketPackageActivity;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.constants.ActivityRequestCode;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.yanzhenjie.permission.AndPermission;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Route(path = "/invoice/addInvoice")
public class AddInvoiceActivity extends BaseActivity implements View.OnClickListener {


    /**
     * These fields are filled by the generated injector from extras with the same names. Read them
     * only after inject has run in init.
     */
    @Autowired(name = "extra:reimb_id")
    public String mRemibId;

    @Autowired(name = "extra:apply_reimb_no")
    public String mApplyReimbNo;

    @Autowired(name = "extra:bill_pack_id")
    public String mBillPackId;

    @Autowired(name = "extra:update_type")
    public int mUpdateType;

    @Autowired(name = "image_select_type")
    public int mImageSelectType;

    /**
     * Count of selectable bills from the server. It stays 0 until the request succeeds, so a
     * ticket tap made before then only shows the toast.
     */
    private int mInfoNum;
    /**
     * File paths returned by the album picker, in the order the picker gives them.
     */
    private ArrayList<String> mSelected;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void finish(String flag){
        if (!ObjectUtils.isEmpty(flag) && flag.equals("finish")){
            finish();
        }
    }
    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_add_invoice;
    }

    @Override
    protected void init(Bundle savedInstanceState, View contentView) {
        // Must run before the mUpdateType check below, or the check would see the default 0.
        ARouter.getInstance().inject(this);

        // Ticket package and quick audit flows hide the ticket option, and no bill count is
        // requested for them.
        if (mUpdateType == ConstData.UpdateType.TICKET_PACKET || mUpdateType == ConstData.UpdateType.QUICK_AUDIT){
            findViewById(R.id.btn_ticket).setVisibility(View.GONE);
        }else {
            // The endpoint comes from shared preferences under "query_select_bill_num_url". The
            // request itself sends an empty parameter map.
            String query_select_bill_num_url = SPUtils.getInstance().getString("query_select_bill_num_url");
            Map<String, Object> params = new HashMap<>(16);

            VelbevioAPI.querySelectBillNumUrl(this, query_select_bill_num_url, params, new DialogCallback<LzyResponse<Integer>>(AddInvoiceActivity.this) {
                @Override
                public void onSuccess(Response<LzyResponse<Integer>> response) {

                    mInfoNum = response.body().info;
                }
            });
        }

        // Storage access is requested on open. A denial closes the screen right away.
        AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .onDenied(permissions -> finish()).start();

        findViewById(R.id.iv_close).setOnClickListener(this);
        findViewById(R.id.btn_ticket).setOnClickListener(this);
        findViewById(R.id.btn_take_photo).setOnClickListener(this);
        findViewById(R.id.btn_photo_album).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_close) {
            finish();
        } else if (id == R.id.btn_ticket) {
            // At least one selectable bill is needed. For example, with mInfoNum = 0 the user sees
            // "no usable data, please use another upload method" and stays here.
            if (mInfoNum >= 1){
                Intent intent = new Intent(mContext, MyTicketPackageActivity.class);
                // The ticket package page gets its URL from the "select_bill_url" preference, and
                // this screen closes after starting it.
                intent.putExtra("extra:url", SPUtils.getInstance().getString("select_bill_url"));
                startActivity(intent);
                finish();
            }else {
                ToastUtils.showShort("无可用数据，请使用其他上传方式");
            }
        } else if (id == R.id.btn_take_photo) {
            // The camera screen starts only once camera permission is granted. No onDenied handler
            // is set here, so a denial leaves this screen open.
            AndPermission.with(this).runtime().permission(Manifest.permission.CAMERA)
                    .onGranted(permissions -> {
                        Intent intent = new Intent(mContext, CameraActivity.class);
                        intent.putExtra("extra:update_type", mUpdateType);
                        intent.putExtra("extra:reimb_id", mRemibId);
                        intent.putExtra("extra:apply_reimb_no", mApplyReimbNo);
                        // Reads the same extra that the injector stored in mBillPackId, so the
                        // camera screen receives the same value.
                        intent.putExtra("extra:bill_pack_id", getIntent().getStringExtra("extra:bill_pack_id"));
                        startActivity(intent);
                        finish();
            }).start();
        } else if (id == R.id.btn_photo_album) {
            AndPermission.with(this).runtime().permission(Manifest.permission.WRITE_EXTERNAL_STORAGE).onGranted(permissions -> {
                //1,单张图片 2，多张图片


                int image_select_type = 9;
                // Single-image mode caps the picker at 1, and any other mode caps it at 9. For
                // example, mImageSelectType = SINGLE gives maxSelectable(1).
                if (mImageSelectType == ConstData.ImageSelect.SINGLE){
                    image_select_type = 1;
                }else {
                    image_select_type = 9;
                }
                // The picker's result comes back through onActivityResult with
                // REQUEST_CODE_SELECT_ALBUM.
                Matisse.from(AddInvoiceActivity.this)
                        .choose(MimeType.ofImage())//图片类型
                        .countable(true)//true:选中后显示数字;false:选中后显示对号
                        .maxSelectable(image_select_type)//可选的最大数
                        .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED)//图像选择和预览活动所需的方向
                        .thumbnailScale(0.85f)//缩略图的比例
                        .imageEngine(new GlideEngine())//图片加载引擎
                        .forResult(ActivityRequestCode.REQUEST_CODE_SELECT_ALBUM);//请求码
            }).start();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result that is not OK, such as the user backing out of the picker or camera, closes
        // this screen. An OK result with another request code does nothing.
        if (resultCode == RESULT_OK){
            if (requestCode == ActivityRequestCode.REQUEST_CODE_SELECT_ALBUM){
                mSelected = (ArrayList<String>) Matisse.obtainPathResult(data);
                for (int i = 0; i < mSelected.size(); i++) {

                    Log.d(TAG, "onActivityResult: " + mSelected.get(i).toString());
                }
                // The first selected path is the image that opens in the editor, and its size is
                // only logged.
                File file = new File(mSelected.get(0));
                FileUtils.getLength(file);
                Log.d(TAG, "首张图片大小为: " + FileUtils.getSize(file));
                // Passes the first path as "single" and the whole list as "extra:image_list". It
                // also passes the reimbursement identifiers and the SELECT_ALBUMS view type, then
                // closes this screen.
                Intent intent = new Intent(mContext, EditPointImageActivity.class);
                intent.putExtra("single", mSelected.get(0));
                intent.putExtra("extra:is_select_photo", true);

                //更新类型
                intent.putExtra("extra:update_type", mUpdateType);
                //报销单id
                intent.putExtra("extra:reimb_id", mRemibId);
                //报销单单号
                intent.putExtra("extra:apply_reimb_no", mApplyReimbNo);
                intent.putExtra("extra:bill_pack_id", mBillPackId);
                intent.putStringArrayListExtra("extra:image_list", mSelected);

                intent.putExtra("extra:view_type", ConstData.ViewType.SELECT_ALBUMS);
                startActivity(intent);
                finish();
            }
        }else {
            finish();
        }
    }
}
