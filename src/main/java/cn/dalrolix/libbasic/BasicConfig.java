/*
 * Holds process-wide static flags that other classes read and write.
 */
package cn.dalrolix.libbasic;

public class BasicConfig {
    public static boolean DEBUG = false;//程序debug标识，默认false
    public static boolean HaveCombineToast = false;//综合toast是否正在显示
}
