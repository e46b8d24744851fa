/*
 * Shows a non-cancelable loading dialog whose image either spins or plays a frame animation,
 * chosen by the static resId and type. On the first show() the framework runs onCreate, which
 * inflates the layout and prepares the animation. The overridden show() then starts that
 * animation, and onStop stops a running frame animation. Because resId and type are static, every
 * instance shares them, and they must be set before a dialog is first shown.
 */
package cn.dalrolix.libui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import cn.dalrolix.libui.R;

public class LoadingDialog extends Dialog {
    /**
     * Image resource used by every instance. 0 keeps the layout's own image and the default
     * rotation.
     */
    public static int resId;
    /**
     * 0 or 1 rotates the image, and 2 plays resId as an AnimationDrawable background. Any other
     * value starts no animation in show().
     */
    public static int type;
    private ImageView libui_loading_img;
    private AnimationDrawable loadingAnimation;
    private RotateAnimation fastRotate;
    private Context context;
    private String text;

    public LoadingDialog(Context context) {
        this(context, null);
    }

    public LoadingDialog(Context context, String text) {
        super(context, R.style.dialogTheme);
        this.context = context;
        this.text = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(context, text);
    }

    private void init(Context context, String text){
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup layout = (ViewGroup)inflater.inflate(R.layout.libui_loading_dialog, null);
        // An alpha of 200 out of 255 leaves the background mostly opaque. This line requires the
        // layout's root to have a background.
        layout.getBackground().setAlpha(200);
        setContentView(layout);
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses the dialog even though setCancelable(false) is set below. Repeats
                // from a held key are ignored, and returning false lets the event continue to
                // default handling.
                if (keyCode==KeyEvent.KEYCODE_BACK  && event.getRepeatCount() == 0){
                    dismiss();
                }
                return false;
            }
        });
        setCancelable(false);
        libui_loading_img = (ImageView) layout.findViewById(R.id.libui_loading_img);
        if(LoadingDialog.resId!=0){
            switch (LoadingDialog.type){
                case 0:
                case 1:
                    libui_loading_img.setImageResource(LoadingDialog.resId);
                    break;
                // Frame mode returns early, so fastRotate stays null; show() never uses it for
                // type 2.
                case 2:
                    // Frame animation: no rotation needed
                    libui_loading_img.setImageDrawable(null);
                    libui_loading_img.setBackgroundResource(LoadingDialog.resId);
                    loadingAnimation = (AnimationDrawable) libui_loading_img.getBackground();
                    return;
            }
        }
        // One full turn about the image's center every 3000 ms, at constant speed, repeating
        // forever.
        fastRotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF,0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        fastRotate.setDuration(3*1000);
        fastRotate.setInterpolator(new LinearInterpolator());
        fastRotate.setRepeatCount(Animation.INFINITE);
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (loadingAnimation!=null && loadingAnimation.isRunning()){
            loadingAnimation.stop();
        }
    }

    @Override
    public void show() {
        // On the first display super.show() triggers onCreate, so init has already set the image
        // and animations before the switch below reads them.
        super.show();
        switch (LoadingDialog.type){
            case 0:
            case 1:
                libui_loading_img.startAnimation(fastRotate);
                break;
            case 2:
                if(loadingAnimation!=null){
                    loadingAnimation.start();
                }
                break;
        }
    }
}
