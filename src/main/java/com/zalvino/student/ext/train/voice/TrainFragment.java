/*
 * Shows one of two four-column grids of training items, light or road exam, and switches between
 * them with two radio buttons; the page-type argument picks the starting grid and the banner
 * title. Each grid is built from paired resource arrays of text entries and icons, then reordered
 * by an index array stored in PrefsUtils under a key string from resources, falling back to a
 * default order. A third control opens the edit screen for whichever grid is visible. After an
 * order change the host activity calls noticeLightSortUpdate or noticeRoadExamSortUpdate, which
 * rebuild that grid from the saved order.
 */
package com.zalvino.student.ext.train.voice;

import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.xw.lib.custom.view.BannerView;
import com.zalvino.student.ext.train.voice.light.LightEditActivity;
import com.zalvino.student.ext.train.voice.prefs.PrefsUtils;
import com.zalvino.student.ext.train.voice.road.RoadExamEditActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import zlc.season.practicalrecyclerview.PracticalRecyclerView;

public class TrainFragment extends Fragment implements View.OnClickListener{

    public static final String ARG_PAGE_TYPE = "arg_page_type";
    public static final String ROAD_EXAM_VOICE_PAGE = "road_exam_voice_page";
    public static final String LIGHT_VOICE_PAGE = "light_voice_page";
    /**
     * Stays the light page when no arguments are set; a bundle without the key sets this to null,
     * and then initViews checks no button and sets no title.
     */
    private String pageType = LIGHT_VOICE_PAGE;

    private PracticalRecyclerView trainLightRecyclerView;
    private HomeTrainItemAdapter trainLightAdapter;
    private PracticalRecyclerView trainRoadRecyclerView;
    private HomeTrainItemAdapter trainRoadExamAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            pageType = getArguments().getString(ARG_PAGE_TYPE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.train_voice__fragment_train, container, false);
        initViews(view);
        return view;
    }

    public void initViews (View view) {
        BannerView bannerView = (BannerView) view.findViewById(R.id.train_fragment_banner);
        RadioButton train_rb_light = (RadioButton)view.findViewById(R.id.train_rb_light);
        RadioButton train_rb_road_exam = (RadioButton)view.findViewById(R.id.train_rb_road_exam);
        // Both recycler fields must be assigned before the branch below, because trainLight and
        // trainRoadExam change their visibility.
        trainLightRecyclerView = (PracticalRecyclerView) view.findViewById(R.id.train_light_recycler_view);
        trainRoadRecyclerView = (PracticalRecyclerView) view.findViewById(R.id.train_road_exam_recycler_view);
        // TextUtils.equals accepts null, so a null pageType simply matches neither branch.
        if (TextUtils.equals(pageType, ROAD_EXAM_VOICE_PAGE)) {
            train_rb_road_exam.setChecked(true);
            trainRoadExam();
            bannerView.setTitle(getString(R.string.train_voice__road_exam_page_title));
        } else if (TextUtils.equals(pageType, LIGHT_VOICE_PAGE)) {
            train_rb_light.setChecked(true);
            trainLight();
            bannerView.setTitle(getString(R.string.train_voice__light_page_title));
        }
        // Both adapters are filled below even though only one grid is visible, so switching tabs
        // only changes visibility.
        train_rb_light.setOnClickListener(this);
        train_rb_road_exam.setOnClickListener(this);
        view.findViewById(R.id.train_lay_mgr).setOnClickListener(this);

        trainLightRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        trainLightRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        trainLightAdapter = new HomeTrainItemAdapter(HomeTrainItemAdapter.DataType.LIGHT_NOT_EDITABLE);
        trainLightRecyclerView.setAdapter(trainLightAdapter);
        trainLightAdapter.addAll(getTrainLightListData());

        trainRoadRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 4));

        trainRoadRecyclerView.addItemDecoration(new DividerItemDecoration(getContext(), 1));

        trainRoadExamAdapter = new HomeTrainItemAdapter(HomeTrainItemAdapter.DataType.ROAD_EXAM_NOT_EDITABLE);
        trainRoadRecyclerView.setAdapter(trainRoadExamAdapter);
        trainRoadExamAdapter.addAll(getRoadExamListData());
    }

    /**
     * Builds the light items in their saved order. Each desc entry is split on ':' into the label
     * before it and the sort string after it, so "A:B" gives desc "A" and sort "B". An entry
     * without ':' throws ArrayIndexOutOfBoundsException. The icon comes from the same index, or 0
     * when there is none. Position i of the result then holds the item at index actionsSort[i], so
     * items [P,Q,R] with order {2,0,1} become [R,P,Q]. Every order value must be a valid index
     * into the item list.
     */
    public List<TrainItem> getTrainLightListData() {
        List<TrainItem> resultList = new ArrayList<>();

        //名称和排序
        String[] itemDesc = getResources().getStringArray(R.array.train_voice__light_items_desc);

        TypedArray roadExamIcons = getResources().obtainTypedArray(R.array.train_voice__light_items_icon);
        for (int i=0; i<itemDesc.length; i++){
            TrainItem trainItem = new TrainItem();
            trainItem.desc = itemDesc[i].split(":")[0];
            trainItem.sort = itemDesc[i].split(":")[1];
            trainItem.iconRes = roadExamIcons.getResourceId(i, 0);
            resultList.add(trainItem);
        }
        // Recycling returns the TypedArray to the resources once the icon ids are read, so it must
        // not be used after this line.
        roadExamIcons.recycle();
        String mobile = getString(R.string.train_voice__local_data_unique_key);
        int[] actionsSort = getLightActionSort(mobile);

        TrainItem[] trainItems = new TrainItem[resultList.size()];
        for (int i = 0; i < actionsSort.length; i++) {
            int sortIndex = actionsSort[i];
            trainItems[i] = resultList.get(sortIndex);
        }
        return Arrays.asList(trainItems);
    }

    /**
     * Returns the stored light order. When nothing is stored, or the stored length differs from
     * the default array's length, it replaces the order with the default array and writes that
     * back. A change in the default array's length therefore discards any saved order.
     */
    private int[] getLightActionSort(String coachMobile) {
        int[] actionsSort = PrefsUtils.getHomeLightTrainSort(getActivity(), coachMobile);
        if (actionsSort==null || actionsSort.length != getResources().getIntArray(R.array.train_voice__light_train_actions_default_sort).length){
            actionsSort = getResources().getIntArray(R.array.train_voice__light_train_actions_default_sort);
            PrefsUtils.saveHomeLightTrainSort(getActivity(), coachMobile, actionsSort);
        }
        return actionsSort;
    }

    /**
     * Built the same way as the light list, except that the text after ':' becomes
     * audioContentStart, sort stays null, and the order comes from the road-exam preference.
     */
    public List<TrainItem> getRoadExamListData() {
        List<TrainItem> resultList = new ArrayList<>();

        //名称和音频
        String[] roadExamDesc  = getResources().getStringArray(R.array.train_voice__road_exam_items_desc);

        TypedArray roadExamIcons = getResources().obtainTypedArray(R.array.train_voice__road_exam_items_icon);
        for (int i=0; i<roadExamDesc.length; i++){
            TrainItem roadExamItem = new TrainItem();
            roadExamItem.desc = roadExamDesc[i].split(":")[0];
            roadExamItem.audioContentStart = roadExamDesc[i].split(":")[1];
            roadExamItem.iconRes = roadExamIcons.getResourceId(i, 0);
            resultList.add(roadExamItem);
        }
        roadExamIcons.recycle();
        String mobile = getString(R.string.train_voice__local_data_unique_key);
        int[] actionsSort = getRoadExamActionSort(mobile);

        TrainItem[] trainItems = new TrainItem[resultList.size()];
        for (int i = 0; i < actionsSort.length; i++) {
            int sortIndex = actionsSort[i];
            trainItems[i] = resultList.get(sortIndex);
        }
        return Arrays.asList(trainItems);
    }

    /**
     * Road-exam counterpart of getLightActionSort, with the same length check and default
     * fallback.
     */
    private int[] getRoadExamActionSort(String coachMobile) {
        int[] actionsSort = PrefsUtils.getHomeRoadExamTrainSort(getActivity(), coachMobile);
        if (actionsSort==null || actionsSort.length != getResources().getIntArray(R.array.train_voice__road_exam_train_actions_default_sort).length){
            actionsSort = getResources().getIntArray(R.array.train_voice__road_exam_train_actions_default_sort);
            PrefsUtils.saveHomeRoadExamTrainSort(getActivity(), coachMobile, actionsSort);
        }
        return actionsSort;
    }

    /**
     * Only toggles visibility; both grids keep their data.
     */
    public void trainLight() {
        trainRoadRecyclerView.setVisibility(View.GONE);
        trainLightRecyclerView.setVisibility(View.VISIBLE);
    }

    public void trainRoadExam() {
        trainLightRecyclerView.setVisibility(View.GONE);
        trainRoadRecyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * The light grid's visibility decides which editor opens, so this follows whichever radio
     * button was used last.
     */
    public void trainLayMgr() {
        if(trainLightRecyclerView.getVisibility()== View.VISIBLE){//灯光训练
            startActivity(LightEditActivity.actionView(getContext()));
        } else {
            startActivity(RoadExamEditActivity.actionView(getContext()));
        }
    }

    /**
     * Clears the grid and rebuilds it by rereading the resources and the saved order, so the new
     * order from preferences is shown.
     */
    public void noticeLightSortUpdate() {
        trainLightAdapter.clear();
        trainLightAdapter.addAll(getTrainLightListData());
    }

    public void noticeRoadExamSortUpdate() {
        trainRoadExamAdapter.clear();
        trainRoadExamAdapter.addAll(getRoadExamListData());
    }

    /**
     * Dispatches clicks from the two radio buttons and the manage control registered in initViews.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.train_rb_light) {
            trainLight();
        } else if (id == R.id.train_rb_road_exam) {
            trainRoadExam();
        } else if (id == R.id.train_lay_mgr) {
            trainLayMgr();
        }
    }
}
