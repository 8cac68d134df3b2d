/*
 * Routed preview screen reached at `/invoice/imagePreview`. `ARouter` injection fills the list,
 * start position and URLs in `initVariable`. `initView` then turns each `ImageEven` into a `Media`
 * and pages through them with a depth transition. `loadImg` fetches a single image into the photo
 * view without cache, behind a loading dialog.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.github.chrisbanes.photoview.PhotoView;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.imagehandle.bean.Media;
import com.velbevio.invoicefolder.features.imagehandle.contract.PreviewImageContract;
import com.velbevio.invoicefolder.features.imagehandle.presenter.PreviewImagePresenter;
import com.velbevio.invoicefolder.features.imgmanage.adapter.MediaPagerAdapter;
import com.velbevio.weinicaishuicommonbusiness.common.animation.DepthPageTransformer;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.utils.VelbevioImgUtils;

import java.util.ArrayList;

@Route(path = "/invoice/imagePreview")
public class PreviewImageActivity extends BaseMvpActivity<PreviewImageContract.View, PreviewImagePresenter> implements PreviewImageContract.View {


    PhotoView mIvImage;
    TextView tvOriginal;
    ViewPager vpImgList;


    /**
     * Filled by the `ARouter` injector from `extra:image_list`. `initImgListView` reads it without
     * a null check, so a missing extra throws there.
     */
    @Autowired(name = "extra:image_list")
    public ArrayList<ImageEven> mImgList;


    /**
     * Starting page index, 0 when the extra is absent.
     */
    @Autowired(name = "extra:select_position")
    public int mFirstCurrentPosition;

    //原始图地址
    @Autowired(name = "imgUrl")
    public String mOriginalUrl;

    //原始图缩略图地址
    @Autowired(name = "imgThumbUrl")
    public String mThumbnail;


    @Override
    public int getLayoutId() {
        return R.layout.activity_preview_image;
    }

    @Override
    public void initVariable() {
        // Must run before `initView`, because `initImgListView` reads `mImgList` and
        // `mFirstCurrentPosition`.
        ARouter.getInstance().inject(this);
    }

    @Override
    public void initData() {

    }

    @Override
    public void initView() {
        mIvImage = findViewById(R.id.iv_image);
        tvOriginal = findViewById(R.id.tv_original);
        vpImgList = findViewById(R.id.vp_img_list);
        initImgListView();
    }

    private void initImgListView() {
        ArrayList<Media> list = new ArrayList<>();
        // Each entry copies only its path and thumbnail URL into a new `Media`, keeping the
        // original order.
        for (int i = 0; i < mImgList.size(); i++) {
            ImageEven imageEven = mImgList.get(i);
            Media media = new Media();
            media.setPath(imageEven.imagePath);
            media.setImageThumbUrl(imageEven.imageThumbUrl);
            list.add(media);
        }
        MediaPagerAdapter mediaPagerAdapter = new MediaPagerAdapter(getSupportFragmentManager(), list);
        vpImgList.setAdapter(mediaPagerAdapter);
        vpImgList.setPageTransformer(true, new DepthPageTransformer());
        // A `ViewPager` already starts at item 0, so only a positive start position needs setting.
        if (mFirstCurrentPosition > 0) {
            vpImgList.setCurrentItem(mFirstCurrentPosition);
        }
    }

    private void loadImg(String url) {
        showLoadingDialog("图片加载中...");
        // The loading dialog stays up until the callback runs. The callback casts the result to
        // `GlideDrawable` before showing it, and only then dismisses the dialog.
        VelbevioImgUtils.loadImgNoCache(this, url, mIvImage, new VelbevioImgUtils.LoadImageCallBack() {
            @Override
            public void LoadImageDone(Object o) {
                mIvImage.setImageDrawable((GlideDrawable) o);
                dissmissLoadingDialog();
            }
        });

    }

    @Override
    @NonNull
    public PreviewImagePresenter createPresenter() {
        return new PreviewImagePresenter();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding runs after the base `onCreate`; the views are also assigned with `findViewById`
        // in `initView`.
        ButterKnife.bind(this);
    }
}
