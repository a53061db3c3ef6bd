// Stand-in for TwinklingRefreshLayout's RefreshListenerAdapter (com.lcodecore.tkrefreshlayout), which no registry serves.
package com.lcodecore.tkrefreshlayout;

/**
 * A listener with empty callbacks, to override the ones needed.
 */
public abstract class RefreshListenerAdapter extends TwinklingRefreshLayout.OnRefreshListener {

    @Override
    public void onRefresh(TwinklingRefreshLayout refreshLayout) {
    }

    @Override
    public void onLoadMore(TwinklingRefreshLayout refreshLayout) {
    }
}
