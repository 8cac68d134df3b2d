package com.velbevio.weinicaishuicommonbusiness.common.db;

import com.velbevio.weinicaishuicommonbusiness.common.even.ImageEven;

import java.util.List;

/**
 * @des 数据的操作接口
 */

public interface IDao {

    /**
     * 添加一个图片到数据库
     *
     * @param even
     */
    void addImage(ImageEven even);

    /**
     * 删除本地数据库对应图片
     *
     * @param imageId
     */
    void deleteImage(String imageId);

    /**
     * 根据userId 获取所有图片
     *
     * @param userId
     * @return
     */
    List<ImageEven> getImage(String userId);

    /**
     * 根据imageId 获取对应信息的图片
     *
     * @param imageId
     * @return
     */
    List<ImageEven> getImageById(String imageId);

    /**
     * 根据imageId判断数据库中的数据是否存在
     *
     * @param imageId
     * @return
     */
    boolean isImageExistById(String imageId);

    /**
     * 保存或更新图片
     *
     * @param applyReimbNo
     * @param json
     */
    void saveOrUpdateTempPicList(String applyReimbNo, String json);

    /**
     * 获取对应的图片缓存
     *
     * @param applyReimbNo
     * @return
     */
    String getTempImageListJson(String applyReimbNo);

    /**
     * 删除缓存中的图片
     *
     * @param applyReimbNo
     */
    void deleteImgListJson(String applyReimbNo);

    /**
     * 关闭数据库
     */
    void closeDb();
}
