/*
 * Whole-string match: 11 digits, 1 first, second digit 3–9.
 */
package cn.dalrolix.libutils.string;

public class UtilsVerification {

    //手机号：11位，1开头
    public static boolean isPhone(String phone) {
        return phone.matches("1[3-9]\\d{9}");
    }
}
