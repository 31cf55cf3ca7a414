/*
 * Hosts the four main tabs (home, visit, message, mine) as fragments in one container and switches
 * between them with a radio group. Each tab's fragment is added on first selection and afterwards
 * only shown or hidden. Tabs can also be switched by a LiveData signal or by a tapped push
 * notification. A notification's payload is passed on to the message tab over EventBus. While the
 * screen lives, it also keeps a network receiver registered, binds the push alias to the user id,
 * and refreshes the unread-message badge when asked.
 */
package com.altetro.visit.activity;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.content.IntentFilter;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.altetro.visit.R;
import com.altetro.visit.api.Interface;
import com.altetro.visit.base.BaseActivity;
import com.altetro.visit.bean.MsgNotiClickEvent;
import com.altetro.visit.bean.MsgUnreadEvent;
import com.altetro.visit.bean.PushSetAliasFailEvent;
import com.altetro.visit.fragment.HomeFragment;
import com.altetro.visit.fragment.MessageFragment;
import com.altetro.visit.fragment.MyFragment;
import com.altetro.visit.fragment.VisitFragment;
import com.altetro.visit.livedata.MyLiveData;
import com.altetro.visit.receiver.NetBroadcastReceiver;
import com.altetro.visit.utils.JsonUtil;
import com.altetro.visit.utils.SharePreferenceUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import cn.jpush.android.api.JPushInterface;

/**
 * 主页：首页、拜访、消息、我的
 */
public class MainActivity extends BaseActivity {
    private static final int ID_UNREAD = 1;
    @BindView(R.id.rg_main)
    RadioGroup rgMain;
    @BindView(R.id.tv_msg_unread)
    TextView tvMsgUnread;

    /**
     * Indexed in parallel with fragments: tabIds[i] is the radio button that shows fragments[i].
     */
    private final int[] tabIds = {R.id.rb_home, R.id.rb_visit, R.id.rb_msg, R.id.rb_my};
    private final Fragment[] fragments = {new HomeFragment(), new VisitFragment(), new MessageFragment(), new MyFragment()};
    private final NetBroadcastReceiver netBroadcastReceiver = new NetBroadcastReceiver();

    @Override
    protected void setContentView() {
        setView(R.layout.activity_main, false);
        // After a recreation the manager has brought back the tabs' fragments; they take the place of
        // the new ones, so that no tab is added twice
        for (Fragment restored : getSupportFragmentManager().getFragments()) {
            for (int i = 0; i < fragments.length; i++) {
                if (restored.getClass() == fragments[i].getClass()) {
                    fragments[i] = restored;
                }
            }
        }
        // A tab's fragment is added the first time the tab is chosen, so its view is made when it is shown
        if (!fragments[0].isAdded()) {
            // commitNow, so that isAdded is already true when the listener below first checks it.
            getSupportFragmentManager().beginTransaction().add(R.id.fl_main, fragments[0]).commitNow();
        }
        rgMain.setOnCheckedChangeListener((group, checkedId) -> {
            // One transaction shows the chosen tab and hides every other tab that has been added;
            // tabs never added are skipped.
            FragmentTransaction t = getSupportFragmentManager().beginTransaction();
            for (int i = 0; i < tabIds.length; i++) {
                if (tabIds[i] == checkedId) {
                    if (!fragments[i].isAdded()) {
                        // Added and hidden in its own immediate commit, so the outer transaction
                        // can show it together with the other hides.
                        getSupportFragmentManager().beginTransaction().add(R.id.fl_main, fragments[i]).hide(fragments[i]).commitNow();
                    }
                    t.show(fragments[i]);
                } else if (fragments[i].isAdded()) {
                    t.hide(fragments[i]);
                }
            }
            t.commitNow();
        });
        MyLiveData.getInstance().getSelect().observe(this, select -> {
            // Only the "management" value switches to the visit tab. The value is then reset to
            // null, so a later observation does not switch tabs again.
            if ("management".equals(select)) {
                rgMain.check(R.id.rb_visit);
                MyLiveData.getInstance().getSelect().setValue(null);
            }
        });
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(netBroadcastReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        EventBus.getDefault().register(this);
        setAlias();
        getMsgUnread();
        // Also handles a notification that launched the activity; onNewIntent handles one that
        // arrives while it is already running.
        openNotification(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        openNotification(intent);
    }

    /**
     * 点击通知打开：切到消息页并交给消息页选中对应列表
     */
    private void openNotification(Intent intent) {
        // Without this extra the intent did not come from a notification tap, and nothing happens.
        String extra = intent.getStringExtra("JMessageExtra");
        if (extra == null) {
            return;
        }
        try {
            // The notification's n_extras object supplies the type and id that the message tab
            // uses to select its list.
            JSONObject extras = new JSONObject(extra).getJSONObject("n_extras");
            rgMain.check(R.id.rb_msg);
            // 消息页的列表此时还未建好，等界面布局后再通知
            rgMain.post(() -> EventBus.getDefault().post(new MsgNotiClickEvent(extras.optInt("type"), extras.optString("id"))));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setAlias() {
        String userId = SharePreferenceUtils.getString(mContext, "userId");
        JPushInterface.resumePush(mContext);
        // The alias is the stored user id with hyphens removed and lower-cased, so "AB-12" becomes
        // "ab12".
        JPushInterface.setAlias(mContext, 0, userId.replace("-", "").toLowerCase());
    }

    private void getMsgUnread() {
        // The user id is appended to the path; onSuccess handles the reply under ID_UNREAD.
        httpDao.get(Interface.GetMsgUnread + SharePreferenceUtils.getString(mContext, "userId"), null, ID_UNREAD);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(MsgUnreadEvent event) {
        // Any MsgUnreadEvent triggers a fresh fetch of the unread flag.
        getMsgUnread();
    }

    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEvent(PushSetAliasFailEvent event) {
        // The sticky event is removed first, so it is not delivered again on a later register. The
        // alias is then set once more.
        EventBus.getDefault().removeStickyEvent(event);
        setAlias();
    }

    @Override
    public void onSuccess(String response, int id) {
        super.onSuccess(response, id);
        if (id == ID_UNREAD) {
            // The badge is shown only when "data" is true; any other value hides it.
            tvMsgUnread.setVisibility(JsonUtil.getJsonBoolean(response, "data") ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onErr(String msg, int id) {
        // Errors from the unread request are dropped without any message; every other error goes
        // to the base handling.
        if (id != ID_UNREAD) {
            super.onErr(msg, id);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        unregisterReceiver(netBroadcastReceiver);
        super.onDestroy();
    }
}
