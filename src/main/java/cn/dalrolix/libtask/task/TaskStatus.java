/*
 * Integer constants grouped by purpose: task kinds, file transfer states, priority levels, loading
 * styles, refresh modes and upload file kinds. File tasks store FileStatus values in both status
 * and retStatus.
 */
package cn.dalrolix.libtask.task;

public class TaskStatus {
	public static final class TaskType {
		public static final int URL = 1;
		public static final int FileUP = 2;
		public static final int FileDown = 3;
		public static final int OTHER = 4;
	}
	
	/**
	 * 文件上传下载状态
	 *
	 */
	public static final class FileStatus {
		/**
		 * IDLE is set when a file task starts, and START goes with each progress report.
		 * DONE_RESULT is stored in retStatus on failure or when there is no network, while FIAL is
		 * sent as the status.
		 */
		public static final int IDLE = 1;
		public static final int START = 2;
		public static final int COMPLETE = 3;
		public static final int DONE_RESULT  =4;
		public static final int FIAL = 5;
		public static final int CANCEL = 6;
	}
	
	/**
	 * 队列数据阻塞比较严重，但是没有启动真正的线程。可以用这种机制来控制
	 *根据优先级分数来综合
	 */
	public static final class TaskPrio {
		public static final int PRIO_DATA = 0;
		public static final int PRIO_BITMAP = 1;
		public static final int PRIO_FILE = 2;
		/**
		 * PRIO_COUNT equals the number of priority levels above it.
		 */
		public static final int PRIO_COUNT = 3;
	}
	
	public static final class LoadingType {
		public static final int LOAD_EMPTY = 0;
		public static final int LOAD_VIEW = 1;
		public static final int LOAD_DIALOG = 2;
	}
	
	public static final class RefreshType {
		public static final int REFRESH = 0; //下拉刷新
		public static final int LOAD_MORE = 1; //分页加载
		public static final int REFRESH_ALL = 2; //全部刷新
		public static final int REFRESH_PAGE = 3;//刷新当前页
	}
	
	public static final class UploadFileType {
		public static final int File = 0; //文件
		public static final int Image = 1; //图片
		public static final int Audio = 2; //音频
		public static final int Video = 3;//视频
	}
	
}
