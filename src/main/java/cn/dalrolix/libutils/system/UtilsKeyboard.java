/*
 * Detects and changes whether the soft keyboard is shown. isSoftShowing judges this from window
 * geometry, and closeSoftKeyBoard and showSoftKeyBoard call it first so that toggling the input
 * method closes or opens as intended. isShowKeyboard probes through the input method manager by
 * hiding and then re-showing.
 */
package cn.dalrolix.libutils.system;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class UtilsKeyboard {

    /**
     * 尝试隐藏软键盘，若原本显示则重新显示并返回true
     *
     * @param context
     */
    public static boolean isShowKeyboard(final Context context, View view) {

        InputMethodManager inputMethodManager = (InputMethodManager)
                context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // A true result from hiding is taken to mean the keyboard was showing, so it is shown
        // again for the view and the probe leaves it visible.
        if (inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0))
        {

            inputMethodManager.showSoftInput(view, 0);


            return true;
        }else {

            return false;
        }

    }

    /**
     * 关闭键盘事件
     *
     * @param activity
     */
    public static void closeSoftKeyBoard(final Activity activity) {

        // toggleSoftInput flips the current state, so it runs only after isSoftShowing reports the
        // keyboard open; on a closed keyboard it would open it.
        if (isSoftShowing(activity)) {
            InputMethodManager inputmanger = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputmanger.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
        }

    }

    /**
     * 显示软件盘
     *
     * @param activity
     */
    public static void showSoftKeyBoard(final Activity activity) {
        // The reverse guard: the toggle runs only when the keyboard is judged closed, and any
        // failure while toggling is ignored.
        if (!isSoftShowing(activity)) {
            try {
                InputMethodManager inputmanger = (InputMethodManager) activity
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                inputmanger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            } catch (Exception e) {


            }
        }
    }


    /**
     * 判断软件盘是否显示
     *
     * @param activity
     * @return
     */
    public static boolean isSoftShowing(final Activity activity) {
        //获取当前屏幕的大小
        int screenHeight = activity.getWindow().getDecorView().getHeight();
        //获取View可见区域的bottom
        Rect rect = new Rect();
        //获取可见区域
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        //考虑到虚拟导航栏的情况（虚拟导航栏情况下：screenHeight = rect.bottom + 虚拟导航栏高度;所以 2/3 screenHeight > rect.bottom）
        //选取screenHeight * 2/3
        return screenHeight * 2 / 3 > rect.bottom;
    }
}
