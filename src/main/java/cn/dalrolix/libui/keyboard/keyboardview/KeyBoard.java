/*
 * Custom RelativeLayout that inflates a fixed keypad layout and reports each key tap to a single
 * listener, together with the key's type, value and position. init gathers 17 key views in a fixed
 * order: indices 0 to 14 are TextViews, 15 is the layout used as the delete key and 16 is the
 * confirm button. setKeyBoardText fills key data into that list by index and always tags the last
 * two entries as delete and confirm. Each tap reads those tags, vibrates briefly and calls the
 * listener, but only when a listener has been set.
 */
package cn.dalrolix.libui.keyboard.keyboardview;

import android.content.Context;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalrolix.libui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Keypad view. Every key's value, type and position are carried in view tags, which
 * setKeyBoardText fills in; a key whose tags are not filled ignores clicks.
 */
public class KeyBoard extends RelativeLayout {
    public static final String ID_TEXT = "ID_TEXT";   // 字母数字类型
    public static final String ID_FONFIRM = "ID_FONFIRM"; // 确认类型
    public static final String ID_DEL = "ID_DEL"; // 删除类型
    public static final String ID_NUM = "ID_NUM"; // 数字类型
    public static final String AC_CLICK = "AC_CLICK"; // 动作点击事件
    private LayoutInflater mInflater;
    /**
     * The key views in tag-position order; setKeyBoardText relies on this order to map beans and
     * special keys to indices.
     */
    private List<View> libui_title_views_list = new ArrayList<View>();
    public interface OnKeyboardActionListener {
        /**
         * keyType is one of the ID_ constants, keyValue is the bean's text or an empty string for
         * delete and confirm, and KeyPosition is the key's index in the key list.
         */
        void onKeyboardAction(View v, String keyType, String keyValue,int KeyPosition);
    }

    private OnKeyboardActionListener mOnKeyboardActionListener;
    private LinearLayout mInflate;
    private LinearLayout libui_keyboard_plus_ll;
    private View libui_keyboard_plus_ll_line;


    public KeyBoard(Context context) {
        super(context);

        init(context, null);
    }

    public KeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Captured as final so the click listeners created below can use it.
        final Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE); // 振动反馈

        // Vibrator pattern: start at once, vibrate for 18 ms; the -1 passed to vibrate means it
        // plays once without repeating.
        final long[] pattern = {0, 18};
        libui_title_views_list.clear();

        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The layout is inflated without a parent, so its layout params are set by hand before it
        // is added to this view.
        mInflate = (LinearLayout) mInflater.inflate(R.layout.libui_keyboard, null);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mInflate.setLayoutParams(layoutParams);

        libui_keyboard_plus_ll = (LinearLayout) mInflate.findViewById(R.id.libui_keyboard_plus_ll);
        libui_keyboard_plus_ll_line = mInflate.findViewById(R.id.libui_keyboard_plus_ll_line);
        // 第一行字符
        TextView libui_keyboard_plus_0 = (TextView) mInflate.findViewById(R.id.libui_keyboard_plus_0);
        TextView libui_keyboard_plus_1 = (TextView) mInflate.findViewById(R.id.libui_keyboard_plus_1);
        TextView libui_keyboard_plus_2 = (TextView) mInflate.findViewById(R.id.libui_keyboard_plus_2);

        // 第二行
        TextView libui_keyboard_0_0 = (TextView) mInflate.findViewById(R.id.libui_keyboard_0_0);
        TextView libui_keyboard_0_1 = (TextView) mInflate.findViewById(R.id.libui_keyboard_0_1);
        TextView libui_keyboard_0_2 = (TextView) mInflate.findViewById(R.id.libui_keyboard_0_2);

        // 第三行
        TextView libui_keyboard_1_0 = (TextView) mInflate.findViewById(R.id.libui_keyboard_1_0);
        TextView libui_keyboard_1_1 = (TextView) mInflate.findViewById(R.id.libui_keyboard_1_1);
        TextView libui_keyboard_1_2 = (TextView) mInflate.findViewById(R.id.libui_keyboard_1_2);

        // 第四行
        TextView libui_keyboard_2_0 = (TextView) mInflate.findViewById(R.id.libui_keyboard_2_0);
        TextView libui_keyboard_2_1 = (TextView) mInflate.findViewById(R.id.libui_keyboard_2_1);
        TextView libui_keyboard_2_2 = (TextView) mInflate.findViewById(R.id.libui_keyboard_2_2);

        // 第五行
        TextView libui_keyboard_3_0 = (TextView) mInflate.findViewById(R.id.libui_keyboard_3_0);
        TextView libui_keyboard_3_1 = (TextView) mInflate.findViewById(R.id.libui_keyboard_3_1);
        TextView libui_keyboard_3_3 = (TextView) mInflate.findViewById(R.id.libui_keyboard_3_3);
        RelativeLayout libui_keyboard_3_2 = (RelativeLayout) mInflate.findViewById(R.id.libui_keyboard_3_2);
        TextView confirm_btn = (TextView) mInflate.findViewById(R.id.confirm_btn);

        libui_title_views_list.add(libui_keyboard_plus_0);
        libui_title_views_list.add(libui_keyboard_plus_1);
        libui_title_views_list.add(libui_keyboard_plus_2);

        libui_title_views_list.add(libui_keyboard_0_0);
        libui_title_views_list.add(libui_keyboard_0_1);
        libui_title_views_list.add(libui_keyboard_0_2);

        libui_title_views_list.add(libui_keyboard_1_0);
        libui_title_views_list.add(libui_keyboard_1_1);
        libui_title_views_list.add(libui_keyboard_1_2);

        libui_title_views_list.add(libui_keyboard_2_0);
        libui_title_views_list.add(libui_keyboard_2_1);
        libui_title_views_list.add(libui_keyboard_2_2);

        libui_title_views_list.add(libui_keyboard_3_0);
        libui_title_views_list.add(libui_keyboard_3_1);
        libui_title_views_list.add(libui_keyboard_3_3);
        libui_title_views_list.add(libui_keyboard_3_2);
        libui_title_views_list.add(confirm_btn);

        // Every key gets the same handler; keys differ only in the tags read at click time.
        for (int i = 0; i < libui_title_views_list.size(); i++) {
            libui_title_views_list.get(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    String keyValue = (String) v.getTag(R.id.libui_keyborad_keyvalue);
                    String keyType = (String) v.getTag(R.id.libui_keyborad_keytype);
                    // A key that setKeyBoardText has not filled has no position tag, so the
                    // tap is ignored.
                    Object positionTag = v.getTag(R.id.libui_keyborad_KeyPosition);
                    if (positionTag == null) {
                        return;
                    }
                    // The position was stored as an Integer by setKeyBoardText and is unboxed
                    // here.
                    int KeyPosition = (int) positionTag;
                    // Vibration happens only when a listener is present, so with no listener a tap
                    // gives no feedback.
                    if (mOnKeyboardActionListener != null) {
                        vibrator.vibrate(pattern, -1);
                        mOnKeyboardActionListener.onKeyboardAction(v, keyType, keyValue, KeyPosition);
                    }

                }
            });
        }


        addView(mInflate);
    }

    public void setKeyBoardText(ArrayList<KeyBoardBean> list) {
        // Bean i goes to key view i, e.g. a 12-bean list fills indices 0 to 11, while keys 12 to
        // 14 keep whatever tags they had before, or none on the first call, which makes them
        // ignore taps.
        for (int i = 0; i < list.size(); i++) {
            KeyBoardBean keyBoardBean = list.get(i);
            TextView textView = (TextView) libui_title_views_list.get(i);
            // A null or empty value disables the key.
            if(TextUtils.isEmpty(keyBoardBean.keyValue)){
                textView.setEnabled(false);
            }else{
                textView.setEnabled(true);
            }
            textView.setText(keyBoardBean.keyValue);
            textView.setTag(R.id.libui_keyborad_keyvalue, keyBoardBean.keyValue);
            textView.setTag(R.id.libui_keyborad_keytype, keyBoardBean.keyType);
            textView.setTag(R.id.libui_keyborad_KeyPosition, i);
        }
        // 添加"删除"按键数据
        View delBtns = libui_title_views_list.get(libui_title_views_list.size() - 2);
        delBtns.setTag(R.id.libui_keyborad_keyvalue, "");
        delBtns.setTag(R.id.libui_keyborad_keytype, ID_DEL);
        delBtns.setTag(R.id.libui_keyborad_KeyPosition, libui_title_views_list.size() - 2);
        //  添加"确认"按键数据
        View confirm_btn = libui_title_views_list.get(libui_title_views_list.size() - 1);
        confirm_btn.setTag(R.id.libui_keyborad_keyvalue, "");
        confirm_btn.setTag(R.id.libui_keyborad_keytype, ID_FONFIRM);
        confirm_btn.setTag(R.id.libui_keyborad_KeyPosition, libui_title_views_list.size() - 1);
        // Forces a redraw after the key texts have changed.
        invalidate();
    }


    /**
     * The top row and its divider line always share the same visibility.
     */
    public void setKeyboardTextLlVisibility(int visibile) {
        libui_keyboard_plus_ll.setVisibility(visibile);
        libui_keyboard_plus_ll_line.setVisibility(visibile);
    }

    public void setOnKeyboardActionListener(OnKeyboardActionListener onKeyboardActionListener) {
        // A null listener is ignored, so an existing listener cannot be cleared through this
        // method.
        if (onKeyboardActionListener != null) {
            this.mOnKeyboardActionListener = onKeyboardActionListener;
        }
    }


    /**
     * dip转为PX
     *
     */
    public static int dip2px(Context context, float dipValue) {
        float fontScale = context.getResources().getDisplayMetrics().density;
        // Same rounding as XHUtils.getScaledValue, e.g. density 1.5 and 3.3 dip gives 4.95 + 0.5 =
        // 5.45, so 5.
        return (int) (dipValue * fontScale + 0.5f);
    }

    public static class KeyBoardBean {
        /**
         * Private fields, but the enclosing KeyBoard reads them directly when it fills the keys.
         */
        private String keyValue;
        private String keyType;


        public KeyBoardBean(String keyValue, String keyType) {
            this.keyValue = keyValue;
            this.keyType = keyType;

        }
    }

    public void setKeyBoard_Gone() {
        setVisibility(GONE);
    }

    public void setKeyBoard_VISIBLE() {
        setVisibility(VISIBLE);
    }
}
