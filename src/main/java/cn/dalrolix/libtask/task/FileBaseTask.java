/*
 * Base for file transfer tasks: doJob runs process only when the network is connected, and
 * otherwise sets DONE_RESULT and notifies once. Status and progress reach the caller through
 * sendMessage.
 */
package cn.dalrolix.libtask.task;

import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libtask.thread.ThreadScheduler;
import cn.dalrolix.libutils.net.UtilsNet;

/**
 * 文件任务基类，继承BaseTask
 *
 */
public abstract class FileBaseTask<T extends FileData> extends BaseTask<FileData> {

	/**
	 * DownTask's read loop polls this flag to abort a transfer.
	 */
	public boolean mCancel;
	/**
	 * Hides BaseTask.TAG, so subclasses such as DownTask log under this name.
	 */
	static final String TAG = "FileBaseTask";

    public FileBaseTask(FileData taskData) {
        super(taskData);
    }

    @Override
    public void doJob() {
        mTaskData.retStatus = TaskStatus.FileStatus.IDLE;
        if (UtilsNet.isNetworkConnected(ThreadScheduler.getContext())) {
            process();
        } else {
            mTaskData.retStatus = TaskStatus.FileStatus.DONE_RESULT;
            sendData();
        }
    }
    
    /**
     * 更新状态和进度并通知
     */
	public void sendMessage(int status, int progress) {
		mTaskData.status = status;
		mTaskData.progress = progress;
		sendData();
	}

    @Override
	public void getData() {
    }

   
	
}
