/*
 * Base of every task: holds one data object, declares the doJob, getData and process steps that
 * subclasses fill in, and delivers results to the main thread. sendData posts mTaskData in a
 * Message bundle to resultHandler, which passes it to the data's callBack on the main looper, and
 * parseBean picks which interceptor judges the data.
 */
package cn.dalrolix.libtask.task;

import android.os.Handler;
import android.os.Message;

import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.thread.ThreadScheduler;

public abstract class BaseTask<T extends BaseData> {

    public static String TAG = BaseTask.class.getSimpleName();

    public T mTaskData;


    public BaseTask(T taskData) {
        mTaskData = taskData;
    }

    public abstract void getData();

    public abstract void doJob();

    public abstract boolean process();

    public void stopJob() {
    }

    /**
     * One handler is created per task from ThreadScheduler's context, so callbacks run on the main
     * thread whichever thread called sendData.
     */
    Handler resultHandler = new Handler(ThreadScheduler.getContext().getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            T taskData = (T) msg.getData().getSerializable("taskDate");
            if (taskData != null && taskData.callBack != null) {
                taskData.callBack.onResult(taskData);
            }
        }
    };

    public void sendData() {
        Message msg = new Message();
        msg.getData().putSerializable("taskDate", mTaskData);
        resultHandler.sendMessage(msg);
    }



    /**
     * A UrlData's own parseInterceptor wins over the global one, and with neither, parsing counts
     * as successful; no context is passed.
     */
    public boolean parseBean() {
        if (mTaskData instanceof UrlData && ((UrlData) mTaskData).parseInterceptor != null) {
            return ((UrlData) mTaskData).parseInterceptor.intercept(mTaskData, null);
        } else if(ThreadScheduler.getInstance().getParseInterceptor() != null){
            return ThreadScheduler.getInstance().getParseInterceptor().intercept(mTaskData, null);
        }
        return true;
    }
}
