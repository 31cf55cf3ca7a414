/*
 * Shows a paged list of messages of one type for the logged-in user, fetched ten at a time by a
 * POST that filters on that type and on the stored userId. Pull-to-refresh and
 * MsgVerifyReloadEvent reset the paging state and call loadData, while load-more calls it again
 * until the list size matches the server's "count". pageIndex moves forward when a request is
 * built and is stepped back when a response fails or brings no rows, so the next request repeats
 * that page. refreshLayout runs after each response and switches between the list and the empty
 * view. The read-all action posts the first item's id and, on success, marks every loaded item
 * read and posts MsgUnreadEvent.
 */
package com.altetro.visit.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.altetro.visit.R;
import com.altetro.visit.adapter.MsgAdapter;
import com.altetro.visit.base.BaseFragment;
import com.altetro.visit.bean.LogoutEvent;
import com.altetro.visit.bean.MsgBean;
import com.altetro.visit.bean.MsgUnreadEvent;
import com.altetro.visit.bean.MsgVerifyReloadEvent;
import com.altetro.visit.listener.HttpCallback;
import com.altetro.visit.receiver.NetBroadcastReceiver;
import com.altetro.visit.utils.Http;
import com.altetro.visit.utils.JsonUtil;
import com.altetro.visit.utils.Judge;
import com.altetro.visit.utils.LogUtil;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgVerifyResultFragment extends BaseFragment {
    private String TAG = MsgVerifyResultFragment.class.getSimpleName();
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;
    @BindView(R.id.tvRead)
    TextView tvRead;
    @BindView(R.id.srl)
    SmartRefreshLayout srl;

    /**
     * The adapter is built over this same list object, so it is only cleared or appended to and
     * never replaced; each change is followed by notifyDataSetChanged.
     */
    private List<MsgBean> dataList = new ArrayList<>();
    /**
     * Number of the next page to request; it starts at 1 and loadData post-increments it.
     */
    private int pageIndex = 1;
    /**
     * Total reported by the server's "count" field; -1 means no response yet, so the list size
     * cannot equal it before the first load.
     */
    private int dataCount = -1;
    /**
     * Message type sent as a filter; getInstance puts it in the arguments, which a fragment the
     * system recreates gets back too, and onCreate reads it from there.
     */
    private int type = -1;

    public static MsgVerifyResultFragment getInstance(int type) {
        MsgVerifyResultFragment f = new MsgVerifyResultFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on the arguments set by getInstance; there is no fallback when they are absent.
        type = getArguments().getInt("type");
        // Registration lasts from onCreate to onDestroy, which outlives the view, so every handler
        // checks isViewDestroy before touching views.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateView(ViewGroup container) {
        LogUtil.log(TAG, "onCreateView: ");
        setView(R.layout.layout_msg_list, container, "", false);
        // initView uses srl and rv, so it runs only after the layout has been set.
        initView();
    }

    @Override
    public void onDestroy() {
        LogUtil.log(TAG, "onDestroy: ");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.tvRead})
    public void OnClick(View v) {
        int id = v.getId();
        if (id == R.id.tvRead) {
            allRead();
        }
    }

    private void initView() {
        srl.setEnableRefresh(true);
        // Load-more starts off; refreshLayout turns it on once at least ten items are shown.
        srl.setEnableLoadmore(false);
        srl.setOnRefreshListener(refreshlayout -> {
            if (NetBroadcastReceiver.netOk && isLogin()) {
                pageIndex = 1;
                dataCount = -1;
                // The list is cleared and the adapter notified before the request, so old rows are
                // gone while page 1 loads; resetNoMoreData lets load-more work again after an
                // earlier no-more-data state.
                dataList.clear();
                rv.getAdapter().notifyDataSetChanged();
                loadData();
                srl.resetNoMoreData();
            } else {
                srl.finishRefresh();
            }
        });

        srl.setOnLoadmoreListener(refreshlayout -> {
            if (NetBroadcastReceiver.netOk && isLogin()) {
                // For example, with count 23 the third page brings the size to 23 and the footer
                // switches to no more data instead of sending another request.
                if (dataList.size() == dataCount) {// 全部加载完毕
                    srl.finishLoadmoreWithNoMoreData();
                } else {
                    loadData();
                }
            } else {
                srl.finishLoadmore();
            }
        });

        rv.setLayoutManager(new LinearLayoutManager(context));
        // The lambda's own type parameter hides the fragment's type field here; a value of 1
        // copies the clicked item's case number to the clipboard.
        MsgAdapter adapter = new MsgAdapter(context, dataList, (position, type) -> {
            if (type == 1) {// 复制
                try {
                    //得到剪贴板管理器
                    ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    //创建纯文本剪贴数据
                    ClipData mClipData = ClipData.newPlainText("个案编号", dataList.get(position).getCaseNo());
                    //将ClipData内容放到系统剪贴板里
                    cm.setPrimaryClip(mClipData);
                    showToast("已复制到粘贴板");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        rv.setAdapter(adapter);
    }

    private void loadData() {
        JSONObject json = new JSONObject();
        try {
            // 过滤
            JSONArray jaFilter = new JSONArray();
            // 消息类型
            JSONObject typeJo = new JSONObject();
            typeJo.put("field", "type");
            typeJo.put("op", "eq");
            typeJo.put("term", type);
            jaFilter.put(typeJo);
            // 用户id
            JSONObject userId = new JSONObject();
            userId.put("field", "userId");
            userId.put("op", "eq");
            userId.put("term", SharePreferenceUtils.getString(context, "userId"));
            jaFilter.put(userId);

            json.put("filters", jaFilter);
            // Post-increment: the first load sends 1 and leaves pageIndex at 2.
            json.put("pageIndex", pageIndex++);
            // Page size 10 matches the threshold refreshLayout uses to enable load-more.
            json.put("pageSize", 10);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Http.httpPostString("https://gateway.example/z/appMessages/getAppmessageList", json, TAG + " 获取消息列表" + type, mActivity, new HttpCallback() {
            @Override
            public void onError(String errMsg, int id) {
                if (isViewDestroy) {
                    return;
                }

                dismissProgressDialog();
                // Steps pageIndex back so the failed page is requested again next time.
                pageIndex--;
                refreshLayout();
            }

            @Override
            public void onResponse(String response, int id) {
                if (isViewDestroy) {
                    return;
                }

                dismissProgressDialog();
                try {
                    List<MsgBean> list = JsonUtil.getJsonList(response, MsgBean.class, "data");
                    JSONObject jo = new JSONObject(response);
                    // getInt throws when "count" is missing, and the catch below then steps
                    // pageIndex back.
                    dataCount = jo.getInt("count");
                    if (Judge.p(list)) {
                        dataList.addAll(list);
                        rv.getAdapter().notifyDataSetChanged();
                    } else {
                        // An empty page is not counted, so the next load asks for the same page
                        // number.
                        pageIndex--;
                    }
                } catch (Exception e) {
                    LogUtil.log(TAG, "[获取消息列表" + type + "] onResponse: " + e.getMessage());
                    pageIndex--;
                }
                refreshLayout();
            }
        });
    }

    private void allRead() {
        // Returns early when Judge.n holds, before dataList.get(0) is read below.
        if (Judge.n(dataList)) {
            return;
        }

        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
            // The id of the first loaded item is sent as "idMax".
            json.put("idMax", dataList.get(0).getId());
            json.put("userId", SharePreferenceUtils.getString(context, "userId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Http.httpPostString("https://gateway.example/z/appMessages/readAllMessage", json, TAG + " 所有报告消息已读" + type, mActivity, new HttpCallback() {
            @Override
            public void onBefore(int id) {
                // The dialog is shown and dismissed by the request's onBefore and onAfter, unlike
                // loadData, where the caller shows it and the callbacks dismiss it.
                showProgressDialog();
            }

            @Override
            public void onAfter(int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                if (isViewDestroy) {
                    return;
                }

                try {
                    JSONObject jo = new JSONObject(response);
                    boolean isSuccess = jo.optBoolean("success");
                    if (isSuccess) {// 标记成功，改变数据状态
                        EventBus.getDefault().post(new MsgUnreadEvent());
                        for (int i = 0; i < dataList.size(); i++) {
                            dataList.get(i).setIfRead(true);
                        }
                    }
                    // The adapter is notified whether or not the server reported success, but
                    // items are changed only on success.
                    rv.getAdapter().notifyDataSetChanged();
                } catch (Exception e) {
                    LogUtil.log(TAG, "[所有报告消息已读" + type + "] onResponse: " + e.getMessage());
                }
            }
        });
    }

    /**
     * 更新数据后刷新布局
     */
    private void refreshLayout() {
        // After a successful first-page response pageIndex is 2, and after a failed one it is back
        // at 1, so this stops the refresh spinner only for page-1 responses; later pages leave it
        // at 3 or more and only load-more is finished.
        if (pageIndex <= 2) {
            srl.finishRefresh();
        }
        srl.finishLoadmore();

        if (dataList.isEmpty()) {
            tvRead.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        } else {
            tvRead.setVisibility(View.VISIBLE);
            rv.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
        // For example, a first page of 7 items leaves load-more off, and a full page of 10 turns
        // it on.
        srl.setEnableLoadmore(dataList.size() >= 10);
    }

    /**
     * 退出登录
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(LogoutEvent msg) {
        LogUtil.log(TAG, "LogoutEvent");
        if (isViewDestroy) {
            return;
        }

        // Logout sends no request; it resets paging and shows the empty state.
        pageIndex = 1;
        dataCount = -1;
        dataList.clear();
        srl.resetNoMoreData();

        refreshLayout();
    }

    /**
     * 重新加载消息列表
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgVerifyReloadEvent msg) {
        LogUtil.log(TAG, "MsgVerifyReloadEvent:" + msg.getPosition());
        if (isViewDestroy) {
            return;
        }
        // Only the fragment whose type equals the event position plus 2 reloads; for example,
        // position 1 reloads the fragment built with type 3.
        if (msg.getPosition() != (type - 2)) {
            return;
        }

        pageIndex = 1;
        dataCount = -1;
        dataList.clear();
        rv.getAdapter().notifyDataSetChanged();
        srl.resetNoMoreData();

        if (isLogin()) {
            // The progress dialog shown here is dismissed in loadData's onResponse or onError.
            showProgressDialog();
            loadData();
        } else {
            refreshLayout();
        }
    }
}
