/*
 * Shows the user's comments in a paged pull-to-refresh list. requestData sends a GET with pageNo
 * and pageSize in the query string under code 21, and onResultCallBack feeds the page's records,
 * or null, to setData. A tapped row is opened by its fileType. A file accepted by isWpsFile opens
 * in the X5 web view, type 7 in the image viewer, and type 6 as a web page.
 */
package com.dorlaren.myclass.module.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.dalrolix.libbasic.activity.BasicRefreshListViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Comment;
import com.dorlaren.myclass.bean.CommentPage;
import com.dorlaren.myclass.module.adapter.CommentAdapter;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.browser.WebViewUtilsX5;
import com.pelvarel.basic.constant.ConstantApp;
import com.pelvarel.basic.http.HttpHtml;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.view.ImageDetailsActivity;

import java.util.HashMap;

/*
  我的评论
 */
public class CommentListActivity extends BasicRefreshListViewActivity {
	/**
	 * Stays empty, because paging goes in the URL query instead.
	 */
	HashMap requestParams = new HashMap();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_article_list_activity);
		UtilsActivityBar.setImmersionBar(this,
				true, false, 0);
		initTitle();
		initRefreshView();
		mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "我的评论");
		mAdapter = new CommentAdapter(CommentListActivity.this);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if(mList!=null && mList.size()>0){
					if(position<mList.size()){
						Comment bean = (Comment) mList.get(position);
						if(mList!=null && mList.size()>0){
							// Other file types fall through, and the tap does nothing.
							if(ConstantApp.FileType.isWpsFile(bean.fileType)){
								BrowserBean bean1 = new BrowserBean();
								// A blank url is reported with a toast, and nothing is opened.
								if(UtilsString.isBlank(bean.url)){
									showToast("文件地址为空");
									return;
								}
								bean1.url = bean.url;
								bean1.title = bean.title;
								bean1.titleType = 1;
								bean1.addAppInfo = false;
								bean1.isWpsFile = true;
								bean1.isNeedDown = true;
								WebViewUtilsX5.startActivity(bean1);
							}else if(7==bean.fileType){
								if(UtilsString.isBlank(bean.url)){
									showToast("url地址为空");
									return;
								}
								Intent intent = new Intent(CommentListActivity.this, ImageDetailsActivity.class);
								intent.putExtra("index", 0);
								// The viewer takes a "|"-separated list, so "a.jpg,b.jpg" becomes
								// "a.jpg|b.jpg" and is shown from index 0.
								intent.putExtra("images", bean.url.replace(",", "|"));
								startActivity(intent);
							}else if(6==bean.fileType){
								// With no url, the page address is the article base address plus
								// the comment's id.
								if(UtilsString.isBlank(bean.url)){
									WebViewUtils.startActivity(HttpHtml.Article+bean.id);
									return;
								}
								WebViewUtils.startActivity(bean.url);
							}
						}
					}
				}
			}
		});
		requestData(0);
	}

	@Override
	public void requestData(int refreshType) {
		super.requestData(refreshType);
		requestParams.clear();
        // mPageNo + 1 is sent, so mPageNo 0 asks for page 1.
        String query = "?pageNo="+(mPageNo+1)+"&pageSize="+mPageSize;
		UrlData task = HttpTools.getTaskData(21,
				ApiEndpoints.newsCommentList+query, requestParams, CommentPage.class);
		task.refreshType = refreshType;
        // Marked as GET, to match the parameters placed in the query string.
        task.post = false;
		addTask(task);
	}

	@Override
	public void onResultCallBack(BaseData d) {
		if (d.requestCode == 21) {
			// Ends the refresh first, so this also happens on failure.
			onRefreshFinish(d);
			if (d.isOk() && d.rootBean.success()) {
				CommentPage dataBean = (CommentPage) d.rootBean.getData();
				if (dataBean != null) {
					setData(dataBean.records, d);
					return;
				}
			}
			setData(null, d);
		}
	}
}
