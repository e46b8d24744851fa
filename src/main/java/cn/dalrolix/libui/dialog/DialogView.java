/*
 * Builds a modal dialog from the libui_dialog layout. Callers store text, style, a listener and
 * optional views on DialogView.Builder, and create() reads them all at once: it inflates the
 * layout, shows the dialog, sizes its window and sets each section's visibility from the stored
 * settings. Setters therefore only take effect if called before create(). The returned dialog is
 * already showing. Confirm and cancel taps go to the DialogClickListener and never dismiss the
 * dialog, so the listener must call dismiss() itself.
 */
package cn.dalrolix.libui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dalrolix.libui.R;
import cn.dalrolix.libutils.translation.UtilsTrans;

public class DialogView extends Dialog {
    private static final String TAG = "libUI_DialogView";
    public DialogView(Context context) {
        super(context);
    }

    public DialogView(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Settings live only in fields until create(). Each create() inflates a fresh view tree from
     * the same settings, so one builder can produce several dialogs.
     */
    public static class Builder {
        public static final int STYLE_NO_BUTTON = 0;
        public static final int STYLE_SINGLE_BUTTON = 1;
        public static final int STYLE_DOUBLE_BUTTON = 2;

        /**
         * A value outside the three style constants matches no case in create(), so the button bar
         * keeps whatever visibility the layout declares.
         */
        private int mStyle = STYLE_DOUBLE_BUTTON;
        private boolean mShowClose;
        /**
         * When true, create() also makes a tap on libui_dialogview_layout dismiss the dialog, on
         * top of the framework's back-key cancel.
         */
        private boolean mCancelable = true;
        private String mTitle;
        private String mContent;
        /**
         * Shown only when mContent is empty. Its clickable spans respond because create() installs
         * LinkMovementMethod on the content view.
         */
        private CharSequence linkContent;
        private String mConfirmButtonText;
        private String mCancelButtonText;
        private DialogClickListener mDialogClickListener;
        private View mCenterView;
        private Context mContext;
        /**
         * create() treats this as a color resource id and applies it only when it is above 0. The
         * default 0 keeps the normal highlight.
         */
        private int highlightColor;
        /**
         * Holds the content TextView of the most recent create(), and each call overwrites it.
         */
        TextView libui_dialog_content;


        public Builder(Context context) {
            mContext = context;
        }
        public Builder(Context context,String title,String content) {
            mContext = context;
            mContent = content;
        }
        public Builder setTitle(String title){
            mTitle = title;
            return this;
        }
        public String getTitle(){
            return mTitle;
        }
        public Builder setContent(String msg){
            mContent = msg;
            return this;
        }
        public String getContent(){
            return mContent;
        }
        public Builder setConfirmButtonText(String str){
            mConfirmButtonText = str;
            return this;
        }
        public String getConfirmButtonText(){
            return mConfirmButtonText;
        }
        public Builder setCancelButtonText(String str){
            mCancelButtonText = str;
            return this;
        }
        public String getCancelButtonText(){
            return mCancelButtonText;
        }
        public Builder setOnClickListener(DialogClickListener listener){
            mDialogClickListener = listener;
            return this;
        }
        public Builder setStyle(int style){
            mStyle = style;
            return this;
        }
        public Builder setCancelable(boolean cancelable){
            mCancelable = cancelable;
            return this;
        }
        public Builder setShowClose(boolean showClose){
            mShowClose = showClose;
            return this;
        }
        public void setCenterView(View view){
            mCenterView = view;
        }
        /**
         * Same as setCenterView, but returns the builder so calls can be chained.
         */
        public Builder setCenterViewBuilder(View view){
            mCenterView = view;
            return this;
        }
        public Builder setLinkContent(CharSequence spannableString) {
            linkContent = spannableString;
            return this;
        }

        public Builder setHighlightColor(int color) {
            highlightColor = color;
            return this;
        }

        public DialogView create(){
            DialogView dialogView = new DialogView(mContext, R.style.dialogTheme);
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.libui_dialog,
                    null);
            LinearLayout libui_dialogview_layout = (LinearLayout) layout.findViewById(R.id.libui_dialogview_layout);
            TextView libui_dialog_title = (TextView) layout.findViewById(R.id.libui_dialog_title);
            libui_dialog_content = (TextView) layout.findViewById(R.id.libui_dialog_content);
            TextView libui_dialog_confirm = (TextView) layout.findViewById(R.id.libui_dialog_confirm);
            TextView libui_dialog_cancel = (TextView) layout.findViewById(R.id.libui_dialog_cancel);
            View libui_dialog_line = layout.findViewById(R.id.libui_dialog_line);
            View libui_dialog_bottom_line = layout.findViewById(R.id.libui_dialog_bottom_line);
            View libui_dialog_bottom = layout.findViewById(R.id.libui_dialog_bottom);
            View libui_dialog_close = layout.findViewById(R.id.libui_dialog_close);
            View libui_dialog_title_lay = layout.findViewById(R.id.libui_dialog_title_lay);
            LinearLayout libui_dialog_center_lay = (LinearLayout) layout.findViewById(R.id.libui_dialog_center_lay);
            // The dialog is shown before its window is sized and filled, so create() hands back a
            // dialog that is already visible. Callers do not call show() themselves.
            dialogView.show();
            Window dialogWindow = dialogView.getWindow();
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            // The width is fixed at UtilsTrans.dip2px(mContext, 280) and the height wraps the
            // content, whatever the center view contains.
            lp.width = UtilsTrans.dip2px(mContext,280);
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            dialogWindow.setAttributes(lp);
            dialogView.setContentView(layout);
            dialogView.setCancelable(mCancelable);
            // setCancelable covers the back key. This listener adds tap-to-dismiss on
            // libui_dialogview_layout, and only for cancelable dialogs.
            if(mCancelable) {
                libui_dialogview_layout .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                    }
                });
            }
            // A null or empty text leaves the layout's default button label.
            if (!TextUtils.isEmpty(mConfirmButtonText)) {
                libui_dialog_confirm.setText(mConfirmButtonText);
            }
            if (!TextUtils.isEmpty(mCancelButtonText)) {
                libui_dialog_cancel.setText(mCancelButtonText);
            }
            // Without a listener, no click handler is attached to either button here. With one,
            // neither handler dismisses the dialog.
            if (mDialogClickListener != null) {
                libui_dialog_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogClickListener.onConfirmClick();
                    }
                });
                libui_dialog_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDialogClickListener.onCancelClick();
                    }
                });

            }
            // The title and its container row are shown or hidden together.
            if (!TextUtils.isEmpty(mTitle)){
                libui_dialog_title.setText(mTitle);
                libui_dialog_title.setVisibility(View.VISIBLE);
                libui_dialog_title_lay.setVisibility(View.VISIBLE);
            }else {
                libui_dialog_title.setVisibility(View.GONE);
                libui_dialog_title_lay.setVisibility(View.GONE);
            }
            // The close view dismisses the dialog directly and never reaches the
            // DialogClickListener.
            if (mShowClose){
                libui_dialog_close.setVisibility(View.VISIBLE);
                libui_dialog_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialogView.dismiss();
                    }
                });
            }else {
                libui_dialog_close.setVisibility(View.GONE);
            }
            // Title-only dialog: give the title vertical margins
            if (TextUtils.isEmpty(mContent) && !TextUtils.isEmpty(mTitle)){
                // All four checks must pass: no content, a title, no center view and no link text.
                // A title-only dialog then gets UtilsTrans.dip2px(mContext, 18) above and below
                // the title. The cast needs the title's parent in the layout to be a
                // RelativeLayout.
                if (mCenterView == null){
                    if (linkContent==null || linkContent.length()<=0){
                        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) libui_dialog_title.getLayoutParams();
                        layoutParams.setMargins(0, UtilsTrans.dip2px(mContext,18), 0, UtilsTrans.dip2px(mContext,18));
                        libui_dialog_title.setLayoutParams(layoutParams);
                    }
                }
            }
            // mContent takes precedence: when both it and linkContent are set, the spans are never
            // shown.
            if (!TextUtils.isEmpty(mContent)){
                libui_dialog_content.setText(mContent);
                libui_dialog_content.setVisibility(View.VISIBLE);
            }else {
                if(linkContent!=null && linkContent.length()>0){
                    libui_dialog_content.setText(linkContent);
                    // A raw ARGB value such as 0xFF3366FF is negative as an int, so this check
                    // skips it. Only positive resource ids reach getColor.
                    if(highlightColor>0){
                        libui_dialog_content.setHighlightColor(mContext.getResources().getColor(highlightColor));
                    }
                    // LinkMovementMethod passes touches to the ClickableSpan objects in the text;
                    // without it the links would not respond.
                    libui_dialog_content.setMovementMethod(LinkMovementMethod.getInstance());
                    libui_dialog_content.setVisibility(View.VISIBLE);
                }else{
                    libui_dialog_content.setVisibility(View.GONE);
                }
            }
            if (mCenterView != null){
                libui_dialog_center_lay.setVisibility(View.VISIBLE);
                // addView throws if mCenterView already has a parent. The same view therefore
                // cannot go into a second created dialog unless it is removed first.
                libui_dialog_center_lay.addView(mCenterView);
            }else {
                libui_dialog_center_lay.setVisibility(View.GONE);
            }
            switch (mStyle){
                // Hides only the bottom bar and the line above it; the confirm and cancel views
                // themselves are not touched here.
                case STYLE_NO_BUTTON:
                    libui_dialog_bottom.setVisibility(View.GONE);
                    libui_dialog_line.setVisibility(View.GONE);
                    break;
                // Shows confirm alone, hiding both cancel and libui_dialog_bottom_line.
                case STYLE_SINGLE_BUTTON:
                    libui_dialog_bottom.setVisibility(View.VISIBLE);
                    libui_dialog_line.setVisibility(View.VISIBLE);
                    libui_dialog_confirm.setVisibility(View.VISIBLE);
                    libui_dialog_cancel.setVisibility(View.GONE);
                    libui_dialog_bottom_line.setVisibility(View.GONE);
                    break;
                case STYLE_DOUBLE_BUTTON:
                    libui_dialog_confirm.setVisibility(View.VISIBLE);
                    libui_dialog_cancel.setVisibility(View.VISIBLE);
                    libui_dialog_bottom.setVisibility(View.VISIBLE);
                    libui_dialog_line.setVisibility(View.VISIBLE);
                    libui_dialog_bottom_line.setVisibility(View.VISIBLE);
                    break;
            }
            return dialogView;
        }
    }
}
