/*
 * Inflates a loading layout into itself. Callers use show() to show or hide the message line and
 * to replace its text.
 */
package cn.dalrolix.libui.loading;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrolix.libui.R;
import cn.dalrolix.libui.UiConfig;

public class LoadingView extends LinearLayout {
    private static final String TAG = "libUI_LoadingView";
    private static final boolean DEBUG = UiConfig.DEBUG;

    public static final int STYLE_WITHOUT_MSG = 0;
    public static final int STYLE_WITH_MSG = 1;

    private TextView libui_loading_msg;

    private ImageView mProgressView;
    private TextView mLoadingMsgView;


    private String mLoadingMsg = "";

    private ImageView mLoadingIcon;
    private AnimationDrawable mLoadingAnimation;


    public LoadingView(Context context) {
        this(context, null);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    /**
     * 用这个方法进行初始化
     */
    private void init() {
        LayoutInflater mInflater = (LayoutInflater) getContext().
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the layout's children are added to this view and inflate returns
        // this view, so the lookup below searches this view's own tree.
        ViewGroup coreView = (ViewGroup) mInflater.inflate(R.layout.libui_loadingview,this,true);
        libui_loading_msg = coreView.findViewById(R.id.libui_loading_msg);
    }

    /**
     * show函数，外部使用该函数进行配置
     */
    public void show(int style, String msg){
        // Any style other than STYLE_WITH_MSG hides the message, so unknown values act like
        // STYLE_WITHOUT_MSG.
        if(style == STYLE_WITH_MSG){
            libui_loading_msg.setVisibility(VISIBLE);
        }else{
            libui_loading_msg.setVisibility(GONE);
        }
        // A null or empty msg keeps the text from an earlier call or the layout, so visibility can
        // be toggled without resetting the text.
        if(!TextUtils.isEmpty(msg)){
            libui_loading_msg.setText(msg);
        }
    }


}
