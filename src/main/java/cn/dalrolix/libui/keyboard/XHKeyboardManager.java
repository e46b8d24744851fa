/*
 * Process-wide singleton that attaches one keyboard view to the window manager as a floating
 * window along the bottom, and detaches it again. getInstance stores the latest Activity in a
 * static field, and showKeyBoard uses it to build the view on first use and to look up the window
 * service. The view, the window manager and the manager itself are static and reused across calls,
 * while isShowing stops the view from being added twice or removed when it is not attached.
 * resetKeyboard detaches the view and drops all static state, so the next getInstance starts
 * fresh.
 */
package cn.dalrolix.libui.keyboard;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;

/**
 * Description:输入键盘管理类
 */
public class XHKeyboardManager {

    /**
     * 上下文
     */
    private static Activity context;

    private static WindowManager wm;

    private static XHKeyboardManager instance;

    private static XHKeyBoard keyBoard;

    private boolean isShowing = false;

    private XHKeyboardManager() {
    }

    public static XHKeyboardManager getInstance(Activity ctx) {

        if (instance == null) {

            instance = new XHKeyboardManager();
        }
        // The context is replaced on every call, even when the instance already exists, but an
        // already built keyBoard keeps the Activity it was created with.
        context = ctx;
        return instance;
    }


    public void showKeyBoard(XHTextField field) {
        if (isShowing) {
            return;
        }
        // The field argument is used only when the view is first built; later calls with another
        // field reuse the existing keyBoard unchanged.
        if (keyBoard == null) {
            keyBoard = new XHKeyBoard(context, field);

        }

        // The window manager comes from the current context, which may differ from the one the
        // keyboard view was built with.
        wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        WindowManager.LayoutParams wmParams = new WindowManager.LayoutParams();
        // 设置window type    
        wmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        // 设置图片格式
        wmParams.format = PixelFormat.RGBA_8888;
        // 设置浮动窗口不可聚焦（实现操作除浮动窗口外的其他可见窗口的操作）
        wmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

        // 调整悬浮窗口至底部
        wmParams.gravity = Gravity.BOTTOM;

        // Full width, with the height taken from the keyboard view's own content.
        wmParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.windowAnimations=android.R.style.Animation_InputMethod;
        wm.addView(keyBoard, wmParams);
        isShowing = true;
    }
    public void clearKeyboard(){
        if(keyBoard != null){
            keyBoard.imfView.clearAllText();
        }

    }

    public void resetKeyboard() {

        dismissKeyboard();
        // Clearing instance makes the next getInstance build a new manager whose isShowing starts
        // false.
        instance = null;
        context = null;
        keyBoard = null;
    }

    public XHKeyBoard getKeyBoard() {

        return keyBoard;
    }


    public void dismissKeyboard() {

        // wm is set only by showKeyBoard, so a dismiss before any show does nothing; isShowing
        // prevents removing a view that is not attached.
        if (wm != null && isShowing && keyBoard != null) {

            wm.removeView(keyBoard);
            isShowing = false;
        }

    }

    public boolean isShowing() {

        return isShowing;
    }

    public String getInputText(){
        if(null !=keyBoard ){
            return keyBoard.imfView.getInputString();
        }
        // An empty string is returned when no keyboard view has been built yet.
        return "";
    }


}
