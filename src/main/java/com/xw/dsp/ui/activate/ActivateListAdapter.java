/*
 * Binds a list of activation products to rows showing title, body and price, and tracks one
 * selected position. setCurrItem stores the position and redraws the rows. getView colours the
 * selected row green with a pick mark, greys out the others, and leaves the backgrounds alone
 * while nothing is selected. Products not active for the school show a notice instead of a price.
 */
package com.xw.dsp.ui.activate;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xw.dsp.api.data.ProductActivate;
import com.xw.dsp.utils.Units;
import com.zalvino.student.R;

import java.util.List;
import java.util.Locale;

/**
 * 类描述：激活套餐列表适配器
 *
 */

public class ActivateListAdapter extends BaseAdapter {

    private static final int LAYOUT_RESOURCE = R.layout.item_activate_product_list;

    private Context mContext;
    private LayoutInflater inflater;// 获取LayoutInflater对象

    private List<ProductActivate> mList;

    /**
     * Selected row index; -1 means no selection, and getCurrItem returns null for any negative
     * value.
     */
    private int currPosition = -1;

    public ActivateListAdapter(Context context, List<ProductActivate> list) {
        this.mContext = context;
        this.mList = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public ProductActivate getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids do not follow an item if the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mHolder;
        if (convertView == null) {
            // Inflated without a parent; the view holder is stored as the tag so recycled rows
            // skip the findViewById calls.
            convertView = inflater.inflate(LAYOUT_RESOURCE, null);
            mHolder = new ViewHolder();
            mHolder.lay_item = (LinearLayout) convertView.findViewById(R.id.lay_item);
            mHolder.ap_title = (TextView) convertView.findViewById(R.id.ap_title);
            mHolder.ap_content = (TextView) convertView.findViewById(R.id.ap_content);
            mHolder.ap_price = (TextView) convertView.findViewById(R.id.ap_price);
            mHolder.ic_picked = (TextView) convertView.findViewById(R.id.ic_picked);
            mHolder.tv_line = (TextView) convertView.findViewById(R.id.tv_line);
            convertView.setTag(mHolder);
        } else {
            mHolder = (ViewHolder) convertView.getTag();
        }
        // 按选中状态设置item样式
        if (currPosition == position) {
            mHolder.ic_picked.setVisibility(View.VISIBLE);
            mHolder.ap_price.setTextColor(mContext.getResources().getColor(com.xw.common.R.color.red));
            mHolder.ap_title.setBackgroundColor(Color.parseColor("#22ac38"));
            mHolder.ap_content.setBackgroundColor(Color.parseColor("#f3fef5"));
            mHolder.ap_price.setBackgroundColor(Color.parseColor("#f3fef5"));
            mHolder.tv_line.setBackgroundColor(Color.parseColor("#22ac38"));
        } else if (currPosition == -1) {
            mHolder.ic_picked.setVisibility(View.GONE);
            mHolder.ap_price.setTextColor(mContext.getResources().getColor(com.xw.common.R.color.gray_33));
        } else {
            mHolder.ic_picked.setVisibility(View.GONE);
            mHolder.ap_price.setTextColor(mContext.getResources().getColor(com.xw.common.R.color.gray_33));
            mHolder.ap_title.setBackgroundColor(Color.parseColor("#c0c0c0"));
            mHolder.ap_content.setBackgroundColor(Color.parseColor("#d7d7d7"));
            mHolder.ap_price.setBackgroundColor(Color.parseColor("#d7d7d7"));
            mHolder.tv_line.setBackgroundColor(Color.parseColor("#c0c0c0"));
        }

        ProductActivate bean = getItem(position);
        mHolder.ap_title.setText(bean.title);
        mHolder.ap_content.setText(bean.body);
        // Runs after the styling branch, so an inactive product's price text is gray_66 even on
        // the selected row.
        if (bean.active) {
            // %s takes a string here, so the Locale has no effect on the output.
            mHolder.ap_price.setText(String.format(Locale.CANADA, "价格：%s", Units.wrapRmbPrice(mContext, bean.price)));
        } else {
            mHolder.ap_price.setText("（该驾校未开通）");
            mHolder.ap_price.setTextColor(mContext.getResources().getColor(com.xw.common.R.color.gray_66));
        }

        return convertView;
    }

    public void setCurrItem(int position) {
        this.currPosition = position;
        // notifyDataSetChanged makes the list rebind its visible rows, applying the new selection
        // style.
        notifyDataSetChanged();
    }

    public ProductActivate getCurrItem() {
        return currPosition < 0 ? null : getItem(currPosition);
    }

    /*listView的优化*/
    private class ViewHolder {
        LinearLayout lay_item;
        TextView ap_title;
        TextView ap_content;
        TextView ap_price;
        TextView ic_picked;
        TextView tv_line;
    }

}
