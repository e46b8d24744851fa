/*
 * A generic base for MVP fragments. onCreateView inflates the root view once and reuses it later,
 * optionally wrapping the subclass layout in a title layout. On every call it creates a presenter,
 * attaches this fragment as both the view and the result callback, and then runs initView and
 * initData. onDestroy detaches the presenter and drops the view so the next creation inflates
 * again. The IBasicView toast and loading methods pass straight to the inherited helpers.
 */
package cn.dalrolix.libbasic.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libbasic.presenter.BasicPresenter;
import cn.dalrolix.libbasic.presenter.OnResultCallBack;
import cn.dalrolix.libbasic.view.IBasicView;
import cn.dalrolix.libui.titlebar.TitleBar;

/**
 * Mvp基类
 */
public abstract class MvpBasicFragment<V extends IBasicView, T extends BasicPresenter<V>> extends BFragment implements OnResultCallBack, IBasicView {

    /**
     * May be null when createPresenter returns null; each use checks for that.
     */
    protected T mPresenter;

    /**
     * Set only when isHasTitle() returns true.
     */
    public TitleBar titleBar;

    protected abstract T createPresenter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no container there is no view; presenter setup and init are skipped too.
        if (container == null) {
            return null;
        }
        // A reused view must be removed from its old parent first, because a view can have only
        // one parent.
        if (mViewGroup != null && mViewGroup.getParent() != null) {
            ((ViewGroup) mViewGroup.getParent()).removeView(mViewGroup);
        }
        mBaseActivity = getActivity();
        if (mViewGroup == null) {
            if (isHasTitle()) {
                View v = inflater.inflate(R.layout.basic_mvvm_layout, null);
                titleBar = v.findViewById(R.id.title_bar);
                // Title item actions are routed to onTitleItemAction, where only the left icon
                // acts.
                titleBar.setOnTitleItemActionListener((View view, String id) -> onTitleItemAction(view, id));
                ViewGroup content = v.findViewById(R.id.mvvm_root_layout);
                // With a title, attachLayoutId is inflated into the title layout's content area.
                LayoutInflater.from(container.getContext()).inflate(attachLayoutId(), content, true);
                mViewGroup = (ViewGroup) v;
            } else {
                mViewGroup = (ViewGroup) inflater.inflate(attachLayoutId(), null);
            }
        }

        // A new presenter is created on every onCreateView. The unchecked cast requires this
        // fragment to implement V.
        mPresenter = createPresenter();
        if (mPresenter != null) {
            mPresenter.attachView((V) this);
            mPresenter.setCallBack(this);
        }

        // initView and initData run again even when the view was reused rather than inflated.
        initView(mViewGroup);
        initData();
        return mViewGroup;
    }

    public void onTitleItemAction(View view, String id) {
        switch (id) {
            case "ID_LEFT_ICON":
                clickLeft();
                break;
            default:
                break;
        }
    }

    public void clickLeft() {
        mBaseActivity.finish();
    }

    /**
     * 重写该方法，返回true就会显示title
     *
     * @return
     */
    public boolean isHasTitle() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mPresenter != null) {
            mPresenter.detachView();
        }
        // Dropping the view forces a fresh inflation in the next onCreateView.
        mViewGroup = null;
    }


    @Override
    public void showMvpToast(String msg) {
        showToast(msg);
    }

    @Override
    public void showMvpLoadingDialog() {
        showLoadingDialog();
    }

    @Override
    public void dismissMvpLoadingDialog() {
        dismissLoadingDialog();
    }
}
