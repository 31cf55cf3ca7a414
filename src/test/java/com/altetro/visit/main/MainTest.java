/*
 * Robolectric tests for the main screen, reached through LoginTest.logIn. They cover the four
 * bottom tabs, the home entries, opening the message tab from a tapped notification, the unread
 * badge, setting the push alias again after a failure, and the connectivity receiver. shown()
 * finds the single visible fragment in the fl_main container, and most checks compare its class
 * with the tab expected after a tap. Taps go through LoginTest.click, so they are not dropped by
 * the app's 500 ms double-tap guard.
 */
package com.altetro.visit.main;

import static com.altetro.visit.login.LoginTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.altetro.visit.Backend;
import com.altetro.visit.R;
import com.altetro.visit.Screens;
import com.altetro.visit.activity.MainActivity;
import com.altetro.visit.activity.RepaymentManageActivity;
import com.altetro.visit.bean.MsgUnreadEvent;
import com.altetro.visit.bean.PushSetAliasFailEvent;
import com.altetro.visit.fragment.HomeFragment;
import com.altetro.visit.fragment.MessageFragment;
import com.altetro.visit.fragment.MyFragment;
import com.altetro.visit.fragment.VisitFragment;
import com.altetro.visit.login.LoginTest;
import com.altetro.visit.receiver.NetBroadcastReceiver;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;

import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MainTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void fourTabsShowTheirFragments() throws Exception {
        Activity main = LoginTest.logIn();
        assertTrue(Screens.texts(main.findViewById(R.id.rg_main)).containsAll(Arrays.asList("首页", "拜访", "消息", "我的")));
        assertEquals(HomeFragment.class, shown(main));
        // Visits each tab once and ends on Home, so a tab's fragment must be shown again after it
        // was hidden.
        int[] tabs = {R.id.rb_visit, R.id.rb_msg, R.id.rb_my, R.id.rb_home};
        List<Class<?>> fragments = Arrays.asList(VisitFragment.class, MessageFragment.class, MyFragment.class, HomeFragment.class);
        for (int i = 0; i < tabs.length; i++) {
            click(main.findViewById(tabs[i]));
            assertEquals(fragments.get(i), shown(main));
        }
    }

    @Test
    public void homeEntries() throws Exception {
        Activity main = LoginTest.logIn();
        click(main.findViewById(R.id.rl_back_management));
        assertEquals(RepaymentManageActivity.class, Screens.next(main).getClass());
        click(main.findViewById(R.id.rl_visit_management));
        // The home entry for visits checks the visit radio button as well as swapping in the visit
        // fragment.
        assertEquals(R.id.rb_visit, ((RadioGroup) main.findViewById(R.id.rg_main)).getCheckedRadioButtonId());
        assertEquals(VisitFragment.class, shown(main));
        // the next MainActivity of this process (say after logging out and in) starts on Home
        Activity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(HomeFragment.class, shown(next));
    }

    @Test
    public void notificationTapOpensTheMessageTab() throws Exception {
        Activity main = LoginTest.logIn();
        // Package and category are set to the app's own package, so the app's receiver gets this
        // notification-opened broadcast; type 3 is carried in the JSON extra.
        main.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(main.getPackageName())
                .addCategory(main.getPackageName()).putExtra(JPushInterface.EXTRA_ALERT, "审批结果")
                .putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":3,\"id\":\"2001\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Activity opened = Screens.next(main);
        assertEquals(MainActivity.class, opened.getClass());
        assertEquals(MessageFragment.class, shown(opened));
        TabLayout tabs = opened.findViewById(R.id.tabLayout);
        // For type 3 the message screen selects the second tab, at position 1.
        assertEquals(1, tabs.getSelectedTabPosition());
    }

    @Test
    public void unreadBadgeAliasAndNetwork() throws Exception {
        Activity main = LoginTest.logIn();
        View badge = main.findViewById(R.id.tv_msg_unread);
        // The seeded messages include unread ones, so the badge appears after login.
        Backend.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        for (JsonElement m : backend.server.state().getAsJsonArray("messages")) {
            m.getAsJsonObject().addProperty("ifRead", true);
        }
        // Marking every message read on the server and posting the event hides the badge after the
        // app reloads the count.
        EventBus.getDefault().post(new MsgUnreadEvent());
        Backend.waitUntil(() -> badge.getVisibility() == View.GONE);

        // A sticky alias-failure event makes the app set the alias again at once, as the immediate
        // check shows; the alias is the user id u-1001 without its hyphen.
        int set = aliases().size();
        EventBus.getDefault().postSticky(new PushSetAliasFailEvent());
        assertTrue(set > 0 && aliases().size() > set && aliases().stream().allMatch("u1001"::equals));

        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // A disconnected Wi-Fi network plus the connectivity broadcast sets the receiver's static
        // netOk to false; restoring the saved network sets it back to true.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(NetBroadcastReceiver.netOk);
        shadowOf(cm).setActiveNetworkInfo(online);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NetBroadcastReceiver.netOk);
    }

    /** The aliases that the app has asked the push client to set, in order. */
    private static List<String> aliases() {
        // Broadcasts of any other action are skipped; each matching intent gives its alias extra,
        // in the order the intents were sent.
        return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> JPushInterface.ACTION_RECEIVE_MESSAGE.equals(i.getAction()))
                .map(i -> i.getStringExtra(JPushInterface.EXTRA_ALIAS)).collect(java.util.stream.Collectors.toList());
    }

    /** The one tab fragment that MainActivity shows. */
    private static Class<?> shown(Activity main) {
        Class<?> shown = null;
        for (Fragment f : ((FragmentActivity) main).getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fl_main && !f.isHidden()) {
                // Fails when a second visible fragment is found in fl_main; null is returned when
                // none is visible.
                assertEquals(null, shown);
                shown = f.getClass();
            }
        }
        return shown;
    }
}
