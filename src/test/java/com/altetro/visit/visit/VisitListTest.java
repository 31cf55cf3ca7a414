/*
 * Exercises the visit tab of MainActivity. Setup logs in and waits until the pending list holds
 * its first page of 10 rows and the history list its 3 rows. Each test then drives the search
 * field, the filter drawer, refresh and load-more, or row buttons, editing the Backend server
 * state where a case needs other data. Results are read from adapters, bound row views, started
 * intents, popups and toasts. Loading is asynchronous, so each check after an action polls with
 * Backend.waitUntil. Synchronized blocks on the server hold its answers back while requests pile
 * up.
 */
package com.altetro.visit.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.altetro.visit.Backend;
import com.altetro.visit.R;
import com.altetro.visit.Screens;
import com.altetro.visit.activity.RepaymentApplyActivity;
import com.altetro.visit.activity.SignActivity;
import com.altetro.visit.bean.VisitListBean;
import com.altetro.visit.web.WebAuditActivity;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import java.time.Duration;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The visit tab of MainActivity, after logging in, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class VisitListTest {
    @Rule
    public final Backend backend = new Backend();
    private Activity main;
    /**
     * Looked up once in setup. A test that opens a second MainActivity reads that screen's lists
     * itself instead.
     */
    private RecyclerView pending;
    private RecyclerView history;
    private SmartRefreshLayout refresh;

    @Before
    public void openVisitTab() throws Exception {
        main = Screens.logIn();
        main.findViewById(R.id.rb_visit).performClick();
        // Also waits for rv_visited_manage to exist, because the history list is looked up below
        // right after this wait. Ten rows is a full first page of pending visits.
        Backend.waitUntil(() -> main.findViewById(R.id.rv_visited_manage) != null && count(main.findViewById(R.id.rv_visit_manage)) == 10);
        pending = main.findViewById(R.id.rv_visit_manage);
        history = main.findViewById(R.id.rv_visited_manage);
        refresh = main.findViewById(R.id.refresh_layout);
        // The three history rows arrive separately from the pending page, so they are awaited
        // after the views are fetched.
        Backend.waitUntil(() -> count(history) == 3);
    }

    @Test
    public void listsLoadRefreshAndLoadMore() {
        assertEquals("CASE20240001", caseNo(pending, 0));
        assertEquals("CASE20240021", caseNo(history, 0));
        // The server holds 12 pending visits. After the first is removed, a refresh starts at
        // CASE20240002, and load more brings the 11th and last row, CASE20240012 at position 10.
        backend.server.state().getAsJsonArray("visits").remove(0);
        refresh.autoRefresh();
        Backend.waitUntil(() -> "CASE20240002".equals(caseNo(pending, 0)) && count(pending) == 10);
        refresh.autoLoadMore();
        Backend.waitUntil(() -> count(pending) == 11);
        assertEquals("CASE20240012", caseNo(pending, 10));
    }

    @Test
    public void loadMorePastTheLastPageStopsAndRefreshStartsAgain() {
        // The first load more completes all 12 pending rows, 10 plus 2. The second is still
        // accepted, but it finds no more data and leaves the count at 12.
        refresh.autoLoadMore();
        Backend.waitUntil(() -> count(pending) == 12 && refresh.getState() == RefreshState.None);
        assertTrue(refresh.autoLoadMore());
        Backend.waitUntil(() -> Screens.texts(refresh).contains("No More Data"));
        assertEquals(12, count(pending));
        assertEquals(View.GONE, main.findViewById(R.id.ll_visit_manage_empty).getVisibility());
        // Once the layout is idle at the end of the data, autoLoadMore refuses to start. Only a
        // refresh brings the list back to its first page of 10 and removes the footer text.
        Backend.waitUntil(() -> refresh.getState() == RefreshState.None);
        assertFalse(refresh.autoLoadMore());
        refresh.autoRefresh();
        Backend.waitUntil(() -> count(pending) == 10 && !Screens.texts(refresh).contains("No More Data"));
    }

    @Test
    public void searchReloadsBothListsAndTabSwitchClearsFilters() {
        EditText search = main.findViewById(R.id.ced_visit_search);
        // Typing filters both lists at once: this customer name leaves one pending row and empties
        // history.
        search.setText("客户03");
        Backend.waitUntil(() -> main.findViewById(R.id.ll_visited_list_empty).getVisibility() == View.VISIBLE);
        assertEquals("CASE20240003", caseNo(pending, 0));
        assertEquals(1, count(pending));
        // typed text goes out as it is; the keyboard's search key sends it trimmed
        search.setText(" CASE20240005 ");
        Backend.waitUntil(() -> main.findViewById(R.id.ll_visit_manage_empty).getVisibility() == View.VISIBLE);
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Backend.waitUntil(() -> count(pending) == 1 && "CASE20240005".equals(caseNo(pending, 0)));

        // Clearing the search restores the full first page before the case-number filter is tried.
        search.setText("");
        Backend.waitUntil(() -> count(pending) == 10);
        ((EditText) main.findViewById(R.id.cet_caseNo)).setText("CASE20240001");
        main.findViewById(R.id.btn_query).performClick();
        Backend.waitUntil(() -> count(pending) == 1);
        TabLayout tabs = main.findViewById(R.id.tab_visit);
        // Switching tabs clears the case-number field, and returning to the first tab reloads the
        // unfiltered pending page.
        tabs.getTabAt(1).select();
        assertEquals("", ((TextView) main.findViewById(R.id.cet_caseNo)).getText().toString());
        tabs.getTabAt(0).select();
        Backend.waitUntil(() -> count(pending) == 10);
    }

    @Test
    public void filterDrawerQueriesByStatusesAndDates() {
        DrawerLayout drawer = main.findViewById(R.id.dr_visit_management);
        pause(600);
        // The drawer opens with an animation, so settle steps its slide until it is fully open
        // before the pickers are tapped.
        main.findViewById(R.id.tv_visit_screen).performClick();
        settle(drawer, true);
        main.findViewById(R.id.tv_visitStatus).performClick();
        // Option 1 of the visit-status picker and option 6 of the audit-status picker give the
        // labels asserted below. Together they match only CASE20240012.
        Screens.pick(main, 1);
        pause(1100);
        main.findViewById(R.id.tv_auditStatus).performClick();
        Screens.pick(main, 6);
        assertEquals("已完成", text(R.id.tv_visitStatus));
        assertEquals("回访待审", text(R.id.tv_auditStatus));
        main.findViewById(R.id.btn_query).performClick();
        Backend.waitUntil(() -> count(pending) == 1);
        settle(drawer, false);
        assertEquals("CASE20240012", caseNo(pending, 0));

        // Reset clears the pickers' labels and reloads the unfiltered page before the
        // dispatch-date range is set.
        main.findViewById(R.id.btn_reset).performClick();
        Backend.waitUntil(() -> count(pending) == 10);
        assertEquals("", text(R.id.tv_visitStatus));
        main.findViewById(R.id.tv_dispatchDate_start).performClick();
        Screens.pick(main, 2024, 6, 15);
        main.findViewById(R.id.tv_dispatchDate_end).performClick();
        Screens.pick(main, 2024, 6, 18);
        assertEquals("2024-06-15", text(R.id.tv_dispatchDate_start));
        assertEquals("2024-06-18", text(R.id.tv_dispatchDate_end));
        main.findViewById(R.id.btn_query).performClick();
        // The date range matches four pending rows, from CASE20240003 at position 0 to
        // CASE20240006 at position 3.
        Backend.waitUntil(() -> count(pending) == 4);
        assertEquals("CASE20240003", caseNo(pending, 0));
        assertEquals("CASE20240006", caseNo(pending, 3));
    }

    @Test
    public void statusPickersWithoutTheDictionaryChooseNothing() throws Exception {
        // JsonObject.add replaces the existing dictionaries member with a bare number, so no
        // status dictionary can be read from it. Logging in again makes the tab load against this
        // state.
        backend.server.state().add("dictionaries", new JsonPrimitive(0));
        main = Screens.logIn();
        main.findViewById(R.id.rb_visit).performClick();
        pause(1100);
        main.findViewById(R.id.tv_visitStatus).performClick();
        Screens.pick(main);
        pause(1100);
        main.findViewById(R.id.tv_auditStatus).performClick();
        Screens.pick(main);
        // Both labels must stay empty after picking, since without the dictionary the pickers have
        // nothing to choose.
        assertEquals("", text(R.id.tv_visitStatus));
        assertEquals("", text(R.id.tv_auditStatus));
    }

    @Test
    public void filterMatchingNothingShowsTheEmptyState() {
        ((EditText) main.findViewById(R.id.cet_caseNo)).setText("NOPE");
        main.findViewById(R.id.btn_query).performClick();
        Backend.waitUntil(() -> main.findViewById(R.id.ll_visit_manage_empty).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, pending.getVisibility());
        main.findViewById(R.id.btn_reset).performClick();
        Backend.waitUntil(() -> count(pending) == 10 && pending.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, main.findViewById(R.id.ll_visit_manage_empty).getVisibility());
    }

    @Test
    public void callIconShowsContactsAndDialsOne() {
        // Row 0's contacts arrive asynchronously in the popup's phone list. Its second entry dials
        // its own number through ACTION_DIAL, which opens the dialer without placing a call.
        row(pending, 0).findViewById(R.id.iv_call).performClick();
        Backend.waitUntil(() -> popup() != null && popup().isShowing());
        RecyclerView phones = popup().getContentView().findViewById(R.id.rv_phone);
        Backend.waitUntil(() -> phones.getChildCount() == 2);
        List<String> texts = Screens.texts(phones);
        assertTrue(texts.toString(), texts.contains("示例联系人01（配偶）") && texts.contains("13900000101"));
        phones.getChildAt(1).findViewById(R.id.iv_call_pop).performClick();
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000101", dial.getDataString());

        // Dismissed first so the next check reads a fresh outcome. The last pending row, position
        // 11, is reached after load more; tapping its call icon gives a toast about having no
        // number to dial instead of a contact list.
        popup().dismiss();
        refresh.autoLoadMore();
        Backend.waitUntil(() -> count(pending) == 12);
        row(pending, 11).findViewById(R.id.iv_call).performClick();
        Backend.waitUntil(() -> "没有可拨打的电话号码".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void rowButtonsOpenTheirPages() {
        // A plain row tap opens the audit page with the row's bean. Row 6 is v-007, whose row
        // shows feedback, sign and payment buttons.
        row(pending, 0).performClick();
        Intent audit = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAuditActivity.class.getName(), audit.getComponent().getClassName());
        assertEquals("v-001", bean(audit, "dataBean").getVisitId());
        View arrived = row(pending, 6);
        arrived.findViewById(R.id.btn_feedback).performClick();
        Intent feedback = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAuditActivity.class.getName(), feedback.getComponent().getClassName());
        // The feedback button opens the same audit activity, told apart by bundle_suggest being 1.
        // The default 0 makes a missing extra fail the check.
        assertEquals(1, feedback.getIntExtra("bundle_suggest", 0));
        assertEquals("v-007", bean(feedback, "dataBean").getVisitId());
        arrived.findViewById(R.id.btn_sign).performClick();
        Intent sign = shadowOf(main).getNextStartedActivity();
        assertEquals(SignActivity.class.getName(), sign.getComponent().getClassName());
        assertEquals("v-007", bean(sign, "dataBean").getVisitId());

        // Payment collection starts its activity only after a server round trip, hence the wait.
        // Adding a PENDING apply for contract HT20240007 to repayments then makes the next tap
        // show a toast and start nothing.
        arrived.findViewById(R.id.btn_payment_collection).performClick();
        Backend.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent apply = shadowOf(main).getNextStartedActivity();
        assertEquals(RepaymentApplyActivity.class.getName(), apply.getComponent().getClassName());
        assertEquals("v-007", bean(apply, "visitBean").getVisitId());
        JsonObject pendingApply = new JsonObject();
        pendingApply.addProperty("contractNo", "HT20240007");
        pendingApply.addProperty("auditStatusCode", "PENDING");
        backend.server.state().getAsJsonArray("repayments").add(pendingApply);
        arrived.findViewById(R.id.btn_payment_collection).performClick();
        Backend.waitUntil(() -> "该合同已有待审核的回款申请".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(main).getNextStartedActivity());

        ((TabLayout) main.findViewById(R.id.tab_visit)).getTabAt(1).select();
        Backend.waitUntil(() -> count(history) == 3);
        row(history, 2).performClick();
        Intent historyAudit = shadowOf(main).getNextStartedActivity();
        assertEquals(WebAuditActivity.class.getName(), historyAudit.getComponent().getClassName());
        assertEquals("v-023", bean(historyAudit, "dataBean").getVisitId());
    }

    @Test
    public void listsOpenedWhileTheSearchHoldsAValueShowEachRowOnce() throws Exception {
        EditText search = main.findViewById(R.id.ced_visit_search);
        search.setText("客户03");
        Backend.waitUntil(() -> count(pending) == 1);
        search.setText("");
        Backend.waitUntil(() -> count(pending) == 10);
        // the next MainActivity of this process, as after logging out and in; while the stand-in's
        // lock is held it answers nothing, so the lists' first requests all go out before any answer
        Activity again = Screens.logIn();
        synchronized (backend.server) {
            again.findViewById(R.id.rb_visit).performClick();
            pause(100);
        }
        RecyclerView p = again.findViewById(R.id.rv_visit_manage);
        RecyclerView h = again.findViewById(R.id.rv_visited_manage);
        // Waits for at least the expected counts, then sleeps on the real clock and idles again.
        // Any late answer that would add rows a second time lands before the exact counts are
        // asserted.
        Backend.waitUntil(() -> count(p) >= 10 && count(h) >= 3);
        Thread.sleep(300);
        pause(100);
        assertEquals(10, count(p));
        assertEquals(3, count(h));
    }

    @Test
    public void rowsTappedWhileARefreshIsPendingDoNotCrash() {
        // The history list has its own refresh layout, separate from the pending list's refresh.
        SmartRefreshLayout historyRefresh = main.findViewById(R.id.srl_visited);
        // Holding the server lock keeps both refreshes stuck in Refreshing, so the taps hit rows
        // whose data is about to be replaced.
        synchronized (backend.server) {
            refresh.autoRefresh();
            historyRefresh.autoRefresh();
            Backend.waitUntil(() -> refresh.getState() == RefreshState.Refreshing && historyRefresh.getState() == RefreshState.Refreshing);
            // whatever rows the lists still show, a user may tap
            for (RecyclerView list : new RecyclerView[]{pending, history}) {
                for (int i = 0; i < list.getChildCount(); i++) {
                    list.getChildAt(i).performClick();
                }
            }
        }
        // Once the lock is released, both lists finish reloading to their full counts, showing the
        // taps did not break the screen.
        Backend.waitUntil(() -> count(pending) == 10 && count(history) == 3);
    }

    /** Runs the drawer's slide as drawing frames would (Robolectric draws none) until it is open or closed. */
    private static void settle(DrawerLayout drawer, boolean open) {
        Backend.waitUntil(() -> {
            drawer.computeScroll();
            // Closed means not visible at all, not merely no longer open, so the slide has fully
            // finished before the test goes on.
            return open ? drawer.isDrawerOpen(GravityCompat.END) : !drawer.isDrawerVisible(GravityCompat.END);
        });
    }

    /**
     * Counts the adapter's items, which include rows not laid out on screen, unlike getChildCount.
     */
    private static int count(RecyclerView list) {
        return list.getAdapter().getItemCount();
    }

    /**
     * Waits for the adapter to hold the position, then scrolls so its holder gets bound. It waits
     * for that binding too, since holders exist only for laid-out rows.
     */
    private static View row(RecyclerView list, int position) {
        Backend.waitUntil(() -> count(list) > position);
        list.scrollToPosition(position);
        Backend.waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Reads the row's case number, so it may scroll the list to bind that row.
     */
    private static String caseNo(RecyclerView list, int position) {
        return ((TextView) row(list, position).findViewById(R.id.tv_number)).getText().toString();
    }

    /**
     * The intents carry the row bean as a Serializable extra, under dataBean or visitBean
     * depending on the target.
     */
    private static VisitListBean.DataBean bean(Intent intent, String key) {
        return (VisitListBean.DataBean) intent.getSerializableExtra(key);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest popup even after it is dismissed, so callers check isShowing themselves.
     */
    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** Lets the clock pass the app's double-tap guards. */
    private static void pause(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
