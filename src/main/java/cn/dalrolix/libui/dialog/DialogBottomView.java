/*
 * Builds a full-width dialog pinned to the bottom of the screen, with a title, confirm and cancel
 * buttons and an optional center view. The Builder only stores settings. create() inflates the
 * layout, shows the dialog, then sets the window size and gravity, the content and the texts.
 * Texts replace the layout's defaults only when non-empty, and both button clicks go to one
 * DialogClickListener.
 */
package cn.dalrolix.libui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrolix.libui.R;

/**
 * 从底部弹出的自定义dialogView
 */
public class DialogBottomView extends Dialog {

    private static final String TAG = "libUI_DialogView";

    public DialogBottomView(Context context) {
        super(context);
    }

    public DialogBottomView(Context context, int themeResId) {
        super(context, themeResId);
    }

    public static class Builder {

        private Context             mContext;
        private String              mTitle;
        /**
         * Defaults to true, so the back key can cancel the dialog unless setCancelable(false) is
         * called.
         */
        private boolean             mCancelable        = true;
        private String              mConfirmButtonText;
        private String              mCancelButtonText;
        /**
         * When this is null, create() sets no click handlers, and the confirm and cancel buttons
         * do nothing.
         */
        private DialogClickListener mDialogClickListener;
        private View                mCenterView;

        public Builder(Context context) {
            mContext = context;
        }

        /**
         * 设置标题文字
         *
         * @param title title
         */
        public Builder setTitle(String title) {
            mTitle = title;
            return this;
        }

        public String getTitle() {
            return mTitle;
        }

        /**
         * 设置确定按钮
         *
         * @param Text 确定文字
         */
        public Builder setConfirmButtonText(String Text) {
            mConfirmButtonText = Text;
            return this;
        }

        public String getConfirmButtonText() {
            return mConfirmButtonText;
        }

        /**
         * 设置取消按钮
         *
         * @param Text 取消文字
         */
        public Builder setCancelButtonText(String Text) {
            mCancelButtonText = Text;
            return this;
        }

        public String getCancelButtonText() {
            return mCancelButtonText;
        }

        /**
         * 设置点击事件
         *
         * @param dialogClickListener 点击事件监听
         */
        public Builder setOnClickListener(DialogClickListener dialogClickListener) {
            mDialogClickListener = dialogClickListener;
            return this;
        }

        /**
         * 设置是否能够取消
         *
         * @param cancelable 是否可取消
         */
        public Builder setCancelable(boolean cancelable) {
            mCancelable = cancelable;
            return this;
        }

        /**
         * 设置中间布局
         *
         * @param centerView 自定义View
         */
        public void setCenterView(View centerView) {
            // Returns void, unlike the other setters, so it can't be chained. The view must have
            // no parent when create() runs, because addView throws IllegalStateException for a
            // view that already has one. Calling create() twice with the same view hits this.
            mCenterView = centerView;
        }

        /**
         * 创建Dialog
         */
        @SuppressWarnings("deprecation")
        public DialogBottomView create() {
            final DialogBottomView dialog       = new DialogBottomView(mContext, R.style.dialogTheme);
            LayoutInflater        inflater     = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup contentLayout = (ViewGroup) inflater.inflate(R.layout.libui_dialog_bottom, null);
            LinearLayout          dialogViewLayout = contentLayout.findViewById(R.id.libui_dialogview_layout);
            TextView              titleTv          = contentLayout.findViewById(R.id.libui_dialog_title);
            TextView              confirmTv        = contentLayout.findViewById(R.id.libui_dialog_confirm);
            TextView              cancelTv         = contentLayout.findViewById(R.id.libui_dialog_cancel);
            LinearLayout          centerLayout     = contentLayout.findViewById(R.id.libui_dialog_center_lay);
            // create() shows the dialog itself before its window and content are configured, so
            // the caller receives an already visible dialog.
            dialog.show();

            Window              dialogWindow = dialog.getWindow();
            WindowManager.LayoutParams layoutParams =  dialogWindow.getAttributes();
            // MATCH_PARENT width with WRAP_CONTENT height makes the dialog a full-width sheet
            // whose height follows its content.
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;//设置宽度
            layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;//设置高度

            //设置Dialog弹出位置为底部
            dialogWindow.setGravity(Gravity.BOTTOM);
            dialogWindow.setAttributes(layoutParams);
            dialog.setContentView(contentLayout);
            dialog.setCancelable(mCancelable);

            //对按钮进行配置
            if (!TextUtils.isEmpty(mConfirmButtonText)) {
                confirmTv.setText(mConfirmButtonText);
            }

            if (!TextUtils.isEmpty(mCancelButtonText)) {
                cancelTv.setText(mCancelButtonText);
            }

            // Neither button dismisses the dialog; onConfirmClick and onCancelClick must do that
            // if the dialog should close.
            if (mDialogClickListener != null) {
                //按钮监听配置
                confirmTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogClickListener.onConfirmClick();
                    }
                });
                cancelTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogClickListener.onCancelClick();
                    }
                });
            }


            //设置默认Title
            if (!TextUtils.isEmpty(mTitle)) {
                titleTv.setText(mTitle);
            }

            //设置自定义的View
            if (mCenterView != null) {
                centerLayout.addView(mCenterView);
                centerLayout.setVisibility(View.VISIBLE);
            } else {
                // Hiding the empty center container keeps it from taking space when no custom view
                // is set.
                centerLayout.setVisibility(View.GONE);
            }

            return dialog;
        }

    }
}
