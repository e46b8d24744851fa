/*
 * Stateless helpers that test, hash, filter, mask and label strings for display. Masking methods
 * return input they cannot handle unchanged, and the card-suffix builders fall back to the bank
 * name alone. Exceptions inside the digest and the card suffix code are swallowed rather than
 * thrown.
 */
package cn.dalrolix.libutils.string;

import android.text.TextUtils;

import java.security.MessageDigest;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

public class UtilsString {

    /** 判断字符串 --------------------------------------------------------------------------------------------------------------------*/

    /**
     * 判断字符串 isBlank 不多说了
     *
     * @param string
     * @return
     */
    public static boolean isBlank(final Object string) {
        // Works on any object's toString; trim strips characters up to U+0020, so null, "" and "
        // " are blank but a full-width space is not.
        return string == null || string.toString().trim().length() == 0;
    }

    public static boolean isNotBlank(final Object string) {
        return !UtilsString.isBlank(string);
    }


    /**
     * 把字符串转成MD5
     *
     * @param pwd
     * @return
     */
    public static String getStringMD5(String pwd) {
        String str = "";
        try {
            // A null pwd throws here and the catch returns ""; otherwise the 16-byte digest gives
            // 32 hex digits.
            byte[] textBytes = pwd.getBytes("UTF-8");
            MessageDigest algorithm = MessageDigest.getInstance("MD5");
            algorithm.update(textBytes);
            byte[] md5 = algorithm.digest();
            int len = md5.length;
            if (len > 0) {
                StringBuilder hexValue = new StringBuilder();
                for (int i = 0; i < len; i++) {
                    // Masking with 0xff maps the signed byte to 0..255, so -1 becomes 255, "ff".
                    int val = ((int) md5[i]) & 0xff;
                    String temp = Integer.toHexString(val);
                    // Zero-padding keeps every byte at two characters: byte 10 becomes "0a".
                    if (temp.length() == 1) {
                        hexValue.append("0" + temp);
                    } else {
                        hexValue.append(temp);
                    }
                }
                str = hexValue.toString().toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    /**
     * 过滤字符串
     *
     * @param str
     * @return
     * @throws PatternSyntaxException
     */
    public static String stringFilter(String str) throws PatternSyntaxException {
        // 只保留汉字和•
        String regEx = "[^\u4e00-\u9fa5\\\u2022]";
        // Keeps ideographs U+4E00 to U+9FA5 and the bullet U+2022 and drops everything else,
        // spaces included: "中文 abc•" becomes "中文•". A null str throws.
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(str);
        return m.replaceAll("").trim();
    }

    /**
     * 根据银行返回的卡号后四位，拼接成 招商银行(5678)样式
     *
     * @param bankName
     * @param cardNo
     * @return
     */
    public static String setBankInfo(String bankName, String cardNo) {
        String cardSub = "";
        if (!TextUtils.isEmpty(cardNo)) {
            try {


                // With fewer than four characters the index goes negative, the exception is
                // swallowed and only the bank name is returned; otherwise the result ends with a
                // space.
                cardSub = cardNo.substring(cardNo.length() - 4);


            } catch (Exception e) {

            }
        }
        if (!TextUtils.isEmpty(cardSub)) {
            //招商银行(5678)
            return bankName + "(" + cardSub + ") ";
        }
        //招商银行
        return bankName;

    }

    /**
     * 我的银行卡页面，获取银行名称和卡号
     * 根据银行返回的卡号后四位，拼接成 招商银行(尾号5678)样式
     *
     * @param bankName
     * @param cardNo
     * @return
     */
    public static String getMyBankInfo(String bankName, String cardNo) {
        String cardSub = "";
        if (!TextUtils.isEmpty(cardNo)) {
            try {

                // Same suffix rule as setBankInfo: fewer than four characters leaves cardSub
                // empty.
                cardSub = cardNo.substring(cardNo.length() - 4);
            } catch (Exception e) {

            }
        }
        if (!TextUtils.isEmpty(cardSub)) {
            //招商银行(尾号5678)
            return bankName + "(尾号" + cardSub + ") ";
        }
        //邮政银行
        return bankName;
    }

    /**
     * 手机号中间四位替换为 ****
     *
     * @param mobile
     * @return
     */
    public static String mobileEncrypt(String mobile) {
        // Only 11-character strings that are all digits match: "12345678901" becomes
        // "123****8901".
        if (!TextUtils.isEmpty(mobile) && (mobile.length() == 11)) {
            mobile = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return mobile;
    }

    /**
     * 身份证字符串，保留前三位和后四位，其余替换为 *
     */
    public static String idEncrypt(String idStr) {
        if (!TextUtils.isEmpty(idStr) && idStr.length() >= 8) {
            // Each word character with three before it and four after it becomes '*': "1234567890"
            // gives "123***7890".
            idStr = idStr.replaceAll("(?<=\\w{3})\\w(?=\\w{4})", "*");
        }
        return idStr;
    }

    /**
     * 格式化文件大小 格式: 1.00 M
     *
     * @param size
     * @return
     */
    public static String formatSize(long size) {
        // Steps are powers of 1024: 512 prints "512 B", 1536 prints "1.50 K", 1048576 prints "1.00
        // M". Negative sizes stay in bytes, and the decimal mark follows the default locale.
        double kiloByte = size / 1024.0;
        if (kiloByte < 1) {
            return String.format("%d B", size);
        }
        double megaByte = kiloByte / 1024.0;
        if (megaByte < 1) {
            return String.format("%.2f K", kiloByte);
        }
        double gigaByte = megaByte / 1024.0;
        if (gigaByte < 1) {
            return String.format("%.2f M", megaByte);
        }
        return String.format("%.2f G", gigaByte);
    }

    /**
     * 从 1,18  转换为定制产品
     * @param condition
     * @param ManyImgs
     * @return
     */
    public static String getCategoryStrByCategoryId(String condition, String ManyImgs){


        // The combined code is tested first, or condition "1" alone would return its own label;
        // unknown codes are returned as given.
        if ("1".equals(condition) && "18".equals(ManyImgs)) {
            return "定制产品";
        }

        if ("1".equals(condition)) {
          return "零投宝";
        }else if ("8".equals(condition)) {
            return "月盈宝";
        }else if ("40".equals(condition)) {
            return "精选标";
        }else if ("-2".equals(condition)) {
            return "类固收";
        }

        return condition;

    }
}
