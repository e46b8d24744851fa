/*
 * Static helpers for asset display: converting a signed amount string by an exchange rate,
 * choosing the sign prefix for an amount, stripping one leading plus or minus, and mapping a level
 * string to a drawable id. The conversion and sign helpers both peel a leading minus off the text
 * before parsing, so the numeric work runs on the magnitude and the sign is handled separately. No
 * state is shared; each method works only on its arguments.
 */
package cn.dalrolix.libutils;

import android.text.TextUtils;

import java.text.DecimalFormat;

/**
 * 跟资产相关计算，处理的工具类
 */

public class AssetUtil {
    /**
     * 根据汇率，换算表格值中的人民币金额
     *
     * @param content     要换算的字段
     * @param ratio       要换算的汇率
     * @param watchToDoIn 判断要得到美币金额还是人民币金额
     */
    public static String exchangeRMBDollarByRate(String content, String ratio,
                                                 boolean watchToDoIn) {
        if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(ratio)) {// 只有两个值传近来才有效
            // Only the exact text "1" skips conversion; "1.0" still goes through and comes back
            // formatted to two decimals.
            if (!"1".equals(ratio)) {// ratio为1时不应该转换
                boolean isHaveLeadingSymbol = false;
                String symbol = content.substring(0, 1);
                if (symbol.equals("-")) {
                    isHaveLeadingSymbol = true;
                    content = content.substring(1, content.length());
                }
                // Both parses throw NumberFormatException on non-numeric text, and nothing here
                // catches it, so it reaches the caller.
                double con = Double.parseDouble(content);
                double ratioF = Double.parseDouble(ratio);
                if (con > 0 && ratioF > 0) {
                    // The rate's direction is taken from its size: with watchToDoIn true, "-100"
                    // at ratio "0.5" gives 100 * 0.5 and at ratio "2" gives 100 / 2, both
                    // "-50.00"; with watchToDoIn false the same inputs both give "-200.00".
                    if (watchToDoIn) {
                        if (ratioF < 1) {
                            content = formatFloat(con * ratioF);
                        } else {
                            content = formatFloat(con / ratioF);
                        }
                    } else {
                        if (ratioF < 1) {
                            content = formatFloat(con / ratioF);
                        } else {
                            content = formatFloat(con * ratioF);
                        }
                    }

                    if (isHaveLeadingSymbol) {
                        content = "-" + content;
                    }
                }
            }
        }
        return content;
    }

    /**
     * 保留两位小数位
     */
    private static String formatFloat(double d) {
        // At least one integer digit, exactly two decimals and no grouping, using DecimalFormat's
        // default half-even rounding and the default locale's decimal symbol, so 1234.5 becomes
        // "1234.50".
        String pattern = "######0.00";
        java.text.DecimalFormat format = new java.text.DecimalFormat(pattern);
        return format.format(d);
    }

    /**
     * 根据资产值，是否含加号或减号
     *
     * @param symbol         加号或者减号符号
     * @param content        要换算的字段
     * @param isNegativeAddt 值为正时是否增加加号
     */
    public static String exchangeRMBDollarBySign(String symbol,
                                                 String content, boolean isNegativeAddt) {
        // Only a non-empty content enters the block; a non-numeric content throws on the parse.
        if (!TextUtils.isEmpty(content)) {
            // Empty content returns the given symbol untouched; otherwise "-3" yields "-", while
            // "3" yields "+" when isNegativeAddt is true or the given symbol when it is false.
            boolean isHaveLeadingSymbol = false;
            String value = content.substring(0, 1);
            if (value.equals("-")) {
                isHaveLeadingSymbol = true;
                content = content.substring(1, content.length());
            }
            float con = Float.parseFloat(content);
            // 值为0时保留原符号
            if (con != 0) {
                if (isHaveLeadingSymbol) {
                    symbol = "-";
                } else {
                    if (isNegativeAddt) {
                        symbol = "+";
                    }
                }
            }
        }
        return symbol;
    }

    /**
     * 去掉开头的负号或者正号
     */
    public static String clearPlusMinusByCurrency(String content) {
        if (TextUtils.isEmpty(content))
            return content;
        // 数值有负号或正号则去掉
        if (content.substring(0, 1).equals("-")
                || content.substring(0, 1).equals("+")) {
            content = content.substring(1, content.length());
        }
        return content;
    }

    /**
     * 根据等级 获取刻度等级图片
     */
    public static int getLevelImgId(String level) {
        int drawableId = R.drawable.group5;
        // Switching on a String throws NullPointerException for a null level; unmatched text such
        // as "10" keeps the group5 default, the same id that case "5" gives.
        switch (level) {
            case "1":
                drawableId = R.drawable.group1;
                break;
            case "2":
                drawableId = R.drawable.group2;
                break;
            case "3":
                drawableId = R.drawable.group3;
                break;
            case "4":
                drawableId = R.drawable.group4;
                break;
            case "5":
                drawableId = R.drawable.group5;
                break;
            case "6":
                drawableId = R.drawable.group6;
                break;
            case "7":
                drawableId = R.drawable.group7;
                break;
            case "8":
                drawableId = R.drawable.group8;
                break;
            case "9":
                drawableId = R.drawable.group9;
                break;
        }
        return drawableId;
    }
}
