/*
 * A fragment base that finds the title bar in mViewGroup and finishes the host activity when the
 * left icon is tapped. initTitle() must run after inflation.
 */
package cn.dalrolix.libbasic.fragment;

import android.view.View;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libui.titlebar.TitleBar;

/**
 * 带有标题栏的基类
 */
public abstract class BasicTitleFragment extends BasicFragment implements TitleBar.OnTitleItemActionListener {

    protected TitleBar mTitleBar;

    protected void initTitle() {
        mTitleBar = (TitleBar) mViewGroup.findViewById(R.id.title_bar);
        mTitleBar.setOnTitleItemActionListener(this);
    }

    @Override
    public void onTitleItemAction(View view, String id) {
        // Only "ID_LEFT_ICON" has an action; every other item id is ignored.
        switch (id) {
            case "ID_LEFT_ICON":
                clickLeft();
                break;
            default:
                break;
        }
    }

    protected void clickLeft() {
        mBaseActivity.finish();
    }
}
