/*
 * Holds a boolean delete permission flag and a cached image path, each behind a getter and setter;
 * until set, the flag is false and the path null.
 */
package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * description: 采集图片事件
 */

public class CollectImgEven {
    //是否可以图片查看大图可以删除图片
    private boolean isCanDelete;

    public boolean isCanDelete() {
        return isCanDelete;
    }

    public void setCanDelete(boolean canDelete) {
        isCanDelete = canDelete;
    }

    private String cacheImageViewPath;


    public String getCacheImageViewPath() {
        return cacheImageViewPath;
    }

    public void setCacheImageViewPath(String cacheImageViewPath) {
        this.cacheImageViewPath = cacheImageViewPath;
    }
}
