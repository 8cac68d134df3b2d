/*
 * Drives the invoice image management screen: a swipeable pager of full images, a horizontal
 * thumbnail strip and an exception panel for the selected bill. Launch extras are injected first,
 * then the pager's Media list and the thumbnail adapter are built from the same ImageEven list, so
 * one selection index addresses both. A swipe or a thumbnail tap ends in changeItemView, which
 * fetches that bill's exceptions through getData. The response sets the void status, and
 * updateImgRecognize copies it into the thumbnail item and the pager's Media.
 */
package com.velbevio.invoicefolder.features.imgmanage;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.bumptech.glide.Glide;
import com.github.chrisbanes.photoview.PhotoView;
import com.lzy.okgo.model.Response;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.imagehandle.bean.Media;
import com.velbevio.invoicefolder.features.imgmanage.adapter.HorPhotoAdapter;
import com.velbevio.invoicefolder.features.imgmanage.adapter.MediaPagerAdapter;
import com.velbevio.invoicefolder.features.imgmanage.adapter.UnusualAdapter;
import com.velbevio.invoicefolder.features.other.IdentifyResultsActivity;
import com.velbevio.weinicaishuicommonbusiness.common.animation.DepthPageTransformer;
import com.velbevio.weinicaishuicommonbusiness.common.api.VelbevioAPI;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.Reimbursement;
import com.velbevio.weinicaishuicommonbusiness.common.bean.UnusualBean;
import com.velbevio.weinicaishuicommonbusiness.common.callback.DialogCallback;
import com.velbevio.weinicaishuicommonbusiness.common.callback.LzyResponse;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@Route(path = "/invoice/imageManager")
public class ImageManagementActivity
        extends BaseActivity
        implements View.OnClickListener {

    TextView mTvName;
    TextView mTvSpread;
    TextView mTvUnusualDesc;
    TextView mTvEp;
    TextView mTvCancellation;
    TextView mTvEffective;
    Toolbar mCommonToolbar;
    RecyclerView mRecUnusual;
    RecyclerView mRecPhoto;
    PhotoView mIvOriginal;
    LinearLayout llBottom;
    ViewPager vpImgList;
    FrameLayout flEp;

    private UnusualAdapter mUnusualAdapter;

    /**
     * Replaced in init by the injected list itself, so lists and mImageEvenList are one object.
     */
    private List<ImageEven> lists = new ArrayList<>();
    private HorPhotoAdapter mHorPhotoAdapter;
    private String mSelectBillId;
    /**
     * Index of the selected image; it addresses lists, the thumbnail adapter's data and
     * mediaArrayList alike.
     */
    private int mSelectPosition;
    /**
     * True while the exception panel flEp is expanded; spreadExceptionInfo and scaleExceptionInfo
     * are the only writers.
     */
    boolean mShouldSpread;
    /**
     * Void status of the selected bill. It is set from each exceptions response and flipped
     * between 0 and 1 after a successful status update, and it gates the two bottom buttons in
     * onClick.
     */
    private int mIsAbandoned;

    @Autowired(name = "extra:image_list")
    public ArrayList<ImageEven> mImageEvenList;
    @Autowired(name = "extra:reimbursement_item")
    public Reimbursement mReimbursement;
    @Autowired(name = "extra:select_position")
    public int mFirstSelectedPosition;
    @Autowired(name = "extra:reimb_id")
    public String mReimbursementId;
    @Autowired(name = "extra:apply_reimb_no")
    public String mAapplyReimbNo;
    @Autowired(name = "is PRE_PASS")
    public boolean isPass = false;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_image_management;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        // Injection has to run before the fields below are read, because it fills the Autowired
        // fields from the launch Intent.
        ARouter.getInstance().inject(this);

        mTvName = findViewById(R.id.tv_name);
        mTvSpread = findViewById(R.id.tv_spread);
        mTvUnusualDesc = findViewById(R.id.tv_unusual_desc);
        mTvEp = findViewById(R.id.tv_ep);
        mTvCancellation = findViewById(R.id.tv_cancellation);
        mTvEffective = findViewById(R.id.tv_effective);
        mCommonToolbar = findViewById(R.id.common_toolbar);
        mRecUnusual = findViewById(R.id.rec_unusual);
        mRecPhoto = findViewById(R.id.rec_photo);
        mIvOriginal = findViewById(R.id.iv_original);
        llBottom = findViewById(R.id.ll_bottom);
        vpImgList = findViewById(R.id.vp_img_list);
        flEp = findViewById(R.id.fl_ep);
        findViewById(R.id.tv_sub).setOnClickListener(this);
        mTvCancellation.setOnClickListener(this);
        mTvEffective.setOnClickListener(this);
        mTvSpread.setOnClickListener(this);
        // The injected list must be non-null and the start position must be a valid index, or the
        // get below throws.
        lists = mImageEvenList;
        mSelectPosition = mFirstSelectedPosition;
        lists.get(mSelectPosition).isSelect = true;
        if (!ObjectUtils.isEmpty(mAapplyReimbNo)) {
            mTvName.setText(mAapplyReimbNo);
        }

        mCommonToolbar.setNavigationOnClickListener(v -> finish());

        mRecUnusual.setLayoutManager(new LinearLayoutManager(this));
        mUnusualAdapter = new UnusualAdapter(this);
        mRecUnusual.setAdapter(mUnusualAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecPhoto.setLayoutManager(layoutManager);
        mHorPhotoAdapter = new HorPhotoAdapter(this);
        mRecPhoto.setAdapter(mHorPhotoAdapter);
        mHorPhotoAdapter.setDatas(mImageEvenList);
        // A thumbnail tap moves the pager, then refreshes the selection and the exception panel
        // for that position.
        mHorPhotoAdapter.setOnItemClickListener((even, position) -> {
            vpImgList.setCurrentItem(position);
            changeItemView(even, position);
        });

        Glide.with(mContext)
                .load(mImageEvenList.get(mFirstSelectedPosition).imagePath)
                .into(mIvOriginal);
        // The starting image's bill id decides whether the unrecognized label shows; getData below
        // fetches exceptions only when that id is non-empty.
        mSelectBillId = mImageEvenList.get(mFirstSelectedPosition).billId;
        if (ObjectUtils.isEmpty(mSelectBillId)) {
            mTvEp.setText("未识别");
            mTvEp.setVisibility(View.VISIBLE);
        }
        initImgListView();
        getData();
    }

    /**
     * Moves the selection flag from the old index to the new one, records the new bill id and
     * loads the full image. It then either resets the panel for an unrecognized image or asks
     * getData for the image's exceptions. The deselect has to run before mSelectPosition is
     * overwritten, or the previous thumbnail keeps its flag.
     */
    private void changeItemView(ImageEven even, int position) {
        lists.get(mSelectPosition).isSelect = false;
        mSelectPosition = position;
        even.isSelect = true;
        mSelectBillId = even.billId;

        Glide.with(mContext)
                .load(even.imagePath)
                .into(mIvOriginal);

        // 图片没有识别的话，则没有面板
        if (ObjectUtils.isEmpty(mSelectBillId)) {
            mTvEp.setText("未识别");
            mTvEp.setVisibility(View.VISIBLE);
            mRecUnusual.setVisibility(View.GONE);
            mTvUnusualDesc.setText("异常描述");
            hiddenBottom();
            // The strip is refreshed here because this branch skips getData, whose success handler
            // does the refresh otherwise.
            mHorPhotoAdapter.notifyDataSetChanged();
            if (mShouldSpread)
                scaleExceptionInfo();
            return;
        }
        mTvEp.setVisibility(View.GONE);
        getData();
    }

    private ArrayList<Media> mediaArrayList;
    private MediaPagerAdapter mediaPagerAdapter;

    /**
     * Builds one Media per ImageEven in list order, with the loading dialog turned off, and binds
     * the list to the pager. A Media is marked abandoned when its image is voided or failed
     * recognition; for example, isAbandoned 0 with recognitionError 1 still yields an abandoned
     * page.
     */
    private void initImgListView() {
        mediaArrayList = new ArrayList<>();
        for (int i = 0; i < mImageEvenList.size(); i++) {
            ImageEven imageEven = mImageEvenList.get(i);
            Media item = new Media();
            item.setPath(imageEven.imagePath);
            item.setShowLoading(false);
            mediaArrayList.add(item);

            if (imageEven.isAbandoned == 1 || imageEven.recognitionError == 1) {
                item.setAbandoned(true);
            } else {
                item.setAbandoned(false);
            }
        }
        mediaPagerAdapter = new MediaPagerAdapter(getSupportFragmentManager(), mediaArrayList);
        vpImgList.setAdapter(mediaPagerAdapter);
        // 设置切换动画
        vpImgList.setPageTransformer(true, new DepthPageTransformer());
        vpImgList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Swipes route through updateThumbnailView, so swiping and tapping a thumbnail end
                // in the same selection logic.
                updateThumbnailView(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Opens the pager on the launch position once the adapter and listener are attached.
        vpImgList.setCurrentItem(mFirstSelectedPosition);

    }

    private void updateThumbnailView(int position) {
        // Scrolls the strip so the thumbnail of the swiped-to page is visible before the selection
        // changes.
        mRecPhoto.scrollToPosition(position);
        // Positions match because the pager and thumbnails are built from the same list.
        changeItemView(mHorPhotoAdapter.getDatas().get(position), position);
    }

    /**
     * Loads the exception list for mSelectBillId, or clears the panel when there is no bill id.
     * The request carries billId and reimbId to the URL that SPUtils holds under
     * bill_exceptions_url.
     */
    private void getData() {

        // 没有数据清空异常描述数据
        if (ObjectUtils.isEmpty(mSelectBillId)) {
            mUnusualAdapter.clear();
            mUnusualAdapter.notifyDataSetChanged();
            hiddenBottom();
            return;
        }

        Map<String, Object> map = new HashMap<>();
        map.put("billId", mSelectBillId);
        map.put("reimbId", mReimbursementId);


        VelbevioAPI.billExceptionsUrl(
                this,
                SPUtils.getInstance().getString("bill_exceptions_url"),
                map,
                new DialogCallback<LzyResponse<UnusualBean>>() {
                    @Override
                    public void onSuccess(Response<LzyResponse<UnusualBean>> response) {

                        mUnusualAdapter.setDatas(response.body().info.errorInfo);

                        // With errors, the header shows their count (for example, three errors
                        // give the label with (3)) and the panel expands if it was collapsed. With
                        // none, the panel collapses and the label reports that no exception was
                        // found. Both branches apply the void status through setAbandonedView.
                        if (ObjectUtils.isNotEmpty(response.body().info.errorInfo)) {
                            mTvUnusualDesc.setText("异常描述(" + response.body().info.errorInfo.size() + ")");
                            mTvEp.setVisibility(View.GONE);
                            mRecUnusual.setVisibility(View.VISIBLE);
                            setAbandonedView(response);
                            if (!mShouldSpread)
                                spreadExceptionInfo();
                        } else {
                            if (mShouldSpread)
                                scaleExceptionInfo();
                            mTvUnusualDesc.setText("异常描述");
                            mTvEp.setVisibility(View.VISIBLE);
                            mTvEp.setText("没有发现异常");
                            setAbandonedView(response);
                        }

                        // This keeps the thumbnail in step with mIsAbandoned even when
                        // setAbandonedView returns early and skips updateImgRecognize;
                        // mSelectPosition is read when the response arrives.
                        mHorPhotoAdapter.getDatas().get(mSelectPosition).isAbandoned = mIsAbandoned;
                        mHorPhotoAdapter.notifyDataSetChanged();
                    }
                });

    }

    private void hiddenBottom() {
        llBottom.setVisibility(View.GONE);
    }

    /**
     * Stores the reported void status and styles the void and effective buttons so the available
     * action stands out. It shows the bottom bar unless isPass is set. Status 999 hides the bar,
     * and any other unlisted value leaves the buttons as they were. The thumbnail and pager are
     * then updated through updateImgRecognize.
     */
    private void setAbandonedView(Response<LzyResponse<UnusualBean>> response) {

        // 0 未作废 1已作废  999 pass
        mIsAbandoned = response.body().info.isAbandoned;

        // 是报销人员并且已提交的话,则不显示底部的作废与生效
        if (ObjectUtils.isNotEmpty(mReimbursement) && !"1".equals(mReimbursement.reimbStatus) && VelbevioConfig.AppType.SXGX == VelbevioConfig.getAppType()) {
            return;
        }

        if (mIsAbandoned == 0) {
            mTvCancellation.setText("作废此票");
            mTvCancellation.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
            mTvCancellation.setTextColor(mContext.getResources().getColor(R.color.white));

            mTvEffective.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mTvEffective.setTextColor(mContext.getResources().getColor(R.color.sub_text_color));
            if (!isPass)
                showBottom();
        } else if (mIsAbandoned == 1) {
            mTvCancellation.setText("此票已作废");
            mTvCancellation.setBackgroundColor(mContext.getResources().getColor(R.color.white));
            mTvCancellation.setTextColor(mContext.getResources().getColor(R.color.sub_text_color));

            mTvEffective.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
            mTvEffective.setTextColor(mContext.getResources().getColor(R.color.white));
            if (!isPass)
                showBottom();
        } else if (mIsAbandoned == 999) {
            hiddenBottom();
        }

        updateImgRecognize();
    }

    private void showBottom() {
        llBottom.setVisibility(View.VISIBLE);
    }

    /**
     * Copies mIsAbandoned into the selected ImageEven, applies the same abandoned rule as
     * initImgListView to the matching Media, then notifies both adapters. A recognition error
     * forces the bottom bar hidden whatever the void status, so neither button is reachable for
     * such an image.
     */
    private void updateImgRecognize() {
        ImageEven imageEven = mHorPhotoAdapter.getDatas().get(mSelectPosition);
        imageEven.isAbandoned = mIsAbandoned;

        if (imageEven.recognitionError == 1) {
            hiddenBottom();
        }

        mHorPhotoAdapter.notifyDataSetChanged();
        Media item = mediaArrayList.get(mSelectPosition);
        if (imageEven.isAbandoned == 1 || imageEven.recognitionError == 1) {
            item.setAbandoned(true);
        } else {
            item.setAbandoned(false);
        }
        // 通知所有fragment数据刷新
        mediaPagerAdapter.notifyDataSetChanged();
    }

    /**
     * Handles the four clickable views. Submit opens the identify results screen with a copy of
     * the thumbnail list. The void and effective buttons post a status change unless the bill is
     * already in that state, and the spread label toggles the exception panel.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_sub) {
            if (ObjectUtils.isEmpty(mHorPhotoAdapter.getDatas()))
                return;
            // 复制图片列表数据

            ArrayList<ImageEven> arrayList = new ArrayList<>();
            arrayList.addAll(mHorPhotoAdapter.getDatas());

            Intent intent = new Intent(mContext, IdentifyResultsActivity.class);
            intent.putExtra("extra:image_list", arrayList);
            intent.putExtra("extra:select_position", mSelectPosition);
            intent.putExtra("extra:reimb_id", mReimbursementId);
            startActivity(intent);
        } else if (id == R.id.tv_cancellation) {// 作废
            if (mIsAbandoned == 1)
                return;
            // Voiding sends status 2 and making a bill effective sends status 0; the local
            // mIsAbandoned changes only in the success handler, and only between 0 and 1.
            setUpdateBillDelStatusUrl(2);
        } else if (id == R.id.tv_effective) {// 生效
            if (mIsAbandoned == 0)
                return;
            setUpdateBillDelStatusUrl(0);
        } else if (id == R.id.tv_spread) {
            if (mShouldSpread) {
                scaleExceptionInfo();
            } else {
                spreadExceptionInfo();
            }
        }
    }

    private void spreadExceptionInfo() {
        flEp.setVisibility(View.VISIBLE);
        mShouldSpread = true;
        mTvSpread.setText("收缩");
    }

    private void scaleExceptionInfo() {
        flEp.setVisibility(View.GONE);
        mShouldSpread = false;
        mTvSpread.setText("展开");
    }

    /**
     * Posts the requested status for the selected bill to the URL stored under
     * update_bill_del_status_url. On success it flips mIsAbandoned from 0 to 1 or from 1 to 0,
     * applying the same button styling as setAbandonedView and leaving 999 unchanged. It then
     * passes the new value on through updateImgRecognize. For example, a valid bill (0) becomes 1
     * after a void tap, and its Media is marked abandoned.
     */
    private void setUpdateBillDelStatusUrl(int status) {
        Map<String, Object> map = new HashMap<>();
        map.put("status", status + "");
        map.put("billId", mSelectBillId);


        VelbevioAPI.updateBillDelStatusUrl(
                this,
                SPUtils.getInstance().getString("update_bill_del_status_url"),
                map,
                new DialogCallback<LzyResponse<Object>>(this) {
                    @Override
                    public void onSuccess(Response<LzyResponse<Object>> response) {
                        showToast();

                        if (mIsAbandoned == 0) {
                            mTvCancellation.setText("此票已作废");
                            mTvCancellation.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            mTvCancellation.setTextColor(mContext.getResources().getColor(R.color.sub_text_color));

                            mTvEffective.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                            mTvEffective.setTextColor(mContext.getResources().getColor(R.color.white));
                            mIsAbandoned = 1;
                        } else if (mIsAbandoned == 1) {
                            mTvCancellation.setText("作废此票");
                            mTvCancellation.setBackgroundColor(mContext.getResources().getColor(R.color.colorAccent));
                            mTvCancellation.setTextColor(mContext.getResources().getColor(R.color.white));

                            mTvEffective.setBackgroundColor(mContext.getResources().getColor(R.color.white));
                            mTvEffective.setTextColor(mContext.getResources().getColor(R.color.sub_text_color));
                            mIsAbandoned = 0;
                        }

                        updateImgRecognize();
                    }
                });
    }
}
