// Stand-in for SmartRefreshLayout 1.x's SmartRefreshLayout: the 1.x "Loadmore" names handed on to the served 2.x layout.
package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;

import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

public class SmartRefreshLayout extends com.scwang.smart.refresh.layout.SmartRefreshLayout {
    public SmartRefreshLayout(Context context) {
        super(context);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshLayout setEnableLoadmore(boolean enabled) {
        return setEnableLoadMore(enabled);
    }

    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        return setOnLoadMoreListener(listener == null ? null : listener::onLoadmore);
    }

    public RefreshLayout finishLoadmore() {
        return finishLoadMore();
    }

    public RefreshLayout finishLoadmoreWithNoMoreData() {
        return finishLoadMoreWithNoMoreData();
    }
}
