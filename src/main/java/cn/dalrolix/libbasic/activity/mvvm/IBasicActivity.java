/*
 * Lifecycle hooks an activity implements to set up its views, observers and data.
 */
package cn.dalrolix.libbasic.activity.mvvm;

public interface IBasicActivity {
    /**
     * 初始化视图
     */
    void initView();

    /**
     * 初始化界面观察者
     */
    void initViewObservable();

    /**
     * 初始化数据
     */
    void initData();
}
