/*
 * Binds the title bar found by R.id.title_bar and routes its actions to this page. Only the
 * "ID_LEFT_ICON" action is handled, through clickLeft, which finishes the page unless a subclass
 * overrides it.
 */
package cn.dalrolix.libbasic.activity;

import android.view.View;

import cn.dalrolix.libbasic.R;
import cn.dalrolix.libui.titlebar.TitleBar;

/**
 * 带标题栏的页面
 */
public abstract class BasicTitleActivity extends BasicActivity implements
		TitleBar.OnTitleItemActionListener {

	protected TitleBar mTitleBar;

	/**
	 * Must run after the layout containing R.id.title_bar is set.
	 */
	protected void initTitle() {
		mTitleBar = (TitleBar) findViewById(R.id.title_bar);
		mTitleBar.setOnTitleItemActionListener(this);
	}

	/**
	 * 标题栏点击
	 * 
	 */
	@Override
	public void onTitleItemAction(View view, String action) {
		// A null action would throw NullPointerException in this string switch.
		switch (action) {
		case "ID_LEFT_ICON": {
			clickLeft();
		}
			break;

		default:
			break;
		}

	}

	/**
	 * 标题栏左侧点击处理
	 * 
	 */
	protected void clickLeft() {
		finish();
	}

}
