/*
 * Shows one category's paged, pull-to-refresh article list and plays videos inline inside its
 * rows. Request code 11 fetches a list page, either the news feed or the think-tank list depending
 * on contentType, and code 12 fetches a banner feed. The banner feed is folded into one reusable
 * banner item that is spliced into the first page. Row clicks open a browser page or an image
 * viewer. Adapter actions move a single shared VideoView into the tapped row, and that player is
 * stopped when its row scrolls away or the fragment pauses.
 */
package com.dorlaren.myclass.module.tab;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.dalrolix.libbasic.adapter.BasicAdapter;
import cn.dalrolix.libbasic.fragment.BasicRefreshRecycleViewFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.string.UtilsString;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Label;
import com.dorlaren.myclass.bean.StandardNew;
import com.dorlaren.myclass.bean.StandardNewPage;
import com.dorlaren.myclass.module.adapter.StandardNewAdapter;
import com.dorlaren.myclass.module.adapter.news.NewsActionListener;
import com.dorlaren.myclass.module.video.VideoHelper;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.constant.ConstantApp;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.http.UrlConfig;
import com.pelvarel.basic.share.ShareBean;
import com.pelvarel.basic.share.WebTitleBean;
import com.pelvarel.basic.view.ImageDetailsActivity;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class ArticleListFragment extends BasicRefreshRecycleViewFragment implements NewsActionListener {
    /**
     * Category whose sort value is sent as the type filter by both the list and banner requests;
     * when null, no type filter is sent.
     */
    public Label label;
    /**
     * 轮播图
     */
    StandardNew bannerItem;
    /**
     * Set to true by TabFragment when it creates the page and cleared once a banner has been
     * inserted into a first page.
     */
    public boolean bannerPending;
    /**页面布局，标准或智库*/
    public int contentType = 0;
    /**VIP*/
    public boolean isGridMode = false;
    /**支持自动播放*/
    public boolean isAutoPlay = false;
    /**二级分类*/
    public String secondaryType;
    /**筛选关键字*/
    public String banner;


    /**
     * Handles both responses. Code 11 always ends the refresh state first, then hands the records,
     * or null on failure, to setData. Code 12 only rebuilds the banner item. The banner is
     * inserted only if its response arrived before the first list page did.
     */
    @Override
    public void onResultCallBack(BaseData data) {
        if ((data.requestCode == 11)) {
            onRefreshFinish(data);
            UtilsLog.d("StandardFragment", "------------TASK_LIST--------");
            UtilsLog.d("StandardFragment", "------------TASK_LIST--------" + ((UrlData) data).resultData);
            if (data.isResultOk()) {
                StandardNewPage standardNewPage = (StandardNewPage) data.rootBean.getData();
                if (standardNewPage != null) {
                    // The banner goes at index 2, after the first two articles, and only when the
                    // page has at least three records. For example, a 10-record first page becomes
                    // 11 records with the banner third. Later pages (refreshType not 0) and the
                    // think-tank layout (contentType 1) never get it.
                    if (standardNewPage.records != null && standardNewPage.records.size() > 2) {
                        if (contentType == 0 && data.refreshType == 0) {//第一页插入轮播图
                            if (bannerItem != null && UtilsString.isNotBlank(bannerItem.pictureUrl)) {
                                standardNewPage.records.add(2, bannerItem);
                                bannerPending = false;
                            }
                        }
                    }
                    setData(standardNewPage.records, data);
                    return;
                }
            }
            // Reached on a failed request or an empty body, so the base class can show its empty
            // or error state.
            setData(null, data);
        }else if((data.requestCode == 12) && data.isResultOk()){
            //轮播图
            StandardNewPage standardNewPage = (StandardNewPage) data.rootBean.getData();
            // Joins up to five banner entries into parallel delimited strings, one slot per entry.
            // The separator goes before every entry except the first, so index i of each list
            // refers to the same article. Titles and sources use "#####" as the separator, while
            // the other fields use ",".
            if (standardNewPage != null && standardNewPage.records != null && standardNewPage.records.size() > 0) {
                // The same banner item is reused across refreshes. If no record has a usable
                // picture, the fields from the previous banner are kept.
                if (bannerItem == null) {
                    bannerItem = new StandardNew();
                }
                bannerItem.isBanner = true;
                StringBuffer picUrlList = new StringBuffer();
                StringBuffer urlList = new StringBuffer();
                StringBuffer titleList = new StringBuffer();
                StringBuffer readNumList = new StringBuffer();
                StringBuffer sourceList = new StringBuffer();
                StringBuffer publishTimeList = new StringBuffer();
                StringBuffer updateTimeList = new StringBuffer();
                StringBuffer createTimeList = new StringBuffer();
                String[] temp;
                int num=0;
                for (StandardNew bean : standardNewPage.records) {
                    // num counts only entries actually added, so records without a picture do not
                    // use up any of the five slots.
                    if(num<5 && bean.pictureUrl != null){
                        // Only the first picture of each article is used. A null pictureUrl is
                        // skipped.
                        temp = bean.pictureUrl.split(",");
                        // For example, pictureUrl "a.jpg,b.jpg" contributes "a.jpg", while
                        // ",b.jpg" yields a blank first part and the whole record is skipped.
                        if (UtilsString.isNotBlank(temp[0])) {
                            if (picUrlList.length() > 0) {
                                picUrlList.append(",");
                                urlList.append(",");
                                titleList.append("#####");
                                readNumList.append(",");
                                sourceList.append("#####");
                                publishTimeList.append(",");
                                updateTimeList.append(",");
                                createTimeList.append(",");
                            }
                            picUrlList.append(temp[0]);//图片
                            // The banner link is built from the article id rather than from any
                            // url the record carries.
                            urlList.append(HttpHtml.Article + bean.id);//链接
                            titleList.append(bean.title);//标题
                            sourceList.append(bean.source);
                            readNumList.append(bean.readNum);
                            publishTimeList.append(bean.publishTime);
                            updateTimeList.append(bean.updateTime);
                            createTimeList.append(bean.createTime);
                            num++;
                        }
                    }
                }
                if (picUrlList.length() > 0) {
                    bannerItem.pictureUrl = picUrlList.toString();
                    bannerItem.url = urlList.toString();
                    bannerItem.title = titleList.toString();
                    bannerItem.readNumStr = readNumList.toString();
                    bannerItem.source = sourceList.toString();
                    bannerItem.publishTime = publishTimeList.toString();
                    bannerItem.createTime = createTimeList.toString();
                    bannerItem.updateTime = updateTimeList.toString();
                }
            }
        }
    }

    /**
     * Builds the shared player and its controller once, then configures the adapter. contentType,
     * isGridMode and isAutoPlay are copied into the adapter here, so they must be set before the
     * view is created. Loading the banner is started at the end.
     */
    @Override
    public void initView(View view) {
        initRefreshView();
        videoView = new VideoView(getActivity());
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                // When playback returns to idle, the player leaves its row and the row index is
                // remembered in lastIndex, so a later onAction for that position starts playback
                // again instead of returning early.
                if (playState == VideoView.STATE_IDLE) {
                    VideoHelper.removeFromParent(videoView);
                    lastIndex = playingIndex;
                    playingIndex = -1;
                }
            }
        });
        videoController = new StandardVideoController(getActivity());
        videoController.addControlComponent(new ErrorView(getActivity()));
        videoController.addControlComponent(new CompleteView(getActivity()));
        videoController.addControlComponent(new GestureView(getActivity()));
        titleView = new TitleView(getActivity());
        videoController.addControlComponent(titleView);
        videoController.addControlComponent(new VodControlView(getActivity()));
        videoController.setEnableOrientation(true);
        videoView.setVideoController(videoController);
        mRecycleView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Rows with a player_container may hold the shared VideoView at child 0. If such a
                // row scrolls out of view, playback stops unless the player is in full screen,
                // where it has been moved out of the row.
                FrameLayout playerContainer = view.findViewById(R.id.player_container);
                if (playerContainer != null) {
                    View v = playerContainer.getChildAt(0);
                    if (v != null && v == videoView && !videoView.isFullScreen()) {
                        stopVideo();
                    }
                }
            }
        });
        mRecycleView.setLayoutManager(new LinearLayoutManager(getActivity()));
        mAdapter = new StandardNewAdapter();
        mPtrl.NEED_SCROLL_HORIZONTAL = true;
        ((StandardNewAdapter) mAdapter).viewMode = contentType;
        ((StandardNewAdapter) mAdapter).vipMode = isGridMode;
        ((StandardNewAdapter) mAdapter).fixedHeight = isAutoPlay;
        ((StandardNewAdapter) mAdapter).callback = this;
        ((StandardNewAdapter) mAdapter).setOnItemClickListener(new BasicAdapter.OnItemClickListener() {
            @Override
            public void onItemClicked(View view, int position) {
                // In the think-tank layout (contentType 1) the action depends on fileType:
                // document types open the bundled grid.html with the file url, 6 opens the url
                // directly, and 7 opens the image viewer.
                if (mList != null && mList.size() > 0) {
                    StandardNew bean = (StandardNew) mList.get(position);
                    if (contentType == 1) {
                        if (ConstantApp.FileType.isWpsFile(bean.fileType)) {
                            BrowserBean browserBean = new BrowserBean();
                            browserBean.url = "file:///android_asset/grid.html?fileUrl=" + bean.url;
                            browserBean.title = bean.name;
                            browserBean.titleType = 1;
                            browserBean.addAppInfo = false;
                            browserBean.isNeedDown = true;
                            WebViewUtils.startActivity(browserBean);
                        } else if (6 == bean.fileType) {
                            WebViewUtils.startActivity(bean.url);
                        } else if (7 == bean.fileType && UtilsString.isNotBlank(bean.url)) {
                            Intent intent = new Intent(mContext, ImageDetailsActivity.class);
                            intent.putExtra("index", 0);
                            // The image viewer is given the comma-separated url list re-joined
                            // with "|", starting at image 0.
                            intent.putExtra("images", bean.url.replace(",", "|"));
                            startActivity(intent);
                        }
                        // Every think-tank click also sends a GET request by id (code 101),
                        // whatever the fileType and whether or not a page was opened.
                        UrlData urlData = HttpTools.getTaskData(101, UrlConfig.ZhiKuById+"?id="+bean.id, null,null);
                        urlData.post=false;
                        addTask(urlData);
                    } else {
                        // Articles in other layouts open the article page with a share button. The
                        // share link is the page url plus "&p=0", and the share image is the first
                        // entry of pictureUrl.
                        BrowserBean browserBean = new BrowserBean();
                        browserBean.url = HttpHtml.Article + bean.id;
                        WebTitleBean webTitleBean = new WebTitleBean();
                        ShareBean shareBean = new ShareBean();
                        shareBean.shareTitle=bean.title;
                        shareBean.shareUrl= browserBean.url+"&p=0";
                        if(UtilsString.isNotBlank(bean.pictureUrl)){
                            shareBean.shareImageUrl=bean.pictureUrl.split(",")[0];
                        }
                        webTitleBean.titleShare=shareBean;
                        browserBean.rightBean = webTitleBean;
                        WebViewUtils.startActivity(browserBean);
                    }
                }
            }
        });
        mAdapter.setContext(getContext());
        loadBanner();
    }

    /**
     * A pull-to-refresh reloads the banner together with the first list page.
     */
    @Override
    public void pull() {
        super.pull();
        loadBanner();
    }

    /**
     * 加载轮播图
     */
    void loadBanner() {
        // Fetches up to 30 banner records (advertismentFlag=1, newest updateTime first), filtered
        // by the label's type when one is set. Only the first five records with pictures are kept
        // by onResultCallBack.
        UrlData urlData = HttpTools.getTaskData(12, ApiEndpoints.newsFeedList + "?column=updateTime&advertismentFlag=1&order=desc&pageNo=1&pageSize=30"
                +(label!=null?"&type="+label.sort:""), null, StandardNewPage.class);
        urlData.times = 1;
        urlData.post = false;
        urlData.noProxy = true;
        addTask(urlData);
    }

    /**
     * 视频播放区
     */
    protected int lastIndex = -1;
    /**
     * Adapter position whose row currently holds the player, or -1 when nothing is playing.
     * onAction compares against it to skip taps on the row already playing.
     */
    protected int playingIndex = -1;
    private VideoView videoView;
    private StandardVideoController videoController;
    private TitleView titleView;

    /**
     * Requests page mPageNo + 1 of mPageSize records. mPageNo is kept by the base class. In the
     * think-tank layout a non-blank secondaryType replaces the label's type filter, and the
     * keyword is sent as name. The news feed excludes banner records (advertismentFlag=0) and
     * sends the keyword as title. refreshType travels with the request so the response can tell a
     * first page from a later one.
     */
    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        UrlData urlData;
        if (contentType == 1) {
            if (UtilsString.isNotBlank(secondaryType)) {
                urlData = HttpTools.getTaskData(11, ApiEndpoints.thinkTankList
                        + "?column=createTime&order=desc&pageNo=" + (mPageNo + 1) + "&pageSize=" + mPageSize
                        +"&secondaryType="+secondaryType
                        +(UtilsString.isNotBlank(banner)?"&name="+banner:""), null, StandardNewPage.class);
            } else {
                urlData = HttpTools.getTaskData(11, ApiEndpoints.thinkTankList
                        + "?column=createTime&order=desc&pageNo=" + (mPageNo + 1) + "&pageSize=" + mPageSize
                        +(label!=null?"&type="+label.sort:"")
                        +(UtilsString.isNotBlank(banner)?"&name="+banner:""), null, StandardNewPage.class);
            }
        } else {
            urlData = HttpTools.getTaskData(11, ApiEndpoints.newsFeedList
                            + "?column=createTime&advertismentFlag=0&order=desc&pageNo=" + (mPageNo + 1) + "&pageSize=" + mPageSize
                    +(label!=null?"&type="+label.sort:"")
                            +(UtilsString.isNotBlank(banner)?"&title="+banner:""), null, StandardNewPage.class);
        }
        urlData.times = 1;
        urlData.post = false;
        urlData.noProxy = true;
        urlData.refreshType = refreshType;
        addTask(urlData);
    }

    @Override
    public void initData() {
        getData();
    }

    /**
     * Switches the category and immediately requests a fresh first-style load (refreshType 0), so
     * the banner may be inserted again.
     */
    public void setLabel(Label label0) {
        label = label0;
        mPageNo = 1;
        requestData(0);
    }

    /**
     * Stores the search keyword in banner, which the list request sends as name or title depending
     * on the layout.
     */
    public void setKeyword(String keyword) {
        banner = keyword;
        mPageNo = 1;
        requestData(0);
    }

    /**
     * The container passed to onAction must be a FrameLayout holding a view with id prepare_view,
     * which is the shape each row in this layout needs.
     */
    @Override
    public int attachLayoutId() {
        return R.layout.standard_fragment;
    }

    /**
     * 点击播放
     *
     * @param position
     * @param container
     */
    @Override
    public void onAction(int action, int listType, int position, View container) {
        // Tapping the row that is already playing does nothing. Any other playing row is stopped
        // first, so at most one video plays at a time.
        if (playingIndex == position) return;
        if (playingIndex != -1) {
            stopVideo();
        }
        StandardNew bean = (StandardNew) mList.get(position);
        videoView.setUrl(bean.url);
        titleView.setTitle(bean.title);
        // Action 1 shows the item's name as the title; any other action keeps its title.
        if (action == 1) {
            titleView.setTitle(bean.name);
        }
        PrepareView prepareView = container.findViewById(R.id.prepare_view);
        videoController.addControlComponent(prepareView, true);
        // The player is detached from its previous row before being added at index 0, so the row's
        // own prepare view stays on top of it. It is registered under the "list" tag, which
        // onDetach releases.
        VideoHelper.removeFromParent(videoView);
        ((FrameLayout) container).addView(videoView, 0);
        VideoViewManager.instance().add(videoView, "list");
        videoView.start();
        playingIndex = position;
    }

    /**
     * Besides releasing playback, this leaves full screen and forces the activity back to
     * portrait, because the controller is allowed to rotate the screen while playing.
     */
    private void stopVideo() {
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playingIndex = -1;
    }

    /**
     * Playback always stops when the fragment pauses; onResume only calls resume on the released
     * player and does not restart the video.
     */
    @Override
    public void onPause() {
        super.onPause();
        stopVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }

    /**
     * Releases players registered under both the "list" and "seamless" tags in the shared
     * VideoViewManager.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        VideoViewManager.instance().releaseByTag("list");
        VideoViewManager.instance().releaseByTag("seamless");
    }


}
