/*
 * Lets the user adjust a four-corner crop polygon over either one captured photo or a horizontal
 * strip of album images, and then rotate, expand or shrink, delete and save. The activity reads
 * its mode from the intent, wires clicks to the presenter, and implements the view callbacks the
 * presenter uses to set the bitmap, polygon points, thumbnails, counter text and container
 * transforms. Three pieces of state are shared across these methods. `viewType` picks single-image
 * or thumbnail behaviour in `initView`, `onClick` and `delCurrentImgAndMoveToNext`. `degree`
 * carries the container rotation between rotate clicks and stored image state. `mThumbnailAdapter`
 * exists only in album mode.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.imagehandle.adapter.ImageThumbnailAdapter;
import com.velbevio.invoicefolder.features.imagehandle.bean.EditImageBean;
import com.velbevio.invoicefolder.features.imagehandle.contract.EditPointImgContract;
import com.velbevio.invoicefolder.features.imagehandle.presenter.EditPointImgPresenter;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.ReLoadEven;
import com.velbevio.weinicaishuicommonbusiness.common.scanlibrary.PolygonView;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.weinicaishuicommonbusiness.common.widget.SingleButtonDialogFragment;

import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EditPointImageActivity extends BaseMvpActivity<EditPointImgContract.View, EditPointImgContract.Presenter> implements EditPointImgContract.View, View.OnClickListener {

    /**
     * View references are assigned by `findViewById` in `initView` and stay null until then.
     */
    Toolbar commonToolbar;
    LinearLayout resetTv;
    LinearLayout rightTv;
    LinearLayout saveTv;
    FrameLayout sourceFrame;
    RecyclerView rvImgList;
    TextView tvShowTip;
    FrameLayout flImg;
    TextView tvExpandOrScale;
    LinearLayout llExpandScale;
    ImageView ivDelete;

    /**
     * Created only in the `SELECT_ALBUMS` branch of `initView`, so in any other mode it is null;
     * `getEditImageBean` checks for this.
     */
    private ImageThumbnailAdapter mThumbnailAdapter;
    private PolygonView polygonView;
    private SubsamplingScaleImageView sourceImageView;


    /**
     * Read once in `initVariable`. It then decides the layout in `initView`, the save path in
     * `onClick` and the delete path in `delCurrentImgAndMoveToNext`.
     */
    private int viewType;// 查看类型,默认(0)单张显示,多张显示(1)
    /**
     * Set to true after an image is removed in album mode, just before the next thumbnail is
     * shown.
     */
    private volatile boolean isSourceChange = false;
    /**
     * Running rotation of the image container in degrees. Each rotate click adds 90 and nothing
     * here wraps it, so four clicks from 0 give 360. `setImageTransform` overwrites it with the
     * value stored in the current bean.
     */
    private int degree = 0;
    LinearLayout llFix;

    @Override
    public int getLayoutId() {
        return R.layout.activity_edit_point_image;
    }

    @Override
    public void initVariable() {
        // Missing extras fall back to `TAKE_PHOTO`, the single-image mode. The mode is read before
        // the presenter receives the same intent.
        viewType = getIntent().getIntExtra("extra:view_type", ConstData.ViewType.TAKE_PHOTO);
        getPresenter().setVariable(getIntent());
    }

    @Override
    public void initData() {
        getPresenter().makeDataAndSetView();
    }

    @Override
    public void initView() {
        commonToolbar = findViewById(R.id.common_toolbar);
        resetTv = findViewById(R.id.reset_tv);
        rightTv = findViewById(R.id.right_tv);
        saveTv = findViewById(R.id.save_tv);
        sourceFrame = findViewById(R.id.sourceFrame);
        rvImgList = findViewById(R.id.rv_img_list);
        tvShowTip = findViewById(R.id.tv_showTip);
        flImg = findViewById(R.id.fl_img);
        tvExpandOrScale = findViewById(R.id.tv_expand_scale);
        llExpandScale = findViewById(R.id.ll_expand_scale);
        ivDelete = findViewById(R.id.iv_delete);
        polygonView = findViewById(R.id.polygonView);
        sourceImageView = findViewById(R.id.sourceImageView);
        llFix = findViewById(R.id.ll_fix);

        commonToolbar.setNavigationOnClickListener((o) -> finish());
        // The expand/shrink toggle starts hidden, although its click listener is still attached
        // below.
        llExpandScale.setVisibility(View.GONE);

        resetTv.setOnClickListener(this);
        rightTv.setOnClickListener(this);
        saveTv.setOnClickListener(this);
        llExpandScale.setOnClickListener(this);
        ivDelete.setOnClickListener(this);

        // `TAKE_PHOTO` and any unrecognised value both get the single-image layout. Only
        // `SELECT_ALBUMS` builds the horizontal thumbnail strip with its adapter.
        switch (viewType) {
            case ConstData.ViewType.TAKE_PHOTO:
                setDefaultView();
                break;
            case ConstData.ViewType.SELECT_ALBUMS:
                rvImgList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                mThumbnailAdapter = new ImageThumbnailAdapter(R.layout.item_imagehandle_thumbnail);
                // A thumbnail tap goes to `changeThumbnailView`, which highlights it, loads its
                // bean through the presenter and updates the counter.
                mThumbnailAdapter.setOnItemClickListener((adapter, view, position) -> changeThumbnailView(adapter, position));
                rvImgList.setAdapter(mThumbnailAdapter);
                break;
            default:
                setDefaultView();
                break;
        }

        // With this config flag on, the fix button replaces the rotate button. Its clicks are
        // throttled to the first one per second, so a double tap calls `showFixImage` only once.
        if (VelbevioConfig.canFindFourFoint()) {
            llFix.setVisibility(View.VISIBLE);
            rightTv.setVisibility(View.GONE);
            RxView.clicks(llFix).
                    throttleFirst(1, TimeUnit.SECONDS)
                    .doOnNext((ignore) -> getPresenter().showFixImage())
                    .subscribe();
        }
    }


    /**
     * 点击缩略图view
     *
     * @param adapter
     * @param position
     */
    private void changeThumbnailView(BaseQuickAdapter adapter, int position) {
        // Marks the tapped row as selected, then redraws every row so the previous highlight is
        // cleared.
        mThumbnailAdapter.changeSelectedItemBackground(position);
        mThumbnailAdapter.notifyDataSetChanged();
        if (isSourceChange) isSourceChange = true;

        // Resets the container scale to 1 so an expanded or shrunk state from the previous image
        // does not carry over to the new one.
        flImg.setScaleX(1);
        flImg.setScaleY(1);
        EditImageBean editImageBean = (EditImageBean) adapter.getItem(position);
        getPresenter().changeOriginalBitmap(editImageBean);
        // The presenter keeps this index. `delCurrentImgAndMoveToNext` reads it back through
        // `getCurrentPosition` to know which item to remove.
        getPresenter().setCurrentPosition(position);
        // The counter is 1-based: tapping position 0 of three items passes 1 and 3.
        setTipView(position + 1, adapter.getData().size());
    }

    /**
     * 设置单张显示view
     */
    private void setDefaultView() {
        // Single-image layout: the strip and counter are hidden. The delete icon is made
        // `INVISIBLE` rather than `GONE`, so it still takes its space.
        rvImgList.setVisibility(View.GONE);
        tvShowTip.setVisibility(View.GONE);
        ivDelete.setVisibility(View.INVISIBLE);
        // Stretches the image container to fill the area between the toolbar and the view with id
        // `layout`.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE, R.id.layout);
        layoutParams.addRule(RelativeLayout.BELOW, R.id.common_toolbar);
        flImg.setLayoutParams(layoutParams);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The reset button only closes the screen.
        if (id == R.id.reset_tv) {
            finish();
        } else if (id == R.id.ll_expand_scale) {
            // The toggle's current label is passed as the tag; `setOperationView` later switches
            // the label between its two values.
            String tag = tvExpandOrScale.getText().toString();
            getPresenter().expandOrShrink(tag);
        } else if (id == R.id.right_tv) {
            // For example, starting from 0, successive clicks send 90, 180, 270. The container
            // height is passed along with the angle.
            degree = (degree + 90);
            getPresenter().rightRotate(degree, flImg.getHeight());
        } else if (id == R.id.iv_delete) {
            getPresenter().delCurrentImg();
        } else if (id == R.id.save_tv) {
            switch (viewType) {
                case ConstData.ViewType.TAKE_PHOTO:
                default:
                    // `TAKE_PHOTO` and unknown modes share this branch: the first argument is null
                    // and the second is the current drawing cache of the image view.
                    getPresenter().cropImgThenUpload(null, getSourceBitmap());
                    break;
                case ConstData.ViewType.SELECT_ALBUMS:
                    // Album mode asks for confirmation first; only the positive button saves every
                    // bean in the thumbnail adapter.
                    AlertDialog dialog = new AlertDialog
                            .Builder(this)
                            .setMessage(mContext.getString(R.string.confirm_all_upload))
                            .setNegativeButton(mContext.getString(R.string.cacel), null)
                            .setPositiveButton(mContext.getString(R.string.confirm), (dialog1, which) -> getPresenter().saveAllPicture(mThumbnailAdapter.getData()))
                            .create();
                    dialog.show();
                    // `AlertDialog.getButton` returns the buttons only after the dialog is shown,
                    // so all-caps is turned off after `show()`.
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setAllCaps(false);
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setAllCaps(false);
                    break;
            }
        }


    }

    @NonNull
    @Override
    public EditPointImgContract.Presenter createPresenter() {
        return new EditPointImgPresenter();
    }

    @Override
    public void exitActivity() {
        finish();
    }

    /**
     * 设置bitmap view
     *
     * @param bitmap 初始化图片
     */
    @Override
    public void setOriginalBitmapView(Bitmap bitmap) {
        // Loads the image from an in-memory bitmap, while `setOriginalBitmapByPath` loads it from
        // a URI string.
        sourceImageView.setImage(ImageSource.bitmap(bitmap));

    }

    @Override
    public void setOriginalBitmapByPath(String path) {
        sourceImageView.setImage(ImageSource.uri(path));
    }

    @Override
    public int[] getSourceFrameWidthHeight() {
        // Returns width then height; both are 0 if the frame has not been laid out yet.
        return new int[]{sourceFrame.getWidth(), sourceFrame.getHeight()};
    }

    @Override
    public Map<Integer, PointF> getPolyPoints() {
        return polygonView.getPoints();
    }

    @Override
    public Bitmap getSourceBitmap() {
        // Returns the image view's drawing cache bitmap, which the single-image save passes to
        // `cropImgThenUpload`.
        return sourceImageView.getDrawingCache();
    }

    @Override
    public Map<Integer, PointF> getCorpPoints(List<PointF> pointFList) {
        // Converts a plain list of corner points into the polygon view's keyed, ordered map.
        return polygonView.getOrderedPoints(pointFList);
    }


    @Override
    public void afterRotateSetPolyview(Bitmap bitmap, List<PointF> blackPointFs) {
        // Orders the given points, shows the polygon, and sizes it to the bitmap plus
        // `scanPadding` on every side, centred in the container. For example, a 600x800 bitmap
        // with 16px padding gives a 632x832 polygon view.
        polygonView.setPoints(polygonView.getOrderedPoints(blackPointFs));
        polygonView.setVisibility(View.VISIBLE);
        int padding = (int) getResources().getDimension(R.dimen.scanPadding);
        int totalPadding = padding * 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(bitmap.getWidth() + totalPadding, bitmap.getHeight() + totalPadding);
        layoutParams.gravity = Gravity.CENTER;
        polygonView.setLayoutParams(layoutParams);
    }


    @Override
    public void setPolyViewAfterCalc(Map<Integer, PointF> pointFList, Bitmap corpBitmap, EditImageBean image) {
        // Same sizing as `afterRotateSetPolyview`, but the points arrive already keyed, so they
        // are set without reordering.
        polygonView.setPoints(pointFList);
        polygonView.setVisibility(View.VISIBLE);
        int padding = (int) getResources().getDimension(R.dimen.scanPadding);
        int totalPadding = padding * 2;
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(corpBitmap.getWidth() + totalPadding, corpBitmap.getHeight() + totalPadding);
        layoutParams.gravity = Gravity.CENTER;
        polygonView.setLayoutParams(layoutParams);
    }


    @Override
    public void resetImg(Bitmap resetBitmap, Map<Integer, PointF> pointFMap) {

    }


    @Override
    public void showErrorDialog() {
        // Shows a one-button dialog with a fixed title and the `cantCrop` message.
        new SingleButtonDialogFragment(R.string.ok, getString(R.string.cantCrop), "错误", true).
                show(getFragmentManager(), SingleButtonDialogFragment.class.toString());
    }

    @Override
    public void setThumbnailViews(List<EditImageBean> editImageBeans, int size) {
        // Appends the beans, sets the counter to 1 of `size`, and asks the presenter to set the
        // points of the first bean. An empty list makes `get(0)` throw, so at least one bean is
        // required.
        mThumbnailAdapter.addData(editImageBeans);
        setTipView(1, size);
        getPresenter().setPoint(editImageBeans.get(0));
    }

    @Override
    public void setTipView(int currentIndex, int size) {
        // Fills the two placeholders of `text_show_tip` with the current index and the total.
        tvShowTip.setText(getString(R.string.text_show_tip, currentIndex, size));
    }

    @Override
    public EditImageBean getEditImageBean(int position) {
        // Returns null when no adapter exists, as in single-image mode. An out-of-range position
        // throws from `get`.
        if (mThumbnailAdapter != null && mThumbnailAdapter.getData() != null)
            return mThumbnailAdapter.getData().get(position);
        return null;

    }

    @Override
    public void resetPoint() {
        polygonView.resetPoint();
    }

    @Override
    public void setOperationView(@NonNull String tag) {
        // Only the two known labels change anything; any other tag leaves the toggle as it is.
        switch (tag) {
            case "扩展":
                Drawable top = getResources().getDrawable(R.mipmap.icon_expand);
                // `setCompoundDrawables` draws using the drawable's bounds, so they are set to its
                // minimum size first.
                top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                tvExpandOrScale.setText("扩展");
                tvExpandOrScale.setCompoundDrawables(null, top, null, null);
                break;
            case "收缩":
                Drawable drawable = getResources().getDrawable(R.mipmap.icon_ellipsize);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                tvExpandOrScale.setCompoundDrawables(null, drawable, null, null);
                tvExpandOrScale.setText("收缩");
                break;
        }
    }

    @Override
    public void setPointView(Map<Integer, PointF> pointFMap) {
        polygonView.setPoints(pointFMap);
        // Forces a redraw so the new corner positions show at once.
        polygonView.invalidate();
    }

    @Override
    public void setImageContainerViewWithAnimation(int degrees, float scaleFactor) {
        // Animates scale and rotation together. `setImageContainerViewWithNoAnimation` applies the
        // same values immediately.
        flImg.animate().scaleX(scaleFactor).scaleY(scaleFactor).rotation(degrees);
    }

    @Override
    public void setImageContainerViewWithNoAnimation(int degrees, float scaleFactor) {
        flImg.setRotation(degrees);
        flImg.setScaleY(scaleFactor);
        flImg.setScaleX(scaleFactor);
    }

    @Override
    public void delCurrentImgAndMoveToNext(String delImagePath) {
        // Values other than these two cases do nothing. In photo mode the camera screen is
        // notified, the loading dialog is closed, the identify screen is opened, and this screen
        // finishes.
        switch (viewType) {
            case ConstData.ViewType.TAKE_PHOTO:
                getPresenter().sendMessageToCameraActivity(delImagePath);
                dissmissLoadingDialog();
                getPresenter().jumpToIdentifyActivity(delImagePath);
                finish();
                break;
            case ConstData.ViewType.SELECT_ALBUMS:
                int nextPosition;
                int currentPosition = getPresenter().getCurrentPosition();
                int size = mThumbnailAdapter.getData().size();
                // Deleting the only remaining image posts the string "finish" on the event bus and
                // closes the screen, without touching the adapter.
                if (size == 1) {
                    EventBus.getDefault().post("finish");
                    finish();
                    return;
                }
                nextPosition = currentPosition;
                // The next index normally stays the same, because after removal it holds the
                // following image. Only when the last item is deleted does it wrap to 0. For
                // example, with size 3, current 2 gives 0, and current 1 stays 1.
                if ((currentPosition + 1) == size) nextPosition = 0;
                mThumbnailAdapter.getData().remove(getPresenter().getCurrentPosition());
                mThumbnailAdapter.notifyDataSetChanged();
                isSourceChange = true;
                // Reloads the image, highlight and counter for the item that now sits at the
                // chosen index.
                changeThumbnailView(mThumbnailAdapter, nextPosition);
                break;
        }
    }

    /**
     * 设置图片旋转角度及收缩或放大状态
     *
     * @param editImageBean
     */
    @Override
    public void setImageTransform(EditImageBean editImageBean) {

        // A stored rotation of -1 means none, so the container and `degree` return to 0. Otherwise
        // both take the stored value, so a stored 180 makes the next rotate click send 270.
        int rotateDegree = editImageBean.getRotateDegree();
        if (rotateDegree != -1) {
            flImg.setRotation(rotateDegree);
            degree = rotateDegree;
            // The presenter re-applies the container transform only when a scale value is also
            // stored.
            if (editImageBean.getScaleValue() != -1) {
                getPresenter().setImageContainerView(degree, 0, 1);
            }
        } else {
            flImg.setRotation(0);
            degree = 0;
        }
    }

    @Override
    protected boolean isBindEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateImageList(ReLoadEven event) {
    }
}
