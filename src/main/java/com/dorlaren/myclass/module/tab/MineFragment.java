/*
 * Shows the profile tab: a header with avatar, name and organization, and rows that each open a
 * screen. Most rows pass the same gate, where a blank token in UserInfo opens login and otherwise
 * the row's own screen opens. Several rows share HistoryListActivity or ArticleListActivity and
 * are told apart by a type extra. onResume picks between the logged-out prompt and a profile
 * request, and pull refetches too. The reply arrives in onResultCallBack under request code 21 and
 * fills the header. The help row clears the image disk cache on a worker thread and reports back
 * through mBaseHandler with message 11.
 */
package com.dorlaren.myclass.module.tab;

import android.content.Intent;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalrolix.libbasic.fragment.BasicRefreshScrollViewFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.User;
import com.dorlaren.myclass.module.live.LivePlayActivity;
import com.dorlaren.myclass.module.live.LivePushCameraActivity;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.mine.AboutActivity;
import com.dorlaren.myclass.module.mine.ArticleListActivity;
import com.dorlaren.myclass.module.mine.CommentListActivity;
import com.dorlaren.myclass.module.mine.HistoryListActivity;
import com.dorlaren.myclass.module.mine.MineActivity;
import com.dorlaren.myclass.module.mine.NoticeActivity;
import com.dorlaren.myclass.module.mine.OfflineActivity;
import com.dorlaren.myclass.module.mine.PublishArticleActivity;
import com.dorlaren.myclass.module.mine.SettingActivity;
import com.dorlaren.myclass.module.pay.MemberActivity;
import com.dorlaren.myclass.module.upgrade.UpdateChecker;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.utils.RoundTransform;
import com.tencent.live2.V2TXLiveDef;

import java.util.HashMap;

public class MineFragment extends BasicRefreshScrollViewFragment {

    ImageView headView, bannerView;
    TextView nameView, organizationView;
    /**
     * Rounds corners by 4 dp converted to pixels; it is applied to the banner only, since the
     * avatar load uses circleCrop.
     */
    RoundTransform avatarTransform;

    ImageView noticeIcon;

    @Override
    public int attachLayoutId() {
        return R.layout.tab_mine_fragment;
    }

    @Override
    public void initView(View view) {
        initRefreshView();
        // Pulling is switched off here; onResume separately sets setCanDown from the login state
        // on every resume.
        setCanPull(false);

        avatarTransform = new RoundTransform(getContext(), UtilsTrans.dip2px(mContext, 4.0F));

        headView = (ImageView) mViewGroup.findViewById(R.id.head);
        nameView = (TextView) mViewGroup.findViewById(R.id.name);
        organizationView = (TextView) mViewGroup.findViewById(R.id.organization);

        // The email icon is the entry to notices, gated by login like most rows.
        noticeIcon = (ImageView) mViewGroup.findViewById(R.id.email);
        noticeIcon.setOnClickListener(this);

        mViewGroup.findViewById(R.id.head_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.follow_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.praise_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.comment_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.history_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.offline_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.member).setOnClickListener(this);
        mViewGroup.findViewById(R.id.answer_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.my_answer_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.help_lay).setOnClickListener(this);

        bannerView = (ImageView) mViewGroup.findViewById(R.id.my_banner);
        // Loaded once when the view is built, from a fixed address, with the corner-rounding
        // transform.
        Glide.with(this).asBitmap().load("https://assets.example/test/banner_b3.png")
                .apply(new RequestOptions().transform(avatarTransform)).into(bannerView);

        mViewGroup.findViewById(R.id.setting_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.upgrade_lay).setOnClickListener(this);

        mViewGroup.findViewById(R.id.about_lay).setOnClickListener(this);

        mViewGroup.findViewById(R.id.video_push_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.video_play_lay).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.email:
                // Each gated row repeats this check: a blank token means not logged in, so login
                // opens instead of the target screen.
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), NoticeActivity.class));
                }
                break;
            case R.id.head_lay:
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), MineActivity.class));
                }
                break;
            case R.id.offline_lay:
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), OfflineActivity.class));
                }
                break;
            case R.id.member:
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), MemberActivity.class));
                }
                break;
            case R.id.follow_lay:
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    // The type extra tells HistoryListActivity which list to show: 1 here, 2 for
                    // praise_lay and 0 for history_lay, so three rows share one screen.
                    startActivity(new Intent(getContext(), HistoryListActivity.class).putExtra("type", 1));
                }
                break;
            case R.id.praise_lay:
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), HistoryListActivity.class).putExtra("type", 2));
                }
                break;
            case R.id.comment_lay:
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), CommentListActivity.class));
                }
                break;
            case R.id.answer_lay:
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), PublishArticleActivity.class));
                }
                break;
            case R.id.my_answer_lay:
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    // ArticleListActivity gets both its list type, 3, and its title text through
                    // extras.
                    startActivity(new Intent(getContext(), ArticleListActivity.class).putExtra("type", 3).putExtra("title", "我的提问"));
                }
                break;
            case R.id.history_lay:
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), HistoryListActivity.class).putExtra("type", 0));
                }
                break;
            case R.id.setting_lay:
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), SettingActivity.class));
                }
                break;
            case R.id.help_lay:
                // The loading dialog shown here is dismissed in handleMessageSecond when message
                // 11 arrives.
                showLoadingDialog();
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Glide's clearDiskCache must not run on the main thread, hence the new
                        // Thread. The finish is posted through mBaseHandler so the toast and
                        // dialog are handled in handleMessageSecond.
                        Glide.get(getContext()).clearDiskCache();
                        Message message = mBaseHandler.obtainMessage(11);
                        mBaseHandler.sendMessage(message);
                    }
                }).start();
                break;
            case R.id.about_lay:
                // About and upgrade, like the two live rows below, open without a login check.
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.upgrade_lay:
                UpdateChecker.getInstance(getActivity()).check(true, true);
                break;
            case R.id.video_push_lay:
                // Push and play both pass the same fixed stream id and stream type 1; only push
                // also sets the live SDK's default audio quality.
                Intent video_push_intent = new Intent(getContext(), LivePushCameraActivity.class);
                video_push_intent.putExtra("STREAM_ID", "189123");
                video_push_intent.putExtra("STREAM_TYPE", 1);
                video_push_intent.putExtra("AUDIO_QUALITY", V2TXLiveDef.V2TXLiveAudioQuality.V2TXLiveAudioQualityDefault);
                startActivity(video_push_intent);
                break;
            case R.id.video_play_lay:
                Intent video_play_intent = new Intent(getContext(), LivePlayActivity.class);
                video_play_intent.putExtra("STREAM_ID", "189123");
                video_play_intent.putExtra("STREAM_TYPE", 1);
                startActivity(video_play_intent);
                break;

        }
    }

    @Override
    public void handleMessageSecond(Message msg) {
        super.handleMessageSecond(msg);

        // Only message 11, sent by the cache-clearing thread, is handled here; other codes reach
        // only the superclass.
        if (msg.what == 11) {
            showToast("清除成功");
            dismissLoadingDialog();
        }
    }

    @Override
    public void onResultCallBack(BaseData data) {
        // Code 21 matches the task built in loadUserInfo.
        if (data.requestCode == 21) {
            // Ends the refresh state on success and failure alike, before the result is checked.
            onRefreshFinish(data);

            // On failure nothing in the header changes, so the name and avatar already shown stay.
            if (data.isOk() && data.rootBean.success()) {
                User user = (User) data.rootBean.getData();
                nameView.setText(user.realname);
                // The organization row is hidden rather than left empty when the value is blank.
                if (UtilsString.isNotBlank(user.organization)) {
                    organizationView.setVisibility(View.VISIBLE);
                    organizationView.setText(user.organization);
                } else {
                    organizationView.setVisibility(View.GONE);
                }
                // Name and avatar are stored under KeyRealName and KeyHead in the user preference
                // file as well as shown.
                UtilsPreferences.saveString(getContext(), UtilsPreferKey.PreferUser, PreferKey.KeyRealName, user.realname, true);
                UtilsPreferences.saveString(getContext(), UtilsPreferKey.PreferUser, PreferKey.KeyHead, user.avatar, true);
                // The head drawable covers both loading and failure, and the avatar is cropped to
                // a circle.
                Glide.with(this).asBitmap().load(user.avatar)
                        .apply(new RequestOptions().placeholder(R.drawable.head).error(R.drawable.head).circleCrop())
                        .into(headView);
            }
        }
    }

    @Override
    public void initData() {

    }

    /**
     * Logged-out state: prompt text and a default head image; the organization row is left as it
     * was.
     */
    void showLoginPrompt() {
        nameView.setText("立即登录");
        Glide.with(this).asBitmap().load(R.drawable.head_sex).into(headView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so a login or logout made elsewhere shows when the tab returns.
        // setCanDown is false without a token and true with one.
        if (UtilsString.isBlank(UserInfo.getInstance().token)) {
            setCanDown(false);
            showLoginPrompt();
        } else {
            setCanDown(true);
            loadUserInfo();
        }
    }

    @Override
    public void pull() {
        // A pull refetches the profile; loadUserInfo does nothing without a token.
        super.pull();
        loadUserInfo();
    }

    void loadUserInfo() {
        // The token guard is repeated here because pull calls this method too, not only onResume.
        if (UtilsString.isNotBlank(UserInfo.getInstance().token)) {
            HashMap<String, Object> params = new HashMap<>();
            // userId goes in the query string while the params map stays empty; the reply is
            // parsed as User, and the task is marked as not a post.
            UrlData task = HttpTools.getTaskData(21, ApiEndpoints.userInfo + "?userId=" + UserInfo.getInstance().userId, params, User.class);
            task.post = false;
            addTask(task);
        }
    }
}
