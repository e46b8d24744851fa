/*
 * Lists the user's articles of one kind, chosen by the "type" extra, in a paged pull-to-refresh
 * list. The type picks the adapter and the endpoint that requestData calls. Each request is tagged
 * with code 21, and onResultCallBack takes that code, ends the refresh and passes the page's list,
 * or null, to setData. Tapping a row opens a video player, a web article or the article detail.
 * Unless the type is 3, rows past the first two first check login and membership.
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
import com.dorlaren.myclass.bean.Article;
import com.dorlaren.myclass.bean.ArticlePage;
import com.dorlaren.myclass.module.adapter.AllArticleAdapter;
import com.dorlaren.myclass.module.adapter.ArticleAllAdapter;
import com.dorlaren.myclass.module.article.ArticleDetailActivity;
import com.dorlaren.myclass.module.article.RequestListActivity;
import com.dorlaren.myclass.module.article.VideoPlayActivity;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.pay.MemberActivity;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

/*
  我的文章列表
 */
public class ArticleListActivity extends BasicRefreshListViewActivity {
	/**
	 * Reused by every request and cleared first, so no values from an earlier page are sent.
	 */
	HashMap params = new HashMap();
	/**
	 * Selects the endpoint in requestData for values 0 to 3. A value of 3 also selects the
	 * adapter, the extra title button and the simpler click path.
	 */
	int listType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.my_article_list_activity);
		UtilsActivityBar.setImmersionBar(this,
				true, false, 0);
		initTitle();
		listType = getIntent().getIntExtra("type", 0);
		String name = getIntent().getStringExtra("title");
		mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, name);
		initRefreshView();
		// Type 3 gets its own adapter and a right-hand title button, which onTitleItemAction
		// answers.
		if (listType == 3) {
			mAdapter = new AllArticleAdapter(this);
			mTitleBar.setViewAppearance("ID_RIGHT_TEXT", 0, "网友提问");
		} else {
			mAdapter = new ArticleAllAdapter(this);
		}
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Taps at or beyond the loaded list size do nothing.
				if (mList != null && mList.size() > 0) {
					if (position < mList.size()) {
						Article bean = (Article) mAdapter.mList.get(position);
						if (listType == 3) {
							startActivity(new Intent(getApplicationContext(),
									ArticleDetailActivity.class).
									putExtra("articleId", bean.id));
						} else {
							// Rows 0 and 1 open directly with no login or membership check. From
							// row 2 on, a blank token sends the user to login, and a non-member
							// goes to the membership page unless reviewSwitch is set.
							if(position<2){
								// Label codes are matched by substring. One opens the video
								// player, the other builds a web article page from title and
								// content, and any other label opens the article detail.
								if (bean.label.code.contains("LAGL003")) {
									startActivity(new Intent(getApplicationContext(),
											VideoPlayActivity.class).
											putExtra("bean", bean));
								} else if(bean.label.code.contains("LAGL002")){
									BrowserBean browserBean = new BrowserBean();
									browserBean.title = bean.title;
									browserBean.html = WebViewUtils.getArticleContent(bean.title, bean.content);
									browserBean.titleType = 1;
									browserBean.url = "-----";
									browserBean.pageType = 1;
									browserBean.articleId = bean.id;
									// 文章
									WebViewUtils.startActivity(browserBean);
								}else{
									startActivity(new Intent(getApplicationContext(),
											ArticleDetailActivity.class).
											putExtra("articleId", bean.id));
								}
							}else{
								if (UtilsString.isBlank(UserInfo.getInstance().token)) {
									startActivity(new Intent(getApplicationContext(),
											LoginActivity.class));
									return;
								}
								if (UserInfo.getInstance().member == 0 &&
										!UserInfo.getInstance().reviewSwitch) {
									startActivity(new Intent(getApplicationContext(),
											MemberActivity.class));
									return;
								}
								// Type 6 opens the video player before the label is looked at.
								if (bean.type == 6) {
									startActivity(new Intent(getApplicationContext(),
											VideoPlayActivity.class).
											putExtra("bean", bean));
								} else {
									if (bean.label.code.contains("LAGL003")) {
										startActivity(new Intent(getApplicationContext(),
												VideoPlayActivity.class).
												putExtra("bean", bean));
									} else if(bean.label.code.contains("LAGL002")){
										BrowserBean browserBean = new BrowserBean();
										browserBean.title = bean.title;
										browserBean.html = WebViewUtils.getArticleContent(bean.title, bean.content);
										browserBean.titleType = 1;
										browserBean.url = "-----";
										browserBean.pageType = 1;
										browserBean.articleId = bean.id;
										// 文章
										WebViewUtils.startActivity(browserBean);
									}else{
										startActivity(new Intent(getApplicationContext(),
												ArticleDetailActivity.class).
												putExtra("articleId", bean.id));
									}
								}
							}

						}
					}
				}
			}
		});
		// Loads the first page as soon as the screen is built.
		requestData(0);
	}

	@Override
	public void onTitleItemAction(View view, String name) {
		super.onTitleItemAction(view, name);
		if (name.equals("ID_RIGHT_TEXT")) {
			startActivity(new Intent(this, RequestListActivity.class));
		}
	}

	@Override
	public void requestData(int refreshType) {
		super.requestData(refreshType);
		params.clear();
		// pageNo is sent as mPageNo + 1, so with mPageNo 0 the request asks for pageNo 1.
		params.put("pageNo", mPageNo + 1);
		params.put("pageSize", mPageSize);
		String url = "";
		//文章列表【个人中心】
		if (listType == 0) {
			url = ApiEndpoints.personalCollectionList;
		} else if (listType == 1) {
			url = ApiEndpoints.newsLikeList;
		} else if (listType == 2) {
			url = ApiEndpoints.personalHistoryList;
		} else if (listType == 3) {
			url = ApiEndpoints.userArticlePage;
		}
		// Code 21 is the one onResultCallBack matches, and the response is parsed as an
		// ArticlePage; refreshType rides on the task and comes back with the result.
		UrlData task = HttpTools.getTaskData(21, url, params, ArticlePage.class);
		task.refreshType = refreshType;
		addTask(task);
	}

	@Override
	public void onResultCallBack(BaseData d) {
		if (d.requestCode == 21) {
			// The refresh is ended before the data check, so it also ends on failure.
			onRefreshFinish(d);
			if (d.isOk() && d.rootBean.success()) {
				ArticlePage dataBean = (ArticlePage) d.rootBean.getData();
				if (dataBean != null) {
					setData(dataBean.list, d);
					return;
				}
			}
			// A failed call, an unsuccessful body or a null data object all end here with null.
			setData(null, d);
		}
	}
}
