/*
 * Acts on the RootBean parsed from a reply. A "403" code on a task with tokenIntercept set, while
 * a token is held, clears the stored user, shows a login-expired dialog and returns true.
 * Otherwise it may toast the server message, a network error or a timeout, each depending on the
 * task's show flags, and returns false. The dialog and its builder are cached on this instance and
 * rebuilt only when the current activity changes.
 */
package com.pelvarel.basic.interceptor;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.widget.Toast;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libbasic.activity.BActivity;
import cn.dalrolix.libbasic.activity.BasicAppManager;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.ResStatus;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.interceptor.DataInterceptor;
import cn.dalrolix.libui.dialog.DialogClickListener;
import cn.dalrolix.libui.dialog.DialogView;
import cn.dalrolix.libutils.string.UtilsString;

import com.alibaba.android.arouter.launcher.ARouter;
import com.pelvarel.basic.bean.RootBean;
import com.pelvarel.basic.constant.AppRouter;
import com.pelvarel.basic.constant.UserInfo;

public class TokenInterceptor implements DataInterceptor {

    /**
     * Builder, dialog and owning activity are cached together; mDialogActivity tells
     * showLoginDialog when the cached dialog belongs to a different activity.
     */
    private DialogView.Builder builder;
    private DialogView mDialogView;
    private BActivity mDialogActivity;


    @Override
    public boolean intercept(BaseData task, Context context) {
        if (task instanceof UrlData) {
            UrlData urlTask = (UrlData) task;
            RootBean rootBean = (RootBean) urlTask.rootBean;
            // All four conditions must hold. A 403 with no stored token, or with tokenIntercept
            // false, falls through to the toast checks below.
            if (rootBean != null && "403".equals(rootBean.getCode()) && urlTask.tokenIntercept&& UtilsString.isNotBlank(UserInfo.getInstance().token)) {
                UserInfo.getInstance().clear(context);
                showLoginDialog();
                // Returning true here skips every toast below for this task.
                return true;
            }
            // The three toast checks are independent, so one task can show more than one toast.
            if (task.showMsgError && rootBean != null && !rootBean.success() && UtilsString.isNotBlank(rootBean.getMsg()))
                Toast.makeText(context, rootBean.getMsg(), Toast.LENGTH_SHORT).show();
            // 4：网络错误
            if (task.showNetError && task.retStatus == ResStatus.Error_Exception)
                Toast.makeText(context, R.string.libbasic_network_error, Toast.LENGTH_SHORT).show();
            // 5：请求超时
            if (task.showTimeOutError && task.retStatus == ResStatus.SocketTimeoutException)
                Toast.makeText(context, R.string.libbasic_timeout_error, Toast.LENGTH_SHORT).show();
        }
        // Returns false even after a toast; only the 403 path returns true.
        return false;
    }


    /**
     * Uses the current activity from BasicAppManager rather than the context passed to intercept,
     * and shows nothing if that activity is finishing. A new dialog is built when none exists or
     * the activity has changed, because a dialog is tied to the window it was created for.
     */
    private void showLoginDialog() {
        BActivity activity = BasicAppManager.getInstance().getCurrentActivity();
        if (!activity.isFinishing()) {
            if (builder == null || mDialogActivity != activity) {
                mDialogActivity = activity;
                builder = new DialogView.Builder(activity);
                builder.setContent("您的登录信息已失效，请重新登录")
                        .setTitle("温馨提示")
                        .setStyle(1)
                        .setOnClickListener(new DialogClickListener() {
                            @Override
                            public void onCancelClick() {

                            }

                            @Override
                            public void onConfirmClick() {
                                // Opens the "/app/login" route through ARouter with the
                                // tokenLoseEfficacy extra, then closes the dialog; the cancel
                                // callback does nothing.
                                ARouter.getInstance().build("/app/login").withInt("tokenLoseEfficacy", AppRouter.TokenLose).navigation();
                                mDialogView.dismiss();
                            }
                        })
                        .setConfirmButtonText("确认");
                mDialogView = builder.create();
                mDialogView.setCanceledOnTouchOutside(false);
                // Consumes every key, including Back. Together with disabling outside touches,
                // this means keys and taps outside the dialog cannot close it.
                mDialogView.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // 屏蔽所有按键，弹窗不可关闭
                        return true;
                    }
                });
            }

            // The isShowing check keeps repeated 403 replies from showing the same dialog again
            // while it is already visible.
            if (mDialogView != null && !mDialogView.isShowing()) {
                mDialogView.show();
            }
        }
    }


}
