/*
 * Provides a fixed-layout numeric keypad with decimal point, backspace, hide and confirm keys that
 * edits an attached EditText directly, then reports each press to a listener. init inflates the
 * layout, tags each key with a type constant and gives every key the same click handler, which
 * switches on that tag. Digit and dot presses are inserted at the EditText's selection start, and
 * backspace removes the character before it; finish and hide only notify the listener. While no
 * EditText is attached, presses only reach the listener.
 */
package cn.dalrolix.libui.keyboard.keyboardview;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalrolix.libui.R;

import java.util.ArrayList;
import java.util.List;

public class SafeKeyBoard2 extends RelativeLayout {
    /**
     * Type tags stored on each key and passed to the listener as its type argument.
     */
    public static final String ID_NUM = "ID_NUM";
    public static final String ID_BACKSPACE = "ID_BACKSPACE";
    public static final String ID_HIDE = "ID_HIDE";
    public static final String ID_FINISH = "ID_FINISH";

    /**
     * Null until a non-null listener is set; the setter ignores null, so a listener cannot be
     * cleared.
     */
    private OnKeyboardActionListener mOnKeyboardActionListener;

    private LinearLayout mInflate;
    private TextView keyboard_1,
            keyboard_2,
            keyboard_3,
            keyboard_4,
            keyboard_5,
            keyboard_6,
            keyboard_7,
            keyboard_8,
            keyboard_9,
            keyboard_0,
            keyboard_dot, keyboard_confirm;
    private RelativeLayout keyboard_del, keyboard_dismiss;

    /**
     * The field the keypad writes into; it may stay null, in which case key presses change no
     * text.
     */
    private EditText mEditText;

    /**
     * Every key view that gets the shared click handler; it is cleared in init so a repeated call
     * does not keep old views.
     */
    private List<View> libui_safekeyboard_views_list = new ArrayList<View>();

    public SafeKeyBoard2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setOnKeyboardActionListener(OnKeyboardActionListener onKeyboardActionListener) {
        if (onKeyboardActionListener != null)
            this.mOnKeyboardActionListener = onKeyboardActionListener;
    }

    /**
     * Any EditText set here is edited by later presses; passing null detaches it.
     */
    public void setEditText(EditText editText) {
        this.mEditText = editText;
    }

    private void init() {
        // Requests the full parent width and content height for this keyboard view itself.
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        setLayoutParams(layoutParams);
        libui_safekeyboard_views_list.clear();
        LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflate = (LinearLayout) mInflater.inflate(R.layout.libui_safekeyboard2, null);
        keyboard_1 = (TextView) mInflate.findViewById(R.id.keyboard_1);
        keyboard_1.setTag(R.id.libui_keyborad_keytype, ID_NUM);
        keyboard_2 = (TextView) mInflate.findViewById(R.id.keyboard_2);
        keyboard_2.setTag(R.id.libui_keyborad_keytype, ID_NUM);
        keyboard_3 = (TextView) mInflate.findViewById(R.id.keyboard_3);
        keyboard_3.setTag(R.id.libui_keyborad_keytype, ID_NUM);
        keyboard_4 = (TextView) mInflate.findViewById(R.id.keyboard_4);
        keyboard_4.setTag(R.id.libui_keyborad_keytype, ID_NUM);
        keyboard_5 = (TextView) mInflate.findViewById(R.id.keyboard_5);
        keyboard_5.setTag(R.id.libui_keyborad_keytype, ID_NUM);
        keyboard_6 = (TextView) mInflate.findViewById(R.id.keyboard_6);
        keyboard_6.setTag(R.id.libui_keyborad_keytype, ID_NUM);
        keyboard_7 = (TextView) mInflate.findViewById(R.id.keyboard_7);
        keyboard_7.setTag(R.id.libui_keyborad_keytype, ID_NUM);
        keyboard_8 = (TextView) mInflate.findViewById(R.id.keyboard_8);
        keyboard_8.setTag(R.id.libui_keyborad_keytype, ID_NUM);
        keyboard_9 = (TextView) mInflate.findViewById(R.id.keyboard_9);
        keyboard_9.setTag(R.id.libui_keyborad_keytype, ID_NUM);
        keyboard_0 = (TextView) mInflate.findViewById(R.id.keyboard_0);
        keyboard_0.setTag(R.id.libui_keyborad_keytype, ID_NUM);
        keyboard_dot = (TextView) mInflate.findViewById(R.id.keyboard_dot);
        // The dot key shares ID_NUM with the digits; the click handler tells it apart by its text.
        keyboard_dot.setTag(R.id.libui_keyborad_keytype, ID_NUM);
        keyboard_del = (RelativeLayout) mInflate.findViewById(R.id.keyboard_del);
        keyboard_del.setTag(R.id.libui_keyborad_keytype, ID_BACKSPACE);
        keyboard_dismiss = (RelativeLayout) mInflate.findViewById(R.id.keyboard_dismiss);
        keyboard_dismiss.setTag(R.id.libui_keyborad_keytype, ID_HIDE);
        keyboard_confirm = (TextView) mInflate.findViewById(R.id.keyboard_confirm);
        keyboard_confirm.setTag(R.id.libui_keyborad_keytype, ID_FINISH);

        libui_safekeyboard_views_list.add(keyboard_1);
        libui_safekeyboard_views_list.add(keyboard_2);
        libui_safekeyboard_views_list.add(keyboard_3);
        libui_safekeyboard_views_list.add(keyboard_4);
        libui_safekeyboard_views_list.add(keyboard_5);
        libui_safekeyboard_views_list.add(keyboard_6);
        libui_safekeyboard_views_list.add(keyboard_7);
        libui_safekeyboard_views_list.add(keyboard_8);
        libui_safekeyboard_views_list.add(keyboard_9);
        libui_safekeyboard_views_list.add(keyboard_0);
        libui_safekeyboard_views_list.add(keyboard_dot);
        libui_safekeyboard_views_list.add(keyboard_del);
        libui_safekeyboard_views_list.add(keyboard_dismiss);
        libui_safekeyboard_views_list.add(keyboard_confirm);

        // The handler's text variable ends up as the digit, the dot, DELETE, FINISH or HIDE. It is
        // passed to the listener after any edit has been made, so the listener sees the EditText
        // already updated.
        for (final View view : libui_safekeyboard_views_list) {
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String type = (String) v.getTag(R.id.libui_keyborad_keytype);
                    String text = null;
                    switch (type) {
                        case ID_NUM:
                            text = ((TextView) v).getText().toString();
                            // The dot is checked against the whole field text, not the cursor
                            // position. With "12" it becomes "12." at the cursor; with "1.5" or an
                            // empty field nothing is inserted. The listener still receives "." in
                            // every case.
                            if (".".equals(text)) {
                                // A dot is only accepted once and never as the first character
                                if (mEditText != null) {
                                    String string = mEditText.getText().toString();
                                    if (!TextUtils.isEmpty(string)) {
                                        if (!string.contains(".")) {
                                            updateEditText(".");
                                        }
                                    }
                                } else {
                                    updateEditText(".");
                                }
                            } else {
                                updateEditText(text);
                            }
                            break;
                        case ID_BACKSPACE:
                            // Backspace removes the character just before the selection start: for
                            // "12.5" with the cursor at 4, delete(3, 4) leaves "12."; with the
                            // cursor at 0 nothing changes.
                            text = "DELETE";
                            if (mEditText != null) {
                                Editable editable = mEditText.getText();
                                if (!TextUtils.isEmpty(editable.toString())) {
                                    int start = mEditText.getSelectionStart();
                                    if (start > 0) {
                                        editable.delete(start - 1, start);
                                    }
                                }
                            }
                            break;
                        case ID_FINISH:
                            // Finish and hide make no edit here; acting on them is left to the
                            // listener.
                            text = "FINISH";
                            break;
                        case ID_HIDE:
                            text = "HIDE";
                            break;
                    }
                    if (mOnKeyboardActionListener != null) {
                        mOnKeyboardActionListener.onKeyboardAction(type, text);
                    }
                }
            });
        }
        addView(mInflate);
    }

    /**
     * Inserts text at the selection start of the attached EditText; with "12" and the cursor at 1,
     * inserting "3" gives "132". Empty text or a missing EditText makes it do nothing.
     */
    private void updateEditText(String text) {
        if (!TextUtils.isEmpty(text)) {
            if (mEditText != null) {
                int start = mEditText.getSelectionStart();
                Editable editable = mEditText.getText();
                editable.insert(start, text);
            }
        }
    }

    /**
     * type is one of the ID_ constants, and text is the typed character or a fixed word for the
     * control keys.
     */
    public interface OnKeyboardActionListener {
        public void onKeyboardAction(String type, String text);
    }
}
