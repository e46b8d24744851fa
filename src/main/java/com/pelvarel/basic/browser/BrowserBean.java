package com.pelvarel.basic.browser;

import com.pelvarel.basic.share.WebTitleBean;

import java.io.Serializable;

public class BrowserBean implements Serializable {
    /**
     * The value 4 is listed twice with different meanings; 100 in the style fields means style is
     * decided from the HTML.
     */
    public int titleType = 0;           //0=只显示标题 1=显示右侧星标 4=显示标题带返回键和关闭键
    //2=显示文字按钮     3=显示三个点菜单    4=显示返回键和关闭键
    public int titleStyleType = 1;      //1=白底黑字 2=白底蓝字 3=蓝底白字
    //100=自定义根据Html判断
    public int titleStyleTypeJump = 100;//用于js跳转的接口 100=自定义根据Html判断

    public String title;                //标题
    public String url;                  //跳转链接
    public boolean showClose = false;   //是否显示关闭按钮
    public boolean isWpsFile = false;   //是否是WPS文件
    public boolean isNeedDown = false;  //是否需要下载（预览文档）
    public boolean showTitleBar = true; //是否显示标题
    public boolean addAppInfo = true;   //是否需要拼接APPinfo （默认拼接 UserId token appType  versionCode versionName）
    public String html;                 //得到的源码
    public WebTitleBean rightBean;      //右侧按钮响应
    public String articleId;            //文章Id

    /**
     * pageType values: 0 regular, 1 app info, 2 earthquake report, 3 title unsupported.
     */
    public int pageType = 0;            //0=常规  1=app信息  2=地震报告  3=不支持局某标题
    public boolean isClose = false;            //是否关闭页面

    public String secondUrl;        //二级页面域名

    public boolean isFromOutter = false;    //是否是外部进入
    /**
     * Parameters for the page opened after this one, forming a chain of pages.
     */
    public BrowserBean nextBrowser;         //下一个页面的参数
}
