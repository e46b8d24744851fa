/*
 * Builds an on-screen keyboard with a letter pad and a number pad, and places the ten digits in
 * shuffled positions each time the view is built. The constructor and resetSafeKeyBoard both run
 * init, which inflates the tip popup and the keyboard and tags every key with a key-type string.
 * It also wires the pad switch, shift and key listeners, then adds the keyboard to this layout. No
 * text field is edited here: each key click goes to the registered OnKeyboardActionListener with
 * the pressed view and its type tag. Letter keys also show an enlarged tip popup while held down.
 */
package cn.dalrolix.libui.keyboard.keyboardview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalrolix.libui.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class SafeKeyBoard extends RelativeLayout {
    /**
     * Key-type values stored on each key under the R.id.libui_keyborad_keytype tag and passed to
     * the listener; init assigns only ID_TEXT, ID_NUM, ID_BACKSPACE and ID_FINISH.
     */
    public static final String ID_SYMBOL = "ID_SYMBOL";
    public static final String ID_TEXT = "ID_TEXT";
    public static final String ID_NUM = "ID_NUM";
    public static final String ID_BACKSPACE = "ID_BACKSPACE";
    public static final String ID_FINISH = "ID_FINISH";
    public static final String AC_CLICK = "AC_CLICK";

    /**
     * Receives every listed key click; it stays null until a non-null listener is set, and clicks
     * made before that are dropped.
     */
    private OnKeyboardActionListener mOnKeyboardActionListener;

    /**
     * The inflated keyboard root, kept so resetSafeKeyBoard can remove it before init adds a fresh
     * one.
     */
    private RelativeLayout mInflate;
    private LayoutInflater mInflater;
    private LinearLayout tipLayout;
    /**
     * Popup that magnifies the held letter key; tipLayout is its content view and tip_text shows
     * the key's current text.
     */
    private PopupWindow tip;
    private TextView tip_text;

    private static String[] symbols = { "~", "`", "!", "@", "#", "$", "%", "^", "&", "*", "-", "_", "+", "=", ";",
            ":", "\"", "'", "|", "\\", ",", ".", "?", "/", "()", "{}", "[]", "<>" };

    /**
     * Shift state read and flipped by the shift handler: true after the letter keys have been
     * switched to upper case.
     */
    private boolean isCaps = false;

    /**
     * All key views in a fixed order that the loops depend on: 0 to 9 are the digit keys, 10 is
     * the number-pad backspace, 11 to 37 are letter keys, and 38 and 39 are the letter-pad
     * backspace and finish frames. Index-based loops in init and in the shift handler use these
     * bounds, so inserting a key shifts every later index.
     */
    private List<View> libui_safekeyboard_views_list = new ArrayList<View>();

    public SafeKeyBoard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A null argument is ignored, so an existing listener cannot be cleared through this setter.
     */
    public void setOnKeyboardActionListener(OnKeyboardActionListener onKeyboardActionListener) {
        if (onKeyboardActionListener != null)
            this.mOnKeyboardActionListener = onKeyboardActionListener;
    }

    /**
     * Rebuilds all keyboard views from scratch and is called from the constructor and from
     * resetSafeKeyBoard. The list is cleared first because it is a field: without clearing, it
     * would still hold the previous views and the fixed index layout would break.
     */
    private void init() {
        libui_safekeyboard_views_list.clear();
        mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tipLayout = (LinearLayout) mInflater.inflate(R.layout.libui_safekeyboard_tip, null);
        tip_text = (TextView) tipLayout.findViewById(R.id.tip_text);
        // The popup wraps the tip layout and sizes to its content; showAtLocation later positions
        // it relative to the pressed key.
        tip = new PopupWindow(tipLayout);
        tip.setWidth(LayoutParams.WRAP_CONTENT);
        tip.setHeight(LayoutParams.WRAP_CONTENT);

        mInflate = (RelativeLayout) mInflater.inflate(R.layout.libui_safekeyboard, null);

        final TextView libui_safekeyboard_qwerty = (TextView) mInflate
                .findViewById(R.id.libui_safekeyboard_qwerty);
        final LinearLayout libui_safekeyboard_qwerty_ll = (LinearLayout) mInflate
                .findViewById(R.id.libui_safekeyboard_qwerty_ll);
        final TextView libui_safekeyboard_number = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_number);
        final LinearLayout libui_safekeyboard_number_ll = (LinearLayout) mInflate
                .findViewById(R.id.libui_safekeyboard_number_ll);
        // The two pad containers are toggled with INVISIBLE rather than GONE, so the hidden pad
        // keeps its layout space while the other one is shown.
        libui_safekeyboard_qwerty.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                libui_safekeyboard_qwerty_ll.setVisibility(View.VISIBLE);
                libui_safekeyboard_number_ll.setVisibility(View.INVISIBLE);
            }
        });
        libui_safekeyboard_number.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                libui_safekeyboard_qwerty_ll.setVisibility(View.INVISIBLE);
                libui_safekeyboard_number_ll.setVisibility(View.VISIBLE);
            }
        });

        TextView libui_safekeyboard_qwerty_1_q = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_1_q);
        TextView libui_safekeyboard_qwerty_1_w = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_1_w);
        TextView libui_safekeyboard_qwerty_1_e = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_1_e);
        TextView libui_safekeyboard_qwerty_1_r = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_1_r);
        TextView libui_safekeyboard_qwerty_1_t = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_1_t);
        TextView libui_safekeyboard_qwerty_1_y = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_1_y);
        TextView libui_safekeyboard_qwerty_1_u = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_1_u);
        TextView libui_safekeyboard_qwerty_1_i = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_1_i);
        TextView libui_safekeyboard_qwerty_1_o = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_1_o);
        TextView libui_safekeyboard_qwerty_1_p = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_1_p);

        TextView libui_safekeyboard_qwerty_2_a = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_2_a);
        TextView libui_safekeyboard_qwerty_2_s = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_2_s);
        TextView libui_safekeyboard_qwerty_2_d = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_2_d);
        TextView libui_safekeyboard_qwerty_2_f = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_2_f);
        TextView libui_safekeyboard_qwerty_2_g = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_2_g);
        TextView libui_safekeyboard_qwerty_2_h = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_2_h);
        TextView libui_safekeyboard_qwerty_2_j = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_2_j);
        TextView libui_safekeyboard_qwerty_2_k = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_2_k);
        TextView libui_safekeyboard_qwerty_2_l = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_2_l);

        final FrameLayout libui_safekeyboard_qwerty_3_shift = (FrameLayout) mInflate
                .findViewById(R.id.libui_safekeyboard_qwerty_3_shift);
        final ImageView libui_safekeyboard_qwerty_3_shift_image = (ImageView) mInflate
                .findViewById(R.id.libui_safekeyboard_qwerty_3_shift_image);
        TextView libui_safekeyboard_qwerty_3_z = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_3_z);
        TextView libui_safekeyboard_qwerty_3_x = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_3_x);
        TextView libui_safekeyboard_qwerty_3_c = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_3_c);
        TextView libui_safekeyboard_qwerty_3_v = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_3_v);
        TextView libui_safekeyboard_qwerty_3_b = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_3_b);
        TextView libui_safekeyboard_qwerty_3_n = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_3_n);
        TextView libui_safekeyboard_qwerty_3_m = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_qwerty_3_m);

        FrameLayout libui_safekeyboard_qwerty_3_backspace = (FrameLayout) mInflate
                .findViewById(R.id.libui_safekeyboard_qwerty_3_backspace);

        FrameLayout libui_safekeyboard_qwerty_4_finish = (FrameLayout) mInflate
                .findViewById(R.id.libui_safekeyboard_qwerty_4_finish);

        TextView libui_safekeyboard_number_1_1 = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_number_1_1);
        TextView libui_safekeyboard_number_1_2 = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_number_1_2);
        TextView libui_safekeyboard_number_1_3 = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_number_1_3);

        TextView libui_safekeyboard_number_2_1 = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_number_2_1);
        TextView libui_safekeyboard_number_2_2 = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_number_2_2);
        TextView libui_safekeyboard_number_2_3 = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_number_2_3);

        TextView libui_safekeyboard_number_3_1 = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_number_3_1);
        TextView libui_safekeyboard_number_3_2 = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_number_3_2);
        TextView libui_safekeyboard_number_3_3 = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_number_3_3);

        TextView libui_safekeyboard_number_4_2 = (TextView) mInflate.findViewById(R.id.libui_safekeyboard_number_4_2);
        FrameLayout libui_safekeyboard_number_4_backspace = (FrameLayout) mInflate
                .findViewById(R.id.libui_safekeyboard_number_4_backspace);

        // Digits are shuffled so the number pad layout changes on every init
        List<String> numbers = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            numbers.add(i + "");
        }
        // After the shuffle, numbers.get(i) is the digit shown on the i-th number key. For
        // example, if the shuffle yields [7, 2, ...], the top-left key reads 7 and the next key
        // reads 2.
        Collections.shuffle(numbers);
        // The first ten adds are the digit keys in row order and match numbers by index. The
        // backspace frame is added eleventh, so the label loop below, which stops at index 9,
        // never casts it to TextView.
        libui_safekeyboard_views_list.add(libui_safekeyboard_number_1_1);
        libui_safekeyboard_views_list.add(libui_safekeyboard_number_1_2);
        libui_safekeyboard_views_list.add(libui_safekeyboard_number_1_3);
        libui_safekeyboard_views_list.add(libui_safekeyboard_number_2_1);
        libui_safekeyboard_views_list.add(libui_safekeyboard_number_2_2);
        libui_safekeyboard_views_list.add(libui_safekeyboard_number_2_3);
        libui_safekeyboard_views_list.add(libui_safekeyboard_number_3_1);
        libui_safekeyboard_views_list.add(libui_safekeyboard_number_3_2);
        libui_safekeyboard_views_list.add(libui_safekeyboard_number_3_3);
        libui_safekeyboard_views_list.add(libui_safekeyboard_number_4_2);
        libui_safekeyboard_views_list.add(libui_safekeyboard_number_4_backspace);

        for (int i = 0; i < 10; i++) {
            ((TextView) libui_safekeyboard_views_list.get(i)).setText(numbers.get(i));
            libui_safekeyboard_views_list.get(i).setTag(R.id.libui_keyborad_keytype, ID_NUM);
        }
        // The backspace frame at index 10 needs its own type, since the ID_NUM loop ends at index
        // 9.
        libui_safekeyboard_number_4_backspace.setTag(R.id.libui_keyborad_keytype, ID_BACKSPACE);

        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_1_q);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_1_w);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_1_e);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_1_r);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_1_t);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_1_y);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_1_u);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_1_i);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_1_o);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_1_p);

        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_2_a);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_2_s);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_2_d);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_2_f);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_2_g);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_2_h);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_2_j);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_2_k);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_2_l);

        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_3_z);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_3_x);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_3_c);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_3_v);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_3_b);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_3_n);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_3_m);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_3_z);
        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_3_backspace);

        libui_safekeyboard_views_list.add(libui_safekeyboard_qwerty_4_finish);

        // Tags indices 11 through 37, the letter keys, as ID_TEXT; this type is what turns on the
        // tip popup in the touch listener.
        for (int i = 11; i <= 37; i++) {
            libui_safekeyboard_views_list.get(i).setTag(R.id.libui_keyborad_keytype, ID_TEXT);
        }
        libui_safekeyboard_qwerty_3_backspace.setTag(R.id.libui_keyborad_keytype, ID_BACKSPACE);
        libui_safekeyboard_qwerty_4_finish.setTag(R.id.libui_keyborad_keytype, ID_FINISH);

        final FrameLayout libui_safekeyboard_qwerty_3_shift2 = libui_safekeyboard_qwerty_3_shift;
        // Shift toggles isCaps and rewrites the text of every letter key in the 11 to 37 range, so
        // the case lives in the key labels themselves. The listener later reads that text, which
        // is how upper-case input reaches it. The shift frame's background and icon switch between
        // the pressed and normal drawables to show the state.
        libui_safekeyboard_qwerty_3_shift.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (isCaps) {
                    for (int i = 11; i <= 37; i++) {
                        ((TextView) libui_safekeyboard_views_list.get(i))
                        .setText(
                                ((TextView) libui_safekeyboard_views_list.get(i)).getText()
                                .toString().toLowerCase());
                        libui_safekeyboard_qwerty_3_shift2
                        .setBackgroundResource(R.drawable.libui_safekeyboard_bg_nor_other);
                        libui_safekeyboard_qwerty_3_shift_image.setImageResource(R.drawable.libui_safekeyboard_shift_nor);
                    }
                    isCaps = false;
                } else {
                    for (int i = 11; i <= 37; i++) {
                        ((TextView) libui_safekeyboard_views_list.get(i))
                        .setText(
                                ((TextView) libui_safekeyboard_views_list.get(i)).getText()
                                .toString().toUpperCase());
                        libui_safekeyboard_qwerty_3_shift2.setBackgroundResource(R.drawable.libui_safekeyboard_bg_press);
                        libui_safekeyboard_qwerty_3_shift_image.setImageResource(R.drawable.libui_safekeyboard_shift_press);
                    }
                    isCaps = true;
                }
            }
        });

        // Each key in the list gets a click listener that forwards the view and its type tag. The
        // pad switch and shift keys are not in the list, so they never reach the listener.
        for (final View v : libui_safekeyboard_views_list) {
            v.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String keyType = (String) v.getTag(R.id.libui_keyborad_keytype);
                    if (mOnKeyboardActionListener != null) {
                        mOnKeyboardActionListener.onKeyboardAction(v, keyType);
                    }
                }
            });

            // Shows the magnifier only for ID_TEXT keys: on ACTION_DOWN it copies the key's text
            // into the tip and positions it, and on ACTION_UP it dismisses it. Every view in the
            // list has a type tag set in init, so getTag returns a value here.
            v.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    String keyType = (String) v.getTag(R.id.libui_keyborad_keytype);
                    if (keyType.equals(ID_TEXT)) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                int[] location = new int[2];
                                v.getLocationOnScreen(location);
                                tip_text.setText(((TextView) v).getText());

                                // The q key's tip starts at the key's left edge, the p key's tip
                                // ends at the key's right edge, and all other tips are centred. In
                                // all three cases the y offset location[1] - tipHeight + keyHeight
                                // lines up the tip's bottom with the key's bottom, so the tip
                                // rises above the key.
                                if (tip_text.getText().toString().equals("q") || tip_text.getText().toString().equals("Q")) {
                                    tipLayout.setBackgroundResource(R.drawable.libui_safekeyboard_tip_left);
                                    tip.showAtLocation(v, Gravity.NO_GRAVITY, location[0], location[1]
                                            - tipLayout.getBackground().getIntrinsicHeight() + v.getMeasuredHeight());
                                } else if (tip_text.getText().toString().equals("p") || tip_text.getText().toString().equals("P")) {
                                    tipLayout.setBackgroundResource(R.drawable.libui_safekeyboard_tip_right);
                                    // Right-aligned: for a key at x=600 that is 60 wide and a tip
                                    // 120 wide, x = 600 - (120 - 60) = 540, so both right edges
                                    // sit at 660.
                                    tip.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - (tipLayout.getBackground().getIntrinsicWidth() - v.getMeasuredWidth()), location[1]
                                            - tipLayout.getBackground().getIntrinsicHeight() + v.getMeasuredHeight());
                                } else {
                                    tipLayout.setBackgroundResource(R.drawable.libui_safekeyboard_tip);
                                    // Centred: for a key at x=100 that is 60 wide and a tip 120
                                    // wide, x = 100 - (60 - 30) = 70, so the tip spans 70 to 190
                                    // around the key's centre at 130.
                                    tip.showAtLocation(v, Gravity.NO_GRAVITY, location[0] - (tipLayout.getBackground().getIntrinsicWidth() / 2 - v.getMeasuredWidth() / 2), location[1]
                                            - tipLayout.getBackground().getIntrinsicHeight() + v.getMeasuredHeight());
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                tip.dismiss();
                                break;
                        }
                    }

                    // Returning false leaves the event unconsumed, so the view's click listener
                    // still fires on release.
                    return false;
                }
            });
        }
        addView(mInflate);
    }

    /**
     * Callback for every listed key click. v is the pressed key view, whose text holds the digit
     * or the letter in its current case, and keyType is one of the ID_ constants tagged in init.
     */
    public interface OnKeyboardActionListener {
        public void onKeyboardAction(View v, String keyType);
    }

    /**
     * This replaces the keyboard with one rebuilt through init, which also reshuffles the digit
     * positions.
     */
    public void resetSafeKeyBoard() {
        // The old view must be removed first, since init adds another inflated keyboard to this
        // layout.
        removeView(mInflate);
        init();
    }

    /**
     * Hides the keyboard and rebuilds it at once, so the next time it is shown the digits are in
     * new positions.
     */
    public void setSafeKeyBoard_GoneAndReset() {
        setVisibility(View.GONE);
        resetSafeKeyBoard();
    }

    /**
     * Only changes visibility; the layout and digit order stay as they were.
     */
    public void setSafeKeyBoard_VISIBLE() {
        setVisibility(View.VISIBLE);
    }
}
