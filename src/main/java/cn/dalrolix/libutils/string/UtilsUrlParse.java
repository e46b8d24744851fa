/*
 * Splits URL text at '?' into the page and the query, and turns the query into a key-value map.
 * urlRequest gets the query from truncateUrlPage, then splits it on '&' and '='. Percent escapes
 * are not decoded, and null input throws at trim.
 */
package cn.dalrolix.libutils.string;

import java.util.HashMap;
import java.util.Map;

public class UtilsUrlParse {

    /**
     * 返回url中?之前的页面地址，没有?时返回null
     * <p>
     * 例如<br>
     * String url = "http://www.google.com/index.html?q=something";<br>
     * assertEquals("http://www.google.com/index.html", urlPage(url));<br>
     *
     * @param in
     * @return String
     */
    public static String urlPage(String in) {
        in = in.trim();
        // split drops trailing empty strings, so "page?" yields null while "?q=1" returns "" as
        // the page.
        String[] pageAndParams = in.split("[?]");
        if (in.length() == 0) {
            return null;
        }
        if (pageAndParams.length <= 1 || pageAndParams[0] == null) {
            return null;
        }
        return pageAndParams[0];
    }

    /**
     * 得到?之后的内容
     * <p>
     * 例如<br>
     * String url = "http://www.google.com/search?q=something";<br>
     * assertEquals("q=something", truncateUrlPage(url));<br>
     *
     * @param in
     * @return String
     */
    private static String truncateUrlPage(String in) {
        in = in.trim();
        // Only the text between the first and second '?' is returned: "a?b?c" gives "b".
        String[] pageAndParams = in.split("\\?");
        if (in.length() <= 1) {
            return null;
        }
        if (pageAndParams.length <= 1 || pageAndParams[1] == null) {
            return null;
        }
        return pageAndParams[1];
    }

    /**
     * 解析出url参数中的键值对<br>
     * 如 "index.jsp?Action=del&id=123"，解析出Action:del,id:123存入map中<br>
     *
     * @param URL url地址
     * @return url请求参数部分
     */
    public static Map<String, String> urlRequest(String URL) {
        Map<String, String> mapRequest = new HashMap<>();

        String[] arrSplit;

        String strUrlParam = truncateUrlPage(URL);
        if (strUrlParam == null) {
            return mapRequest;
        }
        //每个键值为一组
        arrSplit = strUrlParam.split("[&]");
        for (String strSplit : arrSplit) {
            String[] arrSplitEqual;
            arrSplitEqual = strSplit.split("[=]");

            //解析出键值
            if (arrSplitEqual.length > 1) {
                //正确解析
                mapRequest.put(arrSplitEqual[0], arrSplitEqual[1]);

            } else {
                // A bare key such as "flag" maps to "", while empty segments from "&&" are
                // skipped.
                if (!"".equals(arrSplitEqual[0])) {
                    //只有参数没有值，值记为空字符串
                    mapRequest.put(arrSplitEqual[0], "");
                }
            }
        }
        return mapRequest;
    }
}
