/*
 * Edit field used as the target of XHKeyBoard, with helpers to clear it and to read its whole text
 * as a String.
 */
package cn.dalrolix.libui.keyboard;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Input field that XHKeyBoard types into.
 */
public class XHTextField extends AppCompatEditText {

    public XHTextField(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void clearAllText() {
        setText("");
    }

    public String getInputString() {
        return getText().toString();
    }
}
