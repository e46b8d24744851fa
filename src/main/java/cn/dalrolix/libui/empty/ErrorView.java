/*
 * Builds an error panel by inflating R.layout.libui_errorview into this LinearLayout and caching
 * its image, title, message and button. Each setter updates one widget and forces it VISIBLE. The
 * button forwards clicks to an OnErrorViewClickListener that is read at click time, and hide()
 * collapses the whole panel.
 */
package cn.dalrolix.libui.empty;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrolix.libui.R;

public class ErrorView extends LinearLayout {
    /**
     * Null until supplied; while null, button clicks are ignored.
     */
    private OnErrorViewClickListener mOnErrorViewClickListener;
    private LinearLayout libui_errorview;
    private ImageView libui_errorview_image;
    private TextView libui_errorview_title;
    private TextView libui_errorview_msg;
    private Button libui_error_button;

    /**
     * Leaves the listener null; callers can attach one later with setOnErrorViewClickListener.
     */
    public ErrorView(Context context) {
        super(context, null);
        init();
    }

    public ErrorView(Context context, OnErrorViewClickListener onErrorViewClickListener) {
        super(context, null);
        if (onErrorViewClickListener != null) {
            mOnErrorViewClickListener = onErrorViewClickListener;
        }
        init();
    }


    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Attaching to this view makes inflate return this view, so the lookups below search its
        // own children.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.libui_errorview, this, true);
        libui_errorview = rootView.findViewById(R.id.libui_errorview);
        libui_errorview_image = rootView.findViewById(R.id.libui_errorview_image);
        libui_errorview_title = rootView.findViewById(R.id.libui_errorview_title);
        libui_errorview_msg = rootView.findViewById(R.id.libui_errorview_msg);
        libui_error_button = rootView.findViewById(R.id.libui_error_button);
        // The field is read at click time, so a listener installed after init still receives
        // clicks.
        libui_error_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnErrorViewClickListener != null)
                    mOnErrorViewClickListener.OnErrorViewClick();
            }
        });
    }

    /**
     * Passing null detaches the current listener, so the button then does nothing when clicked.
     */
    public void setOnErrorViewClickListener(OnErrorViewClickListener onErrorViewClickListener) {
        mOnErrorViewClickListener = onErrorViewClickListener;
    }

    public void setImageResource(int resId) {
        // Unlike EmptyView, this sets the image source rather than the background, so the drawable
        // follows the ImageView's scaling instead of filling its bounds.
        libui_errorview_image.setImageResource(resId);
        libui_errorview_image.setVisibility(VISIBLE);
    }

    public void setTitleText(String titleText) {
        libui_errorview_title.setText(titleText);
        libui_errorview_title.setVisibility(VISIBLE);
    }

    public void setTitleColor(int titleColor) {
        libui_errorview_title.setTextColor(titleColor);
        libui_errorview_title.setVisibility(VISIBLE);
    }

    public void setMsgText(String msgText) {
        libui_errorview_msg.setText(msgText);
        libui_errorview_msg.setVisibility(VISIBLE);
    }

    public void setMsgColor(int msgColor) {
        libui_errorview_msg.setTextColor(msgColor);
        libui_errorview_msg.setVisibility(VISIBLE);
    }

    public void setButtonText(String btText) {
        libui_error_button.setText(btText);
        libui_error_button.setVisibility(VISIBLE);
    }

    public void setButtonColor(int btColor) {
        libui_error_button.setTextColor(btColor);
        libui_error_button.setVisibility(VISIBLE);
    }

    public void setButtonBackgroundResource(int btBgRes) {
        libui_error_button.setBackgroundResource(btBgRes);
        libui_error_button.setVisibility(VISIBLE);
    }

    /**
     * Only a VISIBLE panel changes: it becomes GONE and frees its space, while an INVISIBLE panel
     * stays INVISIBLE.
     */
    public void hide() {
        if (getVisibility() == VISIBLE)
            setVisibility(GONE);
    }


    public interface OnErrorViewClickListener {
        void OnErrorViewClick();
    }
}
