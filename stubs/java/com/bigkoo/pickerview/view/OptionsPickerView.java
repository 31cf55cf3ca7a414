// Stand-in for Android-PickerView's OptionsPickerView: one wheel (NumberPicker) over the items' texts.
package com.bigkoo.pickerview.view;

import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel;
    private List<T> items = new ArrayList<>();

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        contentContainer.addView(wheel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Holds the list itself: its items are read each time the picker is shown. */
    public void setPicker(List<T> optionsItems) {
        items = optionsItems;
        refresh();
        wheel.setValue(Math.min(mPickerOptions.option1, wheel.getMaxValue()));
    }

    @Override
    public void show() {
        refresh();
        super.show();
    }

    /** Shows each item's getPickerViewText(), or toString() where it has none. */
    private void refresh() {
        String[] texts = new String[Math.max(1, items.size())];
        texts[0] = "";
        for (int i = 0; i < items.size(); i++) {
            Object item = items.get(i);
            try {
                // Null items show "null" here and any public getPickerViewText() counts; the
                // library shows nothing for null and calls it only on IPickerViewData items.
                texts[i] = String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
            } catch (Exception e) {
                texts[i] = String.valueOf(item);
            }
        }
        int value = wheel.getValue();
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(Math.min(value, texts.length - 1));
        wheel.setWrapSelectorWheel(false);
    }

    /** Hands the selected position to the select listener. */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, clickView);
        }
    }
}
