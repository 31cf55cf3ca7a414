/*
 * Shows a paged list of business messages (filter type 1) for the stored user, loaded ten at a
 * time into dataList, which the adapter reads directly. pageIndex, dataCount and dataList are
 * shared state: pull-to-refresh, the reload event and the logout event reset them to page 1, count
 * -1 and an empty list before anything is shown again. Each response appends to dataList, and
 * refreshLayout then stops the refresh or load-more animation and switches between the list and
 * the empty view. The read-all button sends the first item's id and, on success, marks every
 * loaded item read.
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
import com.altetro.visit.bean.MsgReloadEvent;
import com.altetro.visit.bean.MsgUnreadEvent;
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
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MsgBusinessFragment extends BaseFragment {

    private String TAG = MsgBusinessFragment.class.getSimpleName();
    @BindView(R.id.srl)
    SmartRefreshLayout srl;
    @BindView(R.id.rv)
    RecyclerView rv;
    @BindView(R.id.llEmpty)
    LinearLayout llEmpty;
    @BindView(R.id.tvRead)
    TextView tvRead;

    /**
     * Handed to the adapter as the same list object, so adding or clearing items here changes what
     * it shows once it is notified.
     */
    private List<MsgBean> dataList = new ArrayList<>();
    /**
     * Next page to request, starting at 1; loadData advances it when it builds a request and each
     * failed or empty response steps it back, so right after page 1 loads it is 2.
     */
    private int pageIndex = 1;
    /**
     * Total from the response's count field; -1 until the first response arrives, so the load-more
     * size check cannot match an empty list.
     */
    private int dataCount = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so events can arrive while the view is
        // gone; the handlers check isViewDestroy for that.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onCreateView(ViewGroup container) {
        LogUtil.log(TAG,"onCreateView: ");
        setView(R.layout.layout_msg_list,container,"",false);
        // initView uses the views bound by setView, so it must run after it.
        initView();
    }

    @Override
    public void onDestroy() {
        LogUtil.log(TAG,"onDestroy: ");
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.tvRead})
    public void OnClick(View v){
        switch (v.getId()){
            case R.id.tvRead:
                allRead();
                break;
        }
    }

    private void initView() {
        srl.setEnableRefresh(true);
        srl.setEnableLoadmore(false);
        // Only a connected, logged-in refresh resets paging and fetches page 1 again; otherwise
        // the animation is just stopped so it does not keep spinning.
        srl.setOnRefreshListener(refreshlayout -> {
            if (NetBroadcastReceiver.netOk&&isLogin()){
                pageIndex = 1;
                dataCount = -1;
                dataList.clear();
                rv.getAdapter().notifyDataSetChanged();
                loadData(null);
                srl.resetNoMoreData();
            }else {
                srl.finishRefresh();
            }
        });
        srl.setOnLoadmoreListener(refreshlayout -> {
            if (NetBroadcastReceiver.netOk&&isLogin()){
                // Once the loaded item count equals the server count, the footer shows no more
                // data instead of requesting another page.
                if (dataList.size() == dataCount){
                    srl.finishLoadmoreWithNoMoreData();
                }else {
                    loadData(null);
                }
            }else {
                srl.finishLoadmore();
            }
        });
        rv.setLayoutManager(new LinearLayoutManager(context));
        // The adapter calls back with a row position and an action type; type 1 copies that row's
        // case number to the clipboard.
        MsgAdapter adapter = new MsgAdapter(context, dataList,(position, type) -> {
            if (type == 1){
                try {
                    ClipboardManager cm = (ClipboardManager) mActivity.getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData mClipData = ClipData.newPlainText("个案编号", dataList.get(position).getCaseNo());
                    cm.setPrimaryClip(mClipData);
                    showToast("已复制到粘贴板");
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
        rv.setAdapter(adapter);
    }

    /**
     * Every call passes null for splashId, from refresh, load-more and the reload event.
     */
    private void loadData(String splashId) {
        JSONObject json = new JSONObject();
        try{
            JSONArray jaFilter = new JSONArray();
            JSONObject type = new JSONObject();
            type.put("field","type");
            type.put("op","eq");
            type.put("term",1);
            jaFilter.put(type);
            JSONObject userId = new JSONObject();
            userId.put("field","userId");
            userId.put("op","eq");
            userId.put("term",SharePreferenceUtils.getString(context,"userId"));
            jaFilter.put(userId);
            json.put("filters",jaFilter);
            // Post-increment sends the current page and advances the counter in one step; for
            // example page 1 is sent and pageIndex becomes 2, so the next load-more asks for page
            // 2.
            json.put("pageIndex",pageIndex++);
            json.put("pageSize",10);
        }catch (JSONException e){
            e.printStackTrace();
        }
        Http.httpPostString("https://api-gw.example/z/appMessages/getAppmessageList", json, TAG + " 获取业务消息列表",mActivity, new HttpCallback() {
            @Override
            public void onError(String errMsg, int id) {
                // Returning once the view is destroyed keeps the callback away from views that are
                // no longer bound.
                if (isViewDestroy)return;
                dismissProgressDialog();
                // Undoes the advance made when the request was built, so the same page is asked
                // for next time.
                pageIndex--;
                refreshLayout();
            }

            @Override
            public void onResponse(String response, int id) {
                if (isViewDestroy)return;
                dismissProgressDialog();
                try {
                    List<MsgBean> list = JsonUtil.getJsonList(response,MsgBean.class,"data");
                    // Read after the list is parsed; a response without count throws before
                    // anything is added, and the catch steps the page back.
                    dataCount = new JSONObject(response).getInt("count");
                    if (Judge.p(list)){
                        dataList.addAll(list);
                        processSplash(splashId);
                        rv.getAdapter().notifyDataSetChanged();
                    }else {
                        // An empty page adds nothing, so the page number goes back to the one just
                        // requested.
                        pageIndex--;
                    }
                }catch (Exception e){
                    LogUtil.log(TAG,"[获取业务消息列表] onResponse: "+e.getMessage());
                    pageIndex--;
                }
                refreshLayout();
            }
        });
    }

    private void processSplash(String splashId) {
        // Only the first item whose id matches is flagged; the loop stops there.
        if (Judge.p(splashId)){
            for (int i = 0;i < dataList.size();i++){
                if (splashId.equals(dataList.get(i).getId())){
                    dataList.get(i).setSplash(true);
                    break;
                }
            }
        }
    }

    private void allRead() {
        if (Judge.n(dataList))return;
        JSONObject json = new JSONObject();
        try{
            json.put("type",1);
            // The id of the first item in dataList is sent as idMax, together with type 1 and the
            // stored user id.
            json.put("idMax",dataList.get(0).getId());
            json.put("userId",SharePreferenceUtils.getString(context,"userId"));
        }catch (JSONException e){
            e.printStackTrace();
        }
        Http.httpPostString("https://api-gw.example/z/appMessages/readAllMessage", json, TAG + " 所有业务消息已读",mActivity, new HttpCallback() {
            @Override
            public void onBefore(int id) {
                showProgressDialog();
            }

            @Override
            public void onAfter(int id) {
                dismissProgressDialog();
            }

            @Override
            public void onResponse(String response, int id) {
                if (isViewDestroy)return;
                try {
                    boolean success = new JSONObject(response).optBoolean("success");
                    // Only a true success flag posts the unread event and flags every loaded item
                    // read; the list is redrawn in either case.
                    if (success){
                        EventBus.getDefault().post(new MsgUnreadEvent());
                        for (int i = 0;i < dataList.size();i++){
                            dataList.get(i).setIfRead(true);
                        }
                    }
                    rv.getAdapter().notifyDataSetChanged();
                }catch (Exception e){
                    LogUtil.log(TAG,"[所有业务消息已读] onResponse: "+e.getMessage());
                }
            }
        });
    }

    private void refreshLayout() {
        // pageIndex is 2 after page 1 loads and 1 after page 1 fails, so only those cases end a
        // pull refresh; a later page, with pageIndex 3 or more, only ends load-more.
        if (pageIndex <= 2){
            srl.finishRefresh();
        }
        srl.finishLoadmore();
        if (dataList.isEmpty()){
            tvRead.setVisibility(View.GONE);
            rv.setVisibility(View.GONE);
            llEmpty.setVisibility(View.VISIBLE);
        }else {
            tvRead.setVisibility(View.VISIBLE);
            rv.setVisibility(View.VISIBLE);
            llEmpty.setVisibility(View.GONE);
        }
        // Pages hold 10 items, so a list shorter than ten has no second page and load-more stays
        // off.
        srl.setEnableLoadmore(dataList.size()>=10);
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(LogoutEvent event) {
        LogUtil.log(TAG,"LogoutEvent");
        // Clears the list without a request, and refreshLayout then hides the read button and
        // shows the empty view.
        if (isViewDestroy)return;
        pageIndex = 1;
        dataCount = -1;
        dataList.clear();
        srl.resetNoMoreData();
        refreshLayout();
    }

    @org.greenrobot.eventbus.Subscribe(threadMode = org.greenrobot.eventbus.ThreadMode.MAIN)
    public void onEvent(MsgReloadEvent event) {
        LogUtil.log(TAG,"MsgReloadEvent:"+event.getPosition());
        if (isViewDestroy)return;
        // Position 0 is this list; position 1 is handled by MsgVerifyFragment.
        if (event.getPosition() != 0)return;
        pageIndex = 1;
        dataCount = -1;
        dataList.clear();
        rv.getAdapter().notifyDataSetChanged();
        srl.resetNoMoreData();
        // When logged out the empty view is shown with no request; otherwise a progress dialog
        // stays up until the response or error dismisses it.
        if (isLogin()){
            showProgressDialog();
            loadData(null);
        }else {
            refreshLayout();
        }
    }
}
