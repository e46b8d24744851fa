/*
 * Defines the string keys for passing a browser page's key and URL, and int codes for page type,
 * title changing and title style.
 */
package com.pelvarel.basic.constant;

public class ConstantBrowser {
    public static final String BrowserKey = "browserKey";
    public static final String BrowserUrl = "browserUrl";

    public class PageType {
        public static final int Normal = 0;
        public static final int Article = 1;

}
    public class TitleType{
        public static final int Change = 0;
        public static final int NoChange = 1;
    }

    /**
     * 标题样式
     */
    public class TitleStyleType{

        public static final int White = 0;

        public static final int Gray = 1;

        /**
         * Default shares the value 1 with Gray, so a stored 1 cannot tell the two apart.
         */
        public static final int Default = 1;

        public static final int Dark = 2;

        public static final int Trans = 3;
        //不跟随改变
        public static final int NoChange = 100;

    }


}
