/* Stand-in for the app's fork of CityPicker 2.x (com.zaaach.citypicker), not served by any
   registry: configures and shows the city picker dialog, and passes a location to it. */
package com.zaaach.citypicker;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.lang.ref.WeakReference;
import java.util.List;

public class CityPicker {

    private static final String TAG = "CityPicker";
    private static final CityPicker INSTANCE = new CityPicker();

    private WeakReference<FragmentManager> mFragmentManager = new WeakReference<>(null);
    private LocatedCity mLocatedCity;
    private List<HotCity> mHotCities;
    private int mTableType;
    private String mTableName;
    private boolean mEnableAnimation;
    private OnPickListener mOnPickListener;

    private CityPicker() {
    }

    public static CityPicker getInstance() {
        return INSTANCE;
    }

    public CityPicker setFragmentManager(FragmentManager fragmentManager) {
        mFragmentManager = new WeakReference<>(fragmentManager);
        return this;
    }

    /**
     * A city with an empty name makes the picker ask its listener to locate.
     */
    public CityPicker setLocatedCity(LocatedCity locatedCity) {
        mLocatedCity = locatedCity;
        return this;
    }

    public CityPicker setHotCities(List<HotCity> hotCities) {
        mHotCities = hotCities;
        return this;
    }

    /**
     * With setTableName, chooses the cities listed; see DBManager.queryCities.
     */
    public CityPicker setTableType(int tableType) {
        mTableType = tableType;
        return this;
    }

    public CityPicker setTableName(String tableName) {
        mTableName = tableName;
        return this;
    }

    /**
     * Slides the picker in from the bottom and out again.
     */
    public CityPicker enableAnimation(boolean enable) {
        mEnableAnimation = enable;
        return this;
    }

    public CityPicker setOnPickListener(OnPickListener listener) {
        mOnPickListener = listener;
        return this;
    }

    /**
     * Shows the picker in the fragment manager set last, replacing one still open.
     */
    public void show() {
        FragmentManager fragmentManager = mFragmentManager.get();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment previous = fragmentManager.findFragmentByTag(TAG);
        if (previous != null) {
            transaction.remove(previous);
        }
        CityPickerDialogFragment dialog = new CityPickerDialogFragment();
        dialog.setup(mLocatedCity, mHotCities, mTableType, mTableName, mEnableAnimation, mOnPickListener);
        dialog.show(transaction, TAG);
    }

    /**
     * Shows the located city in the open picker; any state other than 132 (success) shows a
     * failure that a tap retries.
     */
    public void locateComplete(LocatedCity location, int state) {
        FragmentManager fragmentManager = mFragmentManager.get();
        if (fragmentManager == null) {
            return;
        }
        Fragment fragment = fragmentManager.findFragmentByTag(TAG);
        if (fragment instanceof CityPickerDialogFragment) {
            ((CityPickerDialogFragment) fragment).locationChanged(location, state);
        }
    }
}
