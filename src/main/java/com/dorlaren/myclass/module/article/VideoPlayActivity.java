/*
 * Plays an article's video and lets a logged-in user follow the article. onCreate reads the
 * Article from the "bean" extra and builds the player and its controller. When a login token
 * exists, it then sends a follow-status request (code 13) and a history request (code 11), which
 * both fill the shared params map. Tapping the follow icon sends request code 12. onResultCallBack
 * updates followType and the icon from replies 13 and 12, while the lifecycle callbacks pause,
 * resume and release the player.
 */
package com.dorlaren.myclass.module.article;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.dalrolix.libbasic.activity.BasicActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libutils.string.UtilsString;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Article;
import com.pelvarel.basic.bean.OperationInfo;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.http.UrlConfig;

import java.util.HashMap;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;

public class VideoPlayActivity extends BasicActivity {

    ImageView followImage;
    VideoView player;
    Article article;
    /**
     * Shared by all three request builders: loadOperationInfo and loadStatistics clear it first,
     * while toggleFollow only overwrites its keys.
     */
    HashMap<String, Object> params = new HashMap<>();

    /**
     * 1 means followed and shows follow_sel, and any other value shows follow_nor; it is set from
     * the code-13 reply and flipped after a successful code-12 reply.
     */
    public int followType = 0;  //是否已关注

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_activity);
        // Gives a transparent status bar with non-dark font so the video can draw beneath it; init
        // applies the settings, so every setter must come before it.
        ImmersionBar immersionBar = ImmersionBar.with(this).keyboardEnable(true);
        immersionBar.statusBarDarkFont(false);
        immersionBar.fitsSystemWindows(false);
        immersionBar.transparentStatusBar();
        immersionBar.init();
        player = findViewById(R.id.player);
        followImage = findViewById(R.id.follow_img);
        followImage.setOnClickListener(this);
        // setupPlayer and all three requests read fields of this Article (pictureUrl, title,
        // videoUrl, id), so the extra must be set by the caller.
        article = (Article) getIntent().getSerializableExtra("bean");

        setupPlayer();
        loadOperationInfo();
        loadStatistics();
    }

    void setupPlayer() {
        StandardVideoController controller = new StandardVideoController(this);
        controller.setEnableOrientation(true);
        PrepareView prepareView = new PrepareView(this);//准备播放界面
        ImageView thumb = prepareView.findViewById(R.id.thumb);//封面图
        thumb.setScaleType(ImageView.ScaleType.FIT_CENTER);
        // The cover image comes from the article picture URL with "?type=video" appended as a
        // query.
        Glide.with(this).load(article.pictureUrl + "?type=video").into(thumb);
        controller.addControlComponent(prepareView);
        CompleteView completeView = new CompleteView(this);//播放完成界面
        controller.addControlComponent(completeView);
        controller.addControlComponent(new ErrorView(this));//错误界面
        TitleView titleView = new TitleView(this);//标题栏
        controller.addControlComponent(titleView);
        VodControlView vodControlView = new VodControlView(this);//点播控制条
        vodControlView.showBottomProgress(false);
        controller.addControlComponent(vodControlView);
        controller.addControlComponent(new GestureView(this));//滑动控制视图
        // Lets the user seek by dragging on the video.
        controller.setCanChangePosition(true);

        titleView.setTitle(article.title);
        player.setVideoController(controller);  //配置视频控制器

        player.setVideoController(controller);
        // The URL has to be set before start, which begins playback as soon as the screen opens.
        player.setUrl(article.videoUrl);

        player.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        player.pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        player.resume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        player.release();
    }

    @Override
    public void onBackPressed() {
        // The player gets the back press first, for example to leave fullscreen, and the activity
        // closes only when the player reports it did not consume it.
        if (!player.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * 获取关注状态
     */
    void loadOperationInfo(){
        // With no token no status request is made, so followType stays 0 until a toggle succeeds.
        if (UtilsString.isNotBlank(UserInfo.getInstance().token)){
            params.clear();
            params.put("targetType", 1);
            params.put("targetId", article.id);
            addTask(HttpTools.getTaskData(13, UrlConfig.Operation_Info, params, OperationInfo.class));
        }
    }

    void loadStatistics(){
        if (UtilsString.isBlank(UserInfo.getInstance().token)) return;

        params.clear();
        params.put("targetType", 1);
        params.put("targetId", article.id);
        // Uses code 11 with no result class; onResultCallBack has no case for 11, so its reply
        // changes nothing on screen.
        addTask(HttpTools.getTaskData(11, ApiEndpoints.userHistory, params, null));
    }

    void toggleFollow(){
        params.put("targetType", 1);
        params.put("targetId", article.id);
        // Asks for the opposite of the current state: when followType is 1 it sends type 0
        // (unfollow), otherwise it sends type 1.
        params.put("type", followType == 1 ? 0 : 1);
        addTask(HttpTools.getTaskData(12, UrlConfig.Operation_Follow, params, null));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.follow_img) {
            toggleFollow();
        }
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode) {
            case 13:
                if (data.isOk() && data.rootBean.success()){
                    OperationInfo operationInfo = (OperationInfo)data.rootBean.getData();
                    // Takes the server's follow state as the truth and redraws the icon from it.
                    followType = operationInfo.followType;

                    if (followType == 1)
                        followImage.setImageResource(R.drawable.follow_sel);
                    else followImage.setImageResource(R.drawable.follow_nor);
                }
                break;
            case 12:
                if (data.isOk() && data.rootBean.success()){
                    // Flipped locally instead of re-read: if followType was 0, the request sent
                    // type 1, and success makes it 1 and shows follow_sel.
                    followType = followType == 1 ? 0 : 1;
                    if (followType == 1)
                        followImage.setImageResource(R.drawable.follow_sel);
                    else followImage.setImageResource(R.drawable.follow_nor);
                }
                break;
        }
    }
}
