/* Stand-in for the app's fork of CityPicker 2.x (com.zaaach.citypicker), not served by any
   registry: the full-screen picker: the located city, the hot cities, then every city of the
   chosen table; a tap picks and closes. */
package com.zaaach.citypicker;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zaaach.citypicker.adapter.OnPickListener;
import com.zaaach.citypicker.db.DBManager;
import com.zaaach.citypicker.model.City;
import com.zaaach.citypicker.model.HotCity;
import com.zaaach.citypicker.model.LocatedCity;

import java.util.ArrayList;
import java.util.List;

public class CityPickerDialogFragment extends DialogFragment {

    /**
     * The locate state CommonWebviewActivity reports for a finished location.
     */
    private static final int LOCATE_SUCCESS = 132;

    private LocatedCity mLocatedCity;
    private List<HotCity> mHotCities;
    private int mTableType;
    private String mTableName;
    private boolean mEnableAnimation;
    private OnPickListener mOnPickListener;
    private TextView mLocatedView;
    private boolean mLocating;

    void setup(LocatedCity locatedCity, List<HotCity> hotCities, int tableType, String tableName,
               boolean enableAnimation, OnPickListener listener) {
        mLocatedCity = locatedCity;
        mHotCities = hotCities;
        mTableType = tableType;
        mTableName = tableName;
        mEnableAnimation = enableAnimation;
        mOnPickListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CityPickerStyle);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.cp_dialog_city_picker, container, false);
        root.findViewById(R.id.cp_cancel).setOnClickListener(v -> dismiss());

        final ListView listView = root.findViewById(R.id.cp_city_list);
        View header = inflater.inflate(R.layout.cp_list_header, listView, false);
        mLocatedView = header.findViewById(R.id.cp_located_city);
        mLocatedView.setOnClickListener(v -> {
            if (mLocating) {
                return;
            }
            if (mLocatedCity != null && !TextUtils.isEmpty(mLocatedCity.getName())) {
                pick(0, mLocatedCity);
            } else {
                startLocate();
            }
        });
        if (mLocatedCity != null && !TextUtils.isEmpty(mLocatedCity.getName())) {
            mLocatedView.setText(mLocatedCity.getName());
        } else {
            startLocate();
        }

        LinearLayout hotList = header.findViewById(R.id.cp_hot_list);
        if (mHotCities != null) {
            for (int i = 0; i < mHotCities.size(); i++) {
                final int position = i;
                final HotCity hotCity = mHotCities.get(i);
                TextView item = (TextView) inflater.inflate(R.layout.cp_item_hot_city, hotList, false);
                item.setText(hotCity.getName());
                item.setOnClickListener(v -> pick(position, hotCity));
                hotList.addView(item);
            }
        }
        listView.addHeaderView(header, null, false);

        final List<City> cities = new DBManager(inflater.getContext()).queryCities(mTableType, mTableName);
        List<String> names = new ArrayList<>();
        for (City city : cities) {
            names.add(city.getName());
        }
        listView.setAdapter(new ArrayAdapter<>(inflater.getContext(), R.layout.cp_list_item_city, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            int index = position - listView.getHeaderViewsCount();
            pick(index, cities.get(index));
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            if (mEnableAnimation) {
                window.setWindowAnimations(R.style.CityPickerAnimation);
            }
        }
    }

    void locationChanged(LocatedCity location, int state) {
        mLocating = false;
        if (mLocatedView == null) {
            return;
        }
        if (state == LOCATE_SUCCESS && location != null && !TextUtils.isEmpty(location.getName())) {
            mLocatedCity = location;
            mLocatedView.setText(location.getName());
        } else {
            mLocatedView.setText(R.string.cp_locate_failed);
        }
    }

    private void startLocate() {
        mLocating = true;
        mLocatedView.setText(R.string.cp_locating);
        if (mOnPickListener != null) {
            mOnPickListener.onLocate();
        }
    }

    private void pick(int position, City city) {
        dismiss();
        if (mOnPickListener != null) {
            mOnPickListener.onPick(position, city);
        }
    }
}
