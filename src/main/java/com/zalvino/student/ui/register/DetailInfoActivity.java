/*
 * Second step of registration, where the student fills in extra details: photo, apply type,
 * address and residence card data, plus the last license type, number and date for a second
 * application. Each picker or popup is created lazily on first tap. It writes its choice into the
 * shared RegisterPerfectInfo and the matching TextView, then calls updateImportanceCompletedState
 * to enable or disable the next button. One SingleDayPicker serves two date fields, so
 * selectDateType must be set before showSelectDate, and it decides where the picked date is
 * stored. Photos come back through onActivityResult, which hands them to AddPhotoUtil and then to
 * addPhotoCallback.
 */
package com.zalvino.student.ui.register;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.popup.SelectListPopupWindow;
import com.xw.ext.pick.city.widget.citypickerview.CityPickerView;
import com.xw.ext.pick.city.widget.citypickerview.bean.CityBean;
import com.xw.ext.pick.city.widget.citypickerview.bean.DistrictBean;
import com.xw.ext.pick.city.widget.citypickerview.bean.ProvinceBean;
import com.xw.lib.custom.view.datePicker.SingleDayPicker;
import com.xw.lib.custom.view.text.InputFilterExt;
import com.xw.lib.idcard.AddPhotoUtil;
import com.xw.lib.idcard.IDCard;
import com.zalvino.student.R;
import com.zalvino.student.ui.BaseActivity;
import com.zalvino.student.util.LayoutTransitionExt;
import com.zalvino.ui.student.details.entity.LicenseType;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 描述:报名 设置详细信息
 * <p/>
 */
public class DetailInfoActivity extends BaseActivity {
    /**
     * Extra keys used by newNextIntent for the ID card front and back data.
     */
    private static final String KEY_FRONT = "IDCardFront";
    private static final String KEY_BACK = "IDCardBack";

    /**
     * Display format that joins the picked year, month and day with dashes.
     */
    private static final String DATE_FORMAT = "%s-%s-%s";
    /**
     * This screen is step 2; updateStepPoint marks the first CURRENT_STEP step indicators as
     * selected.
     */
    private static final int CURRENT_STEP = 2;

    private ViewGroup laySteps;
    private ViewGroup layContent;
    private ViewGroup layApplyType;
    private ViewGroup laySecondApply;
    private ViewGroup layApplyPhoto;
    private ViewGroup layLastLicenseType;
    private ViewGroup layLastLicenseDate;
    private ViewGroup layAddressSimple;
    private ViewGroup layLiveCardExpired;
    private ViewGroup layIgnore;
    private ImageView ivPhoto;
    private TextView tvApplyType;
    private TextView tvLicenseType;
    private TextView tvLastLicenseDate;
    private TextView tvAddressSimple;
    private TextView tvLiveCardExpired;
    private TextView tvPhotoHint;
    private EditText etLastLicenseNo;
    private EditText etAddressDetail;
    private EditText etLiveCardNo;
    private TextView tvNext;

    /**
     * Values for selectDateType, which tell the shared date listener which field it is filling.
     */
    private int DATE_TYPE_LAST_LICENSE = 1;
    private int DATE_TYPE_LIVE_CARD_EXPIRED = 2;
    private int selectDateType = DATE_TYPE_LIVE_CARD_EXPIRED;

    /**
     * Collects every value entered on this screen. It is created in onCreate before initViews,
     * because the listeners read and write it.
     */
    private RegisterPerfectInfo registerInfo;
    private SingleDayPicker datePicker;
    private CityPickerView mCityPicker = null;
    private SelectListPopupWindow<String> selectPhotoPopupWindow;
    private SelectListPopupWindow<ApplyLicenseType> selectTypePopupWindow;
    private SelectListPopupWindow<LicenseType> selectLicensePopupWindow;

    /**
     * Shared by both date fields. The stored value has no separators, while the label uses
     * DATE_FORMAT: picker strings "YYYY", "MM", "DD" are stored as "YYYYMMDD" and shown as
     * "YYYY-MM-DD".
     */
    private SingleDayPicker.OnYearMonthDayPickListener datePickedListener = new SingleDayPicker.OnYearMonthDayPickListener() {
        @Override
        public void onDateTimePicked(String year, String month, String day) {
            if (selectDateType == DATE_TYPE_LAST_LICENSE) {
                registerInfo.lastLicenseDate = year + month + day;
                tvLastLicenseDate.setText(String.format(Locale.CHINA, DATE_FORMAT, year, month, day));
                // Only the last license date takes part in enabling next; the residence card
                // expiry does not.
                updateImportanceCompletedState();
            } else if (selectDateType == DATE_TYPE_LIVE_CARD_EXPIRED) {
                registerInfo.liveCardExpired = year + month + day;
                tvLiveCardExpired.setText(String.format(Locale.CHINA, DATE_FORMAT, year, month, day));
            }
        }
    };

    /**
     * 检查是否可以点击下一步
     */
    private void updateImportanceCompletedState() {
        // Next is enabled only when photo, apply type and address are set. For a second
        // application, the last license type, a number that passes checkLicenseNo and the last
        // license date must also be set. Because && binds tighter than ||, the three
        // second-application checks form one group, and a first application short-circuits past
        // them all. For a second application, this call also runs checkLicenseNo, which may set an
        // error on etLastLicenseNo.
        tvNext.setEnabled(registerInfo.photoUrl != null &&
                registerInfo.applyType != null &&
                registerInfo.addressSimple != null &&
                (!ApplyLicenseType.SECOND.equals(registerInfo.applyType)
                        || (registerInfo.lastLicenseType != null && checkLicenseNo(etLastLicenseNo, registerInfo.lastLicenseNo)) &&
                        registerInfo.lastLicenseDate != null));
    }

    /**
     * Copies each edit of the last license number into registerInfo and rechecks the next button,
     * so the number is validated on every keystroke.
     */
    private TextWatcher lastLicenseNoWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            registerInfo.lastLicenseNo = s.toString();
            updateImportanceCompletedState();
        }
    };

    /**
     * 检查驾驶证号码是否合法
     *
     * @param lastLicenseNo 驾驶证号
     * @return 合法/非法
     */
    private boolean checkLicenseNo(EditText et, String lastLicenseNo) {
        // A null number returns false without setting an error, which is the state before the user
        // has typed anything.
        boolean value = false;
        if (lastLicenseNo != null) {
            // Accepts 18 characters in this order: a nonzero digit and five digits, a nonzero
            // digit and three digits, a month from 01 to 12, a two-character day group, three
            // digits, and a final digit or X.
            String licencePattern = "^[1-9]\\d{5}[1-9]\\d{3}((0\\d)|(1[0-2]))(([0|1|2]\\d)|3[0-1])\\d{3}([0-9]|X)$";//验证驾驶证号码
            value = lastLicenseNo.matches(licencePattern);
            if (!value) {
                // The error is set on the given field whenever the number fails the pattern,
                // including partial input while typing.
                et.setError("非法证号");
            }
        }
        return value;
    }


    public static Intent newIntent(Context context) {
        return new Intent(context, DetailInfoActivity.class);
    }

    /**
     * 上一步
     *
     * @param context     上下文
     * @param idCardFront 身份证正面信息
     * @param idCardBack  身份证背面信息
     * @return intent
     */
    public static Intent newNextIntent(Context context, IDCard.IDCardFront idCardFront, IDCard.IDCardBack idCardBack) {
        // Adds the ID card front and back objects under KEY_FRONT and KEY_BACK.
        return newIntent(context)
                .putExtra(KEY_FRONT, idCardFront)
                .putExtra(KEY_BACK, idCardBack);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_extra_info);
        // Must exist before initViews registers its listeners and before initData writes applyType
        // into it.
        registerInfo = new RegisterPerfectInfo();
        initViews();
        // initData runs after initViews because updateApplyLicenseType needs tvApplyType,
        // laySecondApply and tvNext. It starts the form as a first application, with the
        // second-application section hidden.
        initData();
        updateStepPoint();
    }

    private void initData() {
        updateApplyLicenseType(ApplyLicenseType.FIRST);
    }

    private void initViews() {
        laySteps = (ViewGroup) findViewById(R.id.laySteps);
        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        layApplyPhoto = (ViewGroup) findViewById(R.id.layApplyPhoto);
        layApplyPhoto.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectPhotoPopupWindow(v);
            }
        });
        layApplyType = (ViewGroup) findViewById(R.id.layApplyType);
        layApplyType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectTypePopupWindow(v);
            }
        });
        laySecondApply = (ViewGroup) findViewById(R.id.laySecondApply);
        layLastLicenseType = (ViewGroup) findViewById(R.id.layLastLicenseType);
        layLastLicenseType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSelectLicensePopupWindow(v);
            }
        });
        layLastLicenseDate = (ViewGroup) findViewById(R.id.layLastLicenseDate);
        layLastLicenseDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateType = DATE_TYPE_LAST_LICENSE;
                showSelectDate();
            }
        });
        layAddressSimple = (ViewGroup) findViewById(R.id.layAddressSimple);
        layAddressSimple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showPickAddress();
            }
        });
        layLiveCardExpired = (ViewGroup) findViewById(R.id.layLiveCardExpired);
        layLiveCardExpired.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectDateType = DATE_TYPE_LIVE_CARD_EXPIRED;
                showSelectDate();
            }
        });

        ivPhoto = (ImageView) findViewById(R.id.ivPhoto);
        tvPhotoHint = (TextView) findViewById(R.id.tvPhotoHint);
        tvApplyType = (TextView) findViewById(R.id.tvApplyType);
        tvLicenseType = (TextView) findViewById(R.id.tvLicenseType);
        tvLastLicenseDate = (TextView) findViewById(R.id.tvLastLicenseDate);
        tvAddressSimple = (TextView) findViewById(R.id.tvAddressSimple);
        tvLiveCardExpired = (TextView) findViewById(R.id.tvLiveCardExpired);
        etLastLicenseNo = (EditText) findViewById(R.id.etLastLicenseNo);
        etAddressDetail = (EditText) findViewById(R.id.etAddressDetail);
        etLiveCardNo = (EditText) findViewById(R.id.etLiveCardNo);
        tvNext = (TextView) findViewById(R.id.tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });
        layIgnore = (ViewGroup) findViewById(R.id.layIgnore);
        layIgnore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickIgnore();
            }
        });

        // Limits input to digits and upper-case X and to 18 characters, the same alphabet and
        // length that checkLicenseNo expects.
        etLastLicenseNo.setFilters(new InputFilter[]{
                new InputFilterExt.RegexInputFilter("[0-9X]"),
                new InputFilterExt.LengthFilter(18),
        });
        etLastLicenseNo.addTextChangedListener(lastLicenseNoWatcher);
        // The residence card number accepts only letters and digits, with no length limit.
        etLiveCardNo.setFilters(new InputFilter[]{
                new InputFilterExt.RegexInputFilter("[0-9a-zA-Z]"),
        });

        layContent = (ViewGroup) findViewById(R.id.layContent);
        // Animates layout changes inside layContent, such as children turning visible or gone.
        layContent.setLayoutTransition(LayoutTransitionExt.getVerticalExpandLinear());
    }

    /**
     * 显示地址选择器
     */
    private void showPickAddress() {

        // Built once and reused; later taps only show it again.
        if (mCityPicker == null) {
            mCityPicker = new CityPickerView.Builder(this)
                    .textSize(16)
                    .title("联系地址")
                    .titleTextColor("#333333")
                    .backgroundPop(0xa0000000)
                    .province("北京")
                    .city("北京")
                    .district("东城区")
                    .textColor(Color.parseColor("#333333"))
                    .provinceCyclic(true)
                    .cityCyclic(false)
                    .districtCyclic(false)
                    .visibleItemsCount(5)
                    .itemPadding(10)
                    .build();
            mCityPicker.setOnCityItemClickListener(new CityPickerView.OnCityItemClickListener() {
                @Override
                public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                    // Province, city and district names are joined without separators and stored
                    // as addressSimple, one of the fields that next requires.
                    String simpleAddress = province.getName() +
                            city.getName() +
                            district.getName();
                    tvAddressSimple.setText(simpleAddress);
                    registerInfo.addressSimple = simpleAddress;
                    updateImportanceCompletedState();
                }

                @Override
                public void onCancel() {

                }
            });
        }
        mCityPicker.show();

    }

    private void showSelectDate() {
        // The ranges are computed from the current year every time the picker opens.
        Calendar nowCal = Calendar.getInstance();
        int year = nowCal.get(Calendar.YEAR);

        if (datePicker == null) {
            // The listener is attached only once. It reads selectDateType when a date is picked,
            // not when the picker is created.
            datePicker = new SingleDayPicker(this, 0);
            datePicker.setOnDateTimePickListener(datePickedListener);
        }

        if (selectDateType == DATE_TYPE_LAST_LICENSE) {
            // For the last license date, with current year Y, the range is Y-100 to Y, so future
            // years are excluded.
            datePicker.setRange(year - 100, year);
        } else if (selectDateType == DATE_TYPE_LIVE_CARD_EXPIRED) {
            // For the residence card expiry, the range is 50 years either side: Y-50 to Y+50.
            datePicker.setRange(year - 50, year + 50);
        }

        // Always preselects today, not a value picked before.
        datePicker.setSelectedItem(year, nowCal.get(Calendar.MONTH) + 1, nowCal.get(Calendar.DAY_OF_MONTH));
        // The guard avoids calling show on a picker that is already open.
        if (!datePicker.isShowing()) {
            datePicker.show();
        }
    }

    private void showSelectPhotoPopupWindow(View v) {
        if (selectPhotoPopupWindow == null) {
            selectPhotoPopupWindow = new SelectListPopupWindow<>(this);
            selectPhotoPopupWindow.setData(new String[]{"拍摄", "从手机相册选择"});
            selectPhotoPopupWindow.setOnItemSelectedListener(new SelectListPopupWindow.OnItemSelectedListener<String>() {

                @Override
                public void onItemSelected(View view, String data, int position) {
                    // Position 0 is the camera entry and 1 is the album entry, matching the order
                    // of the data array.
                    if (position == 0) {
                        takePhoto();
                    } else if (position == 1) {
                        pickPhoto();
                    }
                }
            });
        }

        selectPhotoPopupWindow.showAtLocation(v);
    }

    private void showSelectTypePopupWindow(View v) {
        if (selectTypePopupWindow == null) {
            selectTypePopupWindow = new SelectListPopupWindow<>(this);
            // Lists the ApplyLicenseType values in declaration order.
            selectTypePopupWindow.setData(ApplyLicenseType.values());
            selectTypePopupWindow.setOnItemSelectedListener(new SelectListPopupWindow.OnItemSelectedListener<ApplyLicenseType>() {

                @Override
                public void onItemSelected(View view, ApplyLicenseType data, int position) {
                    updateApplyLicenseType(data);
                }
            });
        }

        selectTypePopupWindow.showAtLocation(v);
    }

    private void showSelectLicensePopupWindow(View v) {
        if (selectLicensePopupWindow == null) {
            selectLicensePopupWindow = new SelectListPopupWindow<>(this);
            selectLicensePopupWindow.setData(LicenseType.values());
            selectLicensePopupWindow.setOnItemSelectedListener(new SelectListPopupWindow.OnItemSelectedListener<LicenseType>() {

                @Override
                public void onItemSelected(View view, LicenseType data, int position) {
                    // Shows the chosen type's desc text and stores the type as the last license
                    // type.
                    tvLicenseType.setText(data.desc);
                    registerInfo.lastLicenseType = data;
                    updateImportanceCompletedState();
                }
            });
        }

        selectLicensePopupWindow.showAtLocation(v);
    }

    /**
     * 更新申领类型状态
     *
     * @param data applyLicenseType
     */
    private void updateApplyLicenseType(ApplyLicenseType data) {
        // SECOND shows laySecondApply and FIRST hides it. Values already entered there stay in
        // registerInfo, but the next check ignores them for a first application.
        tvApplyType.setText(data.text);
        if (ApplyLicenseType.SECOND.equals(data)) {
            laySecondApply.setVisibility(View.VISIBLE);
        } else {
            laySecondApply.setVisibility(View.GONE);
        }

        registerInfo.applyType = data;
        updateImportanceCompletedState();
    }

    private void pickPhoto() {
        // Starts the album pick through AddPhotoUtil; the result arrives in onActivityResult.
        AddPhotoUtil.togglePickImage(this);
    }


    private void takePhoto() {
        // Starts the camera through AddPhotoUtil; the result also arrives in onActivityResult.
        AddPhotoUtil.toggleTakePhoto(this);
    }

    /**
     * 点击忽略  回到首页
     */
    private void onClickIgnore() {
        exitToHome();
    }

    /**
     * Next and ignore make the same exitToHome call; registerInfo is not handed on here.
     */
    public void onClickNext() {
        exitToHome();
    }

    /**
     * 更新顶部步骤状态的ui
     */
    private void updateStepPoint() {
        // Selects indicator children whose 1-based position is at most CURRENT_STEP and clears the
        // rest, e.g. children 0 and 1 are selected for step 2.
        for (int i = 0; i < laySteps.getChildCount(); i++) {
            laySteps.getChildAt(i).setSelected(i + 1 <= CURRENT_STEP);
        }
    }

    private AddPhotoUtil.OnAddPhotoResult addPhotoCallback = new AddPhotoUtil.OnAddPhotoResult() {

        @Override
        public void onAddPhoto(String path) {
            // A null path or a missing file leaves the previous photo and photoUrl unchanged, so
            // the next button keeps its state.
            if (path == null || !new File(path).exists()) {
                //选择照片失败
            } else {
                tvPhotoHint.setVisibility(View.INVISIBLE);
                ivPhoto.setImageURI(Uri.fromFile(new File(path)));
                // The local file path is stored as photoUrl.
                registerInfo.photoUrl  = path;
                updateImportanceCompletedState();
            }
        }

    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is forwarded to AddPhotoUtil together with addPhotoCallback, through which
        // a taken or picked photo path reaches this screen.
        AddPhotoUtil.onActivityResult(this, requestCode, resultCode, data, addPhotoCallback);
    }

}
