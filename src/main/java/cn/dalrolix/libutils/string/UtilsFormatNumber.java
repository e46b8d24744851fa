/*
 * Turns numbers and numeric strings into display text, and does decimal arithmetic on doubles. The
 * dataFormat overloads that take an int precision round half-up with BigDecimal and print without
 * exponent notation. The boolean overload and numberFormatSubZero format with a DecimalFormat
 * pattern chosen by the value's size, then cut text off at the last '.'. changeUnit shows large
 * amounts in units of ten thousand. ADD, SUB, MUL and DIV pass both operands through
 * Double.toString into BigDecimal, and no method keeps state.
 */
package cn.dalrolix.libutils.string;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class UtilsFormatNumber {


    /**
     * 根据位数截取
     *
     * @param data
     * @param precision 位数
     * @return
     */

    public static String dataFormat(String data, int precision) {
        // A null or non-numeric string throws here and is not caught. Example: "2.345" at
        // precision 2 gives "2.35", "5" gives "5.00", and precision -2 turns "1250" into "1300".
        BigDecimal bigDecimal = new BigDecimal(data).setScale(precision, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString();
    }

    public static String dataFormat(Number data, int precision) {
        // Goes through the value's decimal text, so Integer 5 at precision 2 gives "5.00"; a null
        // Number becomes the text "null" and fails to parse.
        return dataFormat(String.valueOf(data), precision);
    }

    /**
     * 根据位数截取
     *
     * @param data
     * @param precision 位数
     * @return
     */

    public static String dataFormat(double data, int precision) {
        // Double.toString gives the shortest text that round-trips, so 2.675 rounds as "2.675" to
        // 2.68; the exact binary value lies just below and would give 2.67. NaN and infinities
        // throw NumberFormatException.
        BigDecimal bigDecimal = new BigDecimal(Double.toString(data)).setScale(precision, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString();
    }

    /**
     * 根据位数截取
     *
     * @param data
     * @param precision 位数
     * @return
     */

    public static String dataFormat(float data, int precision) {
        // Uses the float's own text, so 0.1f is read as "0.1", not as its widened double value.
        BigDecimal bigDecimal = new BigDecimal(Float.toString(data)).setScale(precision, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.toPlainString();
    }

    /**
     * 千分符,千以内不加千分符
     *
     * @param data
     * @param precision 精度，保留两位小数，是否四舍五入, 如果精度为两位
     *                  以类似￥1,182,974,265.00，则返回值为″1,182,974,265″
     *                  以类似 ￥875.00，则返回值为″875″
     * @return
     */
    public static String dataFormat(String data, boolean precision) {
        try {
            if (TextUtils.isEmpty(data)) {
                // Null or empty input gives a zero in the requested shape instead of failing.
                return precision ? "0.00" : "0";
            }
            double temp = Double.parseDouble(data);
            DecimalFormat decimalFormat = new DecimalFormat();
            if (temp < 1) {
                // Below 1, negatives included, there is no grouping and two or three fraction
                // digits: 0.5 prints "0.50".
                decimalFormat.applyPattern("0.00#");
                String result = decimalFormat.format(temp);
                if (precision) {
                    return result;
                }
                // Cuts at the last '.', so "0.50" becomes "0" and 0.99 also gives "0". If the
                // locale's decimal mark is not '.', substring throws and the catch returns the
                // input.
                return result.substring(0, result.lastIndexOf(("."))) + "";

            } else {
                // From 1 up the integer part is grouped: 1182974265 prints "1,182,974,265.00", and
                // without precision it is cut to "1,182,974,265".
                decimalFormat.applyPattern("##,###.00#");
                String result = decimalFormat.format(temp);
                if (precision) {
                    return result;
                }
                return result.substring(0, result.lastIndexOf("."));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;

    }

    /**
     * 根据位数截取
     * 若不足补0 例如精度为两位
     * 1182974265.00转为字符串″1182974265″
     * 875.90转为字符串″875.90″
     *
     * @param data
     * @return
     */
    public static String numberFormatSubZero(String data) {
        return numberFormatSubZero(data, false);
    }

    /**
     * 根据位数截取
     * 若不足补0 例如精度为两位
     * 1182974265.00转为字符串″1182974265″
     * 875.90转为字符串″875.90″
     *
     * @param data
     * @param chinaStyle 千分符，
     * @return
     */
    public static String numberFormatSubZero(String data, boolean chinaStyle) {
        try {
            if (TextUtils.isEmpty(data)) {
                return "0";
            }
            double temp = Double.parseDouble(data);
            // Zero, including -0.0, returns "0" before any formatting.
            if (temp == 0) {
                return "0";
            }
            DecimalFormat decimalFormat = new DecimalFormat();
            //最大有效小数位
            decimalFormat.setMaximumFractionDigits(2);
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            String pattern = "0.00";
            // Only values above 1 can be grouped; 1 and smaller values use "0.00" even when
            // chinaStyle is set.
            if (temp > 1) {
                pattern = chinaStyle ? "##,###.00" : "#####0.00";
            }
            decimalFormat.applyPattern(pattern);
            String result = decimalFormat.format(temp);
            // Example: 1182974265 formats as "1182974265.00", the ".00" tail matches and
            // "1182974265" is returned; 875.9 formats as "875.90" and keeps its zero.
            String last = result.substring(result.lastIndexOf("."), result.length());
            if (".00".equals(last) || ".0".equals(last) || ".".equals(last)) {
                return result.substring(0, result.lastIndexOf("."));
            } else {
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data;
    }

    /**
     * 如果数据超过1000进行数据展示转化
     *
     * @param data
     * @return
     */
    public static String changeUnit(String data) {
        try {
            double temp = Double.parseDouble(data);
            // -1 is a marker mapped to a fixed label, not a number.
            if (temp == -1) {
                return "无限额";
            }
            // From 1000 up the value is floored to one decimal in units of ten thousand: 12345
            // gives "1.2" plus the unit, and 1000 gives "0.1".
            if (temp >= 1000) {
                DecimalFormat df = new DecimalFormat();
                // 最大有效小数位
                df.setMaximumFractionDigits(1);
                df.setRoundingMode(RoundingMode.FLOOR);
                // Grouping size 0 prints no separators, so 123456789 gives "12345.6".
                df.setGroupingSize(0);
                return df.format(temp / 10000) + "万";
            } else {
                // Below 1000 the cast drops the fraction toward zero: 999.9 gives "999", -3.7
                // gives "-3".
                return "" + (int) temp;
            }
        } catch (Exception e) {

        }

        return data;
    }

    /**
     * 提供精确的加法运算。
     *
     * @param v1 被加数
     * @param v2 加数
     * @return 两个参数的和
     */
    public static double ADD(double v1, double v2) {

        // Through Double.toString, ADD(0.1, 0.2) returns 0.3, not the 0.30000000000000004 of plain
        // double addition.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));

        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.add(b2).doubleValue();

    }

    /**
     * 提供精确的减法运算。
     *
     * @param v1 被减数
     * @param v2 减数
     * @return 两个参数的差
     */
    public static double SUB(double v1, double v2) {

        BigDecimal b1 = new BigDecimal(Double.toString(v1));

        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.subtract(b2).doubleValue();

    }

    /**
     * 提供精确的乘法运算。
     *
     * @param v1 被乘数
     * @param v2 乘数
     * @return 两个参数的积
     */
    public static double MUL(double v1, double v2) {

        // The decimal product is exact and only doubleValue rounds, so MUL(1.1, 3) gives 3.3.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));

        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        return b1.multiply(b2).doubleValue();

    }

    /**
     * 提供（相对）精确的除法运算，当发生除不尽的情况时，由scale参数指
     * 定精度，以后的数字四舍五入。
     *
     * @param v1    被除数
     * @param v2    除数
     * @param scale 表示表示需要精确到小数点以后几位。
     * @return 两个参数的商
     */
    public static double DIV(double v1, double v2, int scale) {

        if (scale < 0) {
            throw new IllegalArgumentException(
                    "The scale must be a positive integer or zero");
        }

        BigDecimal b1 = new BigDecimal(Double.toString(v1));

        BigDecimal b2 = new BigDecimal(Double.toString(v2));

        // Half-up at the given scale: DIV(10, 3, 2) gives 3.33. A zero divisor throws
        // ArithmeticException to the caller.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }
}
