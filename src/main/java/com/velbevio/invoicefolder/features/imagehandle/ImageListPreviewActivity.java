/*
 * Full-screen pager preview of image paths passed in the intent, with an "n of total" counter and
 * an optional delete button. A delete first posts a `DeleteImageEven` carrying the path on
 * `EventBus`, then updates the local list. If that was the last image, the screen closes instead.
 * The page listener and the delete handler both read `imagePathList`, so the counter always
 * reflects its current size.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.imagehandle.adapter.ImagePrePagerAdapter;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * 图片预览
 */

public class ImageListPreviewActivity extends BaseActivity{

    ViewPager vpImgList;
    ImageView ivBack;
    TextView tvImgTip;
    ImageView ivDelete;

    private List<String> imagePathList;
    boolean isNeedDelete;// 是否可以删除图片
    private ImagePrePagerAdapter imagePrePagerAdapter;



    @Override
    protected int getLayoutId() {
        return R.layout.activity_preview;
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        ScreenUtils.setFullScreen(this);

        vpImgList = findViewById(R.id.rv_img_list);
        ivBack = findViewById(R.id.iv_back);
        tvImgTip = findViewById(R.id.tv_img_tip);
        ivDelete = findViewById(R.id.iv_delete);

        // Back clicks are throttled to the first one per second, so a double tap finishes only
        // once.
        RxView.clicks(ivBack)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext((Object o) -> finish())
                .subscribe();

        RxView.clicks(ivDelete)
                .throttleFirst(1, TimeUnit.SECONDS)
                .doOnNext((Object o) -> {
                    // The deleted path is posted before the list changes, so subscribers receive
                    // the image that was on screen.
                    int currentItem = vpImgList.getCurrentItem();
                    String path = imagePathList.get(currentItem);
                    DeleteImageEven event = new DeleteImageEven();
                    event.imgPath = path;
                    EventBus.getDefault().post(event);

                    // With one image left the screen closes without removing it locally; the
                    // posted event still carries its path.
                    if(imagePathList.size() == 1) finish();
                    else{
                        imagePathList.remove(currentItem);
                        imagePrePagerAdapter.notifyDataSetChanged();
                        // For example, with three images, deleting index 2 leaves size 2. Since 2
                        // equals the new size, `getNextItem` wraps to 0. Deleting index 0 stays at
                        // 0, which now shows the former second image.
                        int nextItem = getNextItem(currentItem, imagePathList.size());
                        vpImgList.setCurrentItem(nextItem);
                        showTip(nextItem + 1,imagePathList.size());
                    }
                })
                .subscribe();

        // Read after the click handlers are set up; those handlers use the list only when clicked.
        // A missing extra leaves it null, and the `size()` call below then throws.
        imagePathList = getIntent().getStringArrayListExtra("extra:");
        isNeedDelete = getIntent().getBooleanExtra("extra:need_delete",false);
        // The delete button is visible only when the intent asks for it; the default is hidden.
        if(!isNeedDelete) ivDelete.setVisibility(View.INVISIBLE);
        else ivDelete.setVisibility(View.VISIBLE);
        imagePrePagerAdapter = new ImagePrePagerAdapter(imagePathList,this);
        updateViewPager();
        showTip(1,imagePathList.size());
    }

    public int getNextItem(int currentItem, int size) {
        // The item count is taken after removal, so the two are equal only when the deleted item
        // was the last one.
        if(currentItem == size) return 0;
        return currentItem;
    }

    private void updateViewPager() {
        vpImgList.setAdapter(imagePrePagerAdapter);
        vpImgList.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The counter uses the 1-based page and the list's current size, which shrinks
                // after each delete.
                showTip(position+1,imagePathList.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void showTip(int position,int size){
        tvImgTip.setText(getString(R.string.text_show_tip,position,size));
    }
}
