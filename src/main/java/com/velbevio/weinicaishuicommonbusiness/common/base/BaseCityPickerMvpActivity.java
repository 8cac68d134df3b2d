package com.velbevio.weinicaishuicommonbusiness.common.base;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.blankj.utilcode.util.ObjectUtils;
import com.blankj.utilcode.util.SPUtils;
import com.cydavio.library.mvp.BaseMvpActivity;
import com.google.gson.reflect.TypeToken;
import com.hannesdorfmann.mosby3.mvp.MvpPresenter;
import com.hannesdorfmann.mosby3.mvp.MvpView;
import com.velbevio.weinicaishuicommonbusiness.BaseCommonApp;
import com.velbevio.weinicaishuicommonbusiness.R;
import com.velbevio.weinicaishuicommonbusiness.common.utils.GsonUtil;
import com.zaaach.citypicker.CityPicker;
import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.functions.Consumer;

import org.json.JSONObject;

/**
 * 带城市选择的MVP基类Activity：requestShowCity先申请定位权限并启动定位，再弹出城市选择，
 * 选中后回调 {"data":{"cityName"},"success":"1","code":"200"}，并记住最近选择的6个城市
 * （与CommonWebviewActivity中的城市选择相同）
 */
public abstract class BaseCityPickerMvpActivity<V extends MvpView, P extends MvpPresenter<V>> extends BaseMvpActivity<V, P> {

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
        this.mCurrentDbType = dbType;
        this.mCurrentTableName = tableName;
        this.mPickSuccess = pickSuccess;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, PERMISSION_SHOW_CITY);
        } else {
            BaseCommonApp.getInstance().mLocationClient.start();
            showCity(dbType, tableName, pickSuccess);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_SHOW_CITY) {
            if (ObjectUtils.isNotEmpty(grantResults) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                BaseCommonApp.getInstance().mLocationClient.start();
                showCity(mCurrentDbType, mCurrentTableName, mPickSuccess);
            }
        }
    }

    /**
     * 显示选择城市的view
     */
    private void showCity(int type, String tableName, Consumer<JSONObject> pickSuccess) {
        setTheme(R.style.DefaultCityPickerTheme);
        List<HotCity> hotCities = new ArrayList<>();
        String recordCityStr = SPUtils.getInstance().getString("record_city");
        if (TextUtils.isEmpty(recordCityStr)) {
            hotCities.add(new HotCity(SPUtils.getInstance().getString("current_city"), "", ""));
        } else {
            List<HotCity> arr = GsonUtil.parseList(recordCityStr, new TypeToken<List<HotCity>>() {
            }.getType());
            if (!ObjectUtils.isEmpty(arr)) {
                hotCities.addAll(arr);
            }
        }
        CityPicker.getInstance()
                .setFragmentManager(getSupportFragmentManager())
                .setLocatedCity(new LocatedCity(SPUtils.getInstance().getString("current_city"), "", ""))
                .setHotCities(hotCities)
                .setTableType(type)
                .setTableName(tableName)
                .enableAnimation(true)
                .setOnPickListener(new OnPickListener() {
                    @Override
                    public void onPick(int position, City data) {
                        if (data == null) {
                            return;
                        }
                        JSONObject jsonCity = new JSONObject();
                        JSONObject jsonData = new JSONObject();
                        try {
                            jsonData.put("cityName", data.getName());
                            jsonCity.put("data", jsonData);
                            jsonCity.put("success", "1");
                            jsonCity.put("code", "200");
                            pickSuccess.accept(jsonCity);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //增加记忆城市功能
                        List<HotCity> arr = GsonUtil.parseList(SPUtils.getInstance().getString("record_city"), new TypeToken<List<HotCity>>() {
                        }.getType());
                        if (ObjectUtils.isEmpty(arr)) arr = new ArrayList<>();
                        else {
                            for (HotCity h : arr) {
                                if (data.getName().equals(h.getName())) return;//已记住，直接返回
                            }
                        }
                        if (arr.size() == 6) arr.remove(5);
                        arr.add(0, new HotCity(data.getName(), "", ""));
                        SPUtils.getInstance().put("record_city", GsonUtil.toJson(arr));
                    }

                    @Override
                    public void onLocate() {
                        //开始定位，3秒后以定位到的城市结束
                        BaseCommonApp.getInstance().mLocationClient.start();
                        new Handler().postDelayed(() -> CityPicker.getInstance()
                                .locateComplete(new LocatedCity(SPUtils.getInstance().getString("current_city"), "", ""), 132), 3000);
                    }
                }).show();
    }
}
