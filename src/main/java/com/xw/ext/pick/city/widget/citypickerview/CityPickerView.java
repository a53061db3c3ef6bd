/*
 * Builds a full-screen popup whose bottom panel holds three linked wheels and keeps them
 * consistent: the province wheel drives the city list and the city wheel drives the district list.
 * Construction loads the data, fills the wheels on the builder's initial names, and then registers
 * change listeners that refill the lower wheels from their first item. The selected flag, cleared
 * on each show and set only by a complete confirm, lets the one dismiss listener tell a confirm
 * from every other way the popup closes. Builder fields are read while building and again whenever
 * an item view is made.
 */
package com.xw.ext.pick.city.widget.citypickerview;

import android.app.Activity;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.xw.ext.pick.city.R;
import com.xw.ext.pick.city.utils.CityDataPrefs;
import com.xw.ext.pick.city.widget.citypickerview.adapters.WheelViewAdapter;
import com.xw.ext.pick.city.widget.citypickerview.bean.CityBean;
import com.xw.ext.pick.city.widget.citypickerview.bean.DistrictBean;
import com.xw.ext.pick.city.widget.citypickerview.bean.ProvinceBean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * A bottom popup with three wheels: province, its cities, the city's districts. Turning a wheel
 * refills the ones after it from their first item. Confirm reports the three chosen; cancel, a
 * tap outside the panel or back report onCancel. The places come from the assets file city.json
 * (GB2312), cached as beans in CityDataPrefs after the first read.
 */
public class CityPickerView implements View.OnClickListener {

    private static final String CITY_DATA_ASSET = "city.json";

    public interface OnCityItemClickListener {

        void onSelected(ProvinceBean province, CityBean city, DistrictBean district);

        void onCancel();
    }

    private final Context context;
    private final Builder builder;
    private final PopupWindow popupWindow;
    private final WheelView provinceWheel;
    private final WheelView cityWheel;
    private final WheelView districtWheel;
    private final List<ProvinceBean> provinces;
    private OnCityItemClickListener listener;
    /**
     * True only between a confirmed selection and the dismiss it causes; the dismiss listener
     * reports onCancel when it is false.
     */
    private boolean selected;

    private CityPickerView(Builder builder) {
        this.builder = builder;
        this.context = builder.context;
        // Loaded before the wheels are built, since the province adapter and initial positions
        // need the list; a failure to read the asset throws from here.
        provinces = loadProvinces(context);

        View root = LayoutInflater.from(context).inflate(R.layout.city_picker_view, null);
        root.setBackgroundColor(builder.backgroundPop);
        TextView titleView = (TextView) root.findViewById(R.id.city_picker_title);
        titleView.setText(builder.title);
        if (!TextUtils.isEmpty(builder.titleTextColor)) {
            titleView.setTextColor(Color.parseColor(builder.titleTextColor));
        }
        root.findViewById(R.id.city_picker_cancel).setOnClickListener(this);
        root.findViewById(R.id.city_picker_confirm).setOnClickListener(this);
        // Clicks on the dimmed background reach onClick with an id that is neither button, so they
        // close the popup as a cancel.
        root.setOnClickListener(this);
        // taps on the panel itself must not reach the background, which cancels
        root.findViewById(R.id.city_picker_panel).setOnClickListener(null);
        root.findViewById(R.id.city_picker_panel).setClickable(true);

        provinceWheel = setUpWheel(root, R.id.city_picker_province, builder.provinceCyclic);
        cityWheel = setUpWheel(root, R.id.city_picker_city, builder.cityCyclic);
        districtWheel = setUpWheel(root, R.id.city_picker_district, builder.districtCyclic);

        provinceWheel.setViewAdapter(new ListWheelAdapter(provinces));
        // A name that isn't found selects index 0, so an unknown or null initial province falls
        // back to the first.
        provinceWheel.setCurrentItem(indexOfName(provinces, builder.province));
        // The initial city name is passed only here; later refills pass null and start at the
        // first item.
        fillCities(builder.city);
        // The listeners are added after the initial fill, so building the wheels does not trigger
        // a refill that would discard the builder's city and district.
        provinceWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                fillCities(null);
            }
        });
        cityWheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                fillDistricts(null);
            }
        });

        // Full screen so taps outside the panel land on root; focusable, with a background set, so
        // back dismisses the window and the dismiss listener runs.
        popupWindow = new PopupWindow(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setFocusable(true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Every dismiss passes here, including the one hide() makes after a confirm, so
                // the flag is what keeps a confirm from also reporting onCancel.
                if (!selected && listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    private WheelView setUpWheel(View root, int id, boolean cyclic) {
        WheelView wheel = (WheelView) root.findViewById(id);
        wheel.setVisibleItems(builder.visibleItemsCount);
        wheel.setCyclic(cyclic);
        return wheel;
    }

    private ProvinceBean currentProvince() {
        // Relies on the province wheel's index being within the list; an empty list gives null
        // rather than an index error.
        return provinces.isEmpty() ? null : provinces.get(provinceWheel.getCurrentItem());
    }

    private CityBean currentCity() {
        ProvinceBean province = currentProvince();
        if (province == null || province.getCityList().isEmpty()) {
            return null;
        }
        // The index is clamped to the last city, e.g. a wheel index of 5 with 3 cities gives the
        // third, so a stale position from a longer list can't go past the end.
        return province.getCityList().get(Math.min(cityWheel.getCurrentItem(), province.getCityList().size() - 1));
    }

    private DistrictBean currentDistrict() {
        CityBean city = currentCity();
        if (city == null || city.getCityList().isEmpty()) {
            return null;
        }
        // Districts are clamped the same way, read from the city's getCityList.
        return city.getCityList().get(Math.min(districtWheel.getCurrentItem(), city.getCityList().size() - 1));
    }

    /**
     * Refills the city wheel for the current province, on the named city or the first.
     */
    private void fillCities(String cityName) {
        ProvinceBean province = currentProvince();
        List<CityBean> cities = province == null ? new ArrayList<CityBean>() : province.getCityList();
        cityWheel.setViewAdapter(new ListWheelAdapter(cities));
        cityWheel.setCurrentItem(0);
        cityWheel.setCurrentItem(indexOfName(cities, cityName));
        // Districts follow the named city: at construction with a city name the builder's district
        // is sought; when cityName is null, as after a province change, the first district is
        // taken and builder.district is ignored.
        fillDistricts(cityName == null ? null : builder.district);
    }

    private void fillDistricts(String districtName) {
        CityBean city = currentCity();
        List<DistrictBean> districts = city == null ? new ArrayList<DistrictBean>() : city.getCityList();
        districtWheel.setViewAdapter(new ListWheelAdapter(districts));
        districtWheel.setCurrentItem(0);
        districtWheel.setCurrentItem(indexOfName(districts, districtName));
    }

    /**
     * Compares each item's toString, the same text the wheels display; the first match wins, and a
     * null name or no match gives 0.
     */
    private static int indexOfName(List<?> items, String name) {
        if (name != null) {
            for (int i = 0; i < items.size(); i++) {
                if (name.equals(items.get(i).toString())) {
                    return i;
                }
            }
        }
        return 0;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void show() {
        if (!popupWindow.isShowing()) {
            // Cleared on every show so a confirm in an earlier showing doesn't suppress onCancel.
            selected = false;
            // The context must be an Activity, whose decor view anchors the popup at the bottom;
            // any other context throws ClassCastException here.
            View anchor = ((Activity) context).getWindow().getDecorView();
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        }
    }

    public void hide() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public boolean isShow() {
        return popupWindow.isShowing();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.city_picker_confirm) {
            ProvinceBean province = currentProvince();
            CityBean city = currentCity();
            DistrictBean district = currentDistrict();
            // Confirm does nothing while any level is empty, e.g. a city without districts, so the
            // popup stays open.
            if (province == null || city == null || district == null) {
                return;
            }
            // Set before hide(), which runs the dismiss listener, so that listener sees a confirm
            // and stays silent.
            selected = true;
            hide();
            if (listener != null) {
                listener.onSelected(province, city, district);
            }
        } else {
            // Cancel and the background both close without setting selected, so the dismiss
            // listener reports onCancel.
            hide();
        }
    }

    /**
     * The places cached in CityDataPrefs, read from the asset file the first time.
     */
    static List<ProvinceBean> loadProvinces(Context context) {
        CityDataPrefs prefs = CityDataPrefs.getInstance(context);
        List<ProvinceBean> provinces = prefs.getCityData();
        // An empty cache means first use: the asset is parsed and saved so later pickers skip the
        // read and parse.
        if (provinces.isEmpty()) {
            try {
                provinces = parseCityData(readAsset(context, CITY_DATA_ASSET));
                prefs.saveCityData(provinces);
            } catch (IOException | JSONException e) {
                // Read and parse failures become an unchecked exception, so the picker constructor
                // fails rather than showing empty wheels.
                throw new IllegalStateException("city data can't be read", e);
            }
        }
        return provinces;
    }

    private static String readAsset(Context context, String name) throws IOException {
        InputStream in = context.getAssets().open(name);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            // Reads in 8 KB chunks until end of stream and decodes all bytes at once, since a
            // multi-byte GB2312 character could be split across two chunks.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), "GB2312");
        } finally {
            // Closed in finally so the stream is released even when a read fails.
            in.close();
        }
    }

    /**
     * {"citylist":[{"p":province,"c":[{"n":city,"a":[{"s":district}]}]}]}; ids are the positions,
     * e.g. "1-2-3" for the third district of the second city of the first province.
     */
    static List<ProvinceBean> parseCityData(String json) throws JSONException {
        List<ProvinceBean> provinces = new ArrayList<>();
        JSONArray provinceArray = new JSONObject(json).getJSONArray("citylist");
        for (int p = 0; p < provinceArray.length(); p++) {
            JSONObject provinceJson = provinceArray.getJSONObject(p);
            // Ids are 1-based positions in the file, not values from it, so reordering the file
            // changes them.
            String provinceId = String.valueOf(p + 1);
            ProvinceBean province = new ProvinceBean(provinceId, provinceJson.getString("p"));
            // c and a are optional and give empty lists when missing, while a missing p, n or s
            // throws JSONException.
            JSONArray cityArray = provinceJson.optJSONArray("c");
            for (int c = 0; cityArray != null && c < cityArray.length(); c++) {
                JSONObject cityJson = cityArray.getJSONObject(c);
                String cityId = provinceId + "-" + (c + 1);
                CityBean city = new CityBean(cityId, cityJson.getString("n"));
                JSONArray districtArray = cityJson.optJSONArray("a");
                for (int d = 0; districtArray != null && d < districtArray.length(); d++) {
                    // Districts go into the city's getCityList, the same list currentDistrict and
                    // fillDistricts read.
                    city.getCityList().add(new DistrictBean(cityId + "-" + (d + 1),
                            districtArray.getJSONObject(d).getString("s")));
                }
                province.getCityList().add(city);
            }
            provinces.add(province);
        }
        return provinces;
    }

    /**
     * Shows the items' names as centred text in the builder's size, colour and padding.
     */
    private class ListWheelAdapter implements WheelViewAdapter {

        private final List<?> items;

        ListWheelAdapter(List<?> items) {
            this.items = items;
        }

        @Override
        public int getItemsCount() {
            return items.size();
        }

        @Override
        public View getItem(int index, View convertView, ViewGroup parent) {
            TextView textView;
            // A recycled view is reused only when it is a TextView; anything else gets a new one.
            if (convertView instanceof TextView) {
                textView = (TextView) convertView;
            } else {
                textView = new TextView(context);
                // a laid-out TextView needs layout params to take new text
                textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            textView.setGravity(Gravity.CENTER);
            textView.setMaxLines(1);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.textSize);
            textView.setTextColor(builder.textColor);
            // itemPadding is in dp and converted here, e.g. 5 dp is 10 px at density 2.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, builder.itemPadding,
                    context.getResources().getDisplayMetrics());
            textView.setPadding(0, padding, 0, padding);
            textView.setText(items.get(index).toString());
            return textView;
        }

        @Override
        public View getEmptyItem(View convertView, ViewGroup parent) {
            return null;
        }

        /**
         * Observers are ignored because the data never changes in place; each refill installs a
         * new adapter.
         */
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
        }
    }

    /**
     * Collects display and initial-selection options; each setter returns the builder for
     * chaining, and build() loads data and inflates views at once.
     */
    public static class Builder {

        private final Context context;
        private int textSize = 18;
        private int textColor = 0xff585858;
        private String title = "选择地区";
        private String titleTextColor;
        /**
         * ARGB with alpha 0xa0, 160 of 255, so a translucent black covers the screen behind the
         * panel.
         */
        private int backgroundPop = 0xa0000000;
        private String province;
        private String city;
        private String district;
        private boolean provinceCyclic = true;
        private boolean cityCyclic = true;
        private boolean districtCyclic = true;
        /**
         * Passed to each wheel's setVisibleItems.
         */
        private int visibleItemsCount = 5;
        private int itemPadding = 5;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * Text size of the wheels' items, in sp.
         */
        public Builder textSize(int textSize) {
            this.textSize = textSize;
            return this;
        }

        public Builder textColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        /**
         * A colour string such as "#333333".
         */
        public Builder titleTextColor(String titleTextColor) {
            this.titleTextColor = titleTextColor;
            return this;
        }

        /**
         * The colour behind the panel, over the screen.
         */
        public Builder backgroundPop(int backgroundPop) {
            this.backgroundPop = backgroundPop;
            return this;
        }

        /**
         * The places selected at first (the first ones when not found).
         */
        public Builder province(String province) {
            this.province = province;
            return this;
        }

        public Builder city(String city) {
            this.city = city;
            return this;
        }

        public Builder district(String district) {
            this.district = district;
            return this;
        }

        public Builder provinceCyclic(boolean provinceCyclic) {
            this.provinceCyclic = provinceCyclic;
            return this;
        }

        public Builder cityCyclic(boolean cityCyclic) {
            this.cityCyclic = cityCyclic;
            return this;
        }

        public Builder districtCyclic(boolean districtCyclic) {
            this.districtCyclic = districtCyclic;
            return this;
        }

        public Builder visibleItemsCount(int visibleItemsCount) {
            this.visibleItemsCount = visibleItemsCount;
            return this;
        }

        /**
         * Space above and below each item's text, in dp.
         */
        public Builder itemPadding(int itemPadding) {
            this.itemPadding = itemPadding;
            return this;
        }

        public CityPickerView build() {
            return new CityPickerView(this);
        }
    }
}
