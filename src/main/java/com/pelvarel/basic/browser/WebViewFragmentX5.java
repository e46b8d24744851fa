/*
 * Runs an X5 WebView screen set up from a BrowserBean passed in the fragment arguments. initView
 * reads the bean, styles the title bar, installs the clients and a download listener, then either
 * loads HTML or a URL, or shows a document. Downloads go through addTask with TASK_DOWNLOAD.
 * onResultCallBack saves the local path in preferences, keyed by the remote URL, so a later
 * downloadFile for that URL opens the saved copy instead. resetTitle restyles the bar for each URL
 * it is given, and setTitleTransparent adjusts the layout to match. The showSave flag is shared by
 * the title-bar download action, downloadFile and onResultCallBack.
 */
package com.pelvarel.basic.browser;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.FileData;
import cn.dalrolix.libtask.data.ResStatus;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libui.titlebar.TitleBar;
import cn.dalrolix.libutils.file.UtilsPath;
import cn.dalrolix.libutils.image.UtilsImage;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.net.UtilsNet;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsStatusBar;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.pelvarel.basic.R;
import com.pelvarel.basic.constant.ConstantBrowser;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.file.FileReaderView;
import com.pelvarel.basic.share.ShareBean;
import com.pelvarel.basic.share.UtilsMobShare;
import com.tencent.smtt.sdk.DownloadListener;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;

/**
 * 内置WebView界面
 *
 * @see BasicWebFragmentX5
 */
public class WebViewFragmentX5 extends BasicWebFragmentX5 {

    /**
     * Request codes for tasks handed to addTask; onResultCallBack matches requestCode against
     * TASK_DOWNLOAD.
     */
    private static final int TASK_DOWNLOAD = 11;
    private static final int TASK_PRAISE = 12;
    private static final int TASK_FOLLOW = 13;
    private static final int TASK_OPERATION = 14;

    /**
     * Maps a URL string to the BrowserBean describing that page. It is seeded with the start URL
     * and read by resetTitle and by the title-bar click handler to find title, share and
     * right-text settings.
     */
    HashMap<String, BrowserBean> hashMap = new HashMap<>();

    DefineWebViewClientX5 webViewClient;
    /**
     * Start URL of the screen, rewritten by WebViewUtils.getWebViewUrl when the bean's addAppInfo
     * is set.
     */
    String mUrl;
    String secondUrl;
    TitleBar mTitleBar;
    View mTitleBg;
    View brower_errorview;
    WebView mWebview;
    BrowserBean browserBean;


    /**
     * Shares the value 11 with TASK_DOWNLOAD. One is matched against Message.what in
     * handleMessageSecond, the other against requestCode in onResultCallBack.
     */
    private static final int MSG_EVENTBUS_DELAY = 11;

    /**
     * Pixel height of the bare title bar, used by setTitleTransparent as the base for every height
     * and margin.
     */
    int titleHeight;

    @Override
    public int attachLayoutId() {
        return R.layout.activity_browser_x5;
    }

    @Override
    public void initView(View contentView) {
        // Must be read before resetTitle runs further down, since setTitleTransparent sizes views
        // from it.
        titleHeight = getResources().getDimensionPixelOffset(R.dimen.titleBar_height);
        mBaseActivity = getActivity();
        mContext = getActivity().getBaseContext();
        int nowVersion = Build.VERSION.SDK_INT;

        Bundle bundle = getArguments();
        if (bundle != null) {
            // The bean under "browserKey" drives everything else. When addAppInfo is set, the
            // rewritten URL is written back into the bean so resetTitle's comparison with
            // browserBean.url still matches the start page.
            browserBean = (BrowserBean) bundle.getSerializable("browserKey");
            mUrl = browserBean.url;

            secondUrl = browserBean.secondUrl;
            if (browserBean.addAppInfo) {

                mUrl = WebViewUtils.getWebViewUrl(mUrl);
                browserBean.url = mUrl;

            }
        }
        // Only a non-blank start URL is registered, so resetTitle can find the start page's bean
        // when that page begins loading.
        if (UtilsString.isNotBlank(mUrl)) {
            hashMap.put(mUrl, browserBean);
        }

        documentReaderView = (FileReaderView) mViewGroup.findViewById(R.id.documentReaderView);


        mTitleBar = (TitleBar) mViewGroup.findViewById(R.id.title_bar);
        mTitleBg = mViewGroup.findViewById(R.id.title_bg);

        mWebview = (WebView) mViewGroup.findViewById(R.id.webview);
        brower_errorview = mViewGroup.findViewById(R.id.brower_errorview);

        if (browserBean.showTitleBar) {
            mTitleBar.setVisibility(View.VISIBLE);
        } else {
            mTitleBar.setVisibility(View.GONE);
        }
        // Starts transparent; resetTitle then sets ID_BG_COLOR according to the chosen style.
        mTitleBar.setBackgroundColor(getResources().getColor(R.color.libui_transparent));

        // Styles the title bar for the start URL before anything loads, so the first frame already
        // has the right layout.
        resetTitle(mUrl);
        WebViewUtilsX5.initWebView(mWebview, getContext());

        mTitleBar.setOnTitleItemActionListener(mTitleClickListener);
        // Shows the error view at once when offline; onPageFinished checks connectivity again
        // after each page.
        if (!UtilsNet.isNetworkConnected(getContext())) {
            brower_errorview.setVisibility(View.VISIBLE);
        } else {
            brower_errorview.setVisibility(View.GONE);
        }


        // The retry button reloads only when a connection exists, otherwise it just shows a toast.
        mViewGroup.findViewById(R.id.libui_error_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilsNet.isNetworkConnected(getContext())) {
                    mWebview.reload();
                } else {
                    Toast.makeText(getContext(), "网络无法连接", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Installs the back-key handling that routes through pressBack.
        registerHandler();

        setWebChromeClient(mWebview);

        // The client forwards URL interception and page events to DefinedUrlLoading.
        webViewClient = new DefineWebViewClientX5(mWebview);
        mWebview.setWebViewClient(webViewClient);
        webViewClient.setUrlLoading(new DefinedUrlLoading());

        mWebview.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {

                // Only http and https downloads are taken, and the extension is left empty so
                // downloadFile derives it from the URL path.
                if (url != null && (url.startsWith("http://") || url.startsWith("https://"))) {
                    UtilsLog.d("BasicFragment", "onDownloadStart url1=" + url);//这里返回的就是下载地址
                    downloadFile(url, "");
                }
            }
        });
        UtilsLog.d("BasicFragment", mUrl);


        // For a document screen, isNeedDown fetches the file first, and onResultCallBack opens it.
        // Otherwise the URL is used directly as a file path: shown in documentReaderView when the
        // KeyInitX5 preference is true, or handed to another app through openFileIntent.
        if (browserBean.isWpsFile) {
            if (browserBean.isNeedDown) {
                downloadFile(browserBean.url, "");
            }else{

                mWebview.setVisibility(View.GONE);
                documentReaderView.setVisibility(View.VISIBLE);

                boolean documentReaderInit = UtilsPreferences.getBoolean(getContext(), UtilsPreferKey.PreferFile, PreferKey.KeyInitX5, false);
                if (documentReaderInit) {

                    documentReaderView.show(browserBean.url);

                } else {


                    openFileIntent(browserBean.url);
                }
            }
        } else {
            // Inline HTML takes priority over the URL and is loaded with a null base URL.
            if (UtilsString.isNotBlank(browserBean.html)) {
                mWebview.loadDataWithBaseURL(null, browserBean.html,
                        "text/html", "utf-8", null);
            } else {

                mWebview.loadUrl(mUrl);
            }
            UtilsLog.d("NetWorkUtil", "\n-------loadUrl:" + mUrl + "\n------");

        }


    }


    /**
     * Opens a local file in another app. From Android N on, it passes a FileProvider content URI
     * under the authority package name + ".provider" with read permission; earlier versions use a
     * file URI. The MIME type comes from the extension. Only doc/docx, xls/xlsx, ppt/pptx and pdf
     * start an activity and then finish the host; any other extension does nothing. A failure to
     * start, such as no matching app, ends in a toast.
     */
    private void openFileIntent(String filePath) {
        if (UtilsString.isNotBlank(filePath)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            Uri data = null;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                data = FileProvider.getUriForFile(getActivity(), getActivity().getPackageName() + ".provider", new File(filePath));
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                data = Uri.fromFile(new File(filePath));
            }

            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // Lower-casing first lets names such as "Report.PDF" match.
                if (filePath.toLowerCase().endsWith(".docx") || filePath.toLowerCase().endsWith(".doc")) {
                    intent.setDataAndType(data, "application/msword");

                    startActivity(intent);
                    mBaseActivity.finish();

                } else if (filePath.toLowerCase().endsWith(".xlsx") || filePath.toLowerCase().endsWith(".xls")) {
                    intent.setDataAndType(data, "application/vnd.ms-excel");

                    startActivity(intent);
                    mBaseActivity.finish();

                } else if (filePath.toLowerCase().endsWith(".pptx") || filePath.toLowerCase().endsWith(".ppt")) {
                    intent.setDataAndType(data, "application/vnd.ms-powerpoint");

                    startActivity(intent);
                    mBaseActivity.finish();

                } else if (filePath.toLowerCase().endsWith(".pdf")) {
                    intent.setDataAndType(data, "application/pdf");

                    startActivity(intent);
                    mBaseActivity.finish();

                }

            } catch (Exception e) {
                showToast("没有找到可以打开的应用");
            }
        }
    }

    /**
     * lastUrl records the URL of the most recently started page. A non-empty backUrl changes what
     * pressBack does, and onPageStarted resets it to null.
     */
    String backUrl, lastUrl;

    /**
     * Handles title-bar taps. It first finds the bean for the current page by URL-decoding the
     * WebView URL as UTF-8. A malformed percent sequence throws IllegalArgumentException, and the
     * raw URL is then used for the lookup.
     */
    TitleBar.OnTitleItemActionListener mTitleClickListener = new TitleBar.OnTitleItemActionListener() {


        @Override
        public void onTitleItemAction(View view, String viewCode) {
            BrowserBean bean = null;
            String url = "";
            if (UtilsString.isNotBlank(mWebview.getUrl())) {
                try {
                    url = URLDecoder.decode(mWebview.getUrl(), "UTF-8");
                } catch (UnsupportedEncodingException | IllegalArgumentException e) {
                    url = mWebview.getUrl();
                }
                bean = hashMap.get(url);
            }
            switch (viewCode) {
                case "ID_LEFT_ICON":
                    pressBack();
                    break;
                case "ID_RIGHT_MAIN_ICON":
                    // Sharing only happens when the current page's bean carries a share
                    // configuration.
                    if (bean != null && bean.rightBean != null && bean.rightBean.titleShare != null) {
                        ShareBean shareBean = bean.rightBean.titleShare;
                        UtilsMobShare.showShare(getActivity(), shareBean);
                    }
                    break;
                case "ID_RIGHT_SECOND_ICON":
                    // The close icon finishes the activity only when the starting bean allows
                    // closing.
                    if (browserBean.showClose) {
                        getActivity().finish();
                    }
                    break;
                // The right text opens the configured titleWeb URL in a new browser. For
                // downloadable content it also sets showSave. That makes downloadFile skip the
                // saved copy and makes onResultCallBack record an offline entry instead of opening
                // the file.
                case "ID_RIGHT_TEXT":
                    if (bean != null && bean.rightBean != null && bean.rightBean.titleWeb != null
                            && UtilsString.isNotBlank(bean.rightBean.titleWeb.url)) {
                        WebViewUtils.startActivity(bean.rightBean.titleWeb.url);
                    }
                    if (browserBean != null && browserBean.isNeedDown) {
                        showSave = true;
                        downloadFile(browserBean.url, "");
                    }
                    break;

            }
        }
    };

    /**
     * Once set to true, later downloads from this fragment also take the save path.
     */
    boolean showSave = false;

    /**
     * Consumes only the ACTION_DOWN of the back key; every other key event returns false and goes
     * on to the WebView.
     */
    void registerHandler() {
        mWebview.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                    pressBack();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Opens or fetches the file at url1. A saved copy is looked up under the remote URL; if one
     * exists and showSave is false, it is shown as in initView and no task is queued. Otherwise a
     * FileDown task is queued whose target path is the app file directory plus the MD5 of url1
     * plus an extension, so the same URL always maps to the same local name.
     */
    public void downloadFile(String url1, String extension_name) {

        if (UtilsString.isBlank(url1))
            return;

        FileData fileData = new FileData();
        fileData.url = url1;

        // an already downloaded copy is stored under the url key
        String url = UtilsPreferences.getString(getContext(), UtilsPreferKey.PreferUser, url1, "", false);
        if (UtilsString.isNotBlank(url) && !showSave) {
            mWebview.setVisibility(View.GONE);
            documentReaderView.setVisibility(View.VISIBLE);
            boolean documentReaderInit = UtilsPreferences.getBoolean(getContext(), UtilsPreferKey.PreferFile, PreferKey.KeyInitX5, false);
            if (documentReaderInit) {

                documentReaderView.show(url);

            } else {
                openFileIntent(url);
            }

            return;

        } else {

            fileData.taskType = TaskStatus.TaskType.FileDown;

        }

        String urlPath = Uri.parse(url1).getPath();
        if (UtilsString.isBlank(extension_name) && urlPath != null
                && urlPath.lastIndexOf(".") > urlPath.lastIndexOf("/")) {
            extension_name = urlPath.substring(urlPath.lastIndexOf(".") + 1);
        }
        if (UtilsString.isBlank(extension_name)) {
            extension_name = "tmp";
        }
        fileData.filePath = UtilsPath.getFilePath(getContext()) + UtilsString.getStringMD5(url1) + "."
                + extension_name;

        UtilsLog.d("BasicFragment", "url=" + fileData.url);
        UtilsLog.d("BasicFragment", "filePath=" + fileData.filePath);

        // The loading dialog stays open when the task ends; onResultCallBack dismisses it after a
        // successful download.
        fileData.prio = TaskStatus.TaskPrio.PRIO_FILE;
        fileData.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        fileData.closeLoading = false;
        fileData.requestCode = TASK_DOWNLOAD;
        addTask(fileData);
    }

    /**
     * Receives URL interception and page events from DefineWebViewClientX5.
     */
    class DefinedUrlLoading implements InterceptUrlLoadingX5 {

        @Override
        public boolean shouldOverrideUrlLoading(com.tencent.smtt.sdk.WebView webView, java.lang.String s) {

            UtilsLog.d("NetWorkUtil", "\n-------shouldOverrideUrlLoading:-------\n" + s + "\n\n------");

            try {
                // WeChat pay links are handed to the system with ACTION_VIEW, and true keeps the
                // WebView from loading them. If starting the activity throws, the exception is
                // caught and false lets the WebView try the URL itself.
                if (s.startsWith("weixin://wap/pay?")) {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(s));
                    startActivity(intent);
                    return true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return false;
        }

        @Override
        public void onPageFinished(com.tencent.smtt.sdk.WebView webView, java.lang.String s) {
            String title = webView.getTitle();
            UtilsLog.d("BasicFragment", "获取到WebView页面title : " + title);
            // Page titles are used only for title style 0, and a title containing "http", such as
            // one that is just a URL, is skipped.
            if (!TextUtils.isEmpty(title) && !title.contains("http") && browserBean.titleType == 0) {
                mTitleBar.setViewAppearance("ID_LEFT_TEXT", 0, title);
            }

            // Re-checks connectivity after every page so the error view follows the current state.
            if (!UtilsNet.isNetworkConnected(getContext())) {
                brower_errorview.setVisibility(View.VISIBLE);

            } else {
                brower_errorview.setVisibility(View.GONE);
            }

        }

        @Override
        public void onPageStarted(com.tencent.smtt.sdk.WebView webView, java.lang.String s, android.graphics.Bitmap bitmap) {
            // Restyles the bar for the new URL, remembers it, and clears backUrl so back falls
            // through to WebView history.
            resetTitle(s);
            lastUrl = s;
            backUrl = null;

        }

        @Override
        public void onLoadResource(com.tencent.smtt.sdk.WebView webView, java.lang.String s) {
            // Repeats the title update while resources load, so a title appears before
            // onPageFinished when the page provides one early.
            String title = webView.getTitle();
            if (!TextUtils.isEmpty(title) && !title.contains("http") && browserBean.titleType == 0) {
                mTitleBar.setViewAppearance("ID_LEFT_TEXT", 0, title);
            }

        }

        @Override
        public void onPageError(com.tencent.smtt.sdk.WebView webView) {

        }


    }

    /**
     * With an empty backUrl, back goes to WebView history, or to the activity when there is none.
     * The value "finish" closes the activity, and any other value is loaded as a URL. It returns
     * true in every case.
     */
    private boolean pressBack() {
        if (TextUtils.isEmpty(backUrl)) {
            if (mWebview.canGoBack()) {
                mWebview.goBack();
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
    public void onResultCallBack(BaseData fileData) {

        // Only download results are handled, and only on success.
        if (fileData.requestCode == TASK_DOWNLOAD) {
            UtilsLog.d("BasicFragment", "onResultCallBack resStatus=" + fileData.retStatus);
            if (fileData.retStatus == ResStatus.Success) {
                dismissLoadingDialog();

                FileData fileData1 = (FileData) fileData;

                UtilsLog.d("BasicFragment", " onResultCallBack filePath=" + fileData1.filePath);
                // Stores remote URL → local path, which downloadFile checks the next time the same
                // URL is requested.
                UtilsPreferences.saveString(getContext(), UtilsPreferKey.PreferUser, fileData1.url, fileData1.filePath, false);

                // Images are announced to the media scanner so they appear in the gallery; other
                // files are either recorded offline or opened.
                if (UtilsImage.isImage(fileData1.filePath.toLowerCase())) {
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                            Uri.fromFile(new File(fileData1.filePath))));
                    showToast("下载完成，已保存到相册");

                } else {
                    UtilsLog.d("BasicFragment", " documentReaderView filePath=" + fileData1.filePath);
                    if (showSave) {
                        showToast("下载完成，已保存到离线文件");
                        // OfflineCache is one string of "title__path" entries joined by "##",
                        // newest first. For example, "A__/p/1.pdf" plus a new "B__/p/2.doc"
                        // becomes "B__/p/2.doc##A__/p/1.pdf". If the path already appears anywhere
                        // in the string, the method returns without saving.
                        String allFile = UtilsPreferences.getString(getContext(), UtilsPreferKey.PreferUser, PreferKey.OfflineCache, "", false);

                        String offLineFile = browserBean.title + "__" + fileData1.filePath;
                        if (UtilsString.isNotBlank(allFile)) {
                            if (allFile.contains(fileData1.filePath)) {
                                return;
                            }
                            offLineFile += "##" + allFile;
                        }

                        UtilsPreferences.saveString(getContext(), UtilsPreferKey.PreferUser, PreferKey.OfflineCache, offLineFile, false);

                        UtilsLog.d("BasicFragment", "allFile=" + offLineFile);
                    } else {
                        // Shows the downloaded file in place of the web page, choosing the reader
                        // or an external app by the same preference as initView.
                        mWebview.setVisibility(View.GONE);
                        documentReaderView.setVisibility(View.VISIBLE);
                        boolean documentReaderInit = UtilsPreferences.getBoolean(getContext(), UtilsPreferKey.PreferFile, PreferKey.KeyInitX5, false);
                        if (documentReaderInit) {

                            documentReaderView.show(fileData1.filePath);

                        } else {
                            openFileIntent(fileData1.filePath);
                        }
                    }
                }

            }
        }
    }

    FileReaderView documentReaderView;

    @Override
    public void handleMessageSecond(Message msg) {
        super.handleMessageSecond(msg);
        switch (msg.what) {
            case MSG_EVENTBUS_DELAY:
                EventBus.getDefault().post(msg.obj);
                break;

        }
    }

    void resetTitle(String url) {


        BrowserBean bean = hashMap.get(url);
        if (bean == null && url != null && url.endsWith("/")) {
            url = url.substring(0, url.length() - 1);
            bean = hashMap.get(url);
        }

        int titleType;
        if (bean == null) {
            titleType = 1;
        } else {
            titleType = bean.titleStyleType;
        }
        boolean showShare = false;
        if (bean != null && bean.rightBean != null && bean.rightBean.titleShare != null) {
            showShare = true;
        }

        if (!TextUtils.equals(url, browserBean.url)) {
            if (browserBean.titleStyleTypeJump == ConstantBrowser.TitleStyleType.NoChange) {
                titleType = browserBean.titleStyleType;
            }
        }

        // Style 0 is an opaque white bar with grey icons. Style 3 is a transparent bar over the
        // content with gold icons. Style 2 is a rounded background with gold icons. Style 1 and
        // any unknown value use a grey-bordered rounded background with grey icons.
        switch (titleType) {
            case 0:
                mTitleBg.setVisibility(View.GONE);
                mTitleBar.setViewAppearance("ID_BG_COLOR", 0, R.color.comm_white);

                if (showShare) {
                    mTitleBar.setViewAppearance("ID_RIGHT_MAIN_ICON", 0, R.drawable.nav_share_grey);
                }
                if (browserBean.showClose) {
                    mTitleBar.setViewAppearance("ID_RIGHT_SECOND_ICON", 0, R.drawable.cell_close_gray);
                }
                setTitleTransparent(titleType);

                mTitleBar.setViewAppearance("ID_LEFT_TEXT_COLOR", 0,
                        R.color.comm_text_font1);
                mTitleBar.setViewAppearance("ID_LEFT_ICON", 0,
                        R.drawable.libui_titlebar_icon_back);
                break;

            case 3:
                mTitleBg.setVisibility(View.GONE);
                mTitleBar.setViewAppearance("ID_BG_COLOR", 0, R.color.libui_transparent);
                setTitleTransparent(titleType);

                if (showShare) {
                    mTitleBar.setViewAppearance("ID_RIGHT_MAIN_ICON", 0, R.drawable.nav_share_gold);
                }
                if (browserBean.showClose) {
                    mTitleBar.setViewAppearance("ID_RIGHT_SECOND_ICON", 0, R.drawable.cell_close_gold);
                }


                mTitleBar.setViewAppearance("ID_LEFT_TEXT_COLOR", 0,
                        R.color.comm_assist_gold);
                mTitleBar.setViewAppearance("ID_LEFT_ICON", 0,
                        R.drawable.nav_arrow_gold);

                break;

            case 2:
                mTitleBg.setBackgroundResource(R.drawable.bg_top_round);
                mTitleBar.setViewAppearance("ID_BG_COLOR", 0, R.color.libui_transparent);

                mTitleBg.setVisibility(View.VISIBLE);
                setTitleTransparent(titleType);

                /************分享按钮*****************/
                if (showShare) {
                    mTitleBar.setViewAppearance("ID_RIGHT_MAIN_ICON", 0, R.drawable.nav_share_gold);
                }

                if (browserBean.showClose) {
                    mTitleBar.setViewAppearance("ID_RIGHT_SECOND_ICON", 0, R.drawable.cell_close_gold);
                }



                /************分享按钮*****************/
                /************返回按钮*****************/
                mTitleBar.setViewAppearance("ID_LEFT_TEXT_COLOR", 0,
                        R.color.comm_assist_gold);
                mTitleBar.setViewAppearance("ID_LEFT_ICON", 0,
                        R.drawable.nav_arrow_gold);
                /************返回按钮 *****************/
                break;

            case 1:
            default:
                mTitleBar.setViewAppearance("ID_BG_COLOR", 0, R.color.libui_transparent);
                mTitleBg.setVisibility(View.VISIBLE);
                mTitleBg.setBackgroundResource(R.drawable.bg_top_round_gray_border);

                setTitleTransparent(titleType);
                /************分享按钮背景*****************/
                if (showShare) {
                    mTitleBar.setViewAppearance("ID_RIGHT_MAIN_ICON", 0, R.drawable.nav_share_grey);
                }
                if (browserBean.showClose) {
                    mTitleBar.setViewAppearance("ID_RIGHT_SECOND_ICON", 0, R.drawable.cell_close_gray);
                }
                /************分享按钮背景*****************/
                /************返回按钮*****************/
                mTitleBar.setViewAppearance("ID_LEFT_TEXT_COLOR", 0,
                        R.color.comm_text_font1);
                mTitleBar.setViewAppearance("ID_LEFT_ICON", 0,
                        R.drawable.libui_titlebar_icon_back);
                /************返回按钮*****************/
                break;

        }
        // A title from the page's bean overrides the default text, and downloadable content gets a
        // "下载" right-text button.
        if (bean != null && !TextUtils.isEmpty(bean.title)) {
            mTitleBar.setViewAppearance("ID_LEFT_TEXT", 0, bean.title);
        }

        if (browserBean.isNeedDown) {
            mTitleBar.setViewAppearance("ID_RIGHT_TEXT", 0, "下载");
        }

        // Hides the share icon whenever the page has no share configuration, whatever icon a style
        // set.
        if (!showShare) {
            mTitleBar.setViewAppearance("ID_RIGHT_MAIN_ICON", View.GONE, 0);
        }


    }

    /**
     * Resizes the title bar, its background and the WebView's top margin for the given style. For
     * example, take titleHeight 144px, a 72px status bar and 24dp = 72px. Style 2 gives the bar
     * 216px, the WebView a top margin of 216px and the background 288px. Style 1 gives the bar
     * 144px, the background 216px and the margin 144px.
     */
    void setTitleTransparent(int titleType) {
        RelativeLayout.LayoutParams webParams = (RelativeLayout.LayoutParams) mWebview.getLayoutParams();
        RelativeLayout.LayoutParams titleParams = (RelativeLayout.LayoutParams) mTitleBar.getLayoutParams();
        RelativeLayout.LayoutParams titleBgParams = (RelativeLayout.LayoutParams) mTitleBg.getLayoutParams();
        if (titleType == 3) {


            // Below KitKat the status-bar allowance is not added to the bar height.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                titleParams.height = titleHeight + UtilsStatusBar.getStatusBarHeight(getContext());
                UtilsStatusBar.addViewStatusBarHeight(mContext, mTitleBar);
            }

            // A zero margin lets page content run under the transparent bar.
            webParams.topMargin = 0;

        } else if (titleType == 2) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                titleParams.height = titleHeight + UtilsStatusBar.getStatusBarHeight(getContext());
                UtilsStatusBar.addViewStatusBarHeight(mContext, mTitleBar);
            }

            // Unlike the bar height above, this margin includes the status bar height on every API
            // level.
            webParams.topMargin = titleHeight + UtilsStatusBar.getStatusBarHeight(getContext());

            titleBgParams.height = titleHeight + UtilsStatusBar.getStatusBarHeight(getContext()) + UtilsTrans.dip2px(getContext(), 24);
        } else {
            titleParams.height = titleHeight;

            titleBgParams.height = titleHeight + UtilsTrans.dip2px(mContext, 24);

            webParams.topMargin = titleHeight;
            // Clears padding so no status-bar spacing stays on the bar in the plain styles.
            mTitleBar.setPadding(0, 0, 0, 0);
        }
        // The changed params are set back on each view so the new sizes are applied.
        mTitleBg.setLayoutParams(titleBgParams);
        mTitleBar.setLayoutParams(titleParams);
        mWebview.setLayoutParams(webParams);
    }

    @Override
    public void onDestroy() {


        // Stops the document reader and tears down the WebView before the base class finishes
        // destruction.
        if (documentReaderView != null) {

            documentReaderView.stop();
        }

        mWebview.removeAllViews();
        mWebview.destroy();
        super.onDestroy();
    }

    /**
     * Nothing to load here; all setup happens in initView.
     */
    @Override
    public void initData() {

    }


}
