/*
 * Shows a full-screen popup holding a single-choice list of FilterItem values, each row drawn with
 * its text() label and a check image on the selected row. Both constructors call initPopWindpw,
 * which sets up the window and then calls initViews, which wires a TypeListAdapter over the same
 * list the window keeps in mDataList. A row tap marks that row as selected, redraws the list and
 * passes the item and its position to the registered OnItemClickListener. A tap on the blank area
 * only reports dissMissClick, leaving it to the listener to close the window.
 */
package com.xw.dsp.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

public class PopWindowTypeFilter<T extends FilterItem> extends PopupWindow {

    private Context mContext;
    private ListView lv_data;
    private TypeListAdapter mAdapter;
    private List<T> mDataList;
    private OnItemClickListener<T> listener;

    /**
     * Without a list the adapter starts with an empty mDataList.
     */
    public PopWindowTypeFilter(Context context) {
        this.mContext = context;
        this.mDataList = new ArrayList<T>();
        initPopWindpw(mContext);
    }

    /**
     * @param mDataList 数据集合
     */
    public PopWindowTypeFilter(Context context, List<T> mDataList) {
        this.mContext = context;
        // The list is kept by reference and handed to the adapter, so the adapter and mDataList
        // read the same items and a position from onItemClick indexes both alike.
        this.mDataList = mDataList;
        initPopWindpw(mContext);
    }

    private void initPopWindpw(Context context) {
        // 获取PopupWindow布局
        View view = View.inflate(context, R.layout.popupwindow_type_filter, null);

        this.setContentView(view);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Full-screen height lets the layout's blank area cover the rest of the screen and catch
        // taps outside the list.
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        // An empty ColorDrawable gives a transparent background; on older platform versions
        // PopupWindow needs a background before outside touches and the back key can dismiss it.
        this.setBackgroundDrawable(new ColorDrawable());

        initViews(view);
    }

    private void initViews(View view) {
        lv_data = ((ListView) view
                .findViewById(com.xw.common.R.id.lv_data));
        mAdapter = new TypeListAdapter(mContext, mDataList);
        lv_data.setAdapter(mAdapter);
        lv_data.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // The selection is updated before the listener runs, so the check mark moves even
                // if the listener then dismisses the window.
                mAdapter.notifyDataChange(position);

                if (listener != null) {
                    listener.onItemClick(mDataList.get(position), position);
                }
            }
        });

        // Tapping outside the list does not dismiss the window here; it only notifies the
        // listener, and it does nothing when no listener is set.
        view.findViewById(R.id.blank_popwindow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.dissMissClick();
                }
            }
        });
    }

    private class TypeListAdapter extends ArrayAdapter<T> {
        private static final int RESOURCE_ID = R.layout.item_popupwindow_type;
        /**
         * -1 matches no position, so no row shows the check mark until one is tapped.
         */
        private int selectedPos = -1;

        public TypeListAdapter(Context context, List<T> values) {
            super(context, R.layout.item_popupwindow_type, values);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder mHolder;
            // Rows are recycled: a row is inflated and its views cached in a ViewHolder tag only
            // when convertView is null, and reused rows fetch that holder from the tag.
            if (convertView == null) {
                convertView = View.inflate(getContext(), RESOURCE_ID, null);
                mHolder = new ViewHolder();
                mHolder.tv_type = (TextView) convertView
                        .findViewById(R.id.tv_type);
                mHolder.iv_selected = (ImageView) convertView
                        .findViewById(R.id.iv_selected);
                convertView.setTag(mHolder);
            } else {
                mHolder = (ViewHolder) convertView.getTag();
            }
            T bean = getItem(position);
            setData(mHolder, bean, position);
            return convertView;
        }

        public void clearSelection(int pos) {
            this.selectedPos = pos;
        }

        public void setData(ViewHolder mHolder, T bean, int position) {
            mHolder.tv_type.setText(bean.text());

            if (selectedPos == position) {
                mHolder.iv_selected.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the image's space, so row text doesn't shift
                // when the selection moves.
                mHolder.iv_selected.setVisibility(View.INVISIBLE);
            }

        }

        class ViewHolder {
            TextView tv_type;
            ImageView iv_selected;
        }

        /**
         * Storing the position and calling notifyDataSetChanged makes getView run again for
         * visible rows, so the previous row loses its check and the tapped row gains it.
         */
        public void notifyDataChange(int position) {
            clearSelection(position);
            notifyDataSetChanged();
        }
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position);

        void dissMissClick();
    }

    /**
     * Setting the listener also calls dismiss(), so the window is closed at that point and must be
     * shown again afterwards.
     */
    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.listener = listener;
        this.dismiss();
    }

}
