/*
 * Lists study resources of one type for the current class, chosen by the "type" extra: 1 videos, 2
 * courseware, 3 references, 4 books, 5 album. Tapping a row opens a document, a link or an image
 * gallery, depending on fileType. Videos play inline. One shared VideoView moves between rows: the
 * adapter's clickView callback releases any earlier playback, puts the player into the clicked
 * row's container and starts it. The player is torn down when its row scrolls off, when playback
 * returns to idle, on pause and on destroy. playingPosition records which row holds the player,
 * with -1 meaning none.
 */
package com.dorlaren.myclass.module.course;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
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
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.dorlaren.myclass.module.video.VideoHelper;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.constant.ConstantApp;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.view.ImageDetailsActivity;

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

public class StudyDataActivity extends BasicRefreshListViewActivity implements BasicAdapterCallback {

    /**
     * Sent as the type query parameter and used to choose the title. 0 is used when the extra is
     * absent.
     */
    public int resourceType = 0;

    private StandardVideoController videoController;
    private VideoView videoView;
    private TitleView titleView;
    /**
     * -1 means no row holds the player. clickView and releaseVideo keep this value in step with
     * the player.
     */
    private int playingPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        // This default title stays for any type outside 1 to 5, including 0.
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "参考资料");

        resourceType = getIntent().getIntExtra("type", 0);

        if (resourceType == 1) {
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "课程视频");
        } else if (resourceType == 2) {
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "课程课件");
        } else if (resourceType == 3) {
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "参考资料");
        } else if (resourceType == 4) {
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "推荐书目");
        } else if (resourceType == 5) {
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "班级相册");
        }
        initRefreshView();
        // Only one player exists, and it is reparented into whichever row is played.
        videoView = new VideoView(StudyDataActivity.this);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //播放器回到空闲状态时，移除播放器并重置播放位置
                if (playState == VideoView.STATE_IDLE) {
                    VideoHelper.removeViewFromParent(videoView);
                    playingPosition = -1;
                }
            }

        });
        videoController = new StandardVideoController(this);
        videoController.addControlComponent(new ErrorView(this));
        videoController.addControlComponent(new CompleteView(this));
        videoController.addControlComponent(new GestureView(this));
        // Kept as a field so that clickView can set each video's name on the controller.
        titleView = new TitleView(this);
        videoController.addControlComponent(titleView);
        videoController.addControlComponent(new VodControlView(this));
        // Orientation changes are allowed while playing. releaseVideo forces portrait back.
        videoController.setEnableOrientation(true);
        videoView.setVideoController(videoController);

        mAdapter = new StudyDataAdapter(this);
        //列表中item的点击事件
        mAdapter.mCallback = this;
        requestData(0);


        mListView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(android.widget.AdapterView<?> parent, View view, int position, long id) {
                if (mList != null && mList.size() > 0) {
                    TrainingStudyResource bean = (TrainingStudyResource) mList.get(position);
                    // Documents open through the bundled grid.html page, type 6 opens its URL in
                    // the browser, and type 7 opens an image gallery. Other types do nothing on a
                    // row tap.
                    if (ConstantApp.FileType.isWpsFile(bean.fileType)) {
                        BrowserBean browserBean = new BrowserBean();

                        if (UtilsString.isBlank(bean.url)) {
                            showToast("文件地址为空");
                            return;
                        }
                        // The resource URL is appended as the fileUrl query value of the local
                        // asset page.
                        browserBean.url = "file:///android_asset/grid.html?fileUrl=" + bean.url;
                        browserBean.title = bean.name;
                        browserBean.titleType = 1;
                        browserBean.addAppInfo = false;
                        WebViewUtils.startActivity(browserBean);
                    } else if (6 == bean.fileType) {
                        if (UtilsString.isBlank(bean.url)) {
                            showToast("url地址为空");
                            return;
                        }
                        WebViewUtils.startActivity(bean.url);
                    } else if (7 == bean.fileType) {
                        if (UtilsString.isBlank(bean.url)) {
                            showToast("url地址为空");
                            return;
                        }
                        Intent intent = new Intent(StudyDataActivity.this, ImageDetailsActivity.class);
                        intent.putExtra("index", 0);
                        // The comma-separated URL list becomes pipe-separated for
                        // ImageDetailsActivity, which opens at index 0. Example: "a.jpg,b.jpg"
                        // becomes "a.jpg|b.jpg".
                        intent.putExtra("images", bean.url.replace(",", "|"));
                        startActivity(intent);
                    }
                }
            }
        });

        mListView.setOnScrollListener(new android.widget.AbsListView.OnScrollListener() {

            // Positions and row views from the previous onScroll, compared on the next call to
            // find rows that have left the screen.
            private int firstVisibleIndex;
            private int lastVisibleIndex;
            private View firstVisibleView;
            private View lastVisibleView;
            // True only during touch scrolling or fling. onScroll skips its checks otherwise.
            private boolean isScrolling;

            @Override
            public void onScrollStateChanged(android.widget.AbsListView view, int scrollState) {
                switch (scrollState) {
                    case android.widget.AbsListView.OnScrollListener.SCROLL_STATE_IDLE:  //滑动停止
                        isScrolling = false;
                        break;
                    case android.widget.AbsListView.OnScrollListener.SCROLL_STATE_FLING:  //滚动做出了抛的动作
                        isScrolling = true;
                        break;
                    case android.widget.AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL: //正在滚动
                        isScrolling = true;
                        break;
                }
            }

            @Override
            public void onScroll(android.widget.AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!isScrolling) return;
                // Example: the first visible position moves from 3 to 4, so the row saved for
                // position 3 has left at the top and is checked.
                if (firstVisibleIndex < firstVisibleItem) {
                    //上次第一条可视的位置小于当前第一条可视的位置 //向上滚动
                    releaseVideoIfOutOfView(firstVisibleView);
                } else if (lastVisibleIndex > firstVisibleItem + visibleItemCount - 1) {
                    //上次最后一条可视的位置大于当前最后一条可视的位置 //向下滚动
                    releaseVideoIfOutOfView(lastVisibleView);
                }
                firstVisibleIndex = firstVisibleItem;
                lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                firstVisibleView = view.getChildAt(0);
                // This guard keeps getChildAt within the current child count.
                if (view.getChildCount() > visibleItemCount - 1) {
                    lastVisibleView = view.getChildAt(visibleItemCount - 1);
                }
            }

            // Releases only when the shared player is the first child of that row's player
            // container and is not fullscreen, so a fullscreen video survives scrolling. clickView
            // always inserts the player at index 0, which is why only child 0 is checked.
            private void releaseVideoIfOutOfView(View view) {
                if (view == null) return;
                //释放掉视频
                FrameLayout frameLayout = view.findViewById(R.id.player_container);
                if (frameLayout == null) return;
                View v = frameLayout.getChildAt(0);
                if (v != null && v == videoView && !videoView.isFullScreen()) {
                    releaseVideo();
                }
            }
        });
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        HashMap param = new HashMap<>();
        // Example: mPageNo 0, mPageSize 10, type 1 and current class id 5 give
        // "?column=createTime&order=desc&pageNo=1&pageSize=10&type=1&classId=5". When no current
        // class is set, classId is omitted.
        String httpParam = "?column=createTime&order=desc&pageNo=" + (this.mPageNo + 1) + "&pageSize=" + this.mPageSize + "&type=" + resourceType + (CenterTabFragment.currentClass == null ? "" : ("&classId=" + CenterTabFragment.currentClass.id));
        UrlData taskData = HttpTools.getTaskData(11, ApiEndpoints.studyResourceByMainId + httpParam, param, TrainingStudyResourcePage.class);
        taskData.refreshType = refreshType;
        taskData.post = false;
        this.addTask(taskData);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        if (baseData.requestCode == 11) {
            this.onRefreshFinish(baseData);
            if (baseData.isOk() && baseData.rootBean.success()) {
                TrainingStudyResourcePage data = (TrainingStudyResourcePage) baseData.rootBean.getData();
                this.setData(data.records, baseData);
            } else {
                this.setData(null, baseData);
            }
            // Redrawn after setData whether or not the reply succeeded.
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Shared teardown for scrolling, clickView and onPause. It releases playback, leaves
     * fullscreen, forces portrait because the controller may have rotated the screen, and clears
     * playingPosition.
     */
    private void releaseVideo() {
        videoView.release();
        if (videoView.isFullScreen()) {
            videoView.stopFullScreen();
        }
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        playingPosition = -1;
    }

    @Override
    public void clickView(int position, int action, View v) {

        // Tapping the row that is already playing does nothing, so playback is not restarted.
        if (playingPosition == position) return;
        if (playingPosition != -1) {
            //说明之前有播放
            releaseVideo();
        }

        // The position indexes mList directly, so it must be within the current list.
        TrainingStudyResource bean = (TrainingStudyResource) mList.get(position);

        videoView.setUrl(bean.url);

        titleView.setTitle(bean.name);

        // The clicked row's own prepare view is attached to the shared controller.
        PrepareView prepareView = v.findViewById(R.id.prepare_view);
        //将ControlComponent添加到控制器，ControlComponent其实是一个View
        videoController.addControlComponent(prepareView, true);
        //先将VideoView从原来的父布局中移除
        VideoHelper.removeViewFromParent(videoView);
        //接着将VideoView添加到item的布局容器中
        FrameLayout playerContainer = (FrameLayout) v;
        // Index 0 is the child that releaseVideoIfOutOfView inspects.
        playerContainer.addView(videoView, 0);
        //最后将这个VideoView加入到播放管理器中
        VideoViewManager.instance().add(videoView, "list");
        //开始播放
        videoView.start();
        //记录播放位置
        playingPosition = position;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving the screen releases playback and resets orientation through the same path that
        // scrolling uses.
        releaseVideo();
    }

    @Override
    public void onResume() {
        super.onResume();
        //恢复播放
        videoView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //销毁Activity的时候释放播放器资源
        VideoViewManager.instance().releaseByTag("list");
        VideoViewManager.instance().releaseByTag("seamless");
    }
}
