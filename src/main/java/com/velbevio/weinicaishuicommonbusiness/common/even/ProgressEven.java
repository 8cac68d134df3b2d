package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 图片上传组件 --> 上传图片业务
 */
public class ProgressEven {
    /**
     * 图片上传状态
     */
    public int progress;
    /**
     * 发送进度
     */
    public int currentSize;
    /**
     * 发送文件总大小
     */
    public int totalSize;
    /**
     * 拍照后 返回的文件ID
     */
    public String fileId;

    /**
     * OSS 服务器返回的 uploadUrl
     */
    public String fileUrl;
}
