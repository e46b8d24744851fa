/*
 * Robolectric tests drive four on-screen keyboards by clicking or touching their keys and check
 * the text each one produces in a shared EditText. Before each test, setUp builds a fresh activity
 * whose vertical LinearLayout root holds that EditText, and each test adds its keyboard below it.
 * KeyBoard and SafeKeyBoard only report key presses to listeners, and the test itself turns those
 * into append and delete edits on the field. SafeKeyBoard2 and the XH manager write into the field
 * they are bound to. Posted work and animation time are advanced by idling the main looper.
 */
package cn.dalrolix.libui.keyboard;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.dalrolix.libui.R;
import cn.dalrolix.libui.keyboard.keyboardview.KeyBoard;
import cn.dalrolix.libui.keyboard.keyboardview.KeyboardMgr;
import cn.dalrolix.libui.keyboard.keyboardview.SafeKeyBoard;
import cn.dalrolix.libui.keyboard.keyboardview.SafeKeyBoard2;

@RunWith(RobolectricTestRunner.class)
public class KeyboardsTest {
    private Activity activity;
    private LinearLayout root;
    private EditText edit;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(root);
        edit = new EditText(activity);
        root.addView(edit);
    }

    /**
     * Fires the click listener of the view found by id under parent; a missing id gives a
     * NullPointerException rather than a silent no-op.
     */
    private void click(View parent, int id) {
        parent.findViewById(id).performClick();
    }

    /**
     * Sends one event at (1,1) with down and event times 0, then idles the main looper so anything
     * the touch posted has run before the next step.
     */
    private void touch(View v, int action) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void keyBoardWithMgrTypesAndDeletes() {
        // The keyboard starts GONE so that showKeyboard has a visibility change to make.
        KeyBoard kb = new KeyBoard(activity);
        kb.setVisibility(View.GONE);
        root.addView(kb);
        KeyboardMgr mgr = new KeyboardMgr(activity, kb);
        // Worked from the assertions below: plus_0 types X, plus_1 gets the empty value, plus_2
        // types 00, and digit keys 0_0 and 0_2 type 1 and 3.
        mgr.setKeyBoardText(mgr.initKeyboard(new String[]{"X", "", "00", "1", "2", "3"}));
        List<String> states = new ArrayList<>();
        mgr.setKeyBoardStatsListener(new KeyboardMgr.KeyBoardStatsListener() {
            public void showKeyboard() { states.add("show"); }
            public void dismissKeyboard() { states.add("dismiss"); }
        });
        // The manager passes key type and value, and the listener applies them: delete trims the
        // last char, confirm is dropped, and any other key appends its value. Deletes here only
        // follow typing, so the field is never empty at that point.
        mgr.setOnKeyboardActionListener((v, type, value, pos) -> {
            if (KeyBoard.ID_DEL.equals(type)) edit.getText().delete(edit.length() - 1, edit.length());
            else if (!KeyBoard.ID_FONFIRM.equals(type)) edit.append(value);
        });
        assertTrue(mgr.showKeyboard());
        assertEquals(View.VISIBLE, kb.getVisibility());
        // The animation is stepped by hand: this call starts it at the current uptime, and the
        // call after the 300 ms idle lands past its end, after which only the show callback has
        // been recorded.
        Transformation t = new Transformation();
        kb.getAnimation().getTransformation(SystemClock.uptimeMillis(), t);
        assertFalse(mgr.dismissKeyboard()); // refused while the drop-up runs
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        kb.getAnimation().getTransformation(SystemClock.uptimeMillis(), t);
        assertEquals("[show]", states.toString());

        assertFalse(kb.findViewById(R.id.libui_keyboard_plus_1).isEnabled()); // empty value disables its key
        click(kb, R.id.libui_keyboard_0_0);
        click(kb, R.id.libui_keyboard_plus_2);
        click(kb, R.id.libui_keyboard_0_2);
        click(kb, R.id.libui_keyboard_plus_0);
        // Traced: 1, then 00, then 3, then X gives 1003X.
        assertEquals("1003X", edit.getText().toString());
        // Key 3_2 acts as delete here, removing the trailing X, and confirm is ignored by the
        // listener, so 1003 remains.
        click(kb, R.id.libui_keyboard_3_2);
        click(kb, R.id.confirm_btn);
        assertEquals("1003", edit.getText().toString());
        // With the animation finished, dismiss is accepted and the view is GONE at once.
        assertTrue(mgr.dismissKeyboard());
        assertEquals(View.GONE, kb.getVisibility());
    }

    @Test
    public void safeKeyBoardTypesShuffledDigitsShiftedLettersAndDeletes() {
        SafeKeyBoard kb = new SafeKeyBoard(activity, Robolectric.buildAttributeSet().build());
        root.addView(kb);
        // The pressed view itself is passed, so the typed text is whatever label the key shows at
        // that moment, which makes shuffling and shift visible in the result.
        kb.setOnKeyboardActionListener((v, type) -> {
            if (SafeKeyBoard.ID_BACKSPACE.equals(type)) {
                if (edit.length() > 0) edit.getText().delete(edit.length() - 1, edit.length());
            } else if (!SafeKeyBoard.ID_FINISH.equals(type)) edit.append(((TextView) v).getText());
        });
        int[] digits = {R.id.libui_safekeyboard_number_1_1, R.id.libui_safekeyboard_number_1_2,
                R.id.libui_safekeyboard_number_1_3, R.id.libui_safekeyboard_number_2_1,
                R.id.libui_safekeyboard_number_2_2, R.id.libui_safekeyboard_number_2_3,
                R.id.libui_safekeyboard_number_3_1, R.id.libui_safekeyboard_number_3_2,
                R.id.libui_safekeyboard_number_3_3, R.id.libui_safekeyboard_number_4_2};
        // The digit labels are shuffled, so they are read back; sorting must give each digit
        // exactly once, and digits[0] types whatever the first key carries.
        StringBuilder shown = new StringBuilder();
        for (int id : digits) shown.append(((TextView) kb.findViewById(id)).getText());
        char[] sorted = shown.toString().toCharArray();
        java.util.Arrays.sort(sorted);
        assertEquals("0123456789", new String(sorted));
        click(kb, digits[0]);
        assertEquals(shown.substring(0, 1), edit.getText().toString());

        // In the letter layout q is typed through a down/up touch pair instead of performClick, so
        // the touch path is covered too.
        click(kb, R.id.libui_safekeyboard_qwerty);
        View q = kb.findViewById(R.id.libui_safekeyboard_qwerty_1_q);
        touch(q, MotionEvent.ACTION_DOWN);
        touch(q, MotionEvent.ACTION_UP);
        // Shift stays on until pressed again: shift, z, a, shift, z gives Z, A, z, so the field
        // reads the first digit followed by qZAz.
        click(kb, R.id.libui_safekeyboard_qwerty_3_shift);
        click(kb, R.id.libui_safekeyboard_qwerty_3_z);
        click(kb, R.id.libui_safekeyboard_qwerty_2_a);
        click(kb, R.id.libui_safekeyboard_qwerty_3_shift);
        click(kb, R.id.libui_safekeyboard_qwerty_3_z);
        assertEquals(shown.charAt(0) + "qZAz", edit.getText().toString());
        // Either backspace key deletes one char, even the digit layout's while letters are shown:
        // qZAz loses z and A.
        click(kb, R.id.libui_safekeyboard_qwerty_3_backspace);
        click(kb, R.id.libui_safekeyboard_number_4_backspace);
        assertEquals(shown.charAt(0) + "qZ", edit.getText().toString());
        kb.setSafeKeyBoard_GoneAndReset();
        assertEquals(1, kb.getChildCount()); // the rebuilt keys replace the old ones
    }

    @Test
    public void safeKeyBoard2TypesAtCursorAndDeletes() {
        SafeKeyBoard2 kb = new SafeKeyBoard2(activity, Robolectric.buildAttributeSet().build());
        root.addView(kb);
        kb.setEditText(edit);
        List<String> actions = new ArrayList<>();
        // Only the text part of each action is kept, so character keys record their char and
        // control keys record names such as DELETE, FINISH and HIDE.
        kb.setOnKeyboardActionListener((type, text) -> actions.add(text));
        // Every press is reported even when it changes nothing; the leading dot, the delete on
        // empty and the second dot show in the action list but not in the field.
        click(kb, R.id.keyboard_dot);           // no dot first
        click(kb, R.id.keyboard_del);           // delete on empty
        click(kb, R.id.keyboard_1);
        click(kb, R.id.keyboard_dot);
        click(kb, R.id.keyboard_5);
        click(kb, R.id.keyboard_dot);           // only one dot
        assertEquals("1.5", edit.getText().toString());
        // Cursor after 1 in 1.5: the 0 gives 10.5 with the cursor at 2, the first delete restores
        // 1.5, and the second removes the 1, leaving .5.
        edit.setSelection(1);
        click(kb, R.id.keyboard_0);
        click(kb, R.id.keyboard_del);
        click(kb, R.id.keyboard_del);
        assertEquals(".5", edit.getText().toString());
        click(kb, R.id.keyboard_confirm);
        click(kb, R.id.keyboard_dismiss);
        assertEquals("[., DELETE, 1, ., 5, ., 0, DELETE, DELETE, FINISH, HIDE]", actions.toString());
    }

    @Test
    public void xhKeyboardManagerTypesIntoItsField() {
        XHTextField field = new XHTextField(activity, Robolectric.buildAttributeSet().build());
        root.addView(field);
        // The manager is shared through getInstance, so the finally block resets it to keep this
        // test's keyboard from carrying into others.
        XHKeyboardManager mgr = XHKeyboardManager.getInstance(activity);
        try {
            mgr.showKeyBoard(field);
            shadowOf(Looper.getMainLooper()).idle();
            XHKeyBoard kb = mgr.getKeyBoard();
            assertTrue(mgr.isShowing() && kb.isAttachedToWindow());
            // Traced: delete on empty leaves nothing, 1, 0, 9 give 109, and delete trims it to 10.
            press(kb, "删除"); // delete on empty
            press(kb, "1");
            press(kb, "0");
            press(kb, "9");
            press(kb, "删除");
            assertEquals("10", field.getText().toString());
            assertEquals("10", mgr.getInputText());
            // Clearing goes through the manager and empties the bound field as well.
            mgr.clearKeyboard();
            assertEquals("", field.getText().toString());
            mgr.dismissKeyboard();
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(mgr.isShowing() || kb.isAttachedToWindow());
        } finally {
            mgr.resetKeyboard();
        }
    }

    /**
     * Keys are found by visible label and the first match is clicked, so a label must be unique in
     * the keyboard and belong to a Button, or the cast fails.
     */
    private void press(ViewGroup kb, String label) {
        ArrayList<View> found = new ArrayList<>();
        kb.findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        ((Button) found.get(0)).performClick();
    }
}
