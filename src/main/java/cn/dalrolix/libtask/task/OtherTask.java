/*
 * Runs a custom process once: doJob goes straight to getData, which sets Process, marks Success
 * only if process returns true, and calls sendData in both cases.
 */
package cn.dalrolix.libtask.task;

import cn.dalrolix.libtask.data.OtherData;
import cn.dalrolix.libtask.data.ResStatus;

/**
 * 其它，继承taskbase
 */
public abstract class OtherTask<T extends OtherData> extends BaseTask<OtherData> {

    public OtherTask(OtherData taskData) {
        super(taskData);
    }

    @Override
    public void doJob() {
        getData();
    }

    @Override
    public void getData() {
        mTaskData.retStatus = ResStatus.Process;
        if (process()) {
            mTaskData.retStatus = ResStatus.Success;
            sendData();
        } else {
            sendData();
        }
    }

    /**
     * 消息发送
     */
    public void sendMessage(int status, int progress) {
        // Lets process report intermediate status and progress, and each call notifies the
        // callback with the current data.
        mTaskData.status = status;
        mTaskData.progress = progress;
        sendData();
    }
}
