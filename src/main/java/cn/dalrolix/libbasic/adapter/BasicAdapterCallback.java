package cn.dalrolix.libbasic.adapter;

import android.view.View;

/**
 * Lets one callback serve every clickable control in a list item, told apart by the operation id.
 */
public interface BasicAdapterCallback {

	/**
	 * 响应list item view中的按钮或控件点击事件
	 * @param optid
	 *            操作id, 根据不同item中不同按钮或控件传递不同id值
	 * @param location
	 *            listitem索引, 执行某项操作的item在listview等viewgroup中位置
	 * @param v
	 *            被点击的控件
	 */
	public void clickView(int optid, int location, View v);
}
