/*
 * Animates the text from 0 to a number set by withNumber, over the given duration, using a
 * ValueAnimator fraction. The optional end listener is called when the animation ends. Setters
 * return this so calls can be chained before start.
 */
package cn.dalrolix.libui.textview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * TextView that counts from 0 up to a number: whole for withNumber(int), two decimals for
 * withNumber(float).
 */
public class RiseNumberTextView extends AppCompatTextView implements RiseNumberBase {

    /**
     * Both overloads store the value as a double. isInt only chooses how it is shown.
     */
    private double number;
    private boolean isInt;
    private long duration = 1000;
    private EndListener mEndListener;

    public RiseNumberTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public RiseNumberTextView withNumber(float number) {
        this.number = number;
        isInt = false;
        return this;
    }

    @Override
    public RiseNumberTextView withNumber(int number) {
        this.number = number;
        isInt = true;
        return this;
    }

    @Override
    public RiseNumberTextView setDuration(long duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public void setOnEnd(EndListener callback) {
        mEndListener = callback;
    }

    @Override
    public void start() {
        // The animator runs a 0 to 1 fraction, and each frame multiplies it by the number. Each
        // start creates a new animator.
        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(duration);
        animator.addUpdateListener(animation -> {
            // Example: 250 at fraction 0.5 shows "125", since the int cast truncates. 3.5f at 0.3
            // shows "1.05", formatted with the default locale's decimal separator.
            double value = number * (float) animation.getAnimatedValue();
            setText(isInt ? String.valueOf((int) value) : String.format("%.2f", value));
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // ValueAnimator also calls onAnimationEnd after a cancel, so the listener runs
                // then too.
                if (mEndListener != null) {
                    mEndListener.onEndFinish();
                }
            }
        });
        animator.start();
    }

    public interface EndListener {
        void onEndFinish();
    }
}
