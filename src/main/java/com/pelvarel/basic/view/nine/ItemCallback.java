/*
 * Receives a grid click with its view, a payload and a type code.
 */
package com.pelvarel.basic.view.nine;

import android.view.View;

public interface ItemCallback {
    void clickView(View view, Object obj, int type);

}
