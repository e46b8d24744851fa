// Stand-in for Android-PickerView's OptionsPickerView (com.bigkoo.pickerview, not served): one
// wheel of the items' texts; returnData() reports the wheel's position to the listener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final PickerOptions options;
    private final NumberPicker picker;

    public OptionsPickerView(PickerOptions options) {
        super(options, "optionspicker");
        this.options = options;
        picker = new NumberPicker(context);
        wheels.addView(picker);
    }

    public void setPicker(List<T> optionsItems) {
        String[] texts = new String[Math.max(1, optionsItems.size())];
        texts[0] = "";
        for (int i = 0; i < optionsItems.size(); i++) texts[i] = String.valueOf(optionsItems.get(i));
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(texts.length - 1);
        picker.setDisplayedValues(texts);
        picker.setWrapSelectorWheel(options.cyclic);
    }

    public void setSelectOptions(int option1) {
        picker.setValue(option1);
    }

    public void returnData() {
        // The second and third options are always 0 and the view is null here; the library passes
        // the other wheels' positions and the clicked view.
        if (options.optionsSelectListener != null) options.optionsSelectListener.onOptionsSelect(picker.getValue(), 0, 0, null);
    }
}
