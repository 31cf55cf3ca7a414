// Stand-in for SmartRefreshLayout 1.x's OnLoadmoreListener, called with the layout that asks for more.
package com.scwang.smartrefresh.layout.listener;

import com.scwang.smart.refresh.layout.api.RefreshLayout;

public interface OnLoadmoreListener {
    void onLoadmore(RefreshLayout refreshlayout);
}
