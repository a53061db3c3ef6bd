/*
 * Builds a CityPickerView preset to a province, city and district, shows it, and takes its content
 * view from the latest popup window Robolectric recorded. A listener writes the chosen names
 * joined by slashes, or cancel, into selected. Each test clicks confirm or cancel, after turning
 * the province wheel in one case, and checks that text.
 */
package com.xw.ext.pick.city.widget.citypickerview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;

import com.xw.ext.pick.city.R;
import com.xw.ext.pick.city.widget.citypickerview.bean.CityBean;
import com.xw.ext.pick.city.widget.citypickerview.bean.DistrictBean;
import com.xw.ext.pick.city.widget.citypickerview.bean.ProvinceBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/**
 * The contact address of the registration form comes from this picker: it opens on the places
 * it is given, and a new province brings its own cities and districts.
 */
@RunWith(RobolectricTestRunner.class)
public class CityPickerViewTest {

    private View root;
    /**
     * Stays null until the listener runs, so a test whose click never reaches the listener fails
     * its check.
     */
    private String selected;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        CityPickerView picker = new CityPickerView.Builder(activity)
                .title("联系地址")
                .province("北京").city("北京").district("东城区")
                .textColor(Color.BLACK)
                .provinceCyclic(true).cityCyclic(false).districtCyclic(false)
                .build();
        picker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                selected = province.getName() + "/" + city.getName() + "/" + district.getName();
            }

            @Override
            public void onCancel() {
                selected = "cancel";
            }
        });
        picker.show();
        // Idles the main looper so that work queued while showing the picker runs before the popup
        // is looked up.
        ShadowLooper.idleMainLooper();
        // All three tests reach the picker's views through this root, taken from the popup window.
        root = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    public void opensOnTheGivenPlaces() {
        // With no wheel moved, confirm reports exactly the preset names.
        root.findViewById(R.id.city_picker_confirm).performClick();
        assertEquals("北京/北京/东城区", selected);
    }

    @Test
    public void anotherProvinceBringsItsCitiesAndDistricts() {
        WheelView provinces = (WheelView) root.findViewById(R.id.city_picker_province);
        // the third province of the data file
        provinces.setCurrentItem(2);
        root.findViewById(R.id.city_picker_confirm).performClick();
        // Moving only the province wheel is enough for confirm to report that province together
        // with its first city and first district.
        assertEquals("河北省/石家庄市/长安区", selected);
    }

    @Test
    public void cancelReportsNoPlace() {
        root.findViewById(R.id.city_picker_cancel).performClick();
        assertEquals("cancel", selected);
    }
}
