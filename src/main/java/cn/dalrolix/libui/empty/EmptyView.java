/*
 * Builds a placeholder panel by inflating R.layout.libui_emptyview into this LinearLayout and
 * caching its title, message, image, button and an extra container. Each setter writes one widget
 * and forces it VISIBLE, so calling a setter also reveals that part. Button clicks go to a single
 * OnEmptyViewClickListener that is read at click time, so a listener set after construction still
 * receives them.
 */
package cn.dalrolix.libui.empty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrolix.libui.R;

public class EmptyView extends LinearLayout {

    /**
     * Null until a constructor or setter supplies one; while null, button clicks do nothing.
     */
    private OnEmptyViewClickListener mEmptyViewClickListener;
    LinearLayout libui_emptyview_root;
    Button libui_emptyview_button;
    TextView libui_emptyview_title;
    TextView libui_emptyview_msg;
    ImageView libui_emptyview_iv;
    /**
     * Container for caller-supplied extra views. addOtherView checks it for null because
     * findViewById returns null when the inflated layout has no R.id.other.
     */
    LinearLayout other;

    public EmptyView(Context context) {
        // The cast picks the listener overload; a bare null would be ambiguous with the
        // AttributeSet constructor and would not compile.
        this(context, (OnEmptyViewClickListener) null);
    }

    public EmptyView(Context context, OnEmptyViewClickListener onEmptyViewClickListener) {
        super(context, null);
        if (onEmptyViewClickListener != null) {
            mEmptyViewClickListener = onEmptyViewClickListener;
        }
        init();
    }

    public EmptyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EmptyView(Context context, AttributeSet attrs, int defStyle, int defStyleRes, OnEmptyViewClickListener onEmptyViewClickListener) {
        // The four-argument LinearLayout constructor exists only from API level 21, so this
        // constructor can only run on such devices.
        super(context, attrs, defStyle, defStyleRes);
        if (onEmptyViewClickListener != null) {
            mEmptyViewClickListener = onEmptyViewClickListener;
        }
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, inflate adds the layout's views under this view and returns this
        // view, so the lookups below search this view's own subtree.
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.libui_emptyview, this, true);
        other = rootView.findViewById(R.id.other);
        libui_emptyview_root = rootView.findViewById(R.id.libui_emptyview_root);
        libui_emptyview_title = rootView.findViewById(R.id.libui_emptyview_title);
        libui_emptyview_msg = rootView.findViewById(R.id.libui_emptyview_msg);
        libui_emptyview_button = rootView.findViewById(R.id.libui_emptyview_button);
        libui_emptyview_iv = rootView.findViewById(R.id.libui_emptyview_iv);
        // The listener field is read inside the callback rather than captured, so later calls to
        // setButtonClickListener or setOnEmptyViewClickListener take effect without
        // re-registering.
        libui_emptyview_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mEmptyViewClickListener != null)
                    mEmptyViewClickListener.onEmptyViewClick();
            }
        });
    }

    public void addOtherView(View view){
        if (other!=null)
            other.addView(view);
    }
    /**
     * Sets the drawable as the image's background rather than its source, so it is stretched to
     * the view's bounds.
     */
    public void setTitleImage(String text,int res){
        libui_emptyview_title.setText(text);
        libui_emptyview_iv.setBackgroundResource(res);
        libui_emptyview_iv.setVisibility(VISIBLE);
    }
    public void setTitleImage(String text,Drawable res){
        libui_emptyview_title.setText(text);
        libui_emptyview_iv.setBackground(res);
        libui_emptyview_iv.setVisibility(VISIBLE);
    }

    public void setImageResource(int resId) {
        libui_emptyview_iv.setBackgroundResource(resId);
        libui_emptyview_iv.setVisibility(VISIBLE);
    }

    /**
     * Replaces the listener and reveals the button, but keeps whatever text the button already
     * shows.
     */
    public void setButtonClickListener(OnEmptyViewClickListener listener) {
        mEmptyViewClickListener = listener;
        libui_emptyview_button.setVisibility(VISIBLE);
    }

    public void setTitleText(String text) {
        libui_emptyview_title.setText(text);
        libui_emptyview_title.setVisibility(VISIBLE);
    }

    public void setTitleColor(int titleColor) {
        libui_emptyview_title.setTextColor(titleColor);
        libui_emptyview_title.setVisibility(VISIBLE);
    }

    public void setMsgText(String text) {
        libui_emptyview_msg.setText(text);
        libui_emptyview_msg.setVisibility(VISIBLE);
    }
    public void setMsgColor(int MsgColor) {
        libui_emptyview_msg.setTextColor(MsgColor);
        libui_emptyview_msg.setVisibility(VISIBLE);
    }
    public void setButtonText(String text) {
        libui_emptyview_button.setText(text);
        libui_emptyview_button.setVisibility(VISIBLE);
    }
    public void setButtonColor(int btColor) {
        libui_emptyview_button.setTextColor(btColor);
        libui_emptyview_button.setVisibility(VISIBLE);
    }
    public void setButtonBackgroundResource(int btBgRes) {
        libui_emptyview_button.setBackgroundResource(btBgRes);
        libui_emptyview_button.setVisibility(VISIBLE);
    }

    /**
     * TextUtils.isEmpty treats null and "" alike, so either one hides the button. The listener is
     * stored in both branches, even when it is null.
     */
    public void setOnEmptyViewClickListener(String buttonText, OnEmptyViewClickListener emptyViewClickListener) {
        if (TextUtils.isEmpty(buttonText)) {
            libui_emptyview_button.setVisibility(GONE);
        } else {
            libui_emptyview_button.setText(buttonText);
            libui_emptyview_button.setVisibility(VISIBLE);
        }
        mEmptyViewClickListener = emptyViewClickListener;
    }

    public interface OnEmptyViewClickListener {
        void onEmptyViewClick();
    }
}
