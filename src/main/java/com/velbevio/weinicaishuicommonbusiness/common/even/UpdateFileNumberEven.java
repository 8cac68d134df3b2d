/*
 * Holds one public id string, null until assigned.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

public class UpdateFileNumberEven {
    /**
     * 根据id删除图片对应的索引
     */
    public String id;


}
