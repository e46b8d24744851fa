/*
 * Shows one article with its comment list, and lets the user like and follow the article, like
 * single comments and post a new comment from a bottom popup. pull() sends the article request
 * (code 21) and the like/follow status query (code 27). A successful article response then calls
 * requestData(0) for the first comment page (code 22). Every request goes out through addTask and
 * comes back to onResultCallBack by request code, which fills the header, feeds the list and keeps
 * praiseType and followType in step with the icons. Comment-row likes enter through clickView,
 * which the adapter calls back.
 */
package com.dorlaren.myclass.module.article;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelvarel.basic.constant.AppRouter;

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

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libbasic.adapter.BasicAdapterCallback;
import cn.dalrolix.libbasic.view.ListNullView;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.task.TaskStatus;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.system.UtilsKeyboard;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Article;
import com.dorlaren.myclass.bean.Comment;
import com.dorlaren.myclass.bean.CommentPage;
import com.dorlaren.myclass.module.adapter.CommentAdapter;
import com.pelvarel.basic.bean.OperationInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.http.UrlConfig;
import com.pelvarel.basic.view.nine.ImageNineGridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Reachable by ARouter path; the article to show comes from the "articleId" string extra.
 */
@Route(path = AppRouter.ArticleActivity)
public class ArticleDetailActivity
        extends BasicRefreshListViewActivity
        implements BasicAdapterCallback {


    //文章id
    private String articleId;
    /**
     * Views inside the list header inflated in onCreate, so they scroll with the comments.
     */
    TextView titleView;
    TextView contentView;
    TextView sendView;
    TextView commentTipView;
    ImageNineGridView imageGridView;
    ImageView followImage, praiseImage;

    /**
     * Built on the first showCommentPopup call and reused after that; commentInput lives in its
     * content, so both stay null until the popup has been shown once.
     */
    PopupWindow commentPopup;
    EditText commentInput;
    /**
     * One map shared by every request: each builder clears it before filling it, so keys from the
     * previous request are not carried over.
     */
    HashMap<String, Object> params = new HashMap<>();
    //标识是否点赞
    // 1：点赞了 其他为未点赞
    public int praiseType = 0;
    //标识是否关注
    // 1：已关注 其他为未关注
    public int followType = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.article_detail_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        initRefreshView();
        // The header is inflated with no parent and only attached to the list later, through
        // addHeaderView.
        View headerView = View.inflate(getBaseContext(), R.layout.article_detail_header, null);
        imageGridView = headerView.findViewById(R.id.nineGridView);
        titleView = headerView.findViewById(R.id.title);
        contentView = headerView.findViewById(R.id.content);
        headerView.findViewById(R.id.praise_lay)
                .setOnClickListener(this);
        headerView.findViewById(R.id.follow_lay)
                .setOnClickListener(this);

        followImage = headerView.findViewById(R.id.follow_img);
        praiseImage = headerView.findViewById(R.id.praise_img);

        // mHeaderView and mEmptyView are inherited fields of the base list activity, set here
        // before the adapter and the first load.
        mHeaderView = headerView;
        ListNullView emptyView = new ListNullView(this);
        emptyView.setTip("暂时没有评论");

        mEmptyView = emptyView;

        mListView.addHeaderView(mHeaderView);
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "文章详情");
        // articleId must be read before pull(), which puts it into both requests.
        articleId = getIntent().getStringExtra("articleId");
        commentTipView = findViewById(R.id.comment_tip);
        commentTipView.setOnClickListener(this);
        sendView = findViewById(R.id.send);

        // The callback is set before any data arrives, so comment-row clicks reach clickView.
        mAdapter = new CommentAdapter(this);
        ((CommentAdapter)mAdapter).mCallback = this;
        // Only the article and its status are asked for here; the comments follow once the article
        // response succeeds.
        pull();
    }

    @Override
    public void pull() {
        super.pull();
        //获取数据
        params.clear();
        //文章Id
        params.put("id", articleId);
        // Code 21; the response is parsed as Article.
        addTask(HttpTools.getTaskData(21, ApiEndpoints.articleDetail, params, Article.class));
        //查询点赞和关注状态
        params.clear();
        //目标类型：1-文章；2-评论
        params.put("targetType", 1);
        //目标ID
        params.put("targetId", articleId);
        // Code 27; handled in onResultCallBack to set both icons from the server state.
        addTask(HttpTools.getTaskData(27, UrlConfig.Operation_Info, params, OperationInfo.class));
    }

    @Override
    public void requestData(int refreshType) {
        // refreshType is also stored on the task, so the comment response carries it back to
        // onRefreshFinish and setData.
        super.requestData(refreshType);
        //获取评论列表
        params.clear();
        // The server page is one more than mPageNo; with mPageNo 0 the request asks for pageNo 1.
        params.put("pageNo", mPageNo + 1);
        params.put("pageSize", mPageSize);
        //目标ID
        params.put("targetId", articleId);
        //目标类型：1-文章；2-评论
        params.put("targetType", 1);
        UrlData data = HttpTools.getTaskData(22, ApiEndpoints.commentPageByTarget, params, CommentPage.class);
        data.refreshType = refreshType;
        addTask(data);
    }

    void submitComment() {
        //提交评论
        String comment = commentInput.getText().toString();
        // A blank or whitespace-only comment stops here with a toast and sends nothing.
        if (UtilsString.isBlank(comment)) {
            showToast("请输入评论");
            return;
        }

        params.clear();
        //目标ID
        params.put("targetId", articleId);
        //目标类型：1-文章；2-评论
        params.put("targetType", 1);

        params.put("content", comment);
        // No bean class is given, since the response is only checked for success.
        UrlData data = HttpTools.getTaskData(23, ApiEndpoints.liveAddComment, params, null);
        // Shows a loading dialog while the comment is posted.
        data.loadingType = TaskStatus.LoadingType.LOAD_DIALOG;

        addTask(data);
    }

    @Override
    public void onClick(View v) {
        // Clicks come from the header, the activity layout and the popup content, which all
        // register this activity.
        super.onClick(v);
        switch (v.getId()){
            case R.id.comment_tip:
                //展示输入框
                showCommentPopup(v);
                break;
            // The blank view exists only in the popup content, so the popup exists when it is
            // clicked.
            case R.id.blank:
                //点击空白处隐藏输入框
                commentPopup.dismiss();
                break;
            //点赞
            case R.id.praise_lay:
                // The request asks for the opposite of the current praiseType, e.g. praiseType 1
                // sends type 0; praiseType itself only flips when code 25 succeeds, so a failed
                // request leaves state and icon as they were.
                params.clear();
                //目标类型：1-文章；2-评论
                params.put("targetType", 1);
                //目标ID
                params.put("targetId", articleId);
                //类型：1-点赞；其他-取消点赞
                params.put("type", praiseType == 1 ? 0 : 1);
                addTask(HttpTools.getTaskData(25, UrlConfig.Operation_Praise, params, null));
                break;
            //关注
            case R.id.follow_lay:
                // Same toggle as liking, using followType; the flag flips only when code 26
                // succeeds.
                params.clear();
                //目标类型：1-文章
                params.put("targetType", 1);
                //目标ID
                params.put("targetId", articleId);
                //类型：1-关注；其他-取消关注
                params.put("type", followType == 1 ? 0 : 1);
                addTask(HttpTools.getTaskData(26, UrlConfig.Operation_Follow, params, null));
                break;
            case R.id.send:
                //提交评论
                submitComment();
                break;
        }
    }

    void showCommentPopup(View v) {

        if (commentPopup == null) {
            View content = LayoutInflater.from(this)
                    .inflate(R.layout.comment_add, null, false);
            commentPopup = new PopupWindow(
                    content,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);

            // Input mode and ADJUST_RESIZE let the keyboard open with the popup and resize around
            // it; focusable lets the EditText take text.
            commentPopup.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
            commentPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            commentPopup.setOutsideTouchable(false);
            commentPopup.setFocusable(true);

            // Any dismissal, from the blank area, after a posted comment or otherwise, also closes
            // the soft keyboard.
            commentPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    UtilsKeyboard.closeSoftKeyBoard(ArticleDetailActivity.this);
                }
            });
            commentInput = content.findViewById(R.id.content);
            content.findViewById(R.id.send).setOnClickListener(this);
            content.findViewById(R.id.blank).setOnClickListener(this);
        }
        //设置对话框显示位置
        commentPopup.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        // Focus and keyboard are posted 100 ms later on the base handler instead of inline;
        // toggleSoftInput flips the keyboard's current state rather than forcing it open.
        mBaseHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                //获取焦点并弹起键盘
                InputMethodManager inputMananger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMananger.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                commentInput.requestFocus();
                commentInput.setSelection(0);
            }
        }, 100);
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode) {
            // The header is filled only on a successful response with non-null data;
            // requestData(0) runs for any successful response, and on failure no comments are
            // requested.
            case 21:
                if (data.isOk()) {
                    if (data.rootBean.success()) {
                        Article article = (Article) data.rootBean.getData();
                        if (article != null) {
                            // With no title but some content, the content is shown in the title
                            // view and the content view is hidden; e.g. title "" and content "Hi"
                            // shows "Hi" as the title.
                            if (UtilsString.isBlank(article.title) && !UtilsString.isBlank(article.content)) {
                                titleView.setText(article.content);
                                titleView.setVisibility(View.VISIBLE);
                                contentView.setVisibility(View.GONE);
                            } else {
                                // Otherwise the title view is shown only when the title is not
                                // blank.
                                titleView.setText(article.title);
                                contentView.setText(article.content);
                                if(UtilsString.isBlank(article.title)) {
                                    titleView.setVisibility(View.GONE);
                                } else {
                                    titleView.setVisibility(View.VISIBLE);
                                }
                                if(UtilsString.isBlank(article.title)) {
                                    titleView.setVisibility(View.GONE);
                                } else {
                                    titleView.setVisibility(View.VISIBLE);
                                }
                            }
                            // imgUrls is split on "|" (escaped, as split takes a regex) and blank
                            // parts are dropped; "a.jpg||b.jpg" yields two urls.
                            if(UtilsString.isNotBlank(article.imgUrls)) {
                                String[] urls = article.imgUrls.split("\\|");
                                List<String> urlList = new ArrayList<>();
                                for(int i = 0; i < urls.length; i++) {
                                    if(UtilsString.isNotBlank(urls[i])) {
                                        urlList.add(urls[i]);
                                    }
                                }
                                // The grid is hidden when no usable url remains, e.g. for "|".
                                if(urlList.size() > 0) {
                                    imageGridView.render(urlList);
                                    imageGridView.activity = this;
                                    imageGridView.articleId = article.id;
                                    imageGridView.setVisibility(View.VISIBLE);
                                } else {
                                    imageGridView.setVisibility(View.GONE);
                                }
                            } else {
                                imageGridView.setVisibility(View.GONE);
                            }

                        }
                        requestData(0);
                    }
                }
                break;
            //评论
            case 22:
                // The refresh state is ended first, whatever the outcome.
                onRefreshFinish(data);
                if(data.isOk() && data.rootBean.success()){
                    CommentPage commentPage = (CommentPage) data.rootBean.getData();
                    // A success with null data is treated as an empty page.
                    setData(commentPage != null ? commentPage.records : null, data);
                } else {
                    // Failures still go through setData, with null records and the response.
                    setData(null, data);
                }
                break;
            case 23:
                // On success the input is cleared, the comments reload from the first page and the
                // popup closes.
                if(data.isOk() && data.rootBean.success()) {
                    commentInput.setText("");
                    requestData(0);
                    if(commentPopup != null && commentPopup.isShowing()) {
                        commentPopup.dismiss();
                    }
                }
                break;
            //评论点赞
            case 24:
                if(data.isOk() && data.rootBean.success()) {
                    // The row index saved in clickView picks the comment; its count rises by one
                    // locally instead of reloading the page.
                    int index = (int)data.otherData.get("index");
                    ((Comment)mList.get(index)).likeNum ++;
                    mAdapter.notifyDataSetChanged();
                }
                break;
            //点赞
            case 25:
                if(data.isOk() && data.rootBean.success()){
                    // Flipped only after the server confirms, then the icon is set from the new
                    // value.
                    praiseType = (praiseType == 1 ? 0 : 1);
                    if(praiseType == 1) {
                        praiseImage.setImageResource(R.drawable.praise_sel);
                    } else {
                        praiseImage.setImageResource(R.drawable.praise_nor);
                    }
                }
                break;
            //关注
            case 26:
                if(data.isOk() && data.rootBean.success()) {
                    followType = (followType == 1 ? 0 : 1);
                    if(followType == 1) {
                        followImage.setImageResource(R.drawable.follow_sel);
                    } else {
                        followImage.setImageResource(R.drawable.follow_nor);
                    }
                }
                break;
            //获取点赞和关注状态
            case 27:
                if(data.isOk() && data.rootBean.success()) {
                    OperationInfo operationInfo = (OperationInfo) data.rootBean.getData();
                    // A success with no data leaves both flags and icons untouched.
                    if (operationInfo == null) {
                        break;
                    }
                    // Server values replace the local flags, so later toggles send the opposite of
                    // the server state.
                    praiseType = operationInfo.praiseType;
                    followType = operationInfo.followType;
                    if(praiseType == 1) {
                        praiseImage.setImageResource(R.drawable.praise_sel);
                    } else {
                        praiseImage.setImageResource(R.drawable.praise_nor);
                    }
                    if(followType == 1) {
                        followImage.setImageResource(R.drawable.follow_sel);
                    } else {
                        followImage.setImageResource(R.drawable.follow_nor);
                    }
                }
                break;
        }
    }

    /**
     * Adapter callback; position 1 is the only action handled, a like on the comment at index.
     */
    @Override
    public void clickView(int position, int index, View view) {
        //点赞
        switch (position) {
            case 1:
                // Nothing is sent when the list is null or empty.
                if(mList != null && mList.size() > 0) {
                    Comment comment = (Comment)mList.get(index);
                    params.clear();
                    //目标类型：1-文章；2-评论
                    params.put("targetType", 2);
                    //目标ID
                    params.put("targetId", comment.id);
                    //类型：1-点赞；其他-取消点赞
                    params.put("type", 1);
                    UrlData data =  HttpTools.getTaskData(24, UrlConfig.Operation_Praise, params, null);
                    // otherData carries the row index through the task to the code 24 handler.
                    HashMap<String, Object> otherData = new HashMap<>();
                    otherData.put("index", index);
                    data.otherData = otherData;
                    addTask(data);
                }
                break;
        }
    }
}
