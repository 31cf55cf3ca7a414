/*
 * Shows a paged, pull-to-refresh list of visited records fetched by POST, with row clicks opening
 * the detail screen. onRefresh and onLoadMore set pageIndex, tip and finish and call getData.
 * onSuccess reads those flags for the DO_VISITED_LIST reply to replace or append rows, choose
 * between the empty view and the list, and close the refresh layout. The shared search and filter
 * LiveData restart it from page 1, and filter changes do so only when the tab is 1.
 */
package com.altetro.visit.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.altetro.visit.R;
import com.altetro.visit.adapter.VisitedListAdapter;
import com.altetro.visit.base.BaseFragment;
import com.altetro.visit.base.BaseRecyclerViewAdapter;
import com.altetro.visit.bean.VisitListBean;
import com.altetro.visit.bean.VisitListBeanReq;
import com.altetro.visit.bean.VisitedListBeanDemo;
import com.altetro.visit.livedata.MyLiveData;
import com.altetro.visit.utils.JsonUtil;
import com.altetro.visit.web.WebAuditActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class VisitedListFragment extends BaseFragment{
    @BindView(R.id.ll_visited_list_empty)
    LinearLayout llVisitEmpty;
    @BindView(R.id.rv_visited_manage)
    RecyclerView rvVisitList;
    @BindView(R.id.srl_visited)
    SmartRefreshLayout refreshLayout;
    /**
     * onSuccess compares the reply's id with this value, and it is the only id handled here.
     */
    private static final int DO_VISITED_LIST = 2;
    /**
     * Reset to 1 on refresh and raised by one per load-more: pages 1, 2, 3 of 10 rows.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private VisitedListAdapter visitedListAdapter;
    private List<VisitListBean.DataBean> visitedBeanList = new ArrayList<>();
    VisitListBean.DataBean dataBean;
    private List<VisitListBeanReq.filtersBean> filters = new ArrayList<>();
    private String search;
    /**
     * True for page-1 requests (replace rows, finishRefresh), false for load-more (append, then
     * finishLoadMore or no-more-data).
     */
    private boolean finish;
    /**
     * True only for page-1 requests, whose reply toggles the empty view.
     */
    private boolean tip;

    @Override
    public void onCreateView(ViewGroup container) {
        //加载布局
        setView(R.layout.fragment_visited_list, container, "", false);
        //初始化view
        initViews();
        // Initial load; an observer that already holds a value may trigger another refresh
        // immediately after this one, and each page-1 response replaces the rows.
        onRefresh(refreshLayout);
        MyLiveData.getInstance().getInfo().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                search = s;
                onRefresh(refreshLayout);
            }
        });
        // Filters are replaced whatever the tab, but only tab 1 triggers an immediate reload here;
        // otherwise the new filters apply at the next refresh.
        MyLiveData.getInstance().getListDemo().observe(this, new Observer<VisitedListBeanDemo>() {
            @Override
            public void onChanged(VisitedListBeanDemo visitedListBeanDemo) {
                int tab = visitedListBeanDemo.getTab();

                filters.clear();
                filters.addAll(visitedListBeanDemo.getFilters());
                if (tab==1) {
                    onRefresh(refreshLayout);
                }
            }
        });
    }

    /**
     * Must run before the first onRefresh, which notifies this adapter.
     */
    private void initViews() {
        visitedListAdapter = new VisitedListAdapter(mContext, visitedBeanList, R.layout.item_visited_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvVisitList.setAdapter(visitedListAdapter);
        rvVisitList.setLayoutManager(linearLayoutManager);
        //下拉刷新和上拉加载
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        visitedListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes visitedBeanList directly, so the list must match what the
                // adapter shows.
                dataBean = visitedBeanList.get(position);
                startActivity(WebAuditActivity.class, "dataBean", dataBean);
            }
        });
    }

    /**
     * Reads pageIndex, filters and search when called, so callers set them first.
     */
    private void getData() {
        VisitListBeanReq visitListBeanReq = new VisitListBeanReq();
        VisitListBeanReq.pagingOptions pagingOptions = new VisitListBeanReq.pagingOptions();
        pagingOptions.setFilters(filters);
        pagingOptions.setPageIndex(pageIndex);
        pagingOptions.setPageSize(pageSize);
        visitListBeanReq.setPagingOptions(pagingOptions);
        visitListBeanReq.setSearch(search);
        httpDao.post("https://gw.example/v/api/v1/appOutbound/getHistoryDocumentList", visitListBeanReq, DO_VISITED_LIST);
    }

    @Override
    public void onSuccess(String response, int id) {
        super.onSuccess(response, id);
        if (id == DO_VISITED_LIST) {
            VisitListBean visitListBean = JsonUtil.json2Bean(response, VisitListBean.class);
            List<VisitListBean.DataBean> data = visitListBean.getData();
            // Example: a refresh returning 0 rows shows the empty view; a load-more returning 0
            // rows keeps the list visible.
            if (tip){
                if (data != null && data.size() > 0) {
                    llVisitEmpty.setVisibility(View.GONE);
                    rvVisitList.setVisibility(View.VISIBLE);
                } else {
                    llVisitEmpty.setVisibility(View.VISIBLE);
                    rvVisitList.setVisibility(View.GONE);
                }
            }
            // Clearing again here means a page-1 reply replaces whatever rows exist when it
            // arrives.
            if (finish) {
                visitedBeanList.clear();
            }
            if (data != null) {
                visitedBeanList.addAll(data);
            }
            visitedListAdapter.notifyDataSetChanged();
            if (finish) {
                refreshLayout.finishRefresh();
            } else {
                // An empty load-more page sets the footer to no-more-data, which the next
                // onRefresh clears with setNoMoreData(false).
                if (data != null && data.size() > 0) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
    }

    /**
     * Resets to page 1 and clears the rows, telling the adapter so that no row it still shows
     * points past the list; the page-1 response replaces the whole list.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        tip = true;
        finish = true;
        pageIndex = 1;
        visitedBeanList.clear();
        visitedListAdapter.notifyDataSetChanged();
        getData();
        refreshLayout.setNoMoreData(false);
    }

    /**
     * Rows are kept and the index is raised before the request, so page N's reply is appended
     * after earlier pages.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        tip = false;
        finish = false;
        pageIndex++;
        getData();
    }
}
