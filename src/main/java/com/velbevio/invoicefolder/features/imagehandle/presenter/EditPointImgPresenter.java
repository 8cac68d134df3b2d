/*
 * Drives an image-editing screen in one of two modes, chosen by the "extra:view_type" intent
 * extra. Mode 0 edits a single photo held in takePhotoImageBean; mode 1 edits a batch of paths
 * whose beans the view supplies by currentPosition. setVariable must run first, then
 * makeDataAndSetView loads the bitmap or thumbnails off the main thread, optionally detects four
 * corners with ImageHandle, scales them to the displayed bitmap and hands them to the view.
 * Rotation, crop-and-save, the corrected preview and batch save all share originalBitmap,
 * cropPath, viewType and a disk cache that is cleared on construction and on detach.
 */
package com.velbevio.invoicefolder.features.imagehandle.presenter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PointF;
import android.support.annotation.NonNull;
import android.util.Log;

import com.alibaba.android.arouter.launcher.ARouter;
import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.CacheDiskUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.mvp.RxNullPresenter;
import com.velbevio.common.BiImage;
import com.velbevio.common.BiPoints4;
import com.velbevio.common.ImageHandle;
import com.velbevio.invoicefolder.R;
import com.velbevio.invoicefolder.features.imagehandle.bean.EditImageBean;
import com.velbevio.invoicefolder.features.imagehandle.contract.EditPointImgContract;
import com.velbevio.invoicefolder.features.imagehandle.model.EditPointImgModel;
import com.velbevio.invoicefolder.features.other.IdentifyResultsActivity;
import com.velbevio.weinicaishuicommonbusiness.common.OssService.OssService;
import com.velbevio.weinicaishuicommonbusiness.common.config.AppConfig;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.CollectImgEven;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.weinicaishuicommonbusiness.common.utils.VelbevioImgUtils;
import com.velbevio.weinicaishuicommonbusiness.common.utils.Util;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class EditPointImgPresenter extends RxNullPresenter<EditPointImgContract.View>
        implements EditPointImgContract.Presenter {


    /**
     * The two values of viewType, also reused as the animation choice passed to
     * setImageContainerView.
     */
    public static final int TYPE_SHOW_ANIMATION = 0;  // 展示动画
    public static final int TYPE_SHOW_NO_ANIMATION = 1; // 不展示动画

    /**
     * Set from "extra:is_select_photo" in setVariable and returned by isSelectPhoto().
     */
    public boolean isSelectPhoto;


    /**
     * Filled only in batch mode (TYPE_SHOW_NO_ANIMATION); makeDataAndSetView passes it to
     * model.getThumbnailLists.
     */
    private List<String> mImagePathList;           // 图片路径
    private int mMode;
    /**
     * Last decoded full-size bitmap; mapper4Point, getScaleBitmap and showFixImage read it, so
     * each depends on an earlier decode through setPoint or getBiPoints4.
     */
    private Bitmap originalBitmap;                 //设置原始基准图片
    /**
     * Index into the view's bean list, read only in batch mode.
     */
    private int currentPosition;

    @Override
    public boolean isSelectPhoto() {
        return isSelectPhoto;
    }

    /**
     * Corner points keyed 0 to 3 as left-up, right-up, left-down, right-down, in coordinates of
     * the displayed (scaled) bitmap.
     */
    private Map<Integer, PointF> cropPoints = new HashMap<>();
    /**
     * mapper4Point assigns cropPoints to this field, so after that both fields name the same map
     * object.
     */
    private Map<Integer, PointF> firstPoints = new HashMap<>();    // 用来保存第一次的矩形框
    /**
     * Read from "extra:update_type"; it is forwarded to the model's save calls, controls whether
     * sendMessageToCameraActivity allows deletion, and gates the jump to the identify screen.
     */
    private int mUpdateType;

    private Intent mIntent;
    private int viewType;
    /**
     * Disk cache named "cache_edit_bitmap"; getOriginalBitmap looks here first before decoding the
     * file.
     */
    private CacheDiskUtils editBitmapCache;
    private EditImageBean takePhotoImageBean;
    private String originalPath;
    /**
     * Runs corner detection (biGetFourPixel) and perspective correction (biImageRotation) on
     * BiImage pixel buffers.
     */
    private ImageHandle mImageHandle = new ImageHandle();
    private BiPoints4 originalPoints4;
    private BiPoints4 points4;
    private long mImageName;
    private String reimbId;
    private String applyReimbNo;
    private OssService ossService;
    /**
     * Path of the latest saved JPEG: starts from the "crop_path" extra and is overwritten on each
     * cropImgThenUpload save.
     */
    private String cropPath;
    private EditPointImgModel model = new EditPointImgModel();
    private String billPackId;
    private String billId;

    @Override
    public void setVariable(Intent intent) {
        viewType = intent.getIntExtra("extra:view_type", TYPE_SHOW_ANIMATION); // 展示类型 是否展示动画 默认展示
        mUpdateType = intent.getIntExtra("extra:update_type", 0); // 修改类型 默认 0
        isSelectPhoto = intent.getBooleanExtra("extra:is_select_photo", false);
        cropPath = intent.getStringExtra("crop_path");
        int rotationDegrees = intent.getIntExtra("extra:rotation_degrees", 0);
        originalPath = intent.getStringExtra("single");
        reimbId = intent.getStringExtra("extra:reimb_id");
        applyReimbNo = intent.getStringExtra("extra:apply_reimb_no");
        billPackId = intent.getStringExtra("extra:bill_pack_id");
        mMode = intent.getIntExtra("extra:mode", 0);
        switch (viewType) {
            case TYPE_SHOW_ANIMATION:
                takePhotoImageBean = new EditImageBean();
                // The rotation extra is stored negated, so an extra of 90 becomes a rotate degree
                // of -90.
                takePhotoImageBean.setRotateDegree(-rotationDegrees);
                takePhotoImageBean.setOriginalImagePath(originalPath);

                break;
            case TYPE_SHOW_NO_ANIMATION:
                // In batch mode takePhotoImageBean is never created and stays null.
                mImagePathList = intent.getStringArrayListExtra("extra:image_list");
                break;

            default:
                break;
        }
        mIntent = intent;
    }

    @Override
    public void back() {

    }

    public EditPointImgPresenter() {
        editBitmapCache = CacheDiskUtils.getInstance("cache_edit_bitmap");
        // Clearing at construction means no bitmap from an earlier editing session is served by
        // getOriginalBitmap.
        editBitmapCache.clear();
    }

    @Override
    public void detachView() {
        super.detachView();
        // Both known view types clear the cache on detach; any other viewType leaves it as it is.
        switch (viewType) {
            case TYPE_SHOW_ANIMATION:
                editBitmapCache.clear();

                break;
            case TYPE_SHOW_NO_ANIMATION:
                editBitmapCache.clear();
                break;
            default:
                break;
        }

    }

    /**
     * 旋转
     *
     * @param rotateDegrees
     */
    @Override
    public void rightRotate(int rotateDegrees, int width) {
        // Java's remainder keeps the sign: 450 gives 90 and -450 gives -90; the bean gets this
        // reduced value.
        int round = rotateDegrees % 360;
        switch (viewType) {
            case TYPE_SHOW_ANIMATION:
                takePhotoImageBean.setRotateDegree(round);
                break;
            case TYPE_SHOW_NO_ANIMATION:
                // Batch mode writes the angle onto the bean the view holds at currentPosition.
                EditImageBean editImageBean = getView().getEditImageBean(currentPosition);
                editImageBean.setRotateDegree(round);

                break;
            default:
                break;
        }

        // Always animated whatever viewType is, and given the unreduced angle, so the scale check
        // below sees the raw value.
        setImageContainerView(rotateDegrees, width, TYPE_SHOW_ANIMATION);
    }

    @Override
    public void setImageContainerView(int rotateDegrees, int width, int type) {
        float scaleValue = 1;
        int screenWidth = ScreenUtils.getScreenWidth();
        EditImageBean editImageBean = getCurrentEditImageBean();

        // Only quarter turns that swap width and height get a scale. This is checked as 90 == remainder,
        // so a remainder of -90 or -270 keeps scale 1.
        int remainder = rotateDegrees % 180;
        if (remainder != 0) {
            if (90 == remainder) {
                // Once a scale has been stored on the bean it is reused for every later quarter
                // turn, and width is no longer consulted.
                if (editImageBean.getScaleValue() > 0) {
                    scaleValue = editImageBean.getScaleValue();
                } else {
                    if (width > screenWidth) {
                        // Example: width 2160 on a 1080-wide screen gives 1080 / 2160 = 0.5, which
                        // is stored on the bean; an image no wider than the screen keeps 1 and
                        // stores nothing.
                        scaleValue = screenWidth / (float) width;
                        editImageBean.setScaleValue(scaleValue);
                    }
                }
            }
        }
        switch (type) {
            case TYPE_SHOW_ANIMATION:
                getView().setImageContainerViewWithAnimation(rotateDegrees, scaleValue);
                break;
            case TYPE_SHOW_NO_ANIMATION:
                getView().setImageContainerViewWithNoAnimation(rotateDegrees, scaleValue);

                break;

        }
    }

    @Override
    public void setPoint(EditImageBean editImageBean) {
        switch (viewType) {
            case TYPE_SHOW_ANIMATION:
            default: {
                addDisposable(Observable
                        .fromCallable(() -> {
                            // Kept in the field because getScaleBitmap and mapper4Point read
                            // originalBitmap later in this chain.
                            originalBitmap = getOriginalBitmap(editImageBean);
                            return originalBitmap;
                        })
                        .doOnNext(bitmap -> {
                            // 是否设置自动识别后的边框
                            if (VelbevioConfig.canFindFourFoint()) {

                                // getBiPoints4 decodes again and reassigns originalBitmap before
                                // detecting, so detection runs on a fresh decode.
                                originalPoints4 = getBiPoints4(editImageBean);
                                editImageBean.setOriginalPoint4(originalPoints4);
                            }
                        })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .doOnComplete(() -> getView().dissmissLoadingDialog())
                        .map(bitmap -> {
                            if (VelbevioConfig.canFindFourFoint()) {
                                // This map runs on the main thread, where getScaleBitmap asks the
                                // view for its frame size.
                                return getScaleBitmap();
                            } else {
                                return bitmap;
                            }
                        })
                        .subscribe(bitmap -> {

                            getView().setOriginalBitmapView(bitmap);
                            if (VelbevioConfig.canFindFourFoint()) {
                                // Mapping is needed because detected corners are in originalBitmap
                                // pixels while the view shows the scaled bitmap.
                                mapper4Point(editImageBean, bitmap);
                                getView().setPolyViewAfterCalc(cropPoints, bitmap, editImageBean);
                            }
                            getView().setImageTransform(editImageBean);

                        }, throwable -> {
                            // A picture that cannot be decoded closes the loading dialog.
                            getView().dissmissLoadingDialog();
                            ToastUtils.showShort("图片加载失败");
                        }));

            }
            break;
            case TYPE_SHOW_NO_ANIMATION:

                // Batch mode lets the view load the image by path and does no corner detection
                // here; showFixImage runs detection for this mode.
                getView().setOriginalBitmapByPath(editImageBean.getOriginalImagePath());
                getView().setImageTransform(editImageBean);
                getView().dissmissLoadingDialog();


                break;

        }

    }

    private void mapper4Point(EditImageBean editImageBean, Bitmap bitmap) {
        // Example: original 2000x3000 shown as 1000x1500 gives ratios 2 and 2, so a corner at
        // (400, 600) maps to (200, 300).
        float widthRatio = originalBitmap.getWidth() / (float) bitmap.getWidth();
        float heightRatio = originalBitmap.getHeight() / (float) bitmap.getHeight();
        List<PointF> pointFS = new ArrayList<>();
        pointFS.add(new PointF(originalPoints4.getLeftUpX() / widthRatio, originalPoints4.getLeftUpY() / heightRatio));
        pointFS.add(new PointF(originalPoints4.getRightUpX() / widthRatio, originalPoints4.getRightUpY() / heightRatio));
        pointFS.add(new PointF(originalPoints4.getLeftDownX() / widthRatio, originalPoints4.getLeftDownY() / heightRatio));
        pointFS.add(new PointF(originalPoints4.getRightDownX() / widthRatio, originalPoints4.getRightDownY() / heightRatio));
        cropPoints.put(0, pointFS.get(0));
        cropPoints.put(1, pointFS.get(1));
        cropPoints.put(2, pointFS.get(2));
        cropPoints.put(3, pointFS.get(3));
        // From here firstPoints and cropPoints are one map, so later puts into cropPoints also
        // appear in firstPoints.
        firstPoints = cropPoints;
        if (editImageBean != null) {
            editImageBean.setChangedPoint4List(firstPoints);
        }
    }

    @NonNull
    private BiPoints4 getBiPoints4(EditImageBean editImageBean) {
        originalBitmap = getOriginalBitmap(editImageBean);
        int mWidth = originalBitmap.getWidth();
        int mHeight = originalBitmap.getHeight();
        int[] pixels = new int[mWidth * mHeight];
        originalBitmap.getPixels(pixels, 0, mWidth, 0, 0, mWidth, mHeight);
        BiPoints4 mBPoints4 = new BiPoints4();
        BiImage mBiImage = new BiImage();
        mBiImage.setChannel(3);
        mBiImage.setPixels(pixels);
        mBiImage.setDept(24);
        mBiImage.setHeight(originalBitmap.getHeight());
        mBiImage.setWidth(originalBitmap.getWidth());
        mBiImage.setWidthStep(originalBitmap.getWidth());
        // The timing is only written to the debug log.
        long start = System.currentTimeMillis();
        mImageHandle.biGetFourPixel(mBiImage, mBPoints4);
        long end = System.currentTimeMillis();
        Log.d(TAG, "setPoint: 找点耗时 " + (end - start));
        // mBPoints4中返回的便是所找到的四个顶点
        return mBPoints4;
    }

    /**
     * Used when the caller already holds a decoded bitmap: it shows it, applies the bean's
     * transform and closes the dialog, with no corner detection.
     */
    public void setPoint(EditImageBean editImageBean, Bitmap bitmap) {
        getView().setOriginalBitmapView(bitmap);
        getView().setImageTransform(editImageBean);
        getView().dissmissLoadingDialog();
    }

    private Bitmap getScaleBitmap() {
        // The view returns the frame size as {width, height}, and the model scales originalBitmap
        // to it.
        int[] frameSize = getView().getSourceFrameWidthHeight();
        return model.scaledBitmap(originalBitmap, frameSize[0], frameSize[1]);
    }

    /**
     * 识别结果验证
     *
     * @param pointFMap PointF
     *
     * @return true / false
     */
    private boolean isScanPointsValid(Map<Integer, PointF> pointFMap) {
        // Only the entry count is checked, so any four points pass whatever their positions.
        return pointFMap.size() == 4;
    }


    /**
     * 图片裁剪并且上传
     *
     * @param points point
     */
    @Override
    public void cropImgThenUpload(Map<Integer, PointF> points, Bitmap mBitmap) {
        // When photo taking is enabled this branch only copies the original, and the corrected
        // image if showFixImage produced one, into the gallery.
        if (VelbevioConfig.canTakePhoto()) {
            VelbevioImgUtils.saveImgToGallery(originalPath);
            if (VelbevioConfig.canFindFourFoint()) {
                if (ObjectUtils.isNotEmpty(getCurrentEditImageBean().getFixLocation())) {
                    VelbevioImgUtils.saveImgToGallery(getCurrentEditImageBean().getFixLocation());
                }
            }
        } else {
            // Otherwise the current bean's image is decoded, rotated, saved as a JPEG in the cache
            // directory and then recorded through the model.
            getView().showLoadingDialog(ActivityUtils.getTopActivity().getString(R.string.image_process));

            EditImageBean item = null;
            switch (viewType) {
                case TYPE_SHOW_ANIMATION:
                    item = takePhotoImageBean;
                    break;
                case TYPE_SHOW_NO_ANIMATION:
                    item = getView().getEditImageBean(getCurrentPosition());
                    break;
                default:
                    break;
            }

            // Copied into a local that is never reassigned so that the lambdas below can capture
            // it.
            EditImageBean item1 = item;
            addDisposable(Observable
                    .fromCallable(() -> getOriginalBitmap(item1))
                    .doOnSubscribe(disposable -> addDisposable(disposable))
                    .map(bitmap -> {
                        // A rotate degree of -1 skips rotation and passes the decoded bitmap
                        // through unchanged.
                        if (item1.getRotateDegree() == -1) {
                            return bitmap;
                        }
                        return model.rotatingImage(bitmap, item1.getRotateDegree());
                    })
                    .map(bitmap -> {
                        // The file name is the current time in milliseconds; cropPath is set here
                        // on the IO thread and then read by the subscriber on the main thread.
                        String imgPath = AppConfig.CACHE_PATH + System.currentTimeMillis() + ".jpg";
                        // The last argument asks ImageUtils to recycle the bitmap after writing
                        // it.
                        boolean save = ImageUtils.save(bitmap, imgPath, Bitmap.CompressFormat.JPEG, true);
                        cropPath = imgPath;
                        return save;
                    })
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext(aBoolean -> {
                    })

                    .subscribe((aBoolean) -> {
                        // For the ML_ZYD app type the new path is also posted on the EventBus as a
                        // one-element list.
                        if (VelbevioConfig.AppType.ML_ZYD == VelbevioConfig.getAppType()) {
                            List<String> paths = new ArrayList<>();
                            paths.add(cropPath);
                            EventBus.getDefault().post(paths);
                        }
                        ImageEven imageEven = model.saveImage(cropPath, reimbId, applyReimbNo, billPackId, mUpdateType);
                        // The view removes the current image and moves to the next, receiving the
                        // path from the saved record.
                        getView().delCurrentImgAndMoveToNext(imageEven.imagePath);

                    }, throwable -> {
                        getView().dissmissLoadingDialog();
                        ToastUtils.showShort("图片保存失败");
                    }));


        }

    }

    @Override
    public void makeDataAndSetView() {
        // Entry point after setVariable: mode 0 loads the single photo through setPoint, while
        // batch mode loads the thumbnail strip.
        switch (viewType) {
            case TYPE_SHOW_ANIMATION:
                getView().showLoadingDialog(ActivityUtils.getTopActivity().getString(R.string.image_process));
                setPoint(takePhotoImageBean);

                break;
            case TYPE_SHOW_NO_ANIMATION:
                getView().showLoadingDialog(ActivityUtils.getTopActivity().getString(R.string.image_process));

                // The loading dialog shown above is closed by setPoint once the thumbnails are set,
                // or here when they fail.
                model.getThumbnailLists(mImagePathList)
                        .doOnSubscribe(disposable -> addDisposable(disposable))
                        .doOnSuccess(strings -> {
                            // The view receives both the thumbnail list and its size.
                            getView().setThumbnailViews(strings, strings.size());
                        }).subscribe(strings -> {
                        }, throwable -> {
                            getView().dissmissLoadingDialog();
                            ToastUtils.showShort("图片加载失败");
                        });
                break;
            default:
                break;

        }

    }

    @Override
    public void changeOriginalBitmap(EditImageBean editImageBean) {
        getView().showLoadingDialog("图片切换中...");
        setPoint(editImageBean);
        getView().dissmissLoadingDialog();
    }

    private void getOriginalBitmap(File file, EditImageBean editImageBean) {

        try {
            // Only batch mode with the -1 marker decodes without rotation; every other case
            // decodes the stream and rotates by the bean's degree.
            if (viewType == TYPE_SHOW_NO_ANIMATION && editImageBean.getRotateDegree() == -1) {
                originalBitmap = ImageUtils.getBitmap(file);
            } else {
                originalBitmap = model.rotatingImage(BitmapFactory.decodeStream(new FileInputStream(file)), editImageBean.getRotateDegree());
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }

    private Bitmap getOriginalBitmap(EditImageBean editImageBean) {
        // The cache is keyed by the original image path; a miss returns null and the file is
        // decoded instead.
        Bitmap bitmap = editBitmapCache.getBitmap(editImageBean.getOriginalImagePath());
        if (bitmap == null) {
            bitmap = ImageUtils.getBitmap(editImageBean.getOriginalImagePath());
        }
        return bitmap;

    }

    @Override
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    @Override
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public void expandOrShrink(String operation) {
        // Toggles the operation button: "扩展" records itself, resets the points and relabels the
        // button "收缩", while "收缩" restores the bean's changed points and relabels it "扩展"; empty
        // or other strings do nothing.
        if (ObjectUtils.isNotEmpty(operation)) {

            EditImageBean imageBean = getCurrentEditImageBean();

            switch (operation) {
                case "扩展":
                    imageBean.setLastOperation("扩展");
                    getView().resetPoint();
                    getView().setOperationView("收缩");
                    break;
                case "收缩":
                    imageBean.setLastOperation("收缩");
                    getView().setOperationView("扩展");
                    getView().setPointView(imageBean.getChangedPoint4List());
                    break;
            }
        }
    }

    @Override
    public void sendMessageToCameraActivity(String cachePath) {

        // Posts the cached path to whatever subscribes to CollectImgEven, then closes this screen.
        CollectImgEven collectImgEven = new CollectImgEven();
        collectImgEven.setCacheImageViewPath(cachePath);
        // Deletion is allowed unless the update type is EXPENSE_ACCOUNT or TICKET_PACKET.
        if (mUpdateType != ConstData.UpdateType.EXPENSE_ACCOUNT &&  mUpdateType != ConstData.UpdateType.TICKET_PACKET) {
            collectImgEven.setCanDelete(true);
        }
        EventBus.getDefault().post(collectImgEven);
        getView().exitActivity();
    }

    @Override
    public void saveAllPicture(List<EditImageBean> editImageBeanList) {
        getView().showLoadingDialog(ActivityUtils.getTopActivity().getString(R.string.image_process));

        // For each saved image the record is stored and the identify screen may open. Completion
        // then closes the dialog and the screen; a failure closes the dialog and keeps the screen.
        addDisposable(model.saveImageList(editImageBeanList)
                .doOnComplete(() -> {
                    getView().dissmissLoadingDialog();
                    getView().exitActivity();
                })
                .subscribe(
                        imageEven -> {
                            // Each emitted record is saved with null as the second argument, and
                            // only QUICK_AUDIT opens the identify screen.
                            model.saveImage(imageEven, null, reimbId, applyReimbNo, billPackId, mUpdateType);
                            jumpToIdentifyActivity(imageEven.imagePath);
                        },
                        throwable -> {
                            getView().dissmissLoadingDialog();
                            ToastUtils.showShort("图片保存失败");
                        }));


    }

    @Override
    public void delCurrentImg() {
        // Passing null tells the view to drop the current image without a new path.
        getView().delCurrentImgAndMoveToNext(null);
    }

    @Override
    public void showFixImage() {
        // Perspective-corrects the current image with its stored corners, saves the result as a
        // JPEG, records it as the bean's fix location and opens the preview route with it.
        getView().showLoadingDialog(ActivityUtils.getTopActivity().getString(R.string.image_process));
        addDisposable(Observable.fromCallable(() -> {
            // Batch mode shows images by path only: decode the current one and find its corners here.
            if (viewType == TYPE_SHOW_NO_ANIMATION) {
                // In mode 0 the corners and originalBitmap come from setPoint, which sets the
                // corners only when canFindFourFoint is on.
                getCurrentEditImageBean().setOriginalPoint4(getBiPoints4(getCurrentEditImageBean()));
            }
            int[] pixels = new int[originalBitmap.getWidth() * originalBitmap.getHeight()];
            originalBitmap.getPixels(pixels, 0, originalBitmap.getWidth(), 0, 0,
                    originalBitmap.getWidth(), originalBitmap.getHeight());
            BiImage mBiImage = new BiImage();
            mBiImage.setChannel(3);
            mBiImage.setPixels(pixels);
            mBiImage.setDept(24);
            mBiImage.setHeight(originalBitmap.getHeight());
            mBiImage.setWidth(originalBitmap.getWidth());
            mBiImage.setWidthStep(originalBitmap.getWidth());
            BiImage dstImg = new BiImage();
            // 此处dstImg 中保存了拉伸之后的彩色图片，我们将其显示透视变换后的彩色图像上。
            mImageHandle.biImageRotation(mBiImage, dstImg, getCurrentEditImageBean().getOriginalPoint4());
            // The corrected pixels and dimensions from dstImg are turned into a Bitmap by the
            // model.
            return model.createMyBitmap(dstImg.getPixels(), dstImg.getWidth(), dstImg.getHeight());
        })
                .doOnSubscribe(disposable -> addDisposable(disposable))
                .map(bitmap -> {
                    String imgPath = AppConfig.CACHE_PATH + System.currentTimeMillis() + ".jpg";
                    ImageUtils.save(bitmap, imgPath, Bitmap.CompressFormat.JPEG, true);
                    return imgPath;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        fixPath -> {
                            getView().dissmissLoadingDialog();
                            // Stored on the bean so that cropImgThenUpload can later copy this
                            // corrected file into the gallery.
                            getCurrentEditImageBean().setFixLocation(fixPath);
                            // The preview screen receives a one-image list built from the
                            // corrected path.
                            ARouter.getInstance().build("/invoice/imagePreview")
                                    .withParcelableArrayList("extra:image_list", Util.imgListCreate(fixPath, ""))
                                    .navigation();
                        },
                        throwable -> {
                            getView().dissmissLoadingDialog();
                            ToastUtils.showShort("图片保存失败");
                        }
                ));
    }

    @Override
    public void jumpToIdentifyActivity(String cachePath) {
        // Only QUICK_AUDIT continues: one ImageEven carrying billId and the path is passed to
        // IdentifyResultsActivity, started from the top activity.
        if(ConstData.UpdateType.QUICK_AUDIT == mUpdateType ){
            ArrayList<ImageEven> imgUpLoadInformationList = new ArrayList<>();
            ImageEven imageEven = new ImageEven();
            imageEven.billId = billId;
            imageEven.imagePath = cachePath;
            imgUpLoadInformationList.add(imageEven);
            Intent intent = new Intent(ActivityUtils.getTopActivity(), IdentifyResultsActivity.class);
            intent.putExtra("extra:image_list", imgUpLoadInformationList);
            ActivityUtils.getTopActivity().startActivity(intent);
        }

    }

    private EditImageBean getCurrentEditImageBean() {
        // Returns null for any viewType other than the two constants.
        EditImageBean item = null;
        switch (viewType) {
            case TYPE_SHOW_ANIMATION:
                item = takePhotoImageBean;
                break;
            case TYPE_SHOW_NO_ANIMATION:
                item = getView().getEditImageBean(getCurrentPosition());
                break;
            default:
                break;
        }
        return item;
    }


}
