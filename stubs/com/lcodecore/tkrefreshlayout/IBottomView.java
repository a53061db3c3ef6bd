// Stand-in for TwinklingRefreshLayout's footer contract (com.lcodecore.tkrefreshlayout), which no registry serves.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The view shown at the bottom while more rows load.
 */
public interface IBottomView {

    View getView();

    /** Loading has started. */
    void startAnim();

    /** Loading has ended. */
    void onFinish();
}
