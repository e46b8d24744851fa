/*
 * Shows one study resource, either a recorded video or a live session, that arrives as the
 * serializable "bean" extra, and lets the user pay for it, comment on it and open its live room.
 * onCreate binds the views and the three tab fragments, then calls requestDetail. onResultCallBack
 * handles each reply by request code: 11 replaces bean and calls updateViewByStatus to pick the
 * display mode, 12 starts payment, and 13 refreshes the comment list. Live sessions play either in
 * the page through V2TXLivePlayer or in a separate live-room screen reached through a chain of
 * login callbacks. The lifecycle methods pause and resume both players, and resumeFlag carries the
 * in-page play state across a trip to the full-screen screen.
 */
package com.dorlaren.myclass.module.college;

import android.content.Intent;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.system.UtilsKeyboard;
import cn.dalrolix.libutils.system.UtilsSize;

import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.PayOrder;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.dorlaren.myclass.module.live.UserSigHelper;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.pay.BasePayActivity;
import com.pelvarel.basic.bean.MsgEvent;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.view.indicator.NavigatorAdapter;
import com.pelvarel.basic.view.indicator.ViewPagerAdapter;
import com.tencent.imsdk.v2.V2TIMGroupInfoResult;
import com.tencent.liteav.basic.UserModel;
import com.tencent.liteav.basic.UserModelManager;
import com.tencent.liteav.liveroom.model.LiveRoomManager;
import com.tencent.liteav.liveroom.model.TRTCLiveRoom;
import com.tencent.liteav.liveroom.model.TRTCLiveRoomCallback;
import com.tencent.liteav.liveroom.model.TRTCLiveRoomDef;
import com.tencent.liteav.liveroom.ui.anchor.TCCameraAnchorActivity;
import com.tencent.liteav.liveroom.ui.audience.TCAudienceActivity;
import com.tencent.live2.V2TXLivePlayer;
import com.tencent.live2.impl.V2TXLivePlayerImpl;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import xyz.doikki.videocontroller.StandardVideoController;
import xyz.doikki.videocontroller.component.CompleteView;
import xyz.doikki.videocontroller.component.ErrorView;
import xyz.doikki.videocontroller.component.GestureView;
import xyz.doikki.videocontroller.component.LiveControlView;
import xyz.doikki.videocontroller.component.PrepareView;
import xyz.doikki.videocontroller.component.TitleView;
import xyz.doikki.videocontroller.component.VodControlView;
import xyz.doikki.videoplayer.player.VideoView;

/**
 * Request codes 11, 12 and 13 link each call made through addTask to its branch in
 * onResultCallBack, and payCallback brings back the result of the payment that code 12 starts.
 */
public class ClassDetailActivity extends BasePayActivity {
    // Tencent Cloud SDKAppID
    private static final int SDK_APP_ID = 0;
    /**
     * Passed into both live-room logins. The anchor login in onTitleItemAction uses a config flag
     * of true, and the audience login in onClick uses false.
     */
    private static final String LIVE_BASE_URL = "http://live-server.example/live";

    /**
     * Created only in the in-progress live branch of updateViewByStatus and reused after that.
     * onDestroy sets it back to null, and it stays null in every other display mode.
     */
    private V2TXLivePlayer txPlayer;
    private TXCloudVideoView txCloudView;

    /**
     * Starts as the intent extra and is replaced by the server copy on each successful request 11.
     * businessType 1 marks a live session, and status 0 or 1 chooses its display mode.
     */
    TrainingStudyResource bean;
    VideoView videoView;
    TextView titleText;
    TextView priceText;
    View payLay;
    View sendLay;
    View bottomLay;

    MagicIndicator magicIndicator;
    ViewPager viewPager;
    /**
     * Holds the fragments in the same order as the tab titles in initFragments: detail, comments,
     * recommended.
     */
    ArrayList fragments;
    NavigatorAdapter mAdapter;
    CommonNavigator commonNavigator;
    CommentListFragment commentFragment;
    SummaryWebFragment detailFragment;
    FileResourceListFragment recommendFragment;

    View txCloudLay;
    View payLayout;
    ImageView posterImg;
    ImageView txPlayBtn;
    ImageView payPosterImg;
    ImageView posterImgPlay;
    TextView posterText;

    private TRTCLiveRoom liveRoom;

    PowerManager.WakeLock wakeLock;
    /**
     * True while the in-page live player is paused or has not started. The tx_play branch in
     * onClick reads it to choose between resume and pause.
     */
    private boolean pausedFlag = true;//播放还是暂停
    PopupWindow commentPopup;
    EditText commentEdit;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below. initTitle also reads bean.
        setContentView(R.layout.class_detail_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        // The extra must be present. initFragments and the title text below both read it before
        // the server copy arrives.
        bean = (TrainingStudyResource) getIntent().getSerializableExtra("bean");
        initTitle();
        // Keeps the screen awake while the page is open. onDestroy clears the flag.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        payLayout = findViewById(R.id.pay_layout);
        payPosterImg =(ImageView) findViewById(R.id.pay_poster_img);
        titleText = (TextView) findViewById(R.id.title);
        posterImgPlay =(ImageView) findViewById(R.id.poster_img_play);
        posterImgPlay.setOnClickListener(this);
        findViewById(R.id.comment_tip).setOnClickListener(this);
        magicIndicator =(MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager =(ViewPager) findViewById(R.id.view_pager);
        sendLay =findViewById(R.id.send_lay);
        payLay =findViewById(R.id.pay_lay);
        bottomLay =findViewById(R.id.bottom_lay);
        posterText =(TextView) findViewById(R.id.poster_text);
        posterImg =(ImageView) findViewById(R.id.poster_img);
        priceText =(TextView) findViewById(R.id.price);
        // Must run after viewPager and magicIndicator are found, because the tab setup binds to
        // both.
        initFragments();

        findViewById(R.id.pay_lay).setOnClickListener(this);
        // Sets the title bar's centre text: one string for live sessions (businessType 1) and
        // another for everything else.
        if (bean.businessType==1){
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "直播");
        }else {
            mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "视频");
        }
        titleText.setText(bean.name);
        videoView = (VideoView) findViewById(R.id.player);
        txCloudView = this.findViewById(R.id.play_tx_cloud_view);
        findViewById(R.id.tx_all_screen).setOnClickListener(this);
        findViewById(R.id.tx_rat).setOnClickListener(this);
        txPlayBtn =(ImageView) findViewById(R.id.tx_play);
        txPlayBtn.setOnClickListener(this);
        txCloudLay =findViewById(R.id.tx_cloud_lay);
        // Called last so that every view and fragment touched by the code-11 result already
        // exists.
        requestDetail();
    }

    /**
     * Builds a new controller on every call, so each refresh of the detail rebuilds the player
     * controls. The prepare thumbnail loads pictureUrl, and the title and stream URL come from
     * bean.
     */
    void initVideoView() {
        UtilsLog.d("ClassDetailActivity","------------------initVideoView----------");
        StandardVideoController controller = new StandardVideoController(this);
        controller.setEnableOrientation(true);
        PrepareView prepareView = new PrepareView(this);
        ImageView thumb = prepareView.findViewById(R.id.thumb);
        Glide.with(this).load(bean.pictureUrl).into(thumb);
        controller.addControlComponent(prepareView);
        controller.addControlComponent(new CompleteView(this));
        controller.addControlComponent(new ErrorView(this));
        TitleView titleView = new TitleView(this);
        controller.addControlComponent(titleView);
        // Live playback that is in progress gets live controls and no seeking. Other playback gets
        // the on-demand bar.
        if (bean.businessType==1&&bean.status==1){
            controller.addControlComponent(new LiveControlView(this));
            controller.setCanChangePosition(false);
        }else {
            controller.addControlComponent(new VodControlView(this));
        }
        prepareView.setClickStart();
        controller.addControlComponent(new GestureView(this));
        titleView.setTitle(bean.name);
        videoView.setVideoController(controller);
        videoView.setUrl(bean.url);
    }

    /**
     * The branches are tested in order. A live session with status 0 shows the poster with its
     * start time. Status 1 shows the poster with a play overlay and the in-page player. A live
     * session with a blank url shows the ended poster. Anything else plays bean.url in VideoView.
     * For example, businessType 1, status 2 and a non-blank url falls through to the last branch
     * and plays as a recording.
     */
    void updateViewByStatus(){
        if (bean.businessType==1&&bean.status==0){
            Glide.with(this).asBitmap().load(bean.pictureUrl).into(posterImg);
            posterText.setText("开始时间：\n" + bean.startTime);
            posterText.setVisibility(View.VISIBLE);
            posterImg.setVisibility(View.VISIBLE);
            posterImgPlay.setVisibility(View.GONE);
            videoView.setVisibility(View.GONE);
            txCloudLay.setVisibility(View.GONE);
            // The right-hand title text only appears for the streamer. onTitleItemAction handles
            // the tap on it.
            if (bean.streamerFlag==1){
                mTitleBar.setViewAppearance("ID_RIGHT_TEXT", 0, "开始直播");
                mTitleBar.setViewAppearance("ID_RIGHT_TEXT_COLOR", 0, R.color.comm_main_blue);
            }
        }else if (bean.businessType==1&&bean.status==1){
            posterImg.setVisibility(View.VISIBLE);
            posterImgPlay.setVisibility(View.VISIBLE);
            posterText.setVisibility(View.GONE);
            Glide.with(this).asBitmap().load(bean.pictureUrl).into(posterImg);
            videoView.setVisibility(View.GONE);
            txCloudLay.setVisibility(View.VISIBLE);
            // Result 11 can arrive many times (from onCreate, onResume and after payment). The
            // null check keeps a single player bound to txCloudView instead of creating a new one
            // on each refresh.
            if (txPlayer==null){
                txPlayer =new V2TXLivePlayerImpl(this);
                txPlayer.setRenderView(txCloudView);
            }
            if (bean.streamerFlag==1){
                mTitleBar.setViewAppearance("ID_RIGHT_TEXT", 0, "开始直播");
                mTitleBar.setViewAppearance("ID_RIGHT_TEXT_COLOR", 0, R.color.comm_main_blue);
            }
        }else if (bean.businessType==1&&UtilsString.isBlank(bean.url)){
            //结束了
            Glide.with(this).asBitmap().load(bean.pictureUrl).into(posterImg);
            posterText.setText("已结束");
            posterImgPlay.setVisibility(View.GONE);
            posterText.setVisibility(View.VISIBLE);
            posterImg.setVisibility(View.VISIBLE);
            videoView.setVisibility(View.GONE);
            txCloudLay.setVisibility(View.GONE);
        }else {
            posterImgPlay.setVisibility(View.GONE);
            posterText.setVisibility(View.GONE);
            posterImg.setVisibility(View.GONE);
            videoView.setVisibility(View.VISIBLE);
            txCloudLay.setVisibility(View.GONE);
            initVideoView();
        }

    }

    @Override
    public void onTitleItemAction(View view, String viewId) {
        super.onTitleItemAction(view, viewId);
        if (viewId.equals("ID_RIGHT_TEXT")) {
            if (UtilsString.isBlank(UserInfo.getInstance().userId)){
                startActivity(new Intent(this,LoginActivity.class));
                return;
            }
            UserModel userModel = new UserModel();
            userModel.userId = UserInfo.getInstance().userId;
            userModel.userName = UserInfo.getInstance().realname;
            userModel.userAvatar = UserInfo.getInstance().head;
            userModel.userSig = UserSigHelper.generateUserSig(UserInfo.getInstance().userId);
            // Stored in UserModelManager before the login call, so the live-room screens started
            // later can read the current user.
            UserModelManager.getInstance().setUserModel(userModel);
            /**
             * 房间服务初始化
             */
            liveRoom = TRTCLiveRoom.sharedInstance(this);
            /**
             * 登录
             */
            liveRoom.login(SDK_APP_ID, userModel.userId, userModel.userSig, new TRTCLiveRoomDef.TRTCLiveRoomConfig(true, LIVE_BASE_URL), new TRTCLiveRoomCallback.ActionCallback() {
                @Override
                public void onCallback(int code, String msg) {
                    if (code == 0) {
                        /**
                         * 登录成功，开始更新昵称和头像
                         */
                        UtilsLog.d("ClassDetailActivity","-------1------code="+code+"&msg="+msg);
                        // Runs only inside the login success callback, because the profile can
                        // only be set after the session exists.
                        liveRoom.setSelfProfile(userModel.userName, userModel.userAvatar, new TRTCLiveRoomCallback.ActionCallback() {
                            @Override
                            public void onCallback(int code, String msg) {
                                UtilsLog.d("ClassDetailActivity","-------2------code="+code+"&msg="+msg);
                                if (code == 0) {
                                    startAnchorActivity();
                                }
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Passes only the room id. The anchor screen takes everything else from the live-room login
     * done just before.
     */
    void startAnchorActivity() {
        Intent intent =new Intent(this, TCCameraAnchorActivity.class);
        intent.putExtra("roomId",bean.roomId);
        startActivity(intent);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode) {
            case 11:
                if (data.isOk()) {
                    // This local variable shadows the field. A null payload breaks out early and
                    // keeps the previous bean.
                    TrainingStudyResource bean = (TrainingStudyResource) data.rootBean.getData();
                    if (bean == null) {
                        break;
                    }
                    this.bean =bean;
                    // The detail tab is filled only when the server sends non-blank detail text.
                    // Otherwise it keeps what it had.
                    if (UtilsString.isNotBlank(this.bean.detail)){
                        detailFragment.loadSummary(this.bean.detail);
                    }
                    updateViewByStatus();
                    // The pay overlay shows when the price is above zero and payFlag is zero or
                    // below. A finished live session with a blank url never shows it. After a
                    // successful payment, requestDetail brings back a positive payFlag, and the
                    // else branch hides the overlay.
                    if (this.bean.price>0&&this.bean.payFlag<=0&&(!(bean.businessType==1&&UtilsString.isBlank(bean.url)))){
                        payLayout.setVisibility(View.VISIBLE);
                        payLay.setVisibility(View.VISIBLE);
                        Glide.with(this).asBitmap().load(this.bean.pictureUrl).into(payPosterImg);
                        priceText.setText("( "+this.bean.price+"元 )");
                    }else {
                        payLayout.setVisibility(View.GONE);
                    }
                }
                break;
            case 12:
                if (data.isOk()) {
                    PayOrder bean = (PayOrder) data.rootBean.getData();
                    // Hands the order to the inherited startWxPay. payCallback receives the
                    // outcome.
                    startWxPay(bean);
                }
                break;
            case 13:
                if (data.isOk()) {
                    // The input is cleared and the popup dismissed before the reload. The dismiss
                    // listener also closes the keyboard. The argument passed to requestData
                    // depends on businessType.
                    commentEdit.setText("");
                    commentPopup.dismiss();
                    if (this.bean.businessType==1){
                        commentFragment.requestData(1);
                    }else {
                        commentFragment.requestData(0);
                    }
                }
                break;
        }
    }

    /**
     * Builds the popup only on the first call and reuses it after that. commentEdit is bound here
     * only, so sendComment and the code-13 result depend on the popup having been shown at least
     * once.
     */
    void showCommentPopup(View v) {
        if (commentPopup == null) {
            /**
             * 首次显示
             */
            View view =LayoutInflater.from(this).inflate(R.layout.comment_add,null,false);
            commentPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // INPUT_METHOD_NEEDED with ADJUST_RESIZE lets the keyboard open over the popup and
            // push it up. Without focusable the EditText would not get keystrokes.
            commentPopup.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentPopup.setOutsideTouchable(false);
            commentPopup.setFocusable(true);

            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Closes the keyboard on every dismiss, whether it came from the blank area or
                    // from a successful send.
                    UtilsKeyboard.closeSoftKeyBoard(ClassDetailActivity.this);
                }
            });
            commentEdit = view.findViewById(R.id.content);
            view.findViewById(R.id.send).setOnClickListener(this);
            view.findViewById(R.id.blank).setOnClickListener(this);
        }
        commentPopup.showAtLocation(v, Gravity.BOTTOM,0,0);
        // Waits 100 ms so the popup window is attached before the keyboard is toggled and the
        // field is focused. Doing this at once can leave the keyboard closed.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager manager=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
                manager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                commentEdit.requestFocus();
                commentEdit.setSelection(0);
            }
        }, 100);
    }

    /**
     * Blank text only shows a toast, and no request is sent. Otherwise the comment is posted as
     * request 13 with no result bean type.
     */
    void sendComment(){
        String content =commentEdit.getText().toString();
        if (UtilsString.isBlank(content)){
            showToast("请输入评论");
            return;
        }
        // The shared requestParams map is cleared first so that keys from an earlier call do not
        // go out with this comment.
        requestParams.clear();
        requestParams.put("fileId", bean.id);
        requestParams.put("username", UserInfo.getInstance().username);
        requestParams.put("comment", content);
        UrlData urlData = HttpTools.getTaskData(13, ApiEndpoints.collegeCommentAdd, requestParams, null);
        urlData.loadingType =TaskStatus.LoadingType.LOAD_DIALOG;
        addTask(urlData);
    }


    /**
     * Reused across sendComment calls. requestPayOrder builds its own local map.
     */
    HashMap requestParams =new HashMap();
    /**
     * Set by the full-screen tap when the in-page live stream was playing and not paused. onResume
     * uses it once to resume playback, then always resets it.
     */
    boolean resumeFlag =false;

    @Override
    protected void onResume() {
        super.onResume();
        // While the item is still unpaid, each return to the page fetches the detail again, so
        // coming back from payment refreshes the pay state.
        if (bean.price>0&&bean.payFlag<=0){
            requestDetail();
        }
        if (videoView!=null){
            videoView.resume();
        }
        if (resumeFlag){
            pausedFlag =false;
            txPlayer.resumeAudio();
            txPlayer.resumeVideo();
            txPlayBtn.setImageResource(R.drawable.dkplayer_ic_action_play_arrow);
            txPlayBtn.setImageResource(R.drawable.dkplayer_ic_action_pause);
        }
        resumeFlag =false;
    }

    /**
     * The extra keys must match the names the audience screen reads. group_id carries the numeric
     * room id.
     */
    private void startAudienceActivity(int roomId, String anchorId, String anchorName, String anchorAvatar) {
        Intent intent = new Intent(this, TCAudienceActivity.class);
        intent.putExtra("group_id", roomId);
        intent.putExtra("pusher_id", anchorId);
        intent.putExtra("pusher_name", anchorName);
        intent.putExtra("pusher_avatar", anchorAvatar);
        startActivity(intent);
    }

    /**
     * Treats a null result as a missing room. Only result code 0 counts as existing.
     */
    private boolean isRoomExist(V2TIMGroupInfoResult result) {
        if (result == null) {
            Log.e("ClassDetailActivity", "room not exist result is null");
            return false;
        }
        if (result.getResultCode() == 0) {
            return true;
        }
        return false;
    }

    /**
     * If the id string does not parse, the default value set just above is kept. The room list
     * request asks for that single id. An error or an empty list ends the flow without any
     * message.
     */
    private void fetchRoomInfo(final String roomId) {
        int parsedRoomId = 10000;
        try {
            parsedRoomId = Integer.parseInt(roomId);
        } catch (Exception ignore) {
        }
        final int finalRoomId = parsedRoomId;
        liveRoom.getRoomInfos(Collections.singletonList(parsedRoomId), new TRTCLiveRoomCallback.RoomInfoCallback() {
            @Override
            public void onCallback(int code, String msg, final List<TRTCLiveRoomDef.TRTCLiveRoomInfo> infoList) {
                if (code != 0 || infoList == null || infoList.isEmpty()) {
                    return;
                }
                final TRTCLiveRoomDef.TRTCLiveRoomInfo info = infoList.get(0);
                // Starts the audience screen through runOnUiThread. The room owner's id, name and
                // cover are used when ownerId is set, and the anchor fields from bean are used
                // otherwise.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilsLog.d("===================","info.ownerId="+info.ownerId+"info.ownerName="+info.ownerName+";roomId2="+finalRoomId);
                        UtilsLog.d("===================","bean.anchorId="+bean.anchorId+";bean.anchorName="+bean.anchorName);
                        if (UtilsString.isNotBlank(info.ownerId)) {
                            startAudienceActivity(finalRoomId, info.ownerId, info.ownerName, info.coverUrl);
                        } else {
                            startAudienceActivity(finalRoomId, bean.anchorId, bean.anchorName, bean.anchorAvatar);
                        }
                    }
                });
            }
        });
    }

    /**
     * Checks that the group exists before asking for room details. A missing group shows a toast,
     * and a failed lookup shows the error message in a toast.
     */
    private void checkGroupInfo(final String roomId) {
        LiveRoomManager.getInstance().getGroupInfo(roomId, new LiveRoomManager.GetGroupInfoCallback() {
            @Override
            public void onSuccess(V2TIMGroupInfoResult result) {
                if (isRoomExist(result)) {
                    fetchRoomInfo(roomId);
                } else {
                    showToast("直播房间不存在");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                ToastUtils.showLong(msg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Audience flow: log in with config false, set the profile, check the group, fetch the
            // room info, then open the audience screen. Each stage only runs after the previous
            // one reports code 0.
            case R.id.poster_img_play:
                if (UtilsString.isBlank(UserInfo.getInstance().userId)){
                    startActivity(new Intent(this,LoginActivity.class));
                    return;
                }
                UserModel userModel = new UserModel();
                userModel.userId = UserInfo.getInstance().userId;
                userModel.userName = UserInfo.getInstance().realname;
                userModel.userAvatar = UserInfo.getInstance().head;
                userModel.userSig = UserSigHelper.generateUserSig(UserInfo.getInstance().userId);
                UserModelManager.getInstance().setUserModel(userModel);
                /**
                 * 房间服务初始化
                 */
                liveRoom = TRTCLiveRoom.sharedInstance(this);
                /**
                 * 登录
                 */
                liveRoom.login(SDK_APP_ID, userModel.userId, userModel.userSig, new TRTCLiveRoomDef.TRTCLiveRoomConfig(false, LIVE_BASE_URL), new TRTCLiveRoomCallback.ActionCallback() {
                    @Override
                    public void onCallback(int code, String msg) {
                        if (code == 0) {
                            /**
                             * 登录成功，开始更新昵称和头像
                             */
                            UtilsLog.d("ClassDetailActivity","-------3------code="+code+"&msg="+msg);
                            liveRoom.setSelfProfile(userModel.userName, userModel.userAvatar, new TRTCLiveRoomCallback.ActionCallback() {
                                @Override
                                public void onCallback(int code, String msg) {
                                    UtilsLog.d("ClassDetailActivity","-------4------code="+code+"&msg="+msg);
                                    if (code == 0) {
                                        checkGroupInfo(""+bean.roomId);
                                    }
                                }
                            });
                        }
                    }
                });
                break;
            // Commenting, paying and sending all require a logged-in user. Without one, the login
            // screen opens and nothing else happens.
            case R.id.comment_tip:
                if (UtilsString.isBlank(UserInfo.getInstance().userId)){
                    startActivity(new Intent(this,LoginActivity.class));
                    return;
                }
                showCommentPopup(v);
                break;
            case R.id.pay_lay:
                if (UtilsString.isBlank(UserInfo.getInstance().userId)){
                    startActivity(new Intent(this,LoginActivity.class));
                    return;
                }
                requestPayOrder();
                break;
            case R.id.send:
                if (UtilsString.isBlank(UserInfo.getInstance().userId)){
                    startActivity(new Intent(this,LoginActivity.class));
                    return;
                }
                sendComment();
                break;
            case R.id.blank:
                commentPopup.dismiss();
                break;
            // isPlaying returning 1 means a stream is active. In that case a tap toggles between
            // pause and resume through pausedFlag. Otherwise webrtcAddress is started, and
            // pausedFlag is cleared only when startPlay returns 0.
            case R.id.tx_play:
                if (txPlayer!=null){
                    if (txPlayer.isPlaying()==1){
                        if (pausedFlag) {
                            pausedFlag =false;
                            txPlayer.resumeAudio();
                            txPlayer.resumeVideo();
                            txPlayBtn.setImageResource(R.drawable.dkplayer_ic_action_play_arrow);
                            txPlayBtn.setImageResource(R.drawable.dkplayer_ic_action_pause);
                        } else {
                            pausedFlag =true;
                            txPlayer.pauseVideo();
                            txPlayer.pauseAudio();
                            txPlayBtn.setImageResource(R.drawable.dkplayer_ic_action_play_arrow);
                        }
                    }else {
                        pausedFlag =true;
                        int ret =txPlayer.startPlay(bean.webrtcAddress);
                        if (ret==0){
                            pausedFlag =false;
                        }
                        txPlayBtn.setImageResource(R.drawable.dkplayer_ic_action_play_arrow);
                    }
                }
                break;
            // Records whether in-page playback was running, so onResume can continue it after the
            // full-screen screen closes. The full-screen screen gets only the group id.
            case R.id.tx_all_screen:
                if (txPlayer!=null&&txPlayer.isPlaying()==1&&!pausedFlag){
                    resumeFlag =true;
                }else {
                    resumeFlag =false;
                }
                Intent intent = new Intent(this, TCAudienceActivity.class);
                intent.putExtra("group_id", bean.roomId);
                startActivity(intent);
                break;
        }
    }

    /**
     * Request 12 asks the server for an order for this item. The reply is parsed as PayOrder for
     * startWxPay.
     */
    void requestPayOrder() {
        HashMap requestParams = new HashMap();
        requestParams.put("productId", bean.id);
        UrlData urlData = HttpTools.getTaskData(12, ApiEndpoints.payItem, requestParams, PayOrder.class);
        urlData.loadingType =TaskStatus.LoadingType.LOAD_DIALOG;
        addTask(urlData);
    }

    /**
     * Request 11 is a GET with the id in the query string, marked noProxy. The reply is parsed as
     * TrainingStudyResource.
     */
    void requestDetail() {
        UrlData urlData = HttpTools.getTaskData(11, ApiEndpoints.collegeFileById+"?id="+bean.id, null, TrainingStudyResource.class);
        urlData.noProxy = true;
        urlData.post = false;
        addTask(urlData);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView!=null){
            if (videoView.isPlaying()){
                videoView.pause();
            }
        }
        if (txPlayer!=null){
            if (txPlayer.isPlaying()==1){
                pausedFlag =true;
                txPlayer.pauseVideo();
                txPlayer.pauseAudio();
                txPlayBtn.setImageResource(R.drawable.dkplayer_ic_action_play_arrow);
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView!=null){
           videoView.release();
        }
        if (txPlayer!=null){
            if (txPlayer.isPlaying()==1){
                txPlayer.stopPlay();
            }
            txPlayer =null;
        }
        if (wakeLock != null) {
            wakeLock.release();
        }
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);//去掉常亮
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void payCallback(MsgEvent msgEvent) {
        if ("WxPay".equals(msgEvent.action)) {
            if (msgEvent.message.equals("0")) {
                showToast("支付成功");
                requestDetail();
            } else if (msgEvent.message.equals("-1")||msgEvent.message.equals("-2")) {
                showToast("支付失败");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // VideoView gets the back press first and consumes it when it returns true. Only then does
        // the activity handle it normally.
        if(videoView!=null&&videoView.onBackPressed()){
            return;
        }
        super.onBackPressed();
    }

    /**
     * Builds the detail, comment and recommended tabs. The comment and recommended fragments get
     * bean.id, and the comment mode depends on businessType.
     */
    void initFragments() {
        String[] title = new String[]{"详情", "评论", "推荐"};
        fragments = new ArrayList();
        commentFragment = new CommentListFragment();
        commentFragment.fileId =bean.id;
        if (bean.businessType==1){
            commentFragment.mode =0;
        }else {
            commentFragment.mode =1;
        }
        detailFragment = new SummaryWebFragment();
        recommendFragment = new FileResourceListFragment();
        recommendFragment.fileId =bean.id;
        fragments.add(detailFragment);
        fragments.add(commentFragment);
        fragments.add(recommendFragment);
        initMagicIndicator(title);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // Keeps all three pages alive off screen, so result 11 can load the summary and result 13
        // can reload comments even when those tabs are not showing.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    /**
     * Starts with tabs sized to their own text and rechecks the mode after 50 ms, once the title
     * container has been measured.
     */
    private void initMagicIndicator(String[] str) {
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false);//true根据平分屏幕宽度，false根据自身长度
        commonNavigator.setEnablePivotScroll(true);
        mAdapter = new NavigatorAdapter(this, str, viewPager);
        commonNavigator.setAdapter(mAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustNavigatorMode();
            }
        }, 50);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The bottom bar with the comment entry is visible only on the comment tab
                // (position 1). The detail and recommended tabs hide it.
                if (position==0){
                    bottomLay.setVisibility(View.GONE);
                }else if (position==1){
                    sendLay.setVisibility(View.VISIBLE);
                    bottomLay.setVisibility(View.VISIBLE);
                }else if (position==2){
                    bottomLay.setVisibility(View.GONE);
                }

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * If the measured titles are narrower than the screen, the tabs are spread across the full
     * width. For example, a 1080 px screen with a 600 px title container switches to adjust mode.
     * notifyDataSetChanged rebuilds the tab views with the chosen mode.
     */
    void adjustNavigatorMode() {
        int screenWidth = UtilsSize.getScreenWidth(this);
        if (screenWidth > commonNavigator.getTitleContainer().getWidth()) {
            commonNavigator.setAdjustMode(true);
        } else {
            commonNavigator.setAdjustMode(false);
        }
        commonNavigator.notifyDataSetChanged();
    }
}
