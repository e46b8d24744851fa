package com.pelvarel.basic.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * In a full-screen activity adjustResize does nothing, so the page's content is shrunk to the
 * visible area by hand while the soft keyboard is open.
 */
public class WebViewInputUtils {

    public static void assistActivity(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Only the first child of the content view is resized, so this must run after
        // setContentView.
        final View child = content.getChildAt(0);
        child.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            int lastHeight;

            @Override
            public void onGlobalLayout() {
                Rect rect = new Rect();
                child.getWindowVisibleDisplayFrame(rect);
                // Layout passes where the visible bottom did not move are skipped, so
                // requestLayout does not keep retriggering this.
                if (rect.bottom == lastHeight) return;
                lastHeight = rect.bottom;
                // E.g. root 2000 px and visible bottom 1200: 800 hidden is more than 500, so the
                // height becomes 1200. With 100 hidden it goes back to MATCH_PARENT.
                int total = child.getRootView().getHeight();
                // A hidden part larger than a quarter of the screen is taken as the keyboard.
                child.getLayoutParams().height = total - rect.bottom > total / 4 ? rect.bottom : ViewGroup.LayoutParams.MATCH_PARENT;
                child.requestLayout();
            }
        });
    }
}
