/*
 * Lets the user set auto-advance after a right answer, a text size offset and a day, night or
 * eye-care theme. The controls are restored from QuestionPrefs on construction, before any
 * listener is attached, and every later change is written back to QuestionPrefs and then passed to
 * an optional OnSettingChangeListener. The size seekbar runs from 0 to 100 times the pixel gap
 * between two sample labels and is split into 4 equal steps. A user drag is applied only on
 * release: progress is snapped to the nearest step, and the offset is saved from the resulting
 * programmatic progress change.
 */
package com.elbevio.student.ui.study.subject14.setting;

import android.app.Activity;
import android.support.annotation.IdRes;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.zalvino.student.R;
import com.zalvino.student.ui.study.subject14.BasePopupWindow;
import com.zalvino.student.ui.study.subject14.setting.QuestionPrefs;
import com.zalvino.student.ui.study.subject14.setting.ThemeMode;

public class UighurSettingPopupWindow extends BasePopupWindow {
    private Switch switchAutoNext;
    private SeekBar sbTextSize;
    private RadioGroup rgModes;
    private OnSettingChangeListener onSettingChangeListener;
    /**
     * Pixel difference between the end and start size labels, which is the largest offset the
     * seekbar can reach.
     */
    private float deviation;
    /**
     * Progress covered by one of the SPLIT_NUM steps, set only when deviation exceeds 1.
     */
    private int splitProgress;
    private final int SPLIT_NUM = 4;
    private ViewGroup lay_switch;

    private QuestionPrefs questionPrefs;

    public UighurSettingPopupWindow(Activity context) {
        super(context);

        View contentView = View.inflate(context, R.layout.student__popup_uighur_question_setting, null);
        setContentView(contentView);
        setAnimationStyle(com.xw.common.R.style.PopupAnim_alpha);

        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Prefs are fetched before initStates, which reads them.
        questionPrefs = QuestionPrefs.getInstance(context);
        initViews(contentView);
        // States are restored before listeners exist, so the restore neither writes prefs nor
        // notifies anyone.
        initStates();
        setupListeners();
    }

    private void initViews(View contentView) {
        switchAutoNext = (Switch) contentView.findViewById(R.id.switch_auto_next);
        lay_switch = (ViewGroup) contentView.findViewById(R.id.lay_switch);
        TextView tvSizeStart = (TextView) contentView.findViewById(R.id.tv_size_start);
        TextView tvSizeEnd = (TextView) contentView.findViewById(R.id.tv_size_end);
        deviation = tvSizeEnd.getTextSize() - tvSizeStart.getTextSize();
        sbTextSize = (SeekBar) contentView.findViewById(R.id.sb_text_size);
        rgModes = (RadioGroup) contentView.findViewById(R.id.rg_modes);

        // Example: a gap of 8 px gives a max of 800 and a step of 800 / 4 = 200.
        if (deviation > 1) {
            sbTextSize.setMax((int) (deviation * 100));
            splitProgress = (int) (deviation * 100 / SPLIT_NUM);
        }
    }

    private void initStates() {
        boolean isAutoNext = questionPrefs.getAutoNext();
        float textSizeOffset = questionPrefs.getTextSizeOffset();
        ThemeMode themeMode = questionPrefs.getThemeMode();

        switchAutoNext.setChecked(isAutoNext);
        sbTextSize.setProgress(getOffsetTimes(textSizeOffset) * (splitProgress));
        rgModes.check(getRadioId(themeMode));
    }

    private int getRadioId(ThemeMode mode) {
        int id = R.id.rb_day_mode;
        switch (mode) {
            case NIGHT:
                id = R.id.rb_night_mode;
                break;
            case EYE:
                id = R.id.rb_eye_mode;
                break;
        }
        return id;
    }

    /**
     * Turns a stored offset back into a step count: with a gap of 8 px a step is 2 px, so an
     * offset of 4 px gives 2, and initStates sets progress 2 × 200 = 400.
     */
    private int getOffsetTimes(float offset) {
        float splitOffset = deviation / SPLIT_NUM;
        int times = Math.round(offset / splitOffset);
        return times;

    }

    private float convertProgressToOffset(int progress) {
        int times = getTimes(progress);
        // Example: step 2 of 4 with a gap of 8 px gives an offset of 4 px.
        return deviation * times / (SPLIT_NUM);
    }

    private void setupListeners() {
        switchAutoNext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                onAutoNextChanged(isChecked);
            }
        });

        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only programmatic changes are saved, including the snap made in onUserStopTrack;
                // progress from a user drag waits for release.
                if (!fromUser) {
                    onTextSizeOffsetChanged(seekBar.getProgress());
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                onUserStopTrack(progress);

            }
        });

        rgModes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                int id = radioGroup.getCheckedRadioButtonId();
                // Reacts only when the reported id is the group's current checked button.
                if (id != checkedId) return;
                // Falls back to the stored mode, so an unknown id re-saves and re-reports the
                // current theme.
                ThemeMode mode = questionPrefs.getThemeMode();
                switch (checkedId) {
                    case R.id.rb_day_mode:
                        mode = ThemeMode.DAY;
                        break;
                    case R.id.rb_eye_mode:
                        mode = ThemeMode.EYE;
                        break;
                    case R.id.rb_night_mode:
                        mode = ThemeMode.NIGHT;
                        break;
                }
                onThemeModeChange(mode);
            }
        });
    }

    private void onUserStopTrack(int progress) {
        int times = getTimes(progress);
        // When progress is off a step it is snapped; that setProgress call reaches
        // onProgressChanged with fromUser false, which saves the offset. When progress is already
        // on a step no change event would follow, so the offset is saved here.
        if (splitProgress * times != progress) {
            // set real point
            sbTextSize.setProgress(splitProgress * times);
        } else {
            onTextSizeOffsetChanged(progress);
        }
    }

    /**
     * Rounds to the nearest step with ties going down. With a step of 200, progress 310 gives 1
     * with remainder 110 > 100, so 2; progress 300 gives remainder 100, so it stays 1.
     */
    private int getTimes(int progress) {
        int times = progress / splitProgress;
        int more = progress % splitProgress;
        if (more > splitProgress / 2) {
            times++;
        }
        return times;
    }

    private void onThemeModeChange(ThemeMode mode) {
        // The pref is written before the listener runs, so the listener sees the saved value.
        questionPrefs.setThemeMode(mode);
        if (onSettingChangeListener != null) {
            onSettingChangeListener.onThemeModeChanged(mode);
        }
    }

    private void onTextSizeOffsetChanged(int progress) {
        float offset = convertProgressToOffset(progress);
        questionPrefs.setTextSizeOffset(offset);
        if (onSettingChangeListener != null) {
            onSettingChangeListener.onTextSizeOffsetChanged(offset);
        }
    }

    private void onAutoNextChanged(boolean isChecked) {
        questionPrefs.setAutoNext(isChecked);
        if (onSettingChangeListener != null) {
            onSettingChangeListener.onRightAnswerAutoNextChanged(isChecked);
        }
    }

    public OnSettingChangeListener getOnSettingChangeListener() {
        return onSettingChangeListener;
    }

    public void setOnSettingChangeListener(OnSettingChangeListener onSettingChangeListener) {
        this.onSettingChangeListener = onSettingChangeListener;
    }

    public void setSwitchLayVisible(boolean visible) {
        // GONE removes the switch row from the layout entirely.
        lay_switch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Callbacks that run after the matching value is already stored in QuestionPrefs.
     */
    public interface OnSettingChangeListener {
        void onRightAnswerAutoNextChanged(boolean isEnable);

        void onTextSizeOffsetChanged(float offset);

        void onThemeModeChanged(ThemeMode mode);
    }

}
