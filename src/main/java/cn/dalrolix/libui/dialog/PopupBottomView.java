/*
 * Builds a bottom popup from the libui_popup_bottom layout. PopupBottomView.Builder stores the
 * title, button texts, a listener, an optional center view and sizing, and create() inflates the
 * layout into a new PopupWindow and wires it from those settings. create() does not show the
 * popup; the caller displays it and can reach the inflated tree through getRootView() afterwards.
 * A tap on libui_dialogview_layout always dismisses, button taps only reach the listener, and
 * dismissal can repaint the activity's navigation bar.
 */
package cn.dalrolix.libui.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.dalrolix.libui.R;
import cn.dalrolix.libutils.system.UtilsSize;

public class PopupBottomView extends PopupWindow {
    private static final String TAG = "libUI_PopupBottomView";
    public PopupBottomView(Context context) {
        super(context);
    }

    public PopupBottomView(View contentView, int width, int height) {
        super(contentView, width, height);
    }

    public static class Builder {
        /**
         * These values differ from DialogView.Builder's (here 0 means two buttons and 1 means
         * none), so the two sets of constants cannot be swapped.
         */
        public final static int STYLE_DOUBLE_BUTTON = 0;
        public final static int STYLE_NO_BUTTON = 1;


        private int mStyle = STYLE_DOUBLE_BUTTON;
        private String mTitle;
        private String mConfirmButtonText;
        private String mCancelButtonText;
        private DialogClickListener mDialogClickListener;
        private View mCenterView;
        /**
         * width and height size the PopupWindow itself, by default full width and wrapping height.
         * contentWidth and contentHeight size content_layout: a width of 0 becomes the screen
         * width, and a height of 0 leaves the layout untouched.
         */
        private int width = ViewGroup.LayoutParams.MATCH_PARENT, height = ViewGroup.LayoutParams.WRAP_CONTENT,contentWidth = 0,contentHeight = 0;
        /**
         * When true, libui_dialogview_layout is painted with libui_half_transparent.
         */
        private boolean halfTrans = false;

        private Context mContext;

        private FragmentActivity activity;
        /**
         * Color resource id applied to the navigation bar on dismiss. Any value of 0 or less turns
         * that off.
         */
        private int color = R.color.libui_white;

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setTitle(String title){
            mTitle = title;
            return this;
        }
        public String getTitle(){
            return mTitle;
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

        public Builder setStyle(int style){
            mStyle = style;
            return this;
        }

        public String getCancelButtonText(){
            return mCancelButtonText;
        }

        public Builder setOnClickListener(DialogClickListener listener){
            mDialogClickListener = listener;
            return this;
        }

        public Builder setCenterView(View view){
            mCenterView = view;
            return this;
        }
        public Builder setWidth(int width){
            this.width = width;
            return this;
        }
        public Builder setHeight(int height){
            this.height = height;
            return this;
        }

        public Builder setColor(int color) {
            this.color = color;
            return this;
        }

        public Builder setActivity(FragmentActivity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setContentWidth(int width) {
            this.contentWidth = width;
            return this;
        }
        public Builder setContentHeight(int height) {
            this.contentHeight = height;
            return this;
        }

        public Builder setHalfTrans(boolean halfTrans) {
            this.halfTrans = halfTrans;
            return this;
        }

        /**
         * Set by create() to the inflated layout, and null before the first create().
         */
        private View rootView;

        public View getRootView() {
            return rootView;
        }

        public void setRootView(View rootView) {
            this.rootView = rootView;
        }
        public PopupBottomView create(){
            LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE);
            View layout = inflater.inflate(R.layout.libui_popup_bottom, null);
            setRootView(layout);
            PopupBottomView dialogView = new PopupBottomView(layout,width,height);
            View libui_dialogview_layout = layout.findViewById(R.id.libui_dialogview_layout);
            View content_layout = layout.findViewById(R.id.content_layout);
            if(halfTrans){
                libui_dialogview_layout.setBackgroundColor(mContext.getResources().getColor(R.color.libui_half_transparent));
            }
            libui_dialogview_layout .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialogView.dismiss();
                }
            });
            // This overwrites the field, so later create() calls reuse the screen width computed
            // the first time.
            if(contentWidth==0){
                contentWidth = UtilsSize.getScreenWidth(mContext);
            }
            // Both values must be positive. For example, contentHeight 600 with contentWidth 0
            // picks up the screen width above and applies both, while the default contentHeight 0
            // skips the block. MATCH_PARENT and WRAP_CONTENT are negative and skip it too. The
            // cast needs content_layout's parent to be a RelativeLayout.
            if(contentWidth>0 && contentHeight>0){
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) content_layout.getLayoutParams();
                layoutParams.height = contentHeight;
                layoutParams.width = contentWidth;
                content_layout .setLayoutParams(layoutParams);
            }
            TextView libui_dialog_title = (TextView) layout.findViewById(R.id.libui_dialog_title);
            TextView libui_dialog_confirm = (TextView) layout.findViewById(R.id.libui_dialog_confirm);
            TextView libui_dialog_cancel = (TextView) layout.findViewById(R.id.libui_dialog_cancel);
            LinearLayout libui_dialog_center_lay = (LinearLayout) layout.findViewById(R.id.libui_dialog_center_lay);
            // Only STYLE_NO_BUTTON changes the buttons; any other style leaves them as the layout
            // shows them.
            if (mStyle==STYLE_NO_BUTTON){
                libui_dialog_confirm.setVisibility(View.GONE);
                libui_dialog_cancel.setVisibility(View.GONE);
            }
            dialogView.setContentView(layout);
            dialogView.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Restore the navigation bar color when the popup goes away
                    if(activity!=null && color > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
                        // Runs only with an activity set, a positive color id and API 21 or later,
                        // the level where Window.setNavigationBarColor exists.
                        activity.getWindow().setNavigationBarColor(mContext.getResources().getColor(color));
                    }
                }
            });
            if (!TextUtils.isEmpty(mConfirmButtonText)) {
                libui_dialog_confirm.setText(mConfirmButtonText);
            }
            if (!TextUtils.isEmpty(mCancelButtonText)) {
                libui_dialog_cancel.setText(mCancelButtonText);
            }
            // Neither handler dismisses the popup, so the listener has to call dismiss() on it.
            // Without a listener, no handler is attached here.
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
            // An empty title keeps the layout's text, and the title view's visibility is never
            // changed.
            if (!TextUtils.isEmpty(mTitle)){
                libui_dialog_title.setText(mTitle);
            }

            if (mCenterView != null){
                // addView throws if mCenterView already has a parent, so a view reused across
                // create() calls must be removed first.
                libui_dialog_center_lay.addView(mCenterView);
                libui_dialog_center_lay.setVisibility(View.VISIBLE);
            }else {
                libui_dialog_center_lay.setVisibility(View.GONE);
            }
            return dialogView;
        }
    }
}
