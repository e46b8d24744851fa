/*
 * Paints a rounded rectangle over the view's normal drawing, using a color and a dp width set from
 * outside. The rectangle reaches as far left of the view's left edge as it reaches right, so only
 * its right end shows rounded corners.
 */
package cn.dalrolix.libui.listview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ListItemRectView extends View {
    private Context context;
    private int mBgColor;
    private int mWidth;

    public ListItemRectView(Context context) {
        super(context);
        this.context = context;
    }

    public ListItemRectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        Paint paint = new Paint();
        paint.setColor(mBgColor);
        paint.setAntiAlias(true);
        RectF rectF = new RectF();
        // The box spans from minus to plus the converted width. For example, width 20 at density 2
        // gives -40 to 40, leaving 40 px inside the view.
        rectF.left = -dip2px(context, (float) mWidth);
        rectF.right = dip2px(context, (float)mWidth);
        rectF.top = 0;
        rectF.bottom = getHeight();
        canvas.drawRoundRect(rectF, 10, 10, paint);
    }

    private static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel.
        return (int) (dipValue * scale + 0.5f);
    }

    /**
     * The values are only stored and no redraw is requested, so they show at the next draw.
     */
    public void setBgColorWidth(int bgColor, int width){
        mBgColor = bgColor;
        mWidth = width;
    }

}
