/*
 * Static helpers for screen size in pixels, dp-to-pixel scaling and suppressing the system soft
 * keyboard. The two size getters read the DisplayMetrics of the default display on each call.
 * hideSoftInputMethod first sets the activity window to keep soft input hidden, then uses
 * reflection to turn off show-on-focus for one EditText, falling back to the TYPE_NULL input type
 * when no such method is found.
 */
package cn.dalrolix.libui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Description:工具类
 */
public class XHUtils {

    public static int getWindowWidth(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    public static int getWindowHeigh(Context context) {
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    public static int getScaledValue(Context context, int size) {
        // Adding 0.5 before truncation rounds to the nearest pixel for positive sizes, e.g.
        // density 2.75 and size 10 gives 27.5 + 0.5 = 28.0, so 28; for negative sizes truncation
        // goes toward zero, so -10 gives -27.
        return  (int) (context.getResources().getDisplayMetrics().density * size + 0.5f);
    }

    /**
     * 隐藏系统键盘
     */

    public static void HideSystemKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) v.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide call is made only when the input method manager reports itself active, using
        // the token of the window the view belongs to.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }

    /**
     * 隐藏软键盘
     *
     */
    public static void hideSoftInputMethod(Activity ac, EditText editText) {

        // This setting applies to the whole activity window, not just to editText.
        ac.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName = null;
        // API 16 and above use setShowSoftInputOnFocus, API 14 and 15 use
        // setSoftInputShownOnFocus, and anything older leaves methodName null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            // With no show-on-focus method to call, the field gets the TYPE_NULL input type
            // instead.
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                // getMethod finds public methods, including ones EditText inherits, and is looked
                // up with a boolean parameter so that invoke can pass false.
                setShowSoftInputOnFocus = cls.getMethod(methodName,
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }

    }

}
