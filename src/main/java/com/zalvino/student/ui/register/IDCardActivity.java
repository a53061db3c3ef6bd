/*
 * Collects both sides of an identity card for registration step one. Tapping a card image opens a
 * choice between shooting and picking a photo, IDCardHelper runs that flow and recognises the
 * image, and onActivityResult passes its result to a confirmation dialog for that side. Confirming
 * stores the recognised side and shows its image, and the delete buttons clear it again. The next
 * button and success layout are on only while both sides are stored, and next then passes both
 * sides to DetailInfoActivity. The helper's access token is requested in onCreate.
 */
package com.zalvino.student.ui.register;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.xw.common.AppToast;
import com.xw.common.popup.SelectListPopupWindow;
import com.xw.lib.idcard.IDCard;
import com.xw.lib.idcard.IDCardHelper;
import com.zalvino.student.R;
import com.zalvino.student.ui.BaseActivity;

import java.io.File;

/**
 * 录入身份证
 */
public class IDCardActivity extends BaseActivity {

    private ViewGroup laySteps;
    private ImageView ivFront;
    private ImageView ivBack;
    private ImageView ivFrontDelete;
    private ImageView ivBackDelete;
    private TextView tvFrontText;
    private TextView tvBackText;
    private ViewGroup laySuccess;
    private TextView tvNext;
    /**
     * Confirmed recognition results. Both being non-null is the only condition for moving on, and
     * the delete buttons set them back to null.
     */
    private IDCard.IDCardFront idCardFront = null;
    private IDCard.IDCardBack idCardBack = null;

    /**
     * Registration step this screen stands for; updateStepPoint selects the indicators numbered up
     * to it.
     */
    private static final int CURRENT_STEP = 1;
    private ShowIDCardDialog frontDialog;
    private ShowIDCardDialog backDialog;

    // Latest recognition results awaiting confirmation in the reused dialogs
    private String pendingFrontPath;
    private IDCard.IDCardFront pendingIdCardFront;
    private String pendingBackPath;
    private IDCard.IDCardBack pendingIdCardBack;

    /**
     * Which image was tapped last. It is set before the popup opens and read when an item is
     * chosen, because one popup and one listener serve both images.
     */
    private boolean isFront;
    private SelectListPopupWindow<String> selectPopupWindow;

    /**
     * 显示身份证背面
     */
    private void showConfirmBackDialog(final String path, final IDCard.IDCardBack idCard) {
        // Kept in fields, not captured by the listener, because the listener is created only on
        // the first call. Reading the fields lets a reused dialog confirm the latest result rather
        // than the first one.
        pendingBackPath = path;
        pendingIdCardBack = idCard;
        if (backDialog == null) {
            backDialog = new ShowIDCardDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    IDCardActivity.this.idCardBack = pendingIdCardBack;
                    displayBackImage(pendingBackPath);
                    updateNextButtonState();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        // Rows are refreshed even when the dialog is already open, so a new result replaces the
        // shown one in place.
        backDialog.displayIDCardBack(idCard);

        // Avoids calling show again on a dialog that is already on screen.
        if (!backDialog.getDialog().isShowing()) {
            backDialog.show();
        }
    }

    /**
     * 显示身份证正面
     */
    private void showConfirmFrontDialog(final String path, final IDCard.IDCardFront idCard) {
        // Same pending-field pattern as the back dialog, so the one front dialog always confirms
        // the newest front result.
        pendingFrontPath = path;
        pendingIdCardFront = idCard;
        if (frontDialog == null) {
            frontDialog = new ShowIDCardDialog(this, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    IDCardActivity.this.idCardFront = pendingIdCardFront;
                    displayFrontImage(pendingFrontPath);
                    updateNextButtonState();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
        }
        frontDialog.displayIDCardFront(idCard);

        if (!frontDialog.getDialog().isShowing()) {
            frontDialog.show();
        }
    }

    /**
     * Single place that ties the success layout and the next button to both sides being confirmed;
     * it runs after every confirm and every reset.
     */
    private void updateNextButtonState() {
        if (idCardBack != null && idCardFront != null) {
            laySuccess.setVisibility(View.VISIBLE);
            tvNext.setEnabled(true);
        } else {
            laySuccess.setVisibility(View.GONE);
            tvNext.setEnabled(false);
        }
    }

    public static Intent newIntent(Context context) {
        return new Intent(context, IDCardActivity.class);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__activity_idcard);
        initViews();
        updateStepPoint();
        initIDCardHelper();
    }

    private void initIDCardHelper() {
        // On failure only the helper's message is shown; success needs no action here.
        IDCardHelper.getInstance().initAccessTokenWithDefaultAkSk(this, new IDCardHelper.OnInitCallback() {
            @Override
            public void onSuccess(String data) {
            }

            @Override
            public void onFailed(int code, String errorMsg) {
                AppToast.makeText(IDCardActivity.this, "" + errorMsg);
            }
        });
    }

    private void initViews() {
        findViewById(R.id.lay_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IDCardActivity.this.onBackPressed();
            }
        });
        // Skipping opens the detail screen without any card data.
        findViewById(R.id.layIgnore).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickIgnore();
            }
        });
        laySteps = (ViewGroup) findViewById(R.id.laySteps);
        ivFront = (ImageView) findViewById(R.id.ivFront);
        ivBack = (ImageView) findViewById(R.id.ivBack);
        ivFrontDelete = (ImageView) findViewById(R.id.ivFrontDelete);
        ivBackDelete = (ImageView) findViewById(R.id.ivBackDelete);
        tvFrontText = (TextView) findViewById(R.id.tvFrontText);
        tvBackText = (TextView) findViewById(R.id.tvBackText);
        laySuccess = (ViewGroup) findViewById(R.id.laySuccess);

        ivFront.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFront = true;
                showSelectPopupWindow(v);
            }
        });

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFront = false;
                showSelectPopupWindow(v);
            }
        });

        ivFrontDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetFront();
            }
        });

        ivBackDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetBack();
            }
        });

        tvNext = (TextView) findViewById(R.id.tvNext);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickNext();
            }
        });
    }

    private void onClickIgnore() {
        startActivity(DetailInfoActivity.newIntent(this));
    }

    /**
     * The view changes only when the file exists; with a null or missing path the placeholder
     * image and hint stay as they are.
     */
    private void displayFrontImage(String path) {
        if (path != null && new File(path).exists()) {
            tvFrontText.setVisibility(View.INVISIBLE);
            ivFrontDelete.setVisibility(View.VISIBLE);
            ivFront.setImageURI(Uri.fromFile(new File(path)));
        }
    }

    private void displayBackImage(String path) {
        if (path != null && new File(path).exists()) {
            tvBackText.setVisibility(View.INVISIBLE);
            ivBackDelete.setVisibility(View.VISIBLE);
            ivBack.setImageURI(Uri.fromFile(new File(path)));
        }
    }

    /**
     * Restores the placeholder image and hint and drops the stored back side, which disables next.
     */
    private void resetBack() {
        tvBackText.setVisibility(View.VISIBLE);
        ivBackDelete.setVisibility(View.INVISIBLE);
        ivBack.setImageResource(R.mipmap.student__identity_card_reverse);
        idCardBack = null;
        updateNextButtonState();
    }

    /**
     * Restores the placeholder image and hint and drops the stored front side, which disables
     * next.
     */
    private void resetFront() {
        tvFrontText.setVisibility(View.VISIBLE);
        ivFrontDelete.setVisibility(View.INVISIBLE);
        ivFront.setImageResource(R.mipmap.student__identity_card_front);
        idCardFront = null;
        updateNextButtonState();
    }

    private void showSelectPopupWindow(View v) {
        // Created once and reused; the choice is routed through isFront at selection time.
        if (selectPopupWindow == null) {
            selectPopupWindow = new SelectListPopupWindow<>(this);
            selectPopupWindow.setData(new String[]{"拍摄", "从手机相册选择"});
            selectPopupWindow.setOnItemSelectedListener(new SelectListPopupWindow.OnItemSelectedListener<String>() {
                @Override
                public void onItemSelected(View view, String data, int position) {
                    // Position 0 is the shooting item and 1 the album item, matching the order
                    // passed to setData.
                    if (position == 0) {
                        takePhoto();
                    } else if (position == 1) {
                        pickPhoto();
                    }
                }
            });
        }
        selectPopupWindow.showAtLocation(v);
    }

    private void pickPhoto() {
        if (isFront) {
            IDCardHelper.getInstance().togglePickFrontPhoto(this);
        } else {
            IDCardHelper.getInstance().togglePickBackPhoto(this);
        }
    }

    private void takePhoto() {
        if (isFront) {
            IDCardHelper.getInstance().toggleFrontIDCard(this);
        } else {
            IDCardHelper.getInstance().toggleBackIDCard(this);
        }
    }

    /**
     * Repeats the both-sides check, so a call while either side is missing does nothing.
     */
    public void onClickNext() {
        if (idCardFront != null && idCardBack != null) {
            startActivity(DetailInfoActivity.newNextIntent(this, idCardFront, idCardBack));
        }
    }

    private void updateStepPoint() {
        // Example: with three indicators and CURRENT_STEP 1, i=0 gives 1<=1 and is selected, while
        // i=1 and i=2 give 2 and 3 and are not.
        for (int i = 0; i < laySteps.getChildCount(); i++) {
            laySteps.getChildAt(i).setSelected(i + 1 <= CURRENT_STEP);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful result with data means recognition will run, so the progress dialog is
        // shown; otherwise it is closed. The result goes to the helper in every case, and the
        // helper reports back through onIDCardResult.
        if (resultCode == RESULT_OK && data != null) {
            showProgressDialog("识别中...");
        } else {
            dismissProgressDialog();
        }

        IDCardHelper.getInstance().onActivityResult(this, requestCode, resultCode, data,
                onIDCardResult);
    }

    /**
     * Picks the confirmation dialog by the runtime type of the recognised card and ignores side.
     * Any other IDCard subtype only closes the progress dialog. Failures show a message that
     * SimpleError picks from the code, and errorMsg is ignored.
     */
    private IDCardHelper.OnIDCardResult onIDCardResult = new IDCardHelper.OnIDCardResult() {
        @Override
        public void onIDCardResult(String side, String path, IDCard idCard) {
            dismissProgressDialog();
            if (idCard instanceof IDCard.IDCardFront) {
                showConfirmFrontDialog(path, (IDCard.IDCardFront) idCard);
            } else if (idCard instanceof IDCard.IDCardBack) {
                showConfirmBackDialog(path, (IDCard.IDCardBack) idCard);
            }
        }

        @Override
        public void onFailed(String side, int code, String errorMsg) {
            dismissProgressDialog();
            AppToast.makeText(IDCardActivity.this, SimpleError.getErrorMsg(code));
        }
    };
}
