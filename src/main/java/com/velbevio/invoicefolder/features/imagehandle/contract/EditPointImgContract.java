/*
 * Declares the view, model and presenter roles of an MVP screen that works on a list of
 * EditImageBean images. The presenter exposes the current position and drives the view; the view
 * renders bitmaps, thumbnails, point sets and rotate-and-scale transforms; the model builds,
 * scales and rotates bitmaps. Point sets travel as maps from Integer to PointF.
 */
package com.velbevio.invoicefolder.features.imagehandle.contract;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.cydavio.library.mvp.BaseMvpView;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.velbevio.invoicefolder.features.imagehandle.bean.EditImageBean;

import java.util.List;
import java.util.Map;

public interface EditPointImgContract {
    interface View extends BaseMvpView {

        void setOriginalBitmapView(Bitmap originalBitmap);

        void setThumbnailViews(List<EditImageBean> editImageBeans, int size);

        /**
         * Points arrive keyed by Integer index in a Map, the same shape EditImageBean stores for
         * its original and changed points.
         */
        void setPointView(Map<Integer, PointF> point4List);

        void setOperationView(String lastOperation);

        void setTipView(int currentIndex, int size);

        Map<Integer, PointF> getPolyPoints();

        EditImageBean getEditImageBean(int currentPosition);

        void resetImg(Bitmap scaledBitmap, Map<Integer, PointF> changedPoint4List);

        void setPolyViewAfterCalc(Map<Integer, PointF> changedPoint4List, Bitmap scaledBitmap, EditImageBean editImageBean);

        /**
         * Turns and scales the image container by the given degrees and factor, with animation;
         * the method below does the same without it.
         */
        void setImageContainerViewWithAnimation(int degrees, float scaleFactor);

        void setImageTransform(EditImageBean editImageBean);

        Map<Integer, PointF> getCorpPoints(List<PointF> pointFS);

        void resetPoint();

        Bitmap getSourceBitmap();

        int[] getSourceFrameWidthHeight();

        void afterRotateSetPolyview(Bitmap bitmap, List<PointF> pointFS);

        void setOriginalBitmapByPath(String currentImageBeanCacheImagePath);

        @Override
        void showLoadingDialog();

        void showLoadingDialog(String msg);

        @Override
        void dissmissLoadingDialog();

        void delCurrentImgAndMoveToNext(String originalImagePath);

        void setImageContainerViewWithNoAnimation(int degrees, float scaleFactor);

        void exitActivity();

        void showErrorDialog();
    }

    interface Model {

        /**
         * Builds a bitmap of the given width and height from its packed pixels, one row after
         * another.
         */
        Bitmap createMyBitmap(int[] pixels, int width, int height);

        /**
         * Each model method takes its bitmap or pixels as arguments and returns a Bitmap, so the
         * model holds no image state in this contract.
         */
        Bitmap scaledBitmap(Bitmap source, int viewWidth, int viewHeight);

        Bitmap rotatingImage(Bitmap originalBitmap, int angle);
    }

    /**
     * Typed on this contract's View, so MvpPresenter's attach and detach calls pass that view.
     */
    interface Presenter extends MvpPresenter<EditPointImgContract.View> {

        void makeDataAndSetView();

        void changeOriginalBitmap(EditImageBean editImageBean);

        void setImageContainerView(int rotateDegrees, int width, int type);

        void setPoint(EditImageBean editImageBean);

        void rightRotate(int rotateDegrees, int width);

        /**
         * Takes the same point map and scaled bitmap types that the view returns from
         * getPolyPoints and accepts in resetImg.
         */
        void cropImgThenUpload(Map<Integer, PointF> polyPoints, Bitmap scaledBitmap);

        void delCurrentImg();

        void expandOrShrink(String operation);

        void jumpToIdentifyActivity(String originalImagePath);

        void setVariable(Intent intent);

        int getCurrentPosition();

        void setCurrentPosition(int currentPosition);

        void back();

        boolean isSelectPhoto();

        void saveAllPicture(List<EditImageBean> data);

        void sendMessageToCameraActivity(String originalImagePath);

        void showFixImage();
    }
}
