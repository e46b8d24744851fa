/*
 * Holds the route path strings for the app's article, PDF, login and web view screens, plus the
 * int code and string key used when a token stops being valid.
 */
package com.pelvarel.basic.constant;

public class AppRouter {

    public static final String ArticleActivity = "/app/article";

    public static final String PdfActivity = "/app/pdf";

    public static final String LoginActivity = "/app/login";


    //token 失效状态码
    public static final int TokenLose = 1001;
    public static final String TokenLoseEfficacy = "tokenLoseEfficacy";

    //webview
    public static final String WebViewActivityX5 = "/base/webViewX5";
    public static final String WebViewActivity = "/base/webView";


}
