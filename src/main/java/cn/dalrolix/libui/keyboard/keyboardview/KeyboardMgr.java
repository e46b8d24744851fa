/*
 * Drives a KeyBoard view: it shows and hides the view with slide animations and passes key data
 * and listeners through to it. One listener object serves both animations: it sets animRunning
 * while an animation plays, and showKeyboard and dismissKeyboard refuse to act while the flag is
 * set, so transitions cannot overlap. When an animation ends, the listener reports the view's
 * resulting visibility to the optional KeyBoardStatsListener. initKeyboard builds the bean list
 * that setKeyBoardText expects.
 */
package cn.dalrolix.libui.keyboard.keyboardview;

import android.app.Activity;
import android.os.Build;
import android.text.InputType;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;

import cn.dalrolix.libui.R;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class KeyboardMgr {
    private KeyBoard mKeyboard; // 键盘view
    private Activity mActivity;
    private final Animation mDropUpAnim; // 弹起动画
    private final Animation mDropDownAnim; //消失动画
    private boolean animRunning = false;
    /**
     * Shared by both animations; it reaches animRunning and mKeyBoardStatsListener of this
     * manager.
     */
    private final AnimKeyboardListenerImpl mAnimKeyboardListener;//键盘动画监听

    public KeyboardMgr(Activity activity, KeyBoard keyBoard) {
        this.mActivity = activity;
        this.mKeyboard = keyBoard;

        mAnimKeyboardListener = new AnimKeyboardListenerImpl(keyBoard);
        // 键盘弹起动画
        mDropUpAnim = AnimationUtils.loadAnimation(mActivity, R.anim.libui_keyboard_drop_up);
        mDropUpAnim.setAnimationListener(mAnimKeyboardListener);
        // 键盘消失动画
        mDropDownAnim = AnimationUtils.loadAnimation(mActivity, R.anim.libui_keyboard_drop_down);
        mDropDownAnim.setAnimationListener(mAnimKeyboardListener);
    }

    /**
     * The first three entries become ID_TEXT keys and the rest ID_NUM, e.g. {"A","B","C","1","2"}
     * gives A, B and C as text keys and 1 and 2 as number keys; a null entry yields a bean with a
     * null value, which KeyBoard shows as a disabled key.
     */
    public ArrayList initKeyboard(String[] keyNumArr) {
        ArrayList<KeyBoard.KeyBoardBean> list_shuzi = new ArrayList<>();
        for (int i = 0; i < keyNumArr.length; i++) {
            if (i < 3) {
                KeyBoard.KeyBoardBean keyBoardBean = new KeyBoard.KeyBoardBean(keyNumArr[i], KeyBoard.ID_TEXT);
                list_shuzi.add(keyBoardBean);
            }else{
                KeyBoard.KeyBoardBean keyBoardBean = new KeyBoard.KeyBoardBean(keyNumArr[i], KeyBoard.ID_NUM);
                list_shuzi.add(keyBoardBean);
            }

        }
        return list_shuzi;
    }

    public void setKeyBoardText(ArrayList<KeyBoard.KeyBoardBean> list) {
        mKeyboard.setKeyBoardText(list);
    }

    public void setKeyboardTextLlVisibility(int visibile) {
        mKeyboard.setKeyboardTextLlVisibility(visibile);
    }

    public boolean getKeyBoardVisibleState() {
        // Only VISIBLE counts; INVISIBLE and GONE both read as hidden.
        return mKeyboard.getVisibility() == View.VISIBLE;
    }


    public boolean isAnimRunning() {
        return animRunning;
    }

    /**
     * 按键事件监听
     *
     * @param onKeyboardActionListener
     */
    public void setOnKeyboardActionListener(KeyBoard.OnKeyboardActionListener onKeyboardActionListener) {
        // A null listener is ignored here as well as in KeyBoard.
        if (onKeyboardActionListener != null) {
            mKeyboard.setOnKeyboardActionListener(onKeyboardActionListener);
        }
    }

    public interface KeyBoardStatsListener {
        void showKeyboard();

        void dismissKeyboard();
    }

    private KeyBoardStatsListener mKeyBoardStatsListener;

    public void setKeyBoardStatsListener(KeyBoardStatsListener keyBoardStatsListener) {
        if (keyBoardStatsListener != null) {
            mKeyBoardStatsListener = keyBoardStatsListener;
        }
    }

    public boolean showKeyboard() {

        // Showing starts only from GONE, not from INVISIBLE, and the view is made visible before
        // the drop-up animation so it is drawn while it slides in; the return value tells whether
        // a show started.
        if (!animRunning && View.GONE == mKeyboard.getVisibility()) {
            mKeyboard.setKeyBoard_VISIBLE();
            mKeyboard.startAnimation(mDropUpAnim);
            return true;
        }
        return false;
    }

    public boolean dismissKeyboard() {

        if (!animRunning && mKeyboard.getVisibility() == View.VISIBLE) {
            // The view is set GONE right after the drop-down animation starts, so by the time
            // onAnimationEnd runs the visibility check reports hidden and the stats listener gets
            // dismissKeyboard.
            mKeyboard.startAnimation(mDropDownAnim);
            mKeyboard.setKeyBoard_Gone();
            return true;
        }
        return false;
    }

    /**
     * 隐藏软键盘
     *
     * @param editText
     */
    public void hideSoftInputMethod(EditText editText) {

        // Same steps as XHUtils.hideSoftInputMethod, except that IllegalArgumentException is not
        // caught here; it is unchecked and would reach the caller.
        mActivity.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        String methodName = null;
        // API 16 and above use setShowSoftInputOnFocus, API 14 and 15 use
        // setSoftInputShownOnFocus, and older versions fall back to TYPE_NULL below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 4.1
            methodName = "setShowSoftInputOnFocus";
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            // 4.0
            methodName = "setSoftInputShownOnFocus";
        }

        if (methodName == null) {
            editText.setInputType(InputType.TYPE_NULL);
        } else {
            Class<EditText> cls = EditText.class;
            Method setShowSoftInputOnFocus;
            try {
                setShowSoftInputOnFocus = cls.getMethod(methodName,
                        boolean.class);
                setShowSoftInputOnFocus.setAccessible(true);
                setShowSoftInputOnFocus.invoke(editText, false);
            } catch (NoSuchMethodException e) {
                editText.setInputType(InputType.TYPE_NULL);
                e.printStackTrace();
            } catch (IllegalAccessException | InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }

    private class AnimKeyboardListenerImpl implements Animation.AnimationListener {
        /**
         * The same KeyBoard the manager controls, passed in by the constructor.
         */
        private View view;

        public AnimKeyboardListenerImpl(View view) {
            this.view = view;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            animRunning = true;
        }

        @Override
        public void onAnimationEnd(Animation animation) {

            // The finished animation is detached from the view, and animRunning is cleared before
            // the callback runs, so the stats listener can start the next transition from inside
            // its callback.
            view.clearAnimation();
            animRunning = false;
            if (mKeyBoardStatsListener != null) {
                // The callback is chosen by the view's visibility at the end of the animation, not
                // by which animation finished.
                if (getKeyBoardVisibleState()) {
                    mKeyBoardStatsListener.showKeyboard();
                } else {
                    mKeyBoardStatsListener.dismissKeyboard();
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }
}
