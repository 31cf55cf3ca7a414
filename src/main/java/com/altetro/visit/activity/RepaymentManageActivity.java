/*
 * Shows a paged list of repayment records from the server, which can be narrowed by a free-text
 * search box and by a filter drawer with case number, customer name, number, audit status and
 * submit-date range. setContentView builds the list, the pickers and the drawer, then sends the
 * first page request and the audit-status dictionary request. Both replies come back through
 * onSuccess or onErr, keyed by the request id. Page results are appended into repaymentDatas, the
 * list the adapter was built on, and dictionary entries go into wheelList, the list handed to the
 * status picker. Drawer values only reach a request after Query copies them into the q_ fields.
 * Typing in the search box re-queries page 1 through a handler debounce of 500 ms.
 */
package com.altetro.visit.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.android.material.navigation.NavigationView;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.altetro.visit.R;
import com.altetro.visit.adapter.RepaymentManageAdapter;
import com.altetro.visit.application.AppContext;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.bean.RepaymentManageBean;
import com.altetro.visit.bean.RepaymentTypeBean;
import com.altetro.visit.bean.WheelListBean;
import com.altetro.visit.receiver.NetBroadcastReceiver;
import com.altetro.visit.utils.CommonUtil;
import com.altetro.visit.utils.Judge;
import com.altetro.visit.utils.LogUtil;
import com.altetro.visit.utils.NetUtil;
import com.altetro.visit.utils.ToastUtils;
import com.altetro.visit.view.ClearEditText;
import com.altetro.visit.view.SafeTextView;
import com.altetro.visit.view.SpacesItemDecoration;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RepaymentManageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request ids passed to httpDao.post and switched on in onSuccess and onErr to tell the
     * dictionary reply from the page reply.
     */
    private static final int LISTBYCODE = 19;
    private static final int REPAYMENTLIST = 16;
    @BindView(R.id.tvRightTxt)
    TextView tvRightTxt;
    @BindView(R.id.tvTitle)
    SafeTextView tvTitle;
    @BindView(R.id.tvJump)
    TextView tvJump;
    @BindView(R.id.image_left)
    ImageView imageLeft;
    @BindView(R.id.layout_top)
    RelativeLayout layoutTop;
    @BindView(R.id.ced_repaymentmange_search)
    ClearEditText cedRepaymentmangeSearch;
    @BindView(R.id.rv_repaymentmange)
    RecyclerView rvRepaymentmange;
    @BindView(R.id.nav_repaymentmange)
    NavigationView navRepaymentmange;
    @BindView(R.id.dr_repaymentmange)
    DrawerLayout drRepaymentmange;
    @BindView(R.id.iv_repaymentmange_empty)
    ImageView ivRepaymentmangeEmpty;
    @BindView(R.id.tv_repaymentmange_empty)
    TextView tvRepaymentmangeEmpty;
    @BindView(R.id.ll_repaymentmange_empty)
    LinearLayout llRepaymentmangeEmpty;
    @BindView(R.id.smart_repaymentmange)
    SmartRefreshLayout smartRepaymentmange;

    /**
     * Rows asked for per page; with dataCount it decides when load-more stops.
     */
    private int pageSize = 10;
    private int pageIndex = 0;
    /**
     * Total row count reported by the last successful page reply; load-more stops once
     * repaymentDatas holds this many rows.
     */
    private int dataCount;
    private List<RepaymentManageBean.DataBean> repaymentDatas;
    private RepaymentManageAdapter repaymentManageAdapter;

    /**
     * Snapshot of the filters taken when Query is pressed; getDatas reads only these, so drawer
     * edits made without pressing Query do not change later pages.
     */
    private String q_startTime, q_endTime, q_caseNo, q_customerName, q_number, q_auditStatusCode;

    private ClearEditText edCaseNo, edCustomerName, edNumber;
    private TextView tvStratDate, tvEndDate, tvAuditStatus;
    private Button btnReset, btnQuery;
    /**
     * Code chosen in the status picker but not yet applied; Query copies it into
     * q_auditStatusCode.
     */
    private String auditStatusCode;
    private TimePickerView mPvCustomTime;
    private OptionsPickerView pvStateOptions;
    /**
     * Formatted texts of the last accepted start and end dates, as shown in the drawer.
     */
    private String startTime, endTime;
    private List<WheelListBean> wheelList = new ArrayList<>();
    /**
     * Candidate dates being checked by isStartOk and isEndOk; on rejection they are restored from
     * start_Date and end_Date, which hold the last accepted picks.
     */
    Date dStart, dEnd;
    Date start_Date, end_Date;
    private MyHandler handler = new MyHandler(this);

    @Override
    protected void setContentView() {
        // initViews must run before getDatas, because getDatas clears repaymentDatas and resets
        // the refresh footer, and both are created there. The status picker is built on wheelList,
        // the same list object that the dictionary reply fills.
        setView(R.layout.activity_repaymentmanage);
        setBkgTopColor();
        initViews();
        drawerListeners();
        changeRepaymentDate();
        showProgressDialog();
        getDatas(1);
        getListByCode();
        showChooseDialog(wheelList);
    }

    /**
     * 设置状态栏颜色
     */
    public void setBkgTopColor() {
        // setStatusBarColor exists from API 21, and the system-bar-backgrounds flag is what lets
        // the window paint the status bar in that colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
    }


    private void initViews() {
        baseTitleTop.setVisibility(View.GONE);
        tvTitle.setText("回款管理");
        tvRightTxt.setVisibility(View.VISIBLE);
        tvRightTxt.setText("筛选");
        smartRepaymentmange.setEnableRefresh(true);
        // A pull-down with no network or no login only stops the spinner; otherwise it starts a
        // fresh page-1 query with the count forgotten.
        smartRepaymentmange.setOnRefreshListener(refreshlayout -> {
            if (!NetBroadcastReceiver.netOk || !isLogin()) {
                smartRepaymentmange.finishRefresh();
                return;
            }
            dataCount = 0;
            showProgressDialog();
            getDatas(1);
            smartRepaymentmange.resetNoMoreData();
        });
        smartRepaymentmange.setOnLoadmoreListener(refreshlayout -> {
            if (!NetBroadcastReceiver.netOk || !isLogin()) {
                smartRepaymentmange.finishLoadmore();
                return;
            }
            // Example with 23 rows in total: pages 1, 2 and 3 bring the list to 10, 20 and 23
            // rows, and the next pull-up then matches the count and shows no-more-data instead of
            // requesting page 4.
            if (repaymentDatas.size() == dataCount) {
                smartRepaymentmange.finishLoadmoreWithNoMoreData();
                return;
            }
            pageIndex++;
            getDatas(pageIndex);
        });

        rvRepaymentmange.setLayoutManager(new LinearLayoutManager(this));
        repaymentDatas = new ArrayList<>();
        // The adapter shares repaymentDatas, so onSuccess changes this list in place and calls
        // notifyDataSetChanged instead of replacing it.
        repaymentManageAdapter = new RepaymentManageAdapter(this, repaymentDatas, R.layout.item_repaymentmanage);
        rvRepaymentmange.setAdapter(repaymentManageAdapter);
        rvRepaymentmange.addItemDecoration(new SpacesItemDecoration(CommonUtil.dip2px(10), CommonUtil.dip2px(14)));
        // The filter widgets live in the navigation view's header, so they are looked up by hand
        // rather than bound by ButterKnife.
        View headerView = navRepaymentmange.getHeaderView(0);
        edCaseNo = headerView.findViewById(R.id.ed_repaymentmange_caseNo);
        edCustomerName = headerView.findViewById(R.id.ed_repaymentmange_customerName);
        edNumber = headerView.findViewById(R.id.ed_repaymentmange_number);
        tvAuditStatus = headerView.findViewById(R.id.tv_repaymentmange_auditStatus);
        tvStratDate = headerView.findViewById(R.id.tv_repaymentmange_stratDate);
        tvEndDate = headerView.findViewById(R.id.tv_repaymentmange_endDate);
        btnReset = headerView.findViewById(R.id.btn_repaymentmange_reset);
        btnQuery = headerView.findViewById(R.id.btn_repaymentmange_query);

        tvAuditStatus.setOnClickListener(this);
        tvStratDate.setOnClickListener(this);
        tvEndDate.setOnClickListener(this);
        btnReset.setOnClickListener(this);
        btnQuery.setOnClickListener(this);

        // item点击事件
        repaymentManageAdapter.setOnItemClickListener((view, position) -> {
            Intent intent = new Intent(RepaymentManageActivity.this, RepaymentDetailActivity.class);
            // The row bean is passed whole as an extra, which compiles only because the bean type
            // is Serializable or Parcelable; the detail screen reads it under this key.
            intent.putExtra("RepaymentManageItem", repaymentDatas.get(position));
            startActivity(intent);
        });

        //搜索框添加事件
        cedRepaymentmangeSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each change cancels any pending search message and schedules a new one, so a
                // burst of typing sends a single page-1 request 500 ms after the last keystroke.
                // The text is read in getDatas when the message fires, not here.
                if (s.toString().length() >= 0) {
                    if (handler.hasMessages(1)) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    handler.sendEmptyMessageDelayed(1, 500);
                }
            }
        });
    }

    private void getDatas(int page_index) {
        // Passing 1 starts a fresh query: the index is reset, the list emptied and the footer's
        // no-more-data state of the last query cleared before the request is sent.
        pageIndex = page_index;
        if (pageIndex == 1) {
            repaymentDatas.clear();
            smartRepaymentmange.resetNoMoreData();
        }
        // The body is a pagingOptions object with a filters array, pageIndex and pageSize, plus
        // the trimmed search text at top level. Only non-empty snapshot fields add a filter, each
        // a field, op and term triple.
        JsonObject object = new JsonObject();
        JsonObject pagingOptions = new JsonObject();
        JsonArray filters = new JsonArray();
        if (Judge.p(q_caseNo)) {
            JsonObject filters_ob = new JsonObject();
            filters_ob.addProperty("field", "caseNo");
            filters_ob.addProperty("op", "cn");
            filters_ob.addProperty("term", q_caseNo);
            filters.add(filters_ob);
        }
        if (Judge.p(q_auditStatusCode)) {
            JsonObject filters_ob = new JsonObject();
            filters_ob.addProperty("field", "auditStatusCode");
            filters_ob.addProperty("op", "eq");
            filters_ob.addProperty("term", q_auditStatusCode);
            filters.add(filters_ob);
        }
        if (Judge.p(q_customerName)) {
            JsonObject filters_ob = new JsonObject();
            filters_ob.addProperty("field", "customerName");
            filters_ob.addProperty("op", "cn");
            filters_ob.addProperty("term", q_customerName);
            filters.add(filters_ob);
        }
        // The number typed in the drawer is matched against the paymentId field.
        if (Judge.p(q_number)) {
            JsonObject filters_ob = new JsonObject();
            filters_ob.addProperty("field", "paymentId");
            filters_ob.addProperty("op", "eq");
            filters_ob.addProperty("term", q_number);
            filters.add(filters_ob);
        }
        // Start and end dates both filter paymentSubmitDate, with op "ge" and "le", so a range
        // applies when both are set and a one-sided bound when only one is.
        if (Judge.p(q_startTime)) {
            JsonObject filters_ob = new JsonObject();
            filters_ob.addProperty("field", "paymentSubmitDate");
            filters_ob.addProperty("op", "ge");
            filters_ob.addProperty("term", q_startTime);
            filters.add(filters_ob);
        }
        if (Judge.p(q_endTime)) {
            JsonObject filters_ob = new JsonObject();
            filters_ob.addProperty("field", "paymentSubmitDate");
            filters_ob.addProperty("op", "le");
            filters_ob.addProperty("term", q_endTime);
            filters.add(filters_ob);
        }
        pagingOptions.add("filters", filters);
        pagingOptions.addProperty("pageIndex", pageIndex);
        pagingOptions.addProperty("pageSize", pageSize);
        object.add("pagingOptions", pagingOptions);
        object.addProperty("search", cedRepaymentmangeSearch.getText().toString().trim());
        httpDao.post("https://gateway.example/v/api/v1/appRepayment/getrepaymentListInfo", object, REPAYMENTLIST);
    }


    private void getListByCode() {
        JsonArray codesArr = new JsonArray();
        // The dictionary request body is a one-element array of codes, not an object.
        codesArr.add("37000");   // 回款状态
        httpDao.post("https://gateway.example/z/api/v1/dictionary/getListByCode", codesArr, LISTBYCODE);
    }


    @Override
    public void onSuccess(String response, int id) {
        super.onSuccess(response, id);
        // The progress dialog is dismissed for either reply, so a dictionary reply arriving first
        // also hides the dialog shown for the page request.
        dismissProgressDialog();
        switch (id) {
            case REPAYMENTLIST:
                LogUtil.d("回款管理" + response);
                //非空判断
                if (Judge.p(response)) {
                    RepaymentManageBean repaymentManageBean = new Gson().fromJson(response, RepaymentManageBean.class);
                    if (repaymentManageBean.isSuccess()) {
                        // The count is taken even when data is empty, which lets load-more stop at
                        // an empty last page.
                        dataCount = repaymentManageBean.getCount();
                        List<RepaymentManageBean.DataBean> data = repaymentManageBean.getData();
                        if (Judge.p(repaymentManageBean.getData())) {
                            // Clearing again on arrival of page 1 means a fresh query shows only
                            // its own rows, even if the list gained rows after getDatas cleared
                            // it.
                            if (pageIndex == 1) {
                                repaymentDatas.clear();
                            }
                            repaymentDatas.addAll(data);
                            repaymentManageAdapter.notifyDataSetChanged();
                        }
                    } else {
                        // A refused page request steps the index back, so the next pull-up asks
                        // for the same page again.
                        pageIndex--;
                        ToastUtils.showToasts(repaymentManageBean.getMessage());
                    }
                    // Runs only for a non-empty reply, so an empty body leaves the refresh or
                    // load-more spinner running.
                    refreshLayout();
                }
                break;
            case LISTBYCODE:
                // Cleared first so a repeated dictionary reply replaces the entries instead of
                // doubling them.
                wheelList.clear();
                LogUtil.d("回款类型=" + response);
                RepaymentTypeBean repaymentTypeBean = new Gson().fromJson(response, RepaymentTypeBean.class);
                if (Judge.p(repaymentTypeBean.getData()) && repaymentTypeBean.getData().size() > 0) {
                    List<RepaymentTypeBean.DataBean> data = repaymentTypeBean.getData();
                    // Only the children of the first returned entry become choices, each with its
                    // name as label and its code as value; an empty data list leaves wheelList
                    // empty.
                    for (int i = 0; i < data.get(0).getChildren().size(); i++) {
                        List<RepaymentTypeBean.DataBean.ChildrenBean> children = data.get(0).getChildren();
                        WheelListBean wheelListBean = new WheelListBean();
                        wheelListBean.setLabel(children.get(i).getName());
                        wheelListBean.setValue(children.get(i).getCode());
                        wheelList.add(wheelListBean);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onErr(String errorMsg, int id) {
        super.onErr(errorMsg, id);
        switch (id) {
            case REPAYMENTLIST:
                // Same as the refused-reply case: for example, loading page 3 fails, pageIndex
                // returns to 2, and the next pull-up requests page 3 again.
                pageIndex--;
                refreshLayout();
                break;
            default:
                break;
        }
    }


    private void refreshLayout() {
        // After page 1 the index is 1, or 0 if it failed, so the pull-down spinner is stopped;
        // load-more is always finished.
        if (pageIndex <= 2) {
            smartRepaymentmange.finishRefresh();
        }
        smartRepaymentmange.finishLoadmore();
        // With no network the list is hidden behind the network-error view whatever rows it still
        // holds.
        if (!NetUtil.isNetworkConnected(AppContext.getInstance())) {
            rvRepaymentmange.setVisibility(View.GONE);
            llRepaymentmangeEmpty.setVisibility(View.VISIBLE);
            ivRepaymentmangeEmpty.setImageResource(R.drawable.image_net_error);
            tvRepaymentmangeEmpty.setText("网络异常");
            return;
        }
        if (repaymentDatas.isEmpty()) {
            rvRepaymentmange.setVisibility(View.GONE);
            llRepaymentmangeEmpty.setVisibility(View.VISIBLE);
            // An empty result with search text shows the no-search-result image; without search
            // text it shows the plain no-data image.
            if (Judge.p(cedRepaymentmangeSearch.getText().toString().trim())) {
                ivRepaymentmangeEmpty.setImageResource(R.drawable.image_no_search);
                tvRepaymentmangeEmpty.setText("暂无查询结果");
            } else {
                ivRepaymentmangeEmpty.setImageResource(R.drawable.image_no_company);
                tvRepaymentmangeEmpty.setText("暂无数据");
            }
        } else {
            rvRepaymentmange.setVisibility(View.VISIBLE);
            llRepaymentmangeEmpty.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Attaches the @BindView fields and the @OnClick handler below to this activity's views.
        ButterKnife.bind(this);
    }

    /**
     * 抽屉布局的监听事件
     */
    private void drawerListeners() {
        drRepaymentmange.addDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerClosed(View drawerView) {
            }
        });

    }


    /**
     * 单个控件点击事件
     */
    @OnClick({R.id.image_left, R.id.tvRightTxt})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.image_left:
                finish();
                break;
            case R.id.tvRightTxt:
                // isFastClick drops a second tap in quick succession so the drawer or picker is
                // not opened twice; the keyboard is closed first so it does not cover the drawer.
                if (!CommonUtil.isFastClick()) {
                    CommonUtil.closeKeyboard(RepaymentManageActivity.this);
                    drRepaymentmange.openDrawer(GravityCompat.END);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles clicks from the drawer header widgets, which initViews registered with this activity
     * as the listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_repaymentmange_auditStatus:
                if (!CommonUtil.isFastClick()) {
                    CommonUtil.closeKeyboard(RepaymentManageActivity.this);
                    pvStateOptions.show();
                }
                break;
            case R.id.tv_repaymentmange_stratDate:
                if (!CommonUtil.isFastClick()) {
                    CommonUtil.closeKeyboard(RepaymentManageActivity.this);
                    // The clicked TextView is passed to show and comes back as v in the time
                    // picker callback, which is how one picker serves both the start and the end
                    // date.
                    mPvCustomTime.show(tvStratDate);
                }
                break;
            case R.id.tv_repaymentmange_endDate:
                if (!CommonUtil.isFastClick()) {
                    CommonUtil.closeKeyboard(RepaymentManageActivity.this);
                    mPvCustomTime.show(tvEndDate);
                }
                break;
            case R.id.btn_repaymentmange_reset:
                // Reset clears only the drawer inputs; the q_ snapshot and the list stay as they
                // are until Query is pressed.
                auditStatusCode = "";
                tvEndDate.setText("");
                tvStratDate.setText("");
                tvAuditStatus.setText("");
                edNumber.setText("");
                edCaseNo.setText("");
                edCustomerName.setText("");
                break;
            case R.id.btn_repaymentmange_query:
                if (!CommonUtil.isFastClick()) {
                    // Copies the drawer inputs into the q_ snapshot, closes the drawer and
                    // restarts from page 1.
                    q_startTime = tvStratDate.getText().toString().trim();
                    q_endTime = tvEndDate.getText().toString().trim();
                    q_auditStatusCode = auditStatusCode;
                    q_caseNo = edCaseNo.getText().toString().trim();
                    q_customerName = edCustomerName.getText().toString().trim();
                    q_number = edNumber.getText().toString().trim();
                    drRepaymentmange.closeDrawer(GravityCompat.END);
                    showProgressDialog();
                    getDatas(1);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Builds the audit-status picker once; its finish button calls returnData, which runs the
     * selection callback with the chosen index in options1, and only then dismisses it.
     */
    private void showChooseDialog(final List<WheelListBean> mlist) {
        //条件选择器
        pvStateOptions = new OptionsPickerBuilder(this, (options1, option2, options3, v) -> {
            //返回的分别是三个级别的选中位置
            // Before the dictionary has filled the list, or when it failed, there is nothing to
            // choose.
            if (mlist.isEmpty()) {
                return;
            }
            // The chosen entry's label is shown in the drawer and its code is kept in
            // auditStatusCode until Query applies it.
            tvAuditStatus.setText(mlist.get(options1).getLabel());
            auditStatusCode = mlist.get(options1).getValue();
        }).setOutSideColor(Color.parseColor("#59000000"))
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        TextView tvCancel = v.findViewById(R.id.tv_cancel);

                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvStateOptions.returnData();
                                pvStateOptions.dismiss();
                            }
                        });
                        tvCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvStateOptions.dismiss();
                            }
                        });

                    }
                }).setSelectOptions(0).setOutSideCancelable(false)
                .setDecorView(getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        // Outside taps and the back key both leave the picker open, so only the custom finish and
        // cancel buttons close it.
        pvStateOptions.setPicker(mlist);//添加数据源
        pvStateOptions.setKeyBackCancelable(false);
    }

    //回款时间控件
    private void changeRepaymentDate() {
        //时间选择器
        Calendar selectedDate = Calendar.getInstance();//系统当前时间
        Calendar startDate = Calendar.getInstance();
        // Selectable dates run from the fixed earliest year set here up to today; endDate is
        // rebuilt from today's year, month and day.
        startDate.set(1960, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar.DATE));
        mPvCustomTime = new TimePickerBuilder(RepaymentManageActivity.this, (date, v) -> {
            // The candidate is stored first because isStartOk reads dStart; if it is rejected,
            // dStart falls back to the last accepted start so the later end check compares against
            // what the drawer shows.
            if (v.getId() == R.id.tv_repaymentmange_stratDate) {
                dStart = date;
                if (isStartOk()) {
                    start_Date = date;
                    startTime = getTimes(date);
                    LogUtil.i("startTime---->" + startTime);
                    tvStratDate.setText(startTime);
                } else {
                    dStart = start_Date;
                }
            }
            // Mirrors the start branch: dEnd is set, checked by isEndOk, and restored from
            // end_Date when rejected.
            if (v.getId() == R.id.tv_repaymentmange_endDate) {
                dEnd = date;
                if (isEndOk()) {
                    end_Date = date;
                    endTime = getTimes(date);
                    LogUtil.i("endTime---->" + endTime);
                    tvEndDate.setText(endTime);
                } else {
                    dEnd = end_Date;
                }
            }
        }).setDate(selectedDate)
                .setOutSideColor(Color.parseColor("#59000000"))
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, v -> {
                    TextView tvSubmit = v.findViewById(R.id.tv_finish);
                    TextView tvCancel = v.findViewById(R.id.tv_cancel);
                    tvSubmit.setOnClickListener(v1 -> {
                        // returnData runs the date callback above before the dialog closes; cancel
                        // closes it without touching either date.
                        mPvCustomTime.returnData();
                        mPvCustomTime.dismiss();
                    });
                    tvCancel.setOnClickListener(v12 -> mPvCustomTime.dismiss());
                })
                .setContentTextSize(20)
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(1.6f)
                .isCenterLabel(false)
                .setOutSideCancelable(false)
                .setDecorView(getWindow().getDecorView().findViewById(android.R.id.content))
                .build();
        mPvCustomTime.setKeyBackCancelable(false);
    }

    /**
     * 判断结束时间是否早于当前时间且晚于开始时间
     */
    private boolean isEndOk() {
        // An end date must be strictly before now. If the start date text is empty no ordering
        // check is made; otherwise the end must be strictly after dStart, so picking the same day
        // as the start is refused with a toast.
        boolean isOk;
        Date dNow = new Date();
        int nowVsEnd = dNow.compareTo(dEnd);
        if (nowVsEnd > 0) {
            if (TextUtils.isEmpty(tvStratDate.getText().toString())) {
                isOk = true;
            } else {
                int endVsStart = dEnd.compareTo(dStart);
                if (endVsStart > 0) {
                    isOk = true;
                } else {
                    isOk = false;
                    showToast("结束时间不能小于或等于开始时间");
                }
            }
        } else {
            isOk = false;
            showToast("结束时间不能大于或等于当前时间");
        }
        return isOk;
    }

    /**
     * 判断开始时间是否早于当前时间且早于结束时间
     */
    private boolean isStartOk() {
        // Same rule seen from the start date: strictly before now and, when an end date is shown,
        // strictly before dEnd, which holds the last accepted end because rejected picks are
        // rolled back.
        boolean isOk;
        Date dNow = new Date();
        int nowVsStart = dNow.compareTo(dStart);
        if (nowVsStart > 0) {
            if (TextUtils.isEmpty(tvEndDate.getText().toString().trim())) {
                isOk = true;
            } else {
                int endVsStart = dEnd.compareTo(dStart);
                if (endVsStart > 0) {
                    isOk = true;
                } else {
                    isOk = false;
                    showToast("开始时间不能大于或等于结束时间");
                }
            }
        } else {
            isOk = false;
            showToast("开始时间不能大于或等于当前时间");
        }
        return isOk;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPvCustomTime != null) {
            mPvCustomTime = null;
        }
        // Drops any pending debounced search so it cannot fire after the screen is gone.
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The handler holds the activity weakly so a pending delayed search message does not keep a
     * destroyed activity alive; pending messages are dropped when the activity is destroyed.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<RepaymentManageActivity> weakReference;

        public MyHandler(RepaymentManageActivity activity) {
            weakReference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            RepaymentManageActivity activity = weakReference.get();
            if (activity != null) {
                // Message 1 is the debounced search scheduled by the search box watcher; it
                // restarts the list from page 1 with the current text.
                if (msg.what == 1) {
                    activity.getDatas(1);
                    LogUtil.d("执行搜索");
                }
            }
        }
    }

}
