/*
 * Base for presenters tied to one BActivity given at construction; getContext and showToast both
 * delegate to it, and subclasses receive task results through onResultCallBack.
 */
package cn.dalrolix.libbasic.presenter;

import android.content.Context;

import cn.dalrolix.libbasic.activity.BActivity;

/**
 * Presenter working on its host activity.
 */
public abstract class BasicSimplePresenter implements OnResultCallBack {

    protected BActivity mActivity;

    public BasicSimplePresenter(BActivity activity) {
        mActivity = activity;
    }

    public Context getContext() {
        return mActivity;
    }

    public void showToast(int resID) {
        mActivity.showToast(resID);
    }
}
