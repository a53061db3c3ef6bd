/*
 * Tracks page number and total pages for a paged list and turns one load request into listener
 * callbacks. loadData hands the listener a fresh subscriber with the page to fetch; the listener
 * is expected to subscribe it to its request, and the subscriber then records the total, advances
 * the page and reports data, errors and completion. setLoadDataListener must be called before
 * loadData, since every path dereferences the listener.
 */
package com.zalvino.ui.student.details.ui;

import com.xw.ext.http.retrofit.api.data.PageInfo;
import com.xw.ext.http.retrofit.api.error.ApiException;
import com.xw.ext.http.retrofit.api.error.ErrorSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

/**
 * MVP模式下，简化使用PageInfo数据model类的处理流程呈现层
 *
 */

public class PresenterBindPageInfo<T> {
    //页大小
    private int PAGE_SIZE = 10;
    //当前页索引
    private int pageIndex = 1;
    //当前页总页数
    private int totalPage;

    private OnPresenterLoadListener<T> onPresenterLoadListener;

    private boolean isRefresh;

    public PresenterBindPageInfo() {
    }

    public PresenterBindPageInfo(int PAGE_SIZE) {
        this.PAGE_SIZE = PAGE_SIZE;
    }

    public void setLoadDataListener(OnPresenterLoadListener<T> onPresenterLoadListener) {
        this.onPresenterLoadListener = onPresenterLoadListener;
    }

    public void loadData(boolean isRefresh) {
        this.isRefresh = isRefresh;
        /**是否刷新:
         * 1. 是：重置索引值，加载第一页
         * 2. 否：判断是否存在更多结果
         *  1> 判断是否存在更多：当前页码 <= 总页数
         *      true：则加载下一页
         *      false: 不加载
         */
        if (isRefresh) {
            pageIndex = 1;
        } else {
            // totalPage starts at 0, so a load-more before any successful page returns at once
            // with only onCompleted.
            if (pageIndex > totalPage) {
                onPresenterLoadListener.onCompleted(isRefresh);
                return;
            }
        }
        onPresenterLoadListener.onLoad(new PresenterSubscriber(), pageIndex, PAGE_SIZE);
    }

    public int getTotalPage() {
        return totalPage;
    }

    public interface OnPresenterLoadListener<T> {
        void onLoad(Subscriber<PageInfo<T>> subscriber, int pageIndex, int PAGE_SIZE);

        void onSuccess(List<T> dataList, boolean isRefresh);

        void onError(boolean isRefresh, String errorMsg);

        void onCompleted(boolean isRefresh);

        void onNoneMoreData();
    }

    private class PresenterSubscriber extends ErrorSubscriber<PageInfo<T>> {

        @Override
        public void onCompleted() {
            onPresenterLoadListener.onCompleted(isRefresh);
            // After the last page pageIndex has passed totalPage, e.g. with 3 pages it is 4 once
            // page 3 arrives, so the end-of-data callback follows onCompleted.
            if (pageIndex > totalPage) {
                onPresenterLoadListener.onNoneMoreData();
            }
        }

        @Override
        protected void onError(ApiException ex) {
            onPresenterLoadListener.onError(isRefresh, ex.message);
        }

        @Override
        public void onNext(PageInfo<T> pageInfo) {
            // A null page resets totalPage to 0 without advancing pageIndex and reports a null
            // list, while a page with a null list reports an empty one.
            if (null == pageInfo) {
                totalPage = 0;
                onPresenterLoadListener.onSuccess(null, isRefresh);
                return;
            }

            totalPage = pageInfo.totalPages;

            //页索引自增
            pageIndex++;

            List<T> dataList = new ArrayList<>();
            if (null != pageInfo.dataList) {
                dataList = pageInfo.dataList;
            }
            onPresenterLoadListener.onSuccess(dataList, isRefresh);
        }
    }
}
