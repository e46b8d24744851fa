/*
 * Lists feed items from one of two endpoints and plays a tapped item's video inside its row.
 * requestData builds a query URL from paging, an optional label and a search key, and the page
 * returns under request code 21 to fill the list. One shared VideoView is moved into whichever row
 * the adapter reports through clickView, and playingPosition tracks that row. The player is
 * released when its row scrolls off, when the fragment pauses, or when another row starts. Tapping
 * a row itself opens the article in a web view.
 */
package com.dorlaren.myclass.module.tab;

import android.content.pm.ActivityInfo;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cn.dalrolix.libbasic.adapter.BasicAdapterCallback;
import cn.dalrolix.libbasic.fragment.BasicRefreshListViewFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Article;
import com.dorlaren.myclass.bean.ArticlePage;
import com.dorlaren.myclass.bean.Label;
import com.dorlaren.myclass.module.adapter.NewsAdapter;
import com.dorlaren.myclass.module.video.VideoHelper;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class VideoListFragment extends BasicRefreshListViewFragment implements BasicAdapterCallback {

    /**
     * When set, its sort value is sent as the type filter.
     */
    public Label label;
    HashMap<String, Object> extraParams = new HashMap<>();
    /**
     * Empty means no name or title filter is added to the request.
     */
    public String searchKey = "";

    private VideoView videoView;
    private StandardVideoController videoController;
    private TitleView titleView;
    /**
     * List position of the row holding the player, or -1 when nothing plays.
     */
    private int playingPosition = -1;

    /**
     * 0 uses the news feed endpoint and filters by title. 1 uses the college file endpoint,
     * filters by name and titles the player with the item's name. It is also copied to the
     * adapter's display mode in initView, so it must be set before then.
     */
    public int type = 0;

    @Override
    public int attachLayoutId() {
        return R.layout.libbasic_refresh_listview_layout;
    }

    /**
     * 网络请求回调
     */
    @Override
    public void onResultCallBack(BaseData data) {
        // Code 21 is the one used in requestData.
        if (data.requestCode == 21) {

            onRefreshFinish(data);

            if (data.isOk() && data.rootBean.success()) {
                ArticlePage page = (ArticlePage) data.rootBean.getData();
                // A null page and a failed reply both call setData with null, so the base class
                // still receives the result.
                if (page != null) {
                    setData(page.records, data);
                } else {
                    setData(null, data);
                }
            } else {
                setData(null, data);
            }
        }
    }

    @Override
    public void initView(View view) {
        initRefreshView();

        //创建VideoView实例
        videoView = new VideoView(getActivity());
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //监听VideoView播放状态
                if (playState == VideoView.STATE_IDLE) {
                    VideoHelper.removeViewFromParent(videoView);
                    playingPosition = -1;
                }
            }
        });

        //创建控制器
        videoController = new StandardVideoController(getActivity());
        videoController.addControlComponent(new ErrorView(getActivity()));
        videoController.addControlComponent(new CompleteView(getActivity()));
        videoController.addControlComponent(new GestureView(getActivity()));
        titleView = new TitleView(getActivity());
        videoController.addControlComponent(titleView);
        videoController.addControlComponent(new VodControlView(getActivity()));
        videoController.setEnableOrientation(true);
        videoView.setVideoController(videoController);

        mAdapter = new NewsAdapter(mContext);
        ((NewsAdapter) mAdapter).displayMode = type;
        mAdapter.mCallback = this;

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList != null && mList.size() > 0) {
                    // The position indexes mList directly; the article id is appended to the
                    // article page address.
                    Article article = (Article) mList.get(position);
                    WebViewUtils.startActivity(HttpHtml.Article + article.id);
                }
            }
        });
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private boolean isScrolling = false;
            private int previousFirstVisible = 0;
            private int previousLastVisible = 0;

            private View firstVisibleView;
            private View lastVisibleView;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    // 当不滚动时
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        isScrolling = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        isScrolling = true;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        isScrolling = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only reacts while dragging or flinging; the edge positions are not updated while
                // the list is idle.
                if(isScrolling) {
                    // A larger first index means the list moved up and the old first row left. For
                    // example, previous first 3 and now 4, so the view saved for row 3 is checked.
                    if (previousFirstVisible < firstVisibleItem) {
                        //当上滑时，回收第一个可见的View对象
                        releaseIfInView(firstVisibleView);
                    } else if (previousLastVisible > (firstVisibleItem + visibleItemCount - 1)) {
                        //当下滑时，回收最后一个可见的View对象
                        releaseIfInView(lastVisibleView);
                    }

                    previousFirstVisible = firstVisibleItem;
                    previousLastVisible = firstVisibleItem + visibleItemCount - 1;

                    // Edge views are kept so the next callback can check the rows that were at the
                    // edges.
                    firstVisibleView = view.getChildAt(0);
                    // The last view is replaced only when the list has that many children;
                    // otherwise the earlier one stays.
                    if (view.getChildCount() > visibleItemCount - 1) {
                        lastVisibleView = view.getChildAt(visibleItemCount - 1);
                    }
                }
            }

            private void releaseIfInView(View view) {
                if(view != null) {
                    FrameLayout playerContainer = (FrameLayout) view.findViewById(R.id.player_container);
                    if (playerContainer != null) {
                        View v = playerContainer.getChildAt(0);
                        // Releases only when this row's container holds the shared player and it
                        // is not full screen, so scrolling behind a full-screen video does not
                        // stop it.
                        if (v != null && v == videoView && !videoView.isFullScreen()) {
                            releasePlayer();
                        }
                    }
                }
            }
        });
    }

    @Override
    public void initData() {
        // First load uses refresh type 0.
        requestData(0);
    }


    /**
     * 请求服务器
     */
    @Override
    public void requestData(int type) {
        super.requestData(type);

        String apiUrl = ApiEndpoints.newsFeedList;
        // The parameter type is the refresh type, while this.type picks the endpoint and filter.
        // For example, mPageNo 0, mPageSize 10, label sort 2, this.type 0 and key abc give
        // ?column=createTime&order=desc&pageNo=1&pageSize=10&type=2&title=*abc*.
        String urlPath = "?column=createTime&order=desc&pageNo=" + (mPageNo + 1) + "&pageSize=" + mPageSize
                + (label != null ? "&type=" + label.sort : "")
                + (this.type == 1 ? (UtilsString.isNotBlank(searchKey) ? "&name=*" + searchKey + "*" : "") : (UtilsString.isNotBlank(searchKey) ? "&title=*" + searchKey + "*" : ""));
        if (this.type == 1) {
            apiUrl = ApiEndpoints.collegeFileList;
        }

        // 获取任务
        UrlData task = HttpTools.getTaskData(21, apiUrl + urlPath, null, ArticlePage.class);
        // The task makes a single attempt, is not a post and uses no proxy; the refresh type
        // travels with the task to the result.
        task.times = 1;
        task.post = false;
        task.noProxy = true;
        task.refreshType = type;//刷新类型
        // 添加任务
        addTask(task);
    }

    public void setSearchKey(String keyword) {
        // Replaces the key and reloads with refresh type 0.
        this.searchKey = keyword;
        requestData(0);
    }

    private void releasePlayer() {
        // Leaves full screen after the release, and forces portrait back only if another
        // orientation was requested. playingPosition is cleared here as well as in the idle
        // callback.
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        if (getActivity().getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playingPosition = -1;
    }

    @Override
    public void clickView(final int position, int type, View view) {
        // Tapping the row that is already playing does nothing.
        if (playingPosition == position) return;
        if (playingPosition != -1) {
            //释放正在播放的
            releasePlayer();
        }
        Article article = (Article) mList.get(position);
        videoView.setUrl(article.url);
        titleView.setTitle(article.title);
        // For type 1 the item name replaces the title set just before.
        if (this.type == 1) {
            titleView.setTitle(article.name);
        }

        // Each row has its own PrepareView, which is attached to the shared controller for this
        // playback.
        PrepareView prepareView = view.findViewById(R.id.prepare_view);
        //开始准备播放
        videoController.addControlComponent(prepareView, true);
        // Detaches the player from any previous row, then adds it at index 0 of the tapped row,
        // which is cast to FrameLayout.
        VideoHelper.removeViewFromParent(videoView);
        ((FrameLayout) view).addView(videoView, 0);

        // Registered under the tag list so onDetach can release it by that tag.
        VideoViewManager.instance().add(videoView, "list");
        videoView.start();
        playingPosition = position;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing the fragment always releases the player and resets the orientation.
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        //回收VideoView
        VideoViewManager.instance().releaseByTag("list");
        VideoViewManager.instance().releaseByTag("seamless");
    }
}
