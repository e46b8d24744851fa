/*
 * Animates a number counting up from zero into a TextView and can draw the last two characters of
 * the text smaller. Callers first store a target with toIntNumber or toFloatNumber, then call a
 * start method. Each start runs only when nothing is running and isNeedAnim is NEED. It marks the
 * view RUNNING, and a one-second ValueAnimator rewrites the text on every frame. On the frame
 * whose fraction reaches 1, the state returns to STOPPED; the float variants also show the
 * original string and notify the end listener. With NOTNEED, toFloatNumber writes the formatted
 * text at once.
 */
package cn.dalrolix.libui.textview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.appcompat.widget.AppCompatTextView;

import cn.dalrolix.libui.R;
import cn.dalrolix.libutils.Utils2Format;

public class ChangeTextView extends AppCompatTextView {
    private static final int CUSTOM_ROBOTO = 1;
    private static final int CUSTOM_ROBOTO_2 = 2;
    private static final int DIN_BOLD_ALTERNATE = 4;

    private OnAnimationEndListener mOnAnimationEndListener;

    /**
     * Stays 0 when the attribute is absent. 0 matches no case, so the inherited typeface is kept.
     */
    private int typefaces;

    /**
     * The small size is the current text size times this factor. A 40 px text draws its last two
     * characters at 32 px.
     */
    private float decimalPlaceSmall = 0.8f;//小数点占整体的0.8大小
    private int intNumber;
    private double doubleNumber;
    private String number;
    /**
     * Guards the start methods. Only the update listeners set it back to STOPPED, so a start call
     * is ignored until the running animation reaches its last frame.
     */
    private int playingState = STOPPED;
    private Interpolator interpolator = new AccelerateDecelerateInterpolator();
    private static final int RUNNING = 1;
    private final static int STOPPED = 0;
    public static final long duration = 1000;
    private Option isNeedAnim = Option.NEED;

    public enum Option {
        NEED, NOTNEED
    }

    /**
     * This constructor skips init, so no custom typeface is applied.
     */
    public ChangeTextView(Context context) {
        super(context);
    }

    public ChangeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    public ChangeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public void setDecimalPlaceSmall(float decimalPlaceSmall) {
        this.decimalPlaceSmall = decimalPlaceSmall;
    }

    public void setOnAnimationEndListener(OnAnimationEndListener onAnimationEndListener) {
        mOnAnimationEndListener = onAnimationEndListener;
    }

    public void setIsNeedAnim(Option isNeedAnim) {
        this.isNeedAnim = isNeedAnim;
    }

    //自定义类型
    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {

            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.TextView_Typefaces);
            // Only the values 1, 2 and 4 select a font. Case 4 goes through FontCache and is
            // shared across views, while cases 1 and 2 load the asset again for each view.
            typefaces = array.getInt(R.styleable.TextView_Typefaces_yxh_typefaces, typefaces);
            switch (typefaces) {
                case CUSTOM_ROBOTO:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(), CustomTypefacesConstant.TEXTVIEW_TYPEFACES_ONE));
                    break;
                case CUSTOM_ROBOTO_2:
                    super.setTypeface(Typeface.createFromAsset(context.getAssets(), CustomTypefacesConstant.TEXTVIEW_TYPEFACES_TWO));
                    break;
                case DIN_BOLD_ALTERNATE:
                    super.setTypeface(FontCache.getTypeface(context, CustomTypefacesConstant.TEXTVIEW_DIN_BOLD_ALTERNATE));
                    break;

            }
        }
    }

    public boolean isRunning() {
        return (playingState == RUNNING);
    }

    /**
     * Only stores the target; startInt must follow to show anything.
     */
    public ChangeTextView toIntNumber(int number) {
        this.intNumber = number;
        return this;
    }

    public ChangeTextView toFloatNumber(String number) {
        // NEED keeps both the raw string, used for the final frame, and its parsed value, used for
        // the frames in between. If parsing fails, the stack trace is printed and the previous
        // doubleNumber stays. NOTNEED formats and shows the text right away and leaves the stored
        // number and doubleNumber unchanged.
        if (isNeedAnim == Option.NEED) {
            this.number = number;

            try {
                this.doubleNumber = Double.parseDouble(number);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return this;
        } else {
            setSpannableText(Utils2Format.formatForThousandsHaveDecimal(number));
        }
        return this;
    }

    public void startInt() {
        // Every run starts again from zero, not from the value currently shown.
        if (!isRunning() && isNeedAnim == Option.NEED) {
            playingState = RUNNING;
            playInt();
        }

    }


    public void startFloat() {
        if (!isRunning() && isNeedAnim == Option.NEED) {
            playingState = RUNNING;
            playFloat();
        }
    }

    //对结果有特殊处理显示不同的字体大小
    public void startSpannableFloat() {
        if (!isRunning() && isNeedAnim == Option.NEED) {
            playingState = RUNNING;
            playSpannableFloat();
        }
    }

    private void playInt() {
        // A target of 250 counts 0 up to 250, and a negative target counts down. playInt never
        // calls the end listener.
        ValueAnimator animator = ValueAnimator.ofInt(0, intNumber);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setText(String.format("%d", (int) animation.getAnimatedValue()));
                // The fraction reaches 1 only on the final frame, which is what frees the view for
                // the next start.
                if (animation.getAnimatedFraction() >= 1) {
                    //动画结束
                    playingState = STOPPED;
                }
            }
        });
        animator.setInterpolator(interpolator);
        animator.start();
    }

    private void playFloat() {
        // Animates a 0-to-1 factor that scales the target. For 1234.5 at factor 0.5, the frame
        // shows 617.25 formatted to two decimals and passed through the thousands formatter.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // A zero target skips the in-between frames. The last frame still shows the
                // formatted original string.
                if (doubleNumber != 0) {
                    setText(Utils2Format.formatForThousandsHaveDecimal(String.format("%.2f", doubleNumber * (float) animation.getAnimatedValue())));
                }
                if (animation.getAnimatedFraction() >= 1) {
                    //动画结束
                    playingState = STOPPED;
                    // Shows the original string, not the last computed product, so the end value
                    // matches the input exactly despite the float multiplication.
                    setText(Utils2Format.formatForThousandsHaveDecimal(number));
                    if (mOnAnimationEndListener != null) {
                        mOnAnimationEndListener.onAnimationEnd(ChangeTextView.this);
                    }
                }
            }
        });
        animator.setInterpolator(interpolator);
        animator.start();
    }


    public interface OnAnimationEndListener {
        void onAnimationEnd(ChangeTextView textView);
    }


    /**
     * Same steps as playFloat, but each frame goes through setSpannableText so the last two
     * characters stay small.
     */
    private void playSpannableFloat() {
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1.0f);
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (doubleNumber != 0) {
                    setSpannableText(Utils2Format.formatForThousandsHaveDecimal(String.format("%.2f", doubleNumber * (float) animation.getAnimatedValue())));
                }

                if (animation.getAnimatedFraction() >= 1) {
                    //动画结束
                    playingState = STOPPED;
                    setSpannableText(Utils2Format.formatForThousandsHaveDecimal(number));

                    if (mOnAnimationEndListener != null) {
                        mOnAnimationEndListener.onAnimationEnd(ChangeTextView.this);
                    }

                }
            }
        });
        animator.setInterpolator(interpolator);
        animator.start();
    }

    //直接设置结果
    public void setNormalText(String text) {
        // Null or empty text is set as it is, without formatting.
        if (TextUtils.isEmpty(text)) {
            setText(text);
            return;
        }
        setText(Utils2Format.formatForThousandsHaveDecimal(text));
    }


    //对结果有特殊处理显示不同的字体大小
    public void setSpannableText(String text) {


        if (TextUtils.isEmpty(text)) {
            setText(text);
            return;
        }


        // The text must have at least two characters, because the span starts at length − 2. For
        // "1234.56", only "56" is drawn smaller.
        SpannableString spannableString = new SpannableString(text);
        //最后两位（小数部分）按decimalPlaceSmall比例缩小显示
        AbsoluteSizeSpan absoluteSizeSpan = new AbsoluteSizeSpan((int) (getTextSize() * decimalPlaceSmall));
        spannableString.setSpan(absoluteSizeSpan, text.length() - 2, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        setText(spannableString);
    }


}
