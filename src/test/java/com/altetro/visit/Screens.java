package com.altetro.visit;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.altetro.visit.activity.LoginActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** Follows the app from one screen to the next as Android would, and reads what a screen shows. */
public final class Screens {
    private Screens() {
    }

    /** The activity that {@code from} started last, created and resumed; null if it started none. */
    @SuppressWarnings("unchecked")
    public static Activity next(Activity from) throws ClassNotFoundException {
        // The activity's own queue first, then the application's, where starts through the
        // application context are recorded.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(from.getApplication()).getNextStartedActivity();
        }
        if (intent == null) {
            return null;
        }
        // Needs an explicit component; for an implicit intent getComponent is null and this
        // throws.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // Builds the new activity with the started intent; the starting activity is left in its
        // current state.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Logs in on LoginActivity as the stand-in's first user, with the agreement box ticked, and
     * returns the MainActivity it opens.
     */
    public static Activity logIn() throws Exception {
        Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.ed_Loginname)).setText("13800000001");
        ((EditText) login.findViewById(R.id.ed_Loginpwd)).setText("Visit#001");
        login.findViewById(R.id.iv_quan).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        login.findViewById(R.id.btn_LoginCommit).performClick();
        // Waits with peek so the started intent stays queued for next to take.
        Backend.waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    /** The texts of the visible text views under {@code view}, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not visible hides its whole subtree, so its children are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            CharSequence hint = ((TextView) view).getHint();
            // Text wins over hint; the hint is listed, in brackets, only when the text is empty.
            if (text != null && text.length() > 0) {
                out.add(text.toString());
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        // Depth-first, so texts come in child order.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** Turns the shown picker's wheels to the values, as a finger would, and taps its finish button. */
    public static void pick(Activity activity, int... values) {
        View overlay = activity.getWindow().getDecorView();
        List<NumberPicker> wheels = new ArrayList<>();
        wheels(overlay, wheels);
        // Values match the wheels in tree order; more values than wheels throws
        // IndexOutOfBoundsException.
        for (int i = 0; i < values.length; i++) {
            NumberPicker wheel = wheels.get(i);
            int old = wheel.getValue();
            // setValue does not notify the listener, so it is called here by hand with the old and
            // new values.
            wheel.setValue(values[i]);
            NumberPicker.OnValueChangeListener l = shadowOf(wheel).getOnValueChangeListener();
            if (l != null) {
                l.onValueChange(wheel, old, values[i]);
            }
        }
        // Looked up in the activity's window; a picker shown in another window gives null here.
        overlay.findViewById(R.id.tv_finish).performClick();
    }

    private static void wheels(View view, List<NumberPicker> out) {
        // A NumberPicker's own children are not searched.
        if (view instanceof NumberPicker) {
            out.add((NumberPicker) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                wheels(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
