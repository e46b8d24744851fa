/*
 * Static formatting helpers for display: size and color spans on SpannableString, truncating money
 * formats with thousands grouping, date parsing and formatting, byte sizes, durations and a
 * ten-digit phone layout. Each String money overload parses to BigDecimal and delegates to the
 * BigDecimal overload of the same name. formatForMillionYuan goes on to formatForThousands, which
 * picks the two-decimal or no-decimal formatter. Most methods catch Exception and return a
 * fallback value instead of throwing, and formatters are built per call, so no formatter state is
 * shared between calls.
 */
package cn.dalrolix.libutils;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * String overloads return "--" on empty or unparseable input, BigDecimal overloads return "" on
 * failure. A "万" suffix multiplies the number by 10000, so "1.5万" becomes 15000.
 */
public class Utils2Format {

    /**
     * Used to parse and print full timestamps in date2yyyyMMddHHmmss.
     */
    public final static String FORMAT_LONG = "yyyy-MM-dd HH:mm:ss";

    public final static String FORMAT_SHORT = "yyyy-MM-dd";
    /**
     * getMonthDate prints with this pattern, giving six digits with no separator, unlike its
     * "0000-00" fallback.
     */
    public final static String FORMAT_SHORT_YYYYMM = "yyyyMM";

    /**
     * 设置SpannableString 字号
     *
     * @param context 上下文
     * @param sp      原始字符串
     * @param size    设置大小 单位dp
     * @param start   设置起始位置
     * @param end     设置结束位置
     */
    public static SpannableString setSize(Context context, String sp, int size, int start, int end) {
        // Empty or null text gives an empty SpannableString with no span; a start or end outside
        // the text makes setSpan throw, and the method then returns null.
        SpannableString ss;
        try {
            if (TextUtils.isEmpty(sp)) {
                ss = new SpannableString("");
                return ss;
            }
            ss = new SpannableString(sp);
            // AbsoluteSizeSpan with an int is in pixels, so the dp size is converted first.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(dip2px(context, size));
            ss.setSpan(ass, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置SpannableString 字号
     *
     * @param context 上下文
     * @param ss      原始SpannableString
     * @param size    设置大小 单位dp
     * @param start   设置起始位置
     * @param end     设置结束位置
     */
    public static SpannableString setSize(Context context, SpannableString ss, int size, int start, int end) {
        // Mutates and returns the same instance it was given; a null ss or a bad range ends in the
        // catch and returns null.
        try {
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(dip2px(context, size));
            ss.setSpan(ass, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置SpannableString颜色
     *
     * @param sp    原始字符串
     * @param color 设置颜色 color格式:String color = "#ff000000 或 黑色";
     * @param start 设置起始位置
     * @param end   设置结束位置
     */
    public static SpannableString setColor(String sp, String color, int start, int end) {
        SpannableString ss;
        try {
            if (TextUtils.isEmpty(sp)) {
                ss = new SpannableString("");
                return ss;
            }
            ss = new SpannableString(sp);
            // Color.parseColor accepts #RRGGBB, #AARRGGBB and a set of color names; other text
            // throws IllegalArgumentException, which is caught and yields null.
            ForegroundColorSpan fcp = new ForegroundColorSpan(Color
                    .parseColor(color));
            ss.setSpan(fcp, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 设置SpannableString颜色
     *
     * @param ss    原始SpannableString
     * @param color 设置颜色 color格式:String color = "#ff000000 或 黑色";
     * @param start 设置起始位置
     * @param end   设置结束位置
     */
    public static SpannableString setColor(SpannableString ss, String color, int start, int end) {
        try {
            ForegroundColorSpan fcp = new ForegroundColorSpan(Color
                    .parseColor(color));
            ss.setSpan(fcp, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return ss;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 15dp at
        // density 2.75 gives 41.25 + 0.5 = 41.75, cast to 41.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 格式化成单位为万元 不能四舍五入
     * 100 -> 100
     * 10000 -> 1万
     * 12345 -> 12,345
     *
     * @param balance
     * @return String
     */
    public static String formatForMillionYuan(BigDecimal balance) {
        try {
            // Cents are truncated first: 12345.678 becomes 12345.67, which is not a multiple of
            // 10000, so it is printed as "12,345.67"; 20000 divides evenly and prints "2万", and 0
            // also divides evenly, giving "0万".
            BigDecimal b0 = balance.setScale(2, BigDecimal.ROUND_DOWN);
            if ((b0.doubleValue() % 10000) != 0) {//不能被10000整除
                return formatForThousands(b0);//千分位
            }
            // Dividing by 10000 always terminates, so divide without a MathContext cannot throw
            // here, and the no-decimal formatter then drops the fraction.
            BigDecimal b = b0.divide(new BigDecimal(10000));
            return formatForThousandsNotDecimal(b) + "万";//千分位
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 格式化成单位为万元 不能四舍五入
     * "" -> "--"
     * "100" -> "100"
     * "10000” -> 1万
     * "12345" -> 12,345
     *
     * @param balance
     * @return String
     */
    public static String formatForMillionYuan(String balance) {
        try {
            if (TextUtils.isEmpty(balance)) {
                return "--";
            }
            if (balance.contains("万")) {
                // replace removes every 万, not only a trailing one, so "1万5" is read as 15 and
                // multiplied to 150000.
                return formatForMillionYuan(new BigDecimal(balance.replace("万", "")).multiply(new BigDecimal(10000)));
            }
            return formatForMillionYuan(new BigDecimal(balance));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "--";
    }

    /**
     * 格式化成千分位 不能四舍五入
     * 100 -> 100
     * 12345 -> 12,345
     * 12345.6 -> 12,345.60
     *
     * @param balance
     * @return String
     */
    public static String formatForThousands(BigDecimal balance) {
        try {
            BigDecimal b = balance.setScale(2, BigDecimal.ROUND_DOWN);
            BigDecimal b0 = b.multiply(new BigDecimal(100));
            // Scaling by 100 turns the cents into the last two integer digits: 12345.60 gives
            // 1234560, and the remainder 60 selects the two-decimal form "12,345.60", while 100.00
            // gives 10000, remainder 0, so it prints "100".
            if ((b0.doubleValue() % 100) != 0) {//有小数部分
                return formatForThousandsHaveDecimal(b0.divide(new BigDecimal(100)));
            }
            return formatForThousandsNotDecimal(b0.divide(new BigDecimal(100)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 格式化成千分位 不能四舍五入
     * "" -> "--"
     * "100" -> "100"
     * "12345" -> 12,345
     *
     * @param balance
     * @return String
     */
    public static String formatForThousands(String balance) {
        try {
            if (TextUtils.isEmpty(balance)) {
                return "--";
            }
            if (balance.contains("万")) {
                return formatForThousands(new BigDecimal(balance.replace("万", "")).multiply(new BigDecimal(10000)));
            }
            return formatForThousands(new BigDecimal(balance));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "--";
    }

    /**
     * 格式化成千分位 没有小数 不能四舍五入
     * 100.12 -> 100
     * 12345.23 -> 12,345
     *
     * @param balance
     * @return String
     */
    public static String formatForThousandsNotDecimal(BigDecimal balance) {
        try {
            BigDecimal b = balance.setScale(0, BigDecimal.ROUND_DOWN);
            // The default-locale instance means grouping and decimal separators follow the device
            // locale; applyPattern only sets the digit layout.
            DecimalFormat myFmt = (DecimalFormat) DecimalFormat.getInstance();
            myFmt.applyPattern("#,##0");
            return myFmt.format(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 格式化成千分位 没有小数 不能四舍五入
     * "" -> "--"
     * "100.12" -> 100
     * "12345.23" -> 12,345
     *
     * @param balance
     * @return String
     */
    public static String formatForThousandsNotDecimal(String balance) {
        try {
            if (TextUtils.isEmpty(balance)) {
                return "--";
            }
            if (balance.contains("万")) {
                return formatForThousandsNotDecimal(new BigDecimal(balance.replace("万", "")).multiply(new BigDecimal(10000)));
            }
            return formatForThousandsNotDecimal(new BigDecimal(balance));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "--";
    }

    /**
     * 格式化成千分位 有两位小数 不能四舍五入
     * 100 -> 100.00
     * 10000 -> 10,000.00
     * 12345.34567 -> 12,345.34
     *
     * @param balance
     * @return String
     */
    public static String formatForThousandsHaveDecimal(BigDecimal balance) {
        try {
            // ROUND_DOWN truncates toward zero, so 12345.34567 gives 12,345.34 and -1.239 gives
            // -1.23 before formatting.
            BigDecimal b = balance.setScale(2, BigDecimal.ROUND_DOWN);
            DecimalFormat myFmt = (DecimalFormat) DecimalFormat.getInstance();
            myFmt.applyPattern("#,##0.00");
            return myFmt.format(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 格式化成千分位 有两位小数 不能四舍五入
     * "" -> "--"
     * "100" -> 100.00
     * "12345.34567" -> 12,345.34
     *
     * @param balance
     * @return String
     */
    public static String formatForThousandsHaveDecimal(String balance) {
        try {
            if (TextUtils.isEmpty(balance)) {
                return "--";
            }
            if (balance.contains("万")) {
                return formatForThousandsHaveDecimal(new BigDecimal(balance.replace("万", "")).multiply(new BigDecimal(10000)));
            }
            return formatForThousandsHaveDecimal(new BigDecimal(balance));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "--";
    }

    /**
     * 保留三位小数，如果不足0来补齐 从一千到一万形式为：1,234.780
     *
     * @param balance
     * @return String
     */
    public static String formatForThousandsHaveThreeDecimal(BigDecimal balance) {
        try {
            // Three decimals are truncated, then padded by the pattern, so 1234.78 prints
            // "1,234.780".
            BigDecimal b = balance.setScale(3, BigDecimal.ROUND_DOWN);
            DecimalFormat myFmt = (DecimalFormat) DecimalFormat.getInstance();
            myFmt.applyPattern("#,##0.000");
            return myFmt.format(b);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 保留三位小数，如果不足0来补齐 从一千到一万形式为：1,234.780
     * 不做四舍五入处理
     *
     * @param balance
     * @return String
     */
    public static String formatForThousandsHaveThreeDecimal(String balance) {
        try {
            if (TextUtils.isEmpty(balance)) {
                return "--";
            }
            if (balance.contains("万")) {
                return formatForThousandsHaveThreeDecimal(new BigDecimal(balance.replace("万", "")).multiply(new BigDecimal(10000)));
            }
            return formatForThousandsHaveThreeDecimal(new BigDecimal(balance));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "--";
    }

    /**
     * 根据精度进行非四舍五入处理
     *
     * @param balance
     * @return String
     */
    public static String number2NotThousands(BigDecimal balance, int precision) {
        try {
            // A negative precision is passed straight to setScale here; only the String overload
            // raises it to 0.
            BigDecimal decimal = balance.setScale(precision, BigDecimal.ROUND_DOWN);
            return decimal.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "--";
    }

    /**
     * 根据精度进行非四舍五入处理
     *
     * @param balance
     * @return String
     */
    public static String number2NotThousands(String balance, int precision) {
        try {
            if (TextUtils.isEmpty(balance)) {
                // Empty input returns "" here, while a parse failure still returns "--".
                return "";
            }
            if (precision < 0) precision = 0;
            return number2NotThousands(new BigDecimal(balance), precision);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "--";
    }

    /**
     * 根据精度进行非四舍五入处理
     *
     * @param balance
     * @return String
     */
    public static String number2NotThousands(double balance, int precision) {
        // new BigDecimal(double) keeps the exact binary value, so 0.29, stored as 0.28999999...,
        // truncates to "0.28" at precision 2.
        return number2NotThousands(new BigDecimal(balance), precision);
    }

    public static String getMonthDate(String updated) {
        try {
            // SimpleDateFormat.parse reads from the start and ignores trailing text, so a full
            // "yyyy-MM-dd HH:mm:ss" string also parses; unparseable or null input returns null and
            // leads to "0000-00".
            Date date = date2UserDefine(updated, FORMAT_SHORT);
            String firstDateCY = "0000-00";
            if (date != null) {
                String dateCY = date2UserDefine(date, FORMAT_SHORT_YYYYMM);
                firstDateCY = dateCY;
            }
            // Covers a null from a failed format call, so the result is never null or blank.
            if (firstDateCY == null || firstDateCY.trim().length() == 0) {
                firstDateCY = "0000-00";
            }
            return firstDateCY;
        } catch (Exception e) {

        }
        return "0000-00";
    }

    public static Date date2yyyyMMddHHmmss(String strDate) {
        return date2UserDefine(strDate, FORMAT_LONG);
    }

    public static String date2yyyyMMddHHmmss(long timeStamp) {
        try {
            // The formatter uses the default time zone and locale, and a fresh instance per call
            // keeps threads from sharing one.
            return new SimpleDateFormat(FORMAT_LONG).format(new Date(timeStamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Date date2UserDefine(String strDate, String format) {
        try {
            // The formatter is lenient by default, so out-of-range fields roll over instead of
            // failing; an invalid pattern throws IllegalArgumentException and gives null.
            return new SimpleDateFormat(format).parse(strDate);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String date2UserDefine(Date date, String format) {
        try {
            if (date != null) {
                return new SimpleDateFormat(format).format(date);
            }
            // A null date gives "" here, while a formatting error gives null.
            return "";
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatSpeed(int speed) {
        return formatSize(speed) + "/s";
    }

    public static String formatSize(long size) {
        // kiloByte is 0 only when size is 0, so sizes from 1 to 1023 bytes already print in K: 512
        // gives "0.50 K", 1536 gives "1.50 K" and 5242880 gives "5.00 M".
        double kiloByte = size / 1024d;
        try {
            if (kiloByte == 0) {
                // String.format uses the default locale, so the decimal separator in the K, M and
                // G forms can be a comma.
                return String.format("%d B", size);
            }

            double megaByte = kiloByte / 1024;
            if (megaByte < 1) {
                return String.format("%.2f K", kiloByte);
            }

            double gigaByte = megaByte / 1024;
            if (gigaByte < 1) {
                return String.format("%.2f M", megaByte);
            }

            return String.format("%.2f G", gigaByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String formatTime(int time) {
        try {
            // Hours are not capped at 24: 3725 seconds gives 1, 2 and 5, printed "01:02:05", 125
            // gives "02:05" and 360000 gives "100:00:00".
            int hours = time / (60 * 60);
            int minutes = (time % (60 * 60)) / 60;
            int second = time % 60;
            if (hours != 0) {
                return String.format("%02d:%02d:%02d", hours, minutes, second);
            } else {
                return String.format("%02d:%02d", minutes, second);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String encrypServerHotline(String serverHotline) {
        try {
            // Only a ten-digit string is split 3-3-4, so "0123456789" becomes "012-345-6789"; any
            // other length comes back unchanged, and null hits the catch and returns null.
            if (serverHotline.length() == 10) {
                String startTel = serverHotline.substring(0, 3);
                String midTel = serverHotline.substring(3, 6);
                String lastTel = serverHotline.substring(serverHotline.length() - 4, serverHotline.length());
                return startTel + "-" + midTel + "-" + lastTel;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serverHotline;
    }
}
