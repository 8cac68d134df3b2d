/*
 * Base MVP activity that opens the city picker only once fine-location permission is granted.
 * requestShowCity stores its arguments first. If permission has to be asked for,
 * onRequestPermissionsResult can then start location and open CommonWebviewActivity.showCity with
 * the same values.
 */
package com.velbevio.weinicaishuicommonbusiness.common.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.blankj.utilcode.util.ObjectUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.features.webview.CommonWebviewActivity;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 带城市选择的MVP基类Activity：requestShowCity先申请定位权限并启动定位，再弹出
 * CommonWebviewActivity.showCity 的城市选择，选中后回调 {"data":{"cityName"},"success":"1","code":"200"}
 */
public abstract class BaseCityPickerMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseMvpActivity<V, P> {

    /**
     * Request code that tells this permission result apart from any other.
     */
    private static final int PERMISSION_SHOW_CITY = 56;

    private int mCurrentDbType;
    private String mCurrentTableName;
    private Consumer<JSONObject> mPickSuccess;

    /**
     * @param dbType     城市表类型
     * @param tableName  城市表名
     * @param pickSuccess 选中城市后的回调
     */
    protected final void requestShowCity(int dbType, String tableName, Consumer<JSONObject> pickSuccess) {
        // Kept in fields because the permission answer arrives in a separate callback; a second
        // request made before that answer overwrites them.
        this.mCurrentDbType = dbType;
        this.mCurrentTableName = tableName;
        this.mPickSuccess = pickSuccess;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_SHOW_CITY);
        } else {
            // Starting the shared location client lets the application's listener store the
            // located city while the picker is open.
            BaseCommonApp.getInstance().mLocationClient.start();
            CommonWebviewActivity.showCity(this, dbType, tableName, pickSuccess);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_SHOW_CITY) {
            // An empty grantResults, which means the request was interrupted, or a denial opens
            // nothing, and pickSuccess is never called.
            if (ObjectUtils.isNotEmpty(grantResults) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BaseCommonApp.getInstance().mLocationClient.start();
                CommonWebviewActivity.showCity(this, mCurrentDbType, mCurrentTableName, mPickSuccess);
            }
        }
    }
}
