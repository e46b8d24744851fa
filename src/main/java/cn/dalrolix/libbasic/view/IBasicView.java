/*
 * Lets callers show a toast and show or hide loading.
 */
package cn.dalrolix.libbasic.view;

public interface IBasicView {
	public void showMvpToast(String msg);
	public void showMvpLoadingDialog();
	public void dismissMvpLoadingDialog();
}
