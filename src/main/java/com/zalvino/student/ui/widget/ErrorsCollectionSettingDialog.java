/*
 * Shows a dialog where the user picks a count from 1 to 10 on a bubble seek bar. A listener copies
 * each change into a field. The OK button shows that count as a toast and closes the dialog, while
 * the close button simply dismisses it.
 */
package com.zalvino.student.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import com.xw.common.AppToast;
import com.xw.repo.BubbleSeekBar;
import com.zalvino.student.R;

/**
 * @Description 错题本设置弹框
 */

public class ErrorsCollectionSettingDialog extends Dialog implements View.OnClickListener{
    private int mTimesToRemoveError=0;
    private View tv_close;
    private BubbleSeekBar bsb_times;
    private View btn_ok;

    public ErrorsCollectionSettingDialog(@NonNull Context context) {
        super(context, R.style.commonDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.student__dialog_errors_collection_setting);
        // Tapping outside does not close the dialog, so only the two buttons can close it.
        setCanceledOnTouchOutside(false);

        findViewById(R.id.tv_close).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);

        bsb_times= (BubbleSeekBar) findViewById(R.id.bsb_times);
        int min = 1, max = 10, progress = 5;
        // The field is set directly because the listener is attached after the initial
        // setProgress, so that call does not update it.
        mTimesToRemoveError=progress;
        // Nine sections over the range 1–10 give one step per whole number.
        bsb_times.getConfigBuilder().min(min).max(max).sectionCount(9).build();

        bsb_times.setProgress(progress);
        bsb_times.setOnProgressChangedListener(new BubbleSeekBar.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int progress, float progressFloat) {
                mTimesToRemoveError=progress;
            }

            @Override
            public void getProgressOnActionUp(int progress, float progressFloat) {

            }

            @Override
            public void getProgressOnFinally(int progress, float progressFloat) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_close:
                dismiss();
                break;
            case R.id.btn_ok:
                // The toast shows the chosen count followed by "次", for example "7次".
                AppToast.makeText(getContext(),mTimesToRemoveError+"次");
                dismiss();
                break;
        }
    }
}
