/*
 * Robolectric tests for the start flow. The splash screen leads to the login screen, where the
 * tests cover the agreement dialog and its pages, the login button's rules, refused logins, and
 * auto-login from stored credentials. Results are checked against the visit_config preferences and
 * the Backend rule's server state. Before each test the static time of the last click is reset,
 * because the app ignores a tap that comes within 500 ms of the previous one. logIn, click and
 * waitNext are public static, so tests in other classes can reach the main screen the same way.
 */
package com.altetro.visit.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.altetro.visit.Backend;
import com.altetro.visit.R;
import com.altetro.visit.Screens;
import com.altetro.visit.activity.LoginActivity;
import com.altetro.visit.activity.MainActivity;
import com.altetro.visit.activity.SplashActivity;
import com.altetro.visit.utils.CommonUtil;
import com.altetro.visit.view.AgreementDialog;
import com.altetro.visit.web.PrivacyAgreementActivity;
import com.altetro.visit.web.UserAgreementActivity;

import java.time.Duration;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private static final String USER_PAGE = "https://agreement-api.example/agreement/pages/user-agreement.html";
    private static final String PRIVACY_PAGE = "https://agreement-api.example/agreement/pages/privacy-policy.html";

    @Rule
    public final Backend backend = new Backend();

    @Before
    public void forgetLastClick() throws Exception {
        // Clears the static time left by the previous test, since Robolectric's clock starts again
        // for each test.
        resetClicks();
    }

    @Test
    public void firstStartAgreementDialogAndPages() throws Exception {
        Activity login = openLogin();
        Dialog dialog = agreementDialog();
        // Refusing keeps the dialog open and only shows a toast.
        click(dialog.findViewById(R.id.tvNo));
        assertEquals("您需要同意相关协议才能继续使用本APP", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // Each link, in the dialog and on the login screen, must open its page and load its URL;
        // opens() closes the page again before the next link is tapped.
        opens(login, dialog.findViewById(R.id.tvServiceAgreement), UserAgreementActivity.class, "用户使用协议", USER_PAGE);
        opens(login, dialog.findViewById(R.id.tvPrivacyPolicy), PrivacyAgreementActivity.class, "隐私协议", PRIVACY_PAGE);
        opens(login, login.findViewById(R.id.tv_register_agreement), UserAgreementActivity.class, "用户使用协议", USER_PAGE);
        opens(login, login.findViewById(R.id.tv_privacy_agreement), PrivacyAgreementActivity.class, "隐私协议", PRIVACY_PAGE);
        // Accepting closes the dialog, stores firstIn false together with the server's agreement
        // time, and shows the tick on the login screen.
        click(dialog.findViewById(R.id.tvYes));
        assertFalse(dialog.isShowing());
        assertFalse(prefs().getBoolean("firstIn", true));
        assertEquals("2024-01-01 00:00:00", prefs().getString("agreementTime", null));
        assertEquals(View.VISIBLE, login.findViewById(R.id.iv_yes).getVisibility());
    }

    @Test
    public void agreementDialogComesBackOnlyForANewerAgreement() throws Exception {
        // The stored time equals the server's, so the dialog is not shown; raising the server time
        // for the user agreement brings it back on the next start.
        prefs().edit().putBoolean("firstIn", false).putString("agreementTime", "2024-01-01 00:00:00").apply();
        openLogin();
        // Waits until the latest dialog has closed before checking that it is not the agreement
        // dialog.
        Backend.waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
        backend.server.state().getAsJsonObject("agreements").getAsJsonObject("外访管家用户使用协议.html")
                .addProperty("agreementTime", "2024-06-01 00:00:00");
        openLogin();
        agreementDialog();
    }

    @Test
    public void agreedBeforeWithNoStoredTimeKeepsTheServersTime() throws Exception {
        // firstIn is false but no time is stored, so the server's time is saved without showing
        // the dialog.
        prefs().edit().putBoolean("firstIn", false).apply();
        openLogin();
        Backend.waitUntil(() -> "2024-01-01 00:00:00".equals(prefs().getString("agreementTime", null)));
        assertFalse(ShadowDialog.getLatestDialog() instanceof AgreementDialog);
    }

    @Test
    public void logInOpensMainAndStoresTheAccount() throws Exception {
        Activity main = logIn();
        assertEquals(MainActivity.class, main.getClass());
        // All five values are stored in the preferences once MainActivity opens.
        assertEquals("u-1001", prefs().getString("userId", null));
        assertEquals("13800000001", prefs().getString("name", null));
        assertEquals("Visit#001", prefs().getString("pwd", null));
        assertTrue(prefs().getString("token", "").length() > 0);
        assertTrue(prefs().getBoolean("isLogin", false));
    }

    @Test
    public void loginScreenRulesAndRefusals() throws Exception {
        Activity login = openLogin();
        click(agreementDialog().findViewById(R.id.tvYes));
        View commit = login.findViewById(R.id.btn_LoginCommit);
        EditText name = login.findViewById(R.id.ed_Loginname), pwd = login.findViewById(R.id.ed_Loginpwd);
        // With the agreement accepted and both fields filled, the login button is clickable.
        type(login, "13800000001", "wrong");
        assertTrue(commit.isClickable());
        // Tapping the tick clears the agreement and disables the button; tapping iv_quan accepts
        // it again.
        click(login.findViewById(R.id.iv_yes));
        assertFalse(commit.isClickable());
        click(login.findViewById(R.id.iv_quan));
        assertTrue(commit.isClickable());

        // The eye switches the password between plain text and the password transformation on each
        // tap.
        click(login.findViewById(R.id.iv_eyes));
        assertFalse(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login.findViewById(R.id.iv_eyes));
        assertTrue(pwd.getTransformationMethod() instanceof PasswordTransformationMethod);
        // Clearing the name empties that field, and an empty name disables the button again.
        click(login.findViewById(R.id.iv_clear));
        assertEquals("", name.getText().toString());
        assertFalse(commit.isClickable());

        // a name of blanks: its message, and nothing is sent (no progress dialog)
        type(login, "   ", "Visit#001");
        click(commit);
        assertEquals("请输入正确的用户名", ShadowToast.getTextOfLatestToast());
        // The agreement dialog is still the latest dialog, so no progress dialog was shown and no
        // request was sent.
        assertTrue(ShadowDialog.getLatestDialog() instanceof AgreementDialog);

        type(login, "13800000001", "wrong");
        click(commit);
        // A wrong password ends with its toast, a closed dialog, no new screen, and the login
        // screen still open.
        Backend.waitUntil(() -> "用户名或密码错误请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(Screens.next(login));
        assertFalse(login.isFinishing());
    }

    @Test
    public void autoLoginAfterTwoSeconds() throws Exception {
        prefs().edit().putBoolean("isLogin", true).putString("name", "13800000001").putString("pwd", "Visit#001").apply();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 1900 ms, which is short of the two seconds, the splash must not have started anything
        // yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(Screens.next(splash));
        assertEquals(MainActivity.class, waitNext(splash).getClass());
        assertEquals("u-1001", prefs().getString("userId", null));
        // The splash finishes once it has opened MainActivity.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedAutoLoginOpensLogin() throws Exception {
        // A stored password the server refuses sends the user to the login screen instead.
        prefs().edit().putBoolean("isLogin", true).putString("name", "13800000001").putString("pwd", "old").apply();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(LoginActivity.class, waitNext(splash).getClass());
    }

    /** Starts the app, accepts the agreement, logs in as 13800000001 and returns the MainActivity it opens. */
    public static Activity logIn() throws Exception {
        // Reset here as well, because callers in other test classes have no @Before method of
        // their own that does it.
        resetClicks();
        Activity login = openLogin();
        click(agreementDialog().findViewById(R.id.tvYes));
        type(login, "13800000001", "Visit#001");
        click(login.findViewById(R.id.btn_LoginCommit));
        return waitNext(login);
    }

    /** Taps a view as a user would, past the app's 500 ms double-tap guard. */
    public static void click(View view) {
        // 600 ms of looper time is more than the 500 ms guard, so this tap counts even right after
        // the previous one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        view.performClick();
        // Runs the work the click posted, such as opening a dialog or a screen, before the caller
        // checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The screen that {@code from} opens, once it has opened one. */
    public static Activity waitNext(Activity from) throws Exception {
        // A screen can be started from the activity or from the application context, so both
        // queues are checked.
        Backend.waitUntil(() -> shadowOf(from).peekNextStartedActivity() != null
                || shadowOf(from.getApplication()).peekNextStartedActivity() != null);
        return Screens.next(from);
    }

    /** The guard's last tap time is static and outlives a test while the clock starts again. */
    private static void resetClicks() throws Exception {
        // The field is static, so setLong takes null as the instance; 0 makes the first tap of a
        // test count as later than the last one.
        java.lang.reflect.Field last = CommonUtil.class.getDeclaredField("lastDoubleClickTime");
        last.setAccessible(true);
        last.setLong(null, 0);
    }

    private static Activity openLogin() throws Exception {
        // setup takes the splash through create, start and resume, and the login screen is the
        // activity it starts.
        return Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
    }

    private static Dialog agreementDialog() {
        // Another dialog can be the latest one for a while, so the wait needs both the agreement
        // type and a showing dialog.
        Backend.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AgreementDialog && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private static void type(Activity login, String name, String pwd) {
        ((EditText) login.findViewById(R.id.ed_Loginname)).setText(name);
        ((EditText) login.findViewById(R.id.ed_Loginpwd)).setText(pwd);
    }

    private static void opens(Activity from, View link, Class<?> page, String title, String url) throws Exception {
        click(link);
        Activity shown = Screens.next(from);
        assertEquals(page, shown.getClass());
        WebView web = shown.findViewById(R.id.webview);
        // The page loads its URL later, so the wait is on the WebView's last loaded URL before the
        // title text is checked.
        Backend.waitUntil(() -> url.equals(shadowOf(web).getLastLoadedUrl()));
        assertTrue(Screens.texts(shown.getWindow().getDecorView()).contains(title));
        // The page's back button must finish it.
        click(shown.findViewById(R.id.image_left));
        assertTrue(shown.isFinishing());
    }

    private static SharedPreferences prefs() {
        // The tests read and seed login and agreement values from this preferences file.
        return RuntimeEnvironment.getApplication().getSharedPreferences("visit_config", Context.MODE_PRIVATE);
    }
}
