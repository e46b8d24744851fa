/*
 * Builds a scrolling page with a banner carousel, a grid of labels and five record sections, each
 * filled from its own network request and opened on tap. initView binds views and click handlers
 * and shows one built-in banner. initData asks for the labels and calls getData, and requestData
 * queues one request per section plus the banner list. Each request carries a request code from 21
 * to 27, and onResultCallBack switches on that code to fill or hide the matching part. One onClick
 * handles the header, the five more links and every record row, reading the StandardNew stored in
 * the row's tag.
 */
package com.dorlaren.myclass.module.zhiku;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.dalrolix.libbasic.fragment.BasicRefreshScrollViewFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libui.banner.BannerPictureLoader;
import cn.dalrolix.libui.banner.BannerView;
import cn.dalrolix.libui.banner.BannerViewUtil;
import cn.dalrolix.libui.banner.OnBannerPictureClickListener;
import cn.dalrolix.libui.banner.ViewPagerIndicator;
import cn.dalrolix.libui.layout.RoundLayout;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsSize;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Banner;
import com.dorlaren.myclass.bean.BannerPage;
import com.dorlaren.myclass.bean.Label;
import com.dorlaren.myclass.bean.LabelPage;
import com.dorlaren.myclass.bean.StandardNew;
import com.dorlaren.myclass.bean.StandardNewPage;
import com.dorlaren.myclass.module.adapter.GridLabelAdapter;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.mine.NoticeActivity;
import com.dorlaren.myclass.module.tab.SearchActivity;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.constant.ConstantApp;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.http.UrlConfig;
import com.pelvarel.basic.utils.RelativeDateFormat;
import com.pelvarel.basic.utils.RoundTransform;
import com.pelvarel.basic.view.ImageDetailsActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 智库
 */

public class ZhikuFragment extends BasicRefreshScrollViewFragment {

    /**
     * Header icon. Its click opens the notice screen, or the login screen when the user has no
     * token.
     */
    ImageView email;
    /**
     * Search bar. Tapping it opens SearchActivity with index 1.
     */
    View searchLayout;
    RoundLayout bannerLayout;
    /**
     * Carousel whose pages come from showBanners. initView sets its size from the screen width.
     */
    BannerView bannerView;
    ViewPagerIndicator bannerIndicator;
    /**
     * Label grid. Tapping a cell opens DocumentClassActivity for that label's sort.
     */
    GridView gridView;
    /**
     * Last label list from request 21. The same list is handed to labelAdapter.mList, which the
     * grid click reads by position.
     */
    ArrayList<Label> labels;
    GridLabelAdapter labelAdapter;
    /**
     * Each of the five sections has three views: an outer layout that is shown or hidden as a
     * whole, an inner content layout whose children are rebuilt on each response, and a more link
     * that opens the full list for the same secondaryType.
     */
    LinearLayout selectLay;
    LinearLayout selectLayContent;
    LinearLayout soleLay;
    LinearLayout soleLayContent;
    LinearLayout interestLay;
    LinearLayout interestLayContent;
    LinearLayout depthLay;
    LinearLayout depthLayContent;
    LinearLayout newLay;
    LinearLayout newLayContent;
    TextView selectMore;
    TextView soleMore;
    TextView interestMore;
    TextView depthMore;
    TextView newMore;
    /**
     * Banners currently on the carousel, in page order. showBanners replaces this list and the
     * picture click listener indexes into it, so it must stay aligned with the URL list passed to
     * bannerView.
     */
    ArrayList<Banner> banners = new ArrayList<>();
    /**
     * Rounds image corners for banner and record pictures. It is created at the end of initView.
     */
    RoundTransform roundTransform;

    String pageType = "1";

    @Override
    public void initView(View view) {

        // The base class's refresh view is set up first. Pulling is switched off further down with
        // setCanPull(false).
        initRefreshView();

        email = mViewGroup.findViewById(R.id.email);
        email.setOnClickListener(this);

        searchLayout = mViewGroup.findViewById(R.id.search_lay);
        searchLayout.setOnClickListener(this);
        bannerLayout = (RoundLayout) mViewGroup.findViewById(R.id.banner_layout);
        bannerView = (BannerView) mViewGroup.findViewById(R.id.banner_view);
        bannerIndicator = (ViewPagerIndicator) mViewGroup.findViewById(R.id.banner_indicator);
        gridView = (GridView) mViewGroup.findViewById(R.id.gridView);

        // The adapter starts without data. Its mList is filled when request 21 answers.
        labelAdapter = new GridLabelAdapter(getContext());
        labelAdapter.style = 1;
        gridView.setAdapter(labelAdapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes the adapter's own list, which is the list last set from request
                // 21, so the label read here is the one in the tapped cell.
                Label label = (Label) labelAdapter.mList.get(position);
                // The label's sort value is passed on as the sort extra.
                startActivity(new Intent(getContext(), DocumentClassActivity.class).putExtra("sort", label.sort));
            }
        });

        // Sections and their numbers: select, sole, interest, depth and new use request codes 22,
        // 23, 24, 25 and 26 and secondaryType 1, 2, 3, 4 and 5.
        selectLay = (LinearLayout) mViewGroup.findViewById(R.id.select_lay);
        selectLayContent = (LinearLayout) mViewGroup.findViewById(R.id.select_lay_content);
        selectMore = (TextView) mViewGroup.findViewById(R.id.select_more);

        soleLay = (LinearLayout) mViewGroup.findViewById(R.id.sole_lay);
        soleLayContent = (LinearLayout) mViewGroup.findViewById(R.id.sole_lay_content);
        soleMore = (TextView) mViewGroup.findViewById(R.id.sole_more);

        depthLay = (LinearLayout) mViewGroup.findViewById(R.id.depth_lay);
        depthLayContent = (LinearLayout) mViewGroup.findViewById(R.id.depth_lay_content);
        depthMore = (TextView) mViewGroup.findViewById(R.id.depth_more);

        interestLay = (LinearLayout) mViewGroup.findViewById(R.id.interest_lay);
        interestLayContent = (LinearLayout) mViewGroup.findViewById(R.id.interest_lay_content);
        interestMore = (TextView) mViewGroup.findViewById(R.id.interest_more);

        newLay = (LinearLayout) mViewGroup.findViewById(R.id.new_lay);
        newLayContent = (LinearLayout) mViewGroup.findViewById(R.id.new_lay_content);
        newMore = (TextView) mViewGroup.findViewById(R.id.new_more);

        // Each more link goes through onClick, which maps it to its secondaryType.
        selectMore.setOnClickListener(this);
        soleMore.setOnClickListener(this);
        interestMore.setOnClickListener(this);
        newMore.setOnClickListener(this);
        depthMore.setOnClickListener(this);

        // Banner width is the screen width minus 30 dp. For example, on a 1080 px wide screen
        // where 30 dp converts to 90 px, the width is 990 px.
        int width = UtilsSize.getScreenWidth(getContext()) - UtilsTrans.dip2px(getContext(), 30);
        // Height is derived from that width by UtilsSize.getHeightRealWidth with the arguments 375
        // and 190, so it scales with the width instead of being fixed.
        int height = UtilsSize.getHeightRealWidth(375, 190, width);

        // The outer frame and the carousel get the same size. These casts assume that
        // banner_layout sits in a LinearLayout and banner_view in a RelativeLayout; a different
        // parent in the layout would throw ClassCastException here.
        LinearLayout.LayoutParams bannerLp = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        bannerLp.width = width;
        bannerLp.height = height;
        bannerLayout.setLayoutParams(bannerLp);

        RelativeLayout.LayoutParams bannerViewLp = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        bannerViewLp.width = width;
        bannerViewLp.height = height;
        bannerView.setLayoutParams(bannerViewLp);

        // The base class is told not to allow pulling. Data still arrives through initData and
        // requestData.
        setCanPull(false);

        // One local banner is shown straight away so the carousel is not empty before request 27
        // answers. That answer replaces it only when it has at least one record.
        banners.add(new Banner("https://media.example/banner/banner_1.jpeg?t=t"));
        showBanners(banners);

        // A 4 dp corner radius, shared by the banner loader and every record picture.
        roundTransform = new RoundTransform(getContext(), UtilsTrans.dip2px(getContext(), 4));
    }

    /**
     * Turns a banner list into carousel pages and restarts the carousel. For example, banners with
     * image A, then only url B, then neither, give the URL list [A, B] and shown [first, second],
     * so page 1 maps to the second banner. A null or empty list gives one page with an empty URL
     * and an empty shown list.
     */
    public void showBanners(ArrayList<Banner> banners) {
        ArrayList<String> bannerUrls = new ArrayList<>();
        ArrayList<Banner> shown = new ArrayList<>();
        // Each banner contributes its image, or else its url, and is skipped if both are blank;
        // shown keeps the banners in the same order as their URLs.
        if (banners != null && banners.size() > 0) {
            for (int i = 0; i < banners.size(); i++) {
                if (UtilsString.isNotBlank(banners.get(i).image)) {
                    bannerUrls.add(banners.get(i).image);
                    shown.add(banners.get(i));
                } else if (UtilsString.isNotBlank(banners.get(i).url)) {
                    bannerUrls.add(banners.get(i).url);
                    shown.add(banners.get(i));
                }
            }
        } else {
            // With no banners the carousel still gets one page. shown stays empty, so the bounds
            // check in the click listener ignores taps on it.
            bannerUrls.add("");
        }
        // The click listener reads this field, so it is replaced together with the pictures.
        this.banners = shown;

        // Every call sets the carousel up from scratch: a new BannerViewUtil, the child fragment
        // manager, looping on, duration setting 4, first page 0 and interpolator type 3. start and
        // startAutoPlay then run at the end.
        bannerView.setBannerViewUtil(new BannerViewUtil());
        bannerView.setFragmentManager(getChildFragmentManager());
        bannerView.setPictureUrl(bannerUrls);
        bannerView.setCircle(true);
        bannerView.setDurationFavor(4);
        bannerView.setInitItem(0);
        bannerView.setInterpolatorType(3);
        bannerView.setPictureLoader(new BannerPictureLoader() {
            @Override
            public void showPicture(Fragment fragment, ImageView imageView, String url) {
                // Pictures load through Glide with the shared rounded transform. The gray rounded
                // drawable shows while loading and on error.
                Glide.with(mContext).load(url).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(imageView);
            }

            @Override
            public void showButton(Fragment fragment, Button btn, int position) {

            }
        });
        bannerView.setPictureClickListener(new OnBannerPictureClickListener() {
            @Override
            public void onPictureClick(Fragment fragment, int position, List<String> list) {
                // The position is used as an index into the banners list. The placeholder page and
                // a banner with a blank detailUrl do nothing when clicked.
                if (position >= ZhikuFragment.this.banners.size()) return;
                Banner banner = ZhikuFragment.this.banners.get(position);
                if (UtilsString.isNotBlank(banner.detailUrl)) {
                    WebViewUtils.startActivity(banner.detailUrl);
                }
            }
        });
        // Autoplay and the indicator are set up after start on every call, so the indicator
        // follows the ViewPager that bannerView returns at that point.
        bannerView.start();
        bannerView.startAutoPlay();
        bannerIndicator.setViewPager(bannerView.getViewPager(), true);
    }

    /**
     * One handler serves the header, the more links and every record row. The base class's onClick
     * runs first.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.email:
                // With a blank token the login screen opens and the method returns, so the notice
                // screen opens only with a non-blank token.
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                    return;
                }
                startActivity(new Intent(getContext(), NoticeActivity.class));
                break;
            case R.id.search_lay:
                startActivity(new Intent(getContext(), SearchActivity.class).putExtra("index", 1));
                break;
            case R.id.select_more:
                // The more links pass secondaryType 1 to 5, the same values the list requests use
                // for select, sole, interest, depth and new.
                startActivity(new Intent(getContext(), DocumentSelectActivity.class).putExtra("secondaryType", "1"));
                break;
            case R.id.sole_more:
                startActivity(new Intent(getContext(), DocumentSelectActivity.class).putExtra("secondaryType", "2"));
                break;
            case R.id.interest_more:
                startActivity(new Intent(getContext(), DocumentSelectActivity.class).putExtra("secondaryType", "3"));
                break;
            case R.id.depth_more:
                startActivity(new Intent(getContext(), DocumentSelectActivity.class).putExtra("secondaryType", "4"));
                break;
            case R.id.new_more:
                startActivity(new Intent(getContext(), DocumentSelectActivity.class).putExtra("secondaryType", "5"));
                break;
            // Record rows from all sections land here. Each was given its StandardNew as its tag
            // in onResultCallBack, so the cast below depends on every view with these ids carrying
            // such a tag.
            case R.id.select_lay_11:
            case R.id.select_lay_12:
            case R.id.holder_layout:
                StandardNew record = (StandardNew) view.getTag();
                // The record's fileType chooses the viewer. A type accepted by
                // ConstantApp.FileType.isWpsFile opens the bundled grid.html page with the file
                // url as its fileUrl query value. Type 6 opens the url directly, and type 7 with a
                // non-blank url opens the image viewer. Other types open nothing.
                if (ConstantApp.FileType.isWpsFile(record.fileType)) {
                    BrowserBean bean = new BrowserBean();
                    bean.url = "file:///android_asset/grid.html?fileUrl=" + record.url;
                    // The page title comes from the record name. titleType 1 and addAppInfo false
                    // are passed through to the browser.
                    bean.title = record.name;
                    bean.titleType = 1;
                    bean.addAppInfo = false;
                    WebViewUtils.startActivity(bean);
                } else if (6 == record.fileType) {
                    // Type 6 passes record.url straight to WebViewUtils.
                    WebViewUtils.startActivity(record.url);
                } else if (7 == record.fileType && UtilsString.isNotBlank(record.url)) {
                    Intent intent = new Intent(mContext, ImageDetailsActivity.class);
                    intent.putExtra("index", 0);
                    // Commas in url are replaced by | for the images extra; for example, a,b
                    // becomes a|b. Viewing starts at index 0.
                    intent.putExtra("images", record.url.replace(",", "|"));
                    startActivity(intent);
                }
                // Whatever the file type, a request for the record by id is queued with code 101
                // and its post flag off. onResultCallBack has no case for 101, so its answer falls
                // into the default branch and is ignored.
                UrlData urlData = HttpTools.getTaskData(101, UrlConfig.ZhiKuById + "?id=" + record.id, null, null);
                urlData.post = false;
                addTask(urlData);
                break;
            default:
                break;
        }
    }

    @Override
    public void initData() {
        requestLabels();
        getData();
    }

    void requestBanners() {
        // Requests the banner list with type=1, answered under code 27. Like the other list
        // requests, it is flagged noProxy and has post set to false.
        UrlData urlData = HttpTools.getTaskData(27, ApiEndpoints.bannerList + "?type=1", null, BannerPage.class);
        urlData.noProxy = true;
        urlData.post = false;
        addTask(urlData);

    }

    @Override
    public void requestData(int pageNo) {
        super.requestData(pageNo);
        requestSelectStandards();
        requestSoleStandards();
        requestInterestStandards();
        requestDepthStandards();
        requestNewStandards();
        requestBanners();
    }

    void requestLabels() {
        // Labels come sorted by create_time descending and are answered under code 21. Every
        // record in the returned page goes into the grid.
        UrlData urlData = HttpTools.getTaskData(21, ApiEndpoints.thinkTankTypeList + "?column=create_time&order=desc", null, LabelPage.class);
        urlData.noProxy = true;
        urlData.post = false;
        addTask(urlData);
    }

    void requestSelectStandards() {
        // Asks for the four newest records of secondaryType 1, enough for two rows of two in the
        // select section.
        UrlData urlData = HttpTools.getTaskData(22, ApiEndpoints.thinkTankList + "?column=createTime&order=desc&pageNo=1&pageSize=4&secondaryType=1", null, StandardNewPage.class);
        urlData.post = false;
        urlData.noProxy = true;
        addTask(urlData);
    }

    void requestSoleStandards() {
        // Asks for four records of secondaryType 2, shown one row each in the sole section.
        UrlData urlData = HttpTools.getTaskData(23, ApiEndpoints.thinkTankList + "?column=createTime&order=desc&pageNo=1&pageSize=4&secondaryType=2", null, StandardNewPage.class);
        urlData.post = false;
        urlData.noProxy = true;
        addTask(urlData);
    }

    void requestInterestStandards() {
        // Asks for four records of secondaryType 3 for the interest section.
        UrlData urlData = HttpTools.getTaskData(24, ApiEndpoints.thinkTankList + "?column=createTime&order=desc&pageNo=1&pageSize=4&secondaryType=3", null, StandardNewPage.class);
        urlData.post = false;
        urlData.noProxy = true;
        addTask(urlData);
    }

    void requestDepthStandards() {
        // The depth section asks for a single record (pageSize=1) of secondaryType 4.
        UrlData urlData = HttpTools.getTaskData(25, ApiEndpoints.thinkTankList + "?column=createTime&order=desc&pageNo=1&pageSize=1&secondaryType=4", null, StandardNewPage.class);
        urlData.post = false;
        urlData.noProxy = true;
        addTask(urlData);
    }

    void requestNewStandards() {
        // Asks for four records of secondaryType 5 for the new section.
        UrlData urlData = HttpTools.getTaskData(26, ApiEndpoints.thinkTankList + "?column=createTime&order=desc&pageNo=1&pageSize=4&secondaryType=5", null, StandardNewPage.class);
        urlData.post = false;
        urlData.noProxy = true;
        addTask(urlData);
    }

    @Override
    public void onResultCallBack(BaseData baseData) {
        switch (baseData.requestCode) {
            case 21:
                // A failed label request leaves the grid with its previous data, and a null page
                // returns early.
                if (baseData.isOk() && baseData.rootBean.success()) {
                    LabelPage labelPage = (LabelPage) baseData.rootBean.getData();
                    if (labelPage == null) {
                        return;
                    }
                    // labels and labelAdapter.mList end up as the same list object.
                    labels = labelPage.records;
                    labelAdapter.mList = labels;
                    labelAdapter.notifyDataSetChanged();
                }
                break;
            case 22:
                // Only codes 22 and 26 call onRefreshFinish, and they do so before the result is
                // checked, so a failed response still ends the refresh.
                onRefreshFinish(baseData);
                if (baseData.isResultOk()) {
                    StandardNewPage standardNewPage = (StandardNewPage) baseData.rootBean.getData();
                    // The select section needs at least two records. With 0 or 1 it is hidden.
                    if (standardNewPage == null || standardNewPage.records == null || standardNewPage.records.size() < 2) {
                        selectLay.setVisibility(View.GONE);
                    } else {
                        selectLay.setVisibility(View.VISIBLE);
                        // Old rows are removed first so that a repeated response does not stack
                        // rows.
                        selectLayContent.removeAllViews();
                        // Records are laid out two per row with the zhiku_fragment_select_line
                        // layout. For example, 2 or 3 records give one row (records 0 and 1), and
                        // 4 or more give two rows (0 and 1, then 2 and 3). Records after index 3
                        // are not shown.
                        if (standardNewPage.records.size() >= 2) {
                            View view = View.inflate(getContext(), R.layout.zhiku_fragment_select_line, null);
                            View v_11 = view.findViewById(R.id.select_lay_11);
                            v_11.setOnClickListener(this);
                            // The tags carry each record to onClick, which treats select_lay_11
                            // and select_lay_12 like holder_layout.
                            v_11.setTag(standardNewPage.records.get(0));

                            View v_12 = view.findViewById(R.id.select_lay_12);
                            v_12.setOnClickListener(this);
                            v_12.setTag(standardNewPage.records.get(1));
                            TextView textView = (TextView) view.findViewById(R.id.select_title_1);
                            textView.setText(standardNewPage.records.get(0).name);
                            if (UtilsString.isNotBlank(standardNewPage.records.get(0).summary)) {
                                textView = (TextView) view.findViewById(R.id.select_summary_1);
                                textView.setText("");
                            } else {
                                textView = (TextView) view.findViewById(R.id.select_summary_1);
                                textView.setText("");
                            }
                            ImageView imageView = (ImageView) view.findViewById(R.id.select_image_1);
                            // Record pictures use the same rounded transform and gray placeholder
                            // as the banners.
                            Glide.with(mContext).load(standardNewPage.records.get(0).pictureUrl).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(imageView);

                            textView = (TextView) view.findViewById(R.id.select_title_2);
                            textView.setText(standardNewPage.records.get(1).name);
                            if (UtilsString.isNotBlank(standardNewPage.records.get(1).summary)) {
                                textView = (TextView) view.findViewById(R.id.select_summary_2);
                                textView.setText("");
                            } else {
                                textView = (TextView) view.findViewById(R.id.select_summary_2);
                                textView.setText("");
                            }
                            imageView = (ImageView) view.findViewById(R.id.select_image_2);
                            Glide.with(mContext).load(standardNewPage.records.get(1).pictureUrl).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(imageView);
                            selectLayContent.addView(view);
                        }
                        if (standardNewPage.records.size() >= 4) {
                            // The second row reuses the same row layout and ids, filled from
                            // records 2 and 3.
                            View view = View.inflate(getContext(), R.layout.zhiku_fragment_select_line, null);
                            View v_21 = view.findViewById(R.id.select_lay_11);
                            v_21.setOnClickListener(this);
                            v_21.setTag(standardNewPage.records.get(2));

                            View v_22 = view.findViewById(R.id.select_lay_12);
                            v_22.setOnClickListener(this);
                            v_22.setTag(standardNewPage.records.get(3));
                            TextView textView = (TextView) view.findViewById(R.id.select_title_1);
                            textView.setText(standardNewPage.records.get(2).name);
                            if (UtilsString.isNotBlank(standardNewPage.records.get(2).summary)) {
                                textView = (TextView) view.findViewById(R.id.select_summary_1);
                                textView.setText("");
                            } else {
                                textView = (TextView) view.findViewById(R.id.select_summary_1);
                                textView.setText("");
                            }
                            ImageView imageView = (ImageView) view.findViewById(R.id.select_image_1);
                            Glide.with(mContext).load(standardNewPage.records.get(2).pictureUrl).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(imageView);

                            textView = (TextView) view.findViewById(R.id.select_title_2);
                            textView.setText(standardNewPage.records.get(3).name);
                            if (UtilsString.isNotBlank(standardNewPage.records.get(3).summary)) {
                                textView = (TextView) view.findViewById(R.id.select_summary_2);
                                textView.setText("");
                            } else {
                                textView = (TextView) view.findViewById(R.id.select_summary_2);
                                textView.setText("");
                            }
                            imageView = (ImageView) view.findViewById(R.id.select_image_2);
                            Glide.with(mContext).load(standardNewPage.records.get(3).pictureUrl).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(imageView);
                            selectLayContent.addView(view);
                        }
                    }
                } else {
                    // A failed response hides the section instead of keeping its old rows.
                    selectLay.setVisibility(View.GONE);
                }
                break;
            case 23:
                // Unlike codes 22 and 26, this code does not call onRefreshFinish.
                if (baseData.isResultOk()) {
                    StandardNewPage standardNewPage = (StandardNewPage) baseData.rootBean.getData();
                    // The sole section is hidden on a null page, null records or an empty list.
                    // Otherwise each record gets one standard_image_left row.
                    if (standardNewPage == null || standardNewPage.records == null || standardNewPage.records.size() <= 0) {
                        soleLay.setVisibility(View.GONE);
                    } else {
                        soleLay.setVisibility(View.VISIBLE);
                        soleLayContent.removeAllViews();
                        for (StandardNew standardNew : standardNewPage.records) {
                            View view = View.inflate(getContext(), R.layout.standard_image_left, null);
                            View holderLayout = view.findViewById(R.id.holder_layout);
                            // holder_layout takes the record as its tag and sends clicks to
                            // onClick.
                            holderLayout.setTag(standardNew);
                            holderLayout.setOnClickListener(this);
                            ImageView imageView = view.findViewById(R.id.image);
                            Glide.with(mContext).load(standardNew.pictureUrl).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(imageView);
                            TextView textView = view.findViewById(R.id.title);
                            textView.setText(standardNew.name);
                            TextView tipAll = view.findViewById(R.id.tip_all);
                            // The info line joins up to three parts with " • ": the read count
                            // with a fixed suffix when it is above 0, one relative date, then
                            // source. For example, readNum 0, a blank publishTime, a set
                            // createTime and source S give the formatted createTime followed by "
                            // • S".
                            StringBuffer tipAllSb = new StringBuffer();
                            if (standardNew.readNum > 0) {
                                tipAllSb.append(standardNew.readNum + "阅读");
                            }
                            if (UtilsString.isNotBlank(standardNew.publishTime)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                // Only one date is shown. createTime and updateTime are used only
                                // when every earlier time field is blank.
                                tipAllSb.append(RelativeDateFormat.publish(standardNew.publishTime));
                            } else if (UtilsString.isNotBlank(standardNew.createTime)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append(RelativeDateFormat.publish(standardNew.createTime));
                            } else if (UtilsString.isNotBlank(standardNew.updateTime)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append(RelativeDateFormat.publish(standardNew.updateTime));
                            }
                            if (UtilsString.isNotBlank(standardNew.source)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append("" + standardNew.source);
                            }
                            tipAll.setText(tipAllSb.toString());
                            View tip = view.findViewById(R.id.tip);
                            // The separate tip view is hidden in every row of every section that
                            // uses it.
                            tip.setVisibility(View.GONE);
                            soleLayContent.addView(view);
                        }
                    }
                } else {
                    soleLay.setVisibility(View.GONE);
                }
                break;
            case 24:
                if (baseData.isResultOk()) {
                    StandardNewPage standardNewPage = (StandardNewPage) baseData.rootBean.getData();
                    // The interest section follows the same rules and row layout as the sole
                    // section.
                    if (standardNewPage == null || standardNewPage.records == null || standardNewPage.records.size() <= 0) {
                        interestLay.setVisibility(View.GONE);
                    } else {
                        interestLay.setVisibility(View.VISIBLE);
                        interestLayContent.removeAllViews();
                        for (StandardNew standardNew : standardNewPage.records) {
                            View view = View.inflate(getContext(), R.layout.standard_image_left, null);
                            View holderLayout = view.findViewById(R.id.holder_layout);
                            holderLayout.setTag(standardNew);
                            holderLayout.setOnClickListener(this);
                            ImageView imageView = view.findViewById(R.id.image);
                            Glide.with(mContext).load(standardNew.pictureUrl).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(imageView);
                            TextView textView = view.findViewById(R.id.title);
                            textView.setText(standardNew.name);
                            TextView tipAll = view.findViewById(R.id.tip_all);
                            StringBuffer tipAllSb = new StringBuffer();
                            if (standardNew.readNum > 0) {
                                tipAllSb.append(standardNew.readNum + "阅读");
                            }
                            if (UtilsString.isNotBlank(standardNew.publishTime)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append(RelativeDateFormat.publish(standardNew.publishTime));
                            } else if (UtilsString.isNotBlank(standardNew.createTime)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append(RelativeDateFormat.publish(standardNew.createTime));
                            } else if (UtilsString.isNotBlank(standardNew.updateTime)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append(RelativeDateFormat.publish(standardNew.updateTime));
                            }
                            if (UtilsString.isNotBlank(standardNew.source)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append("" + standardNew.source);
                            }
                            tipAll.setText(tipAllSb.toString());
                            View tip = view.findViewById(R.id.tip);
                            tip.setVisibility(View.GONE);
                            interestLayContent.addView(view);
                        }
                    }
                } else {
                    interestLay.setVisibility(View.GONE);
                }
                break;
            case 25:
                if (baseData.isResultOk()) {
                    StandardNewPage standardNewPage = (StandardNewPage) baseData.rootBean.getData();
                    // The depth section is hidden when its response fails or is empty. Its rows
                    // use the standard_image_vip layout.
                    if (standardNewPage == null || standardNewPage.records == null || standardNewPage.records.size() <= 0) {
                        depthLay.setVisibility(View.GONE);
                    } else {
                        depthLay.setVisibility(View.VISIBLE);
                        depthLayContent.removeAllViews();
                        for (StandardNew standardNew : standardNewPage.records) {
                            View view = View.inflate(getContext(), R.layout.standard_image_vip, null);
                            ImageView imageView = view.findViewById(R.id.image);
                            View holderLayout = view.findViewById(R.id.holder_layout);
                            holderLayout.setTag(standardNew);
                            holderLayout.setOnClickListener(this);
                            Glide.with(mContext).load(standardNew.pictureUrl).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(imageView);
                            TextView textView = view.findViewById(R.id.title);
                            textView.setText(standardNew.name);
                            TextView summary = view.findViewById(R.id.summary);
                            // Only depth rows show a summary. A blank summary sets the view to
                            // GONE so it takes no space.
                            if (UtilsString.isNotBlank(standardNew.summary)) {
                                summary.setText(standardNew.summary);
                                summary.setVisibility(View.VISIBLE);
                            } else {
                                summary.setText("");
                                summary.setVisibility(View.GONE);
                            }
                            TextView tipAll = view.findViewById(R.id.tip_all);
                            // The info line is built the same way as in the sole section.
                            StringBuffer tipAllSb = new StringBuffer();
                            if (standardNew.readNum > 0) {
                                tipAllSb.append(standardNew.readNum + "阅读");
                            }
                            if (UtilsString.isNotBlank(standardNew.publishTime)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append(RelativeDateFormat.publish(standardNew.publishTime));
                            } else if (UtilsString.isNotBlank(standardNew.createTime)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append(RelativeDateFormat.publish(standardNew.createTime));
                            } else if (UtilsString.isNotBlank(standardNew.updateTime)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append(RelativeDateFormat.publish(standardNew.updateTime));
                            }
                            if (UtilsString.isNotBlank(standardNew.source)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append("" + standardNew.source);
                            }
                            tipAll.setText(tipAllSb.toString());
                            View tip = view.findViewById(R.id.tip);
                            tip.setVisibility(View.GONE);
                            depthLayContent.addView(view);
                        }
                    }
                } else {
                    depthLay.setVisibility(View.GONE);
                }
                break;
            case 26:
                // As with code 22, the refresh is ended before the result is checked.
                onRefreshFinish(baseData);
                if (baseData.isResultOk()) {
                    StandardNewPage standardNewPage = (StandardNewPage) baseData.rootBean.getData();
                    // The new section is hidden when its response fails or is empty. Otherwise it
                    // gets one standard_image_left row per record, as in the sole section.
                    if (standardNewPage == null || standardNewPage.records == null || standardNewPage.records.size() <= 0) {
                        newLay.setVisibility(View.GONE);
                    } else {
                        newLay.setVisibility(View.VISIBLE);
                        newLayContent.removeAllViews();
                        for (StandardNew standardNew : standardNewPage.records) {
                            View view = View.inflate(getContext(), R.layout.standard_image_left, null);
                            ImageView imageView = view.findViewById(R.id.image);
                            View holderLayout = view.findViewById(R.id.holder_layout);
                            holderLayout.setTag(standardNew);
                            holderLayout.setOnClickListener(this);
                            Glide.with(mContext).load(standardNew.pictureUrl).apply(new RequestOptions().transform(roundTransform).placeholder(R.drawable.bg_gray_gradual_round_4).error(R.drawable.bg_gray_gradual_round_4)).into(imageView);
                            TextView textView = view.findViewById(R.id.title);
                            textView.setText(standardNew.name);
                            TextView tipAll = view.findViewById(R.id.tip_all);
                            StringBuffer tipAllSb = new StringBuffer();
                            if (standardNew.readNum > 0) {
                                tipAllSb.append(standardNew.readNum + "阅读");
                            }
                            if (UtilsString.isNotBlank(standardNew.publishTime)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append(RelativeDateFormat.publish(standardNew.publishTime));
                            } else if (UtilsString.isNotBlank(standardNew.createTime)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append(RelativeDateFormat.publish(standardNew.createTime));
                            } else if (UtilsString.isNotBlank(standardNew.updateTime)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append(RelativeDateFormat.publish(standardNew.updateTime));
                            }
                            if (UtilsString.isNotBlank(standardNew.source)) {
                                if (tipAllSb.length() > 0) {
                                    tipAllSb.append(" • ");
                                }
                                tipAllSb.append("" + standardNew.source);
                            }
                            tipAll.setText(tipAllSb.toString());
                            View tip = view.findViewById(R.id.tip);
                            tip.setVisibility(View.GONE);
                            newLayContent.addView(view);
                        }
                    }
                } else {
                    newLay.setVisibility(View.GONE);
                }
                break;
            case 27:
                // Banners are replaced only when the response has at least one record. An empty or
                // failed answer keeps the banners already shown, such as the local one from
                // initView.
                if (baseData.isOk() && baseData.rootBean.success()) {
                    BannerPage bannerPage = (BannerPage) baseData.rootBean.getData();
                    if (bannerPage != null && bannerPage.records != null && bannerPage.records.size() > 0) {
                        // showBanners still drops records that have neither an image nor a url.
                        showBanners(bannerPage.records);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Supplies zhiku_fragment to the base class as this fragment's layout.
     */
    @Override
    public int attachLayoutId() {
        return R.layout.zhiku_fragment;
    }


}
