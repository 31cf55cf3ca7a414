/*
 * Exercises repayment flows under Robolectric against the Backend rule's fake server: applying
 * from a visit row, validation refusals, and the manage list's search, filters, paging and
 * refresh. Tests log in with Screens.logIn, reach each screen through the helpers, and use
 * Backend.waitUntil for anything that depends on a server reply. The server JSON state is edited
 * before login to seed data, or afterwards to change what later requests return. Assertions read
 * both the screens and the state's repayments array.
 */
package com.altetro.visit.repayment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetro.visit.Backend;
import com.altetro.visit.R;
import com.altetro.visit.Screens;
import com.altetro.visit.activity.RepaymentApplyActivity;
import com.altetro.visit.activity.RepaymentDetailActivity;
import com.altetro.visit.activity.RepaymentManageActivity;
import com.altetro.visit.base.BaseActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RepaymentTest {
    @Rule
    public final Backend backend = new Backend();

    /**
     * Idles 1100 ms first to pass the tap guard, but does not idle afterwards, so callers wait for
     * results with Backend.waitUntil.
     */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        v.performClick();
    }

    /**
     * Wraps the checked exception so the helper can be used inside waitUntil lambdas; it may
     * return null when nothing was started.
     */
    private static Activity next(Activity a) {
        try {
            return Screens.next(a);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps the collection button of the pending list's row; the check decides what follows. */
    private static void tapCollection(Activity main, int row) {
        // The visit list may not exist or be filled yet, so the wait covers both the view and a
        // row count above the target row.
        click(main.findViewById(R.id.rb_visit));
        Backend.waitUntil(() -> main.findViewById(R.id.rv_visit_manage) != null
                && ((RecyclerView) main.findViewById(R.id.rv_visit_manage)).getAdapter().getItemCount() > row);
        RecyclerView list = main.findViewById(R.id.rv_visit_manage);
        // findViewHolderForAdapterPosition returns null for unbound rows, so the row is scrolled
        // into view and then waited for.
        list.scrollToPosition(row);
        Backend.waitUntil(() -> list.findViewHolderForAdapterPosition(row) != null);
        click(list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.btn_payment_collection));
    }

    private static Activity openApply(Activity main, int row) {
        tapCollection(main, row);
        Activity[] apply = new Activity[1];
        // The assignment inside the lambda keeps the started activity once the poll succeeds.
        Backend.waitUntil(() -> (apply[0] = next(main)) != null);
        return apply[0];
    }

    private static Activity openManage(Activity main) {
        click(main.findViewById(R.id.rb_home));
        click(main.findViewById(R.id.rl_back_management));
        Activity manage = next(main);
        assertEquals(RepaymentManageActivity.class, manage.getClass());
        return manage;
    }

    private static RecyclerView rows(Activity manage, int count) {
        RecyclerView rv = manage.findViewById(R.id.rv_repaymentmange);
        // Waits for an exact count, e.g. 10 for a first page and 14 once all seeded records are
        // loaded.
        Backend.waitUntil(() -> rv.getAdapter().getItemCount() == count);
        return rv;
    }

    private static void clickRow(RecyclerView rv, int pos) {
        Backend.waitUntil(() -> rv.findViewHolderForAdapterPosition(pos) != null);
        click(rv.findViewHolderForAdapterPosition(pos).itemView);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens the type list (again, until the dictionary has come) and picks the option at pos. */
    private static void chooseType(Activity apply, int pos) {
        RecyclerView[] types = new RecyclerView[1];
        Backend.waitUntil(() -> {
            // Each attempt taps the field again; if the list does not yet hold the 3 type options,
            // the dialog is dismissed so the next tap opens a fresh one.
            click(apply.findViewById(R.id.ed_repaymentApply_paymentType));
            Dialog d = ShadowDialog.getLatestDialog();
            // The list is taken as the first child of the dialog's content view.
            types[0] = (RecyclerView) ((ViewGroup) d.findViewById(android.R.id.content)).getChildAt(0);
            if (types[0].getAdapter().getItemCount() == 3) {
                return true;
            }
            d.dismiss();
            return false;
        });
        clickRow(types[0], pos);
    }

    @Test
    public void applyFromVisitThenPendingInManageListAndDetail() throws Exception {
        // The second date option is relabelled so the later assertion can tie the picked row to
        // its label.
        backend.server.state().getAsJsonArray("repaymentDates").get(1).getAsJsonObject().addProperty("label", "每月10日");
        Activity main = Screens.logIn();
        Activity apply = openApply(main, 6);
        assertEquals(RepaymentApplyActivity.class, apply.getClass());

        chooseType(apply, 0);
        assertEquals("月供", text(apply, R.id.ed_repaymentApply_paymentType));
        assertEquals(View.VISIBLE, apply.findViewById(R.id.ll_repaymentApply_monthlyDate).getVisibility());
        click(apply.findViewById(R.id.ed_repaymentApply_monthlyDate));
        RecyclerView dates = apply.findViewById(R.id.rv_repaymentApply_monthlyDate);
        // The monthly date list holds five options once loaded; row 1 is the relabelled one.
        Backend.waitUntil(() -> dates.getAdapter().getItemCount() == 5);
        clickRow(dates, 1);
        assertEquals("每月10日", text(apply, R.id.ed_repaymentApply_monthlyDate));
        ((EditText) apply.findViewById(R.id.ed_repaymentApply_paymentAmount)).setText("1000");
        click(apply.findViewById(R.id.ed_repaymentApply_paymentDate));
        // Opening the picker and pressing finish accepts its default, which the assertion below
        // expects to be today.
        click(apply.findViewById(R.id.tv_finish));
        String today = BaseActivity.getTimes(new Date());
        assertEquals(today, text(apply, R.id.ed_repaymentApply_paymentDate));

        RecyclerView pics = apply.findViewById(R.id.rv_repaymentApply_pic);
        // Tapping the first picture row starts the picker for a result; with one chosen picture
        // the adapter then holds two items.
        clickRow(pics, 0);
        File png = File.createTempFile("receipt", ".png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            out.write(new byte[]{1, 2, 3});
        }
        LocalMedia media = new LocalMedia();
        media.setPath(png.getPath());
        List<LocalMedia> chosen = new ArrayList<>(Collections.singletonList(media));
        // Instead of running the picker, the test answers its started-for-result intent with
        // PictureSelector's result extras for the temp file.
        shadowOf(apply).receiveResult(shadowOf(apply).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                PictureSelector.putIntentResult(chosen));
        Backend.waitUntil(() -> pics.getAdapter().getItemCount() == 2);

        click(apply.findViewById(R.id.btn_repaymentApply_submit));
        Backend.waitUntil(apply::isFinishing);
        // The new application is expected at index 0 of repayments.
        JsonObject rec = backend.server.state().getAsJsonArray("repayments").get(0).getAsJsonObject();
        assertEquals("HT20240007", rec.get("contractNo").getAsString());
        assertEquals("MONTHLY", rec.get("paymentTypeCode").getAsString());
        // The record stores the full date for the chosen monthly option, not its label.
        assertEquals("2024-07-10", rec.get("monthlyDate").getAsString());
        assertEquals(1000.0, rec.get("paymentAmount").getAsDouble(), 0);
        assertEquals(1, rec.getAsJsonArray("fileList").size());

        Activity manage = openManage(main);
        // Three rows: the two seeded records plus the one just submitted.
        RecyclerView rv = rows(manage, 3);
        List<String> first = Screens.texts(rv.getChildAt(0));
        assertTrue(first.toString(), first.contains("示例客户07") && first.contains("待审核"));
        clickRow(rv, 0);
        Activity detail = next(manage);
        assertEquals(RepaymentDetailActivity.class, detail.getClass());
        assertEquals("CASE20240007", text(detail, R.id.tv_repaymentDetail_caseNo));
        assertEquals("月供", text(detail, R.id.tv_repaymentDetail_paymentType));
        assertEquals("2024-07-10", text(detail, R.id.tv_repaymentDetail_monthlyDate));
        // The detail screen formats the amount with two decimals and a unit suffix.
        assertEquals("1000.00元", text(detail, R.id.tv_repaymentDetail_paymentAmount));
        assertEquals(today, text(detail, R.id.tv_repaymentDetail_paymentDate));
        assertEquals("待审核", text(detail, R.id.tv_repaymentDetail_auditStatus));
    }

    @Test
    public void submitWithoutAmountOrTypeIsRefusedAndFailedCheckOpensNothing() throws Exception {
        // With this visit marked as arrived, tapping its collection button must end in the
        // pending-application toast and open no screen.
        backend.server.state().getAsJsonArray("visits").get(8).getAsJsonObject().addProperty("ifArrived", true);
        Activity main = Screens.logIn();
        tapCollection(main, 8);
        Backend.waitUntil(() -> "该合同已有待审核的回款申请".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(next(main));

        Activity apply = openApply(main, 7);
        // The count is kept to prove that the refused submits add no record.
        int before = backend.server.state().getAsJsonArray("repayments").size();
        click(apply.findViewById(R.id.btn_repaymentApply_submit));
        // The checks run in a fixed order: amount first, then type, then date.
        assertEquals("请输入回款金额", ShadowToast.getTextOfLatestToast());
        ((EditText) apply.findViewById(R.id.ed_repaymentApply_paymentAmount)).setText("500");
        click(apply.findViewById(R.id.btn_repaymentApply_submit));
        assertEquals("请选择回款类型", ShadowToast.getTextOfLatestToast());
        chooseType(apply, 1);
        // Choosing the second type hides the monthly date row.
        assertEquals(View.GONE, apply.findViewById(R.id.ll_repaymentApply_monthlyDate).getVisibility());
        click(apply.findViewById(R.id.btn_repaymentApply_submit));
        Backend.waitUntil(() -> "请选择回款日期".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(apply.isFinishing());
        // No refused attempt may reach the server's repayment list.
        assertEquals(before, backend.server.state().getAsJsonArray("repayments").size());
    }

    @Test
    public void manageListSearchesFiltersAndPages() throws Exception {
        JsonArray all = backend.server.state().getAsJsonArray("repayments");
        // Twelve copies of the second record plus the two seeded ones make 14, so a 10-row first
        // page needs one load more.
        for (int i = 0; i < 12; i++) {
            JsonObject o = all.get(1).getAsJsonObject().deepCopy();
            o.addProperty("customerName", "批量客户" + i);
            all.add(o);
        }
        Activity main = Screens.logIn();
        Activity manage = openManage(main);
        RecyclerView rv = rows(manage, 10);
        SmartRefreshLayout refresh = manage.findViewById(R.id.smart_repaymentmange);
        refresh.autoLoadMore();
        rows(manage, 14);
        // Loads more until the footer refuses: no more data.
        Backend.waitUntil(() -> refresh.getState() == RefreshState.None && !refresh.autoLoadMore());

        EditText search = manage.findViewById(R.id.ced_repaymentmange_search);
        search.setText("示例客户09");
        rows(manage, 1);
        // A search with no match shows the empty layout with the search-specific message.
        search.setText("没有这个客户");
        Backend.waitUntil(() -> manage.findViewById(R.id.ll_repaymentmange_empty).getVisibility() == View.VISIBLE);
        assertEquals("暂无查询结果", text(manage, R.id.tv_repaymentmange_empty));
        search.setText("");
        rows(manage, 10);
        refresh.autoLoadMore();
        rows(manage, 14);

        click(manage.findViewById(R.id.tvRightTxt));
        click(manage.findViewById(R.id.tv_repaymentmange_auditStatus));
        // Picks the option at index 1 in the status picker.
        Screens.pick(manage, 1);
        assertEquals("已通过", text(manage, R.id.tv_repaymentmange_auditStatus));
        click(manage.findViewById(R.id.btn_repaymentmange_query));
        // Filtering by this status still fills a first page of 10 rows.
        rows(manage, 10);
        assertTrue(Screens.texts(rv.getChildAt(0)).contains("已通过"));
        click(manage.findViewById(R.id.tvRightTxt));
        click(manage.findViewById(R.id.tv_repaymentmange_stratDate));
        // Finishing the start-date picker with its default leaves no records in range, so the
        // filter-specific empty message shows instead.
        click(manage.findViewById(R.id.tv_finish));
        click(manage.findViewById(R.id.btn_repaymentmange_query));
        Backend.waitUntil(() -> "暂无数据".equals(text(manage, R.id.tv_repaymentmange_empty)));
        click(manage.findViewById(R.id.tvRightTxt));
        // Reset clears the filters, so the next query returns the 10-row first page again.
        click(manage.findViewById(R.id.btn_repaymentmange_reset));
        click(manage.findViewById(R.id.btn_repaymentmange_query));
        rows(manage, 10);

        // The first record is removed on the server, and a refresh must change the first row to
        // the expected customer.
        all.remove(0);
        refresh.autoRefresh();
        Backend.waitUntil(() -> rv.getChildCount() > 0 && Screens.texts(rv.getChildAt(0)).contains("示例客户21"));
    }

    @Test
    public void manageListShowsRowWithoutStatusAndStatusPickerWithoutDictionary() throws Exception {
        // A record without auditStatus must render as "--" in its row.
        backend.server.state().getAsJsonArray("repayments").get(0).getAsJsonObject().remove("auditStatus");
        Activity main = Screens.logIn();
        // The dictionaries are broken after login, so the status picker has no options and
        // choosing leaves the field empty.
        backend.server.state().add("dictionaries", new JsonPrimitive(0));
        Activity manage = openManage(main);
        RecyclerView rv = rows(manage, 2);
        Backend.waitUntil(() -> rv.getChildCount() > 0);
        assertEquals("--", ((TextView) rv.getChildAt(0).findViewById(R.id.tv_repaymentItem_state)).getText().toString());

        click(manage.findViewById(R.id.tvRightTxt));
        click(manage.findViewById(R.id.tv_repaymentmange_auditStatus));
        Screens.pick(manage);
        assertEquals("", text(manage, R.id.tv_repaymentmange_auditStatus));
    }
}
