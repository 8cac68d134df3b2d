/*
 * Runs a back-camera capture page with Fotoapparat. It produces an image either as a
 * full-resolution photo or as a snapshot of the latest preview frame, saves it to a file and opens
 * EditPointImageActivity on that path. The frame processor keeps the newest preview frame in
 * mFrame until a snapshot sets isTakeCamera, and onPause clears that flag again. A three-second
 * timer fakes a touch at the focus view's centre to trigger refocusing. Image paths arriving as
 * EventBus events fill a cache that drives the thumbnail, its count badge and the history preview
 * screen.
 */
package com.velbevio.invoicefolder.features.imagehandle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.blankj.utilcode.util.ActivityUtils;
import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.FileUtils;
import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.cydavio.library.utils.log.LogUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.velbevio.common.BiPoints4;
import com.velbevio.invoicefolder.R;
import com.velbevio.weinicaishuicommonbusiness.common.base.BaseActivity;
import com.velbevio.weinicaishuicommonbusiness.common.bean.DeleteImageEven;
import com.velbevio.weinicaishuicommonbusiness.common.config.VelbevioConfig;
import com.velbevio.weinicaishuicommonbusiness.common.even.CollectImgEven;
import com.velbevio.weinicaishuicommonbusiness.common.scanlibrary.CustomPolygonView;
import com.velbevio.weinicaishuicommonbusiness.common.util.ConstData;
import com.velbevio.weinicaishuicommonbusiness.common.util.VelbevioToast;
import com.velbevio.weinicaishuicommonbusiness.common.utils.VelbevioImgUtils;

import io.fotoapparat.Fotoapparat;
import io.fotoapparat.configuration.UpdateConfiguration;
import io.fotoapparat.log.LoggersKt;
import io.fotoapparat.parameter.ScaleType;
import io.fotoapparat.preview.Frame;
import io.fotoapparat.preview.FrameProcessor;
import io.fotoapparat.result.PhotoResult;
import io.fotoapparat.selector.AspectRatioSelectorsKt;
import io.fotoapparat.selector.FlashSelectorsKt;
import io.fotoapparat.selector.FocusModeSelectorsKt;
import io.fotoapparat.selector.LensPositionSelectorsKt;
import io.fotoapparat.selector.PreviewFpsRangeSelectorsKt;
import io.fotoapparat.selector.ResolutionSelectorsKt;
import io.fotoapparat.selector.SelectorsKt;
import io.fotoapparat.selector.SensorSensitivitySelectorsKt;
import io.fotoapparat.view.CameraView;
import io.fotoapparat.view.FocusView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.jetbrains.annotations.NotNull;

import q.rorbin.badgeview.QBadgeView;

/**
 * 拍照页面
 */
public class CameraActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preview surface that createFotoapparat renders into, so it must be assigned before the
     * camera is built.
     */
    public CameraView mCameraView;

    /**
     * True while the torch is off. The flashlight button flips it, and both capture paths reset it
     * to true along with the normal icon.
     */
    private boolean isOpen = true;
    private boolean safeToTakePicture = true;

    private ImageView cancelTv, flashlightIv, takeIv, ivHistoryPhoto;
    private FocusView focusView;
    private CustomPolygonView polygonView;

    /**
     * Last rotated preview bitmap from getPreviewBitmap. findPointsSuccess reads its size to scale
     * corner coordinates into view space.
     */
    private Bitmap bitmap;
    private Fotoapparat fotoapparat;
    /**
     * Most recent preview frame handed over by SampleFrameProcessor. It is null until the first
     * frame arrives, and a snapshot then reports failure.
     */
    private Frame mFrame;


    private int handleDistance = 3;

    /**
     * 拍摄的图片路径
     */
    private ArrayList<String> mImagePathList = new ArrayList<>();

    /**
     * Read from the launching intent with -2 as default. QUICK_AUDIT makes both capture paths
     * finish this page, and CREATE_EXPENSE lets history images be deleted.
     */
    private int mUpdateType;


    /** activity是否处于onPause状态 */
    private volatile boolean isPaused = false;
    /**
     * 是否正在拍照中
     */
    private volatile boolean isTakeCamera = false;

    /**
     * 本地缓存的图片路径
     */
    private ArrayList<String> imageCollectCache = new ArrayList<>();

    /**
     * Latest collected-image event. onClick overwrites its delete flag before forwarding it.
     */
    private CollectImgEven nowImg;


    //矫正后四个顶点的坐标点
    private Map<Integer, PointF> cropPoints = new HashMap<>();

    //定时模拟点击对焦区域中心，页面暂停时跳过
    TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // The timer runs on its own thread, so the fake touch is posted to the UI thread where
            // the focus view may be touched.
            runOnUiThread(() -> {
                if (!isPaused) {
                    float x = focusView.getX() + focusView.getWidth() / 2;
                    float y = focusView.getY() + focusView.getHeight() / 2;
                    long time = SystemClock.uptimeMillis();
                    // An ACTION_DOWN at the focus view's centre makes the view react as if the
                    // user tapped there, asking the camera to refocus on the middle.
                    MotionEvent fakeEvent = MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN,
                            x, y, 0);
                    focusView.onTouchEvent(fakeEvent);
                    fakeEvent.recycle();
                }
            });
        }
    };
    /**
     * Scheduled in init and cancelled in onDestroy, after which this Timer cannot be scheduled
     * again.
     */
    Timer timer = new Timer();

    private TextView mTvSwitch;
    private QBadgeView mQBadgeView;
    /**
     * The switch label names the mode a tap would switch to. While it reads SWITCH_TO_TAKE_VIDEO
     * the page is in photo mode.
     */
    public String SWITCH_TO_TAKE_PHOTO = "切换到拍照";
    public String SWITCH_TO_TAKE_VIDEO = "切换到视频流";

    int handleTime = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_camera;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The flag is added before super.onCreate, so the screen stays on for the whole camera
        // session.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init(Bundle savedInstanceState, View view) {
        RelativeLayout bottom = findViewById(R.id.bottom_layout);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottom.getLayoutParams();
        // The bottom controls are lifted by the navigation bar height because
        // FLAG_TRANSLUCENT_NAVIGATION, added further down, lets content draw behind that bar.
        layoutParams.bottomMargin = BarUtils.getNavBarHeight();

        bottom.setLayoutParams(layoutParams);


        mUpdateType = getIntent().getIntExtra("extra:update_type", -2);


        mCameraView = findViewById(R.id.camera);
        focusView = findViewById(R.id.focusView);
        polygonView = findViewById(R.id.polygonView);
        // Built only after mCameraView is found; into() and focusView() take the view references
        // as they are at this moment.
        fotoapparat = createFotoapparat();
        flashlightIv = findViewById(R.id.flashlight_iv);
        cancelTv = findViewById(R.id.cancel_tv);
        cancelTv.setOnClickListener(this);
        takeIv = findViewById(R.id.take_iv);
        ivHistoryPhoto = findViewById(R.id.iv_history_photo);
        ivHistoryPhoto.setOnClickListener(this);
        flashlightIv.setOnClickListener((v) -> {
            // Tapping with the torch off switches it on and shows the selected icon; the second
            // tap turns it off again.
            if (isOpen) {
                flashlightIv.setImageResource(R.mipmap.ic_flashlight_select);
                isOpen = false;
                fotoapparat.updateConfiguration(UpdateConfiguration.builder()
                        .flash(FlashSelectorsKt.torch())
                        .build());
            } else {
                flashlightIv.setImageResource(R.mipmap.ic_flashligh_normal);
                isOpen = true;
                fotoapparat.updateConfiguration(UpdateConfiguration.builder()
                        .flash(FlashSelectorsKt.off())
                        .build());
            }
        });
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        EventBus.getDefault().register(this);
        // throttleFirst lets the first tap through and drops further taps for 1500 ms, so one
        // burst of taps yields one capture.
        RxView.clicks(takeIv)
                .throttleFirst(1500, TimeUnit.MILLISECONDS)
                .doOnNext((ignore) -> {
                    // This lambda runs only when a click arrives, after mTvSwitch is assigned
                    // below. The label reads "切换到视频流" while the page is in photo mode, so this
                    // branch takes a full-resolution picture. Every other case, including builds
                    // where VelbevioConfig.canTakePhoto() is false, grabs the current preview frame
                    // instead.
                    if (VelbevioConfig.canTakePhoto() && SWITCH_TO_TAKE_VIDEO.equals(mTvSwitch.getText().toString())) {
                        takePicture();
                    } else {
                        takePhotoByVideo();
                    }
                })
                .subscribe();
        mTvSwitch = findViewById(R.id.tv_switch);

        if (VelbevioConfig.canTakePhoto()) {
            mTvSwitch.setVisibility(View.VISIBLE);
            // Each tap swaps the label and toasts the mode just entered. For example, tapping on
            // "切换到拍照" sets the label to "切换到视频流" and shows "切换到拍照".
            RxView.clicks(mTvSwitch).doOnNext((ignore) -> {
                String switchStr = mTvSwitch.getText().toString();
                if (SWITCH_TO_TAKE_PHOTO.equals(switchStr)) {
                    mTvSwitch.setText(SWITCH_TO_TAKE_VIDEO);
                    ToastUtils.showShort("切换到拍照");
                } else {
                    mTvSwitch.setText(SWITCH_TO_TAKE_PHOTO);
                    ToastUtils.showShort("切换到视频流");
                }
            })
                    .subscribe();
        } else {
            mTvSwitch.setVisibility(View.GONE);
        }

        //定时自动聚焦
        timer.schedule(timerTask, 0, 3 * 1000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.isPaused = true;
        //撤销吐司
        VelbevioToast.cancel();
        // Clearing the capture flag lets preview frames reach mFrame again when the page comes
        // back, since a snapshot leaves it set.
        isTakeCamera = false;
    }

    /**
     * Sample standard deviation: the mean, then the sum of squared deviations divided by n-1, then
     * the square root. For example, [1, 2, 3] has mean 2, squared sum 2, 2/2 = 1, result 1. With
     * one element the divisor is zero and the result is NaN.
     */
    double standardDeviation(List<Double> params) {
        double average = 0.00;
        for (int i = 0; i < params.size(); i++) {
            average += params.get(i);
        }

        average = average / params.size();

        double squaredDeviations = 0.00;
        for (int i = 0; i < params.size(); i++) {
            squaredDeviations += Math.pow((params.get(i) - average), 2);
        }

        return Math.sqrt(squaredDeviations / (params.size() - 1));
    }

    /**
     * Feeds preview frames into mFrame so a snapshot can use the newest one.
     */
    private class SampleFrameProcessor implements FrameProcessor {

        @Override
        public void process(@NotNull Frame frame) {

            // 拍照中不再更新预览帧
            if (isTakeCamera) {
                return;
            }
            mFrame = frame;
        }

        /**
         * Maps four detected corners from bitmap pixels to view coordinates. Scale uses the field
         * bitmap, not the parameter. For example, a bitmap 1080 wide over a view 540 wide gives
         * xScale 2, so corner x 400 becomes 200.
         */
        private void findPointsSuccess(int rotationDegrees, Bitmap bitmap, BiPoints4 corners) {
            float xScale = (float) (CameraActivity.this.bitmap.getWidth()) / mCameraView.getWidth();
            float yScale = (float) (CameraActivity.this.bitmap.getHeight()) / mCameraView.getHeight();
            List<PointF> points = new ArrayList<>();

            points.add(new PointF(corners.getLeftUpX() / xScale, corners.getLeftUpY() / yScale));
            points.add(new PointF(corners.getRightUpX() / xScale, corners.getRightUpY() / yScale));
            points.add(new PointF(corners.getLeftDownX() / xScale, corners.getLeftDownY() / yScale));
            points.add(new PointF(corners.getRightDownX() / xScale, corners.getRightDownY() / yScale));


            // Keys 0 to 3 hold left-up, right-up, left-down and right-down, in that order.
            cropPoints.put(0, points.get(0));
            cropPoints.put(1, points.get(1));
            cropPoints.put(2, points.get(2));
            cropPoints.put(3, points.get(3));

            runOnUiThread(() -> {
                polygonView.setPoints(cropPoints);
                //改变取景框大小
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                polygonView.setLayoutParams(layoutParams);
                isFind = true;
                // This recycles the parameter bitmap after the polygon is updated, not the field
                // used for scaling.
                bitmap.recycle();
            });
        }
    }

    /**
     * 旋转图片
     */
    private Bitmap rotatingImage(Bitmap bitmap, int angle) {
        //rotate image
        Matrix matrix = new Matrix();
        // The bitmap is rotated by the negative of the angle. A 90 or 270 degree turn swaps width
        // and height, so a 1920x1080 frame becomes 1080x1920.
        matrix.postRotate(-angle);
        //create a new image
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    private Fotoapparat createFotoapparat() {
        // Focus falls back from continuous-picture to auto to fixed, taking the first mode the
        // device supports. Camera errors surface as a long toast with the exception text.
        return Fotoapparat.with(this)
                .into(mCameraView)
                .focusView(focusView)
                .previewScaleType(ScaleType.CenterCrop)
                .lensPosition(LensPositionSelectorsKt.back())
                .photoResolution(AspectRatioSelectorsKt.wideRatio(ResolutionSelectorsKt.highestResolution()))
                .focusMode(SelectorsKt.firstAvailable(
                        FocusModeSelectorsKt.continuousFocusPicture(),
                        FocusModeSelectorsKt.autoFocus(),
                        FocusModeSelectorsKt.fixed()
                ))
                .flash(FlashSelectorsKt.off())
                .previewFpsRange(PreviewFpsRangeSelectorsKt.highestFps())
                .sensorSensitivity(SensorSensitivitySelectorsKt.highestSensorSensitivity())
                .frameProcessor(new SampleFrameProcessor())
                .logger(LoggersKt.loggers(
                        LoggersKt.logcat(),
                        LoggersKt.fileLogger(this)
                ))
                .cameraErrorCallback((e) -> Toast.makeText(this, e.toString(), Toast.LENGTH_LONG).show())
                .build();

    }

    private void takePicture() {
        // The photo is written to a timestamped file under the app's external "photos" directory,
        // and the same result is also decoded to a bitmap below.
        PhotoResult photoResult = fotoapparat.takePicture();
        File outputFile = new File(getExternalFilesDir("photos"), System.currentTimeMillis() + ".png");
        photoResult.saveToFile(outputFile);
        // If the torch was left on, flash is switched off once the shot is requested.
        if (!isOpen) {
            fotoapparat.updateConfiguration(UpdateConfiguration.builder()
                    .flash(FlashSelectorsKt.off())
                    .build());
        }
        photoResult
                .toBitmap()
                .whenAvailable(photo -> {
                    // A null result means no image was captured; nothing is recorded and the user
                    // is asked to retake.
                    if (photo == null) {
                        // 重拍
                        ToastUtils.showShort("未拍到图像，请重拍");
                        return null;
                    }
                    mImagePathList.add(outputFile.getAbsolutePath());
                    flashlightIv.setImageResource(R.mipmap.ic_flashligh_normal);
                    isOpen = true;
                    isFind = true;

                    //跳转到编辑图片的页面
                    Intent intent = new Intent(mContext, EditPointImageActivity.class);
                    intent.putExtra("single", outputFile.getAbsolutePath());
                    // The photo's rotation is passed along so the editor can orient the saved
                    // file. The preview path sends 0 because its bitmap is already rotated.
                    intent.putExtra("extra:rotation_degrees", photo.rotationDegrees);
                    intent.putExtra("extra:reimb_id", getIntent().getStringExtra("extra:reimb_id"));
                    intent.putExtra("extra:apply_reimb_no", getIntent().getStringExtra("extra:apply_reimb_no"));
                    intent.putExtra("extra:bill_pack_id", getIntent().getStringExtra("extra:bill_pack_id"));
                    // The update type is reread from the intent with default 0, not copied from
                    // mUpdateType, whose default is -2.
                    intent.putExtra("extra:update_type", getIntent().getIntExtra("extra:update_type", 0));
                    intent.putExtra("extra:view_type", ConstData.ViewType.TAKE_PHOTO);
                    startActivity(intent);
                    safeToTakePicture = true;

                    if (ConstData.UpdateType.QUICK_AUDIT == mUpdateType) {
                        finish();

                    }
                    return null;
                });

    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_history_photo) {
            // The camera is stopped before leaving; onStart restarts it when this page is shown
            // again.
            fotoapparat.stop();
            Intent intent = new Intent();
            intent.setClass(this, ImageListPreviewActivity.class);
            // Passes the whole cache of collected image paths to the preview list.
            intent.putStringArrayListExtra("extra:", imageCollectCache);
            if (ObjectUtils.isNotEmpty(nowImg)) {
                // Deletion is offered only when a collected image exists and the page serves
                // CREATE_EXPENSE. The ML_ZYD app type below overrides this to false.
                if (ConstData.UpdateType.CREATE_EXPENSE == mUpdateType) {
                    nowImg.setCanDelete(true);
                } else {
                    nowImg.setCanDelete(false);
                }

                intent.putExtra("extra:need_delete", nowImg.isCanDelete());
            }
            if (VelbevioConfig.getAppType() == VelbevioConfig.AppType.ML_ZYD) {
                intent.putExtra("extra:need_delete", false);
            }
            ActivityUtils.startActivity(intent);
        } else if (id == R.id.cancel_tv) {
            finish();
        }
    }

    private void takePhotoByVideo() {
        // Set first so the frame processor stops replacing mFrame during conversion. On success
        // the flag stays set until onPause, which runs when the editor opens on top.
        isTakeCamera = true;
        Bitmap previewBitmap = getPreviewBitmap(mFrame);
        if (null == previewBitmap) {
            ToastUtils.showShort("未拍到图像，请重拍");
            isTakeCamera = false;
            return;
        }
        // Uses the external cache when storage is mounted, otherwise the internal cache, both
        // under a "wncs" subfolder, with a millisecond timestamp as the JPEG name.
        String absPath = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? getExternalCacheDir().getPath() + File.separator + "wncs" : getCacheDir().getPath() + File.separator + "wncs";
        absPath = absPath + File.separator + System.currentTimeMillis() + ".jpg";
        ImageUtils.save(previewBitmap, absPath, Bitmap.CompressFormat.JPEG);
        LogUtil.d(TAG, "onClick: 视频流图片大小为:" + FileUtils.getSize(absPath));
        mImagePathList.add(absPath);
        flashlightIv.setImageResource(R.mipmap.ic_flashligh_normal);
        isOpen = true;
        isFind = true;

        //跳转到编辑图片的页面
        Intent intent = new Intent(mContext, EditPointImageActivity.class);
        intent.putExtra("single", absPath);
        intent.putExtra("extra:rotation_degrees", 0);
        intent.putExtra("extra:reimb_id", getIntent().getStringExtra("extra:reimb_id"));
        intent.putExtra("extra:apply_reimb_no", getIntent().getStringExtra("extra:apply_reimb_no"));
        intent.putExtra("extra:bill_pack_id", getIntent().getStringExtra("extra:bill_pack_id"));
        intent.putExtra("extra:update_type", getIntent().getIntExtra("extra:update_type", 0));
        intent.putExtra("extra:view_type", ConstData.ViewType.TAKE_PHOTO);
        startActivity(intent);
        safeToTakePicture = true;

        if (ConstData.UpdateType.QUICK_AUDIT == mUpdateType) {
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        this.isPaused = false;
    }


    @Override
    protected void onStart() {
        super.onStart();
        // Paired with onStop, so the camera runs only while the page is visible.
        fotoapparat.start();

    }

    boolean isFind = true;

    private void showPreviewImage() {
        // Shows the newest cached path as a 50dp thumbnail with a badge giving the count. For
        // example, three cached paths show the third one and badge 3. The badge is created once
        // and bound to the thumbnail.
        if (ObjectUtils.isNotEmpty(imageCollectCache)) {


            ivHistoryPhoto.setVisibility(View.VISIBLE);
            VelbevioImgUtils.loadResizeImg(this, imageCollectCache.get(imageCollectCache.size() - 1), ivHistoryPhoto, SizeUtils.dp2px(50), SizeUtils.dp2px(50));
            if (ObjectUtils.isEmpty(mQBadgeView)) {
                mQBadgeView = (QBadgeView) new QBadgeView(mContext).bindTarget(ivHistoryPhoto);
            }
            mQBadgeView.setVisibility(View.VISIBLE);
            mQBadgeView.setBadgeGravity(Gravity.END | Gravity.TOP).setBadgeNumber(imageCollectCache.size());
        } else {
            // Reached only when a delete empties the list. An earlier add already created the
            // badge, because every collect adds before refreshing.
            mQBadgeView.setVisibility(View.INVISIBLE);
            ivHistoryPhoto.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * 从frame中获取bitmap
     */
    private Bitmap getPreviewBitmap(Frame frame) {
        if (frame == null) {
            return null;
        }

        ByteArrayOutputStream out;
        // The Options with inJustDecodeBounds are prepared but not passed to the decode below,
        // which reads the full image.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;//只读边,不读内容

        byte[] rawImage = null;
        //Make an image object from the buffer
        YuvImage yuv = new YuvImage(frame.getImage(), ImageFormat.NV21, frame.getSize().width, frame.getSize().height, null);
        out = new ByteArrayOutputStream();
        yuv.compressToJpeg(new Rect(0, 0, frame.getSize().width, frame.getSize().height), 100, out);
        rawImage = out.toByteArray();

        Bitmap bitmap = BitmapFactory.decodeByteArray(rawImage, 0, rawImage.length);

        // The rotated result is stored in the field as well as returned, so findPointsSuccess
        // scales against its size.
        this.bitmap = rotatingImage(bitmap, frame.getRotation());
        return this.bitmap;


    }

    @Override
    protected void onStop() {
        super.onStop();
        fotoapparat.stop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in init; the timer is cancelled here so fake touches stop with
        // the page.
        EventBus.getDefault().unregister(this);
        timer.cancel();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void collectImg(CollectImgEven collectImgEven) {
        // Each event appends its path, and duplicates are kept, so the same path counts twice in
        // the badge.
        nowImg = collectImgEven;
        String addImgPath = collectImgEven.getCacheImageViewPath();
        imageCollectCache.add(addImgPath);
        showPreviewImage();
    }

    /**
     * 从缓存中删除对应的图片并刷新预览
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventBusDeleteImg(DeleteImageEven deleteImageEven) {
        if (ObjectUtils.isNotEmpty(imageCollectCache)) {
            // Only the first matching path is removed, and the loop returns right after so indices
            // are not reused on the shortened list.
            for (int i = 0; i < imageCollectCache.size(); i++) {
                if (imageCollectCache.get(i).equals(deleteImageEven.imgPath)) {
                    imageCollectCache.remove(i);
                    showPreviewImage();
                    return;
                }
            }

        }

    }

    /**
     * 重写返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back always finishes this page directly and consumes the key; other keys go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
