/*
 * Shows one Media item as a zoomable image page. newInstance stores the Media in the fragment
 * arguments, onCreate reads it back, and initView uses it to choose what to load and which labels
 * to show. When a thumbnail URL is present, the thumbnail loads first and tapping the
 * original-image label swaps in the full path; otherwise the full path loads directly. loadImg
 * wraps the image utility's callback and shows a loading dialog only when the Media asks for one.
 */
package com.velbevio.invoicefolder.features.imgmanage;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.mvp.BaseMvpFragment;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.imagehandle.bean.Media;
import com.velbevio.invoicefolder.features.imgmanage.contract.ImageContract;
import com.velbevio.invoicefolder.features.imgmanage.presenter.ImagePresenter;
import com.velbevio.weinicaishuicommonbusiness.common.utils.VelbevioImgUtils;

import it.sephiroth.android.library.imagezoom.ImageViewTouch;

public class ImageFragment
        extends BaseMvpFragment<ImageContract.View, ImagePresenter>
        implements ImageContract.View {

    Unbinder unbinder;
    ImageViewTouch ivImg;
    TextView tvOriginal;
    TextView tvStatusCancellation;
    private static final String ARGS_MEDIA = "args_media";
    private Media media;

    @Override
    protected void initVariable() {
    }

    @Override
    protected void initView(View view) {
        ivImg = view.findViewById(R.id.iv_img);
        tvOriginal = view.findViewById(R.id.tv_original);
        tvStatusCancellation = view.findViewById(R.id.tv_status_cancellation);

        // media is set here only because onCreate filled it from the arguments; a null or empty
        // thumbnail URL takes the else branch and loads the full path.
        if (ObjectUtils.isNotEmpty(media.getImageThumbUrl())) {
            tvOriginal.setVisibility(View.VISIBLE);
            tvOriginal.setOnClickListener(v -> {
                // The label hides itself when tapped, and an invisible view takes no clicks, so
                // this button requests the full image at most once per view.
                tvOriginal.setVisibility(View.INVISIBLE);
                loadImg(media.getPath());

            });
            loadImg(media.getImageThumbUrl());
        } else {
            tvOriginal.setVisibility(View.INVISIBLE);
            loadImg(media.getPath());
        }

        if (media.isAbandoned()) {
            tvStatusCancellation.setVisibility(View.VISIBLE);
        } else {
            tvStatusCancellation.setVisibility(View.GONE);
        }

        ivImg.setOnClickListener(v -> {
            // Closes the activity that ActivityUtils reports as topmost rather than removing only
            // this page.
            ActivityUtils.getTopActivity().finish();
        });
    }

    private void loadImg(String url) {
        if (media.isShowLoading()) {
            showLoadingDialog("图片加载中...");
        }
        // The dialog shown above is dismissed in the callback under the same isShowLoading check,
        // so the show and dismiss calls stay paired; the delivered drawable replaces whatever the
        // view showed before.
        VelbevioImgUtils.loadImgCallBack(getContext(), url, drawable -> {
            ivImg.setImageDrawable(drawable);
            if (media.isShowLoading()) {
                dissmissLoadingDialog();
            }
        });
    }

    @Override
    protected void initData() {
    }

    public static ImageFragment newInstance(Media media) {
        Bundle args = new Bundle();
        args.putParcelable(ARGS_MEDIA, media);
        ImageFragment mediaPreviewFragment = new ImageFragment();
        mediaPreviewFragment.setArguments(args);
        return mediaPreviewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 检查是否有传入正确的Media对象
        Bundle args = getArguments();
        // Arguments are required, so the fragment fails here instead of hitting a null media later
        // in initView; a Bundle that lacks the key still leaves media null.
        if (args != null) {
            media = args.getParcelable(ARGS_MEDIA);
        } else {
            throw new RuntimeException("Must pass arguments to Media Fragments!");
        }
    }

    @NonNull
    @Override
    public ImagePresenter createPresenter() {
        return new ImagePresenter();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.fragment_img;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }
}
