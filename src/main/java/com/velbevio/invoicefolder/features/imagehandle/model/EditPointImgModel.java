/*
 * Turns captured image paths into upload-ready records. getThumbnailLists wraps paths in
 * selectable beans. saveImageList compresses each image with Luban, rewrites rotated ones on an io
 * thread, and emits ImageEven items on the main thread. saveImage fills IDs, posts the record on
 * EventBus, stores it through the DAO and starts UploadService. The only shared state is
 * thumbnailCount, which lives as long as the model instance.
 */
package com.velbevio.invoicefolder.features.imagehandle.model;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.Log;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.blankj.utilcode.util.Utils;
import com.cydavio.library.utils.log.LogUtil;
import com.velbevio.invoicefolder.features.imagehandle.bean.EditImageBean;
import com.velbevio.invoicefolder.features.imagehandle.contract.EditPointImgContract;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.service.UploadService;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

public class EditPointImgModel implements EditPointImgContract.Model {


    private final String TAG = "EditPointImgModel";

    /**
     * Builds one bean per path and emits them as a single list on the main thread. Example: a
     * first call with ["a","b"] selects only "a"; a later call with ["c"] selects nothing, because
     * the count is already 2.
     */
    public Single<List<EditImageBean>> getThumbnailLists(List<String> origPaths) {
        return Observable.fromIterable(origPaths)
                .map(new Function<String, EditImageBean>() {
                    @Override
                    public EditImageBean apply(String path) throws Exception {
                        EditImageBean imageBean = new EditImageBean();
                        imageBean.setOriginalImagePath(path);
                        // Only the bean created while the counter is still zero is marked
                        // selected.
                        if (thumbnailCount == 0) {
                            imageBean.setSelected(true);
                        } else {
                            imageBean.setSelected(false);
                        }
                        thumbnailCount++;
                        return imageBean;
                    }
                })
                .toList()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Counts every bean this instance has made across all getThumbnailLists calls; nothing here
     * resets it.
     */
    int thumbnailCount = 0;

    /**
     * launch() compresses in the background and reports through the listener instead of returning
     * files.
     */
    public void compressByLuBanAsync(File file, OnCompressListener listener) {
        Luban.with(Utils.getApp())
                .load(file)
                .setCompressListener(listener)
                .launch();
    }

    /**
     * get() blocks the calling thread; the list it returns is discarded here.
     */
    public void compressByLuBanSync(File file, OnCompressListener listener) throws IOException {
        Luban.with(Utils.getApp())
                .load(file)
                .setCompressListener(listener)
                .get();
    }

    /**
     * Blocking variant that returns the output files; ConstData.IMAGE_LIMIT, cast to int, is the
     * ignoreBy threshold below which Luban leaves a file uncompressed.
     */
    public List<File> compressByLuBanSync(String file, OnCompressListener listener) throws IOException {
        return Luban.with(Utils.getApp())
                .ignoreBy((int) ConstData.IMAGE_LIMIT)
                .load(file)
                .setCompressListener(listener)
                .get();
    }

    /**
     * Produces a new bitmap and leaves the source untouched; a 400x300 image rotated by 90 comes
     * out 300x400. The true flag enables filtering.
     */
    @Override
    public Bitmap rotatingImage(Bitmap bitmap, int angle) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        //create a new image
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                matrix, true);
    }

    /**
     * pixels is read with a row stride of wid and must hold at least wid*hei values; any exception
     * yields null, and RGB_565 drops alpha.
     */
    @Override
    public Bitmap createMyBitmap(int pixels[], int wid, int hei) {
        Bitmap bitmap = null;
        try {
            bitmap = Bitmap.createBitmap(pixels, 0, wid, wid, hei,
                    Bitmap.Config.RGB_565);
        } catch (Exception e) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Fits the source inside the view box while keeping its aspect ratio. Example: 1000x500 into
     * 400x400 scales by 0.4, giving a 400x200 bitmap.
     */
    @Override
    public Bitmap scaledBitmap(Bitmap source, int viewWidth, int viewHeight) {

        Matrix matrix = new Matrix();
        RectF src = new RectF(0, 0, source.getWidth(), source.getHeight());
        // create a destination for the bitmap based on the ImageView 'vessel'
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // set the matrix to the scale type
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
        // create the result bitmap
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);

    }

    /**
     * Each bean is compressed and, if needed, rotated in turn. The resulting paths are gathered,
     * optionally broadcast as one list, and re-emitted as one ImageEven per path.
     */
    public Observable<ImageEven> saveImageList(List<EditImageBean> listData) {
        return Observable.fromIterable(listData)
                //遍历每张图片,进行压缩后返回压缩后的图片路径
                .map(new Function<EditImageBean, String>() {
                    @Override
                    public String apply(EditImageBean editImageBean) throws Exception {

                        String[] path = {null};
                        String originalImagePath = editImageBean.getOriginalImagePath();
                        String cacheImagePath = editImageBean.getCacheImagePath();
                        // An edited cache copy takes precedence over the original file.
                        if (ObjectUtils.isNotEmpty(cacheImagePath)) {
                            path[0] = cacheImagePath;
                        } else {
                            path[0] = originalImagePath;
                        }

                        Log.d(TAG, "saveImageList: ====================================================");
                        Log.d(TAG, "saveImageList: 图片压缩开始");
                        // Blocking here is acceptable because subscribeOn puts the map on an io
                        // thread; no listener is passed.
                        List<File> compressFileList = compressByLuBanSync(path[0], null);
                        Log.d(TAG, "图片压缩结束");
                        Log.d(TAG, "saveImageList: ====================================================");

                        // If Luban returns nothing, the cache or original path passes through
                        // unchanged and no rotation is applied.
                        if (ObjectUtils.isNotEmpty(compressFileList)) {
                            File compressFile = compressFileList.get(0);
                            path[0] = compressFile.getAbsolutePath();

                            //如果旋转了的话,才去进行保存操作
                            if (editImageBean.getRotateDegree() > 0) {

                                BitmapFactory.Options options = new BitmapFactory.Options();
                                //inJustDecodeBounds设置为true后只读图片的宽高不解析图片数据
                                options.inJustDecodeBounds = true;
                                //只获取图片尺寸
                                BitmapFactory.decodeFile(compressFile.getAbsolutePath(),options);

                                ActivityManager.MemoryInfo mi = getAvaiableMemoryInfo();                 //调用方法获取系统内存信息

                                Bitmap compressBitmap = null;

                                // Under low memory, an image taller than the screen is decoded
                                // scaled to screen size; otherwise the full image is decoded.
                                if (mi.lowMemory) {
                                    Log.d(TAG, "saveImageList: 内存空间 " + mi.lowMemory);
                                    if (options.outHeight > ScreenUtils.getScreenHeight()) {
                                        compressBitmap = ImageUtils.getBitmap(compressFile, ScreenUtils.getScreenWidth(), ScreenUtils.getScreenHeight());
                                    } else {
                                        compressBitmap = ImageUtils.getBitmap(compressFile);
                                    }
                                } else {
                                    Log.d(TAG, "saveImageList: 空间充足");
                                    compressBitmap = ImageUtils.getBitmap(compressFile);
                                }

                                Bitmap rotateBitmap = rotatingImage(compressBitmap, editImageBean.getRotateDegree());
                                // Overwrites the compressed file at path[0] in place and recycles
                                // rotateBitmap. The success flag is only logged, so the path is
                                // returned either way.
                                boolean isSuccess = ImageUtils.save(rotateBitmap, path[0], Bitmap.CompressFormat.JPEG, true);
                                Log.d("EditModel", "onSuccess: " + isSuccess);
                            }
                        }

                        return path[0];
                    }
                })
                .toList()
                .flatMapObservable(new Function<List<String>, ObservableSource<String>>() {
                    @Override
                    public ObservableSource<String> apply(List<String> paths) throws Exception {
                        // The whole path list is posted as a single event only for the ML_ZYD app
                        // type.
                        if (VelbevioConfig.AppType.ML_ZYD == VelbevioConfig.getAppType()) {
                            EventBus.getDefault().post(paths);
                        }
                        return Observable.fromIterable(paths);
                    }
                })
                .map(new Function<String, ImageEven>() {
                    @Override
                    public ImageEven apply(String path) throws Exception {
                        ImageEven imageEven = new ImageEven();
                        imageEven.imagePath = path;
                        // The display name is the file name without its extension, e.g. "/x/a.jpg"
                        // gives "a".
                        imageEven.imageName = FileUtils.getFileNameNoExtension(path);
                        return imageEven;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Returns null after a toast when neither a bean nor a path is given. Otherwise it fills the
     * record, gives it a fresh id, broadcasts it and hands it to one of the two upload routes.
     */
    public ImageEven saveImage(ImageEven imageEven, String imagePath,String reimbId, String applyReimbNo, String billPackId, int uploadType) {

        // 没有可上传的图片
        if (ObjectUtils.isEmpty(imagePath) && ObjectUtils.isEmpty(imageEven)) {
            ToastUtils.showShort("未识别到图片，请重拍...");
            return null;
        }

        // A supplied bean keeps its own path and name; imagePath is used only when building a new
        // bean.
        if (!ObjectUtils.isNotEmpty(imageEven)) {
            imageEven = new ImageEven();
            imageEven.imagePath = imagePath;
            imageEven.imageName = FileUtils.getFileNameNoExtension(imagePath);
        }

        // Only non-empty arguments overwrite fields, so values already on a supplied bean survive.
        if (ObjectUtils.isNotEmpty(reimbId)) {
            imageEven.reimbId = reimbId;
        }

        if (ObjectUtils.isNotEmpty(applyReimbNo)) {
            imageEven.applyReimbNo = applyReimbNo;
        }

        if (ObjectUtils.isNotEmpty(billPackId)) {
            imageEven.billPackId = billPackId;
        }

        // 生成上传图片所对应的 Id
        imageEven.id = UUID.randomUUID().toString().replaceAll("-", "");
        imageEven.uploadType = uploadType;

        // The expense route posts the same object again, so subscribers get it twice on that path.
        EventBus.getDefault().post(imageEven);

        // CREATE_EXPENSE always takes the expense route. Otherwise a TICKET_PACKET type or an
        // existing reimbId selects the pack route, and anything else falls back to the expense
        // route.
        if (uploadType == ConstData.UploadType.CREATE_EXPENSE) {
            uploadWithCreateExpenseMode(uploadType, imageEven);
        } else {
            if (uploadType == ConstData.UpdateType.TICKET_PACKET || ObjectUtils.isNotEmpty(imageEven.reimbId)) {
                uploadWithUploadPackMode(uploadType, imageEven);
            }else {
                uploadWithCreateExpenseMode(uploadType, imageEven);
            }


        }
        return imageEven;
    }

    /**
     * Stores the record and starts UploadService with only the upload type, without an image id.
     */
    private void uploadWithUploadPackMode(int uploadType, ImageEven imageEven) {
        BaseCommonApp.getInstance().getDao().addImage(imageEven);
        Intent intent = new Intent();
        intent.putExtra("extra:upload_type", uploadType);
        intent.setClass(ActivityUtils.getTopActivity(), UploadService.class);
        // Needs a foreground activity to act as the context for starting the service.
        ActivityUtils.getTopActivity().startService(intent);

        // Without a reimbId the image is just filed, and the user is told so.
        if (ObjectUtils.isEmpty(imageEven.reimbId)) {
            ToastUtils.showShort("票据已传至我的发票夹");
        }
    }

    private void uploadWithCreateExpenseMode(int uploadType, ImageEven imageEven) {

        BaseCommonApp.getInstance().getDao().addImage(imageEven);
        EventBus.getDefault().post(imageEven);
        Intent intent = new Intent();
        intent.putExtra("extra:upload_type", uploadType);
        // The image id lets the service pick out this specific record.
        intent.putExtra("extra:img_id", imageEven.id);
        intent.setClass(ActivityUtils.getTopActivity(), UploadService.class);
        ActivityUtils.getTopActivity().startService(intent);
        LogUtil.d(TAG, "图片上传开始");
    }


    /**
     * Same as the full overload with no bean, so a new ImageEven is always built from imagePath.
     */
    public ImageEven saveImage(String imagePath, String reimbId,String applyReimbNo, String billPackId, int uploadType) {
        return saveImage(null, imagePath, reimbId,applyReimbNo,billPackId, uploadType);
    }

    /**
     * 获取系统内存信息
     */
    private ActivityManager.MemoryInfo getAvaiableMemoryInfo() {
        // Uses the top activity as context; saveImageList reads only the lowMemory flag from the
        // result.
        ActivityManager am = (ActivityManager) ActivityUtils.getTopActivity().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(mi);
        return mi;
    }
}
