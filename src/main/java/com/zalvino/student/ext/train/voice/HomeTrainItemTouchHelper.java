package com.zalvino.student.ext.train.voice;

import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * The drag helper shared by an edit screen's grid and its item holders: the screen builds it
 * with its callback and attaches it; a holder's handle starts a drag through getInstance().
 */
public class HomeTrainItemTouchHelper extends ItemTouchHelper {

    private static HomeTrainItemTouchHelper instance;

    private HomeTrainItemTouchHelper(Callback callback) {
        super(callback);
    }

    /**
     * Replaces the shared helper; call before attaching it.
     */
    public static void init(Callback callback) {
        instance = new HomeTrainItemTouchHelper(callback);
    }

    public static HomeTrainItemTouchHelper getInstance() {
        return instance;
    }
}
