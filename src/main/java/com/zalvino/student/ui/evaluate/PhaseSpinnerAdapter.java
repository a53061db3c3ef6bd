/*
 * Fills a spinner from the platform's simple item and drop-down layouts, starting empty until the
 * caller adds Phase items. The closed view and every drop-down row show getKMText in place of the
 * text ArrayAdapter would write from toString.
 */
package com.zalvino.student.ui.evaluate;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.zalvino.ui.student.details.entity.Phase;

/**
 * Spinner of the phases that can be evaluated, each shown by its subject name (科目二 ...).
 */
public class PhaseSpinnerAdapter extends ArrayAdapter<Phase> {

    public PhaseSpinnerAdapter(Context context) {
        super(context, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getView(position, convertView, parent);
        // The text is set after super.getView, so it overwrites the toString text that
        // ArrayAdapter has just written into the reused TextView.
        view.setText(getItem(position).getKMText());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        view.setText(getItem(position).getKMText());
        return view;
    }
}
