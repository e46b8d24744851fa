package cn.dalrolix.libbasic.presenter;

import cn.dalrolix.libtask.data.BaseData;

/**
 * Receives the results of a presenter's tasks.
 */
public interface OnResultCallBack {
    /**
     * Takes the BaseData produced by one of the presenter's tasks.
     */
    void onResultCallBack(BaseData baseData);
}
