/*
 * Stores image records and cached JSON lists in a LitePal database behind the IDao interface.
 * addImage() upserts an Image row matched by imageId and tags it with the current user id from
 * DaoPrefs. The read methods copy the matching rows into new ImageEven objects. A separate Other
 * table keeps one JSON string per applyReimbNo key. The image methods lock on this instance, while
 * the Other-table methods take no lock.
 */
package com.velbevio.weinicaishuicommonbusiness.common.db;

import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.utils.log.LogUtil;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.litepal.LitePal;

/**
 * @des 数据库的具体操作
 */

public class LitePalDao implements IDao {
    /**
     * Log tag shared by the methods; deleteImage() passes the same text as a literal.
     */
    private String TAG = "DAO";

    /**
     * Synchronized on this instance, like deleteImage() and the locked blocks in the two read
     * methods, so these calls never overlap within one LitePalDao.
     */
    @Override
    public synchronized void addImage(ImageEven even) {
        LogUtil.d(TAG, "addImage: \u6dfb\u52a0\u56fe\u7247\u5230\u6570\u636e\u5e93");
        // A null event is dropped silently before the user lookup.
        if (even == null) {
            return;
        }
        // Needs a stored user in DaoPrefs; with none, getUser() returns null and reading .id
        // throws.
        String userId = DaoPrefs.getInstance().getUser().id;
        // If several rows share this imageId, only the first is updated; the others are left
        // untouched.
        List<Image> images = LitePal.where("imageId = ?", even.id).find(Image.class);
        Image image;
        if (ObjectUtils.isNotEmpty(images)) {
            image = images.get(0);
        } else {
            image = new Image();
        }
        // userId is overwritten each time, so re-adding an existing image moves it to whoever is
        // logged in now.
        image.setUserId(userId);
        image.setImageId(even.id);
        image.setImageName(even.imageName);
        image.setImagePath(even.imagePath);
        image.setCallBack(even.callBack);
        image.setCustomerName(even.customerName);
        image.setCustomerId(even.customerId);
        image.setSource(even.source);
        image.setUnionId(even.unionId);
        image.setCompanyId(even.companyId);
        image.setCompanyName(even.companyName);
        image.setRecordFlag(even.recordFlag);
        image.setFileName(even.fileName);
        image.setReimbId(even.reimbId);
        image.setApplyReimbNo(even.applyReimbNo);
        image.setBillPackId(even.billPackId);
        image.setUploadType(even.uploadType);
        // The event's isUploadStutas value is stored in the isUploadStatus column, and getImage()
        // maps it back the same way.
        image.setIsUploadStatus(even.isUploadStutas);
        // For a row that was loaded from the query, save() updates it in place; for a new Image it
        // inserts a row.
        image.save();
        LogUtil.d(TAG, even.toString());
    }

    @Override
    public synchronized void deleteImage(String imageId) {
        LogUtil.d("DAO", "deleteImage: \u5220\u9664\u56fe\u7247 == " + imageId);
        // Removes every row with this imageId, so duplicates are cleared together.
        LitePal.deleteAll(Image.class, "imageId = ?", imageId);
    }

    @Override
    public List<ImageEven> getImage(String userId) {
        List<ImageEven> images;
        synchronized (this) {
            // A null or empty userId returns the immutable Collections.emptyList() without
            // querying; callers must not add to that result.
            if (ObjectUtils.isEmpty(userId)) {
                return Collections.emptyList();
            }
            LogUtil.d(TAG, "eventBusGetImg: \u83b7\u53d6\u5bf9\u5e94\u7528\u6237\u7684\u56fe\u7247");
            ImageEven myImage;
            images = new ArrayList<>();
            // An empty query result still returns the new, empty, mutable ArrayList.
            List<Image> mQueryImages = LitePal.where("userId = ?", userId).find(Image.class);
            if (ObjectUtils.isNotEmpty(mQueryImages)) {
                // Each row is copied into a new ImageEven, so callers never hold the stored Image
                // objects.
                for (Image image : mQueryImages) {
                    myImage = new ImageEven();
                    myImage.id = image.getImageId();
                    myImage.imageName = image.getImageName();
                    myImage.imagePath = image.getImagePath();
                    myImage.isUploadStutas = image.getIsUploadStatus();
                    myImage.callBack = image.getCallBack();
                    myImage.customerName = image.getCustomerName();
                    myImage.customerId = image.getCustomerId();
                    myImage.source = image.getSource();
                    myImage.unionId = image.getUnionId();
                    myImage.companyId = image.getCompanyId();
                    myImage.companyName = image.getCompanyName();
                    myImage.recordFlag = image.getRecordFlag();
                    myImage.fileName = image.getFileName();
                    myImage.reimbId = image.getReimbId();
                    myImage.applyReimbNo = image.getApplyReimbNo();
                    myImage.uploadType = image.getUploadType();
                    myImage.billPackId = image.getBillPackId();
                    images.add(myImage);
                }
            }
        }
        return images;
    }

    @Override
    public List<ImageEven> getImageById(String id) {
        List<ImageEven> images;
        synchronized (this) {
            // An empty id returns an immutable empty list; a valid id may return more than one
            // entry if duplicate imageId rows exist.
            if (ObjectUtils.isEmpty(id)) {
                return Collections.emptyList();
            }
            LogUtil.d(TAG, "eventBusGetImg: \u6839\u636e\u56fe\u7247id\u83b7\u53d6\u56fe\u7247 = " + id);
            ImageEven myImage;
            images = new ArrayList<>();
            List<Image> mQueryImages = LitePal.where("imageId = ?", id).find(Image.class);
            if (ObjectUtils.isNotEmpty(mQueryImages)) {
                for (Image image : mQueryImages) {
                    myImage = new ImageEven();
                    myImage.id = image.getImageId();
                    myImage.imageName = image.getImageName();
                    myImage.imagePath = image.getImagePath();
                    myImage.isUploadStutas = image.getIsUploadStatus();
                    myImage.callBack = image.getCallBack();
                    myImage.customerName = image.getCustomerName();
                    myImage.customerId = image.getCustomerId();
                    myImage.source = image.getSource();
                    myImage.unionId = image.getUnionId();
                    myImage.companyId = image.getCompanyId();
                    myImage.companyName = image.getCompanyName();
                    myImage.recordFlag = image.getRecordFlag();
                    myImage.fileName = image.getFileName();
                    myImage.reimbId = image.getReimbId();
                    myImage.applyReimbNo = image.getApplyReimbNo();
                    myImage.uploadType = image.getUploadType();
                    myImage.billPackId = image.getBillPackId();
                    images.add(myImage);
                }
            }
        }
        return images;
    }

    @Override
    public boolean isImageExistById(String id) {
        LogUtil.d(TAG, "\u5224\u65ad\u56fe\u7247\u662f\u5426\u5b58\u5728 = " + id);
        // Builds the full copied list just to test it, so the result is true when one or more rows
        // match.
        return ObjectUtils.isNotEmpty(getImageById(id));
    }

    /**
     * Takes no lock, so concurrent calls for the same key are not serialized by this class.
     */
    @Override
    public void saveOrUpdateTempPicList(String applyReimbNo, String json) {
        LogUtil.d(TAG, "\u4fdd\u5b58\u6216\u8005\u66f4\u65b0\u56fe\u7247 applyRemid = " + applyReimbNo + " json = " + json);
        Other other = new Other();
        other.setKey(applyReimbNo);
        other.setValue(json);
        // Updates the row whose key equals applyReimbNo, or inserts a new one if none matches. This
        // keeps at most one JSON value per key as long as callers always go through this method.
        other.saveOrUpdate("key = ?", applyReimbNo);
    }

    @Override
    public String getTempImageListJson(String applyReimbNo) {
        // The key is matched exactly; when several rows share it, the first row's value wins.
        List<Other> others = LitePal.where("key = ?", applyReimbNo).find(Other.class);
        LogUtil.d(TAG, "getTempImageListJson : appRemiNo" + applyReimbNo);
        if (ObjectUtils.isNotEmpty(others)) {
            return others.get(0).getValue();
        }
        // A missing entry gives "" rather than null, so callers can test emptiness without a null
        // check.
        return "";
    }

    @Override
    public void deleteImgListJson(String applyReimbNo) {
        LogUtil.d(TAG, "deleteImgListJson:\u5220\u9664\u7f13\u5b58\u56fe\u7247 = " + applyReimbNo);
        // Deletes every Other row with this key; a key with no rows changes nothing.
        LitePal.deleteAll(Other.class, "key = ?", applyReimbNo);
    }

    @Override
    public void closeDb() {

    }

}
