/*
 * Keeps its own checkedId in place of RadioGroup's, which sees only direct child buttons. addView
 * walks each added subtree and puts childListener on every RadioButton in it. A button that
 * becomes checked goes through setCheckedId, which unchecks the old one under
 * protectFromCheckedChange and tells groupListener. check, clearCheck and getCheckedRadioButtonId
 * all work on checkedId, and findViewById finds nested buttons by id.
 */
package com.xw.lib.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * A RadioGroup whose buttons may sit inside nested layouts (e.g. a row with an icon and text);
 * checking one unchecks the others, as in a plain RadioGroup.
 */
public class ExpandedRadioGroup extends RadioGroup {

    private int checkedId = View.NO_ID;
    /**
     * True only while the group changes a button itself, so childListener ignores the echo of that
     * change.
     */
    private boolean protectFromCheckedChange = false;
    private RadioGroup.OnCheckedChangeListener groupListener;

    private final CompoundButton.OnCheckedChangeListener childListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (protectFromCheckedChange) {
                return;
            }
            if (isChecked) {
                setCheckedId(buttonView.getId());
            } else if (buttonView.getId() == checkedId) {
                checkedId = View.NO_ID;
            }
        }
    };

    public ExpandedRadioGroup(Context context) {
        super(context);
    }

    public ExpandedRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // XML inflation adds children here too, so nested buttons declared in a layout are hooked;
        // only buttons already inside the added subtree are reached.
        super.addView(child, index, params);
        hookButtons(child);
    }

    private void hookButtons(View view) {
        if (view instanceof RadioButton) {
            RadioButton button = (RadioButton) view;
            // An id is needed because the checked button is tracked, and found again, by id.
            if (button.getId() == View.NO_ID) {
                button.setId(View.generateViewId());
            }
            button.setOnCheckedChangeListener(childListener);
            // If several buttons start checked, each one met later unchecks the one before, so the
            // last checked button in traversal order wins.
            if (button.isChecked()) {
                setCheckedId(button.getId());
            }
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hookButtons(group.getChildAt(i));
            }
        }
    }

    private void setCheckedId(int id) {
        // Example: with 5 checked, checking 7 unchecks 5 silently and calls the listener with 7;
        // checking 7 again calls nothing.
        if (checkedId != View.NO_ID && checkedId != id) {
            setNestedChecked(checkedId, false);
        }
        boolean changed = checkedId != id;
        checkedId = id;
        if (changed && groupListener != null) {
            groupListener.onCheckedChanged(this, id);
        }
    }

    @Override
    public void setOnCheckedChangeListener(RadioGroup.OnCheckedChangeListener listener) {
        // Not handed to RadioGroup, which would tell it a second time of a direct child button.
        groupListener = listener;
    }

    private void setNestedChecked(int id, boolean checked) {
        // Searches this whole subtree, so nested buttons are found; an id that is not a
        // RadioButton is ignored.
        View view = findViewById(id);
        if (view instanceof RadioButton) {
            protectFromCheckedChange = true;
            ((RadioButton) view).setChecked(checked);
            protectFromCheckedChange = false;
        }
    }

    @Override
    public void check(int id) {
        if (id == View.NO_ID) {
            clearCheck();
            return;
        }
        setCheckedId(id);
        setNestedChecked(id, true);
    }

    @Override
    public void clearCheck() {
        if (checkedId != View.NO_ID) {
            setNestedChecked(checkedId, false);
        }
        checkedId = View.NO_ID;
    }

    @Override
    public int getCheckedRadioButtonId() {
        return checkedId;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Enabling a view does not pass down to its children, so each descendant is set too,
        // buttons inside nested rows included.
        setEnabledDeep(this, enabled);
    }

    private static void setEnabledDeep(ViewGroup group, boolean enabled) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            child.setEnabled(enabled);
            if (child instanceof ViewGroup) {
                setEnabledDeep((ViewGroup) child, enabled);
            }
        }
    }
}
