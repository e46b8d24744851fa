/*
 * Converts between dp, sp and px with the screen density; sp uses scaledDensity, so the user's
 * font scale counts.
 */
package cn.dalrolix.libutils.translation;

import android.content.Context;

/**
 * dp/sp/px conversion, rounded to the nearest pixel.
 */
public class UtilsTrans {

    public static int dip2px(Context context, float dpValue) {
        // Adding 0.5 before truncating rounds the result: 10dp at density 2.75 is 27.5, plus 0.5
        // gives 28.
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        return (int) (pxValue / context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(Context context, float spValue) {
        return (int) (spValue * context.getResources().getDisplayMetrics().scaledDensity + 0.5f);
    }
}
