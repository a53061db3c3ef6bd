/*
 * Lets the student pick a driving licence class for the theory question bank from a grid of
 * thirteen classes, then downloads that bank. The grid adapter holds the single selected entry.
 * Each selection, including one preset from the intent extra, updates a mismatch hint that
 * compares the choice with the student's own training type. On next, a visible hint first asks for
 * confirmation in a warning dialog. requestDownloadImageTextTopic then fetches the bank, saves its
 * type and version, sends change events and reopens the main screen.
 */
package com.zalvino.student.ui.misc;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.dialog.lib.WarnDialog;
import com.xw.ext.http.retrofit.api.NoneProgressSubscriber;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.zalvino.student.AppModel;
import com.zalvino.student.R;
import com.zalvino.student.entity.Student;
import com.zalvino.student.entity.TopicCheckUpdateResult;
import com.zalvino.student.event.EventManager;
import com.zalvino.student.event.StudySchemeUpdateEvent;
import com.zalvino.student.event.TopicTypeChangeEvent;
import com.zalvino.student.prefs.StudentInfoPrefs;
import com.zalvino.student.prefs.TopicInfoPrefs;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.ui.MainActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

public class PickTrainTypeActivity extends BaseActivity {

    /**
     * Optional extra holding the current train type name, used to preselect a grid entry.
     */
    private static final String EXTRA_TRAIN_TYPE = "extra_train_type";
    /**
     * Thirteen entries built once in initDataList and shared by reference with the adapter.
     */
    private List<PickTrainTypeEntity> mDatas = new ArrayList<>();
    private GalleryAdapter galleryAdapter;

    public static Intent actionPick(Context context) {
        return new Intent(context, PickTrainTypeActivity.class);
    }

    /**
     * Passes the current type so it shows as selected; a name that matches no entry leaves nothing
     * selected.
     */
    public static Intent actionPick(Context context, String curTrainType) {
        return new Intent(context, PickTrainTypeActivity.class).putExtra(EXTRA_TRAIN_TYPE, curTrainType);
    }

    public PickTrainTypeActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_pick_train_type);
        findViewById(R.id.pick_train_type_next_step).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The adapter is the only place the selection is stored.
                final PickTrainTypeEntity selectedEntity = galleryAdapter.getSelectedEntity();
                if (selectedEntity == null) {
                    AppToast.makeText(PickTrainTypeActivity.this, "请先选择驾驶证类型");
                } else if (findViewById(R.id.pick_train_type_mismatch_hint).getVisibility() == View.VISIBLE) {
                    // A mismatched choice can still go ahead; the download starts from the
                    // dialog's click listener rather than here.
                    WarnDialog.submitWarn(PickTrainTypeActivity.this, "所选题库与您的培训类型不符，理论学习将不计学时！", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            requestDownloadImageTextTopic(selectedEntity.typeName);
                        }
                    }).show();
                } else {
                    requestDownloadImageTextTopic(selectedEntity.typeName);
                }
            }
        });

        TextView pick_train_type_hint = (TextView) findViewById(R.id.pick_train_type_hint);
        // Fills the hint string with the current year as text.
        pick_train_type_hint.setText(String.format(getString(R.string.student__pick_train_type_hint), Calendar.getInstance().get(Calendar.YEAR) + ""));

        initDataList();
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.pick_train_type_recycler_view);
        // Four columns, so the thirteen entries make three full rows and one row holding a single
        // item.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        // Each item gets 30 pixels on every side, so neighbouring items sit 60 pixels apart.
        recyclerView.addItemDecoration(new SpaceItemDecoration(30));
        galleryAdapter = new GalleryAdapter(this, mDatas);
        recyclerView.setAdapter(galleryAdapter);
        galleryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, PickTrainTypeEntity pickTrainTypeEntity) {
                setTrainTypeMismatchHint(pickTrainTypeEntity);
            }
        });

        // For a missing or unknown extra this is null, so nothing is preselected and the hint
        // keeps its layout state.
        PickTrainTypeEntity pickTrainTypeEntity = getPickTrainTypeEntity(getIntent().getStringExtra(EXTRA_TRAIN_TYPE));
        galleryAdapter.setSelectedEntity(pickTrainTypeEntity);
        setTrainTypeMismatchHint(pickTrainTypeEntity);
    }

    /**
     * Leaves the hint untouched when the entry or the stored student is null. Compares the
     * student's training type description with the entry name: a C1 student picking C2 sees the
     * hint, picking C1 hides it.
     */
    private void setTrainTypeMismatchHint(PickTrainTypeEntity pickTrainTypeEntity) {
        if (pickTrainTypeEntity != null) {
            Student student = StudentInfoPrefs.getInstance(this).getStudent();
            if (student != null) {
                if (TextUtils.equals(student.traintype.desc, pickTrainTypeEntity.typeName)) { //培训和理论学习时都是一类，否则假如你是一类但是选择了其他的，就提示
                    findViewById(R.id.pick_train_type_mismatch_hint).setVisibility(View.INVISIBLE);
                } else {
                    findViewById(R.id.pick_train_type_mismatch_hint).setVisibility(View.VISIBLE);
                }
            }
        }
    }


    /**
     * Pairs icons and names by index, so both lists must keep the same length and order; the loop
     * runs over the icon list.
     */
    private void initDataList() {
        List<Integer> drawableIDList = Arrays.asList(R.mipmap.student__ic_pick_train_type_c1
                , R.mipmap.student__ic_pick_train_type_c2
                , R.mipmap.student__ic_pick_train_type_c3
                , R.mipmap.student__ic_pick_train_type_c4
                , R.mipmap.student__ic_pick_train_type_c5
                , R.mipmap.student__ic_pick_train_type_a1
                , R.mipmap.student__ic_pick_train_type_a2
                , R.mipmap.student__ic_pick_train_type_a3
                , R.mipmap.student__ic_pick_train_type_b1
                , R.mipmap.student__ic_pick_train_type_b2
                , R.mipmap.student__ic_pick_train_type_d
                , R.mipmap.student__ic_pick_train_type_e
                , R.mipmap.student__ic_pick_train_type_f
        );

        List<String> typeNameList = Arrays.asList("C1", "C2", "C3", "C4", "C5", "A1", "A2", "A3", "B1", "B2", "D", "E", "F");
        for (int i = 0; i < drawableIDList.size(); i++) {
            mDatas.add(new PickTrainTypeEntity(typeNameList.get(i), drawableIDList.get(i)));
        }
    }

    /**
     * Linear search by exact, case-sensitive name; returns null when nothing matches, including
     * for a null name.
     */
    private PickTrainTypeEntity getPickTrainTypeEntity(String typeName) {
        for (PickTrainTypeEntity pickTrainTypeEntity : mDatas) {
            if (pickTrainTypeEntity.typeName.equals(typeName)) {
                return pickTrainTypeEntity;
            }
        }
        return null;
    }

    /**
     * Sends an empty version string rather than a stored one, and saves the type only after a
     * successful download.
     */
    private void requestDownloadImageTextTopic(final String trainType) {
        showProgressDialog();
        AppModel.model().requestDownloadImageTextTopic(trainType, "", new NoneProgressSubscriber<TopicCheckUpdateResult>() {
            @Override
            public void onCompleted() {
            }

            @Override
            protected void onError(ApiException ex) {
                super.onError(ex);
                dismissProgressDialog();
                AppToast.makeText(PickTrainTypeActivity.this, ex.message);

            }

            @Override
            public void onNext(TopicCheckUpdateResult topicCheckUpdateResult) {
                // Here no update means no bank was delivered, which is treated as an error; the
                // screen stays open for another try.
                if (!topicCheckUpdateResult.isNeedUpdate) {
                    dismissProgressDialog();
                    AppToast.makeText(PickTrainTypeActivity.this, "试题获取异常，请联系客服人员");
                } else {
                    //如果版本更新了或者驾驶证类型更新了
                    Timber.v("===TopicUpdate===题库下载更新完成===");
                    // Saves both type and version, so later version checks use the newly picked
                    // class.
                    TopicInfoPrefs.instance().saveImageTextTopicInfo(trainType, topicCheckUpdateResult.version);
                    //发送事件，通知做相应更新
                    EventManager.sendEvent(new TopicTypeChangeEvent());
                    EventManager.sendEvent(new StudySchemeUpdateEvent());
                    dismissProgressDialog();
                    // Opens the main screen and closes this one only after the events are sent.
                    startActivity(MainActivity.actionViewFlagActivityClear(PickTrainTypeActivity.this));
                    finish();
                }
            }
        });
    }


    /**
     * Called by the adapter after an item is tapped and the selection has been updated.
     */
    public static interface OnItemClickListener {
        void onItemClick(View view, PickTrainTypeEntity pickTrainTypeEntity);
    }

    /**
     * Keeps one selected entry, matched by type name, so at most one check icon shows. Every
     * selection change calls notifyDataSetChanged, which redraws all items.
     */
    private class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

        OnItemClickListener onItemClickListener = null;
        private LayoutInflater mInflater;
        private List<PickTrainTypeEntity> dataList;
        private PickTrainTypeEntity selectedPickTrainTypeEntity;

        GalleryAdapter(Context context, List<PickTrainTypeEntity> datats) {
            mInflater = LayoutInflater.from(context);
            this.dataList = datats;
        }

        public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
            this.onItemClickListener = onItemClickListener;
        }

        @Override
        public int getItemCount() {
            return dataList.size();
        }

        PickTrainTypeEntity getSelectedEntity() {
            return selectedPickTrainTypeEntity;
        }

        /**
         * Accepts null, which hides the check icon on every item.
         */
        void setSelectedEntity(PickTrainTypeEntity selectedPickTrainTypeEntity) {
            this.selectedPickTrainTypeEntity = selectedPickTrainTypeEntity;
            notifyDataSetChanged();
        }

        /**
         * Child views are looked up once here and kept in the holder for reuse.
         */
        @Override
        public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            View view = mInflater.inflate(R.layout.student__item_pick_train_type, viewGroup, false);
            ViewHolder viewHolder = new ViewHolder(view);

            viewHolder.mImg = (ImageView) view.findViewById(R.id.item_pick_train_type_ic);
            viewHolder.item_pick_train_type_select_ic = (ImageView) view.findViewById(R.id.item_pick_train_type_select_ic);
            viewHolder.mTxt = (TextView) view.findViewById(R.id.item_pick_train_type_text);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(ViewHolder viewHolder, final int i) {
            final PickTrainTypeEntity pickTrainTypeEntity = dataList.get(i);
            viewHolder.setData(pickTrainTypeEntity);
        }

        class ViewHolder extends RecyclerView.ViewHolder {
            ImageView mImg;
            ImageView item_pick_train_type_select_ic;
            TextView mTxt;

            ViewHolder(View itemView) {
                super(itemView);
            }

            /**
             * Sets image, name and check icon on every bind, since a recycled holder still shows
             * its previous item; the click listener is replaced for the same reason.
             */
            public void setData(final PickTrainTypeEntity pickTrainTypeEntity) {
                mImg.setImageResource(pickTrainTypeEntity.image);
                mTxt.setText(pickTrainTypeEntity.typeName);

                if (selectedPickTrainTypeEntity != null && selectedPickTrainTypeEntity.typeName.equals(pickTrainTypeEntity.typeName)) {
                    item_pick_train_type_select_ic.setVisibility(View.VISIBLE);
                } else {
                    item_pick_train_type_select_ic.setVisibility(View.INVISIBLE);
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The selection is stored before the listener runs, so getSelectedEntity
                        // already returns the tapped entry.
                        selectedPickTrainTypeEntity = pickTrainTypeEntity;
                        notifyDataSetChanged();
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(v, pickTrainTypeEntity);
                        }
                    }
                });
            }
        }
    }

    /**
     * Name and icon resource ID for one grid entry; the name is also the train type sent to the
     * server and compared with the student's training type.
     */
    private class PickTrainTypeEntity {
        public int image;
        String typeName;

        PickTrainTypeEntity(String typeName, int image) {
            this.typeName = typeName;
            this.image = image;
        }
    }

    /**
     * Adds the same spacing on all four sides of every item.
     */
    private class SpaceItemDecoration extends RecyclerView.ItemDecoration {
        int mSpace;

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = mSpace;
            outRect.right = mSpace;
            outRect.bottom = mSpace;
            outRect.top = mSpace;
        }

        SpaceItemDecoration(int space) {
            this.mSpace = space;
        }
    }
}
