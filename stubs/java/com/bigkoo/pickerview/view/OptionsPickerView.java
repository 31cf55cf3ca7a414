// Stand-in for Android-PickerView's OptionsPickerView: one wheel (NumberPicker) over the items' texts.
package com.bigkoo.pickerview.view;

import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker wheel;

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel = new NumberPicker(context);
        wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        contentContainer.addView(wheel, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** Shows each item's getPickerViewText(), or toString() where it has none. */
    public void setPicker(List<T> optionsItems) {
        String[] texts = new String[Math.max(1, optionsItems.size())];
        texts[0] = "";
        for (int i = 0; i < optionsItems.size(); i++) {
            Object item = optionsItems.get(i);
            try {
                texts[i] = String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
            } catch (Exception e) {
                texts[i] = String.valueOf(item);
            }
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(mPickerOptions.option1);
        wheel.setWrapSelectorWheel(false);
    }

    /** Hands the selected position to the select listener. */
    public void returnData() {
        if (mPickerOptions.optionsSelectListener != null) {
            mPickerOptions.optionsSelectListener.onOptionsSelect(wheel.getValue(), 0, 0, clickView);
        }
    }
}
