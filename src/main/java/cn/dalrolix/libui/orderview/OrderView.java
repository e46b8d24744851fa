/*
 * A sort-order toggle shows a text label beside an icon. On each tap it moves through down, up
 * and, in three-state mode, default, recolors the label and calls the matching listener method.
 * One counter, mClickCount, is shared by the tap handler and setStatus, so setting a state from
 * code moves the tap cycle to that point. setStatusOnly changes only the look and leaves both the
 * counter and the listener alone. XML attributes are read in the constructor before init builds
 * the child views, so they shape the first render.
 */
package cn.dalrolix.libui.orderview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalrolix.libui.R;

public class OrderView extends RelativeLayout {
    /**
     * up状态的值（升序）
     */
    public static final int STATUS_UP = 0;
    /**
     * 默认 状态的值
     */
    public static final int STATUS_DEFAULT = -1;
    /**
     * down状态的值(降序)
     */
    public static final int STATUS_DOWN = 1;
    /**
     * 模式为2个的状态循环时的标记
     */
    public static final int MODE_TWO = 2;
    /**
     * 模式为3个的状态循环时的标记
     */
    public static final int MODE_THREE = 3;

    /**
     * These defaults come from resources when the object is built, and the constructor may
     * override them from XML attributes.
     */
    private int mDefaultColor = getResources().getColor(R.color.libui_text_light);
    private int mSelectColor = getResources().getColor(R.color.libui_light_golden);
    private float textSize = getResources().getDimension(R.dimen.libui_order_text_size);
    private String mOrderText = getResources().getString(R.string.libui_text_tips);
    /**
     * Icon ids are indexed 0 up, 1 down and 2 default; STATUS_UP and STATUS_DOWN are used directly
     * as indices into this array.
     */
    private int[] mImages = {R.drawable.libui_order_up, R.drawable.libui_order_down, R.drawable.libui_order_default};
    /**
     * Divisor for the tap counter: 2 cycles down and up, 3 cycles down, up and default.
     */
    private int Mode = MODE_TWO;
    private TextView libui_order_text;
    private ImageView libui_order_img;
    /**
     * When false, taps and status changes leave the label color as it is and only swap the icon.
     */
    public boolean textChange = true;
    /**
     * Position in the tap cycle; -1 means no tap yet or default set from code. The tap handler
     * increments it before taking it modulo Mode, so a plain first tap lands on 0, which is down.
     */
    private int mClickCount = -1;
    /**
     * When set, a tap from -1 skips to 1, so the first state is up instead of down.
     */
    private boolean mFirstUp = false;
    /**
     * A no-op listener, so callbacks have a target before a real listener is set.
     */
    private OnClickListener mOnClickListener = new OnClickListener() {
        @Override
        public void OrderIncrease() {

        }

        @Override
        public void OrderDecrease() {

        }

        @Override
        public void OrderDefault() {

        }
    };

    public interface OnClickListener{
        /**
         * 升序的回调函数
         */
        void OrderIncrease();

        /**
         * 降序的回调函数
         */
        void OrderDecrease();

        /**
         * 默认状态的回调函数
         */
        void OrderDefault();
    }

    public void setFirstUp(boolean firstUp) {
        this.mFirstUp = firstUp;
    }

    /**
     * 根据状态值设置当前的状态
     */
    public void setStatus(int status) {
        // This sets mClickCount to the matching point in the click cycle (0 down, 1 up), so the next
        // click moves on from the state set here.
        switch (status) {
            case STATUS_UP: {
                // For STATUS_UP this stores 1, the up slot, so in MODE_TWO the next tap gives 2 %
                // 2 = 0 (down) and in MODE_THREE 2 % 3 = 2 (default).
                mClickCount = 1 - status;
                libui_order_img.setBackgroundResource(mImages[status]);
                if (textChange) {
                    libui_order_text.setTextColor(mSelectColor);
                }
                mOnClickListener.OrderIncrease();
                break;
            }
            case STATUS_DOWN: {
                // For STATUS_DOWN this stores 0, so the next tap gives 1, which is up in both
                // modes.
                mClickCount = 1 - status;
                libui_order_img.setBackgroundResource(mImages[status]);
                if (textChange) {
                    libui_order_text.setTextColor(mSelectColor);
                }
                mOnClickListener.OrderDecrease();
                break;
            }
            default: {
                // Any other value, including STATUS_DEFAULT, resets to -1, so the next tap starts
                // the cycle as on a fresh view and honors mFirstUp.
                mClickCount = -1;
                libui_order_img.setBackgroundResource(mImages[2]);
                if (textChange) {
                    libui_order_text.setTextColor(mDefaultColor);
                }
                mOnClickListener.OrderDefault();
                break;
            }
        }
    }

    /**
     * 仅仅是更改状态，不会有回调函数
     */
    public void setStatusOnly(int status) {

        // Same visuals as setStatus, but mClickCount is untouched, so the next tap continues from
        // the last tapped or set state rather than from what is shown.
        switch (status) {
            case STATUS_UP: {
                libui_order_img.setBackgroundResource(mImages[status]);
                if (textChange) {
                    libui_order_text.setTextColor(mSelectColor);
                }
                break;
            }
            case STATUS_DOWN: {
                libui_order_img.setBackgroundResource(mImages[status]);
                if (textChange) {
                    libui_order_text.setTextColor(mSelectColor);
                }
                break;
            }
            default: {
                libui_order_img.setBackgroundResource(mImages[2]);
                if (textChange) {
                    libui_order_text.setTextColor(mDefaultColor);
                }
                break;
            }
        }
    }

    /**
     * 设置改变状态的模式
     */
    public void setMode(int mode) {
        // Other values are ignored and the previous mode is kept, which also keeps the modulo
        // divisor at 2 or 3.
        if (mode == MODE_TWO || mode == MODE_THREE) {
            Mode = mode;
        }
    }

    /**
     * 设置回调函数
     */
    public void setOnclickListener(OnClickListener onclickListener) {
        // Later taps and setStatus calls report to this listener instead of the no-op default.
        mOnClickListener = onclickListener;
    }

    public OrderView(Context context) {
        this(context, null);
    }


    public OrderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public OrderView(final Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.libui_OrderView, defStyleAttr, 0);
        // Only attributes actually written in the XML are read, matched by their name, so each
        // field keeps its resource default unless its attribute appears. With no AttributeSet the
        // loop is skipped.
        int n = attrs == null ? 0 : attrs.getAttributeCount();
        for (int i = 0; i < n; ++i) {
            String key = attrs.getAttributeName(i);
            switch (key) {
                case "yxh_order_view_select_color":
                    //设置选中时的颜色
                    mSelectColor = a.getColor(R.styleable.libui_OrderView_yxh_order_view_select_color, getResources().getColor(R.color.libui_light_golden));
                    break;
                case "yxh_order_view_default_color":
                    //设置默认时的颜色
                    mDefaultColor = a.getColor(R.styleable.libui_OrderView_yxh_order_view_default_color, getResources().getColor(R.color.libui_text_light));
                    break;
                case "yxh_order_view_text":
                    //设置文字
                    mOrderText = a.getString(R.styleable.libui_OrderView_yxh_order_view_text);
                    break;
                case "yxh_order_down_img":
                    //设置down的资源Id
                    mImages[1] = a.getResourceId(R.styleable.libui_OrderView_yxh_order_down_img, R.drawable.libui_order_down);
                    break;
                case "yxh_order_up_img":
                    //设置up的资源Id
                    mImages[0] = a.getResourceId(R.styleable.libui_OrderView_yxh_order_up_img, R.drawable.libui_order_up);
                    break;
                case "yxh_order_img_default":
                    //设置默认状态的资源Id
                    mImages[2] = a.getResourceId(R.styleable.libui_OrderView_yxh_order_img_default, R.drawable.libui_order_default);
                    break;
                case "yxh_order_text_size":
                    textSize = a.getDimension(R.styleable.libui_OrderView_yxh_order_text_size, getResources().getDimension(R.dimen.libui_order_text_size));
                    break;
            }
        }
        // The TypedArray is released before init, which reads only the fields already filled from
        // it.
        a.recycle();
        init(context);
    }

    /**
     * 初始化控件
     */
    private void init(final Context context) {
        // Inflated with no parent and added through addView at the end, so the children are found
        // and styled before the layout joins this view.
        RelativeLayout order_layout = (RelativeLayout) ((LayoutInflater)
                context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.libui_order_view, null);
        RelativeLayout layout = order_layout.findViewById(R.id.libui_order_view_layout);
        libui_order_text = order_layout.findViewById(R.id.libui_order_text);
        libui_order_img = order_layout.findViewById(R.id.libui_order_img);
        // The label always starts in the default color, even with mFirstUp set; a selected color
        // appears only after a tap or setStatus.
        libui_order_text.setTextColor(mDefaultColor);
        libui_order_text.setText(mOrderText);
        // Pixel units are used because getDimension already converted the dimension to pixels.
        libui_order_text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trace with mFirstUp and MODE_THREE: -1 becomes 1 (up), then 2 (default), then 3
                // % 3 = 0 (down).
                if (mClickCount == -1 && mFirstUp) {
                    mClickCount++;
                }
                mClickCount++;
                // After the increment mClickCount is at least 0, so the result lies from 0 to Mode
                // - 1; case 2 is reached only in MODE_THREE.
                switch (mClickCount % Mode) {
                    case 0: {
                        //down
                        libui_order_img.setBackgroundResource(mImages[1]);
                        if (textChange) {
                            libui_order_text.setTextColor(mSelectColor);
                        }
                        mOnClickListener.OrderDecrease();
                        break;
                    }
                    case 1: {
                        //up
                        libui_order_img.setBackgroundResource(mImages[0]);
                        if (textChange) {
                            libui_order_text.setTextColor(mSelectColor);
                        }
                        mOnClickListener.OrderIncrease();
                        break;
                    }
                    case 2: {
                        //default
                        libui_order_img.setBackgroundResource(mImages[2]);
                        if (textChange) {
                            libui_order_text.setTextColor(mDefaultColor);
                        }
                        mOnClickListener.OrderDefault();
                        break;

                    }
                    default: {
                        libui_order_img.setBackgroundResource(mImages[2]);
                        libui_order_text.setTextColor(mDefaultColor);
                        mOnClickListener.OrderDefault();
                        break;
                    }

                }
            }
        });
        addView(order_layout);
    }
}
