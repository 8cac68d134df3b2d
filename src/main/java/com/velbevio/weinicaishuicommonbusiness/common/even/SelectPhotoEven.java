package com.velbevio.weinicaishuicommonbusiness.common.even;

/**
 * 相册选择文件
 */
public class SelectPhotoEven {
}
