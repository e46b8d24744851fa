/*
 * Declares the single callback that receives a BaseData result.
 */
package cn.dalrolix.libtask.thread;

import cn.dalrolix.libtask.data.BaseData;

public interface ThreadCallBack {
    public void onResult(BaseData baseData);
}
