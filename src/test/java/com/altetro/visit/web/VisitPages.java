package com.altetro.visit.web;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.altetro.visit.Backend;
import com.altetro.visit.R;
import com.altetro.visit.Screens;
import com.altetro.visit.activity.MainActivity;
import com.altetro.visit.utils.X5WebView;

import java.time.Duration;

import org.robolectric.RuntimeEnvironment;

/** The app's way to a visit's H5 page (log in, visit tab, tap a row), and the page's side of it. */
public final class VisitPages {
    private VisitPages() {
    }

    /** Lets the looper run past the app's double-click guard before the next tap. */
    public static void pause() {
        // Idling advances the main looper's clock, so any delayed posts due within 1.1 s also run
        // here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
    }

    public static MainActivity login() throws Exception {
        // The visit tab is opened by clicking its radio button, so the returned activity already
        // shows the visit list.
        MainActivity main = (MainActivity) Screens.logIn();
        main.findViewById(R.id.rb_visit).performClick();
        return main;
    }

    /** Pending row {@code row} of the visit tab, once listed. */
    public static View row(MainActivity main, int row) {
        Backend.waitUntil(() -> {
            RecyclerView list = main.findViewById(R.id.rv_visit_manage);
            // The list may be missing or still loading, so keep waiting until the row index exists
            // in the adapter.
            if (list == null || list.getAdapter().getItemCount() <= row) {
                return false;
            }
            // Scrolling is needed because a view holder exists only for a row that is laid out; an
            // off-screen row gives null.
            list.scrollToPosition(row);
            return list.findViewHolderForAdapterPosition(row) != null;
        });
        pause();
        // The list is looked up again after the pause instead of reusing the one from inside the
        // wait.
        return ((RecyclerView) main.findViewById(R.id.rv_visit_manage)).findViewHolderForAdapterPosition(row).itemView;
    }

    /** The visit page of pending row {@code row}, opened by tapping the row. */
    public static WebAuditActivity openVisit(MainActivity main, int row) throws Exception {
        row(main, row).performClick();
        return (WebAuditActivity) Screens.next(main);
    }

    public static WebAuditActivity openVisit(int row) throws Exception {
        return openVisit(login(), row);
    }

    public static android.webkit.WebView web(Activity page) {
        // shadowOf needs the platform WebView, so this cast holds only while getView() returns
        // one.
        return (android.webkit.WebView) ((X5WebView) page.findViewById(R.id.webview)).getView();
    }

    /** The object the page reaches as window.{@code name}. */
    public static Object bridge(Activity page, String name) {
        // A name that was never registered gives null.
        return shadowOf(web(page)).getJavascriptInterface(name);
    }

    /** The content of the popup shown last. */
    public static View popup() {
        // This throws if no popup has been shown yet, because Robolectric then has no latest popup
        // window.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }
}
