/*
 * Builds a 4-row number pad for one XHTextField. The system keyboard for that field is hidden, and
 * each button edits the field's text directly.
 */
package cn.dalrolix.libui.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Number keyboard that XHKeyboardManager shows in its own window; the keys type into imfView.
 */
public class XHKeyBoard extends LinearLayout {

    public XHTextField imfView;

    public XHKeyBoard(Context context, XHTextField field) {
        super(context);
        imfView = field;
        // The system keyboard is hidden for the field so only this pad is used.
        XHUtils.HideSystemKeyboard(field);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.LTGRAY);
        //四行三列，空格处不显示，"<"为删除
        String keys = "123456789 0<";
        for (int row = 0; row < 4; row++) {
            LinearLayout line = new LinearLayout(context);
            addView(line);
            for (int i = row * 3; i < row * 3 + 3; i++) {
                // The index walks the key string three keys per row. Row 3 takes keys 9 to 11:
                // blank, 0 and delete.
                char key = keys.charAt(i);
                Button button = new Button(context);
                button.setText(key == '<' ? "删除" : String.valueOf(key));
                button.setVisibility(key == ' ' ? INVISIBLE : VISIBLE);
                // Each lambda captures its own key. The blank key is invisible but keeps its cell,
                // so 0 stays centered.
                button.setOnClickListener(v -> {
                    if (key != '<') {
                        imfView.getText().append(key);
                    } else if (imfView.length() > 0) {
                        // Delete removes only the last character and does nothing on empty text.
                        imfView.getText().delete(imfView.length() - 1, imfView.length());
                    }
                });
                // Width 0 with weight 1 gives three equal columns. The 50 height is scaled by
                // XHUtils.
                line.addView(button, new LayoutParams(0, XHUtils.getScaledValue(context, 50), 1));
            }
        }
    }
}
