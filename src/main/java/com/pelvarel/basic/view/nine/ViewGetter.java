/*
 * Supplies the view to show for a given grid position.
 */
package com.pelvarel.basic.view.nine;

import android.view.View;

public interface ViewGetter {
    View getView(int position);
}
