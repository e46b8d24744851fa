package cn.dalrolix.libtask.data;

import cn.dalrolix.libtask.task.BaseTask;
import cn.dalrolix.libtask.thread.ThreadCallBack;

import java.io.Serializable;
import java.util.HashMap;
import java.util.UUID;

/**
 * 
 * @ClassName: BaseData
 * @Description: 请求数据基类
 *
 */
public class BaseData implements Serializable, Comparable<BaseData> {
	/**
	 * Base request record; fields are public and set directly by callers.
	 */
	public BaseTask task;

	//回调接口  主要用于无代理任务 需自持该引用
	public ThreadCallBack callBack = null;

	//优先级
	public int prio = 0;
	//级别 重要程度
	public int level = 0;
	//任务类型
	public int taskType = 1;
	//任务状态 详见ResStatus
	public int retStatus = ResStatus.IDEA;
	public int loadingType = 0;

	//是否成功 子类复写结合自身ResBean判断
	public boolean isOk() {
		// Cached results count as success as well as fresh ones.
		return retStatus == ResStatus.Success || retStatus == ResStatus.CacheSuccess;
	}

	//结果对象是否成功
	public boolean isResultOk() {
		return rootBean != null && rootBean.success();
	}

	//停止替换结果 不替换对象，方便回调
	public boolean stopPost = false;
	//是否唯一 不支持同个任务重复提交
	public boolean unique = true;
	//不加入缓存代理队列
	public boolean noProxy = false;
	//是否关闭webview加载弹窗
	public boolean closeLoading = true;
	//刷新列表类型
	public int refreshType = 0;
	/**
	 * ---------------------------全局网络相关设置---------------------------
	 */
	//开启网络连接错误 提示
	public boolean showNetError = true;
	public boolean showMsgError = true;
	public boolean showTimeOutError = true;
	/**
	 * ---------------------------网络结果---------------------------
	 */
	//请求码
	public int requestCode;

	//网络结果 对象
	public ResBean rootBean;
	//是否进行 解号
	public boolean needUnescape = true;
	/**
	 * ---------------------------扩展存储数据---------------------------
	 */
	public HashMap otherData;


	/**
	 * Returns a new random value on every call, so two base records never match as duplicates;
	 * subclasses override this to build a stable key.
	 */
	public String getMd5() {
		return UUID.randomUUID().toString();
	}

	/**
	 * Returns -1, 0 or 1: a record with a lower level sorts before one with a higher
	 * level, records of the same level compare equal.
	 */
	@Override
	public int compareTo(BaseData o) {
		if (o.level > this.level) {
			return -1;
		}
		if (o.level < this.level) {
			return 1;
		}
		return 0;
	}

	public String getParams() {
		return "";
	}

}
