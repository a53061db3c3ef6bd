/*
 * Screen where a student chooses an activation package for a school. The two intent builders
 * differ only in the card-type extra, which decides the description text and whether the card
 * activation steps are shown. Tapping a row selects it in ActivateListAdapter and shows its price
 * as the amount due. The commit button then checks that a product is selected and active before
 * calling requestPay.
 */
package com.xw.dsp.ui.activate;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.xw.dsp.BaseActivity;
import com.xw.dsp.api.data.ProductActivate;
import com.xw.dsp.api.data.RequestCreateOrder;
import com.xw.dsp.utils.NoDoubleClickListener;
import com.xw.dsp.utils.Units;
import com.zalvino.student.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 类描述：选择激活套餐界面
 */
public class ActivatePickActivity extends BaseActivity {

    private List<ProductActivate> mList = new ArrayList<>();
    private ActivateListAdapter adapter;

    private static final String CARD_TYPE = "card_type";
    private static final String EXTRA_NONE_CARD = "extra_none_card";
    private static final String EXTRA_E_CARD = "extra_e_card";

    private static final String EXTRA_SCHOOL_ID = "extra_school_id";
    private static final String EXTRA_STUDENT_ID = "extra_student_id";

    private static final String EXTRA_SCHOOL_NAME = "extra_school_name";
    private static final String EXTRA_STUDENT_NAME = "extra_student_name";
    /**
     * Student id from the intent, kept for the order request; 0 if the extra is missing.
     */
    private long studentId;


    /**
     * Launches in no-card mode: the description uses the no-card hint and the card step layout is
     * hidden.
     */
    public static Intent actionViewNoneCard(Context context, long schoolId, long studentId, String schoolName, String studentName) {
        return new Intent(context, ActivatePickActivity.class)
                .putExtra(CARD_TYPE, EXTRA_NONE_CARD)
                .putExtra(EXTRA_SCHOOL_ID, schoolId)
                .putExtra(EXTRA_STUDENT_ID, studentId)
                .putExtra(EXTRA_SCHOOL_NAME, schoolName)
                .putExtra(EXTRA_STUDENT_NAME, studentName);
    }

    /**
     * Launches in e-card mode, which shows the card activation steps.
     */
    public static Intent actionViewECard(Context context, long schoolId, long studentId, String schoolName, String studentName) {
        return new Intent(context, ActivatePickActivity.class)
                .putExtra(CARD_TYPE, EXTRA_E_CARD)
                .putExtra(EXTRA_SCHOOL_ID, schoolId)
                .putExtra(EXTRA_STUDENT_ID, studentId)
                .putExtra(EXTRA_SCHOOL_NAME, schoolName)
                .putExtra(EXTRA_STUDENT_NAME, studentName);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activate_pick);

        // The back arrow is hidden, so in the title bar the close text is the control that
        // finishes this screen.
        findViewById(R.id.back).setVisibility(View.INVISIBLE);
        ((TextView) findViewById(R.id.barname)).setText("选择套餐");

        ((TextView) findViewById(R.id.bar_txt)).setText("关闭");
        findViewById(R.id.bar_txt).setVisibility(View.VISIBLE);
        findViewById(R.id.bar_txt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        long schoolId = getIntent().getLongExtra(EXTRA_SCHOOL_ID, 0);
        studentId = getIntent().getLongExtra(EXTRA_STUDENT_ID, 0);
        String schoolName = getIntent().getStringExtra(EXTRA_SCHOOL_NAME);
        String studentName = getIntent().getStringExtra(EXTRA_STUDENT_NAME);

        // TextUtils.equals accepts null, so a missing card type takes the e-card branch below.
        if (TextUtils.equals(getIntent().getStringExtra(CARD_TYPE), EXTRA_NONE_CARD)) {
            ((TextView) findViewById(R.id.ap_activate_pick_desc)).setText(Html.fromHtml(getString(R.string.activate_pick_hint_none_card, studentName, schoolName)));
            findViewById(R.id.lay_card_activate_step).setVisibility(View.GONE);
        } else {
            ((TextView) findViewById(R.id.ap_activate_pick_desc)).setText(Html.fromHtml(getString(R.string.activate_pick_hint_e_card, studentName, schoolName)));
            findViewById(R.id.lay_card_activate_step).setVisibility(View.VISIBLE);
        }
        // 选择激活套餐
        findViewById(R.id.btn_commit).setOnClickListener(new NoDoubleClickListener() {
            @Override
            protected void onNoDoubleClick(View v) {
                ProductActivate productActivate = adapter.getCurrItem();
                // getCurrItem is null until a row has been tapped.
                if (productActivate == null) {
                    showTextDialog("请先选择套餐");
                    return;
                }

                // Inactive products can still be selected in the list; this check stops them at
                // commit.
                if (!productActivate.active) {
                    showTextDialog("该驾校未开通此套餐");
                    return;
                }

                requestPay(productActivate);
            }
        });

        ListView ap_list_view = (ListView) findViewById(R.id.ap_list_view);
        // The adapter is created over mList, the same list object this activity holds.
        adapter = new ActivateListAdapter(this, mList);
        ap_list_view.setAdapter(adapter);

        ap_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Selecting first makes the adapter redraw with the new highlight; then the
                // amount-due label shows that product's price, even for an inactive product.
                adapter.setCurrItem(position);
                ProductActivate productActivate = (ProductActivate) parent.getItemAtPosition(position);
                ((TextView) findViewById(R.id.tv_pick_activate_price)).setText(String.format(Locale.CANADA, "应付金额：%s", Units.wrapRmbPrice(ActivatePickActivity.this, productActivate.price)));
            }
        });

        requestProductList(schoolId);
    }

    @Override
    protected void findView() {

    }

    @Override
    protected void setListener() {

    }

    private void requestProductList(long schId) {
        showDialog();
        String urlPath = "products/%s";
        // For schId 15 the path becomes products/15.
        String urlPara = String.format(Locale.CANADA, urlPath, schId);
    }

    private void requestPay(ProductActivate productActivate) {
        showDialog();

        // Order fields come from the chosen product, except stuId, which comes from the launch
        // intent.
        RequestCreateOrder request = new RequestCreateOrder();
        request.productId = productActivate.id;
        request.schId = productActivate.schid;
        request.stuId = studentId;
        request.amount = productActivate.price;
    }
}
