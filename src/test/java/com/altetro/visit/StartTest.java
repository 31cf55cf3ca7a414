/*
 * Checks that a first start from SplashActivity goes straight to LoginActivity. It also checks
 * that the login screen's commit button is found in the layout but is not clickable just after the
 * screen opens.
 */
package com.altetro.visit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.Button;

import com.altetro.visit.activity.LoginActivity;
import com.altetro.visit.activity.SplashActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final Backend backend = new Backend();

    @Test
    public void firstStartOpensLoginWithBoundViews() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Screens.next returns null if the splash screen started nothing. In that case the test
        // fails at getClass with a NullPointerException rather than at the assertion.
        Activity login = Screens.next(splash);
        assertEquals(LoginActivity.class, login.getClass());
        Button commit = login.findViewById(R.id.btn_LoginCommit);
        assertNotNull(commit);
        // Only clickability is checked, in the state the screen opens in, before any input.
        assertEquals(false, commit.isClickable());
    }
}
