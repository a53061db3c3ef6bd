/*
 * Wraps a WarnDialog whose centre view is a RecyclerView of key/value rows describing a recognised
 * identity card. The dialog and its adapter are built once in the constructor, with the caller's
 * confirm and re-recognise listeners. displayIDCardFront or displayIDCardBack then replaces every
 * row through setData, and show makes the dialog visible. getDialog exposes the underlying dialog
 * so callers can check whether it is already showing.
 */
package com.zalvino.student.ui.register;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.xw.common.adapter.BaseAdapter;
import com.xw.common.util.TextViewUtils;
import com.xw.dialog.lib.WarnDialog;
import com.xw.lib.idcard.IDCard;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;

public class ShowIDCardDialog {
    private Dialog dialog;
    private MapAdapter adapter;

    public ShowIDCardDialog(Context context, DialogInterface.OnClickListener onConfirmListener,
                            DialogInterface.OnClickListener onCancelListener) {
        View view = View.inflate(context, R.layout.student__dialog_idcard, null);
        RecyclerView rvData = (RecyclerView) view.findViewById(R.id.rvData);
        rvData.setLayoutManager(new LinearLayoutManager(context));
        adapter = new MapAdapter();
        rvData.setAdapter(adapter);
        dialog = WarnDialog.withCustomCenterView(context, view, "识别证件结果",
                "确定", "重新识别",
                onConfirmListener,
                onCancelListener);
    }

    /**
     * Chooses the side by runtime type; any other subtype leaves the current rows untouched.
     */
    public void displayIDCard(IDCard idCard) {
        if (idCard instanceof IDCard.IDCardFront) {
            displayIDCardFront((IDCard.IDCardFront) idCard);
        } else if (idCard instanceof IDCard.IDCardBack) {
            displayIDCardBack((IDCard.IDCardBack) idCard);
        }
    }

    public void displayIDCardFront(IDCard.IDCardFront idCard) {
        List<MapBean> list = new ArrayList<>();
        list.add(new MapBean("证件正反面", "人像面"));
        list.add(new MapBean("姓名", idCard.name));
        list.add(new MapBean("性别", idCard.sex));

        // Only an 8-character birthday is reformatted, so 19900102 becomes 1990年01月02日. An
        // 8-character value that is not all digits fails the anchored pattern and is shown
        // unchanged, and null or other lengths are shown raw.
        if (idCard.birthday != null && idCard.birthday.length() == 8) {
            String birthday = idCard.birthday.replaceAll("^(\\d{4})(\\d{2})(\\d{2})$", "$1年$2月$3日");
            list.add(new MapBean("出生日期", birthday));
        } else {
            list.add(new MapBean("出生日期", idCard.birthday));
        }

        list.add(new MapBean("证件号码", idCard.idNumber));
        setData(list);
    }


    public void displayIDCardBack(IDCard.IDCardBack idCard) {
        List<MapBean> list = new ArrayList<>();
        list.add(new MapBean("证件正反面", "国徽面"));
        list.add(new MapBean("签发机关", idCard.issueAuthority));
        // Both dates must be 8 characters to be reformatted, so 20150101 and 20250101 become
        // 2015.01.01-2025.01.01. Otherwise the raw values are joined with a dash, and a null date
        // shows as the text null through string concatenation.
        if (idCard.signDate != null && idCard.expiryDate != null &&
                idCard.signDate.length() == 8 && idCard.expiryDate.length() == 8) {
            String signDate = splitDate(idCard.signDate, ".");
            String expiryDate = splitDate(idCard.expiryDate, ".");
            list.add(new MapBean("有效日期", signDate + "-" + expiryDate));
        } else {
            list.add(new MapBean("有效日期", idCard.signDate + "-" + idCard.expiryDate));
        }
        setData(list);
    }

    /**
     * Serves both the sign and the expiry date despite its parameter name; input that does not
     * match the pattern comes back unchanged.
     */
    private String splitDate(String signDate, String split) {
        return signDate.replaceAll("^(\\d{4})(\\d{2})(\\d{2})$", "$1" + split + "$2" + split + "$3");
    }


    public void show() {
        dialog.show();
    }

    private class MapBean {
        public String key;
        public String value;

        public MapBean(String key, String value) {
            this.key = key;
            this.value = value;
        }
    }

    private class MapAdapter extends BaseAdapter<MapBean, MapViewHolder> {

        @Override
        public MapViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MapViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.student__item_idcard_info, parent, false));
        }
    }

    private class MapViewHolder extends BaseAdapter.BaseViewHolder<MapBean> {
        private TextView tvKey;
        private TextView tvValue;

        public MapViewHolder(View itemView) {
            super(itemView);
            tvKey = (TextView) itemView.findViewById(R.id.tvKey);
            tvValue = (TextView) itemView.findViewById(R.id.tvValue);
        }

        @Override
        protected void setData(MapBean data) {
            // A null item leaves the row's previous text in place.
            if (data != null) {
                TextViewUtils.setTextOrEmpty(tvKey, data.key);
                TextViewUtils.setTextOrEmpty(tvValue, data.value);
            }
        }
    }

    /**
     * Clears before adding, so each display call fully replaces the previous card's rows.
     */
    public void setData(List<MapBean> data) {
        adapter.clear();
        adapter.addAll(data);
    }

    public Dialog getDialog() {
        return dialog;
    }
}
