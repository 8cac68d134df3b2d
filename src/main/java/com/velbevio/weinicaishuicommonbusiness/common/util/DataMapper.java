/*
 * Converts data between types used elsewhere: a stored Image record into an ImageEven object, a
 * server city record into a picker City, and the saved login token into request parameters. Each
 * method is static, builds a new object and keeps no state.
 */
package com.velbevio.weinicaishuicommonbusiness.common.util;

import com.blankj.utilcode.util.SPUtils;
import com.lzy.okgo.model.HttpParams;
import com.velbevio.weinicaishuicommonbusiness.common.bean.CityUpdateBean;
import com.velbevio.weinicaishuicommonbusiness.common.db.Image;
import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;
import com.zaaach.citypicker.model.City;

public class DataMapper {
    /**
     * Copies each field one to one with no conversion; a null info throws NullPointerException on
     * the first getter.
     */
    public static ImageEven getImageEven(Image info) {
        ImageEven imageEven = new ImageEven();
        imageEven.id = info.getImageId();
        imageEven.imageName = info.getImageName();
        imageEven.imagePath = info.getImagePath();
        imageEven.isUploadStutas = info.getIsUploadStatus();
        imageEven.callBack = info.getCallBack();
        imageEven.customerName = info.getCustomerName();
        imageEven.customerId = info.getCustomerId();
        imageEven.source = info.getSource();
        imageEven.unionId = info.getUnionId();
        imageEven.companyId = info.getCompanyId();
        imageEven.companyName = info.getCompanyName();
        imageEven.recordFlag = info.getRecordFlag();
        imageEven.fileName = info.getFileName();
        imageEven.reimbId = info.getReimbId();
        imageEven.applyReimbNo = info.getApplyReimbNo();
        imageEven.uploadType = info.getUploadType();
        imageEven.billPackId = info.getBillPackId();
        return imageEven;
    }

    public static HttpParams getTokeParams() {
        // Reads the token from the default SharedPreferences store of SPUtils; when nothing was
        // saved, the library's default string is sent as is.
        String token = SPUtils.getInstance().getString("token");
        HttpParams httpParams = new HttpParams();
        httpParams.put("token", token);
        return httpParams;
    }


   public static City mapperCity(CityUpdateBean bean){
       // The city name fills both of the first two constructor arguments and null is passed as the
       // fourth; the remaining flags are copied by setters.
       City city = new City(bean.getCity_name(),bean.getCity_name(),bean.getCity_pinyin(),null);
       city.setHotType(bean.getHot_type());
       city.setIsAirPlane(bean.getIs_air_plane());
       city.setIsHotel(bean.getIs_hotel());
       city.setIsTrain(bean.getIs_train());
       return city;
   }
}
