/*
 * Draws a pill-shaped two-position toggle labelled with a yuan and a dollar caption, and slides
 * its highlighted thumb between the halves when touched. onDraw renders the whole control into an
 * off-screen bitmap and then copies it to the screen, rebuilding that bitmap only on first draw or
 * after redraw() sets shouldRedraw. The float currencySelected sets both the thumb position and
 * which label gets the selected color: 0 and 1 are the resting states, and values in between come
 * from the animator started in onTouchEvent or from setCurrencySelected. When an animation ends,
 * the value snaps to 0 or 1 and the registered listener is told.
 */
package cn.dalrolix.libui.switchView;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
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
import android.view.animation.AccelerateDecelerateInterpolator;

import cn.dalrolix.libui.R;

public class CurrencySwitch extends View {
  /**
   * Scale of the button against a 45-pixel-high reference, recomputed on each draw; it only scales
   * the outline stroke width (1.5 * ratio).
   */
  private float ratio = 1f;
  private Paint paint = new Paint();
  private Paint paintRMB = new Paint();
  private Paint paintUSD = new Paint();
  /**
   * 0,1
   */
  private float currencySelected = 0;
  /**
   * Set while a slide animation is running; touches are ignored until onAnimationEnd clears it.
   */
  private boolean isRunning = false;

  /**
   * Takes an int but stores a float: 0 draws the thumb on the left, 1 on the right, and any other
   * value takes the in-between branch of onDraw. Forces a bitmap rebuild.
   */
  public void setCurrencySelected(int currencySelected) {
    this.currencySelected = currencySelected;
    redraw();
  }

  public float getCurrencySelected() {
    return currencySelected;
  }

  /**
   * When false, onTouchEvent still consumes touches but never starts a switch.
   */
  private boolean canSwitch = true;

  /**
   * Tells onDraw to rebuild the cached bitmap; cleared once the rebuild finishes.
   */
  private boolean shouldRedraw = false;
  /**
   * A zero background color means no fill: onDraw then strokes an outline in the unselected text
   * color instead.
   */
  private int mBtnColor = 0x0;
  private int mBtnBGColor = 0x0;
  private int mSelectTextColor = 0x0;
  /**
   * The separate RGB components of the selected and unselected colors are used only by the
   * animation listeners, which rebuild label colors with Color.rgb; the packed ints are used by
   * the resting 0 and 1 draws.
   */
  private int mSelectTextColorR = 0x0;
  private int mSelectTextColorG = 0x0;
  private int mSelectTextColorB = 0x0;
  private int mUnSelectTextColor = 0x0;
  private int mUnSelectTextColorR = 0x0;
  private int mUnSelectTextColorG = 0x0;
  private int mUnSelectTextColorB = 0x0;
  /**
   * Offsets added to the selected components and subtracted from the unselected ones on each
   * animation frame; all three are zero here, so frames use the plain component colors.
   */
  private int changeR = (int) ((0x0 - 0x0) * 0);
  private int changeG = (int) ((0x0 - 0x0) * 0);
  private int changeB = (int) ((0x0 - 0x0) * 0);

  // 默认不显示货币符号
  private boolean isDisplaySymbol = false;

  /**
   * 启用货币符号显示
   */
  public void enableSymbolDisplay(boolean enable) {
    // Only read when onDraw rebuilds the bitmap, so the change shows after the next redraw.
    isDisplaySymbol = enable;
  }

  public void setCanSwitch(boolean canSwitch) {
    this.canSwitch = canSwitch;
  }

  /**
   * The caller passes the packed color and its components separately, and nothing checks that they
   * agree. Like the other color setters, this does not trigger a redraw.
   */
  public void setSelectTextColor(int color, int colorR, int colorG, int colorB) {
    this.mSelectTextColor = color;
    this.mSelectTextColorR = colorR;
    this.mSelectTextColorG = colorG;
    this.mSelectTextColorB = colorB;
  }

  public void setUnSelectTextColor(int color, int colorR, int colorG, int colorB) {
    this.mUnSelectTextColor = color;
    this.mUnSelectTextColorR = colorR;
    this.mUnSelectTextColorG = colorG;
    this.mUnSelectTextColorB = colorB;
  }

  public void setBtnColor(int color) {
    this.mBtnColor = color;
  }

  public void setBtnBGColor(int color) {
    this.mBtnBGColor = color;
  }

  /**
   * Only the attribute constructor reads a button size; this one leaves buttonWidth and
   * buttonHeight at 0.
   */
  public CurrencySwitch(Context context) {
    super(context);
    init();
  }

  public CurrencySwitch(Context context, AttributeSet attrs) {
    super(context, attrs);
    // The button size comes from the Switch styleable and defaults to 0 pixels when an attribute
    // is absent.
    TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch);
    buttonWidth = a.getDimensionPixelSize(R.styleable.Switch_yxh_button_width, 0);
    buttonHeight = a.getDimensionPixelSize(R.styleable.Switch_yxh_button_height, 0);
    a.recycle();
    init();
  }

  private void init() {
  }

  /**
   * postInvalidate lets this run from any thread; the flag makes the next onDraw repaint the
   * bitmap instead of reusing it.
   */
  private void redraw() {
    shouldRedraw = true;
    postInvalidate();
  }

  private int buttonWidth;
  private int buttonHeight;

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    // Draws nothing when the button would not fit inside the view.
    if (buttonHeight > getHeight() || buttonWidth > getWidth()) {
      return;
    }
    ratio = buttonHeight / 45f;
    // The bitmap matches the view size at the moment it is built and is reused unchanged until
    // shouldRedraw is set.
    if (fullImage == null || shouldRedraw) {
      fullImage = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
      Canvas fullDrawCanvas = new Canvas(fullImage);
      paint.setAntiAlias(true);
      paintRMB.setAntiAlias(true);
      paintRMB.setTextAlign(Paint.Align.CENTER);
      // Label text is 60% of the button height and is centered on its x position.
      paintRMB.setTextSize(buttonHeight * 0.6f);
      paintUSD.setAntiAlias(true);
      paintUSD.setTextAlign(Paint.Align.CENTER);
      paintUSD.setTextSize(buttonHeight * 0.6f);

      if (mBtnBGColor != 0) {
        paint.setColor(mBtnBGColor);
        paint.setStyle(Paint.Style.FILL);
      } else {
        paint.setColor(mUnSelectTextColor);
        paint.setStyle(Paint.Style.STROKE);
      }
      paint.setStrokeWidth(1.5f * ratio);
      // The button rectangle is centered in the view; for example, a 200x60 view with a 160x45
      // button spans x 20..180 and y 7.5..52.5. A corner radius of half the height gives round
      // ends.
      RectF rectF = new RectF((getWidth() - buttonWidth) / 2f, (getHeight() - buttonHeight) / 2f,
          getWidth() - (getWidth() - buttonWidth) / 2f, getHeight() - (getHeight() - buttonHeight) / 2f);
      fullDrawCanvas.drawRoundRect(rectF, buttonHeight / 2, buttonHeight / 2, paint);
      paint.setStyle(Paint.Style.FILL);
      paint.setColor(mBtnColor);
      // Resting left state: the thumb covers the left 8.5/16 of the button, slightly past the
      // middle, and the yuan label gets the selected color.
      if (currencySelected == 0) {
        rectF = new RectF((getWidth() - buttonWidth) / 2f, (getHeight() - buttonHeight) / 2f,
            (getWidth() - buttonWidth) / 2f + buttonWidth / 16f * 8.5f,
            getHeight() - (getHeight() - buttonHeight) / 2f);
        fullDrawCanvas.drawRoundRect(rectF, buttonHeight / 2, buttonHeight / 2, paint);
        paintRMB.setColor(mSelectTextColor);
        String rmbSymbol = !isDisplaySymbol ? "人民币" : "¥";
        // Labels sit at 4/16 and 12/16 of the button width, with the baseline 0.2 * buttonHeight
        // below the view center so the text looks vertically centered.
        fullDrawCanvas.drawText(rmbSymbol, (getWidth() - buttonWidth) / 2f + buttonWidth / 16f * 4,
            getHeight() / 2 + buttonHeight * 0.2f, paintRMB);
        paintUSD.setColor(mUnSelectTextColor);
        String usdSymbol = !isDisplaySymbol ? " 美元 " : "$";
        fullDrawCanvas.drawText(usdSymbol, (getWidth() - buttonWidth) / 2f + buttonWidth / 16f * 12,
            getHeight() / 2 + buttonHeight * 0.2f, paintUSD);
      } else if (currencySelected == 1) {
        // Resting right state: the thumb starts at 7.5/16 and runs to the right edge, mirroring
        // the left state.
        rectF = new RectF((getWidth() - buttonWidth) / 2f + buttonWidth / 16f * 7.5f, (getHeight() - buttonHeight) / 2f,
            getWidth() - (getWidth() - buttonWidth) / 2f, getHeight() - (getHeight() - buttonHeight) / 2f);
        fullDrawCanvas.drawRoundRect(rectF, buttonHeight / 2, buttonHeight / 2, paint);
        paintRMB.setColor(mUnSelectTextColor);
        String rmbSymbol = !isDisplaySymbol ? "人民币" : "¥";
        fullDrawCanvas.drawText(rmbSymbol, (getWidth() - buttonWidth) / 2f + buttonWidth / 16f * 4,
            getHeight() / 2 + buttonHeight * 0.2f, paintRMB);
        paintUSD.setColor(mSelectTextColor);
        String usdSymbol = !isDisplaySymbol ? " 美元 " : "$";
        fullDrawCanvas.drawText(usdSymbol, (getWidth() - buttonWidth) / 2f + buttonWidth / 16f * 12,
            getHeight() / 2 + buttonHeight * 0.2f, paintUSD);
      } else {
        // Mid-slide, both thumb edges shift right by currencySelected * 7.5/16 of the width. With
        // a 160-pixel button and currencySelected 0.5, the thumb spans 37.5 to 122.5 from the
        // button's left edge; at 1 it matches the right-state rectangle. The label paints keep
        // whatever colors were last set on them.
        rectF = new RectF(
            (getWidth() - buttonWidth) / 2f + currencySelected * buttonWidth / 16f * 7.5f,
            (getHeight() - buttonHeight) / 2f, (getWidth() - buttonWidth) / 2f + buttonWidth / 16f * 8.5f
            + buttonWidth / 16f * 7.5f * currencySelected, getHeight() - (getHeight() - buttonHeight) / 2f);
        fullDrawCanvas.drawRoundRect(rectF, buttonHeight / 2, buttonHeight / 2, paint);
        String rmbSymbol = !isDisplaySymbol ? "人民币" : "¥";
        fullDrawCanvas.drawText(rmbSymbol, (getWidth() - buttonWidth) / 2f + buttonWidth / 16f * 4,
            getHeight() / 2 + buttonHeight * 0.2f, paintRMB);
        String usdSymbol = !isDisplaySymbol ? " 美元 " : "$";
        fullDrawCanvas.drawText(usdSymbol, (getWidth() - buttonWidth) / 2f + buttonWidth / 16f * 12,
            getHeight() / 2 + buttonHeight * 0.2f, paintUSD);
      }
      shouldRedraw = false;
    }
    // Drawn at the view origin because the bitmap is the size of the view.
    canvas.drawBitmap(fullImage, 0, 0, null);
  }

  private Bitmap fullImage;

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // Only ACTION_DOWN starts a switch, and only when no animation is running and switching is
    // enabled; every event is consumed either way.
    if (!isRunning) {
      if (canSwitch) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          final float f;
          // The target is the opposite resting state: 1 goes to 0, and any other value goes to 1.
          if (currencySelected == 1) {
            f = 0;
          } else {
            f = 1;
          }
          if (f == currencySelected) {
            return true;
          }
          isRunning = true;
          if (f == 1) {
            // Animates from 0 to 1 over 300 ms with easing; each frame writes the progress
            // straight into currencySelected and rebuilds the bitmap.
            ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
            mValueAnimator.setDuration(300);
            mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mValueAnimator.start();
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
              @Override
              public void onAnimationUpdate(ValueAnimator animation) {
                currencySelected = (float) animation.getAnimatedValue();
                paintRMB.setColor(Color.rgb(mSelectTextColorR + changeR, mSelectTextColorG + changeG, mSelectTextColorB
                    + changeB));
                paintUSD.setColor(Color.rgb(mUnSelectTextColorR - changeR, mUnSelectTextColorG - changeG,
                    mUnSelectTextColorB - changeB));
                redraw();
              }
            });
            final int tempCurrencySelected = (int) f;
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // Snaps to the exact target so later draws use a resting branch, passes the
                // integer state to the listener, and only then accepts touches again.
                currencySelected = tempCurrencySelected;
                if (null != mOnCurrencySelectedChangeListener) {
                  mOnCurrencySelectedChangeListener.onCurrencySelectedChanged(CurrencySwitch.this,
                      (int) currencySelected);
                }
                isRunning = false;
              }
            });
          } else if (f == 0) {
            // The leftward slide reuses a 0-to-1 animator and inverts it, so currencySelected runs
            // from 1 down to 0.
            ValueAnimator mValueAnimator = ValueAnimator.ofFloat(0f, 1f);
            mValueAnimator.setDuration(300);
            mValueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            mValueAnimator.start();
            mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
              @Override
              public void onAnimationUpdate(ValueAnimator animation) {
                currencySelected = 1 - (float) animation.getAnimatedValue();
                // The colors swap roles here: USD takes the selected components and RMB the
                // unselected ones.
                paintUSD.setColor(Color.rgb(mSelectTextColorR + changeR, mSelectTextColorG + changeG, mSelectTextColorB
                    + changeB));
                paintRMB.setColor(Color.rgb(mUnSelectTextColorR - changeR, mUnSelectTextColorG - changeG,
                    mUnSelectTextColorB - changeB));
                redraw();
              }
            });
            final int tempCurrencySelected = (int) f;
            mValueAnimator.addListener(new AnimatorListenerAdapter() {
              @Override
              public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                currencySelected = tempCurrencySelected;
                if (null != mOnCurrencySelectedChangeListener) {
                  mOnCurrencySelectedChangeListener.onCurrencySelectedChanged(CurrencySwitch.this,
                      (int) currencySelected);
                }
                isRunning = false;
              }
            });
          }
        }
      }
    }
    // Returning true keeps the rest of the gesture coming to this view, even though only the down
    // event is acted on.
    return true;
  }

  /**
   * Holds at most one listener; setting a new one replaces the old, and null turns notification
   * off.
   */
  private OnCurrencySelectedChangeListener mOnCurrencySelectedChangeListener;

  public void setOnCurrencySelectedChangeListener(
      OnCurrencySelectedChangeListener onCurrencySelectedChangeListener) {
    this.mOnCurrencySelectedChangeListener = onCurrencySelectedChangeListener;
  }

  public interface OnCurrencySelectedChangeListener {
    /**
     * currencyFlag is 0 or 1, the resting state reached when a touch-started animation ends;
     * setCurrencySelected does not call this.
     */
    void onCurrencySelectedChanged(CurrencySwitch currencySwitch, int currencyFlag);
  }
}
