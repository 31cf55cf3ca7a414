/*
 * Plays the part of the H5 page loaded in WebAuditActivity. Tests open a visit through VisitPages,
 * then call the JavaScript bridge objects registered on the web view, the web chrome client's file
 * chooser, and back key events. Each test checks what the app does in response. Outcomes are read
 * from the shadow web view's loaded URL, evaluated script and back calls, and from started
 * intents, files written to external storage, dialogs and toasts. The Backend rule's server state
 * supplies the visits and the downloadable files.
 */
package com.altetro.visit.web;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import androidx.recyclerview.widget.RecyclerView;

import com.altetro.visit.Backend;
import com.altetro.visit.R;
import com.altetro.visit.Screens;
import com.altetro.visit.activity.MainActivity;
import com.altetro.visit.activity.file.ExcelActivity;
import com.altetro.visit.activity.file.PdfActivity;
import com.altetro.visit.activity.file.WordActivity;
import com.altetro.visit.api.JsInterface;
import com.altetro.visit.utils.GlideEngine;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.google.gson.JsonArray;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureSelectionConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.shadows.ShadowToast;

/** The visit's H5 page: the test acts as the page, calling what the app registered on its web view. */
@RunWith(RobolectricTestRunner.class)
public class WebAuditTest {
    @Rule
    public final Backend backend = new Backend();

    @After
    public void idle() {
        // Runs after every test, so work posted by a test's last action still executes on the main
        // looper.
        VisitPages.pause();
    }

    private static String lastUrl(Activity page) {
        return shadowOf(VisitPages.web(page)).getLastLoadedUrl();
    }

    private static boolean back(Activity page) {
        // Sends a full back press, down then up, and reports whether the down event was handled.
        boolean handled = page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        return handled;
    }

    @Test
    public void visitRowLoadsItsPageAndTheBridgesWork() throws Exception {
        MainActivity main = VisitPages.login();
        WebAuditActivity page = VisitPages.openVisit(main, 6);
        // The token saved at login must appear in the page URL; checking that it is non-empty
        // keeps the URL comparison meaningful.
        String token = SharePreferenceUtils.getString(RuntimeEnvironment.getApplication(), "token");
        assertFalse(token.isEmpty());
        // Row 6 is v-007. The URL puts the token, client id, tab index 0, apply number, case
        // number and visit id in the hash route's query.
        assertEquals("http://h5-web.example:8080/#/outbound-information?token=" + token
                + "&clientId=app-visit&tabIndex=0&applyNo=AP20240007&caseNo=CASE20240007&visitId=v-007", lastUrl(page));

        ((WebAuditActivity.CallPhone) VisitPages.bridge(page, "NativeInterfaceCallPhone")).callPhone("13800000009");
        Intent dial = shadowOf(page).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals(Uri.parse("tel:13800000009"), dial.getData());

        ((WebAuditActivity.Back) VisitPages.bridge(page, "NativeInterfaceClose")).close();
        // close finishes the page; unlike refreshList below, it does not make the list reload.
        assertTrue(page.isFinishing());

        // The visit is done elsewhere meanwhile: the list shows it until the page asks for a refresh.
        JsonArray visits = backend.server.state().getAsJsonArray("visits");
        visits.remove(0);
        // Opens the page for the stale row 0 while the list still shows the removed visit's
        // customer.
        WebAuditActivity first = VisitPages.openVisit(main, 0);
        assertTrue(Screens.texts(VisitPages.row(main, 0)).contains("示例客户01"));
        ((WebAuditActivity.Back) VisitPages.bridge(first, "NativeInterfaceClose")).refreshList();
        // refreshList finishes the page and makes the list reload, after which the next visit's
        // customer sits at position 0.
        assertTrue(first.isFinishing());
        Backend.waitUntil(() -> {
            RecyclerView list = main.findViewById(R.id.rv_visit_manage);
            View row = list.getLayoutManager().findViewByPosition(0);
            return row != null && Screens.texts(row).contains("示例客户02");
        });
    }

    @Test
    public void backAsksTheFeedbackPageElseGoesBackInItsHistory() throws Exception {
        MainActivity main = VisitPages.login();
        VisitPages.row(main, 6).findViewById(R.id.btn_feedback).performClick();
        WebAuditActivity feedback = (WebAuditActivity) Screens.next(main);
        // The feedback button opens the feedback-edit route for v-007, with the same token and
        // client id.
        assertTrue(lastUrl(feedback), lastUrl(feedback).startsWith("http://h5-web.example:8080/#/outbound-feedback-edit?token="));
        assertTrue(lastUrl(feedback).endsWith("&clientId=app-visit&visitId=v-007"));
        back(feedback);
        // Back on the feedback page runs the page's ifAllowLeave script and leaves the activity
        // open, so the page decides whether to leave.
        assertEquals("javascript:ifAllowLeave()", shadowOf(VisitPages.web(feedback)).getLastEvaluatedJavascript());
        assertFalse(feedback.isFinishing());

        VisitPages.pause();
        WebAuditActivity page = VisitPages.openVisit(main, 6);
        // Two history entries give the web view an earlier page. The first back calls goBack once
        // and keeps the page open; the second finds nothing earlier and finishes it.
        shadowOf(VisitPages.web(page)).pushEntryToHistory(lastUrl(page));
        shadowOf(VisitPages.web(page)).pushEntryToHistory("http://h5-web.example:8080/#/outbound-record");
        back(page);
        assertEquals(1, shadowOf(VisitPages.web(page)).getGoBackInvocations());
        assertFalse(page.isFinishing());
        back(page);
        assertTrue(page.isFinishing());
    }

    @Test
    public void fileChooserHandsTheChosenFileToThePage() throws Exception {
        // Granted so the chooser opens at once; the last test covers the denied path.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        WebAuditActivity page = VisitPages.openVisit(6);
        // A one-slot holder, because the lambda can only assign into an array reached through an
        // effectively final variable.
        Uri[][] handed = new Uri[1][];

        // An image accept type opens the picture selector for a single photo, using the Glide
        // engine. Its result path comes back to the page as a file Uri.
        choose(page, "image/*", value -> handed[0] = value);
        Intent picker = shadowOf(page).getNextStartedActivityForResult().intent;
        assertEquals("com.luck.picture.lib.PictureSelectorActivity", picker.getComponent().getClassName());
        assertNotNull(page.getPackageManager().resolveActivity(picker, 0));
        assertEquals(1, PictureSelectionConfig.getInstance().maxSelectNum);
        assertEquals(GlideEngine.createGlideEngine(), PictureSelectionConfig.imageEngine);
        LocalMedia photo = new LocalMedia();
        photo.setPath("/storage/emulated/0/DCIM/door.jpg");
        shadowOf(page).receiveResult(picker, Activity.RESULT_OK, PictureSelector.putIntentResult(new ArrayList<>(Collections.singletonList(photo))));
        assertArrayEquals(new Uri[]{Uri.fromFile(new File("/storage/emulated/0/DCIM/door.jpg"))}, handed[0]);

        choose(page, "application/pdf", value -> handed[0] = value);
        Intent chooser = shadowOf(page).getNextStartedActivityForResult().intent;
        Intent content = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, content.getAction());
        assertEquals("*/*", content.getType());
        Uri picked = Uri.parse("content://downloads/contract.pdf");
        shadowOf(page).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, handed[0]);
    }

    /** What the page's file input does: the web view asks the app's chrome client for a file. */
    private static void choose(WebAuditActivity page, String accept, ValueCallback<Uri[]> callback) {
        // Builds params with one accept type, open mode, no capture, and a null title, name hint
        // and intent. It calls the chrome client, then pauses so the chooser's posted work runs
        // before the caller reads started activities.
        WebView web = VisitPages.web(page);
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[]{accept};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        });
        VisitPages.pause();
    }

    @Test
    public void pageOpensFilePreviewsByTypeWhichDownloadAndSaveACopy() throws Exception {
        String pdf = "%PDF-1.4\n%%EOF\n";
        // Registers file bodies on the server under the paths the previews request. The bytes
        // later written to storage must equal them.
        backend.server.state().getAsJsonObject("files").addProperty("/docs/report.pdf", pdf);
        backend.server.state().getAsJsonObject("files").addProperty("/docs/notes.docx", "docx");
        backend.server.state().getAsJsonObject("files").addProperty("/docs/sums.xlsx", "xlsx");
        WebAuditActivity page = VisitPages.openVisit(6);
        JsInterface bridge = (JsInterface) VisitPages.bridge(page, "NativeInterface");
        // Copies land under external storage. The PDF preview caches to workorder/pdf and the Word
        // and Excel previews to workorderxs/wxsstr; saving puts each file in workorder/file.
        File storage = Environment.getExternalStorageDirectory();

        // Scheme-relative paths: the preview prefixes "http:", and so does the save button.
        bridge.previewFile("//gateway.example/docs/report.pdf", "report.pdf");
        Activity preview = Screens.next(page);
        // The preview activity is chosen by file type: pdf, docx and xlsx each open their own
        // viewer.
        assertEquals(PdfActivity.class, preview.getClass());
        saveCopy(preview);
        assertEquals(pdf, read(new File(storage, "workorder/pdf/report.pdf")));
        assertEquals(pdf, read(new File(storage, "workorder/file/report.pdf")));

        bridge.previewFile("//gateway.example/docs/notes.docx", "notes.docx");
        Activity word = Screens.next(page);
        assertEquals(WordActivity.class, word.getClass());
        saveCopy(word);
        assertEquals("docx", read(new File(storage, "workorderxs/wxsstr/notes.docx")));
        assertEquals("docx", read(new File(storage, "workorder/file/notes.docx")));

        bridge.previewFile("//gateway.example/docs/sums.xlsx", "sums.xlsx");
        Activity excel = Screens.next(page);
        assertEquals(ExcelActivity.class, excel.getClass());
        saveCopy(excel);
        assertEquals("xlsx", read(new File(storage, "workorderxs/wxsstr/sums.xlsx")));
        assertEquals("xlsx", read(new File(storage, "workorder/file/sums.xlsx")));
    }

    /** Waits for the preview's download, then taps 下载到本地 and waits for its toast. */
    private static void saveCopy(Activity preview) {
        View save = preview.findViewById(R.id.btn_download);
        // The button appears only once the download ends, so the wait comes first.
        Backend.waitUntil(() -> save.getVisibility() == View.VISIBLE);
        // Reset so a toast from an earlier preview cannot satisfy the wait. String.valueOf turns a
        // missing toast into "null" instead of throwing.
        ShadowToast.reset();
        save.performClick();
        Backend.waitUntil(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("文件已缓存"));
    }

    @Test
    public void previewOfAMissingFileDismissesItsSpinnerAndSaysSo() throws Exception {
        // No files are registered here, so each download fails.
        WebAuditActivity page = VisitPages.openVisit(6);
        JsInterface bridge = (JsInterface) VisitPages.bridge(page, "NativeInterface");
        for (String name : new String[]{"gone.pdf", "gone.docx", "gone.xlsx"}) {
            ShadowToast.reset();
            bridge.previewFile("https://gateway.example/docs/" + name, name);
            Activity preview = Screens.next(page);
            Dialog spinner = ShadowDialog.getLatestDialog();
            // The latest dialog must belong to the preview, checked through the ContextWrapper's
            // base context. After the failure toast it must be dismissed, for each of the three
            // file types.
            assertEquals(preview, ((ContextWrapper) spinner.getContext()).getBaseContext());
            Backend.waitUntil(() -> "下载失败,请稍后再试".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            assertFalse(name, spinner.isShowing());
        }
    }

    private static String read(File f) throws Exception {
        // Reads the whole file as UTF-8 for comparison with the registered text.
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    @Config(shadows = DebuggingShadow.class)
    public void pageOfThisBuildIsNotDebuggableAndADeniedUploadAnswersThePage() throws Exception {
        // Reset to null, so FALSE afterwards proves the app called
        // setWebContentsDebuggingEnabled(false) while opening the page, rather than not calling it
        // at all.
        DebuggingShadow.enabled = null;
        WebAuditActivity page = VisitPages.openVisit(6);
        assertEquals(Boolean.FALSE, DebuggingShadow.enabled);

        // Starts non-null, so a null afterwards shows the callback was handed null.
        Uri[][] handed = {{}};
        choose(page, "image/*", value -> handed[0] = value);
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        // Denies every permission asked for, with the same request code, as the system would
        // report it. The page must then receive null for its file input.
        int[] denied = new int[asked.requestedPermissions.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        page.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        VisitPages.pause();
        assertNull(handed[0]);
    }

    /** Keeps what the app asks of web content debugging. */
    @Implements(android.webkit.WebView.class)
    public static class DebuggingShadow extends ShadowWebView {
        /**
         * Null until the app calls the shadowed method; static because the method it shadows is
         * static.
         */
        static Boolean enabled;

        @Implementation
        public static void setWebContentsDebuggingEnabled(boolean on) {
            enabled = on;
        }
    }
}
