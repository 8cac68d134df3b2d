/*
 * Callbacks that receive a Uri on bitmap selection and on scan completion.
 */
package com.velbevio.weinicaishuicommonbusiness.common.scanlibrary;

import android.net.Uri;

/**
 * 扫描回调接口
 */
public interface IScanner {

    void onBitmapSelect(Uri uri);

    void onScanFinish(Uri uri);
}
