/*
 * Holds a global debug switch that stays false until set.
 */
package cn.dalrolix.libtask;

public class TaskConfig {
	//是否开启调试系统
	public static boolean DEBUG;

}
