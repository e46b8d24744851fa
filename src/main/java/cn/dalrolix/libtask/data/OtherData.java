/*
 * Base request record with added download status and progress.
 */
package cn.dalrolix.libtask.data;

public class OtherData extends BaseData {

	//下载状态
	public int status;
	//下载进度
	public int progress;

}
