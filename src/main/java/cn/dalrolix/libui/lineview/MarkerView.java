/*
 * Draws a marker line and a detached marker view onto a chart canvas. setupLayoutResource inflates
 * and styles the view, setXY stores the touched point, and draw paints the line and then the view
 * at that point. Without a layout only the line is drawn.
 */
package cn.dalrolix.libui.lineview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * Marker drawn by MultLineView_v2 at the touched point: a vertical line from the top to the date
 * line, and the marker layout above the point. Colors are color resources.
 */
public class MarkerView {

    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View mView;
    private float mX, mY;

    public MarkerView(Context context) {
        // The line is 1dp wide. Its color is set by setMarkerLineColor.
        mLinePaint.setStrokeWidth(context.getResources().getDisplayMetrics().density);
    }

    public void setupLayoutResource(Context context, int layoutResource, int backgroundColor, float textSize, int lineColor) {
        // With no parent, the view is never attached to a window. This is why draw must measure
        // and lay it out by hand.
        mView = LayoutInflater.from(context).inflate(layoutResource, null);
        mView.setBackgroundColor(ContextCompat.getColor(context, backgroundColor));
        // Text size is applied only when the layout root itself is a TextView.
        if (mView instanceof TextView) {
            ((TextView) mView).setTextSize(textSize);
        }
        setMarkerLineColor(context, lineColor);
    }

    public void setMarkerLineColor(Context context, int color) {
        mLinePaint.setColor(ContextCompat.getColor(context, color));
    }

    public void setXY(float x, float y) {
        mX = x;
        mY = y;
    }

    public void draw(Canvas canvas, float dateLineHeight) {
        // The line runs from the canvas top down to dateLineHeight at the marker's x.
        canvas.drawLine(mX, 0, mX, dateLineHeight, mLinePaint);
        if (mView == null) return;
        mView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        mView.layout(0, 0, mView.getMeasuredWidth(), mView.getMeasuredHeight());
        canvas.save();
        //不超出右边和顶部
        canvas.translate(Math.min(mX, canvas.getWidth() - mView.getMeasuredWidth()), Math.max(mY - mView.getMeasuredHeight(), 0));
        mView.draw(canvas);
        canvas.restore();
    }
}
