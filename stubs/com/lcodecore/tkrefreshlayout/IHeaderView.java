// Stand-in for TwinklingRefreshLayout's header contract (com.lcodecore.tkrefreshlayout), which no registry serves.
package com.lcodecore.tkrefreshlayout;

import android.view.View;

/**
 * The view shown at the top while the list refreshes.
 */
public interface IHeaderView {

    View getView();

    /** Pulled by fraction of the trigger distance (1 or more: releasing refreshes). */
    void onPullingDown(float fraction);

    /** Refreshing has started. */
    void startAnim();

    /** Refreshing has ended. */
    void onFinish();
}
