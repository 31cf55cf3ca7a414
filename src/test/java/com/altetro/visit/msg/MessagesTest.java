/*
 * Robolectric tests for the message tab. They cover the business list and its paging, refresh and
 * copy button, the three approval lists, read-all with the badge, retries when setting the push
 * alias fails, and notifications handled both by a running MainActivity and by a new one. They
 * also cover logout, Http.httpPut with caller headers, and recreation. login() logs in straight
 * from LoginActivity and returns a controller, so tests can hand the activity a new intent,
 * recreate it or destroy it. find() collects fragments from nested fragment managers, and idle()
 * moves the looper clock past the double-tap guard between steps.
 */
package com.altetro.visit.msg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altetro.visit.Backend;
import com.altetro.visit.R;
import com.altetro.visit.Screens;
import com.altetro.visit.activity.LoginActivity;
import com.altetro.visit.activity.MainActivity;
import com.altetro.visit.fragment.MessageFragment;
import com.altetro.visit.fragment.MsgBusinessFragment;
import com.altetro.visit.fragment.MsgVerifyResultFragment;
import com.altetro.visit.listener.HttpCallback;
import com.altetro.visit.utils.Http;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.flyco.tablayout.SegmentTabLayout;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.function.Predicate;

import cn.jpush.android.api.JPushInterface;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessagesTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void businessListPagesAndCopiesCaseNo() throws Exception {
        MainActivity main = openMessages();
        // Logging in sets the alias once; it is the user id u-1001 without its hyphen.
        assertEquals(1, aliasCalls("u1001"));
        View list = find(main, MsgBusinessFragment.class).get(0).getView();
        RecyclerView rv = list.findViewById(R.id.rv);
        // The first page holds 10 rows; the child count makes sure a row has been laid out before
        // it is read.
        Backend.waitUntil(() -> rv.getAdapter().getItemCount() == 10 && rv.getChildCount() > 0);
        View row = rv.getChildAt(0);
        assertEquals("CASE20240011", text(row, R.id.tv_case_no));
        assertEquals("未读", text(row, R.id.tv_read));
        row.findViewById(R.id.tv_copy).performClick();
        ClipboardManager cm = (ClipboardManager) main.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("CASE20240011", cm.getPrimaryClip().getItemAt(0).getText().toString());

        SmartRefreshLayout srl = list.findViewById(R.id.srl);
        // Loading more adds one row, giving 11, and a refresh goes back to the first page of 10.
        srl.autoLoadMore();
        Backend.waitUntil(() -> rv.getAdapter().getItemCount() == 11);
        // Lets two seconds of looper time pass between the load and the refresh.
        idle(2);
        srl.autoRefresh();
        Backend.waitUntil(() -> rv.getAdapter().getItemCount() == 10);
    }

    @Test
    public void approvalTabsListTheirTypeAndShowEmpty() throws Exception {
        // With every type 4 message removed, the third approval list has nothing to show.
        removeMessages(m -> m.get("type").getAsInt() == 4);
        MainActivity main = openMessages();
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        tabs.getTabAt(1).view.performClick();
        // Selecting the approval tab, at position 1, adds three result lists as child fragments.
        Backend.waitUntil(() -> find(main, MsgVerifyResultFragment.class).size() == 3);
        List<MsgVerifyResultFragment> lists = find(main, MsgVerifyResultFragment.class);
        RecyclerView report = lists.get(0).getView().findViewById(R.id.rv);
        Backend.waitUntil(() -> report.getAdapter().getItemCount() == 2);

        SegmentTabLayout stl = main.findViewById(R.id.stl);
        ((ViewGroup) stl.getChildAt(0)).getChildAt(2).performClick();
        View end = lists.get(2).getView();
        Backend.waitUntil(() -> end.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
        // The empty list shows its empty view, hides the read-all button and has no items.
        assertEquals(View.GONE, end.findViewById(R.id.tvRead).getVisibility());
        assertEquals(0, ((RecyclerView) end.findViewById(R.id.rv)).getAdapter().getItemCount());
    }

    @Test
    public void readAllMarksRowsReadAndClearsBadge() throws Exception {
        // Only type 1 messages stay unread, so the badge depends on the business list alone.
        for (JsonElement m : backend.server.state().getAsJsonArray("messages")) {
            if (m.getAsJsonObject().get("type").getAsInt() != 1) {
                m.getAsJsonObject().addProperty("ifRead", true);
            }
        }
        MainActivity main = openMessages();
        View badge = main.findViewById(R.id.tv_msg_unread);
        Backend.waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        View list = find(main, MsgBusinessFragment.class).get(0).getView();
        RecyclerView rv = list.findViewById(R.id.rv);
        Backend.waitUntil(() -> rv.getChildCount() > 0);
        list.findViewById(R.id.tvRead).performClick();
        Backend.waitUntil(() -> badge.getVisibility() == View.GONE);
        assertEquals("已读", text(rv.getChildAt(0), R.id.tv_read));
        for (JsonElement m : backend.server.state().getAsJsonArray("messages")) {
            // Read-all must mark every message of the logged-in user; only messages of u-1002 may
            // stay unread.
            assertTrue(m.getAsJsonObject().get("ifRead").getAsBoolean() || m.getAsJsonObject().get("userId").getAsString().equals("u-1002"));
        }
    }

    @Test
    public void aliasFailureIsRetriedThreeTimes() throws Exception {
        // The push client refuses an alias with "/".
        backend.server.state().getAsJsonArray("users").get(0).getAsJsonObject().addProperty("userId", "u-1001/x");
        login();
        // Eight idles of two seconds give 16 s of looper time for the retries.
        for (int i = 0; i < 8; i++) {
            idle(2);
        }
        // One first attempt plus three retries, under the alias u1001/x made from u-1001/x.
        assertEquals(1 + 3, aliasCalls("u1001/x"));
    }

    @Test
    public void notificationTapOpensItsList() throws Exception {
        ActivityController<MainActivity> running = login();
        // MainActivity is singleTask: a tap while it runs reaches its onNewIntent.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, running.get().getPackageManager()
                .getActivityInfo(running.get().getComponentName(), 0).launchMode);
        // newIntent passes the tap to the running activity; type 3 selects the message tab, its
        // second tab and the second list.
        MainActivity main = running.newIntent(tap("{\"type\":3,\"id\":\"1015\"}")).get();
        Backend.waitUntil(() -> find(main, MsgVerifyResultFragment.class).size() == 3);
        assertTrue(((RadioButton) main.findViewById(R.id.rb_msg)).isChecked());
        assertEquals(1, ((TabLayout) main.findViewById(R.id.tabLayout)).getSelectedTabPosition());
        assertEquals(1, ((SegmentTabLayout) main.findViewById(R.id.stl)).getCurrentTab());
        RecyclerView rv = find(main, MsgVerifyResultFragment.class).get(1).getView().findViewById(R.id.rv);
        Backend.waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        // Two more seconds must not change the count, so the list is not loaded a second time.
        idle(2);
        assertEquals(2, rv.getAdapter().getItemCount());

        running.pause().stop().destroy();
        // A cold start with a type 4 tap selects the third list instead.
        MainActivity cold = Robolectric.buildActivity(MainActivity.class, tap("{\"type\":4,\"id\":\"1017\"}")).setup().get();
        Backend.waitUntil(() -> find(cold, MsgVerifyResultFragment.class).size() == 3);
        assertEquals(2, ((SegmentTabLayout) cold.findViewById(R.id.stl)).getCurrentTab());
        RecyclerView end = find(cold, MsgVerifyResultFragment.class).get(2).getView().findViewById(R.id.rv);
        Backend.waitUntil(() -> end.getAdapter().getItemCount() == 2);

        // Extras that are not JSON start no activity.
        assertNull(tap("not json"));
    }

    @Test
    public void logoutClearsTheLists() throws Exception {
        MainActivity main = openMessages();
        View list = find(main, MsgBusinessFragment.class).get(0).getView();
        RecyclerView rv = list.findViewById(R.id.rv);
        Backend.waitUntil(() -> rv.getAdapter().getItemCount() == 10);
        main.findViewById(R.id.rb_my).performClick();
        idle(1);
        Backend.waitUntil(() -> main.findViewById(R.id.btn_out_login).isShown());
        main.findViewById(R.id.btn_out_login).performClick();
        // The logout confirmation is a popup window, so its button is found through the
        // application's latest popup.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm).performClick();
        Backend.waitUntil(() -> rv.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, list.findViewById(R.id.llEmpty).getVisibility());
        assertEquals(LoginActivity.class, Screens.next(main).getClass());
        // Logging in again sets the alias: push was stopped at logout.
        login();
        // reduce keeps the last matching broadcast, the alias set by the second login, and its
        // error code must be 0.
        Intent alias = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "u1001".equals(i.getStringExtra(JPushInterface.EXTRA_ALIAS))).reduce((a, b) -> b).get();
        assertEquals(0, alias.getIntExtra(JPushInterface.EXTRA_ERROR_CODE, -1));
    }

    @Test
    public void putSendsItsOwnHeadersAndAFailedConnectionEndsTheRefresh() throws Exception {
        MainActivity main = openMessages();
        View list = find(main, MsgBusinessFragment.class).get(0).getView();
        Backend.waitUntil(() -> ((RecyclerView) list.findViewById(R.id.rv)).getAdapter().getItemCount() == 10);
        // the token only as the caller's own header
        String token = SharePreferenceUtils.getString(main, "token");
        // The stored token is cleared so the server sees the token only in the header the caller
        // passes in.
        SharePreferenceUtils.setString(main, "token", "");
        HashMap<String, String> headers = new HashMap<>();
        headers.put("token", token);
        String[] answer = new String[1];
        Http.httpPut("https://gateway.example/z/appMessages/checkMessage/u-1001", new JSONObject(), headers, "put", main, new HttpCallback() {
            @Override
            public void onResponse(String response, int id) {
                answer[0] = response;
            }

            @Override
            public void onError(String errMsg, int id) {
                answer[0] = "onError " + errMsg;
            }
        });
        Backend.waitUntil(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("\"count\""));
        // The token is put back before the server is stopped and the list is refreshed.
        SharePreferenceUtils.setString(main, "token", token);

        // the server cannot be reached: the pull to refresh ends on the empty list
        backend.server.stop();
        ((SmartRefreshLayout) list.findViewById(R.id.srl)).autoRefresh();
        Backend.waitUntil(() -> list.findViewById(R.id.llEmpty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void recreationKeepsOneMessageTabAndItsApprovalLists() throws Exception {
        ActivityController<MainActivity> running = login();
        idle(1);
        running.get().findViewById(R.id.rb_msg).performClick();
        Backend.waitUntil(() -> running.get().findViewById(R.id.tabLayout) != null);
        ((TabLayout) running.get().findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        Backend.waitUntil(() -> find(running.get(), MsgVerifyResultFragment.class).size() == 3);
        ((ViewGroup) ((SegmentTabLayout) running.get().findViewById(R.id.stl)).getChildAt(0)).getChildAt(2).performClick();
        // as a rotation does
        MainActivity main = running.recreate().get();
        idle(1);
        assertEquals(1, find(main, MessageFragment.class).size());
        assertEquals(3, find(main, MsgVerifyResultFragment.class).size());
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).view.performClick();
        // the approval tab starts on its first list again, showing that list
        assertEquals(0, ((SegmentTabLayout) main.findViewById(R.id.stl)).getCurrentTab());
        View report = find(main, MsgVerifyResultFragment.class).get(0).getView();
        Backend.waitUntil(() -> ((RecyclerView) report.findViewById(R.id.rv)).getAdapter().getItemCount() == 2);
        assertTrue(report.isShown());
    }

    /** Taps a notification with these extras; returns the intent it started, or null. */
    private Intent tap(String extras) {
        // Uses the app's package as both target and category so the app's receiver gets it, as in
        // MainTest.
        Intent tap = new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED).setPackage(RuntimeEnvironment.getApplication().getPackageName())
                .addCategory(RuntimeEnvironment.getApplication().getPackageName())
                .putExtra(JPushInterface.EXTRA_NOTIFICATION_TITLE, "审批结果").putExtra(JPushInterface.EXTRA_EXTRA, extras);
        RuntimeEnvironment.getApplication().sendBroadcast(tap);
        idle(1);
        // getNextStartedActivity takes the intent off the queue, so a later call does not see the
        // same start again.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (started != null) {
            assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        }
        return started;
    }

    private long aliasCalls(String alias) {
        // Counts requests for this one alias, including repeats, among all broadcasts recorded
        // since the test began.
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> JPushInterface.ACTION_RECEIVE_MESSAGE.equals(i.getAction()) && alias.equals(i.getStringExtra(JPushInterface.EXTRA_ALIAS))).count();
    }

    private void removeMessages(Predicate<JsonObject> which) {
        // Removing through the iterator lets the array shrink while it is walked, which a for-each
        // loop would not allow.
        for (Iterator<JsonElement> it = backend.server.state().getAsJsonArray("messages").iterator(); it.hasNext(); ) {
            if (which.test(it.next().getAsJsonObject())) {
                it.remove();
            }
        }
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private MainActivity openMessages() throws Exception {
        MainActivity main = login().get();
        idle(1); // a user looks at Home before tapping the tab
        main.findViewById(R.id.rb_msg).performClick();
        Backend.waitUntil(() -> !find(main, MsgBusinessFragment.class).isEmpty());
        return main;
    }

    private ActivityController<MainActivity> login() throws Exception {
        // Built directly, without the splash screen or the agreement dialog; tapping iv_quan
        // accepts the agreement.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_Loginname)).setText("13800000001");
        ((EditText) login.findViewById(R.id.ed_Loginpwd)).setText("Visit#001");
        login.findViewById(R.id.iv_quan).performClick();
        // One second of looper time puts the commit tap past the double-tap guard.
        idle(1);
        login.findViewById(R.id.btn_LoginCommit).performClick();
        Intent[] next = new Intent[1];
        // The one-element array carries the started intent out of the lambda, which can assign
        // only to effectively final locals.
        Backend.waitUntil(() -> (next[0] = shadowOf(login).getNextStartedActivity()) != null);
        // MainActivity is built from the intent the login screen started, so the extras the login
        // passed on reach it.
        return Robolectric.buildActivity(MainActivity.class, next[0]).setup();
    }

    /** Runs the main looper with its clock moved on by the given seconds (past the double-tap guard). */
    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Fragments of the given class anywhere under the activity, in the order they were added. */
    static <T extends Fragment> List<T> find(FragmentActivity activity, Class<T> type) {
        List<T> out = new ArrayList<>();
        // Walks depth first, adding each fragment before those in its child manager.
        collect(activity.getSupportFragmentManager(), type, out);
        return out;
    }

    private static <T extends Fragment> void collect(FragmentManager fm, Class<T> type, List<T> out) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                out.add(type.cast(f));
            }
            collect(f.getChildFragmentManager(), type, out);
        }
    }
}
