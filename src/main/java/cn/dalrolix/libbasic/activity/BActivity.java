/*
 * Base activity that registers itself with BasicAppManager in onCreate and removes itself in
 * onDestroy, and keeps isStart true between onStart and onStop. Unless saveFragment is set, it
 * strips saved fragment state from the bundle both when saving and before restoring, so fragments
 * are not rebuilt from that state. It offers toast helpers, one of which uses the static flag in
 * BasicConfig to suppress repeats for 2500 ms across all activities, and a loading dialog that is
 * created lazily and dismissed on destroy. The base context is wrapped through LanguageUtil,
 * ImmersionBar is re-applied on configuration change, and the empty hooks are left for subclasses.
 */
package cn.dalrolix.libbasic.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import cn.dalrolix.libbasic.BasicConfig;
import cn.dalrolix.libbasic.utils.LanguageUtil;
import cn.dalrolix.libbasic.view.ListNullView;
import cn.dalrolix.libui.dialog.LoadingDialog;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.string.UtilsString;

import com.gyf.immersionbar.ImmersionBar;

/**
 * Activity基类
 */
public class BActivity extends FragmentActivity implements View.OnClickListener {
    private static final String BUNDLE_FRAGMENTS_KEY = "android:support:fragments";
    /** The saved-state registry's bundle, where AndroidX keeps the fragments' state. */
    private static final String BUNDLE_STATE_REGISTRY_KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";
    /**
     * Read by BasicActivity.onResult to drop results that arrive while the activity is stopped.
     */
    public boolean isStart = false;
    /**
     * Must be set before onCreate runs, for example in a subclass field initialiser, because the
     * restore path checks it before super.onCreate.
     */
    public boolean saveFragment = false;
    /**
     * Created during instance construction, so it uses that thread's looper. Every message is
     * forwarded to handleMessageSecond, and showToastCombine also posts its delayed reset here.
     */
    public Handler mBaseHandler = new Handler() {
        public void handleMessage(Message msg) {
            int what = msg.what;
            handleMessageSecond(msg);
        }
    };
    protected LoadingDialog mLoadingDialog;
    protected ListNullView mListNullView;
    public View mLoadView;//加载中视图
    public View mEmptyView;//空视图
    public View mErrorView;//错误视图
    public static final int MSG_BEGIN = 10;
    /**
     * Evaluates to 9, one below MSG_BEGIN.
     */
    public static final int MSG_REQUEST_DATA = MSG_BEGIN - 1;

    protected void onCreate(Bundle savedInstanceState) {
        // This must run before super.onCreate, because that call restores fragments from the
        // bundle and the state has to be removed first.
        if (savedInstanceState != null && !saveFragment)
            savedInstanceState.getBundle(BUNDLE_STATE_REGISTRY_KEY).remove(BUNDLE_FRAGMENTS_KEY);
        super.onCreate(savedInstanceState);
        BasicAppManager.getInstance().addActivity(this);
    }

    /**
     * 切换语言的时候使用
     *
     * @param base
     */
    @Override
    protected void attachBaseContext(Context base) {
        // The context returned by LanguageUtil becomes the base context, so resources and strings
        // resolve through it.
        super.attachBaseContext(LanguageUtil.INSTANCE.attachBaseContext(base));
    }

    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isStart = false;
    }

    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // This runs after super so that the registry bundle has already been written and the
        // fragment entry can be removed from it.
        if (outState != null && !saveFragment)
            outState.getBundle(BUNDLE_STATE_REGISTRY_KEY).remove(BUNDLE_FRAGMENTS_KEY);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        BasicAppManager.getInstance().removeActivity(this);
        // Dismissing here closes a dialog that is still showing when the activity is destroyed.
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();
    }

    public void handleMessageSecond(Message msg) {

    }

    public void sendMessage(int what, Object msg) {

    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Holds the current combined toast so the delayed runnable can cancel it.
     */
    Toast toast = null;

    /**
     * 综合toast 在调用方法2500毫秒内不会重复弹出
     *
     * @param resID
     */
    public void showToastCombine(int resID) {
        showToastCombine(getString(resID));
    }

    public void showToastCombine(String text) {
        if (!isLiving(this)) return;
        // The flag is static, so suppression covers every activity. For example, calls at 0 ms and
        // 1000 ms show one toast, and a call at 2600 ms shows a new one. Blank text neither shows
        // a toast nor sets the flag.
        if (!BasicConfig.HaveCombineToast && !UtilsString.isBlank(text)) {
            BasicConfig.HaveCombineToast = true;
            toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
            toast.show();
            // After 2500 ms this clears the flag and cancels the toast, even if the toast is still
            // on screen.
            mBaseHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    BasicConfig.HaveCombineToast = false;
                    if (toast != null) {
                        toast.cancel();
                        toast = null;
                    }
                }
            }, 2500);
        }
    }

    /**
     * 普通显示toast
     *
     * @param resID
     */
    public void showToast(int resID) {
        showToast(getString(resID));
    }

    public void showToast(String text) {
        if (!isLiving(this)) return;
        if (UtilsString.isBlank(text)) return;
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 显示Loading dialog
     */
    public void showLoadingDialog() {
        showLoadingDialog(this, null);
    }

    /**
     * 显示loading dialog
     *
     * @param context
     * @param resID   loading dialog显示的字符串
     */
    public void showLoadingDialog(Context context, String resID) {
        if (!isLiving(this)) return;
        // The dialog is built once, with the first context and text. Later calls reuse it even if
        // they pass different text, and showLoadingDialog() passes null text.
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context, resID);
        }
        // Repeated calls while the dialog is visible do nothing, so dialogs do not stack.
        if (mLoadingDialog.isShowing()) {
            return;
        }
        mLoadingDialog.show();
    }

    /**
     * 关闭loading dialog
     */
    public void dismissLoadingDialog() {
        if (mLoadingDialog != null) {
            // isDestroyed exists only from API 17, so older versions always dismiss.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) { //4.2及以上 Activity destroy后不执行dismiss
                if (!isDestroyed()) mLoadingDialog.dismiss();
            } else {
                mLoadingDialog.dismiss();
            }
        }
    }

    /**
     * 判断当前activity是否还活着
     *
     * @param activity
     * @return true当前activity活着，false当前activity非活着
     */
    public static boolean isLiving(Activity activity) {
        // Only null and finishing are checked; an activity that is destroyed but not finishing
        // still counts as living.
        if (activity == null) {
            UtilsLog.d("wisely", "activity == null");
            return false;
        }
        if (activity.isFinishing()) {
            UtilsLog.d("wisely", "activity is finishing");
            return false;
        }

        return true;
    }

    protected void initEmptyView() {

    }

    protected void initErrorView() {

    }

    /**
     * Returns the view of the requested kind or null, with no fallback to the other kind. The
     * views are set by subclasses, since both init hooks are empty here.
     */
    protected View getEmptyErrorView(boolean isError) {
        if (isError) {
            if (mErrorView != null) return mErrorView;
        } else if (mEmptyView != null) return mEmptyView;
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        ImmersionBar.with(this).init();
    }
}
