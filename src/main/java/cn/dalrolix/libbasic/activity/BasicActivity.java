/*
 * Adds background task dispatch and result handling to BActivity. addTask makes this activity the
 * callback when none is set, opens the loading dialog for LOAD_DIALOG tasks, and hands the task to
 * ThreadScheduler. Accepted tasks are remembered so onDestroy can clear their callbacks. onResult
 * closes the dialog when due, drops results while stopped unless stopPost is set, lets token
 * interceptors consume UrlData results, shows error toasts according to the task's flags, and then
 * calls the subclass's onResultCallBack.
 */
package cn.dalrolix.libbasic.activity;

import android.view.View;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.ResStatus;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libtask.thread.ThreadCallBack;
import cn.dalrolix.libtask.thread.ThreadScheduler;
import cn.dalrolix.libutils.string.UtilsString;

import java.util.ArrayList;
import java.util.List;

public abstract class BasicActivity extends BActivity implements ThreadCallBack, View.OnClickListener {
    /**
     * Holds only tasks the scheduler accepted. Entries are never removed here; onDestroy only
     * nulls their callbacks.
     */
    protected List<BaseData> requestList = new ArrayList<BaseData>();
    public static final int DELAY_TIME = 200;
    public static final int TASK_BEGIN = 10;
    public boolean tokenIntercept = true;

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (requestList != null) {
            for (BaseData baseData : requestList) {
                baseData.callBack = null;
            }
        }
    }

    /**
     * 获取数据
     */
    public void requestData() {

    }

    public void addTask(BaseData net) {
        if (net == null) return;
        // A callback that is already set is kept.
        if (net.callBack == null) net.callBack = this;
        if (net.loadingType == TaskStatus.LoadingType.LOAD_DIALOG) {//显示loading
            showLoadingDialog();
        }
        // A task the scheduler rejects is not tracked, so its callback is not cleared on destroy.
        boolean isAdded = ThreadScheduler.getInstance().addTask(net);
        if (isAdded) {
            requestList.add(net);
        }
    }

    @Override
    public void onResult(BaseData net) {
        // Intermediate Process results keep the dialog open unless closeLoading is set.
        if (net.closeLoading || net.retStatus != ResStatus.Process) {
            dismissLoadingDialog();
        }
        // A result dropped here gets no toasts and no onResultCallBack, but the dialog has already
        // been closed above.
        if (!isStart && !net.stopPost) return;// 后台
        if (net instanceof UrlData) {
            UrlData urlData = (UrlData) net;
            // The per-request interceptor is tried first. If it returns true, the global
            // interceptor is not consulted and the result ends here.
            if (urlData.tokenInterceptor != null && urlData.tokenInterceptor.intercept(net, this))
                return;//拦截数据 不弹窗
            else if (ThreadScheduler.getInstance().getTokenInterceptor() != null &&
                    ThreadScheduler.getInstance().getTokenInterceptor().intercept(net, this))
                return;
        }
        // A message toast appears only for a failed rootBean whose message is not blank.
        if (net.showMsgError && net.rootBean != null && !net.rootBean.success() && !UtilsString.isBlank(net.rootBean.getMsg()))
            showToast(net.rootBean.getMsg());
        // Network and timeout errors use the combined toast, so a burst of failures shows one
        // toast per 2500 ms.
        if (net.showNetError && net.retStatus == ResStatus.Error_Exception)
            showToastCombine(R.string.libbasic_network_error);
        if (net.showTimeOutError && net.retStatus == ResStatus.SocketTimeoutException)
            showToastCombine(R.string.libbasic_timeout_error);
        // Reached by every result that was not dropped or intercepted.
        onResultCallBack(net);
    }

    public abstract void onResultCallBack(BaseData data);

    @Override
    public void onClick(View v) {

    }
}
