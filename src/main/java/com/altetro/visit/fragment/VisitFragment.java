/*
 * Hosts a two-page list of visit records with a search box, a tab strip and a right-side drawer of
 * filter fields, and turns what the user enters into filter requests for the pages. Keyword input
 * and drawer queries are not handed to the pages directly: they are published through the shared
 * MyLiveData holder, either as plain text or as a VisitedListBeanDemo carrying filter rules plus
 * the current tab index. Two dictionary requests sent at creation fill caseList and audiList
 * through onSuccess, and those lists feed the status pickers. A single date picker serves both
 * dispatch-date fields, and isStartOk and isEndOk check each picked date against today and against
 * the other bound before it is shown.
 */
package com.altetro.visit.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.altetro.visit.R;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.base.BaseFragment;
import com.altetro.visit.bean.RepaymentTypeBean;
import com.altetro.visit.bean.VisitListBeanReq;
import com.altetro.visit.bean.VisitedListBeanDemo;
import com.altetro.visit.bean.WheelListBean;
import com.altetro.visit.livedata.MyLiveData;
import com.altetro.visit.utils.CommonUtil;
import com.altetro.visit.utils.IndicatorLineUtil;
import com.altetro.visit.utils.Judge;
import com.altetro.visit.utils.LogUtil;
import com.altetro.visit.view.ClearEditText;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VisitFragment extends BaseFragment {

    private View view;
    @BindView(R.id.tab_visit)
    TabLayout tabLayout;
    @BindView(R.id.view_pager)
    ViewPager viewPager;
    @BindView(R.id.ced_visit_search)
    EditText etSearch;
    /**
     * Kept in step by index: fragments.get(i) is the page shown under titles.get(i).
     */
    private List<Fragment> fragments = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    @BindView(R.id.tv_visit_screen)
    TextView tvScreen;
    @BindView(R.id.dr_visit_management)
    DrawerLayout drVisitManagement;
    @BindView(R.id.nav_visit_management)
    NavigationView navigationView;

    //搜索完善
    private ClearEditText cetCaseNo;
    private TextView tvVisitStatus;
    private TextView tvAuditStatus;
    private ClearEditText cetApplyNo;
    private TextView tvDispatchDateStart;
    private TextView tvDispatchDateEnd;
    private Button btnReset;
    private Button btnQuery;

    /**
     * Built once in changeDate and shared by both dispatch-date fields; the view passed to show()
     * tells the callback which field was tapped.
     */
    private TimePickerView mPvCustomTime;
    private String startTime;
    private String endTime;
    private String q_startTime;
    private String q_endTime;
    private OptionsPickerView pvStateOptions;
    /**
     * Start empty and are filled only when the dictionary replies arrive in onSuccess, so a picker
     * opened before that has no rows.
     */
    private List<WheelListBean> caseList=new ArrayList<>();
    private List<WheelListBean> audiList=new ArrayList<>();
    /**
     * Index of the last tab selected through the tab listener, sent with every query so the pages
     * can tell which tab the filters are for; it starts at 0, the first page.
     */
    private int tabPosition;
    /**
     * start_Date and end_Date hold the last accepted bounds, while dStart and dEnd hold the date
     * being checked and are rolled back to the accepted one when a check fails.
     */
    Date end_Date,start_Date,dStart, dEnd;

    //联网获取字典
    private static final int DO_VISIT_STATUS_LIST = 11;
    private static final int DO_AUDIT_STATUS_LIST = 22;//审核状态

    @Override
    public void onCreateView(ViewGroup container) {
        // initView runs before changeDate, yet its click listeners use mPvCustomTime; this works
        // because those listeners only run on a later tap, after changeDate has built the picker.
        view = setView(R.layout.fragment_visit, container, "外访管理", false);
        setBkgTopColor();
        initView();
        changeDate();
        //联网请求---字典

        getVisitStatusList();
        getAuditStatusList();
    }

    /**
     * Fires after every edit of the search box, so each keystroke publishes the current text to
     * the shared LiveData; an emptied box publishes an empty string.
     */
    @OnTextChanged(value = R.id.ced_visit_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterNameTextChanged(Editable s) {
        if (s.length() == 0) {
            MyLiveData.getInstance().getInfo().setValue("");
        } else {
            MyLiveData.getInstance().getInfo().setValue(String.valueOf(s));
        }
    }

    /**
     * Called when this fragment is shown or hidden in place; the status bar color is applied again
     * when it comes back into view.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            setBkgTopColor();
        }
    }

    /**
     * Binds the drawer's filter fields, sets up the tabs and pages, and wires every listener; the
     * drawer fields are found through the navigation header, not through the bound views.
     */
    private void initView() {

        //右侧滑筛选栏
        View headerView = navigationView.getHeaderView(0);
        cetCaseNo = headerView.findViewById(R.id.cet_caseNo);
        tvVisitStatus = headerView.findViewById(R.id.tv_visitStatus);
        tvAuditStatus = headerView.findViewById(R.id.tv_auditStatus);
        cetApplyNo = headerView.findViewById(R.id.cet_applyNo);
        tvDispatchDateStart = headerView.findViewById(R.id.tv_dispatchDate_start);
        tvDispatchDateEnd = headerView.findViewById(R.id.tv_dispatchDate_end);
        btnReset = headerView.findViewById(R.id.btn_reset);
        btnQuery = headerView.findViewById(R.id.btn_query);

        etSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Only the keyboard's search action hides the keyboard and publishes the trimmed
                // text; returning false leaves the event unconsumed for other actions too.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) (mContext.getSystemService(Context
                            .INPUT_METHOD_SERVICE));
                    if (imm.isActive()) {
                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    //点击搜索的时候隐藏软键盘
                    String text = etSearch.getText().toString().trim();
                    //模糊搜索
                    MyLiveData.getInstance().getInfo().setValue(text);
                }
                return false;
            }

        });

        // API 23 and later use a drawable for the selected-tab indicator, and older versions go
        // through IndicatorLineUtil with fixed sizes.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
            //23以上的系统要使用新的方法设定颜色
            tabLayout.setSelectedTabIndicator(R.drawable.tablayout_indicator);
        } else {
            //23以下的版本可以正常调用设置颜色的方法
            IndicatorLineUtil.setIndicator(tabLayout, 25, 25);
        }


        fragments.add(new VisitListFragment());
        fragments.add(new VisitedListFragment());

        titles.add("外访单据");
        titles.add("历史单据");

        // These tabs are added by hand, but setupWithViewPager below rebuilds the tab strip from
        // the adapter's titles, so the adapter's titles are what end up shown.
        for (int i = 0; i < titles.size(); i++) {
            tabLayout.addTab(tabLayout.newTab().setText(titles.get(i)));
        }

        // The adapter hands out the fragment instances created above, so fragments and titles must
        // stay the same length and in the same order. The pages belong to this fragment's own
        // manager, which brings them back with it after a restore.
        FragmentStatePagerAdapter mAdapter = new FragmentStatePagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles.get(position);
            }
        };
        viewPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(mAdapter);


        // Switching tabs clears every drawer field and then runs query(), so the newly chosen page
        // receives an empty filter list along with its tab index, and the drawer closes.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabPosition=tab.getPosition();
                Log.e("tabPosition","onTabSelected"+tabPosition);
                cetCaseNo.setText("");
                tvVisitStatus.setText("");
                tvAuditStatus.setText("");
                cetApplyNo.setText("");
                tvDispatchDateStart.setText("");
                tvDispatchDateEnd.setText("");
                query();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                //未被选中
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                //已经被选中
            }
        });


        //点击触发选择
        tvVisitStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context
                        .INPUT_METHOD_SERVICE));
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The picker is rebuilt on every tap, even one that CommonUtil.isFastClick then
                // blocks from showing it.
                showVisitStatusDialog(caseList);
                if (!CommonUtil.isFastClick()) {
                    CommonUtil.closeKeyboard(getActivity());
                    pvStateOptions.show();
                }
            }
        });
        //点击触发选择
        tvAuditStatus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService(Context
                        .INPUT_METHOD_SERVICE));
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
                // The audit picker reuses the field pvStateOptions, so after this call it refers
                // to the audit picker until the visit status one is built again.
                showAuditStatusDialog(audiList);
                if (!CommonUtil.isFastClick()) {
                    CommonUtil.closeKeyboard(getActivity());
                    pvStateOptions.show();
                }
            }
        });

        //点击选择开始时间
        tvDispatchDateStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped TextView is handed to show(), and the picker passes it back as v in
                // its callback; that is how one picker knows which bound to set.
                mPvCustomTime.show(tvDispatchDateStart);
                InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService
                        (Context.INPUT_METHOD_SERVICE));
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });
        //点击选择结束时间
        tvDispatchDateEnd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPvCustomTime.show(tvDispatchDateEnd);
                InputMethodManager imm = (InputMethodManager) (getActivity().getSystemService
                        (Context.INPUT_METHOD_SERVICE));
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                }
            }
        });

        //重置
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the same fields the tab listener clears and queries straight away, so
                // resetting also publishes an empty filter list and closes the drawer.
                cetCaseNo.setText("");
                tvVisitStatus.setText("");
                tvAuditStatus.setText("");
                cetApplyNo.setText("");
                tvDispatchDateStart.setText("");
                tvDispatchDateEnd.setText("");
                query();
            }
        });

        //查询
        btnQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                query();
            }
        });
    }


    /**
     * Reads the six drawer fields, trimmed, and adds one filter rule for each field that is not
     * empty: case and application numbers use op cn, the two statuses use eq, and the
     * dispatch-date start and end use ge and le on the same dispatchDate field. For example, case
     * number A12 with only a start date entered gives two rules, caseNo cn A12 and dispatchDate ge
     * that date; with every field empty the list is empty.
     */
    private void query() {

        String caseNo = cetCaseNo.getText().toString().trim();
        String visitStatus = tvVisitStatus.getText().toString().trim();
        String auditStatus = tvAuditStatus.getText().toString().trim();
        String applyNo = cetApplyNo.getText().toString().trim();
        String startDispatchDate = tvDispatchDateStart.getText().toString().trim();
        String endDispatchDate = tvDispatchDateEnd.getText().toString().trim();

        List<VisitListBeanReq.filtersBean> filters = new ArrayList<>();
        if(caseNo.length() > 0 && caseNo != null){
            VisitListBeanReq.filtersBean caseNoFilter = new VisitListBeanReq.filtersBean();
            caseNoFilter.setField("caseNo");
            caseNoFilter.setOp("cn");
            caseNoFilter.setTerm(caseNo);
            filters.add(caseNoFilter);
        }
        if(visitStatus.length() > 0 && visitStatus != null){
            VisitListBeanReq.filtersBean visitStatusFilter = new VisitListBeanReq.filtersBean();
            visitStatusFilter.setField("visitStatus");
            visitStatusFilter.setOp("eq");
            visitStatusFilter.setTerm(visitStatus);
            filters.add(visitStatusFilter);
        }
        if(auditStatus.length() > 0 && auditStatus != null){
            VisitListBeanReq.filtersBean auditStatusFilter = new VisitListBeanReq.filtersBean();
            auditStatusFilter.setField("auditStatus");
            auditStatusFilter.setOp("eq");
            auditStatusFilter.setTerm(auditStatus);
            filters.add(auditStatusFilter);
        }
        if(applyNo.length() > 0 && applyNo != null){
            VisitListBeanReq.filtersBean applyNoFilter = new VisitListBeanReq.filtersBean();
            applyNoFilter.setField("applyNo");
            applyNoFilter.setOp("cn");
            applyNoFilter.setTerm(applyNo);
            filters.add(applyNoFilter);
        }
        if(startDispatchDate.length() > 0 && startDispatchDate != null){
            VisitListBeanReq.filtersBean startDateFilter = new VisitListBeanReq.filtersBean();
            startDateFilter.setField("dispatchDate");
            startDateFilter.setOp("ge");
            startDateFilter.setTerm(startDispatchDate);
            filters.add(startDateFilter);
        }
        if(endDispatchDate.length() > 0 && endDispatchDate != null){
            VisitListBeanReq.filtersBean endDateFilter = new VisitListBeanReq.filtersBean();
            endDateFilter.setField("dispatchDate");
            endDateFilter.setOp("le");
            endDateFilter.setTerm(endDispatchDate);
            filters.add(endDateFilter);
        }

        // The filter list and the current tab index are published together as one value, so
        // whatever observes getListDemo receives both in a single update.
        VisitedListBeanDemo visitedListBeanDemo=new VisitedListBeanDemo();
        visitedListBeanDemo.setFilters(filters);
        visitedListBeanDemo.setTab(tabPosition);
        MyLiveData.getInstance().getListDemo().setValue(visitedListBeanDemo);
        //关闭右侧滑
        drVisitManagement.closeDrawer(Gravity.END);
    }

    /**
     * 单条选择器
     */
    private void showVisitStatusDialog(List<WheelListBean> mlist) {
        // A new picker is built on every tap so the confirm callback reads from the list passed
        // in. pvStateOptions is shared with showAuditStatusDialog, so it always refers to
        // whichever status picker was built last.
        pvStateOptions = new OptionsPickerBuilder(getActivity(), (options1, option2, options3, v) -> {
            // options1 is an index into mlist. Only the label is written to the TextView, and
            // query() later sends that label as the filter term, not the code. Before the
            // dictionary has filled the list, or when it failed, there is nothing to choose.
            if (mlist.isEmpty()) {
                return;
            }
            tvVisitStatus.setText(mlist.get(options1).getLabel());
        }).setOutSideColor(Color.parseColor("#59000000"))
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // returnData is what fires the select callback above with the
                                // current wheel index; dismiss alone, as on cancel, leaves the
                                // field unchanged.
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
                })
                .setSelectOptions(0).setOutSideCancelable(false)
                .setDecorView(getActivity().getWindow().getDecorView().findViewById(android.R
                        .id.content)).build();
        pvStateOptions.setPicker(mlist);//一级选择器
        pvStateOptions.setKeyBackCancelable(false);
    }

    /**
     * Builds the audit status picker the same way as showVisitStatusDialog, except that its
     * callback writes the chosen label into tvAuditStatus and it reads from the list passed in.
     */
    private void showAuditStatusDialog(List<WheelListBean> mlist) {
        pvStateOptions = new OptionsPickerBuilder(getActivity(), (options1, option2, options3, v) -> {
            if (mlist.isEmpty()) {
                return;
            }
            tvAuditStatus.setText(mlist.get(options1).getLabel());
        }).setOutSideColor(Color.parseColor("#59000000"))
                .setLayoutRes(R.layout.pickerview_custom_options, new CustomListener() {
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        final TextView tvCancel = v.findViewById(R.id.tv_cancel);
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
                })
                .setSelectOptions(0).setOutSideCancelable(false)
                .setDecorView(getActivity().getWindow().getDecorView().findViewById(android.R
                        .id.content)).build();
        pvStateOptions.setPicker(mlist);//一级选择器
        pvStateOptions.setKeyBackCancelable(false);
    }

    /**
     * Posts a JSON array holding one dictionary code, tagged with DO_VISIT_STATUS_LIST; the reply
     * comes back through onSuccess, which fills caseList.
     */
    private void getVisitStatusList() {
        final JsonArray codesArr = new JsonArray();
        codesArr.add("30000");
        String url = "https://dictionary.example/z/api/v1/dictionary/getListByCode";
        //联网请求
        httpDao.post(url, codesArr, DO_VISIT_STATUS_LIST);
    }
    /**
     * Same request as getVisitStatusList with its own dictionary code and the DO_AUDIT_STATUS_LIST
     * id, so its reply fills audiList instead.
     */
    private void getAuditStatusList() {
        final JsonArray codesArr = new JsonArray();
        codesArr.add("31000");
        String url = "https://dictionary.example/z/api/v1/dictionary/getListByCode";
        //联网请求
        httpDao.post(url, codesArr, DO_AUDIT_STATUS_LIST);
    }

    @Override
    public void onSuccess(String response, int id) {
        super.onSuccess(response, id);
        // The request id tells the two dictionary replies apart: DO_VISIT_STATUS_LIST fills the
        // visit status list, DO_AUDIT_STATUS_LIST fills the audit status list.
        if(id == DO_VISIT_STATUS_LIST){
            LogUtil.d("案件状态="+response);
            RepaymentTypeBean repaymentTypeBean = new Gson().fromJson(response, RepaymentTypeBean.class);
            // Proceeds only when the data list passes Judge.p and has at least one entry, and then
            // reads only the children of the first entry; each child becomes one picker row, with
            // its name as the label and its code as the value.
            if (Judge.p(repaymentTypeBean.getData()) && repaymentTypeBean.getData().size() > 0) {
                List<RepaymentTypeBean.DataBean> data=repaymentTypeBean.getData();
                for (int i = 0; i < data.get(0).getChildren().size(); i++) {
                    List<RepaymentTypeBean.DataBean.ChildrenBean> children=data.get(0).getChildren();
                    WheelListBean wheelListBean=new WheelListBean();
                    wheelListBean.setLabel(children.get(i).getName());
                    wheelListBean.setValue(children.get(i).getCode());
                    // Rows are appended to whatever caseList already holds; the picker reads this
                    // same list object, so it shows the rows the next time it is built.
                    caseList.add(wheelListBean);
                }
            }
        }
        if(id == DO_AUDIT_STATUS_LIST){
            LogUtil.d("审核状态="+response);
            RepaymentTypeBean repaymentTypeBean = new Gson().fromJson(response, RepaymentTypeBean.class);
            if (Judge.p(repaymentTypeBean.getData()) && repaymentTypeBean.getData().size() > 0) {
                List<RepaymentTypeBean.DataBean> data=repaymentTypeBean.getData();
                for (int i = 0; i < data.get(0).getChildren().size(); i++) {
                    List<RepaymentTypeBean.DataBean.ChildrenBean> children=data.get(0).getChildren();
                    WheelListBean wheelListBean=new WheelListBean();
                    wheelListBean.setLabel(children.get(i).getName());
                    wheelListBean.setValue(children.get(i).getCode());
                    audiList.add(wheelListBean);
                }
            }
        }
    }

    /**
     * Only hands the error to the base class; neither list is filled, so both status pickers stay
     * empty and their callbacks return without writing anything.
     */
    @Override
    public void onErr(String errorMsg, int id) {
        super.onErr(errorMsg, id);
    }

    /**
     * Builds the shared dispatch-date picker: it opens on the current date, allows dates from 1
     * January 1960 to today, shows only year, month and day wheels with no unit labels, and has
     * its own finish and cancel buttons; tapping outside and the back key do not close it.
     */
    private void changeDate() {
        //时间选择器 ，自定义布局
        Calendar selectedDate = Calendar.getInstance();//系统当前时间

        Calendar startDate = Calendar.getInstance();
        startDate.set(1960, 0, 1);
        Calendar endDate = Calendar.getInstance();
        endDate.set(endDate.get(Calendar.YEAR), endDate.get(Calendar.MONTH), endDate.get(Calendar
                .DAY_OF_MONTH));
        //时间选择器 ，自定义布局
        mPvCustomTime = new TimePickerBuilder(getActivity(), (date, v) -> {
            // A picked start date is kept only if isStartOk accepts it; if not, dStart goes back
            // to the last accepted start_Date, so later checks still compare against the date that
            // is shown.
            if (v.getId() == R.id.tv_dispatchDate_start) {
                dStart = date;
                if (isStartOk()) {
                    start_Date = date;
                    startTime = BaseActivity.getTimes(date);
                    LogUtil.i("startTime---->" + startTime);
                    tvDispatchDateStart.setText(startTime);
                }else {
                    dStart = start_Date;
                }
            }
            // Mirrors the start branch: the end field is set only when isEndOk passes, and a
            // rejected date puts dEnd back to end_Date.
            if (v.getId() == R.id.tv_dispatchDate_end) {
                dEnd = date;
               if (isEndOk()) {
                    end_Date = date;
                    endTime = BaseActivity.getTimes(date);
                    LogUtil.i("endTime---->" + endTime);
                    tvDispatchDateEnd.setText(endTime);
                } else {
                    dEnd = end_Date;
                }
            }
        }).setDate(selectedDate)
        /*
         * @desc 传入背景色
         * */
                .setOutSideColor(Color.parseColor("#59000000"))
                .setRangDate(startDate, endDate)
                .setLayoutRes(R.layout.pickerview_custom_time, v -> {
                    final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                    final TextView tvCancel = v.findViewById(R.id.tv_cancel);
                    tvSubmit.setOnClickListener(submitView -> {
                        mPvCustomTime.returnData();
                        mPvCustomTime.dismiss();
                    });

                    tvCancel.setOnClickListener(cancelView -> mPvCustomTime.dismiss());
                })
                .setContentTextSize(20).setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("", "", "", "", "", "")
                .setLineSpacingMultiplier(1.6f)
                .isCenterLabel(false)//是否只显示中间选中项的label文字，false则每项item全部都带有label
                .setOutSideCancelable(false).build();
        mPvCustomTime.setKeyBackCancelable(false);//系统返回键监听屏蔽掉
    }

    /**
     * Rejects a start date later than now. If the end field is empty it accepts; if not, it
     * rejects a start after dEnd. Each rejection shows a toast. For example, with an end date of
     * the 10th, a start of the 12th fails, while a start of the 10th passes because compareTo
     * returns 0.
     */
    private boolean isStartOk() {
        boolean isOk;
        Date dNow = new Date();
        int nowVsStart = dNow.compareTo(dStart);
        if (nowVsStart < 0) {
            isOk = false;
            showToast("开始时间不能大于当前时间");
        } else if (TextUtils.isEmpty(tvDispatchDateEnd.getText().toString().trim())) {
            //结束时间为空，忽略，此时ok
            isOk = true;
        } else {
            int endVsStart = dEnd.compareTo(dStart);
            if (endVsStart < 0) {
                isOk = false;
                showToast("开始时间不能大于结束时间");
            } else {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * Same rules for the end date: it must not be later than now, and when a start date is shown
     * it must not come before dStart. The start field is checked without trimming, whereas
     * isStartOk trims the end field.
     */
    private boolean isEndOk() {
        boolean isOk;
        Date dNow = new Date();
        int nowVsEnd = dNow.compareTo(dEnd);
        if (nowVsEnd < 0) {
            isOk = false;
            showToast("结束时间不能大于当前时间");
        } else if (TextUtils.isEmpty(tvDispatchDateStart.getText().toString())) {
            //开始时间为空，忽略，此时ok
            isOk = true;
        } else {
            int endVsStart = dEnd.compareTo(dStart);
            if (endVsStart < 0) {
                isOk = false;
                showToast("结束时间不能小于开始时间");
            } else {
                isOk = true;
            }
        }
        return isOk;
    }

    /**
     * From API 21 the window draws its own system bar background, and the status bar is set to the
     * white color resource; older versions are left as they are.
     */
    public void setBkgTopColor() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getActivity().getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Opens the filter drawer from the right edge; a tap that CommonUtil.isFastDoubleClick reports
     * as a quick repeat is ignored.
     */
    @OnClick(R.id.tv_visit_screen)
    public void onViewClicked(View view) {
        if (CommonUtil.isFastDoubleClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_visit_screen:
                drVisitManagement.openDrawer(Gravity.END);
                break;
        }
    }
}
