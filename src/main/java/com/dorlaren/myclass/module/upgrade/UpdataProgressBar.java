/*
 * Draws a horizontal progress bar as two rounded rectangles, strokeWidth thick and centred
 * vertically: a background spanning the padded width and a progress bar whose right edge is
 * proportional to progress/max. A percentage text with prefix and suffix is drawn just inside the
 * right end of the progress bar when it fits. Colours, text, limits and thickness come from XML
 * attributes with built-in defaults, and setProgress clamps values to 0..max before redrawing.
 */
package com.dorlaren.myclass.module.upgrade;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.dorlaren.myclass.R;

import java.text.DecimalFormat;

public class UpdataProgressBar extends View {
    private Paint paint;   //画笔对象

    private long max = 100L;

    private long progress = 0L;

    private float strokeWidth;    //画笔宽度

    private boolean showText;    //是否显示进度字体

    /**
     * Field initialisers run after the View super constructor, so getResources is already
     * available here.
     */
    private final int defaultProgressColor = getResources().getColor(R.color.gradual_gold_end);

    private int progressColor;//进度条颜色

    private int textColor;//字体颜色

    private final int defaultBackgroundColor = getResources().getColor(R.color.comm_separator);

    private int backgroundColor;//背景颜色

    private String suffix = "%";//字体的后缀

    private String prefix = "";//字体的前缀

    private RectF backgroundRect = new RectF(0, 0, 0, 0);

    private RectF progressRect = new RectF(0, 0, 0, 0);

    public UpdataProgressBar(Context context) {
        this(context, null);
    }

    public UpdataProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UpdataProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(context, attrs);
        initPaint();
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Defaults apply when an attribute is missing.
        // Text colour falls back to the background colour default.
        TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.UpdataProgressBar);
        // Defaults are passed as int because TypedArray.getInteger works with int; the results
        // widen back to long.
        max = arr.getInteger(R.styleable.UpdataProgressBar_upb_1_max, (int) max);
        progress = arr.getInteger(R.styleable.UpdataProgressBar_upb_3_progress, (int) progress);
        progressColor = arr.getColor(R.styleable.UpdataProgressBar_upb_4_progressColor, defaultProgressColor);
        backgroundColor = arr.getColor(R.styleable.UpdataProgressBar_upb_8_backgroundColor, defaultBackgroundColor);
        textColor = arr.getColor(R.styleable.UpdataProgressBar_upb_6_textColor, defaultBackgroundColor);
        // A missing or empty attribute string keeps the current default ("%" for the suffix, ""
        // for the prefix).
        suffix = TextUtils.isEmpty(arr.getString(R.styleable.UpdataProgressBar_upb_5_suffix)) ? suffix : arr.getString(R.styleable.UpdataProgressBar_upb_5_suffix);
        prefix = TextUtils.isEmpty(arr.getString(R.styleable.UpdataProgressBar_upb_2_prefix)) ? prefix : arr.getString(R.styleable.UpdataProgressBar_upb_2_prefix);
        // Default thickness is 2 dp converted to pixels.
        strokeWidth = arr.getDimension(R.styleable.UpdataProgressBar_upb_0_strokeWidth, dpToPx(2f));
        showText = arr.getBoolean(R.styleable.UpdataProgressBar_upb_7_showText, true);
        arr.recycle();
    }

    private void initPaint() {
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setAntiAlias(true);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        updateRects();

        paint.setColor(backgroundColor);
        // A corner radius of half the thickness gives both rectangles fully rounded ends.
        canvas.drawRoundRect(backgroundRect, strokeWidth / 2, strokeWidth / 2, paint);

        //Draw progress rectangle
        paint.setColor(progressColor);
        canvas.drawRoundRect(progressRect, strokeWidth / 2, strokeWidth / 2, paint);

        paint.setColor(textColor);
        // Text height follows bar thickness: a 20 px stroke gives 12 px text.
        paint.setTextSize(strokeWidth * 0.6f);

        try {
            String progressStr = "";
            if (getMax() > 0) {
                // Uses long integer division, so the percentage is truncated: progress 37 with max
                // 80 gives 3700 / 80 = 46, shown as "46".
                progressStr = new DecimalFormat("#").format(getProgress() * 100 / getMax());
            }

            String text = prefix + progressStr + suffix;
            float textWidth = paint.measureText(text);
            //draw only if there is enough place
            if (showText && getProgress() > 0 && progressRect.right > textWidth) {
                // The text ends 0.4 × stroke left of the progress edge. Its baseline is placed so
                // the glyphs sit centred on the view's vertical middle.
                canvas.drawText(text, progressRect.right - textWidth - strokeWidth * 0.4f, (int) ((getHeight() / 2f) - ((paint.descent() + paint.ascent()) / 2f)), paint);
            }
        } catch (Exception e) {
        }

    }

    private void updateRects() {
        progressRect.left = getPaddingLeft();
        progressRect.top = getHeight() / 2F - strokeWidth / 2;
        //Draw progress position
        if (getMax() > 0 && getProgress() > 0)
            progressRect.right = (getWidth() - getPaddingLeft() - getPaddingRight()) / (getMax() * 1.0f) * getProgress() + getPaddingLeft();
        progressRect.bottom = getHeight() / 2F + strokeWidth / 2;
        //Draw background position
        backgroundRect.left = getPaddingLeft();
        backgroundRect.top = getHeight() / 2F + (-strokeWidth / 2);
        backgroundRect.right = getWidth() - getPaddingRight();
        backgroundRect.bottom = getHeight() / 2F + strokeWidth / 2;
    }


    public long getMax() {
        return max;
    }

    public long getProgress() {
        return progress;
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(long value) {
        progress = clampProgress(value);
        invalidate();
    }

    /**
     * With max 100, a request of 150 becomes 100 and a request of -5 becomes 0.
     */
    private long clampProgress(long requestedProgress) {
        if (requestedProgress < 0)
            return 0;
        else if (requestedProgress > getMax())
            return getMax();
        else
            return requestedProgress;
    }

    private int dpToPx(float dp) {
        final float scale = this.getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 2 dp at density 2.625 is 5.25
        // + 0.5 = 5.75, giving 5.
        return (int) (dp * scale + 0.5f);
    }
}
