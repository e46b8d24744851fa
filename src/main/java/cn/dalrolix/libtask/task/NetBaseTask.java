/*
 * Runs URL requests with an optional file cache keyed by getMd5(). doJob first loads cached text
 * when expire is positive. If that text parses, the caller gets CacheSuccess, and a network fetch
 * follows only when call is set; otherwise the task fetches directly. Each fetch is followed by
 * one sendData, so a cache hit with call set notifies twice.
 */
package cn.dalrolix.libtask.task;

import cn.dalrolix.libtask.cache.HttpCache;
import cn.dalrolix.libtask.data.ResStatus;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.thread.ThreadScheduler;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.net.UtilsNet;
import cn.dalrolix.libutils.string.UtilsString;

public abstract class NetBaseTask<T extends UrlData> extends BaseTask<UrlData> {

    public NetBaseTask(T taskData) {
        super(taskData);
    }

    @Override
    public void doJob() {
        mTaskData.retStatus = ResStatus.Process;   // 处理数据
        if (mTaskData.expire > 0) { // 这里是需要从文件中缓存的数据
            mTaskData.resultData = HttpCache.getInstance().getCacheJsonByUrl(mTaskData.getMd5(), mTaskData.expire);
        }
        if (UtilsString.isNotBlank(mTaskData.resultData)) {
            if (parseBean()) {
                mTaskData.retStatus = ResStatus.CacheSuccess; // 通知界面从缓存更新数据
                sendData();
                if (mTaskData.call) { // 是否需要重新获取.
                    getData();
                    sendData();// 返回界面
                }
            } else {
                getData();
                sendData();
            }
        } else {  //缓存中没有，需要获取
            getData();
            sendData();
        }


    }

    @Override
    public void getData() {
        if (UtilsNet.isNetworkConnected(ThreadScheduler.getContext())) {
            // Retries process up to times attempts and stops at the first true: with times 3 and
            // two failures, the third attempt runs. If times is zero, process never runs.
            for (int i = 0; i < mTaskData.times; i++) {
                UtilsLog.i(TAG, "begin count: " + i + ";" + "url" + ":" + mTaskData.url + "\n" + "params" + ":" + mTaskData.getParams());
                if (process()) {
                    break;
                }
            }
            // Only a Success result is written back to the cache.
            if (mTaskData.expire > 0 && mTaskData.retStatus == ResStatus.Success) {
                HttpCache.getInstance().addCacheJson(mTaskData.getMd5(), mTaskData.resultData);
            }
        } else {
            // Offline, cache text that was already loaded is reported as Success.
            if (UtilsString.isNotBlank(mTaskData.resultData)) {
                mTaskData.retStatus = ResStatus.Success;
                UtilsLog.mark(TAG, "-------手机没有网络---已从缓存中读取成功---", "-------url=" + mTaskData.url);
            } else {
                mTaskData.retStatus = ResStatus.Error_Exception;
                UtilsLog.mark(TAG, "-------手机没有网络------", "-------url=" + mTaskData.url);
            }
        }
    }

}
