/*
 * Checks the library's text widgets and its length filter under Robolectric: a line ticker, two
 * marquee views, two counting-number views, a font-from-assets view and an EditText input filter.
 * show() lays views out 200 px wide, and idle() moves the paused main looper's clock forward. For
 * the counting views, shown() records every text the view takes. assertCountedUpTo() then checks
 * that the number rose in steps to its final value instead of jumping there.
 */
package cn.dalrolix.libui.textview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Color;
import android.os.Looper;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import cn.dalrolix.libui.R;
import cn.dalrolix.libui.clearableEdittext.MaxTextNormalLengthFilter;

@RunWith(RobolectricTestRunner.class)
public class TextViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private static void idle(long ms) {
        // Moves the paused main looper's clock forward by ms and runs everything due by then;
        // idle(0) runs only what is already due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private <T extends View> T show(T view) {
        activity.setContentView(view, new ViewGroup.LayoutParams(200, ViewGroup.LayoutParams.WRAP_CONTENT));
        idle(0);
        return view;
    }

    /** Robolectric's ViewAnimator shadow keeps its own child index, which TextSwitcher.setText doesn't read. */
    @Implements(ViewAnimator.class)
    public static class RealViewAnimator extends ShadowViewGroup {
    }

    /** The texts the view shows in turn (Robolectric runs a whole animation in one idle). */
    private static List<String> shown(TextView view) {
        List<String> texts = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Called for every text change, each animation step included, so the list ends
                // with the final text.
                texts.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });
        return texts;
    }

    private static void assertCountedUpTo(String number, List<String> texts) {
        // Needs more than two recorded texts and a first one below half the target, with commas
        // dropped before parsing. For "12,345.67" the first value shown must be under 6172.835.
        assertTrue(texts.toString(), texts.size() > 2 && Double.parseDouble(texts.get(0).replace(",", ""))
                < Double.parseDouble(number.replace(",", "")) / 2);
        assertEquals(number, texts.get(texts.size() - 1));
    }

    private static AttributeSet attrs(int attr, String value) {
        return Robolectric.buildAttributeSet().addAttribute(attr, value).build();
    }

    @Test
    @Config(shadows = RealViewAnimator.class)
    public void autoScrollTextViewShowsTheLinesInTurnInItsTextSizeAndColour() throws Exception {
        AttributeSet set = Robolectric.buildAttributeSet().addAttribute(R.attr.yxh_scrolltxt_textSize, "20px")
                .addAttribute(R.attr.yxh_scrolltxt_textColor, "#ff0000").build();
        AutoScrollTextView ticker = show(new AutoScrollTextView(activity, set));
        ticker.startMove(500, Arrays.asList("first", "second"));
        for (String line : new String[]{"first", "second"}) {
            // Polls for each line in turn, for up to 200 rounds of a 10 ms real sleep followed by
            // running due looper work. That gives each line about two seconds of wall time before
            // the assert fails.
            for (int i = 0; i < 200 && !line.contentEquals(((TextView) ticker.getCurrentView()).getText()); i++) {
                Thread.sleep(10);
                idle(0);
            }
            assertEquals(line, ((TextView) ticker.getCurrentView()).getText().toString());
        }
        // Stopping first keeps the current child fixed while it is checked: the 20px attribute
        // gives a text size of 20f, and #ff0000 equals Color.RED.
        ticker.stopMove();
        TextView line = (TextView) ticker.getCurrentView();
        assertEquals(20f, line.getTextSize(), 0);
        assertEquals(Color.RED, line.getCurrentTextColor());
    }

    @Test
    public void bothMarqueeTextViewsScrollWithoutFocus() {
        // The same checks run on both marquee classes, and the class name is the failure message,
        // so a failure names which one.
        for (TextView view : new TextView[]{new MarqueeTextView(activity), new com.pelvarel.basic.view.MarqueeTextView(activity)}) {
            view.setSingleLine();
            view.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            view.setText(TextUtils.join(" ", java.util.Collections.nCopies(20, "A notice line too long for the view.")));
            show(view).onVisibilityAggregated(true); // what the system reports when the window shows (Robolectric's stays GONE)
            idle(3000);
            // TextView keeps its marquee in the private mMarquee field. A positive getScroll()
            // after 3000 ms of looper time shows it scrolled though the view never had focus.
            float scroll = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(view, "mMarquee"), "getScroll");
            assertTrue(view.getClass().getName(), scroll > 0);
        }
    }

    @Test
    public void changeTextViewCountsUpToTheNumberWithSmallDecimals() {
        ChangeTextView view = show(new ChangeTextView(activity, attrs(R.attr.yxh_typefaces, "din_black")));
        assertNotNull(view.getTypeface());
        List<String> texts = shown(view);
        String[] ended = new String[1];
        view.setOnAnimationEndListener(v -> ended[0] = v.getText().toString());
        // The value is cut, not rounded, to two decimals and grouped with a comma: 12345.678 ends
        // as 12,345.67. The count is over within 1100 ms and then hands the view to the end
        // listener.
        view.toFloatNumber("12345.678").startSpannableFloat();
        assertTrue(view.isRunning());
        idle(1100);
        assertFalse(view.isRunning());
        assertCountedUpTo("12,345.67", texts);
        assertEquals("12,345.67", ended[0]);
        Spanned text = (Spanned) view.getText();
        // The two decimal digits carry an AbsoluteSizeSpan that starts at length − 2 with size
        // (int)(textSize × 0.8).
        AbsoluteSizeSpan small = text.getSpans(0, text.length(), AbsoluteSizeSpan.class)[0];
        assertEquals(text.length() - 2, text.getSpanStart(small));
        assertEquals((int) (view.getTextSize() * 0.8f), small.getSize());
    }

    @Test
    public void changeTextViewWithoutAnimationShowsTheNumberAtOnce() {
        ChangeTextView view = show(new ChangeTextView(activity));
        view.setIsNeedAnim(ChangeTextView.Option.NOTNEED);
        // With NOTNEED the final text is set at once, so 1000 becomes 1,000.00 and nothing is
        // running.
        view.toFloatNumber("1000").startFloat();
        assertFalse(view.isRunning());
        assertEquals("1,000.00", view.getText().toString());
    }

    @Test
    public void riseNumberTextViewCountsUpThenCallsItsEndListener() {
        RiseNumberTextView view = show(new RiseNumberTextView(activity, null));
        List<String> texts = shown(view), ended = new ArrayList<>();
        // The end callback runs once the 1000 ms count finishes; the integer is shown with no
        // grouping commas.
        view.withNumber(123456789).setDuration(1000).setOnEnd(() -> ended.add(view.getText().toString()));
        view.start();
        idle(1100);
        assertCountedUpTo("123456789", texts);
        assertEquals(Arrays.asList("123456789"), ended);
        // Calling withNumber again reuses the same view for a float, which is shown with two
        // decimals: 12.5 gives 12.50.
        view.withNumber(12.5f).start();
        idle(1100);
        assertEquals("12.50", view.getText().toString());
    }

    @Test
    public void customFontTextViewTakesEachFontFromAssets() {
        String[] fonts = {"din_black", "din_black_alternate", "din_bold", "din_bold_alternate", "din_euro", "din_light",
                "din_light_alternate", "din_medium", "din_medium_alternate", "din_regular", "din_regular_alternate"};
        for (String font : fonts) {
            assertNotNull(font, new CustomFontTextView(activity, attrs(R.attr.yxh_typefaces, font)).getTypeface());
        }
        // The view's typeface is the same instance FontCache returns for the bold constant.
        assertSame(FontCache.getTypeface(activity, CustomTypefacesConstant.TEXTVIEW_DIN_BOLD),
                new CustomFontTextView(activity, attrs(R.attr.yxh_typefaces, "din_bold")).getTypeface());
    }

    @Test
    public void maxTextNormalLengthFilterCutsTypingAtItsLengthCountingChineseAsTwo() {
        EditText edit = show(new EditText(activity));
        edit.setFilters(new InputFilter[]{new MaxTextNormalLengthFilter(activity, 5, true, "最多5个字符")});
        // Keys go in one at a time at the cursor, so the filter sees each one as typed. With
        // Chinese counted as two, a makes 1, b 2, 中 4 and c 5; d would make 6 > 5, so it is
        // refused and the toast shows the given message.
        for (String key : new String[]{"a", "b", "中", "c", "d"}) {
            edit.getText().insert(edit.getSelectionEnd(), key);
        }
        assertEquals("ab中c", edit.getText().toString());
        assertEquals("最多5个字符", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void maxTextNormalLengthFilterAddsNothingToTextAlreadyOverLength() {
        EditText edit = show(new EditText(activity));
        edit.setText("abcdefgh");
        // The filter is set after the 8-character text, so that text stays. An insert at its end
        // is then cut to nothing, because the length is already over 5.
        edit.setFilters(new InputFilter[]{new MaxTextNormalLengthFilter(activity, 5, false, null)});
        edit.getText().insert(8, "x");
        assertEquals("abcdefgh", edit.getText().toString());
    }
}
