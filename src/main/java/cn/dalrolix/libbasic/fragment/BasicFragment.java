/*
 * Inflates the fragment's layout once and runs a task-and-result pipeline on top of BFragment.
 * onCreateView inflates attachLayoutId into the cached mViewGroup, then calls initView and
 * initData on every view creation. addTask makes this fragment the task's callback when it has
 * none, can show the loading dialog, and submits the task to ThreadScheduler; accepted tasks are
 * recorded so onDestroy can clear their callbacks. onResult closes the dialog, gives token
 * interceptors the first chance to consume the result, shows error toasts, and then forwards to
 * onResultCallBack. mBaseHandler routes MSG_REQUEST_DATA to requestData and passes every message
 * on to handleMessageSecond.
 */
package cn.dalrolix.libbasic.fragment;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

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

public abstract class BasicFragment extends BFragment implements ThreadCallBack {
    /**
     * 日志标识
     */
    protected static final String TAG = "BasicFragment";
    protected List<BaseData> requestList = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container the fragment has no UI, and initView and initData are skipped.
        if (container == null) {
            return null;
        }
        if (mViewGroup != null && mViewGroup.getParent() != null) {
            ((ViewGroup) mViewGroup.getParent()).removeView(mViewGroup);
        }
        mBaseActivity = getActivity();
        if (mViewGroup == null) {
            // Inflating with a null root means the inflater does not apply the layout root's
            // layout_* attributes.
            mViewGroup = (ViewGroup) inflater.inflate(attachLayoutId(), null);
        }
        // These run again each time the view is created, even when the cached view is reused.
        initView(mViewGroup);
        initData();
        return mViewGroup;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        for (BaseData baseData : requestList) {//解除回调关系
            baseData.callBack = null;
        }
    }

    public void addStatusBarHeight() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mViewGroup.setPadding(0, getStatusBarHeight(), 0, 0);
        }
    }
    public void addViewStatusBarHeight(View v) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            v.setPadding(0, getStatusBarHeight(), 0, 0);
        }
    }
    public int getStatusBarHeight() {
        int result = 0;
        // Looks up the platform status-bar dimension; if it is missing, the height stays 0.
        int resourceId = mBaseActivity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mBaseActivity.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * 处理点击事件
     *
     * @param v View
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
    }

    public static final int TASK_BEGIN = 10;
    public static final int DELAY_TIME = 300;

    public void addTask(BaseData baseData) {
        if (baseData == null) {
            return;
        }
        // A callback that is already set is kept.
        if (baseData.callBack == null) {
            baseData.callBack = this;
        }
        if (baseData.loadingType == TaskStatus.LoadingType.LOAD_DIALOG) {
            showLoadingDialog();
        }
        // Only tasks the scheduler accepts are recorded for cleanup in onDestroy.
        if (ThreadScheduler.getInstance().addTask(baseData)) {
            requestList.add(baseData);
        }
    }

    @Override
    public void onResult(BaseData data) {
        // The dialog closes when the task asks for it or whenever the status is anything other
        // than Process.
        if (data.closeLoading || data.retStatus != ResStatus.Process) {
            dismissLoadingDialog();
        }
        // While the fragment is stopped and stopPost is false, the result is dropped entirely, and
        // onResultCallBack is not called.
        if (!isStart && !data.stopPost) {//生命周期回调
        } else {
            UrlData net_data = null;
            if (data instanceof UrlData) {
                net_data = (UrlData) data;
                // The per-task interceptor runs before the global one; either returning true ends
                // handling without toasts or onResultCallBack.
                if (net_data.tokenInterceptor != null) {
                    if (net_data.tokenInterceptor.intercept(data, mContext)) {
                        return;
                    }
                }
                if (ThreadScheduler.getInstance().getTokenInterceptor() != null) {
                    if (ThreadScheduler.getInstance().getTokenInterceptor().intercept(data, mContext)) {
                        return;
                    }
                }
            }

            //消息提示
            if (data.showMsgError) { //业务逻辑提示的
                if (data.rootBean != null && !data.rootBean.success()
                        && !UtilsString.isBlank(data.rootBean.getMsg())) {
                    showToast(data.rootBean.getMsg());
                }
            }
            if (data.showNetError && data.retStatus == ResStatus.Error_Exception) {//网络提示的
                showToastCombine(R.string.libbasic_network_error);
            }
            if (data.showTimeOutError && data.retStatus == ResStatus.SocketTimeoutException) {//连接超时提示的
                showToastCombine(R.string.libbasic_timeout_error);
            }

            onResultCallBack(data);
        }
    }

    /**
     * 数据返回的回调
     */
    public abstract void onResultCallBack(BaseData data);

    public static final int MSG_REQUEST_DATA = 0x9;
    public static final int MSG_BEGIN = 10;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    public Handler mBaseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_REQUEST_DATA:
                    requestData();
                    break;
            }
            // Runs for every message, including MSG_REQUEST_DATA after requestData.
            handleMessageSecond(msg);
        }
    };


    public void handleMessageSecond(Message msg) {
    }

    public void requestData() {
    }

}
