package com.pelvarel.basic.share;

import com.pelvarel.basic.browser.BrowserBean;

import java.io.Serializable;

/**
 * Actions of a web page's right title-bar buttons: the share icon and the text button's page.
 */
public class WebTitleBean implements Serializable {
    /**
     * Both nested types must be Serializable too for this bean to serialize.
     */
    public ShareBean titleShare;    //分享
    public BrowserBean titleWeb;    //右侧文字打开的页面
}
