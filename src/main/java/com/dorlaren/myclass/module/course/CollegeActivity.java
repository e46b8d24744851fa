/*
 * Lists learning resources from the college file endpoint in a pull-to-refresh list, opens each
 * one according to its file type, and plays videos inline inside the tapped row. requestData asks
 * the server for one page, and onResultCallBack hands the returned records to the base list
 * through setData. The value of type is sent with every request; type 3 also adds an exam header
 * whose entries open ExamActivity. A single VideoView is shared by all rows: clickView moves it
 * into the clicked row's container. releasePlayer tears it down and resets playingPosition to -1,
 * and it runs on pause, when the playing row scrolls away, or before another row starts playing.
 */
package com.dorlaren.myclass.module.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libbasic.adapter.BasicAdapterCallback;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.dorlaren.myclass.bean.TrainingStudyResourcePage;
import com.dorlaren.myclass.module.adapter.StudyDataAdapter;
import com.dorlaren.myclass.module.video.VideoHelper;
import com.dorlaren.myclass.module.video.XhVodControlView;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.browser.WebViewUtilsX5;
import com.pelvarel.basic.constant.ConstantApp;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.http.UrlConfig;
import com.pelvarel.basic.view.ImageDetailsActivity;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

public class CollegeActivity extends BasicRefreshListViewActivity implements BasicAdapterCallback {

    /**
     * Read from the "type" extra, with 0 as the default, and appended to every list request. The
     * value 3 adds the exam header, which shifts list click positions by one.
     */
    public int type;//3考试中心

    public String title;

    /**
     * The right-hand title text, set in onCreate, opens WatchActivity; other title ids only reach
     * the base handler.
     */
    @Override
    public void onTitleItemAction(View v, String id) {
        super.onTitleItemAction(v, id);
        if (id.equals("ID_RIGHT_TEXT")) {
            startActivity(new Intent(this, WatchActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();

        type = getIntent().getIntExtra("type", 0);
        title = getIntent().getStringExtra("title");
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, title);
        mTitleBar.setViewAppearance("ID_RIGHT_TEXT", 0, "时长统计");
        initRefreshView();

        // The single player instance shared by every row. Whenever it falls back to idle, the
        // listener clears its state and playingPosition, so no row counts as playing and a click
        // on the same row starts playback again.
        videoView = new VideoView(this);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //监听VideoView播放状态
                if (playState == VideoView.STATE_IDLE) {
                    VideoHelper.resetState(videoView);
                    playingPosition = -1;
                }
            }
        });
        // Controller components are added once here; the PrepareView of each row is attached
        // later, in clickView.
        videoController = new StandardVideoController(this);
        videoController.addControlComponent(new ErrorView(this));
        videoController.addControlComponent(new CompleteView(this));
        videoController.addControlComponent(new GestureView(this));
        titleView = new TitleView(this);
        videoController.addControlComponent(titleView);
        videoController.addControlComponent(new XhVodControlView(this));//点播控制条
        videoController.setEnableOrientation(true);

        videoView.setVideoController(videoController);

        // ListView counts a header view in item click positions, so with this header the first
        // record sits at position 1.
        if (type == 3) {
            mHeaderView = View.inflate(this, R.layout.college_exam_header, null);
            mHeaderView.findViewById(R.id.text1).setOnClickListener(this);
            mHeaderView.findViewById(R.id.text2).setOnClickListener(this);
            mHeaderView.findViewById(R.id.text3).setOnClickListener(this);
            mHeaderView.findViewById(R.id.text4).setOnClickListener(this);
            mHeaderView.findViewById(R.id.text5).setOnClickListener(this);
            mListView.addHeaderView(mHeaderView);
        }

        mAdapter = new StudyDataAdapter(this);
        mAdapter.mCallback = this;

        // Loads the first page with refresh type 0; the reply arrives in onResultCallBack under
        // request code 11.
        requestData(0);

        mAdapter = new StudyDataAdapter(this);
        mAdapter.mCallback = this;
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mList != null && mList.size() > 0) {
                    // When type is 3, position 0 is the exam header and is ignored, and later
                    // positions are shifted down by one to index mList. For example, position 3
                    // maps to record 2.
                    if (type == 3 && position == 0) {

                    } else {
                        TrainingStudyResource resource = (TrainingStudyResource) mList.get(type == 3 ? position - 1 : position);
                        // A row click opens only document, web (type 6) and image (type 7)
                        // resources; other file types do nothing here, and playback inside a row
                        // goes through clickView instead.
                        if (ConstantApp.FileType.isWpsFile(resource.fileType)) {
                            if (UtilsString.isBlank(resource.url)) {
                                showToast("文件地址为空");
                                return;
                            }
                            // WPS-type documents open in the X5 browser, with app info turned off
                            // and download turned on.
                            BrowserBean bean = new BrowserBean();
                            bean.url = resource.url;
                            bean.title = resource.name;
                            bean.titleType = 1;
                            bean.addAppInfo = false;
                            bean.isWpsFile = true;
                            bean.isNeedDown = true;
                            WebViewUtilsX5.startActivity(bean);
                        } else if (6 == resource.fileType) {
                            if (UtilsString.isBlank(resource.url)) {
                                showToast("url地址为空");
                                return;
                            }
                            WebViewUtils.startActivity(resource.url);
                        } else if (7 == resource.fileType) {
                            if (UtilsString.isBlank(resource.url)) {
                                showToast("url地址为空");
                                return;
                            }
                            Intent intent = new Intent(CollegeActivity.this, ImageDetailsActivity.class);
                            intent.putExtra("index", 0);
                            // Several image addresses arrive comma-separated; they are passed to
                            // the viewer with '|' between them, and the viewer starts at the first
                            // image.
                            intent.putExtra("images", resource.url.replace(",", "|"));
                            startActivity(intent);

                            // After the viewer opens, a GET with the resource id goes to
                            // CollegeById under request code 101. onResultCallBack only matches
                            // code 11, so this reply is not read here.
                            UrlData data = HttpTools.getTaskData(101, UrlConfig.CollegeById + "?id=" + resource.id, null, null);
                            data.post = false;
                            addTask(data);
                        }
                    }
                }
            }
        });
        // Releases the inline player once the row holding it scrolls out of view. The listener
        // remembers the first and last visible positions, and their views, from the previous
        // callback to tell which edge was left.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            private int previousFirstItem;
            private int previousLastItem;
            private View firstItemView;
            private View lastItemView;
            // True only while touch-scrolling or flinging, so onScroll calls made at rest, such as
            // during layout passes, are ignored.
            private boolean mIsScrolling;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        mIsScrolling = false;
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        mIsScrolling = true;
                        break;
                    case SCROLL_STATE_FLING:
                        mIsScrolling = true;
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                //当前页面没有item在滚动，直接返回
                if (!mIsScrolling) {
                    return;
                }
                //不同的滚动方向
                if (previousFirstItem < firstVisibleItem) {
                    //手指向上按
                    releaseIfOffscreen(firstItemView);
                } else if (previousLastItem > firstVisibleItem + visibleItemCount - 1) {
                    //手指向下按
                    releaseIfOffscreen(lastItemView);
                }
                //更新状态
                previousFirstItem = firstVisibleItem;
                // These positions and views become the reference for the next callback, so they
                // must be updated only after the checks above.
                previousLastItem = firstVisibleItem + visibleItemCount - 1;
                //获取第一个item和最后一个item
                firstItemView = view.getChildAt(0);
                // getChildAt returns null for an index past the child count; this guard keeps the
                // previous lastItemView when fewer children are attached.
                if (view.getChildCount() > visibleItemCount - 1) {
                    lastItemView = view.getChildAt(visibleItemCount - 1);
                }
            }


            // Releases the player only when this row's player_container holds videoView at index
            // 0, where clickView inserts it, and only when the player is not full screen.
            // Full-screen playback is therefore not stopped by list scrolling.
            private void releaseIfOffscreen(View itemView) {
                if (itemView == null) {
                    return;
                }
                FrameLayout container = itemView.findViewById(R.id.player_container);
                if (container == null) {
                    return;
                }
                View v = container.getChildAt(0);
                if (v != null && v == videoView) {
                    if (!videoView.isFullScreen()) {
                        releasePlayer();
                    }
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // All five header entries open ExamActivity with no extras, so each one leads to the same
        // screen.
        switch (v.getId()) {
            case R.id.text1:
                startActivity(new Intent(CollegeActivity.this, ExamActivity.class));
                break;
            case R.id.text2:
                startActivity(new Intent(CollegeActivity.this, ExamActivity.class));
                break;
            case R.id.text3:
                startActivity(new Intent(CollegeActivity.this, ExamActivity.class));
                break;
            case R.id.text4:
                startActivity(new Intent(CollegeActivity.this, ExamActivity.class));
                break;
            case R.id.text5:
                startActivity(new Intent(CollegeActivity.this, ExamActivity.class));
                break;
        }
    }

    /**
     * Builds a GET for one page sorted by createTime, newest first, filtered by type. pageNo is
     * the base class's mPageNo plus one, so a counter of 0 asks for page 1.
     */
    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);

        String param = "?column=createTime&order=desc&pageNo=" + (mPageNo + 1) + "&pageSize=" + mPageSize;
        param += "&type=" + type;

        String url = ApiEndpoints.collegeFileList + param;
        // Request code 11 routes the reply to onResultCallBack, which reads it as a
        // TrainingStudyResourcePage.
        UrlData data = HttpTools.getTaskData(11, url, null, TrainingStudyResourcePage.class);
        data.refreshType = refreshType;
        data.post = false;
        addTask(data);
    }

    /**
     * onRefreshFinish runs first, for success and failure alike. A failed request or an
     * unsuccessful body passes null records to setData, together with the result.
     */
    @Override
    public void onResultCallBack(BaseData baseData) {
        if (baseData.requestCode == 11) {
            onRefreshFinish(baseData);
            if (baseData.isOk() && baseData.rootBean.success()) {
                TrainingStudyResourcePage page = (TrainingStudyResourcePage) baseData.rootBean.getData();
                setData(page.records, baseData);
            } else {
                setData(null, baseData);
            }
        }
    }

    /**
     * Stops playback, leaves full screen if needed and forces portrait, since orientation
     * switching is enabled on the controller. Setting playingPosition to -1 marks that no row is
     * playing.
     */
    private void releasePlayer() {
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playingPosition = -1;
    }

    //===========================================视频===========================================
    private VideoView videoView;
    /**
     * Adapter position of the row currently holding videoView, or -1 when no row is playing.
     */
    private int playingPosition = -1;
    private StandardVideoController videoController;
    private TitleView titleView;

    /**
     * The adapter reports row taps through this callback with its own position, so unlike ListView
     * clicks there is no header offset. Tapping the row that is already playing does nothing;
     * otherwise the previous player is released first.
     */
    @Override
    public void clickView(int position, int tag, View view) {
        if (playingPosition == position) return;//如果已经在播放,侧不处理
        if (playingPosition != -1) {
            //释放正在播放的
            releasePlayer();
        }
        TrainingStudyResource resource = (TrainingStudyResource) mList.get(position);
        videoView.setUrl(resource.url);
        titleView.setTitle(resource.name);
        //将列表中的PrepareView添加到控制器中，注意isDissociate此处只能为true, 请点进去看isDissociate的解释
        PrepareView prepareView = view.findViewById(R.id.prepare_view);
        videoController.addControlComponent(prepareView, true);
        VideoHelper.resetState(videoView);
        //将videoView添加到itemView中
        FrameLayout container = (FrameLayout) view;
        container.addView(videoView, 0);
        //开始播放
        VideoViewManager.instance().add(videoView, "list");
        videoView.start();
        playingPosition = position;

        // The same GET to CollegeById with the resource id, code 101, as for images; its reply is
        // not handled here.
        UrlData data = HttpTools.getTaskData(101, UrlConfig.CollegeById + "?id=" + resource.id, null, null);
        data.post = false;
        addTask(data);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen always releases the player and resets playingPosition, so any row has
        // to be tapped again to play.
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        videoView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases players registered under both tags; this activity itself registers only under
        // "list".
        VideoViewManager.instance().releaseByTag("list");
        VideoViewManager.instance().releaseByTag("seamless");
    }
    //===========================================视频-END===========================================

}
