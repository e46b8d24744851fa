/*
 * Makes a container that moves itself by setting its own x and y, so it can be dragged, docked to
 * a screen edge and slid partly off-screen. onInterceptTouchEvent records the down point and takes
 * the gesture once it moves past the touch slop. onTouchEvent then follows the finger and, on
 * release, animates to the edge chosen by dragType. close slides the view out by a fraction of its
 * width and stores that distance in transitionX, which showFloatView reads to slide it back before
 * clearing it.
 */
package cn.dalrolix.libui.layout

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout

import cn.dalrolix.libui.R
import cn.dalrolix.libutils.system.UtilsSize

/***
 * 业务功能：通用悬浮控件
 */
class FloatViewLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
    // 是否配置悬浮按钮可拖拽
    var isDrag = true

    // 悬浮按钮 停靠位置
    var dragType = RIGHT
    private var mTouchStartX = 0f
    private var mTouchStartY = 0f
    /**
     * Down point in this view's own coordinates, set by onInterceptTouchEvent; since the view
     * moves with the finger, event position minus this point gives the displacement of each move.
     */
    private var currentX = 0f
    private var currentY = 0f
    /**
     * Touch slop in pixels; movement at or below it on both axes is not treated as a drag.
     */
    private var mSlop = 0

    // 屏幕高
    var screenHeight = 0

    // 屏幕宽
    var screenWidth = 0

    // 动画
    private var mAnimator: ValueAnimator? = null
    /**
     * The slide-in and slide-out animators are non-null only while running, which is what makes a
     * second overlapping call to showFloatView or close return early.
     */
    private var inAnimator: ValueAnimator? = null
    private var outAnimator: ValueAnimator? = null

    // 状态栏高
    var statusHight = 0

    // 标题栏高
    var titleHight = 0

    // 滑动的距离
    private var transitionX = 0f

    /**
     * 设置Y轴相对于高度的比率
     * @param ratio Float
     */
    fun setLocalY(ratio: Float) {
        // Assigns y directly, so the bar-height clamp in updateViewLayout does not apply; a ratio
        // of 0.5 with a screenHeight of 2000 puts the top at 1000 pixels.
        y = screenHeight * ratio
    }

    /**
     * 添加悬浮窗口内容
     *
     * @param view 添加的悬浮界面内容
     */
    fun addChildView(view: View) {
        // Removing first keeps at most one child, so calling again replaces the content instead of
        // stacking it.
        removeAllViews()
        addView(view)
        requestLayout()
    }

    fun showFloatView() {
        if (childCount > 0) {
            if (inAnimator != null) {
                return
            }
            // On the right half the view slides left by transitionX from its current x; otherwise
            // it runs from -transitionX to the left edge, which is where close left it.
            inAnimator = if (x > screenWidth / 2) {
                ObjectAnimator.ofFloat(x, x - transitionX)
            } else {
                ObjectAnimator.ofFloat(-transitionX, 0f)
            }
            inAnimator?.addUpdateListener { animation ->
                val nLastX = animation.animatedValue as Float
                updateViewLayout(nLastX, y)
            }
            inAnimator?.addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    inAnimator?.removeAllUpdateListeners()
                    inAnimator?.removeAllListeners()
                    inAnimator = null
                }
            })
            inAnimator?.setInterpolator(LinearInterpolator())
            inAnimator?.duration = 200
            inAnimator?.start()
            // Cleared right after start because the animator already holds its values; from here
            // isHideView reports false.
            transitionX = 0f
        }
    }

    fun isHideView():Boolean{
        return transitionX > 0
    }

    fun close(ratio: Float) {
        // Updated even while a slide-out is running, though that animation keeps its old distance.
        // With a width of 200, a ratio of 0.5 gives 100, so at x 880 on a 1080-wide screen the
        // view moves to 980.
        transitionX = this@FloatViewLayout.width * ratio
        if (outAnimator != null) {
            return
        }
        outAnimator = if (x > screenWidth / 2) {
            ObjectAnimator.ofFloat(x, x + transitionX)
        } else {
            ObjectAnimator.ofFloat(0f, -transitionX)
        }
        outAnimator?.addUpdateListener { animation ->
            val nLastX = animation.animatedValue as Float
            updateViewLayout(nLastX, y)
        }
        outAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                outAnimator?.removeAllUpdateListeners()
                outAnimator?.removeAllListeners()
                outAnimator = null
            }
        })
        outAnimator?.setInterpolator(LinearInterpolator())
        outAnimator?.duration = 200
        outAnimator?.start()
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action) {
            MotionEvent.ACTION_DOWN -> {
                currentX = ev.x
                currentY = ev.y

                // A tap on a hidden view only brings it back, because returning true takes the
                // gesture away from the children.
                if (isHideView()) {
                    showFloatView()
                    return true
                }

                return false
            }

            // The gesture is claimed only past the slop, so short taps still reach the children;
            // with isDrag false the children keep it.
            MotionEvent.ACTION_MOVE -> if (Math.abs(ev.x - currentX) > mSlop || Math.abs(ev.y - currentY) > mSlop) {
                return isDrag
            }
        }
        return false
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isDrag) {
            return false
        }
        when (event.action) {
            MotionEvent.ACTION_MOVE -> {
                iFloatStatus?.onTouchMove()
                // Adding the displacement since the down point to x keeps the same spot of the
                // view under the finger.
                val offsetX = event.x - currentX
                val offsetY = event.y - currentY
                var nLastX = x + offsetX
                var nLastY = y + offsetY
                // X stays between 0 and screenWidth minus width, and Y gets only a bottom limit
                // here; its top limit is applied in updateViewLayout.
                if (nLastX < 0) {
                    nLastX = 0f
                }
                if (nLastX > screenWidth - width) {
                    nLastX = (screenWidth - width).toFloat()
                }
                if (nLastY > screenHeight - height) {
                    nLastY = (screenHeight - height).toFloat()
                }
                updateViewLayout(nLastX, nLastY)
            }

            MotionEvent.ACTION_DOWN -> {
                mTouchStartX = event.x
                mTouchStartY = event.y
                cancelAnimator()
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // For BOTH, the target stays at 0, the left edge, unless the view's centre is past
                // mid-screen.
                var nLastX = 0f
                when (dragType) {
                    RIGHT -> nLastX = (screenWidth - width).toFloat()
                    LEFT -> nLastX = 0f
                    // This compares the centre x + width/2 with screenWidth/2, doubled on both
                    // sides: with a width of 100 on a 1080 screen, x 500 docks right (1100 > 1080)
                    // and x 480 docks left.
                    BOTH -> if (2 * x + width > screenWidth) {
                        nLastX = (screenWidth - width).toFloat()
                    }
                    else -> nLastX = (screenWidth - width).toFloat()
                }

                mAnimator = ObjectAnimator.ofFloat(x, nLastX)
                mAnimator?.addUpdateListener { animation ->
                    val nLastX = animation.animatedValue as Float
                    updateViewLayout(nLastX, y)
                }
                startAnimator()
            }
        }
        return true
    }


    /**
     * 更新位置坐标，单位：像素
     * @param x
     * @param y
     */
    private fun updateViewLayout(x: Float, y: Float) {
        var y = y
        // The minimum y is the sum of the two bar heights, both 0 unless the caller sets them.
        val localY = statusHight + titleHight
        if (y < localY) {
            y = localY.toFloat()
        }
        this.x = x
        this.y = y
    }

    private fun startAnimator() {
        mAnimator?.setInterpolator(LinearInterpolator())
        mAnimator?.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                // This also runs when a new ACTION_DOWN cancels the animation, because cancel ends
                // the animator too.
                iFloatStatus?.onTouchStop()
                mAnimator?.removeAllUpdateListeners()
                mAnimator?.removeAllListeners()
                mAnimator = null
            }
        })
        mAnimator?.setDuration(300)?.start()
    }

    private fun cancelAnimator() {
        if (mAnimator != null) {
            if (mAnimator!!.isRunning) {
                mAnimator!!.cancel()
            }
        }
    }

    /**
     * 悬浮按钮 状态改变事件
     */
    private var iFloatStatus: IFloatViewStatus? = null

    /**
     * 自定义悬浮按钮 状态
     */
    interface IFloatViewStatus {
        /**
         * onTouchStop is called when the docking animation ends, and onTouchMove on every drag
         * move event.
         */
        fun onTouchStop()
        fun onTouchMove()
    }

    /**
     * 添加悬浮按钮 状态
     *
     * @param iFloatViewStatus
     */
    fun setIFloatViewStatus(iFloatViewStatus: IFloatViewStatus) {
        iFloatStatus = iFloatViewStatus
    }

    /**
     * 悬浮按钮 停靠类型
     */
    companion object {
        /**
         * These values are read from the dragType attribute; any other value docks to the right.
         */
        const val BOTH = 0 //可左右拖拽
        const val LEFT = 1 //左侧停靠
        const val RIGHT = 2 //右侧停靠
    }

    init {
        // Wrapping content lets width and height follow the child, and the edge clamps and docking
        // targets depend on them.
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        val typedArray = context.obtainStyledAttributes(
            attrs,
            R.styleable.libui_FloatLayout,
            defStyleAttr,
            0
        )
        isDrag = typedArray.getBoolean(R.styleable.libui_FloatLayout_isDragModel, true)
        dragType = typedArray.getInt(R.styleable.libui_FloatLayout_dragType, RIGHT)
        val viewConfiguration = ViewConfiguration.get(context)
        mSlop = viewConfiguration.scaledTouchSlop //拖动的最小识别距离，小于识别为点击
        // The screen size is read only once, here, and it sets every bound and the mid-screen
        // split unless the public fields are reassigned.
        screenHeight = UtilsSize.getScreenHeight(context)
        screenWidth = UtilsSize.getScreenWidth(context)
    }
}
