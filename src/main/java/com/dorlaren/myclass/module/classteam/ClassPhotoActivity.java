/*
 * Shows the class album as a list where each row can play a video inline, sharing one VideoView
 * that moves into whichever row the user taps. clickView releases any current playback, points the
 * player at the tapped item and attaches it to that row. The scroll listener releases the player
 * when its row leaves the screen, the state listener resets the bookkeeping when the player goes
 * idle, and onPause and onDestroy release it with the activity. playingPosition ties these paths
 * together. onCreate fills the list from locally built items instead of calling requestData.
 */
package com.dorlaren.myclass.module.classteam;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libbasic.adapter.BasicAdapterCallback;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.ResStatus;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingClassPhoto;
import com.dorlaren.myclass.bean.TrainingClassPhotoPage;
import com.dorlaren.myclass.module.adapter.ListPhotoAdapter;
import com.dorlaren.myclass.module.video.VideoHelper;
import com.pelvarel.basic.http.HttpTools;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;
import xyz.doikki.videoplayer.player.VideoViewManager;

/**
 *  名   称：ClassPhotoActivity
 *  描   述：班级相册
 */
public class ClassPhotoActivity extends BasicRefreshListViewActivity implements BasicAdapterCallback {

    /**
     * The single player reused for every row; as a View it can sit in only one row at a time.
     */
    private VideoView videoView;
    private StandardVideoController videoController;
    /**
     * Kept so clickView can set the title of the item being played.
     */
    private TitleView titleView;

    /**
     * List position whose row holds the playing video, or -1 for none. clickView uses it to ignore
     * repeat taps on the same row.
     */
    private int playingPosition = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notice_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "班级相册");
        initRefreshView();
        mAdapter = new ListPhotoAdapter(this);
        videoView = new VideoView(this);
        videoView.setOnStateChangeListener(new VideoView.SimpleOnStateChangeListener() {
            @Override
            public void onPlayStateChanged(int playState) {
                //监听VideoViewManager释放，重置状态
                if (playState == VideoView.STATE_IDLE) {
                    // Clearing playingPosition lets a later tap on the same row start playback
                    // again instead of being ignored by clickView.
                    VideoHelper.reset(videoView);
                    playingPosition = -1;
                }
            }
        });


        videoController = new StandardVideoController(this);
        videoController.addControlComponent(new ErrorView(this));
        videoController.addControlComponent(new CompleteView(this));
        videoController.addControlComponent(new GestureView(this));
        titleView = new TitleView(this);
        videoController.addControlComponent(titleView);
        videoController.addControlComponent(new VodControlView(this));
        //启用重力感应自动进入/退出全屏
        videoController.setEnableOrientation(true);
        // The fixed components are added before the controller is attached; each row's PrepareView
        // is added later, per tap, in clickView.
        videoView.setVideoController(videoController);

        //设置点击事件的回调接口
        mAdapter.mCallback=this;
        // Row taps do nothing here; playback starts only through the adapter callback clickView.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Window seen on the previous scroll event, compared with the new one to tell which
            // edge row has left.
            private int firstVisibleIndex;
            private int lastVisibleIndex;
            private View firstVisibleView;
            private View lastVisibleView;

            // True during a touch drag or fling. onScroll does its work only while it is true, so
            // calls made while the list is idle are ignored.
            private boolean scrolling;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_FLING:
                        scrolling = true;
                        break;
                    case SCROLL_STATE_IDLE:
                        scrolling = false;
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        scrolling = true;
                        break;
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (scrolling) {
                    // If the first index grew, the row that was first has moved off the top; if
                    // the last index shrank, the old last row has moved off the bottom. For
                    // example, a window of 3-7 becoming 4-8 checks the view captured for row 3.
                    if (this.firstVisibleIndex < firstVisibleItem) {
                        //往上滑
                        stopPlayerInView(firstVisibleView);
                    } else if (this.lastVisibleIndex > (firstVisibleItem + visibleItemCount - 1)) {
                        //往下滑
                        stopPlayerInView(lastVisibleView);
                    }


                    this.firstVisibleIndex = firstVisibleItem;
                    this.lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
                    // Views are captured for the next event. lastVisibleView updates only when the
                    // list has that many children; otherwise it keeps its earlier view.
                    firstVisibleView = view.getChildAt(0);
                    if (view.getChildCount() > visibleItemCount - 1) {
                        lastVisibleView = view.getChildAt(visibleItemCount - 1);
                    }
                }
            }

            private void stopPlayerInView(View view) {
                if (view == null) return;
                FrameLayout frameLayout = view.findViewById(R.id.player_container);
                if (frameLayout == null) return;
                View player = frameLayout.getChildAt(0);
                // Acts only when the row's container holds the shared player at child 0, so
                // scrolling past other rows leaves playback alone.
                if (player != null && player == videoView) {
                    //全屏状态下不停止播放
                    if (!videoView.isFullScreen()) {
                        releasePlayer();
                    }
                }
            }
        });

        // 假数据
        ArrayList<TrainingClassPhoto> list=new ArrayList<TrainingClassPhoto>();
        // Three items are built in place and passed to setData with refresh type 0 and a success
        // status, so the list fills without a network call.
        list.add(new TrainingClassPhoto("医学视频教学知识讲解", "http://file.ataolu.com/images/2019/9/20190911224520279-QXT0U_47814_240x120.jpeg",
                "http://file.ataolu.com/videos/2019/9/20190911224520279-QXT0U_47814_240x120.mp4"));
        list.add(new TrainingClassPhoto("医学视频教学知识讲解", "http://file.ataolu.com/images/2018/12/20181221114826335-MJL6V_15329_240x427.jpeg",
                "http://file.ataolu.com/videos/2018/12/20181221114826335-MJL6V_15329_240x427.mp4"));
        list.add(new TrainingClassPhoto("医学视频教学知识讲解", "http://file.ataolu.com/images/2019/1/20190109232137003-YQWGF_28108_480x272.jpeg",
                "http://file.ataolu.com/videos/2019/1/20190109232137003-YQWGF_28108_480x272.mp4"));
        BaseData data=new BaseData();
        data.refreshType=0;
        data.retStatus=ResStatus.Success;
        setData(list, data);
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);

        HashMap<String, Object> params = new HashMap<>();
        // The page number is one past mPageNo, and request code 11 links the task to
        // onResultCallBack.
        params.put("pageNo", mPageNo + 1);
        params.put("pageSize", mPageSize);

        UrlData data = HttpTools.getTaskData(11, ApiEndpoints.userNoticePage, params,
                TrainingClassPhotoPage.class);
        data.refreshType = refreshType;
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode) {
            case 11:
                // Refresh state is ended first; failure passes null records to setData.
                onRefreshFinish(data);
                if(data.isOk() && data.rootBean.success()){
                    TrainingClassPhotoPage page=(TrainingClassPhotoPage)data.rootBean.getData();
                    setData(page.records, data);
                }else{
                    setData(null,data);
                }
                break;
        }
    }

    /**
     * After releasing, this exits fullscreen and forces portrait, so stopping a video from
     * fullscreen or landscape returns to the portrait list. playingPosition goes back to -1 in
     * every case.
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


    @Override
    public void clickView(int position, int id, View view) {
        //为了可以让视频热切换，让列表只存在一个VideoView，需要在列表滑动的时候移除视频窗口，然后再添加到要播放的item中
        if (playingPosition == position) return;
        // Only one row may hold the player, so the previous playback is released before it moves.
        if (playingPosition != -1) {
            releasePlayer();
        }
        // The tapped view must be a FrameLayout with a prepare_view child. The player is inserted
        // at index 0, which is where stopPlayerInView looks for it.
        TrainingClassPhoto bean = (TrainingClassPhoto) mList.get(position);

        videoView.setUrl(bean.videoUrl);
        titleView.setTitle(bean.title);
        PrepareView prepareView = view.findViewById(R.id.prepare_view);
        // Each tap adds the row's own PrepareView to the shared controller.
        videoController.addControlComponent(prepareView, true);
        // VideoHelper.reset runs before addView. The player is then registered under the list tag
        // so that releaseByTag in onDestroy reaches it.
        VideoHelper.reset(videoView);
        ((FrameLayout) view).addView(videoView, 0);
        VideoViewManager.instance().add(videoView, "list");
        videoView.start();
        playingPosition = position;
    }


    @Override
    public void onPause() {
        super.onPause();
        // Releasing on pause also resets the orientation and playingPosition, so a return starts
        // with no active row.
        releasePlayer();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resumes the shared player when the activity returns.
        videoView.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放VideoViewManager中的播放器
        VideoViewManager.instance().releaseByTag("list");
        // Both the list tag used in clickView and the seamless tag are released.
        VideoViewManager.instance().releaseByTag("seamless");
    }

}
