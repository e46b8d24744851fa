/*
 * Builds a fixed-layout dialog with an optional title and icon, close button, message, extra
 * content view and up to two buttons. The Builder setters only store values. create() inflates the
 * layout, finds its child views, shows each part only when its value was set, and wires each click
 * to call the stored listener and then dismiss. The returned dialog can't be cancelled by the back
 * key or an outside touch, so it closes only through its buttons or a dismiss() call.
 */
package cn.dalrolix.libui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalrolix.libui.R;
import cn.dalrolix.libutils.translation.UtilsTrans;

/**
 * 对话框
 *
 */

public class CustomDialogView extends Dialog {
    public CustomDialogView(Context context) {
        super(context);
    }

    public CustomDialogView(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * The view fields (title, message, buttons and so on) hold the views from the latest create()
     * call; each call rebinds them to a freshly inflated layout.
     */
    public static class Builder {
        private final int mWidth         = 230;          //默认宽度
        private final int mHeight        = 230;         //默认高度
        private final int mLeftMargin    = 29;    //标题与左边界距离
        private final int mTopMargin     = 20;     //标题元素与标题边界距离
        private final int mRightMargin   = 29;   //按钮元素与右边距离
        private final int mBottomMargin  = 18;  //按钮与底部的距离
        private final int mLeftBounds    = 0;      //图标外边框
        private final int mTopBounds     = 0;
        private       int mTitleImagePadding = 8; //图标与文字间的padding值
        private       int mTitleImageColor   = 0xFFFD5D2C;  //带图标时的标题文字颜色
        /**
         * create() honours only Gravity.LEFT and Gravity.RIGHT; every other value is treated as
         * centered. It starts as CENTER.
         */
        private int                    mGravity;                   //对话框内容居左或居右
        private RelativeLayout         title_rl;                   //顶部栏
        private String                 mTitleText;                 //标题
        private String                 mMessage;                   //文本内容
        private SpannableString        mSpannableMessage;          //文本内容
        private String                 mLeftButton_text;           //左按钮上的文字
        private String                 mRightButton_text;          //右按钮上的文字
        private TextView               message;                    //内容
        private TextView               title;                      //标题
        private View                   single_line;                //左右分割线
        private View                   title_message_line;         //标题与内容之间的分割线
        private Button                 leftButton;                 //左按钮
        private Button                 rightButton;                //右按钮
        private RelativeLayout         mCloseBtn;                  //关闭按钮
        private Context                mContext;
        private View                   contentView;
        /**
         * -1 means no icon, and setTitle(String, int) stores the default icon resource here. It is
         * 0 while unset, but create() reads it only when a title is set, and both setTitle
         * overloads assign it.
         */
        private int                    mTitleImageId;
        private DialogInterface.OnClickListener rightBtnClickListener;
        private DialogInterface.OnClickListener leftBtnClickListener;
        private DialogInterface.OnClickListener closeBtnClickListener;

        public Builder(Context context) {
            mContext = context;
            mGravity = Gravity.CENTER;
        }

        /**
         * 构造对话框
         */
        @SuppressWarnings("deprecation")
        public CustomDialogView create() {
            LayoutInflater      inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            final CustomDialogView dialog   = new CustomDialogView(mContext, R.style.CustomDialogViewStyle);
            View view = inflater.inflate(R.layout.libui_dialog_view_layout, null);

            dialog.addContentView(view, new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT));
            title_rl = (RelativeLayout) view.findViewById(R.id.title_rl);
            title = (TextView) view.findViewById(R.id.title);
            mCloseBtn = (RelativeLayout) view.findViewById(R.id.closeBtn);
            title_message_line = view.findViewById(R.id.title_message_line);
            message = (TextView) view.findViewById(R.id.message);
            leftButton = (Button) view.findViewById(R.id.left_btn);
            rightButton = (Button) view.findViewById(R.id.right_btn);
            single_line = view.findViewById(R.id.single_line);
            // Lets a long message scroll inside its TextView instead of growing the dialog.
            message.setMovementMethod(ScrollingMovementMethod.getInstance());
            // The close button and the title bar appear only when a close listener is set. The
            // listener is called with BUTTON_POSITIVE before the dialog is dismissed.
            if (closeBtnClickListener != null) {
                title_rl.setVisibility(View.VISIBLE);
                mCloseBtn.setVisibility(View.VISIBLE);
                mCloseBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        closeBtnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                        dialog.dismiss();
                    }
                });
            }
            if (!TextUtils.isEmpty(mTitleText)) {
                title_rl.setVisibility(View.VISIBLE);
                title.setVisibility(View.VISIBLE);

                title.setText(mTitleText);
                if (mTitleImageId != -1) {
                    Drawable drawable = mContext.getDrawable(mTitleImageId);
                    // Draws the icon at two thirds of its minimum size; for example, a 48x48
                    // drawable gets bounds (0, 0, 32, 32).
                    drawable.setBounds(mLeftBounds, mTopBounds, drawable.getMinimumWidth() * 2 / 3, drawable.getMinimumHeight() * 2 / 3);
                    title.setCompoundDrawablePadding(mTitleImagePadding);
                    title.setCompoundDrawables(drawable, null, null, null);
                    // With an icon, the title text also takes mTitleImageColor.
                    title.setTextColor(mTitleImageColor);
                }
                title_message_line.setVisibility(View.VISIBLE);
            }

            // A non-empty String message wins; the SpannableString is used only when the String is
            // null or empty.
            if (!TextUtils.isEmpty(mMessage)) {
                message.setVisibility(View.VISIBLE);
                // Only text containing "<font" is parsed as HTML, so other markup in a plain
                // message shows as literal text.
                if (mMessage.contains("<font")) {
                    message.setText(Html.fromHtml(mMessage));
                } else {
                    message.setText(mMessage);
                }
                // Any gravity other than LEFT or RIGHT, including combined flags such as
                // LEFT|CENTER_VERTICAL, falls through to CENTER.
                switch (mGravity) {
                    case Gravity.LEFT:
                        message.setGravity(Gravity.LEFT);
                        break;
                    case Gravity.RIGHT:
                        message.setGravity(Gravity.RIGHT);
                        break;
                    default:
                        message.setGravity(Gravity.CENTER);
                        break;
                }
            } else if (!TextUtils.isEmpty(mSpannableMessage)) {
                message.setVisibility(View.VISIBLE);
                message.setText(mSpannableMessage);
                switch (mGravity) {
                    case Gravity.LEFT:
                        message.setGravity(Gravity.LEFT);
                        break;
                    case Gravity.RIGHT:
                        message.setGravity(Gravity.RIGHT);
                        break;
                    default:
                        message.setGravity(Gravity.CENTER);
                        break;
                }
            }

            // 设置左按钮
            if (!TextUtils.isEmpty(mLeftButton_text)) {
                leftButton.setText(mLeftButton_text);
                // Even without a listener, the left button still dismisses the dialog on click.
                if (leftBtnClickListener != null) {
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The left button reports BUTTON_NEGATIVE, while the right and close
                            // buttons report BUTTON_POSITIVE.
                            leftBtnClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                            dialog.dismiss();
                        }
                    });
                } else {
                    leftButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                // With no left text, the right button becomes the only button and takes the
                // single-button background. If neither text is set, both buttons and the divider
                // are hidden.
                leftButton.setVisibility(View.GONE);
                single_line.setVisibility(View.GONE);
                rightButton.setBackgroundResource(R.drawable.libui_custom_dialog_view_single_btn_select);
            }

            // 设置右按钮
            if (!TextUtils.isEmpty(mRightButton_text)) {
                rightButton.setText(mRightButton_text);
                if (rightBtnClickListener != null) {
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            rightBtnClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                            dialog.dismiss();
                        }
                    });
                } else {
                    rightButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }
            } else {
                // Mirrors the left-button case: the left button, if shown, takes the single-button
                // background.
                rightButton.setVisibility(View.GONE);
                single_line.setVisibility(View.GONE);
                leftButton.setBackgroundResource(R.drawable.libui_custom_dialog_view_single_btn_select);
            }
            // 设置内容区
            if (contentView != null && contentView.getParent() != null) ((ViewGroup) contentView.getParent()).removeView(contentView);
            // The extra view is first detached from any earlier parent, because a view may have
            // only one parent. It is then inserted right after the message, in the message's own
            // container.
            if (contentView != null) ((ViewGroup) message.getParent()).addView(contentView, ((ViewGroup) message.getParent()).indexOfChild(message) + 1);
            dialog.setContentView(view);
            // Together with the next line, this turns off back-key and outside-touch cancel.
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }

        /**
         * 设置内容
         */
        public Builder setMessage(String message) {
            mMessage = message;
            return this;
        }

        /**
         * 设置内容
         */
        public Builder setMessage(SpannableString spannableString) {
            mSpannableMessage = spannableString;
            return this;
        }

        /**
         * 设置内容的位置居中居左,居右
         */
        public void setMessageGravity(int gravity) {
            // Returns void, so it can't be chained with the other setters; call it on the builder
            // before create().
            mGravity = gravity;
        }

        /**
         * 设置内容
         */
        public Builder setMessage(int message) {
            // The resource text is read as a plain String.
            mMessage = mContext.getString(message);
            return this;
        }

        /**
         * 设置标题
         *
         * @param title 标题
         */
        public Builder setTitle(String title) {
            mTitleText = title;
            // -1 tells create() to show the title without an icon.
            mTitleImageId = -1;
            return this;
        }

        /**
         * 设置标题，并显示默认标题图标
         *
         * @param title          标题
         * @param titleImageId 图标ID，未使用，始终显示默认图标
         */
        public Builder setTitle(String title, int titleImageId) {
            mTitleText = title;
            mTitleImageId = R.drawable.libui_custom_dialog_view_title_icon;
            return this;
        }

        /**
         * 设置内容区域
         */
        public Builder setContentView(View v) {
            // create() detaches this view from its current parent, so passing a view that is
            // already on screen moves it into the dialog.
            contentView = v;
            return this;
        }

        /**
         * 设置右按钮以及点击事件
         */
        public Builder setRightButton(String rightText,
                                      DialogInterface.OnClickListener listener) {
            mRightButton_text = rightText;
            rightBtnClickListener = listener;
            return this;
        }

        /**
         * 设置左按钮显示以及点击事件，默认不显示
         */
        public Builder setLeftButton(String leftText,
                                     DialogInterface.OnClickListener listener) {
            mLeftButton_text = leftText;
            leftBtnClickListener = listener;
            return this;
        }

        /**
         * 设置关闭按钮显示以及点击事件
         */
        public Builder setCloseButton(DialogInterface.OnClickListener listener) {
            // Setting a listener is what makes the close button visible; passing null leaves it
            // hidden.
            closeBtnClickListener = listener;
            return this;
        }

        /**
         * dp转px
         */
        private int dip2px(float dpValue) {
            // Delegates dp-to-px conversion to UtilsTrans with the builder's context.
            return UtilsTrans.dip2px(mContext, dpValue);
        }
    }
}
