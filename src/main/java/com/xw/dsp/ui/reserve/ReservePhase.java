/*
 * Wraps a Phase as a filter-popup entry; a null phase stands for all phases and is labelled "全部".
 */
package com.xw.dsp.ui.reserve;

import com.xw.dsp.enums.Phase;
import com.xw.dsp.widget.FilterItem;

public class ReservePhase implements FilterItem {
    public Phase phase;

    public ReservePhase(Phase phase) {
        this.phase = phase;
    }

    @Override
    public String text() {
        return phase == null ? "全部" : phase.getText2();
    }
}
