package com.dorlaren.myclass.module.video;

import android.view.View;
import android.view.ViewGroup;

/**
 * Detaches the one shared VideoView from the row it sits in, so it can be added to another row.
 * The four names are the same operation, as the screens call it.
 */
public class VideoHelper {

    public static void removeViewFromParent(View view) {
        // Only a ViewGroup parent can give the view up. A view with no parent is left as it is, so
        // calling this twice is harmless.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    public static void removeFromParent(View view) {
        removeViewFromParent(view);
    }

    public static void reset(View view) {
        removeViewFromParent(view);
    }

    public static void resetState(View view) {
        removeViewFromParent(view);
    }
}
