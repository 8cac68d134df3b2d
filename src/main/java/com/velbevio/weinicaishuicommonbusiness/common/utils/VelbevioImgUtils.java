/*
 * Wraps Glide image loading in fixed recipes: a GIF from a drawable resource, center crop, a fixed
 * size, and placeholder and error drawables. It can also save an image file into the system
 * gallery. The no-cache loaders skip the disk cache and pass the loaded GlideDrawable to a
 * Consumer or a LoadImageCallBack instead of a view, so the caller decides what to do with it.
 * Every loader ties its request to the given Context through Glide.with.
 */
package com.velbevio.weinicaishuicommonbusiness.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.cydavio.library.utils.log.LogUtil;
import com.github.chrisbanes.photoview.PhotoView;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.io.FileNotFoundException;

public class VelbevioImgUtils {
    // 加载图片（GIF）
    public static void loadGif(Context context, @DrawableRes int resId, ImageView imageView) {
        // asGif makes the request decode the resource as an animated GIF.
        Glide.with(context)
                .load(resId)
                .asGif()
                .into(imageView);
    }


    // 加载图片（居中填充）
    public static void loadCenterCorpImg(Context context, @NonNull String imgPath, ImageView imageView) {
        // centerCrop scales the image to fill the view and cuts off whatever overflows.
        Glide
                .with(context)
                .load(imgPath)
                .centerCrop()
                .into(imageView);
    }

    // 加载图片（不缓存）
    @SuppressLint("CheckResult")
    public static void loadImgNoCache(Context context, @NonNull String imgPath, PhotoView imageView, Consumer<GlideDrawable> consumer) {
        // DiskCacheStrategy.NONE means nothing is written to or read from the disk cache for this
        // path.
        Glide.with(context)
                .load(imgPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation< ? super GlideDrawable > transition) {
                        // Single.just emits the drawable at once, so consumer runs synchronously
                        // inside onResourceReady.
                        Single.just(resource)
                                .subscribe(consumer, throwable -> LogUtil.d("IMG_TOOL", "图片加载失败"));
                    }
                });
    }

    /**
     * Told once the image has loaded; o is the GlideDrawable.
     */
    public interface LoadImageCallBack {
        void LoadImageDone(Object o);
    }

    // 加载图片（不缓存，回调）
    public static void loadImgNoCache(Context context, @NonNull String imgPath, PhotoView imageView, LoadImageCallBack callBack) {
        // Like the Consumer form: no disk cache, and the drawable goes to the callback, which
        // puts it into the view itself.
        Glide.with(context)
                .load(imgPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        callBack.LoadImageDone(resource);
                    }
                });
    }

    /**
     * The same no-cache load as the Consumer form of loadImgNoCache, but it takes no view at all.
     */
    @SuppressLint("CheckResult")
    public static void loadImgCallBack(Context context, @NonNull String imgPath, Consumer<GlideDrawable> consumer) {
        Glide.with(context)
                .load(imgPath)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(new SimpleTarget<GlideDrawable>() {
                    @Override
                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                        Single.just(resource)
                                .subscribe(consumer, throwable -> LogUtil.d("IMG_TOOL", "图片加载失败"));
                    }
                });
    }

    // 加载图片（自定义尺寸）
    public static void loadResizeImg(Context context, @NonNull String imgPath, ImageView imageView, int w, int h) {
        // override asks Glide to decode at w by h pixels, and centerCrop fills that box.
        // dontAnimate shows the result without Glide's fade-in.
        Glide.with(context)
                .load(imgPath)
                .override(w, h)
                .dontAnimate()
                .centerCrop()
                .into(imageView);
    }

    // 加载图片（占位图）
    public static void loadImgWithPalcelholder(Context context, @NonNull String imgPath, @DrawableRes int holder, @DrawableRes int err, ImageView imageView) {
        // holder is shown while the image loads, and err replaces it if the load fails.
        Glide.with(context)
                .load(imgPath)
                .placeholder(holder)
                .error(err)
                .into(imageView);
    }

    public static void loadImgWithPalcelholder(Context context, @NonNull String imgPath, @DrawableRes int holder, PhotoView imageView) {
        // fitCenter scales the whole image to fit inside the view without cropping.
        Glide
                .with(context)
                .load(imgPath)
                .placeholder(holder)
                .fitCenter()
                .into(imageView);
    }

    /*
     * 保存图片到系统相册
     * */

    public static void saveImgToGallery(String filePath) {
        // The File is used only for its absolute path and its name.
        File file = new File(filePath);
        // 其次把文件插入到系统图库
        String url = null;
        try {
            // insertImage copies the file into the MediaStore image table under the file's name
            // and returns the new entry's URI as a string. It uses the ContentResolver of
            // whichever activity is on top.
            url = MediaStore.Images.Media.insertImage(ActivityUtils.getTopActivity().getContentResolver(),
                    file.getAbsolutePath(), file.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // 最后通知图库更新
        ActivityUtils.getTopActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + url)));
        ToastUtils.showShort("保存成功!");
    }
}
