/*
 * Hosts a JS-bridge web view configured from a BrowserBean passed in the fragment arguments,
 * loading either inline html or a URL and restyling the title bar for each page through resetTitle
 * and setTitleTransparent. The hashMap links page URLs to their BrowserBean, so title style, title
 * text and share icon follow the page being shown. DefinedUrlLoading intercepts a few URL schemes,
 * the download listener queues file tasks, and the back key and title icons share one pressBack
 * routine. Detail pages with a logged-in token get praise and follow buttons whose state is
 * fetched in initData and toggled in onClick. Results of those requests come back to
 * onResultCallBack, told apart by request code.
 */
package com.pelvarel.basic.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.dalrolix.libbasic.fragment.BasicWebFragment;
import cn.dalrolix.libbasic.refresh.PullScrollListener;
import cn.dalrolix.libbasic.refresh.PullableJSBridgeWebView;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libtask.data.ResStatus;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libui.titlebar.TitleBar;
import cn.dalrolix.libutils.file.UtilsPath;
import cn.dalrolix.libutils.image.UtilsImage;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.net.UtilsNet;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsStatusBar;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.alibaba.android.arouter.launcher.ARouter;
import com.github.lzyzsd.jsbridge.DefaultHandler;
import com.pelvarel.basic.R;
import com.pelvarel.basic.bean.OperationInfo;
import com.pelvarel.basic.constant.ConstantBrowser;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.http.UrlConfig;
import com.pelvarel.basic.share.ShareBean;
import com.pelvarel.basic.share.UtilsMobShare;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

public class WebViewFragment extends BasicWebFragment {

    /**
     * Request codes matched in onResultCallBack. MSG_EVENTBUS_DELAY is a Message.what value read
     * only in handleMessageSecond, so sharing 11 with TASK_DOWNLOAD does not collide.
     */
    private static final int TASK_DOWNLOAD = 11;
    private static final int MSG_EVENTBUS_DELAY = 11;
    private static final int TASK_PRAISE = 12;
    private static final int TASK_FOLLOW = 13;
    private static final int TASK_OPERATION = 14;

    /**
     * Required: initView, resetTitle, initData and onResume read its fields without null checks,
     * so the fragment must be created with a "browserKey" argument.
     */
    BrowserBean browserBean;
    String mUrl;
    String secondUrl;

    PullableJSBridgeWebView mWebview;
    DefineWebViewClient webViewClient;
    View brower_errorview;
    TitleBar mTitleBar;
    View mTitleBg;
    View bottom_lay;
    View praise_lay, follow_lay;
    ImageView praise_img, follow_img;
    /**
     * Keyed by exact URL string. resetTitle and the title click listener look the current page up
     * here to find its title style, title text and share data.
     */
    HashMap<String, BrowserBean> hashMap = new HashMap<>();

    /**
     * lastUrl is set on each page start. When backUrl is non-empty it overrides back navigation in
     * pressBack, and it is cleared on each page start.
     */
    String lastUrl, backUrl;
    int titleHeight;

    @Override
    public int attachLayoutId() {
        return R.layout.activity_browser_jsbridge;
    }

    @Override
    public void initView(View view) {
        // Base height for every title bar, title background and web view margin computed in
        // setTitleTransparent.
        titleHeight = getResources().getDimensionPixelOffset(R.dimen.titleBar_height);
        mBaseActivity = getActivity();
        mContext = getActivity().getBaseContext();
        // On API 21+ this makes the WebView draw the whole document rather than only its visible
        // part.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            WebView.enableSlowWholeDocumentDraw();
        }

        Bundle bundle = getArguments();
        if (bundle != null) {
            browserBean = (BrowserBean) bundle.getSerializable("browserKey");
            mUrl = browserBean.url;
            secondUrl = browserBean.secondUrl;
            // The rewritten URL is stored back into the bean, so resetTitle's comparison with
            // browserBean.url and the map key both use the same string.
            if (browserBean.addAppInfo) {
                mUrl = WebViewUtils.getWebViewUrl(mUrl);
                browserBean.url = mUrl;
            }
        }

        // Registered before resetTitle(mUrl) below, so the first title lookup finds this bean
        // instead of falling back to style 1.
        if (UtilsString.isNotBlank(mUrl)) {
            hashMap.put(mUrl, browserBean);
        }

        mTitleBar = (TitleBar) mViewGroup.findViewById(R.id.title_bar);
        mTitleBg = mViewGroup.findViewById(R.id.title_bg);
        mWebview = (PullableJSBridgeWebView) mViewGroup.findViewById(R.id.webview);
        brower_errorview = mViewGroup.findViewById(R.id.brower_errorview);
        bottom_lay = mViewGroup.findViewById(R.id.bottom_lay);
        praise_lay = mViewGroup.findViewById(R.id.praise_lay);
        follow_lay = mViewGroup.findViewById(R.id.follow_lay);
        praise_img = (ImageView) mViewGroup.findViewById(R.id.praise_img);
        follow_img = (ImageView) mViewGroup.findViewById(R.id.follow_img);

        //详情页面 显示点赞，关注
        if (browserBean.pageType == 1 && UtilsString.isNotBlank(UserInfo.getInstance().token)) {
            // Both layouts use this fragment as their listener, so their clicks arrive in onClick
            // below.
            bottom_lay.setVisibility(View.VISIBLE);
            follow_lay.setOnClickListener(this);
            praise_lay.setOnClickListener(this);
        } else {
            bottom_lay.setVisibility(View.GONE);
        }

        if (browserBean.showTitleBar) {
            mTitleBar.setVisibility(View.VISIBLE);
            mTitleBg.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
            mTitleBg.setVisibility(View.GONE);
        }
        // Starts transparent. resetTitle then sets the real background colour through ID_BG_COLOR
        // for the chosen style.
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.libui_transparent));
        // Must come after the views are found: resetTitle calls setTitleTransparent, which reads
        // the layout params of mWebview, mTitleBar and mTitleBg.
        resetTitle(mUrl);
        WebViewUtils.initWebView(mWebview, getContext());
        WebViewUtils.registerHandler(mWebview, null, mContext);
        mTitleBar.setOnTitleItemActionListener(mTitleClickListener);

        // Initial state only. onPageFinished checks connectivity again after each page.
        if (!UtilsNet.isNetworkConnected(getContext())) {
            brower_errorview.setVisibility(View.VISIBLE);
        } else {
            brower_errorview.setVisibility(View.GONE);
        }

        // The retry button reloads only when a network is available, otherwise it shows a toast
        // and leaves the error view in place.
        mViewGroup.findViewById(R.id.libui_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (UtilsNet.isNetworkConnected(getContext())) {
                    mWebview.reload();
                } else {
                    Toast.makeText(getContext(), "网络无法连接", Toast.LENGTH_SHORT).show();
                }
            }
        });
        mWebview.setDefaultHandler(new DefaultHandler());
        // Installs the back-key listener on the web view.
        registerHandler();
        setWebChromeClient(mWebview);
        // The client forwards its page callbacks to DefinedUrlLoading, set on the next lines.
        webViewClient = new DefineWebViewClient(mWebview);
        mWebview.setWebViewClient(webViewClient);
        webViewClient.setUrlLoading(new DefinedUrlLoading());
        mWebview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String downUrl, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only http and https links are queued. Passing an empty type makes downloadFile
                // take the extension from the URL.
                if (downUrl != null && (downUrl.startsWith("http://") || downUrl.startsWith("https://"))) {
                    UtilsLog.d("BasicFragment", "onDownloadStart url=" + downUrl);
                    downloadFile(downUrl, "");
                }
            }

        });

        UtilsLog.d("BasicFragment", mUrl);
        // Inline html wins over the URL. It is loaded with no base URL, so relative links in it
        // have nothing to resolve against.
        if (UtilsString.isNotBlank(browserBean.html)) {
            mWebview.loadDataWithBaseURL(null, browserBean.html, "text/html", "utf-8", null);
        } else {
            mWebview.loadUrl(mUrl);
        }

        UtilsLog.d("NetWorkUtil", "\n-------" + "loadUrl:" + mUrl + "\n------");
    }

    /**
     * Only ACTION_DOWN of the back key is consumed, so pressBack runs once per press. Every other
     * key event returns false and reaches the web view.
     */
    void registerHandler() {
        mWebview.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int keyAction = event.getAction();
                if (keyAction == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        pressBack();
                        return true;
                    }
                }
                return false;
            }
        });
    }

    /**
     * Blank URLs are ignored. The result comes back in onResultCallBack under TASK_DOWNLOAD.
     */
    public void downloadFile(String url, String fileType) {
        if (!UtilsString.isBlank(url)) {
            FileData fileData = new FileData();
            fileData.url = url;
            fileData.taskType = TaskStatus.TaskType.FileDown;
            String lastSegment = Uri.parse(url).getLastPathSegment();
            if (UtilsString.isBlank(fileType) && lastSegment != null && lastSegment.contains(".")) {
                fileType = lastSegment.substring(lastSegment.lastIndexOf(".") + 1);
            }
            if (UtilsString.isBlank(fileType)) {
                fileType = "tmp";
            }
            // The file name is the MD5 of the full URL, so downloading the same URL again targets
            // the same path.
            fileData.filePath = UtilsPath.getFilePath(getContext()) + UtilsString.getStringMD5(url) + "." + fileType;
            UtilsLog.d("BasicFragment", "url=" + fileData.url);
            UtilsLog.d("BasicFragment", "filePath=" + fileData.filePath);
            fileData.prio = TaskStatus.TaskPrio.PRIO_FILE;
            fileData.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
            fileData.requestCode = TASK_DOWNLOAD;
            addTask(fileData);
        }
    }

    /**
     * Returning true from shouldOverrideUrlLoading keeps the web view from loading the URL itself.
     * Returning false lets it load normally.
     */
    class DefinedUrlLoading implements InterceptUrlLoading {

        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            UtilsLog.d("NetWorkUtil", "\n-------" + "shouldOverrideUrlLoading:-------\n" + url + "\n\n------");
            // Matches the marker anywhere in the URL and closes the whole hosting activity.
            if (url.contains("h5_nav_exit")) {
                mBaseActivity.finish();
                return true;
            }
            // startActivity throws when no app handles the weixin scheme. The exception is only
            // printed, and the URL then goes through the remaining checks and falls to return
            // false.
            try {
                if (url.startsWith("weixin://wap/pay?")) {
                    Intent inten = new Intent();
                    inten.setAction(Intent.ACTION_VIEW);
                    inten.setData(Uri.parse(url));
                    startActivity(inten);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Exact match only. Any suffix or query on this URL is not routed to the login screen.
            if ("myclass://login".equals(url)) {
                ARouter.getInstance().build("/app/login").navigation();
                return true;
            }
            return false;
        }

        public void onPageError(WebView view) {
        }

        public void onLoadResource(WebView view, String url) {
            // Titles containing "http" are skipped, which filters out titles that are really URLs.
            // The title is written only when titleType is 0, and this runs again for every loaded
            // resource.
            String title = view.getTitle();
            if (!TextUtils.isEmpty(title) && !title.contains("http")) {
                if (browserBean.titleType == 0)
                    mTitleBar.setViewAppearance("ID_LEFT_TEXT", 0, title);
            }
        }

        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Restyles the title bar for the new URL before the page has any title of its own.
            resetTitle(url);
            lastUrl = url;
            // Clearing it means any back override lasts only until the next navigation starts.
            backUrl = null;

        }

        public void onPageFinished(WebView view, String url) {
            String title = view.getTitle();
            UtilsLog.d("BasicFragment", "获取到WebView页面title : " + title);
            // Same title rule as onLoadResource, applied once the page has loaded.
            if (!TextUtils.isEmpty(title) && !title.contains("http") && browserBean.titleType == 0) {
                mTitleBar.setViewAppearance("ID_LEFT_TEXT", 0, title);
            }
            if (!UtilsNet.isNetworkConnected(getContext())) {
                brower_errorview.setVisibility(View.VISIBLE);
            } else {
                brower_errorview.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Types 3 and 2 extend the title bar under the status bar on KitKat+. Type 3 lets the page run
     * under the title bar (topMargin 0), while type 2 pushes it below title plus status bar. Any
     * other type, including 0 and 1, uses plain title height and zero title padding. For example,
     * at density 3 with titleHeight 144px and status bar 72px, type 2 gives topMargin 216 and
     * title background 216 + 72 = 288.
     */
    void setTitleTransparent(int type) {

        // The casts require all three views to sit in a RelativeLayout, otherwise they throw
        // ClassCastException.
        android.widget.RelativeLayout.LayoutParams webViewParams = (android.widget.RelativeLayout.LayoutParams) mWebview.getLayoutParams();
        android.widget.RelativeLayout.LayoutParams titleBarParams = (android.widget.RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        android.widget.RelativeLayout.LayoutParams titleBgParams = (android.widget.RelativeLayout.LayoutParams) mTitleBg.getLayoutParams();

        if (type == 3) {
            //透明渐变
            mWebview.setPullScrollListener(new PullScrollListener() {
                @Override
                public void OnScrollChanger(int l, int t, int oldl, int oldt) {
                    // Recolours the title bar from the vertical scroll offset t, with 200 passed
                    // as the range for the change.
                    UtilsStatusBar.changeTitleColor(mTitleBar, Color.parseColor("#4A4650"), t, 200);
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                titleBarParams.height = titleHeight + UtilsStatusBar.getStatusBarHeight(getContext());
                UtilsStatusBar.addViewStatusBarHeight(mContext, mTitleBar);
            }
            webViewParams.topMargin = 0;
        } else if (type == 2) {
            //浸透明
            mWebview.setPullScrollListener(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                titleBarParams.height = titleHeight + UtilsStatusBar.getStatusBarHeight(getContext());
                UtilsStatusBar.addViewStatusBarHeight(mContext, mTitleBar);
            }
            webViewParams.topMargin = titleHeight + UtilsStatusBar.getStatusBarHeight(getContext());
            titleBgParams.height = titleHeight + UtilsStatusBar.getStatusBarHeight(getContext()) + UtilsTrans.dip2px(getContext(), 24.0F);
        } else {
            //普通
            mWebview.setPullScrollListener(null);
            titleBarParams.height = titleHeight;
            titleBgParams.height = titleHeight + UtilsTrans.dip2px(mContext, 24.0F);
            webViewParams.topMargin = titleHeight;
            mTitleBar.setPadding(0, 0, 0, 0);
        }
        // The params objects were changed in place. Setting them again makes the views lay out
        // with the new sizes.
        mTitleBg.setLayoutParams(titleBgParams);
        mTitleBar.setLayoutParams(titleBarParams);
        mWebview.setLayoutParams(webViewParams);
    }

    void resetTitle(String url) {
        BrowserBean mRightBrowerBean = hashMap.get(url);
        if (mRightBrowerBean == null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
            mRightBrowerBean = hashMap.get(url);
        }
        // The share icon is shown only when the matched bean carries rightBean.titleShare.
        int styleType = mRightBrowerBean == null ? 1 : mRightBrowerBean.titleStyleType;
        boolean existShare = false;
        if (mRightBrowerBean != null && mRightBrowerBean.rightBean != null && mRightBrowerBean.rightBean.titleShare != null) {
            existShare = true;
        }
        //如果是二次页面跳转
        if (!url.equals(browserBean.url) && browserBean.titleStyleTypeJump == ConstantBrowser.TitleStyleType.NoChange) {
            // Example: the first page has style 2 and NoChange. A link to another URL then keeps
            // style 2 even if that URL has its own entry. The local url here may already have its
            // trailing slash removed.
            styleType = browserBean.titleStyleType;
        }

        // Cases 0, 1 and the default use grey icons and dark text, while 2 and 3 use gold. Only 1,
        // 2 and the default show the rounded title background.
        switch (styleType) {
            case 0:
                //普通
                mTitleBg.setVisibility(View.GONE);
                mTitleBar.setViewAppearance("ID_BG_COLOR", 0, R.color.comm_white);
                if (existShare) {
                    mTitleBar.setViewAppearance("ID_RIGHT_MAIN_ICON", 0, R.drawable.nav_share_grey);
                }
                if (browserBean.showClose)
                    mTitleBar.setViewAppearance("ID_RIGHT_SECOND_ICON", 0, R.drawable.cell_close_gray);
                setTitleTransparent(styleType);
                mTitleBar.setViewAppearance("ID_LEFT_TEXT_COLOR", 0, R.color.comm_text_font1);
                mTitleBar.setViewAppearance("ID_LEFT_ICON", 0, R.drawable.libui_titlebar_icon_back);
                break;
            case 1:
                //        1   固定顶部
                mTitleBar.setViewAppearance("ID_BG_COLOR", 0, R.color.libui_transparent);
                mTitleBg.setBackgroundResource(R.drawable.bg_top_round_gray_border);
                mTitleBg.setVisibility(View.VISIBLE);
                setTitleTransparent(styleType);

                if (existShare) {
                    mTitleBar.setViewAppearance("ID_RIGHT_MAIN_ICON", 0, R.drawable.nav_share_grey);
                }

                if (browserBean.showClose)
                    mTitleBar.setViewAppearance("ID_RIGHT_SECOND_ICON", 0, R.drawable.cell_close_gray);

                mTitleBar.setViewAppearance("ID_LEFT_TEXT_COLOR", 0, R.color.comm_text_font1);
                mTitleBar.setViewAppearance("ID_LEFT_ICON", 0, R.drawable.libui_titlebar_icon_back);
                break;
            case 2:
                // 2  浸透明
                mTitleBg.setBackgroundResource(R.drawable.bg_top_round);
                mTitleBar.setViewAppearance("ID_BG_COLOR", 0, R.color.libui_transparent);
                mTitleBg.setVisibility(View.VISIBLE);
                setTitleTransparent(styleType);

                if (existShare) {
                    mTitleBar.setViewAppearance("ID_RIGHT_MAIN_ICON", 0, R.drawable.nav_share_gold);
                }
                if (browserBean.showClose)
                    mTitleBar.setViewAppearance("ID_RIGHT_SECOND_ICON", 0, R.drawable.cell_close_gold);
                mTitleBar.setViewAppearance("ID_LEFT_TEXT_COLOR", 0, R.color.comm_assist_gold);
                mTitleBar.setViewAppearance("ID_LEFT_ICON", 0, R.drawable.nav_arrow_gold);
                break;
            case 3:
                // 3   透明渐变
                mTitleBg.setVisibility(View.GONE);
                mTitleBar.setViewAppearance("ID_BG_COLOR", 0, R.color.libui_transparent);
                setTitleTransparent(styleType);
                if (existShare) {
                    mTitleBar.setViewAppearance("ID_RIGHT_MAIN_ICON", 0, R.drawable.nav_share_gold);
                }

                if (browserBean.showClose)
                    mTitleBar.setViewAppearance("ID_RIGHT_SECOND_ICON", 0, R.drawable.cell_close_gold);

                mTitleBar.setViewAppearance("ID_LEFT_TEXT_COLOR", 0, R.color.comm_assist_gold);
                mTitleBar.setViewAppearance("ID_LEFT_ICON", 0, R.drawable.nav_arrow_gold);
                break;
            default:
                mTitleBar.setViewAppearance("ID_BG_COLOR", 0, R.color.libui_transparent);
                mTitleBg.setVisibility(View.VISIBLE);
                mTitleBg.setBackgroundResource(R.drawable.bg_top_round_gray_border);
                setTitleTransparent(styleType);

                if (existShare) {
                    mTitleBar.setViewAppearance("ID_RIGHT_MAIN_ICON", 0, R.drawable.nav_share_grey);
                }

                if (browserBean.showClose)
                    mTitleBar.setViewAppearance("ID_RIGHT_SECOND_ICON", 0, R.drawable.cell_close_gray);

                mTitleBar.setViewAppearance("ID_LEFT_TEXT_COLOR", 0, R.color.comm_text_font1);
                mTitleBar.setViewAppearance("ID_LEFT_ICON", 0, R.drawable.libui_titlebar_icon_back);
                break;
        }

        // A configured bean title is set after styling. When titleType is 0, the page's own title
        // can still replace it later in onLoadResource or onPageFinished.
        if (mRightBrowerBean != null && !TextUtils.isEmpty(mRightBrowerBean.title)) {
            mTitleBar.setViewAppearance("ID_LEFT_TEXT", 0, mRightBrowerBean.title);
        }
        // The right text item is always hidden here. The close and share icons are hidden unless
        // enabled, undoing icons left from a previous page's style.
        mTitleBar.setViewAppearance("ID_RIGHT_TEXT", View.GONE, 0);
        if (!browserBean.showClose)
            mTitleBar.setViewAppearance("ID_RIGHT_SECOND_ICON", View.GONE, 0);
        if (!existShare) {
            mTitleBar.setViewAppearance("ID_RIGHT_MAIN_ICON", View.GONE, 0);
        }
    }

    TitleBar.OnTitleItemActionListener mTitleClickListener = new TitleBar.OnTitleItemActionListener() {

        @Override
        public void onTitleItemAction(View view, String position) {
            String url = null;
            try {
                // The lookup key is the decoded URL, while resetTitle uses the URL as reported.
                // The two find the same entry only when decoding leaves the URL unchanged. A
                // malformed escape falls back to the raw URL.
                url = URLDecoder.decode(mWebview.getUrl(), "UTF-8");
            } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                url = mWebview.getUrl();
            }
            BrowserBean mRightBrowerBean = hashMap.get(url);
            switch (position) {
                case "ID_LEFT_ICON":
                    pressBack();
                    break;
                case "ID_RIGHT_MAIN_ICON":
                    if (mRightBrowerBean != null && mRightBrowerBean.rightBean != null && mRightBrowerBean.rightBean.titleShare != null) {
                        final ShareBean titleShareBean = mRightBrowerBean.rightBean.titleShare;
                        UtilsMobShare.showShare(getActivity(), titleShareBean);
                    }
                    break;
                case "ID_RIGHT_TEXT":
                    if (mRightBrowerBean != null && mRightBrowerBean.rightBean != null && mRightBrowerBean.rightBean.titleWeb != null
                            && UtilsString.isNotBlank(mRightBrowerBean.rightBean.titleWeb.url)) {
                        WebViewUtils.startActivity(mRightBrowerBean.rightBean.titleWeb.url);
                    }
                    break;
                case "ID_RIGHT_SECOND_ICON":
                    // The close icon finishes the activity only when showClose is set, matching
                    // when resetTitle makes it visible.
                    if (browserBean.showClose) {
                        getActivity().finish();
                    }
                    break;
            }
        }
    };

    /**
     * The order is: a pending backUrl first, where the literal "finish" closes the activity and
     * anything else is loaded, then web history, then the activity's own back handling. Always
     * reports the event as handled.
     */
    private boolean pressBack() {
        if (TextUtils.isEmpty(backUrl)) {
            if (mWebview.canGoBack()) {
                mWebview.goBack(); // goBack()表示返回WebView的上一页面
            } else {
                mBaseActivity.onBackPressed();
            }
        } else {
            if ("finish".equals(backUrl)) {
                mBaseActivity.finish();
            } else {
                mWebview.loadUrl(backUrl);
            }
        }
        return true;
    }

    @Override
    public void initData() {
        // Praise and follow state is fetched only for an article with a logged-in token. The reply
        // sets the icons in onResultCallBack under TASK_OPERATION.
        if (UtilsString.isNotBlank(browserBean.articleId) && UtilsString.isNotBlank(UserInfo.getInstance().token)) {
            paramMap.clear();
            paramMap.put("targetType", 1);
            paramMap.put("targetId", browserBean.articleId);
            addTask(HttpTools.getTaskData(TASK_OPERATION, UrlConfig.Operation_Info, paramMap, OperationInfo.class));
        }
    }

    /**
     * Shared by initData and both click branches, so each use clears it first to drop the previous
     * request's keys.
     */
    HashMap paramMap = new HashMap<>();
    /**
     * 1 means praised or followed and any other value means not. The request sends the opposite
     * state.
     */
    public int praiseType = 0, followType = 0;

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.praise_lay) {
            paramMap.clear();
            paramMap.put("targetType", 1);
            paramMap.put("targetId", browserBean.articleId);
            // Example: with praiseType 1 this sends type 0 to undo the praise. praiseType itself
            // changes only after the server reports success.
            paramMap.put("type", praiseType == 1 ? 0 : 1);
            addTask(HttpTools.getTaskData(TASK_PRAISE, UrlConfig.Operation_Praise, paramMap, null));
        } else if (view.getId() == R.id.follow_lay) {
            paramMap.clear();
            paramMap.put("targetType", 1);
            paramMap.put("targetId", browserBean.articleId);
            paramMap.put("type", followType == 1 ? 0 : 1);
            addTask(HttpTools.getTaskData(TASK_FOLLOW, UrlConfig.Operation_Follow, paramMap, null));
        }
    }

    @Override
    public void onResultCallBack(BaseData data) {
        // Dispatches on the request code set when each task was added.
        switch (data.requestCode) {

            case TASK_DOWNLOAD: {
                UtilsLog.d("BasicFragment", "onResultCallBack resStatus=" + data.retStatus);
                if (data.retStatus == ResStatus.Success) {
                    FileData fileData = (FileData) data;
                    UtilsLog.d("BasicFragment", " onResultCallBack filePath=" + fileData.filePath);
                    // Only image files are announced to the media scanner and reported with a
                    // toast. Other successful downloads finish silently.
                    if (UtilsImage.isImage(fileData.filePath.toLowerCase())) {
                        getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(fileData.filePath))));
                        showToast("下载完成，已保存到相册");
                    }
                }
            }
            break;
            case TASK_OPERATION: {
                if (data.isOk()) {
                    if (data.rootBean.success()) {
                        // Server state replaces the local values, so later toggles in onClick send
                        // the inverse of what the server reported.
                        OperationInfo operationInfo = (OperationInfo) data.rootBean.getData();
                        praiseType = operationInfo.praiseType;
                        followType = operationInfo.followType;

                        if (praiseType == 1) {
                            praise_img.setImageResource(R.drawable.praise_sel);
                        } else {
                            praise_img.setImageResource(R.drawable.praise_nor);
                        }
                        if (followType == 1) {
                            follow_img.setImageResource(R.drawable.follow_sel);
                        } else {
                            follow_img.setImageResource(R.drawable.follow_nor);
                        }
                    }
                }
            }
            break;
            case TASK_FOLLOW: {
                if (data.isOk()) {
                    if (data.rootBean.success()) {
                        // Flips the local state instead of reading it back, mirroring the type
                        // sent in onClick for this request.
                        followType = followType == 1 ? 0 : 1;
                        if (followType == 1) {
                            follow_img.setImageResource(R.drawable.follow_sel);
                        } else {
                            follow_img.setImageResource(R.drawable.follow_nor);
                        }
                    }
                }
            }
            break;
            case TASK_PRAISE: {
                if (data.isOk()) {
                    if (data.rootBean.success()) {
                        // Same flip as TASK_FOLLOW, applied to the praise state and icon.
                        praiseType = praiseType == 1 ? 0 : 1;
                        if (praiseType == 1) {
                            praise_img.setImageResource(R.drawable.praise_sel);
                        } else {
                            praise_img.setImageResource(R.drawable.praise_nor);
                        }
                    }
                }
            }
            break;
        }
    }

    @Override
    public void handleMessageSecond(Message msg) {
        super.handleMessageSecond(msg);
        // Each MSG_EVENTBUS_DELAY message posts its obj to the default EventBus when the message
        // is handled.
        switch (msg.what) {
            case MSG_EVENTBUS_DELAY:
                EventBus.getDefault().post(msg.obj);
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the first one right after initView. If the URL has no
        // "token=" yet, it is rebuilt with getWebViewUrl, stored back into browserBean and the
        // title map, and reloaded. A page already carrying a token, or inline html, is never
        // rebuilt or reloaded here. Throws when the fragment had no arguments.
        if (UtilsString.isBlank(browserBean.html) && !mUrl.contains("token=")) {
            // The rebuilt URL is added as a new key. Any earlier key stays in the map, so title
            // lookups still match the old URL too.
            mUrl = WebViewUtils.getWebViewUrl(mUrl);
            browserBean.url = mUrl;
            if (UtilsString.isNotBlank(mUrl)) {
                hashMap.put(mUrl, browserBean);
            }
            mWebview.loadUrl(mUrl);
        }
    }
}
