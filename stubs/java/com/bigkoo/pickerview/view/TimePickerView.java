// Stand-in for Android-PickerView's TimePickerView: year, month and day wheels (NumberPicker) kept within the range.
package com.bigkoo.pickerview.view;

import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final NumberPicker year;
    private final NumberPicker month;
    private final NumberPicker day;
    private final Calendar date;

    public TimePickerView(PickerOptions options) {
        super(options);
        Calendar d = options.date;
        if (options.startDate != null && options.endDate != null
                && (d == null || d.before(options.startDate) || d.after(options.endDate))) {
            d = options.startDate;
        }
        date = (Calendar) (d != null ? d : Calendar.getInstance()).clone();
        LinearLayout row = new LinearLayout(context);
        year = addWheel(row);
        month = addWheel(row);
        day = addWheel(row);
        contentContainer.addView(row, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        select(date.get(Calendar.YEAR), date.get(Calendar.MONTH) + 1, date.get(Calendar.DAY_OF_MONTH));
    }

    private NumberPicker addWheel(LinearLayout row) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        wheel.setOnValueChangedListener((picker, oldVal, newVal) ->
                select(year.getValue(), month.getValue(), day.getValue()));
        row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return wheel;
    }

    private static int[] ymd(Calendar c, int y, int m, int d) {
        return c == null ? new int[]{y, m, d}
                : new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH) + 1, c.get(Calendar.DAY_OF_MONTH)};
    }

    /** Moves the wheels to y-m-d (month 1-12), clamped into the range, and limits each wheel to what the range allows. */
    private void select(int y, int m, int d) {
        int[] s = ymd(mPickerOptions.startDate, 1900, 1, 1);
        int[] e = ymd(mPickerOptions.endDate, 2100, 12, 31);
        y = Math.max(s[0], Math.min(e[0], y));
        int mMin = y == s[0] ? s[1] : 1;
        int mMax = y == e[0] ? e[1] : 12;
        m = Math.max(mMin, Math.min(mMax, m));
        Calendar first = Calendar.getInstance();
        first.clear();
        first.set(y, m - 1, 1);
        int dMin = y == s[0] && m == s[1] ? s[2] : 1;
        int dMax = y == e[0] && m == e[1] ? e[2] : first.getActualMaximum(Calendar.DAY_OF_MONTH);
        d = Math.max(dMin, Math.min(dMax, d));
        setRange(year, s[0], e[0], y);
        setRange(month, mMin, mMax, m);
        setRange(day, dMin, dMax, d);
    }

    private static void setRange(NumberPicker wheel, int min, int max, int value) {
        wheel.setMinValue(min);
        wheel.setMaxValue(max);
        wheel.setValue(value);
        wheel.setWrapSelectorWheel(false);
    }

    /** Hands the selected day, at the time of day of setDate, to the select listener. */
    public void returnData() {
        if (mPickerOptions.timeSelectListener != null) {
            Calendar c = (Calendar) date.clone();
            c.set(year.getValue(), month.getValue() - 1, day.getValue());
            c.set(Calendar.MILLISECOND, 0);
            mPickerOptions.timeSelectListener.onTimeSelect(c.getTime(), clickView);
        }
    }
}
