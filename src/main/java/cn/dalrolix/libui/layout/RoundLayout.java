/*
 * Clips drawn children to a rounded rectangle of 8dp radius when needRound is set; otherwise draws
 * like a plain RelativeLayout.
 */
package cn.dalrolix.libui.layout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout that can clip its children to rounded corners (8dp).
 */
public class RoundLayout extends RelativeLayout {

    private final Path mPath = new Path();
    private final float mRadius;
    private boolean mNeedRound;

    public RoundLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRadius = 8 * getResources().getDisplayMetrics().density;
    }

    /**
     * No redraw is requested here, so the change shows on the next draw.
     */
    public void setNeedRound(boolean needRound) {
        mNeedRound = needRound;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (mNeedRound) {
            mPath.reset();
            // The path is rebuilt on every draw, so it follows size changes.
            mPath.addRoundRect(0, 0, getWidth(), getHeight(), mRadius, mRadius, Path.Direction.CW);
            // Clipping only wraps dispatchDraw, so children are rounded but the layout's own
            // background, drawn before this, is not.
            canvas.clipPath(mPath);
        }
        super.dispatchDraw(canvas);
    }
}
