/*
 * Drives the sign-in screen end to end under Robolectric. Each test logs in through Screens, opens
 * the visit tab and reaches SignActivity through a pending row. The Backend rule's server state
 * supplies the addresses and records every sign-in request. GPS fixes go in through the shadow
 * LocationManager, and the outcome is read from popup windows, toasts, row views and the server's
 * signIns array. List loading and signing finish asynchronously, so the helpers poll with
 * Backend.waitUntil instead of asserting at once.
 */
package com.altetro.visit.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetro.visit.Backend;
import com.altetro.visit.R;
import com.altetro.visit.Screens;
import com.altetro.visit.activity.SignActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** Sign-in at a visit address (v-001), from the pending list's sign button, at positions the test sets. */
@RunWith(RobolectricTestRunner.class)
public class SignTest {
    /**
     * JUnit builds a new test instance for each method, so each test gets its own Backend, and
     * edits to its state, such as the arrived flag below, do not leak between tests.
     */
    @Rule
    public final Backend backend = new Backend();
    /**
     * Set by openSign and kept so a test can later check the visit list behind the sign screen, as
     * signInRangeSignsAndTheDocumentShowsArrived does.
     */
    private Activity main;

    /**
     * Advances the main looper's clock 600 ms before tapping, so messages posted for that span run
     * first and the app's tap guards see the taps spaced apart. The double-tap test calls
     * performClick directly to get the opposite.
     */
    private static void click(View v) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        v.performClick();
    }

    /** Logs in, opens the visit tab and taps the sign button of the first pending document. */
    private Activity openSign() throws Exception {
        // Granted up front so SignActivity can ask for location without a permission prompt. The
        // missing-position test still has no fix, because no location is simulated there.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = Screens.logIn();
        click(main.findViewById(R.id.rb_visit));
        // The pending list loads asynchronously after the tab switch, so its first row is polled
        // for before its sign button is tapped.
        Backend.waitUntil(() -> row(main, R.id.rv_visit_manage, 0) != null);
        click(row(main, R.id.rv_visit_manage, 0).findViewById(R.id.btn_sign));
        Activity sign = Screens.next(main);
        assertEquals(SignActivity.class, sign.getClass());
        // Waiting for position 1 means at least two address rows are bound, which the tests rely
        // on when they read rows 0 and 1.
        Backend.waitUntil(() -> row(sign, R.id.rv_sign, 1) != null);
        return sign;
    }

    /**
     * Returns null rather than throwing while the list is absent or the position has no bound
     * holder, so it can be polled inside waitUntil.
     */
    private static View row(Activity a, int list, int position) {
        RecyclerView rv = a.findViewById(list);
        RecyclerView.ViewHolder h = rv == null ? null : rv.findViewHolderForAdapterPosition(position);
        return h == null ? null : h.itemView;
    }

    /**
     * Feeds a GPS fix at the given coordinates, then waits for an app broadcast with action
     * LocationInfo. That broadcast shows the fix reached the app before a test taps sign.
     */
    private static void locate(double lat, double lng) {
        Application app = RuntimeEnvironment.getApplication();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        Backend.waitUntil(() -> shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "LocationInfo".equals(i.getAction())));
    }

    /**
     * Gives null when there is no popup or the latest one is dismissed, so assertNull(popup(...))
     * checks that no dialog is on screen.
     */
    private static View popup(int id) {
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return p != null && p.isShowing() ? p.getContentView().findViewById(id) : null;
    }

    /**
     * An address counts as signed when its row's success marker is visible. The row must already
     * be bound, otherwise row returns null and this throws.
     */
    private static boolean signed(Activity sign, int row) {
        return row(sign, R.id.rv_sign, row).findViewById(R.id.tv_sign_success_show).getVisibility() == View.VISIBLE;
    }

    /**
     * The sign-in requests the server has recorded, appended in order. Tests compare sizes before
     * and after an action to count the new ones, and read the last entry as the newest.
     */
    private JsonArray signIns() {
        return backend.server.state().getAsJsonArray("signIns");
    }

    @Test
    public void opensAddressesWithArrivedOnesSignedAndGoesThere() throws Exception {
        // Marks the second address as already arrived before the screen loads. Row 1 must then
        // open signed with its sign button hidden, while row 0 keeps its button.
        backend.server.state().getAsJsonObject("signAddresses").getAsJsonArray("v-001").get(1).getAsJsonObject().addProperty("ifArrived", true);
        Activity sign = openSign();
        View home = row(sign, R.id.rv_sign, 0);
        assertEquals("家庭地址", ((TextView) home.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("示例市示例区示例路1号", ((TextView) home.findViewById(R.id.tv_sign_info)).getText().toString());
        assertEquals(View.VISIBLE, home.findViewById(R.id.btn_sign_main).getVisibility());
        assertTrue(signed(sign, 1));
        assertEquals(View.GONE, row(sign, R.id.rv_sign, 1).findViewById(R.id.btn_sign_main).getVisibility());

        // Go here hands the address to a maps app as a geo: query, centred on 0,0, with the
        // address URL-encoded.
        click(home.findViewById(R.id.tv_go_here));
        Intent go = shadowOf(sign).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, go.getAction());
        assertEquals("geo:0,0?q=" + Uri.encode("示例市示例区示例路1号"), go.getDataString());
    }

    @Test
    public void signInRangeSignsAndTheDocumentShowsArrived() throws Exception {
        Activity sign = openSign();
        locate(31.2334, 121.4737);
        // The fix is 222 m away, which is inside the sign range, so signing happens directly with
        // no confirmation popup.
        click(row(sign, R.id.rv_sign, 0).findViewById(R.id.btn_sign_main));
        Backend.waitUntil(() -> signed(sign, 0));
        assertNull(popup(R.id.btn_sure));
        // The newest record carries the address id, the distance as a string and an empty manual
        // reason, since this sign was automatic.
        JsonObject rec = signIns().get(signIns().size() - 1).getAsJsonObject();
        assertEquals("a-001-1", rec.get("addressId").getAsString());
        assertEquals("222", rec.get("signDispatchDistance").getAsString());
        assertEquals("", rec.get("manualSignReason").getAsString());
        // After signing, the document's row on the main list shows its feedback button.
        Backend.waitUntil(() -> row(main, R.id.rv_visit_manage, 0) != null
                && row(main, R.id.rv_visit_manage, 0).findViewById(R.id.btn_feedback).getVisibility() == View.VISIBLE);
    }

    @Test
    public void withoutPositionSignsManuallyOnlyWithAReason() throws Exception {
        Activity sign = openSign();
        // No location is simulated here, so the app has no position when sign is tapped.
        int before = signIns().size();
        click(row(sign, R.id.rv_sign, 0).findViewById(R.id.btn_sign_main));
        assertEquals("无法获取当前位置", ((TextView) popup(R.id.tv_show_info)).getText().toString());
        // The first sure turns the no-position notice into the manual-reason form. The second
        // sure, with the reason still empty, is rejected with a toast and keeps the form open.
        click(popup(R.id.btn_sure));
        click(popup(R.id.btn_sure));
        assertEquals("手动签到原因不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) popup(R.id.ed_info)).setText("客户不在家，门口签到");
        // With a reason typed, the form closes and exactly one record is added, holding the reason
        // as entered.
        click(popup(R.id.btn_sure));
        assertNull(popup(R.id.btn_sure));
        Backend.waitUntil(() -> signed(sign, 0));
        assertEquals(before + 1, signIns().size());
        assertEquals("客户不在家，门口签到", signIns().get(before).getAsJsonObject().get("manualSignReason").getAsString());
    }

    @Test
    public void twoSignScreensFromADoubleTapLeaveNoLocationRunningOnceClosed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        main = Screens.logIn();
        click(main.findViewById(R.id.rb_visit));
        Backend.waitUntil(() -> row(main, R.id.rv_visit_manage, 0) != null);
        View button = row(main, R.id.rv_visit_manage, 0).findViewById(R.id.btn_sign);
        // Two taps with no clock advance between them, so both start a SignActivity. Each started
        // intent is then built into its own activity and set up.
        button.performClick();
        button.performClick();
        ActivityController<SignActivity> first = Robolectric.buildActivity(SignActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ActivityController<SignActivity> second = Robolectric.buildActivity(SignActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        // Both screens are destroyed, newer first. A fix sent afterwards, plus 3 s of idling, must
        // produce no new LocationInfo broadcast, which shows neither screen left location updates
        // running.
        second.pause().stop().destroy();
        first.pause().stop().destroy();
        // Only broadcasts after this index are checked, since the screens' own setup may have
        // broadcast earlier.
        int before = shadowOf(app).getBroadcastIntents().size();
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(shadowOf(app).getBroadcastIntents().subList(before, shadowOf(app).getBroadcastIntents().size()).stream()
                .noneMatch(i -> "LocationInfo".equals(i.getAction())));
    }

    @Test
    public void outOfRangeOffersManualSign() throws Exception {
        Activity sign = openSign();
        int before = signIns().size();
        // This fix is 0.008° of latitude further north than the in-range one, about 890 m. That
        // matches the gap between the 222 m distance above and the roughly 1109 m the message
        // reports.
        locate(31.2414, 121.4737);
        click(row(sign, R.id.rv_sign, 0).findViewById(R.id.btn_sign_main));
        assertEquals("您未在签到范围内，距签到地点约1109米！请移动您的位置，可继续前往或手动签到",
                ((TextView) popup(R.id.tv_show_info)).getText().toString());
        // Sure on the out-of-range notice opens the manual-reason input instead of signing, and
        // the server records nothing.
        click(popup(R.id.btn_sure));
        assertNotNull(popup(R.id.ed_info));
        assertEquals(before, signIns().size());
    }
}
