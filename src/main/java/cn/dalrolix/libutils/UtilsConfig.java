/*
 * Holds one mutable global debug switch, false until some code sets it.
 */
package cn.dalrolix.libutils;

public class UtilsConfig {

    /**
     * 调试开关
     */
    public static boolean DEBUG;
}
