// Stand-in for Android-PickerView's OnDismissListener (com.bigkoo.pickerview, not served); the
// argument is the picker that closed.
package com.bigkoo.pickerview.listener;

public interface OnDismissListener {
    void onDismiss(Object o);
}
