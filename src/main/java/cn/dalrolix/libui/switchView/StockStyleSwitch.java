/*
 * A two-part toggle that draws a pill-shaped outline with two labels and fills the left or right
 * half to show whether index 0 or 1 is selected. The whole look is painted into a bitmap the size
 * of the view, and onDraw rebuilds it only when none exists yet or redraw has marked it stale;
 * other frames just copy the stored bitmap. A press flips the index, marks the bitmap stale and
 * tells an optional listener. The two-argument constructor reads the button size from layout
 * attributes, while the one-argument constructor leaves both sizes at zero.
 */
package cn.dalrolix.libui.switchView;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import cn.dalrolix.libui.R;

public class StockStyleSwitch extends View {
    /**
     * These values match the literals 0 and 1 that onDraw and onTouchEvent compare
     * stockStyleSelected against.
     */
    public static int STYLE_CN = 0;
    public static int STYLE_US = 1;

    /**
     * Sets stroke width relative to a 45-pixel reference height and is recomputed on each draw.
     */
    private float ratio = 1;
    private Paint paint = new Paint();
    private Paint paintCN = new Paint();
    private Paint paintUS = new Paint();
    private int buttonWidth;
    private int buttonHeight;
    private int stockStyleSelected = 0;
    private boolean canSwitch = true;
    private Bitmap fullImage;
    /**
     * Set by redraw and cleared once onDraw has rebuilt fullImage.
     */
    private boolean shouldRedraw = false;
    private OnStockStyleSelectedChangeListener mOnStockStyleSelectedChangeListener;

    public StockStyleSwitch(Context context) {
        super(context);
    }

    public StockStyleSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch);
        // Both sizes default to 0 when the attribute is missing.
        buttonWidth = a.getDimensionPixelSize(R.styleable.Switch_yxh_button_width, 0);
        buttonHeight = a.getDimensionPixelSize(R.styleable.Switch_yxh_button_height, 0);
        a.recycle();
    }


    /**
     * No range check: only 0 and 1 get a filled half and labels, so any other value shows just the
     * outline.
     */
    public void setStockStyleSelected(int stockStyleSelected) {
        this.stockStyleSelected = stockStyleSelected;
        redraw();
    }

    public int getStockStyleSelected() {
        return stockStyleSelected;
    }

    /**
     * When this is false, touches are still consumed but the selection does not change.
     */
    public void setCanSwitch(boolean canSwitch) {
        this.canSwitch = canSwitch;
    }

    public void setOnStockStyleSelectedChangeListener(OnStockStyleSelectedChangeListener mOnStockStyleSelectedChangeListener) {
        this.mOnStockStyleSelectedChangeListener = mOnStockStyleSelectedChangeListener;
    }

    private void redraw() {
        shouldRedraw = true;
        // postInvalidate schedules the repaint and may be called off the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // If the button does not fit inside the view, nothing is drawn for this frame, not even
        // the cached bitmap.
        if (buttonHeight > getHeight() || buttonWidth > getWidth()) {
            return;
        }
        // For example, buttonHeight 90 gives ratio 2, so the outline stroke is 3 px.
        ratio = buttonHeight / 45f;
        if (fullImage == null || shouldRedraw) {
            fullImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            Canvas templateCanvas = new Canvas(fullImage);
            paint.setAntiAlias(true);
            paintCN.setAntiAlias(true);
            paintCN.setTextAlign(Paint.Align.CENTER);
            paintCN.setTextSize(buttonHeight * 0.6f);
            paintUS.setAntiAlias(true);
            paintUS.setTextAlign(Paint.Align.CENTER);
            paintUS.setTextSize(buttonHeight * 0.6f);
            paint.setColor(Color.parseColor("#b9ddfb"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(ratio * 1.5f);
            // Centers a buttonWidth by buttonHeight box: a 200x60 view with a 160x40 button gives
            // left 20, top 10, right 180, bottom 50.
            RectF backRectF = new RectF((getWidth() - buttonWidth) / 2f, (getHeight() - buttonHeight) / 2f,
                    getWidth() - ((getWidth() - buttonWidth) / 2f), getHeight() - ((getHeight() - buttonHeight) / 2f));
            // buttonHeight / 2 uses integer division; a radius of half the height makes both ends
            // semicircles.
            templateCanvas.drawRoundRect(backRectF, buttonHeight / 2, buttonHeight / 2, paint);
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(Color.parseColor("#b9ddfb"));
            if (stockStyleSelected == 0) {
                // Fills the left half with a rounded rect, then drawRect covers the
                // quarter-to-half span so the inner edge is square; with the 160-wide example that
                // is x 20–100, then x 60–100.
                RectF leftRect = new RectF((getWidth() - buttonWidth) / 2f, (getHeight() - buttonHeight) / 2f,
                        ((getWidth() - buttonWidth) / 2f) + (buttonWidth / 16f * 8), getHeight() - ((getHeight() - buttonHeight) / 2f));
                templateCanvas.drawRoundRect(leftRect, buttonHeight / 2, buttonHeight / 2, paint);
                RectF rightRect = new RectF(((getWidth() - buttonWidth) / 2f) + (buttonWidth / 16f * 4), (getHeight() - buttonHeight) / 2f,
                        ((getWidth() - buttonWidth) / 2f) + (buttonWidth / 16f * 8), getHeight() - ((getHeight() - buttonHeight) / 2f));
                templateCanvas.drawRect(rightRect, paint);
                paintCN.setColor(Color.parseColor("#0186F2"));
                // Labels are centered at one quarter and three quarters of the width, with the
                // baseline 0.2 of the height below center so 0.6-height text sits about
                // mid-height; the selected label gets the darker color.
                templateCanvas.drawText("中", ((getWidth() - buttonWidth) / 2f) + (buttonWidth / 16f * 4), getHeight() / 2 + buttonHeight * 0.2f, paintCN);
                paintUS.setColor(Color.parseColor("#b9ddfb"));
                templateCanvas.drawText("美", ((getWidth() - buttonWidth) / 2f) + (buttonWidth / 16f * 12), getHeight() / 2 + buttonHeight * 0.2f, paintUS);
            } else if (stockStyleSelected == 1) {
                // Mirror of the left case: a rounded rect over the right half, with the
                // half-to-three-quarter span squared off by drawRect.
                RectF leftRect = new RectF(((getWidth() - buttonWidth) / 2f) + (buttonWidth / 16f * 8), (getHeight() - buttonHeight) / 2f,
                        getWidth() - ((getWidth() - buttonWidth) / 2f), getHeight() - ((getHeight() - buttonHeight) / 2f));
                templateCanvas.drawRoundRect(leftRect, buttonHeight / 2, buttonHeight / 2, paint);
                RectF rightRect = new RectF(((getWidth() - buttonWidth) / 2f) + (buttonWidth / 16f * 8), (getHeight() - buttonHeight) / 2f,
                        ((getWidth() - buttonWidth) / 2f) + (buttonWidth / 16f * 12), getHeight() - ((getHeight() - buttonHeight) / 2f));
                templateCanvas.drawRect(rightRect, paint);
                paintCN.setColor(Color.parseColor("#b9ddfb"));
                templateCanvas.drawText("中", ((getWidth() - buttonWidth) / 2f) + (buttonWidth / 16f * 4), getHeight() / 2 + buttonHeight * 0.2f, paintCN);
                paintUS.setColor(Color.parseColor("#0186F2"));
                templateCanvas.drawText("美", ((getWidth() - buttonWidth) / 2f) + (buttonWidth / 16f * 12), getHeight() / 2 + buttonHeight * 0.2f, paintUS);
            }
            shouldRedraw = false;
        }
        // Every frame copies the cached image; the drawing above runs only on a rebuild.
        canvas.drawBitmap(fullImage, 0, 0, null);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (canSwitch) {
            // Toggles on press, not release; any index other than 0 becomes 0.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (stockStyleSelected == 0) {
                    stockStyleSelected = 1;
                } else {
                    stockStyleSelected = 0;
                }
                // The repaint is scheduled before the listener runs, and the listener gets the new
                // index.
                redraw();
                if (mOnStockStyleSelectedChangeListener != null) {
                    mOnStockStyleSelectedChangeListener.onStockStyleSelectedChanged(this, stockStyleSelected);
                }
            }
        }
        // Always returns true so the view keeps getting the rest of the gesture, even when
        // switching is off.
        return true;
    }


    /**
     * Called after each touch toggle, but not by setStockStyleSelected.
     */
    public interface OnStockStyleSelectedChangeListener {
        void onStockStyleSelectedChanged(StockStyleSwitch switchButton, int stockStyleSelected);
    }
}
