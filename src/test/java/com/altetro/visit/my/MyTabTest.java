/*
 * Drives the My tab of MainActivity end to end under Robolectric, against the fake server held by
 * the Backend rule; tests edit its JSON state before or during a flow. Every test starts with
 * openMyTab, which sets the server's version, logs in through LoginActivity, switches to the My
 * tab and waits for it to load. That call fills the main and my fields that the later steps and
 * the text helper read. The other helpers tap views after idling the main looper, confirm the
 * logout popup, and find the server's recorded error report for the logout request.
 */
package com.altetro.visit.my;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.altetro.visit.Backend;
import com.altetro.visit.R;
import com.altetro.visit.Screens;
import com.altetro.visit.activity.CancellationActivity;
import com.altetro.visit.activity.ChangePswActivity;
import com.altetro.visit.activity.LoginActivity;
import com.altetro.visit.activity.MainActivity;
import com.altetro.visit.api.HttpDao;
import com.altetro.visit.api.NetCallBack;
import com.altetro.visit.fragment.MyFragment;
import com.altetro.visit.utils.SharePreferenceUtils;
import com.altetro.visit.view.CustomDialog;
import com.altetro.visit.web.PrivacyAgreementActivity;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import cn.jpush.android.api.JPushInterface;

@RunWith(RobolectricTestRunner.class)
public class MyTabTest {
    /**
     * JUnit applies this rule around each test; the tests reach the fake server and its mutable
     * JSON state through its server field.
     */
    @Rule
    public final Backend backend = new Backend();
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * main and my stay null until openMyTab runs, so every test calls it before touching the tab.
     */
    private MainActivity main;
    private View my;

    @Test
    public void openShowsNameDepartmentVersionAndUpdateBadge() throws Exception {
        // The server reports 1.0.2 while the screen shows V1.0.1, so the update badge must be
        // visible.
        openMyTab("1.0.2");
        assertEquals("示例外访员甲", text(R.id.tv_user_name));
        assertEquals("示例东区营业部", text(R.id.tv_company));
        assertEquals("V1.0.1", text(R.id.tv_version));
        assertEquals(View.VISIBLE, my.findViewById(R.id.tv_update).getVisibility());
    }

    @Test
    public void newerVersionOffersDownloadAndInstall() throws Exception {
        openMyTab("1.0.2");
        click(my.findViewById(R.id.rl_current_version));
        // The version dialog is shown asynchronously after the tap, so the test polls for it
        // instead of reading it at once.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(Screens.texts(dialog.getWindow().getDecorView()).containsAll(java.util.Arrays.asList("发现新版本 V1.0.2", "示例更新说明")));
        click(dialog.findViewById(R.id.btn_customDialog_positive));
        // The install intent is only started once the download has finished, so the test waits for
        // it.
        Backend.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed to the installer through a content URI under the app's file
        // provider authority, not through a raw file path.
        assertEquals("com.altetro.visit.fileprovider", install.getData().getAuthority());
        // The download is saved in filesDir under a name built from the server version, and its
        // bytes must equal what the fake server served.
        assertEquals("not a real apk", new String(Files.readAllBytes(new File(app.getFilesDir(), "visit-1.0.2.apk").toPath()), "UTF-8"));
    }

    @Test
    public void olderServerVersionShowsNoBadgeAndAlreadyLatest() throws Exception {
        // Server version 1.0.0 is below the displayed V1.0.1, so the badge stays hidden and
        // tapping the row only toasts.
        openMyTab("1.0.0");
        assertEquals(View.GONE, my.findViewById(R.id.tv_update).getVisibility());
        click(my.findViewById(R.id.rl_current_version));
        assertEquals("当前已是最新版本", ShadowToast.getTextOfLatestToast());
        // instanceof is false both when no dialog was shown and when the latest dialog is of
        // another type.
        assertFalse(ShadowDialog.getLatestDialog() instanceof CustomDialog);
    }

    @Test
    public void changePasswordRefusesWrongOldAndThenOldNoLongerLogsIn() throws Exception {
        openMyTab("1.0.2");
        click(my.findViewById(R.id.rl_change_psw));
        Activity change = Screens.next(main);
        assertEquals(ChangePswActivity.class, change.getClass());
        // With both fields empty, the check refuses before any request is sent, so the toast can
        // be read without waiting.
        click(change.findViewById(R.id.btn_change_psw));
        assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.ed_old_psw)).setText("Wrong#000");
        ((EditText) change.findViewById(R.id.ed_new_psw)).setText("New#0001");
        click(change.findViewById(R.id.btn_change_psw));
        // The wrong old password is only refused by the server, so its toast arrives
        // asynchronously.
        Backend.waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused change keeps the screen open for another attempt.
        assertFalse(change.isFinishing());
        ((EditText) change.findViewById(R.id.ed_old_psw)).setText("Visit#001");
        click(change.findViewById(R.id.btn_change_psw));
        Backend.waitUntil(change::isFinishing);
        // A successful change stores the new password in preferences under "pwd".
        assertEquals("New#0001", SharePreferenceUtils.getString(app, "pwd"));
        // A fresh login with the old password must be refused by the server, and no next screen
        // may start.
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, "Visit#001");
        Backend.waitUntil(() -> "用户名或密码错误请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).peekNextStartedActivity());
    }

    @Test
    public void logoutClearsAndOpensLoginAndOldTokenIsRefused() throws Exception {
        openMyTab("1.0.2");
        // The token is kept so it can be replayed after logout, showing that the server no longer
        // accepts it.
        String token = SharePreferenceUtils.getString(app, "token");
        confirmLogout();
        Backend.waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("firstIn", false));
        assertNotNull(login.getStringExtra("agreementTime"));
        assertTrue(main.isFinishing());
        // Logout clears the stored token, which then reads as the empty default.
        assertEquals("", SharePreferenceUtils.getString(app, "token", ""));
        assertTrue(JPushInterface.isPushStopped(app));
        // The old token is put back so the request below carries it, proving it was invalidated on
        // the server and not just dropped on the client.
        SharePreferenceUtils.setString(app, "token", token);
        // A one-element array lets the anonymous callback record its outcome where the polling
        // lambda can read it.
        String[] err = new String[1];
        HttpDao dao = new HttpDao(new NetCallBack() {
            public void onSuccess(String response, int id) {
                err[0] = "ok";
            }

            public void onErr(String msg, int id) {
                err[0] = msg;
            }
        });
        dao.getUc("https://gateway.example/uc/api/v1/organization/getDepartment/d-01", null, 0);
        Backend.waitUntil(() -> err[0] != null);
        // The callback's recorded error code of 401 shows the gateway refused the old token.
        assertEquals(401, dao.getCallBack().getErrCode());
    }

    @Test
    public void rowsOpenCancellationAndPrivacy() throws Exception {
        openMyTab("1.0.2");
        click(my.findViewById(R.id.rl_cancellation));
        Activity cancel = Screens.next(main);
        assertEquals(CancellationActivity.class, cancel.getClass());
        assertTrue(Screens.texts(cancel.getWindow().getDecorView()).contains("账户注销"));
        // The privacy row is checked only through the next started intent; no activity is built
        // for it.
        click(my.findViewById(R.id.rl_yin_si));
        assertEquals(PrivacyAgreementActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedRequestIsMappedAndReported() throws Exception {
        openMyTab("1.0.2");
        JsonObject state = backend.server.state();
        // Replacing the users entry with a plain number makes the logout request fail; the test
        // then expects a 500 in the error report.
        state.add("users", new JsonPrimitive(0));
        confirmLogout();
        // The failed request is reported to the server as an error record, so the test polls the
        // state until that record appears.
        Backend.waitUntil(() -> logoutReport() != null);
        assertEquals("服务器异常，请稍后重试。", ShadowToast.getTextOfLatestToast());
        assertEquals(500, logoutReport().get("responseCode").getAsInt());
        // A failed logout leaves MainActivity open.
        assertFalse(main.isFinishing());
    }

    @Test
    public void expiredTokenOpensLoginAndFinishesTheOthers() throws Exception {
        openMyTab("1.0.2");
        // With an unknown token the logout request gets 401, which the app maps to the
        // expired-login toast and a jump to LoginActivity.
        SharePreferenceUtils.setString(app, "token", "stale");
        confirmLogout();
        Backend.waitUntil(() -> logoutReport() != null);
        assertEquals("您的登录已过期，请重新登录。", ShadowToast.getTextOfLatestToast());
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(401, logoutReport().get("responseCode").getAsInt());
    }

    /** Logs in through LoginActivity with the server at {@code serverVersion}, opens the My tab and waits for it to load. */
    private void openMyTab(String serverVersion) throws Exception {
        // The version must be set before login so the check that runs when the tab loads sees it.
        backend.server.state().getAsJsonObject("version").addProperty("versionName", serverVersion);
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        submitLogin(login, "Visit#001");
        Backend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        main = (MainActivity) Screens.next(login);
        click(main.findViewById(R.id.rb_my));
        // The fragment is found by type among the manager's fragments; get() throws if the tab did
        // not create one.
        MyFragment fragment = (MyFragment) main.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof MyFragment).findFirst().get();
        my = fragment.getView();
        // Waiting for both the company text and the fragment's private version field (read by
        // reflection) ensures the department and version requests have both finished before any
        // assertion.
        Backend.waitUntil(() -> text(R.id.tv_company).length() > 0 && serverVersion.equals(ReflectionHelpers.getField(fragment, "version")));
    }

    private void submitLogin(Activity login, String password) {
        ((EditText) login.findViewById(R.id.ed_Loginname)).setText("13800000001");
        ((EditText) login.findViewById(R.id.ed_Loginpwd)).setText(password);
        click(login.findViewById(R.id.iv_quan));
        click(login.findViewById(R.id.btn_LoginCommit));
    }

    private void confirmLogout() {
        click(my.findViewById(R.id.btn_out_login));
        // The logout confirmation is a popup window, not a dialog, so it is found through the
        // application shadow's latest popup.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_confirm));
    }

    /** The error report of the failed logout request, or null. */
    private JsonObject logoutReport() {
        // Locks the server object while walking errorRecords, so the array is not read while other
        // code holding the same lock changes it.
        synchronized (backend.server) {
            for (JsonElement e : backend.server.state().getAsJsonArray("errorRecords")) {
                // Matches by URL substring and returns the first matching record.
                if (e.getAsJsonObject().get("requestURL").getAsString().contains("/membership/logout/")) {
                    return e.getAsJsonObject();
                }
            }
            return null;
        }
    }

    /** Taps a view after the app's double-tap guard has passed. */
    private static void click(View view) {
        // Advancing 600 ms of simulated time takes the clock past the guard window left by the
        // previous tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        // Idling after the tap runs the work the click posted, so the next line sees its results.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String text(int id) {
        return ((TextView) my.findViewById(id)).getText().toString();
    }
}
