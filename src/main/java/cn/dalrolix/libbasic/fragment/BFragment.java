/*
 * Base fragment that keeps one cached root view, tracks whether it is started or destroyed, and
 * offers toast and loading-dialog helpers that do nothing once the host activity is null or
 * finishing. onCreate captures the host activity and its base context and, on recreation,
 * reapplies the hidden flag that onSaveInstanceState stored. onCreateView only detaches and
 * returns mViewGroup, so the view must be supplied by a subclass; onDestroy dismisses the dialog
 * and releases that view. The combining toast shares a static flag in BasicConfig with every other
 * instance, so at most one such toast appears per 2.5-second window. The startActivity overrides
 * retry through the host activity when the fragment call throws.
 */
package cn.dalrolix.libbasic.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import cn.dalrolix.libbasic.BasicConfig;
import cn.dalrolix.libbasic.view.ListNullView;
import cn.dalrolix.libui.dialog.LoadingDialog;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.string.UtilsString;

/**
 * Subclasses supply the layout id, view setup and data loading through the three abstract methods
 * near the end.
 */
public abstract class BFragment extends Fragment implements View.OnClickListener {

    protected static final String TAG = "BasicFragment";
    protected Context mContext;
    protected ViewGroup mViewGroup;
    protected Activity mBaseActivity;
    protected LoadingDialog mLoadingDialog;
    /**
     * True only between onStart and onStop.
     */
    public boolean isStart = false;
    /**
     * The load, empty and error views below are what getEmptyErrorView hands out; they stay null
     * unless a subclass assigns them.
     */
    protected ListNullView mListNullView;
    protected View mLoadView;
    protected View mEmptyView;
    protected View mErrorView;
    /**
     * Starts true, turns false when onCreateView returns a view, and turns true again in
     * onDestroy.
     */
    public boolean isDestroy = true;

    /**
     * Bundle key for the fragment's hidden flag, written in onSaveInstanceState and read in
     * onCreate.
     */
    private static final String STATE_SAVE_IS_HIDDEN = "STATE_SAVE_IS_HIDDEN";

    /**
     * Called to have the fragment instantiate its user interface view. This will be
     * called between {@link #onCreate(Bundle)} and {@link #onActivityCreated(Bundle)}.
     * <p>
     * 如果此fragment需要UI,此方法一定要返回非null的view
     * </p>
     *
     * @param inflater           LayoutInflater
     * @param container          ViewGroup
     * @param savedInstanceState Bundle
     * @return View
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view can still sit in the container from an earlier view creation; a View may
        // have only one parent, so returning it while attached would make the framework's addView
        // throw.
        if (mViewGroup != null && mViewGroup.getParent() != null) {
            ((ViewGroup) mViewGroup.getParent()).removeView(mViewGroup);
        }
        isDestroy = false;
        return mViewGroup;
    }


    /**
     * Called when the fragment is no longer in use. This is called after {@link #onStop()} and
     * before {@link #onDetach()}.
     * 界面销毁之前执行处理逻辑
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Any exception from dismiss is swallowed so that the remaining teardown below still runs.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            try {
                mLoadingDialog.dismiss();
            } catch (Exception e) {
            }
            mLoadingDialog = null;
        }
        isDestroy = true;
        // The view is detached and emptied, then dropped, so a later onCreateView finds no cached
        // view.
        if (mViewGroup != null) {
            if (mViewGroup.getParent() != null) {
                ((ViewGroup) mViewGroup.getParent()).removeView(mViewGroup);
            }
            mViewGroup.removeAllViews();
            mViewGroup = null;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null) {
            outState.putBoolean(STATE_SAVE_IS_HIDDEN, isHidden());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is dereferenced without a check, so this relies on the fragment being
        // attached when onCreate runs.
        mBaseActivity = getActivity();
        mContext = mBaseActivity.getBaseContext();
        // Only a recreated fragment has saved state; a hide or show transaction makes it match the
        // visibility it had when saved.
        if (savedInstanceState != null) {
            // restore the hidden state so restored fragments don't overlap
            final boolean isSupportHidden = savedInstanceState.getBoolean(STATE_SAVE_IS_HIDDEN);
            FragmentTransaction ft = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                ft.hide(this);
            } else {
                ft.show(this);
            }
            ft.commit();
        }
    }

    /**
     * Called when the Fragment is visible to the user.  This is generally
     * tied to {Activity#onStart() Activity.onStart} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStart() {
        super.onStart();
        isStart = true;
    }

    /**
     * Called when the Fragment is no longer started.  This is generally
     * tied to {Activity#onStop() Activity.onStop} of the containing
     * Activity's lifecycle.
     */
    @Override
    public void onStop() {
        super.onStop();
        isStart = false;
    }


    public void sendMessage(int what, Object obj) {

    }

    /**
     * view点击监听器
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * getString needs the fragment to be attached, so an unattached fragment only logs.
     */
    public void showToastCombine(int resId) {
        if (isAdded()) {
            String text = this.getString(resId);
            showToastCombine(text);
        } else {
            UtilsLog.e(TAG, " 1 showToast fragment not added");
        }
    }

    /**
     * Holds the toast shown by showToastCombine so the delayed task can cancel it.
     */
    Toast toast = null;

    /**
     * Drops the toast while the shared flag is set: with errors at 0 s and 1 s, only the first is
     * shown, and the flag clears at 2.5 s. Blank text or an unattached fragment shows nothing and
     * leaves the flag unchanged.
     */
    public void showToastCombine(String text) {
        if (!isLiving(mBaseActivity)) {
            return;
        }

        if (!BasicConfig.HaveCombineToast) {
            if (isAdded() && !UtilsString.isBlank(text)) {
                BasicConfig.HaveCombineToast = true;
                toast = Toast.makeText(mContext, text, Toast.LENGTH_SHORT);
                toast.show();
                // The reset runs on the main looper, so it does not depend on the root view
                // being present or attached.
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the shared flag for every instance, but cancels only this
                        // instance's toast.
                        BasicConfig.HaveCombineToast = false;
                        if (toast != null) { //解决重复快速切换提示的问题
                            toast.cancel();
                            toast = null;
                        }
                    }
                }, 2500);

            }
        }
    }

    public void showToast(int resId) {

        if (isAdded()) {
            String text = this.getString(resId);
            showToast(text);
        } else {
            UtilsLog.e(TAG, " 1 showToast fragment not added");
        }
    }

    /**
     * Unlike showToastCombine, every call shows a toast; blank text also reaches the log branch.
     */
    public void showToast(String text) {
        if (!isLiving(mBaseActivity)) {
            return;
        }

        if (isAdded() && !UtilsString.isBlank(text)) {
            Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
        } else {
            UtilsLog.e(TAG, "  showToast fragment not added");
        }
    }

    public void showLoadingDialog() {
        // The host activity is the dialog's context, and no message is passed.
        showLoadingDialog(getActivity(), null);
    }

    /**
     * The dialog is built once and reused, so msg only takes effect on the first call; later calls
     * keep the first message. The dialog is created even when the fragment is not added, but it is
     * shown only when added.
     */
    protected void showLoadingDialog(final Context context, String msg) {
        if (!isLiving(mBaseActivity)) {
            return;
        }
        if (mLoadingDialog == null) {
            mLoadingDialog = new LoadingDialog(context, msg);
        }

        if (isAdded()) {
            if (mLoadingDialog.isShowing()) {
                return;
            }
            mLoadingDialog.show();
        } else {
            UtilsLog.e(TAG, "  showLoadingDialog fragment not added");
        }
    }

    public void dismissLoadingDialog() {
        // The dialog is dismissed whenever it is showing, also after onStop, so it is not left
        // visible when the user returns.
        if (mLoadingDialog != null && mLoadingDialog.isShowing()) {
            mLoadingDialog.dismiss();
        }
    }

    /**
     * Returns false for a null or finishing activity and true otherwise.
     */
    public static boolean isLiving(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (activity.isFinishing()) {
            return false;
        }
        return true;
    }

    /**
     * Returns mErrorView when error is true and mEmptyView otherwise; either may be null.
     */
    protected View getEmptyErrorView(boolean error) {
        if (error) {
            if (mErrorView != null) {
                return mErrorView;
            }
        } else {
            if (mEmptyView != null) {
                return mEmptyView;
            }
        }
        return null;
    }

    /**
     * 设置一个当前页面布局的ID
     *
     * @return int
     */
    public abstract int attachLayoutId();

    /**
     * 初始化页面控件
     */
    public abstract void initView(View view);

    /**
     * Fragment核心业务处理
     */
    public abstract void initData();

    @Override
    public void startActivity(Intent intent) {
        // If the fragment call throws, the host activity retries with startActivityIfNeeded and
        // request code -1; an exception from that retry is not caught.
        try {
            super.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            FragmentActivity a = getActivity();
            if (a != null) {
                a.startActivityIfNeeded(intent, -1);
            }
        }
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // The retry goes through the activity, so any result is delivered to the activity's
        // onActivityResult rather than this fragment's.
        try {
            super.startActivityForResult(intent, requestCode);
        } catch (Exception e) {
            e.printStackTrace();
            FragmentActivity a = getActivity();
            if (a != null) {
                a.startActivityIfNeeded(intent, requestCode);
            }
        }
    }
}
