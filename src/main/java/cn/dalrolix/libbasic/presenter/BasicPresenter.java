package cn.dalrolix.libbasic.presenter;

import cn.dalrolix.libbasic.view.IBasicView;

/**
 * MVP presenter base: holds its view and result callback from attachView until detachView.
 */
public abstract class BasicPresenter<V extends IBasicView> {

    protected V mView;

    protected OnResultCallBack mCallBack;

    public void attachView(V view) {
        mView = view;
    }

    public void setCallBack(OnResultCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Both are cleared, so the presenter holds no view or callback after detach.
     */
    public void detachView() {
        mView = null;
        mCallBack = null;
    }
}
