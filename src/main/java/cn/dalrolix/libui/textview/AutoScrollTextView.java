/*
 * Cycles a list of strings through a text switcher on a fixed timer, sliding each new line in
 * vertically. startMove schedules a Timer task that posts the current entry to the handler, then
 * moves the index on, wrapping to zero after the last entry. The handler calls setText, and the
 * switcher shows the text in its other child with the current in and out animations. makeView
 * builds both children from the size and color read in the constructor. next and previous choose
 * the upward or downward pair of Rotate3dAnimation built in init.
 */
package cn.dalrolix.libui.textview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import cn.dalrolix.libui.R;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class AutoScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
    /**
     * Built once in init and compared by identity in next and previous, so setInAnimation and
     * setOutAnimation are only called when the direction actually changes.
     */
    private Rotate3dAnimation mInUp, mOutUp, mInDown, mOutDown;
    /**
     * Holds the text size in pixels. It is read as a pixel dimension and applied with
     * COMPLEX_UNIT_PX in makeView.
     */
    private float mHeight;
    private int mColor;
    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * Index of the entry the timer posts on its next run. currentCount keeps the index just posted
     * and is what getCurrentCount returns. Both are written on the timer thread.
     */
    private int count;
    private int currentCount;
    private Context mContext;
    protected Handler handler = new Handler() {//定时任务在子线程运行，通过Handler回到主线程更新文本
        @Override
        public void handleMessage(Message msg) {
            setText(msg.obj.toString());
        }
    };

    public AutoScrollTextView(Context context) {
        this(context, null);
    }

    public AutoScrollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.libui_AutoScrollTextView);

        // The fallback of 12 is passed to getDimensionPixelSize, so it counts as 12 pixels, not 12
        // sp.
        mHeight = array.getDimensionPixelSize(R.styleable.libui_AutoScrollTextView_yxh_scrolltxt_textSize, 12);

        mColor = array.getColor(R.styleable.libui_AutoScrollTextView_yxh_scrolltxt_textColor, Color.BLACK);

        array.recycle();
        mContext = context;
        init();
    }

    private void init() {

        // Setting the factory makes the switcher call makeView for its children. Any setText
        // before this point would have no TextView to write into.
        setFactory(this);
        // The degree arguments are stored, but applyTransformation reads only turnIn and turnUp.
        // The visible motion is therefore a vertical shift, not a rotation.
        mInUp = createAnim(-90, 0, true, true);
        mOutUp = createAnim(0, 90, false, true);
        mInDown = createAnim(90, 0, true, false);
        mOutDown = createAnim(0, -90, false, false);
    }

    /**
     * 创建动画
     */
    private Rotate3dAnimation createAnim(float start, float end,
                                         boolean turnIn, boolean turnUp) {
        final Rotate3dAnimation rotation = new Rotate3dAnimation(start, end, turnIn, turnUp);
        // Each slide takes 300 ms and speeds up toward its end. With fill-after off, the outgoing
        // view does not keep its final offset once the animation ends.
        rotation.setDuration(300);
        rotation.setFillAfter(false);
        rotation.setInterpolator(new AccelerateInterpolator());
        return rotation;
    }

    @Override
    public View makeView() {
        // Single-line text with an end ellipsis truncates a long entry instead of wrapping it.
        TextView tv = new TextView(mContext);
        tv.setGravity(Gravity.LEFT);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, mHeight);
        tv.setTextColor(mColor);
        tv.setSingleLine(true);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        return tv;
    }

    /**
     * Only switches to the downward animation pair and does not change the text. It must be called
     * before the next setText to affect that change.
     */
    public void previous() {
        if (getInAnimation() != mInDown) {
            setInAnimation(mInDown);
        }
        if (getOutAnimation() != mOutDown) {
            setOutAnimation(mOutDown);
        }
    }

    public void next() {
        if (getInAnimation() != mInUp) {
            setInAnimation(mInUp);
        }
        if (getOutAnimation() != mOutUp) {
            setOutAnimation(mOutUp);
        }
    }

    /**
     * The list must not be empty, since the first run reads list.get(0). With three entries, the
     * ticks post indexes 0, 1, 2, 0, 1 and so on. Stopping first keeps repeated calls from
     * stacking timers.
     */
    public void startMove(int period, final List<String> list) {
        try {
            stopMove();
            count = 0;
            mTimer = new Timer();
            mTimerTask = new TimerTask() {
                public void run() {
                    // Every tick forces the upward pair, so a previous() made earlier is undone by
                    // the next tick.
                    next();
                    currentCount = count;

                    Message msg = new Message();
                    // Passes the string itself to the handler, which turns it back into text with
                    // toString.
                    msg.obj = list.get(count);
                    handler.sendMessage(msg);
                    if (count == list.size() - 1) {
                        count = 0;
                    } else {
                        count++;
                    }
                }
            };
            // A delay of 0 shows the first entry at once, then one entry every period ms. A
            // non-positive period makes schedule throw, and the empty catch means nothing starts
            // in that case.
            mTimer.schedule(mTimerTask, 0, period);
        } catch (Exception msg) {
        }
    }

    public int getCurrentCount() {
        return currentCount;
    }

    /**
     * A cancelled Timer cannot be scheduled again, which is why startMove always builds a new one.
     */
    public void stopMove() {
        try {
            if (mTimer != null) {
                mTimer.cancel();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shifts a view vertically by up to half its height on each frame. turnIn picks between
     * entering and leaving, and turnUp picks the sign of the shift.
     */
    class Rotate3dAnimation extends Animation {
        private final float mFromDegrees;
        private final float mToDegrees;
        private final boolean mTurnIn;
        private final boolean mTurnUp;
        private Camera mCamera;
        private float mCenterX, mCenterY;

        public Rotate3dAnimation(float fromDegrees, float toDegrees, boolean turnIn,
                                 boolean turnUp) {
            mFromDegrees = fromDegrees;
            mToDegrees = toDegrees;
            mTurnIn = turnIn;
            mTurnUp = turnUp;
        }

        /**
         * Called with the view's size before the first frame. The center is half the width and
         * half the height, using integer division.
         */
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            mCamera = new Camera();
            //2D坐标中心点
            mCenterY = getHeight() / 2;
            mCenterX = getWidth() / 2;
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            final float centerX = mCenterX;
            final float centerY = mCenterY;
            final Camera camera = mCamera;
            // +1 for the upward pair and −1 for the downward pair. The sign flips the direction of
            // the shift.
            int mulitiplier = mTurnUp ? 1 : -1;
            final Matrix matrix = t.getMatrix();
            camera.save();
            // For a view 40 px tall, centerY is 20. Entering, the offset runs from −20 at time 0,
            // through −10 at 0.5, to 0 at 1. Leaving, it runs from 0 to 20.
            if (mTurnIn) {
                /*0到-1过程中 deltaY 从完全覆盖到完全不覆盖 覆盖的部分用 0.0F 来填充
                //interpolatedTime越大 内容进入的越多,interpolatedTime -1F 使内容
                在结束时回到原位
                */
                camera.translate(0.0f, mulitiplier * mCenterY * (interpolatedTime - 1f), 0.0f);
            } else {
                //移动速度相对慢, mulitiplier * mCenterY * interpolatedTime interpolatedTime再从
                //0 到1 只相当于 -1到0 三分之一的距离
                camera.translate(0.0F, mulitiplier * mCenterY * interpolatedTime, 0.0F);
            }
            // The camera writes into the transformation's own matrix. restore then undoes the
            // translate so the next frame starts from a clean camera.
            camera.getMatrix(matrix);
            camera.restore();

            // Moves the origin to the view center before the camera transform and back after it.
            // This makes the projection act around the middle of the view instead of its top-left
            // corner.
            matrix.preTranslate(-centerX, -centerY);
            matrix.postTranslate(centerX, centerY);
        }
    }
}
