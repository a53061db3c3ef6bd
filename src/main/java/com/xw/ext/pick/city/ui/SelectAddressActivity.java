/*
 * Lets the user pick a province, then a city, then a district from the bundled city.json, and
 * returns the chosen names joined together as the activity result. initData fills the province
 * list and two lookup maps once. Each row click in AddressViewHolder.bind moves mCurrentSelectType
 * forward and swaps the next level's names into mAddressListData. mAddressListData holds the whole
 * current level, while mShowListData holds the part that matches the search box, and that is what
 * the adapter and the letter side bar read. Selection ends early at any level whose name has no
 * entry in the maps.
 */
package com.xw.ext.pick.city.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.xw.ext.pick.city.R;
import com.xw.ext.pick.city.utils.FirstLetterUtil;
import com.xw.ext.pick.city.utils.Trans2PinYinUtil;
import com.xw.ext.pick.city.widget.SearchEditText;
import com.xw.ext.pick.city.widget.WaveSideBarView;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SelectAddressActivity extends AppCompatActivity {

    public static final String INTENT_EXTRA_ADDRESS = "INTENT_EXTRA_ADDRESS";

    private TextView tv_selected_address;
    private RecyclerView rv_address;
    private WaveSideBarView mWaveSideBarView;
    private SearchEditText mSearchEditText;
    private AddressListAdapter mAdapter;

    /**
     * Full list for the level now being picked; the search filter always starts from this list.
     */
    private List<String> mAddressListData = new ArrayList<>(); // 存储地址列表元素
    /**
     * Filtered view of the address list; the adapter and the bind method index into this list by
     * position.
     */
    private List<String> mShowListData = new ArrayList<>(); // 存储显示地址列表元素
    /**
     * Province name to its city names, sorted by first letter; provinces without a "c" array have
     * no entry.
     */
    private Map<String, List<String>> mCityMap = new HashMap<>();
    /**
     * City name to its district names, keyed by name alone, so a city name found under two
     * provinces keeps only the list parsed last.
     */
    private Map<String, List<String>> mAreaMap = new HashMap<>();

    /**
     * Advances PROV, CITY, AREA on each row click and never goes back.
     */
    CurrentSelectType mCurrentSelectType = CurrentSelectType.PROV;
    /**
     * The picked names are appended with no separator, so "A" then "B" gives "AB".
     */
    String mFinalAddress = "";

    /**
     * The picked address comes back through setResult under INTENT_EXTRA_ADDRESS, so callers need
     * a start that receives a result.
     */
    public static Intent newIntent(Context packageContext) {

        return new Intent(packageContext, SelectAddressActivity.class);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_select_address);

        initViews();
        // Posting defers parsing until after onCreate returns, so the views exist first; it still
        // runs on the main thread.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                initData();
            }
        });
    }

    private void initViews() {

        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        tv_selected_address = (TextView) findViewById(R.id.tv_selected_address);

        rv_address = (RecyclerView) findViewById(R.id.rv_address);
        rv_address.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv_address.addItemDecoration(new DividerItemDecoration(this, DividerItemDecoration.VERTICAL));
        mAdapter = new AddressListAdapter();
        rv_address.setAdapter(mAdapter);

        mWaveSideBarView = (WaveSideBarView) findViewById(R.id.wave_side_bar_view);
        mWaveSideBarView.setOnSelectIndexItemListener(new WaveSideBarView.OnSelectIndexItemListener() {
            @Override
            public void onSelectIndexItem(String letter) {
                // Lists are sorted by first letter, so the first match is the top of that letter's
                // group; a letter with no match leaves the scroll position unchanged.
                for (int i = 0; i < mShowListData.size(); i++) {
                    if (FirstLetterUtil.getFirstLetter(mShowListData.get(i)).equals(letter)) {
                        ((LinearLayoutManager) rv_address.getLayoutManager()).
                                scrollToPositionWithOffset(i, 0);
                        return;
                    }
                }
            }
        });

        mSearchEditText = (SearchEditText) findViewById(R.id.search_edit_text);
        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Filtering is rebuilt from the full level on each edit, and an item is kept if
                // its pinyin or its own text contains the query. An empty query keeps every item.
                mShowListData.clear();
                for (String item : mAddressListData) {
                    String str = Trans2PinYinUtil.trans2PinYin(item);
                    if (str.contains(s.toString()) || item.contains(s.toString())) {
                        mShowListData.add(item);
                    }
                }
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    class AddressViewHolder extends RecyclerView.ViewHolder {
        TextView tv_content;
        TextView tv_index;

        public AddressViewHolder(View itemView) {
            super(itemView);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_index = (TextView) itemView.findViewById(R.id.tv_index);
        }

        public void bind(int position, final String address) {
            String firstLetter = FirstLetterUtil.getFirstLetter(address);
            // A letter header is shown only on the first row of each letter group, judged against
            // the previous shown row. This relies on the shown list staying in sorted order, and
            // position 0 always gets a header.
            if (position == 0 || !firstLetter.equals(
                    FirstLetterUtil.getFirstLetter(mShowListData.get(position - 1)))) {
                tv_index.setVisibility(View.VISIBLE);
                tv_index.setText(firstLetter);
            }
            else {
                tv_index.setVisibility(View.GONE);
            }

            tv_content.setText(address);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The level is advanced before the map lookup, so a missing entry finishes the
                    // activity with the address built so far.
                    switch (mCurrentSelectType) {
                        case PROV: {
                            mFinalAddress = address;
                            tv_selected_address.setText(mFinalAddress);
                            mCurrentSelectType = CurrentSelectType.CITY;
                            if (mCityMap.containsKey(address)) {
                                mAddressListData.clear();
                                mAddressListData.addAll(mCityMap.get(address));
                                mShowListData.addAll(mAddressListData);
                                // Clearing the search box drops any filter carried over from the
                                // previous level.
                                mSearchEditText.setText("");
                                mAdapter.notifyDataSetChanged();
                            }
                            else {
                                //直辖市的没有
                                returnAddress();
                            }
                            break;
                        }
                        case CITY: {
                            // City names are appended to the province name; a province without
                            // cities never reaches this case.
                            mFinalAddress = mFinalAddress + address;
                            tv_selected_address.setText(mFinalAddress);
                            mCurrentSelectType = CurrentSelectType.AREA;
                            if (mAreaMap.containsKey(address)) {
                                mAddressListData.clear();
                                mAddressListData.addAll(mAreaMap.get(address));
                                mShowListData.addAll(mAddressListData);
                                mSearchEditText.setText("");
                                mAdapter.notifyDataSetChanged();
                            }
                            else {
                                //返回
                                returnAddress();
                            }
                            break;
                        }
                        case AREA: {
                            // The district is always the last level, so this click always returns.
                            mFinalAddress = mFinalAddress + address;
                            tv_selected_address.setText(mFinalAddress);
                            //返回
                            returnAddress();
                            break;
                        }
                    }
                }
            });
        }
    }

    /**
     * Rows are counted and bound straight from mShowListData, so that list must be changed only
     * alongside notifyDataSetChanged.
     */
    class AddressListAdapter extends RecyclerView.Adapter<AddressViewHolder> {
        @Override
        public AddressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View rootView = inflater.inflate(R.layout.student__list_item_address, parent, false);
            return  new AddressViewHolder(rootView);
        }

        @Override
        public void onBindViewHolder(AddressViewHolder holder, int position) {
            holder.bind(position, mShowListData.get(position));
        }

        @Override
        public int getItemCount() {
            return mShowListData.size();
        }
    }

    /**
     * Picking levels, in the order a click moves through them.
     */
    enum CurrentSelectType {
        PROV, CITY, AREA
    }

    /**
     * Expects "citylist" to be an array of objects holding "p" (province name) and an optional "c"
     * array. Each "c" entry holds "n" (city name) and an optional "a" array whose entries hold "s"
     * (district name). Any other parse or I/O failure shows a toast and finishes with no result
     * set.
     */
    private void initData() {

        List<String> allProv = new ArrayList<>();
        try {
            StringBuffer sb = new StringBuffer();
            InputStream is = getAssets().open("city.json");
            int len = -1;
            // The buffer is sized from available(), and each read is decoded as GB2312 and
            // appended.
            byte[] by = new byte[is.available()];
            while ((len = is.read(by)) != -1){
                sb.append(new String(by, 0, len, "gb2312"));
            }
            is.close();

            //解析sb
            JSONObject jsonObject = new JSONObject(sb.toString());
            JSONArray jsonArray = jsonObject.getJSONArray("citylist");
            for (int i = 0; i < jsonArray.length(); i++) {
                //省
                JSONObject jsonP = jsonArray.getJSONObject(i);
                String provStr = jsonP.getString("p");
                allProv.add(provStr);

                JSONArray jsonCity;
                try {
                    // A missing "c" skips to the next province, so mCityMap gets no entry and a
                    // click on that province returns at once.
                    jsonCity = jsonP.getJSONArray("c");
                } catch (Exception e) {
                    //直辖市或特别行政区没有c
                    continue;
                }
                List<String> allCity = new ArrayList<>();
                for (int c = 0; c < jsonCity.length(); c++) {
                    JSONObject jsonCy = jsonCity.getJSONObject(c);
                    //市
                    String cityStr = jsonCy.getString("n");
                    allCity.add(cityStr);

                    JSONArray jsonArea;
                    try {
                        // A missing "a" leaves the city without an mAreaMap entry, so a click on
                        // it returns the province plus city.
                        jsonArea = jsonCy.getJSONArray("a");
                    } catch (Exception e) {
                        //地级市没有a
                        continue;
                    }
                    List<String> allArea = new ArrayList<>();
                    for (int a = 0; a < jsonArea.length(); a++) {
                        JSONObject jsonAa = jsonArea.getJSONObject(a);
                        //区
                        String areaStr = jsonAa.getString("s");
                        allArea.add(areaStr);
                    }
                    sortByFirstLetter(allArea);
                    mAreaMap.put(cityStr, allArea);
                }
                sortByFirstLetter(allCity);
                mCityMap.put(provStr, allCity);
            }
            // Only the province level is loaded into the lists here; deeper levels are copied in
            // on click.
            sortByFirstLetter(allProv);
            mAddressListData.addAll(allProv);
            mShowListData.addAll(mAddressListData);
            mAdapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "初始化数据失败", Toast.LENGTH_LONG).show();
            finish();
        }
    }

    /**
     * Only first letters are compared, and Collections.sort is stable, so names sharing a letter
     * keep their order from the file.
     */
    void sortByFirstLetter(List<String> list) {
        Collections.sort(list, new Comparator<String>() {
            @Override
            public int compare(String o1, String o2) {
                return FirstLetterUtil.getFirstLetter(o1).compareTo(FirstLetterUtil.getFirstLetter(o2));
            }
        });
    }

    /**
     * Finishes with RESULT_OK and the concatenated names; when the name list is empty the extra is
     * still the empty string.
     */
    private void returnAddress() {

        Intent intent = new Intent();
        intent.putExtra(INTENT_EXTRA_ADDRESS, mFinalAddress);
        setResult(RESULT_OK, intent);
        finish();
    }
}
