/*
 * Shows a paged, pull-to-refresh list of pending visits fetched by POST, with row actions that
 * open detail, feedback, sign and repayment screens or fetch contact numbers. Refresh and
 * load-more only set the shared fields pageIndex, tip and finish and then call getData. The reply
 * comes back through onSuccess, which picks a branch by request id and reads those flags to decide
 * whether to replace or append rows and how to close the refresh layout. Search text and filters
 * from shared LiveData, and RefreshMessageEvent posts on EventBus, all restart from page 1.
 */
package com.altetro.visit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.bigkoo.pickerview.view.TimePickerView;
import com.google.gson.Gson;
import com.altetro.visit.R;
import com.altetro.visit.activity.RepaymentApplyActivity;
import com.altetro.visit.activity.SignActivity;
import com.altetro.visit.adapter.VisitListAdapter;
import com.altetro.visit.base.BaseFragment;
import com.altetro.visit.base.BaseRecyclerViewAdapter;
import com.altetro.visit.bean.CheckRepaymentApplyBean;
import com.altetro.visit.bean.PhoneListBean;
import com.altetro.visit.bean.RefreshMessageEvent;
import com.altetro.visit.bean.VisitListBean;
import com.altetro.visit.bean.VisitListBeanReq;
import com.altetro.visit.bean.VisitedListBeanDemo;
import com.altetro.visit.livedata.MyLiveData;
import com.altetro.visit.utils.JsonUtil;
import com.altetro.visit.utils.Judge;
import com.altetro.visit.utils.LogUtil;
import com.altetro.visit.utils.ToastUtils;
import com.altetro.visit.view.PhonePopWindow;
import com.altetro.visit.web.WebAuditActivity;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VisitListFragment extends BaseFragment {
    @BindView(R.id.ll_visit_manage_empty)
    LinearLayout llVisitEmpty;
    @BindView(R.id.rv_visit_manage)
    RecyclerView rvVisitList;
    @BindView(R.id.refresh_layout)
    SmartRefreshLayout refreshLayout;
    /**
     * Each request passes one of these ids, and onSuccess compares the id to choose how to parse
     * the reply, so the values only need to differ from one another.
     */
    private static final int DO_VISIT_LIST = 1;
    private static final int DO_GET_PHONE = 2;
    private static final int CHECKREPAYMENTAPPLY = 18;
    /**
     * Page number starting at 1: a refresh resets it to 1 and each load-more adds one, so
     * successive requests ask for pages 1, 2, 3 of pageSize 10 rows each.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    private VisitListAdapter visitListAdapter;
    private TimePickerView timePicker;
    private List<VisitListBean.DataBean> visitBeanList = new ArrayList<>();
    /**
     * Row most recently opened from a click; it is overwritten on every tap.
     */
    private VisitListBean.DataBean dataBean;
    /**
     * Row whose repayment check is in flight; the CHECKREPAYMENTAPPLY branch passes it on, so a
     * second tap before the reply replaces the row that gets opened.
     */
    private VisitListBean.DataBean checkRepaymentItem;
    /**
     * Replaced by the list-demo observer and sent with every list request.
     */
    private List<VisitListBeanReq.filtersBean> filters = new ArrayList<>();
    /**
     * Stays null until the info LiveData emits, and is sent as-is in each request.
     */
    private String search;
    /**
     * True for page-1 requests, so the reply replaces rows and ends the refresh; false for
     * load-more, so the reply is appended and ends the load-more.
     */
    private boolean finish;
    /**
     * True only for page-1 requests, whose reply decides between the empty view and the list.
     */
    private boolean tip;

    @Override
    public void onCreateView(ViewGroup container) {
        //加载布局
        setView(R.layout.fragment_visit_list, container, "", false);
        //初始化view
        initViews();
        // First load happens before the observers attach; if LiveData already holds a value,
        // observing it fires another refresh immediately, and each page-1 response replaces the rows.
        onRefresh(refreshLayout);
        MyLiveData.getInstance().getInfo().observe(this, new Observer<String>() {
            @Override
            public void onChanged(String s) {
                search = s;
                onRefresh(refreshLayout);
            }
        });
        // Filters are copied whatever the tab, so even when tab is not 0 this list uses the new
        // filters at its next refresh.
        MyLiveData.getInstance().getListDemo().observe(this, new Observer<VisitedListBeanDemo>() {
            @Override
            public void onChanged(VisitedListBeanDemo visitedListBeanDemo) {
                int tab = visitedListBeanDemo.getTab();
                filters.clear();
                filters.addAll(visitedListBeanDemo.getFilters());

                //tab为0时是待访，需要重新刷新数据
                if (tab == 0){
                    onRefresh(refreshLayout);
                }
            }
        });
        // Registration comes after the views are set up because onGetMessage uses refreshLayout
        // and the adapter; onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    /**
     * Binds the adapter to visitBeanList and wires the refresh layout and row clicks; it must run
     * before the first onRefresh, which notifies this adapter.
     */
    private void initViews() {
        visitListAdapter = new VisitListAdapter(mContext, visitBeanList, R.layout.item_visit_list);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        rvVisitList.setAdapter(visitListAdapter);
        rvVisitList.setLayoutManager(linearLayoutManager);
        //下拉刷新和上拉加载
        refreshLayout.setRefreshHeader(new ClassicsHeader(getActivity()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getActivity()));
        refreshLayout.setOnRefreshListener(refreshLayout -> onRefresh(refreshLayout));
        refreshLayout.setOnLoadMoreListener(refreshLayout -> onLoadMore(refreshLayout));
        visitListAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes visitBeanList directly, so it is valid only while the list
                // matches what the adapter shows.
                dataBean = visitBeanList.get(position);
                startActivity(WebAuditActivity.class, "dataBean", dataBean);
            }
        });
        visitListAdapter.setOnItemChildClickListener(new VisitListAdapter.OnItemChildClickListener() {
            @Override
            public void onivCallClickListener(String applyNo) {
                // The dialog is closed at the top of onSuccess, whatever the request id.
                showProgressDialog();
                HashMap<String, String> params = new HashMap<>();
                httpDao.get("https://gw.example/v/api/v1/appOutbound/getContactList/"
                        + applyNo, params, DO_GET_PHONE);
            }

            @Override
            public void onBtnFeedbackClickListener(int pos) {
                dataBean = visitBeanList.get(pos);
                Intent intent = new Intent(mContext,WebAuditActivity.class);
                Bundle bundle = new Bundle();
                bundle.putInt("bundle_suggest",1);
                bundle.putSerializable("dataBean", dataBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onBtnSignClickListener(int pos) {
                dataBean = visitBeanList.get(pos);
                Intent intent = new Intent(mContext,SignActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("dataBean", dataBean);
                intent.putExtras(bundle);
                startActivity(intent);
            }

            @Override
            public void onBtnPaymentCollectionClickListener(int pos) {
                showProgressDialog();
                Map<String,String> parmater = new HashMap<>();
                // The row is kept so the reply, which carries only a flag and message, can be
                // matched back to it.
                checkRepaymentItem = visitBeanList.get(pos);
                parmater.put("contractNo",visitBeanList.get(pos).getContractNo());
                parmater.put("visitId",visitBeanList.get(pos).getVisitId());
                httpDao.get("https://gw.example/v/api/v1/appRepayment/checkRepaymentApply",parmater, CHECKREPAYMENTAPPLY);
            }
        });
    }

    /**
     * Reads pageIndex, filters and search at call time, so callers must set those fields before
     * calling.
     */
    private void getData() {
        VisitListBeanReq visitListBeanReq = new VisitListBeanReq();
        VisitListBeanReq.pagingOptions pagingOptions = new VisitListBeanReq.pagingOptions();
        pagingOptions.setFilters(filters);
        pagingOptions.setPageIndex(pageIndex);
        pagingOptions.setPageSize(pageSize);
        visitListBeanReq.setPagingOptions(pagingOptions);
        visitListBeanReq.setSearch(search);
        httpDao.post("https://gw.example/v/api/v1/appOutbound/getVisitDocumentList", visitListBeanReq, DO_VISIT_LIST);
    }

    @Override
    public void onSuccess(String response, int id) {
        super.onSuccess(response, id);
        dismissProgressDialog();
        if (id == DO_VISIT_LIST) {
            LogUtil.i("DO_VISIT_LIST response:" + response);
            VisitListBean visitListBean = JsonUtil.json2Bean(response, VisitListBean.class);
            List<VisitListBean.DataBean> data = visitListBean.getData();
            // Example: a refresh returning 0 rows shows the empty view, while a load-more
            // returning 0 rows leaves the existing list visible.
            if (tip){
                if (data != null && data.size() > 0) {
                    llVisitEmpty.setVisibility(View.GONE);
                    rvVisitList.setVisibility(View.VISIBLE);
                } else {
                    llVisitEmpty.setVisibility(View.VISIBLE);
                    rvVisitList.setVisibility(View.GONE);
                }
            }
            // onRefresh already cleared the rows; clearing again here means a page-1 reply
            // replaces whatever rows exist when it arrives.
            if (finish) {
                visitBeanList.clear();
            }
            if (data != null) {
                visitBeanList.addAll(data);
            }
            visitListAdapter.notifyDataSetChanged();
            if (finish) {
                refreshLayout.finishRefresh();
            } else {
                // An empty load-more page switches the footer to no-more-data; the next refresh
                // undoes this through setNoMoreData(false).
                if (data != null && data.size() > 0) {
                    refreshLayout.finishLoadMore();
                } else {
                    refreshLayout.finishLoadMoreWithNoMoreData();
                }
            }
        }
        if (id == DO_GET_PHONE){
            PhoneListBean phoneListBean = JsonUtil.json2Bean(response,PhoneListBean.class);
            List<PhoneListBean.dataBean> data = phoneListBean.getData();
            if (Judge.p(data)){
                PhonePopWindow phonePopWindow = new PhonePopWindow(getActivity(),data);
                phonePopWindow.setPopupGravity(Gravity.BOTTOM);
                phonePopWindow.setMaxHeight(720);
                phonePopWindow.showPopupWindow();
            } else {
                ToastUtils.showToasts("没有可拨打的电话号码");
            }
        }
        if (id == CHECKREPAYMENTAPPLY){
            // Both the success flag and the data flag must be true to open the repayment screen;
            // otherwise the server message is shown.
            CheckRepaymentApplyBean checkRepaymentApplyBean = new Gson().fromJson(response, CheckRepaymentApplyBean.class);
            //可以申请还款时跳转，否则提示返回信息
            if (checkRepaymentApplyBean.isSuccess() && checkRepaymentApplyBean.isData()){
                Intent intent = new Intent(getActivity(), RepaymentApplyActivity.class);
                // Passes the stored row instead of re-reading by position, since the list may have
                // changed while the check was pending.
                intent.putExtra("visitBean",checkRepaymentItem);
                startActivity(intent);
            } else {
                ToastUtils.showToasts(checkRepaymentApplyBean.getMessage());
            }
        }
    }

    /**
     * Resets paging and clears rows before the request, telling the adapter so that no row it
     * still shows points past the list; the page-1 response replaces the whole list.
     */
    private void onRefresh(RefreshLayout refreshLayout) {
        tip = true;
        finish = true;
        pageIndex = 1;
        visitBeanList.clear();
        visitListAdapter.notifyDataSetChanged();
        getData();
        refreshLayout.setNoMoreData(false);
    }

    /**
     * The index is raised before the request and the rows are not cleared, so the reply for page N
     * is appended after pages 1 to N-1.
     */
    private void onLoadMore(RefreshLayout refreshLayout) {
        tip = false;
        finish = false;
        pageIndex++;
        getData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread, so it can touch views; it repeats onRefresh's steps using the bound
     * refreshLayout field.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGetMessage(RefreshMessageEvent message) {
        tip = true;
        finish = true;
        pageIndex = 1;
        visitBeanList.clear();
        visitListAdapter.notifyDataSetChanged();
        getData();
        refreshLayout.setNoMoreData(false);
    }
}
