// Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview, not served): a wheel
// for each field the type switches on (year, month, day, hour, minute, second), each number
// followed by its label. The date stays in the range (1900 to 2100 unless set); returnData()
// reports it to the listener.
package com.bigkoo.pickerview.view;

import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class TimePickerView extends BasePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final PickerOptions options;
    private final NumberPicker[] pickers = new NumberPicker[6];
    private final Calendar start;
    private final Calendar end;
    private Calendar value;

    public TimePickerView(PickerOptions options) {
        super(options, "timepicker");
        this.options = options;
        start = options.startDate != null ? options.startDate : new GregorianCalendar(1900, 0, 1);
        end = options.endDate != null ? options.endDate : new GregorianCalendar(2100, 11, 31, 23, 59, 59);
        value = (Calendar) (options.date != null ? options.date : Calendar.getInstance()).clone();
        for (int i = 0; i < 6; i++) {
            if (!options.type[i]) continue;
            final String label = options.labels[i] == null ? "" : options.labels[i];
            pickers[i] = new NumberPicker(context);
            pickers[i].setFormatter(v -> v + label);
            pickers[i].setOnValueChangedListener((p, oldVal, newVal) -> pick());
            wheels.addView(pickers[i]);
        }
        update(value);
    }

    private int shown(int i) {
        return pickers[i] != null ? pickers[i].getValue() : value.get(FIELDS[i]) + (i == 1 ? 1 : 0);
    }

    private void pick() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(shown(0), shown(1) - 1, 1, shown(3), shown(4), shown(5));
        c.set(Calendar.DAY_OF_MONTH, Math.min(shown(2), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        update(c);
    }

    private void update(Calendar c) {
        if (c.before(start)) c = (Calendar) start.clone();
        if (c.after(end)) c = (Calendar) end.clone();
        value = c;
        int[] max = {end.get(Calendar.YEAR), 12, c.getActualMaximum(Calendar.DAY_OF_MONTH), 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            if (pickers[i] == null) continue;
            pickers[i].setMinValue(i == 0 ? start.get(Calendar.YEAR) : i < 3 ? 1 : 0);
            pickers[i].setMaxValue(max[i]);
            pickers[i].setValue(c.get(FIELDS[i]) + (i == 1 ? 1 : 0));
            pickers[i].setWrapSelectorWheel(false);
        }
    }

    public void returnData() {
        // The view is always null here; the library passes the view that was clicked.
        if (options.timeSelectListener != null) options.timeSelectListener.onTimeSelect(value.getTime(), null);
    }
}
