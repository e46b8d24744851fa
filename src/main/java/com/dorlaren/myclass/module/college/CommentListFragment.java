/*
 * Shows the comments for one video in one of two modes, chosen by mode before the view is built.
 * Course mode (1) loads pages once on start, newest first. Live mode (0) loads nothing in initData
 * and polls instead: onResume posts message 1112, and each 1112 fetches comments after the last
 * one held and reposts itself three seconds later. Pause and both destroy callbacks remove the
 * pending message. Both modes tag their request with code 21, the only code onResultCallBack
 * handles.
 */
package com.dorlaren.myclass.module.college;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.fragment.BasicRefreshListViewFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Comment;
import com.dorlaren.myclass.bean.CommentPage;
import com.pelvarel.basic.http.HttpTools;

/**
 * 课程点评
 */
public class CommentListFragment extends BasicRefreshListViewFragment{

    public String fileId; //视频id
    public int mode; //0直播 1课程

    @Override
    public void initView(View view) {
        initRefreshView();
        // Live mode gets its own adapter and background and turns off pull-to-refresh and
        // load-more, since new comments arrive through polling.
        if(mode==0){
            mAdapter = new LiveCommentAdapter(getActivity());
            setRefreshBackground(R.color.comm_background);
            mListView.setBackgroundColor(getResources().getColor(R.color.comm_background));
            setCanPull(false);
            setCanDown(false);
            normal = false;
        }else{
            mAdapter = new ClassCommentAdapter(getActivity());
        }
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mAdapter.mList != null) {
                    mAdapter.mList.size();
                }
            }
        });
    }

    @Override
    public void initData() {
        // Live mode skips the first load here; its first request comes from the message posted in
        // onResume.
        if(mode==1){
            getData();
        }
    }


    @Override
    public void handleMessageSecond(Message message) {
        //定时刷新
        super.handleMessageSecond(message);
        if(message.what == 1112){
            requestData(1);
            // Removing before reposting leaves a single pending 1112 message, so only one polling
            // chain runs.
            mBaseHandler.removeMessages(1112);
            mBaseHandler.sendEmptyMessageDelayed(1112,3000);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if(mode==0){
            // The first poll comes after one second; later rounds use the three-second delay in
            // handleMessageSecond.
            mBaseHandler.sendEmptyMessageDelayed(1112,1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mBaseHandler.removeMessages(1112);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mBaseHandler.removeMessages(1112);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mBaseHandler.removeMessages(1112);
    }

    @Override
    public int attachLayoutId() {
        return R.layout.libbasic_refresh_listview_layout;
    }

    @Override
    public void requestData(int refreshType) {
        super.requestData(refreshType);
        String url = ApiEndpoints.collegeCommentListByTime+"?sort=asc&fileId="+fileId;
        if(mode==1){
            // Course mode pages by createTime descending; with mPageNo at 0 the request asks for
            // pageNo=1.
            url = ApiEndpoints.collegeCommentList+"?column=createTime&sort=desc&pageNo="+(mPageNo+1) +"&pageSize="+mPageSize+"&fileId="+fileId;
        }else{
            //直播只取最后一条评论之后的评论
            if(mList!=null && mList.size()>0){
                // Sending the last held comment's id asks only for newer ones; with three comments
                // held, the id of element 2 is sent, and an empty list requests everything.
                url+="&commentId="+((Comment) mList.get(mList.size()-1)).id;
            }
        }
        UrlData data = HttpTools.getTaskData(21, url,null, CommentPage.class);
        data.refreshType = refreshType;
        data.post = false;
        data.noProxy = true;
        if(mode==0) {
            // Live polls repeat every few seconds, so network error display is switched off for
            // them.
            data.showNetError = false;
        }
        addTask(data);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        if (baseData.requestCode == 21) {
            onRefreshFinish(baseData);
            CommentPage page = null;
            if (baseData.isOk() && baseData.rootBean.success()) {
                page = (CommentPage) baseData.rootBean.getData();
                if (page != null && page.records != null && page.records.size() > 0) {
                    setData(page.records, baseData);
                    if(mode==0){
                        //滑动到最底部
                        if(page!=null && page.records!=null&& page.records.size()>0) {
                            // Selecting the last row after each batch keeps the newest live
                            // comment in view.
                            mListView.setSelection(mList.size()-1);
                        }
                    }
                } else {
                    setData(null, baseData);
                }
            } else {
                setData(null, baseData);
            }
        }
    }
}
