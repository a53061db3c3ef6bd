/*
 * A popup that edits the three QuestionPrefs settings: the auto-next switch, a text size slider
 * and a theme radio group. Each change is written to QuestionPrefs first and then reported to the
 * optional OnSettingChangeListener. The slider covers the pixel gap between two sample labels,
 * scaled by 100 and split into SPLIT_NUM equal steps, and a release between steps snaps to the
 * nearest step. The stored offset is the number of steps times a quarter of the gap. Controls get
 * their stored states before their listeners are attached, so opening the popup writes nothing
 * back.
 */
package com.zalvino.student.ui.study.subject14.setting;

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

public class SettingPopupWindow extends BasePopupWindow {

    private Switch switchAutoNext;
    private ViewGroup lay_switch;
    private SeekBar sbTextSize;
    private RadioGroup rgModes;
    private OnSettingChangeListener onSettingChangeListener;
    private QuestionPrefs questionPrefs;
    /**
     * Pixel difference between the end and start sample labels, which is the largest text offset.
     */
    private float deviation;
    private final int SPLIT_NUM = 4;
    /**
     * Slider progress per step; it stays 0 unless deviation exceeds 1, and getTimes then divides
     * by zero, so the labels must differ by more than 1 px.
     */
    private int splitProgress;

    public SettingPopupWindow(Activity context) {
        super(context);

        View contentView = View.inflate(context, R.layout.student__popup_question_setting, null);
        setContentView(contentView);
        setAnimationStyle(R.style.PopupAnim_alpha);

        // A tap on the content view dismisses the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        questionPrefs = QuestionPrefs.getInstance(context);
        initViews(contentView);
        // initStates must come before setupListeners, or setting the initial states would fire the
        // listeners and save the values again.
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

        // With labels of 14 px and 22 px, deviation is 8, max is 800 and splitProgress is 200.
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
        // With deviation 8, a stored offset of 4 gives 2 steps, which is progress 400.
        sbTextSize.setProgress(getOffsetTimes(textSizeOffset) * splitProgress);
        rgModes.check(getRadioId(themeMode));
    }

    private int getRadioId(ThemeMode mode) {
        int radioId = R.id.rb_day_mode;
        switch (mode) {
            case NIGHT:
                radioId = R.id.rb_night_mode;
                break;
            case EYE:
                radioId = R.id.rb_eye_mode;
                break;
        }

        return radioId;
    }

    /**
     * Turns a stored offset back into a step count by rounding, so an offset saved under a
     * different gap maps to the nearest step.
     */
    private int getOffsetTimes(float offset) {
        float splitOffset = deviation / SPLIT_NUM;
        int times = Math.round(offset / splitOffset);
        return times;
    }

    /**
     * With deviation 8, progress 400 gives 2 steps and an offset of 8 * 2 / 4 = 4.
     */
    private float convertProgressToOffset(int progress) {
        int times = getTimes(progress);
        return deviation * times / SPLIT_NUM;
    }

    private void setupListeners() {
        switchAutoNext.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                onAutoNextChanged(isChecked);
            }
        });

        sbTextSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only programmatic changes, such as the snap in onUserStopTrack, are saved, so
                // dragging saves nothing until release.
                if (!fromUser)
                    onTextSizeOffsetChanged(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                onUserStopTrack(seekBar.getProgress());
            }
        });

        rgModes.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // The change is applied only when checkedId is the button now checked, and an
                // unknown id keeps the stored mode.
                int checkedRadioButtonId = group.getCheckedRadioButtonId();
                if (checkedRadioButtonId == checkedId) {
                    ThemeMode mode = questionPrefs.getThemeMode();
                    switch (checkedId) {
                        case R.id.rb_day_mode:
                            mode = ThemeMode.DAY;
                            break;
                        case R.id.rb_night_mode:
                            mode = ThemeMode.NIGHT;
                            break;
                        case R.id.rb_eye_mode:
                            mode = ThemeMode.EYE;
                            break;
                    }

                    onThemeModeChange(mode);
                }
            }
        });
    }

    /**
     * An off-step release is snapped through setProgress, whose non-user change is saved by
     * onProgressChanged, while an on-step release is saved here directly; either way each release
     * saves once.
     */
    private void onUserStopTrack(int progress) {
        int times = getTimes(progress);
        if (splitProgress * times != progress) {
            sbTextSize.setProgress(splitProgress * times);
        } else {
            onTextSizeOffsetChanged(progress);
        }
    }

    /**
     * Rounds to the nearest step, and exact halves round down: with splitProgress 200, progress
     * 300 gives 1 and 310 gives 2.
     */
    private int getTimes(int progress) {
        int times = progress / splitProgress;
        int more = progress % splitProgress;

        if (more > (splitProgress / 2)) {
            times++;
        }

        return times;
    }

    private void onThemeModeChange(ThemeMode mode) {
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

    /**
     * GONE removes the switch row from layout rather than just hiding it.
     */
    public void setSwitchLayVisible(boolean visible){
        lay_switch.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public interface OnSettingChangeListener {
        void onRightAnswerAutoNextChanged(boolean on);

        void onTextSizeOffsetChanged(float offset);

        void onThemeModeChanged(ThemeMode mode);
    }
}
