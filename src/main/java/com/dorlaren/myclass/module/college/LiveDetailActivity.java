/*
 * Shows one live class with its video player, a comments tab and an intro tab, and handles paying
 * for it and posting comments. The class record comes in through the "bean" extra and is then
 * replaced by a fresh detail request. The player is built and the intro loaded only when that
 * response arrives. Every network call goes through addTask, and its result comes back to
 * onResultCallBack sorted by request code: 11 for detail, 12 for the pay order, 13 for adding a
 * comment. Payment results arrive as a WxPay event; on success the detail is reloaded so the
 * player is rebuilt with the new record.
 */
package com.dorlaren.myclass.module.college;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.system.UtilsKeyboard;
import cn.dalrolix.libutils.system.UtilsSize;

import com.bumptech.glide.Glide;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.ClassLive;
import com.dorlaren.myclass.bean.PayOrder;
import com.dorlaren.myclass.module.pay.BasePayActivity;
import com.pelvarel.basic.bean.MsgEvent;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.view.indicator.NavigatorAdapter;
import com.pelvarel.basic.view.indicator.ViewPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;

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

public class LiveDetailActivity extends BasePayActivity {
    /**
     * Starts as the intent extra and is replaced by each non-null detail response. The player, the
     * comment request and the pay request all read whichever record is current.
     */
    ClassLive classLive;

    VideoView videoView;

    TextView titleView, priceView;

    View payLayout, sendLayout, bottomLayout;

    MagicIndicator magicIndicator;

    ViewPager viewPager;

    /**
     * Order sets the tab index: comments at 0 and intro at 1. onPageSelected depends on this order
     * to switch the bottom bar.
     */
    ArrayList fragments;
    NavigatorAdapter navigatorAdapter;
    CommonNavigator commonNavigator;
    CommentListFragment commentFragment;
    SummaryWebFragment introFragment;

    PopupWindow commentPopup;
    EditText commentInput;
    /**
     * Reused by every comment submission and cleared first each time. requestPayOrder builds its
     * own local map instead.
     */
    HashMap<String, Object> params = new HashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_detail_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        // The extra must be present: initFragments and the title below read its id and name before
        // any detail response arrives.
        classLive = (ClassLive) getIntent().getSerializableExtra("bean");
        initTitle();
        titleView = findViewById(R.id.title);
        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);
        sendLayout = findViewById(R.id.send_lay);
        payLayout = findViewById(R.id.pay_lay);
        bottomLayout = findViewById(R.id.bottom_lay);
        findViewById(R.id.comment_tip).setOnClickListener(this);

        // Must run after viewPager and magicIndicator are looked up, because it wires both.
        initFragments();
        payLayout.setOnClickListener(this);
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "直播");
        titleView.setText(classLive.name);
        videoView = findViewById(R.id.player);
        priceView = findViewById(R.id.price);
        // The player is not set up here. It is created only in the response to this request, so
        // videoView has no controller until then.
        loadLiveDetail();
    }

    /**
     * Builds a new controller from the current classLive each time it is called. Status 1 gets
     * live controls with seeking disabled, and status 3 gets on-demand controls. Any other status
     * gets neither, and prepareView.setClickStart is not called for it. The player is never
     * started here; only its controller and URL are set.
     */
    void initVideoPlayer() {
        StandardVideoController controller = new StandardVideoController(this);
        controller.setEnableOrientation(true);
        PrepareView prepareView = new PrepareView(this);
        //准备播放界面
        ImageView thumb = prepareView.findViewById(R.id.thumb);
        //封面图
        Glide.with(this).load(classLive.cover).into(thumb);
        controller.addControlComponent(prepareView);
        controller.addControlComponent(new CompleteView(this));
        //自动完成播放界面
        controller.addControlComponent(new ErrorView(this));
        //错误界面
        TitleView titleView = new TitleView(this);
        controller.addControlComponent(titleView);
        //标题栏
        if (classLive.status == 1) {
            LiveControlView liveControlView = new LiveControlView(this);
            //直播
            controller.addControlComponent(liveControlView);
            controller.setCanChangePosition(false);
            prepareView.setClickStart();
        } else if (classLive.status == 3) {
            //回放
            controller.addControlComponent(new VodControlView(this));
            prepareView.setClickStart();
        }
        controller.addControlComponent(new GestureView(this));
        titleView.setTitle(classLive.name);
        videoView.setVideoController(controller); //设置控制器
        // pullAddress is used directly as the stream URL for both live and replay.
        videoView.setUrl(classLive.pullAddress); //设置视频地址
    }


    @Override
    public void onResultCallBack(BaseData data) {
        // Request codes: 11 live detail, 12 pay order, 13 comment add.
        switch (data.requestCode) {
            // The detail response refreshes the record, rebuilds the player and pushes the detail
            // text into the intro tab.
            case 11:
                if (data.isOk()) {
                    ClassLive detail = (ClassLive) data.rootBean.getData();
                    // A success with no data keeps the old record and the player; nothing
                    // is rebuilt.
                    if (detail == null) {
                        return;
                    }
                    classLive = detail;
                    initVideoPlayer();
                    introFragment.loadSummary(classLive.detail);
                }
                break;
            // The order from request 12 is handed to startWxPay, and the outcome comes back later
            // through payCallback.
            case 12:
                if (data.isOk()) {
                    startWxPay((PayOrder) data.rootBean.getData());
                }
                break;
            // After a comment is posted, the input is cleared and the popup closed. The comment
            // tab then reloads so the new comment appears.
            case 13:
                if (data.isOk()) {
                    commentInput.setText("");
                    commentPopup.dismiss();
                    commentFragment.getData();
                }
                break;
        }
    }

    /**
     * The popup and commentInput are created on the first call and reused after that. The send and
     * blank click handlers are attached to its content at the same time.
     */
    void showCommentPopup(View view) {
        if (commentPopup == null) {
            View contentView = LayoutInflater.from(this).inflate(R.layout.comment_add, null,
                    false);
            //设置宽高
            commentPopup = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            //设置键盘让PopWindow感应
            commentPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            //键盘弹出时调整布局大小
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentPopup.setOutsideTouchable(false);
            //设置能否获取焦点
            commentPopup.setFocusable(true);
            //关闭时收起软键盘
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UtilsKeyboard.closeSoftKeyBoard(LiveDetailActivity.this);
                }
            });
            commentInput = contentView.findViewById(R.id.content);
            contentView.findViewById(R.id.send).setOnClickListener(this);
            contentView.findViewById(R.id.blank).setOnClickListener(this);
        }
        // Shown at the bottom of the window that holds the tapped view.
        commentPopup.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // The keyboard toggle and focus request run 100 ms later, after the popup has been shown,
        // so the input is attached when it takes focus.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                        .toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                commentInput.requestFocus();
                commentInput.setSelection(0);
            }
        }, 100);
    }

    /**
     * Blank input, including whitespace only, shows a toast and sends nothing.
     */
    void submitComment() {
        String content = commentInput.getText().toString();
        if (UtilsString.isBlank(content)) {
            showToast("请输入评论");
            return;
        }
        // Clearing keeps keys from an earlier submission out of this request.
        params.clear();
        params.put("liveRecordId", classLive.id);
        params.put("userId", UserInfo.getInstance().userId);
        params.put("comment", content);
        UrlData data = HttpTools.getTaskData(13, ApiEndpoints.liveCommentAdd, params, null);
        data.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        addTask(data);
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (videoView != null) {
            videoView.resume();
        }
    }

    /**
     * The blank area inside the popup closes it. Send posts the comment, the comment tip opens the
     * popup, and the pay bar requests an order.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.blank:
                commentPopup.dismiss();
                break;
            case R.id.pay_lay:
                requestPayOrder();
                break;
            case R.id.comment_tip:
                showCommentPopup(v);
                break;
            case R.id.send:
                submitComment();
                break;
        }
    }

    /**
     * The order amount comes from the current record, and the fixed type is 2 as a long. The
     * response is parsed as PayOrder under request code 12.
     */
    void requestPayOrder() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("amount", classLive.amount);
        params.put("type", 2L);
        UrlData data = HttpTools.getTaskData(12, ApiEndpoints.payItem,
                params,
                PayOrder.class);
        data.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;
        addTask(data);
    }

    /**
     * A GET without proxy, keyed by the record id. It runs once in onCreate and again after each
     * successful payment.
     */
    void loadLiveDetail() {
        UrlData data = HttpTools.getTaskData(11, ApiEndpoints.liveById + "?id=" + classLive.id, null, ClassLive.class);
        data.noProxy = true;
        data.post = false;
        addTask(data);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (videoView != null) {
            videoView.release();
        }
    }

    /**
     * Only WxPay events are handled. Message "0" shows success and reloads the detail, "-1" or
     * "-2" shows failure, and any other message is ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void payCallback(MsgEvent event) {
        if ("WxPay".equals(event.action)) {
            if (event.message.equals("0")) {
                showToast("支付成功");
                loadLiveDetail();
            } else if (event.message.equals("-1") || event.message.equals("-2")) {
                showToast("支付失败");
            }
        }
    }

    @Override
    public void onBackPressed() {
        // When the player handles the back press itself, the activity stays open. Otherwise normal
        // back handling runs.
        if (videoView == null || !videoView.onBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * Builds the two tabs. The comment fragment is tied to this live record by fileId with mode 0,
     * and the intro fragment is filled later by loadSummary.
     */
    void initFragments() {
        String tabTitles[] = {"互动", "简介"};
        fragments = new ArrayList();
        commentFragment = new CommentListFragment();
        commentFragment.fileId = classLive.id;
        commentFragment.mode = 0;
        introFragment = new SummaryWebFragment();
        fragments.add(commentFragment);
        fragments.add(introFragment);

        initIndicator(tabTitles);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The limit equals the tab count (2), so both fragments stay alive. This keeps
        // introFragment ready when loadSummary is called.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }


    /**
     * Binds the tab strip to the pager and changes the bottom bar to match the selected tab.
     */
    private void initIndicator(String[] tabTitles) {
        // 设置Indicator
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setEnablePivotScroll(true);
        navigatorAdapter = new NavigatorAdapter(this, tabTitles, viewPager);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // 手动调整indicator模式
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustIndicatorMode();
            }
        }, 50);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageSelected(int position) {
                // Intro tab (1) shows the pay bar and hides the send bar. Comment tab (0) does the
                // reverse, and both keep the bottom bar visible.
                if (position == 1) {
                    payLayout.setVisibility(View.VISIBLE);
                    sendLayout.setVisibility(View.GONE);
                    bottomLayout.setVisibility(View.VISIBLE);
                } else if (position == 0) {
                    payLayout.setVisibility(View.GONE);
                    sendLayout.setVisibility(View.VISIBLE);
                    bottomLayout.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    bottomLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * If the tab titles are narrower than the screen, adjust mode spreads them across the width;
     * otherwise they stay scrollable. For example, a 1080 px screen with a 300 px title container
     * turns adjust mode on.
     */
    void adjustIndicatorMode() {
        if (UtilsSize.getScreenWidth(this) > commonNavigator.getTitleContainer()
                .getWidth()) {
            commonNavigator.setAdjustMode(true);
        } else {
            commonNavigator.setAdjustMode(false);
        }
        commonNavigator.notifyDataSetChanged();
    }
}
