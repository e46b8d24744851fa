/*
 * Builds a college home tab: a rotating banner, a grid of category labels, a strip of live
 * sessions, grouped content cards and a strip of series cards, each filled from its own network
 * request. pull issues five requests with codes 21 to 25, and onResultCallBack switches on the
 * returned request code to rebuild the matching section. Each section's views get tags holding the
 * bean they show, and the shared onClick reads those tags back to choose the activity and extras
 * to open. The banners list is shared between showBanners and the banner click listener, so it
 * must stay aligned with the picture list handed to the pager.
 */
package com.dorlaren.myclass.module.tab;

import android.content.Context;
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
import cn.dalrolix.libutils.string.UtilsFormatDate;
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
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.dorlaren.myclass.bean.TrainingStudyResourcePage;
import com.dorlaren.myclass.bean.TrainingStudyResourcePageMain;
import com.dorlaren.myclass.module.adapter.GridLabelAdapter;
import com.dorlaren.myclass.module.college.BookLabelListActivity;
import com.dorlaren.myclass.module.college.ClassDetailActivity;
import com.dorlaren.myclass.module.college.ClassHomeActivity;
import com.dorlaren.myclass.module.college.ClassLabelListActivity;
import com.dorlaren.myclass.module.college.ClassListActivity;
import com.dorlaren.myclass.module.college.LiveListActivity;
import com.dorlaren.myclass.module.college.RecommendActivity;
import com.dorlaren.myclass.module.college.SeriesCoursesActivity;
import com.dorlaren.myclass.module.course.CollegeActivity;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.mine.NoticeActivity;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.utils.RoundTransform;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.List;

/**
 * Extends a refreshable scroll-view base fragment, which supplies mViewGroup, mContext, addTask,
 * onRefreshFinish and the refresh hooks used below.
 */
public class CollegeTabFragment extends BasicRefreshScrollViewFragment {

    BannerView banner;
    ViewPagerIndicator indicator;
    RoundLayout bannerLayout;

    GridView gridView;

    LinearLayout liveLayout,liveContent,seriesLayout,seriesContent;
    LinearLayout contentLayout;
    /**
     * Rounded-corner transform shared by every Glide load in this fragment; it is created in
     * initView, so image loads rely on initView having run first.
     */
    RoundTransform transform;

    @Override
    public int attachLayoutId() {
        return R.layout.tab_college_fragment;
    }

    @Override
    public void initView(View view) {
        // Sets up the base class's refresh view before any child views are looked up or sized.
        initRefreshView();

        mViewGroup.findViewById(R.id.search_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.email).setOnClickListener(this);

        // Built once here so the banner, live, content and series images all get the same 4 dp
        // corner rounding.
        transform = new RoundTransform(getContext(), UtilsTrans.dip2px(getContext(), 4));

        gridView = (GridView) mViewGroup.findViewById(R.id.gridView);
        labelAdapter = new GridLabelAdapter(getContext());
        // The adapter's mList starts unfilled and is replaced in the code 21 callback; clicks read
        // the label back from that list by grid position.
        labelAdapter.style = 2;
        gridView.setAdapter(labelAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Routes on label.code: "3" opens an in-app browser page; "1", "2", "4" and "6"
                // open the class home with bannerType 4, 5, 6 and 10 and pass the label's sort as
                // type; "5" opens the book label list; the empty code, which the code 21 callback
                // appends as the last grid cell, opens the full label list. Any other code,
                // including null, falls through to CollegeActivity.
                Label label = (Label) labelAdapter.mList.get(position);
                if ("3".equals(label.code)){
                    BrowserBean bean = new BrowserBean();
                    // showClose is set so the opened browser page shows a close control.
                    bean.url = "https://shop.example";
                    bean.showClose = true;
                    WebViewUtils.startActivity(bean);
                }else if ("1".equals(label.code)){
                    startActivity(new Intent(getContext(), ClassHomeActivity.class)
                            .putExtra("bannerType",4)
                            .putExtra("type",label.sort)
                            .putExtra("title",label.name));
                }else if ("2".equals(label.code)){
                    startActivity(new Intent(getContext(), ClassHomeActivity.class)
                            .putExtra("bannerType",5)
                            .putExtra("type",label.sort)
                            .putExtra("title",label.name));
                }else if ("4".equals(label.code)){
                    startActivity(new Intent(getContext(), ClassHomeActivity.class)
                            .putExtra("bannerType",6)
                            .putExtra("type",label.sort)
                            .putExtra("title",label.name));
                }else if ("5".equals(label.code)){
                    startActivity(new Intent(getContext(), BookLabelListActivity.class));
                }else if ("6".equals(label.code)){
                    startActivity(new Intent(getContext(), ClassHomeActivity.class)
                            .putExtra("bannerType",10)
                            .putExtra("type",label.sort)
                            .putExtra("title",label.name));
                }  else if ("".equals(label.code)){
                    startActivity(new Intent(getContext(), ClassLabelListActivity.class));
                } else {
                    startActivity(new Intent(getContext(), CollegeActivity.class)
                            .putExtra("title",label.name)
                            .putExtra("type",label.sort));
                }
            }
        });
        // These containers are emptied and refilled by the code 23, 24 and 25 callbacks, and
        // liveLayout and seriesLayout are hidden or shown there depending on how many records
        // arrive.
        liveLayout = (LinearLayout) mViewGroup.findViewById(R.id.live_lay);
        seriesContent = (LinearLayout) mViewGroup.findViewById(R.id.series_content);
        seriesLayout = (LinearLayout) mViewGroup.findViewById(R.id.series_layout);
        contentLayout = (LinearLayout) mViewGroup.findViewById(R.id.content_layout);
        liveContent = (LinearLayout) mViewGroup.findViewById(R.id.live_lay_content);

        bannerLayout = (RoundLayout) mViewGroup.findViewById(R.id.banner_layout);
        indicator = (ViewPagerIndicator) mViewGroup.findViewById(R.id.banner_indicator);
        banner   = (BannerView) mViewGroup.findViewById(R.id.banner_view);
        bannerLayout.setNeedRound(true);

        // Both section headers are handled in onClick, which opens the full live list and the full
        // series list.
        mViewGroup.findViewById(R.id.live_header).setOnClickListener(this);
        mViewGroup.findViewById(R.id.series_header).setOnClickListener(this);

        // Banner width is the screen width minus 30 dp; for example a 1080 pixel screen where 30
        // dp is 90 pixels gives 990. The height comes from a helper given 375, 190 and that width.
        int screenWidth = UtilsSize.getScreenWidth(getContext()) - UtilsTrans.dip2px(getContext(), 30);
        int height = UtilsSize.getHeightRealWidth(375, 190, screenWidth);
        // The rounded wrapper and the pager inside it get the same width and height, so the
        // wrapper's rounding matches the pager's edges.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        layoutParams.width = screenWidth;
        layoutParams.height = height;
        bannerLayout.setLayoutParams(layoutParams);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) banner.getLayoutParams();
        params.width = screenWidth;
        params.height = height;
        banner.setLayoutParams(params);
        // Turns off pull-to-refresh on the scroll view; pull is still called directly from
        // initData.
        setCanPull(false);

        // Shows a single fixed picture until the code 22 response replaces it; if that request
        // fails this picture stays. The placeholder record has no detailUrl set here, so tapping
        // it opens nothing.
        banners.add(new Banner("https://cdn.example/banner/college_3.jpeg"));
        showBanners(banners);
        bannerLayout.invalidate();

    }

    /**
     * Declared here but created in initView, which must run before any click or code 21 callback
     * uses it.
     */
    GridLabelAdapter labelAdapter;

    @Override
    public void initData() {
        // labels is only set here and in the code 21 callback; it is replaced there rather than
        // added to, so a repeat pull does not pile up old labels.
        labels = new ArrayList<>();
        // pull starts every section request; requestData only forwards to the base class.
        pull();
        requestData(0);
    }

    @Override
    public void pull() {
        // The base pull runs first, then the five requests are queued; each response arrives
        // separately in onResultCallBack under its own code, so the sections fill in whatever
        // order responses come back.
        super.pull();
        // Request code 21 fetches the category labels for the grid; the code must match the case
        // in onResultCallBack.
        UrlData task = HttpTools.getTaskData(21,
                ApiEndpoints.labelList + "?appFlag=1", null, LabelPage.class);
        task.noProxy = true;
        task.post = false;
        addTask(task);
        loadBanner();
        loadLives();
        loadContents();
        loadSeries();
    }

    @Override
    public void requestData(int status) {
        super.requestData(status);
    }

    /**
     * Holds the labels last shown in the grid, including the appended empty-code entry.
     */
    ArrayList<Label> labels;
    /**
     * Request code 23 asks for the first page of six live resources, newest by createTime first;
     * the callback shows every record it gets back.
     */
    void loadLives(){
        UrlData task = HttpTools.getTaskData(23,
                ApiEndpoints.collegeFileList + "?column=createTime&order=desc&pageNo=1&pageSize=6&businessType=1", null, TrainingStudyResourcePage.class);
        task.post = false;
        task.noProxy = true;
        addTask(task);
    }

    /**
     * Request code 24 fetches grouped resources for the main page, first page of four groups,
     * newest first; each group carries its own records list used to build card rows.
     */
    void loadContents(){
        UrlData task = HttpTools.getTaskData(24,
                ApiEndpoints.collegeFileListForMain + "?column=createTime&order=desc&pageNo=1&pageSize=4&type=7", null, TrainingStudyResourcePageMain.class);
        task.post = false;
        task.noProxy = true;
        addTask(task);
    }

    /**
     * Request code 25 fetches the chosen secondary types, first page of four, newest first, shown
     * as series cards two per row.
     */
    void loadSeries(){
        UrlData task = HttpTools.getTaskData(25,
                ApiEndpoints.collegeSecondaryTypeList + "?column=createTime&order=desc&pageNo=1&pageSize=4&wellChosenFlag=1", null, LabelPage.class);
        task.post = false;
        task.noProxy = true;
        addTask(task);
    }

    /**
     * Starts empty and is replaced by showBanners with only the records that have a picture, in
     * pager order; the banner click listener indexes into it.
     */
    ArrayList<Banner> banners = new ArrayList<Banner>();
    /**
     * Request code 22 fetches banners of type 2; on success showBanners replaces the placeholder
     * picture.
     */
    void loadBanner(){
        UrlData task = HttpTools.getTaskData(22,
                ApiEndpoints.bannerList + "?type=2", null, BannerPage.class);
        task.noProxy = true;
        task.post = false;
        addTask(task);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Tags read below are set when each section is built: item_layout carries a
        // TrainingStudyResource from code 23, the series cells carry a Label from code 25,
        // item_header carries a TrainingStudyResourcePage from code 24, and the select cells carry
        // a TrainingStudyResource from code 24. The casts depend on those matching.
        switch (v.getId()) {
            case R.id.search_lay:
                startActivity(new Intent(getContext(), SearchActivity.class).putExtra("index",2));
                break;
            case R.id.email:
                // A blank token means no user is signed in, so the notice screen is replaced by
                // the login screen.
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), NoticeActivity.class));
                }
                break;
            case R.id.live_header:
                startActivity(new Intent(getContext(),LiveListActivity.class));
                break;
            case R.id.item_layout:
                TrainingStudyResource file = (TrainingStudyResource) v.getTag();
                startActivity(new Intent(getContext(),ClassDetailActivity.class).putExtra("bean",file));
                break;
            case R.id.series_header:
                startActivity(new Intent(getContext(),SeriesCoursesActivity.class));
                break;
            case R.id.series_lay_11:
            case R.id.series_lay_12:
                // The label's code is passed as secondaryType; the empty-string prefix turns a
                // null name into the text "null" rather than passing null.
                Label label = (Label) v.getTag();
                startActivity(new Intent(getContext(), ClassListActivity.class)
                        .putExtra("title",""+label.name)
                        .putExtra("secondaryType",label.code));
                break;
            case R.id.item_header:
                // The tag's type field was filled in from a resource's secondaryType while the
                // content rows were built, and is passed on as secondaryType.
                TrainingStudyResourcePage resourcePage = (TrainingStudyResourcePage) v.getTag();
                startActivity(new Intent(getContext(), RecommendActivity.class)
                        .putExtra("title",""+resourcePage.title)
                        .putExtra("secondaryType",resourcePage.type));
                break;
            case R.id.select_lay_11:
            case R.id.select_lay_12:
                TrainingStudyResource file1 = (TrainingStudyResource) v.getTag();
                startActivity(new Intent(getContext(), ClassDetailActivity.class).putExtra("bean",file1));
                break;
        }
    }

    @Override
    public void onResultCallBack(BaseData data) {
        switch (data.requestCode) {
            case 22:
                // Only a successful response with data replaces the banner; on any failure the
                // current pictures and banners list stay as they are.
                if (data.isOk() && data.rootBean.success()) {
                    BannerPage records = (BannerPage) data.rootBean.getData();
                    if (records != null) {
                        showBanners(records.records);
                    }
                }
                break;
            case 21:
                if (data.isOk() && data.rootBean.success()) {
                    LabelPage page = (LabelPage) data.rootBean.getData();
                    // A success with no data leaves the grid as it was.
                    if (page == null) return;
                    // A missing records list becomes an empty list, so the grid still gets the
                    // appended entry; for example 7 returned labels give 8 cells, the last one
                    // with an empty code that the grid click sends to the full label list.
                    labels = page.records != null ? page.records : new ArrayList<Label>();
                    labels.add(new Label("全部分类",""));
                    labelAdapter.mList = labels;
                    labelAdapter.notifyDataSetChanged();
                }
                break;
            case 23:
                // The refresh is ended before the success check, so a failed live request also
                // stops the refresh indicator; the code 24 and 25 cases do the same.
                onRefreshFinish(data);
                if (data.isOk() && data.rootBean.success()) {
                    TrainingStudyResourcePage page = (TrainingStudyResourcePage) data.rootBean.getData();
                    // A missing page or an empty or missing records list hides the whole live
                    // section and returns before the old items are cleared.
                    ArrayList<TrainingStudyResource> studyResources = page != null ? page.records : null;
                    if (studyResources != null && studyResources.size() > 0){
                        liveLayout.setVisibility(View.VISIBLE);
                    }else {
                        liveLayout.setVisibility(View.GONE);
                        return;
                    }

                    // Old items are removed first so repeated pulls replace the list instead of
                    // appending to it.
                    liveContent.removeAllViews();
                    for (int i = 0; i < studyResources.size(); i++) {
                        TrainingStudyResource tr = studyResources.get(i);
                        View view = View.inflate(getContext(), R.layout.college_live_item, null);

                        LinearLayout layout = view.findViewById(R.id.item_layout);
                        // The fragment is the click listener and the resource is kept as the tag,
                        // so onClick can open the detail screen for the right record.
                        layout.setOnClickListener(this);
                        layout.setTag(tr);
                        TextView date = view.findViewById(R.id.date_info);
                        TextView time = view.findViewById(R.id.time_info);
                        TextView title = view.findViewById(R.id.title);
                        ImageView image = view.findViewById(R.id.image);
                        TextView remind = view.findViewById(R.id.remind);
                        TextView total = view.findViewById(R.id.total);

                        // All three date fields are parsed inside one try, so if the end time
                        // fails to parse the time range is left unset, and if the start time fails
                        // neither time nor date is set; the item is still added.
                        try {
                            String startTime = UtilsFormatDate.formatToString(UtilsFormatDate.parseStringToDate(tr.startTime),"HH:mm");
                            String endTime = UtilsFormatDate.formatToString(UtilsFormatDate.parseStringToDate(tr.endTime),"HH:mm");
                            time.setText(startTime +"-"+ endTime);
                            String dateStr = UtilsFormatDate.formatToString(UtilsFormatDate.parseStringToDate(tr.startTime),"yyyy-MM-dd");
                            date.setText(dateStr);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }

                        title.setText(tr.name);
                        remind.setText(tr.status_dictText);
                        // participantsNum is joined with a fixed suffix; a missing count would
                        // show as "null".
                        total.setText(tr.participantsNum +"人参加");

                        // Status 0 gets red count text with a red badge, status 1 blue count text
                        // with a gold badge, and any other status gray text with a gray badge and
                        // darker badge text.
                        if (tr.status == 0){
                            total.setTextColor(getContext().getResources().getColor(R.color.comm_main_red));
                            remind.setBackgroundResource(R.drawable.bg_red_4);
                            remind.setTextColor(getContext().getResources().getColor(R.color.comm_white));
                        }else if (tr.status == 1){
                            total.setTextColor(getContext().getResources().getColor(R.color.comm_main_blue));
                            remind.setBackgroundResource(R.drawable.bg_gold_4);
                            remind.setTextColor(getContext().getResources().getColor(R.color.comm_white));
                        }else {
                            total.setTextColor(getContext().getResources().getColor(R.color.comm_text_font2));
                            remind.setBackgroundResource(R.drawable.bg_gray_4);
                            remind.setTextColor(getContext().getResources().getColor(R.color.comm_text_font1));
                        }

                        // Loads the cover through the shared rounding transform; the gray rounded
                        // drawable shows while loading and if the load fails.
                        Glide.with(mContext).load(tr.pictureUrl)
                                .apply(new RequestOptions()
                                        .transform(transform)
                                        .placeholder(R.drawable.bg_gray_gradual_round_4)
                                        .error(R.drawable.bg_gray_gradual_round_4))
                                .into(image);

                        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();

                        // A single item spans the screen width minus 30 dp, matching the banner;
                        // with two or more each item is the screen width minus 50 dp.
                        if (studyResources.size() == 1){
                            layoutParams.width = UtilsSize.getScreenWidth(mContext) - UtilsTrans.dip2px(mContext,30);
                        }else {
                            layoutParams.width = UtilsSize.getScreenWidth(mContext) - UtilsTrans.dip2px(mContext,50);
                        }
                        layout.setLayoutParams(layoutParams);

                        liveContent.addView(view);
                    }
                }
                break;
            case 24:
                onRefreshFinish(data);
                if (data.isOk() && data.rootBean.success()) {
                    TrainingStudyResourcePageMain page = (TrainingStudyResourcePageMain) data.rootBean.getData();
                    // A missing page or no groups returns early and keeps the previously built
                    // content.
                    if (page == null || page.records == null || page.records.size() <= 0) {
                        return;
                    }

                    // The container is cleared only once the new data is known to contain groups.
                    contentLayout.removeAllViews();
                    for (int i = 0; i < page.records.size(); i++) {
                        ArrayList<TrainingStudyResource> studyResources = page.records.get(i).records;
                        // Groups with fewer than two resources are skipped entirely, header
                        // included, because cards are only built in pairs.
                        if (studyResources == null || studyResources.size() <= 1) continue;

                        View header = View.inflate(getContext(), R.layout.college_item_header, null);
                        // The header is added before its rows so each group's title sits above its
                        // cards; its click goes to onClick under item_header.
                        contentLayout.addView(header);
                        header.findViewById(R.id.item_header).setOnClickListener(this);
                        TextView head = header.findViewById(R.id.item_name);
                        head.setText(page.records.get(i).title);

                        // Runs size / 2 times and shows items in pairs, so with an odd count the
                        // last item is left out; for example five resources give two rows showing
                        // items 0 to 3.
                        for (int j = 0; j < studyResources.size() / 2; j++) {
                            if (j * 2 + 1 < studyResources.size()) {
                                TrainingStudyResourcePage pageMain = page.records.get(i);
                                // The group page's type is set from the first item of each pair
                                // and re-tagged on the header, so after the loop the header
                                // carries the secondaryType of the last pair's first item.
                                pageMain.type = studyResources.get(j * 2).secondaryType;
                                TrainingStudyResource tr1 = studyResources.get(j * 2);
                                TrainingStudyResource tr2 = studyResources.get(j * 2 + 1);
                                header.findViewById(R.id.item_header).setTag(pageMain);
                                View view = View.inflate(getContext(), R.layout.college_item_two, null);

                                // Each card cell keeps its own resource as the tag, so onClick
                                // opens the detail screen for the tapped card.
                                View select1 = view.findViewById(R.id.select_lay_11);
                                select1.setOnClickListener(this);
                                select1.setTag(studyResources.get(j * 2));
                                View select2 = view.findViewById(R.id.select_lay_12);
                                select2.setOnClickListener(this);
                                select2.setTag(studyResources.get(j * 2 + 1));

                                TextView cardTitle1 = view.findViewById(R.id.select_title_1);
                                cardTitle1.setText(tr1.name);

                                // Both branches clear the summary text, so the description does
                                // not change what is shown.
                                if (UtilsString.isNotBlank(tr1.description)) {
                                    TextView cardSummary1 = view.findViewById(R.id.select_summary_1);
                                    cardSummary1.setText("");
                                } else {
                                    TextView cardSummary1 = view.findViewById(R.id.select_summary_1);
                                    cardSummary1.setText("");
                                }
                                ImageView image1 = view.findViewById(R.id.select_image_1);
                                Glide.with(this).load(tr1.pictureUrl)
                                        .apply(new RequestOptions()
                                                .transform(transform)
                                                .placeholder(R.drawable.bg_gray_gradual_round_4)
                                                .error(R.drawable.bg_gray_gradual_round_4)).into(image1);

                                TextView cardTitle = view.findViewById(R.id.select_title_2);
                                cardTitle.setText(tr2.name);
                                if (UtilsString.isNotBlank(tr2.description)) {
                                    TextView cardSummary = view.findViewById(R.id.select_summary_2);
                                    cardSummary.setText("");
                                } else {
                                    TextView cardSummary = view.findViewById(R.id.select_summary_2);
                                    cardSummary.setText("");
                                }
                                ImageView image = view.findViewById(R.id.select_image_2);
                                Glide.with(this).load(tr2.pictureUrl)
                                        .apply(new RequestOptions()
                                                .transform(transform)
                                                .placeholder(R.drawable.bg_gray_gradual_round_4)
                                                .error(R.drawable.bg_gray_gradual_round_4)).into(image);
                                // Each pair becomes one two-card row under the group's header.
                                contentLayout.addView(view);
                            }
                        }
                    }
                }
                break;
            case 25:
                onRefreshFinish(data);
                if (data.isOk() && data.rootBean.success()) {
                    LabelPage page = (LabelPage) data.rootBean.getData();
                    // Fewer than two series, a missing page or no records hide the whole series
                    // section and return before the old cards are cleared.
                    ArrayList<Label> list = page != null ? page.records : null;
                    if (list == null || list.size() <= 1) {
                        seriesLayout.setVisibility(View.GONE);
                        return;
                    }else {
                        seriesLayout.setVisibility(View.VISIBLE);
                    }

                    seriesContent.removeAllViews();
                    // Same pairing as the content rows: size / 2 rows, and an odd last series is
                    // left out; for example three series give one row with the first two.
                    for (int j = 0; j < list.size() / 2; j++) {
                        if (j * 2 + 1 < list.size()) {
                            Label tr1 = list.get(j * 2);
                            Label tr2 = list.get(j * 2 + 1);
                            View view = View.inflate(getContext(), R.layout.college_seriers_item_two, null);

                            View select1 = view.findViewById(R.id.series_lay_11);
                            select1.setOnClickListener(this);
                            // The Label is kept as the tag so onClick can pass its name and code
                            // to the class list.
                            select1.setTag(list.get(j * 2));
                            View icon1 = view.findViewById(R.id.image_icon_1);
                            // The icons on both cards are hidden for series rows.
                            icon1.setVisibility(View.GONE);
                            View select2 = view.findViewById(R.id.series_lay_12);
                            View icon2 = view.findViewById(R.id.image_icon_2);
                            icon2.setVisibility(View.GONE);
                            select2.setOnClickListener(this);
                            select2.setTag(list.get(j * 2 + 1));

                            TextView cardTitle1 = view.findViewById(R.id.select_title_1);
                            cardTitle1.setText(tr1.name);

                            TextView cardSummary1 = view.findViewById(R.id.select_summary_1);
                            cardSummary1.setText("");
                            ImageView image1 = view.findViewById(R.id.select_image_1);
                            // Series cards load the label's cover field rather than a resource
                            // picture, with the same rounding and gray fallback.
                            Glide.with(this).load(tr1.cover)
                                    .apply(new RequestOptions()
                                            .transform(transform)
                                            .placeholder(R.drawable.bg_gray_gradual_round_4)
                                            .error(R.drawable.bg_gray_gradual_round_4)).into(image1);

                            TextView cardTitle = view.findViewById(R.id.select_title_2);
                            cardTitle.setText(tr2.name);
                            TextView cardSummary = view.findViewById(R.id.select_summary_2);
                            cardSummary.setText("");
                            ImageView image = view.findViewById(R.id.select_image_2);
                            Glide.with(this).load(tr2.cover)
                                    .apply(new RequestOptions()
                                            .transform(transform)
                                            .placeholder(R.drawable.bg_gray_gradual_round_4)
                                            .error(R.drawable.bg_gray_gradual_round_4)).into(image);
                            seriesContent.addView(view);
                        }
                    }

                }
                break;
        }
    }

    /**
     * Builds the picture list and the matching banners list, then reconfigures and restarts the
     * pager from the first item; it runs once from initView and again on each successful code 22
     * response.
     */
    public void showBanners(ArrayList<Banner> records) {
        ArrayList<String> pics = new ArrayList<>();
        ArrayList<Banner> shown = new ArrayList<>();
        if (records != null && records.size() > 0) {
            for (int i = 0; i < records.size(); i++) {
                // A record's image is used when present, otherwise its url; records with neither
                // are dropped from both lists so the indexes stay aligned. For example records
                // with image, none, url give two pictures, and banners holds the first and third
                // records.
                if (UtilsString.isNotBlank(records.get(i).image)) {
                    pics.add(records.get(i).image);
                    shown.add(records.get(i));
                } else if (UtilsString.isNotBlank(records.get(i).url)) {
                    pics.add(records.get(i).url);
                    shown.add(records.get(i));
                }
            }
        } else {
            // A missing or empty list still gives the pager one entry, an empty string, while
            // banners stays empty so taps on that page do nothing.
            pics.add("");
        }

        // Click handling reads this list by pager position, so it holds the shown records in the
        // same order as pics.
        banners = shown;
        banner.setBannerViewUtil(new BannerViewUtil());
        // Uses the child fragment manager, since the pager's pages belong to this fragment.
        banner.setFragmentManager(getChildFragmentManager());
        banner.setPictureUrl(pics);
        banner.setCircle(true);
        banner.setDurationFavor(4);
        banner.setInitItem(0);
        banner.setInterpolatorType(3);
        banner.setPictureLoader(new BannerPictureLoader() {
            @Override
            public void showPicture(Fragment fragment, ImageView image, String url) {
                Glide.with(mContext).load(url)
                        .apply(new RequestOptions()
                                .transform(transform)
                                .placeholder(R.drawable.bg_gray_gradual_round_4)
                                .error(R.drawable.bg_gray_gradual_round_4))
                        .into(image);
            }

            @Override
            public void showButton(Fragment fragment, Button button, int position) {

            }
        });
        banner.setPictureClickListener(new OnBannerPictureClickListener() {
            @Override
            public void onPictureClick(Fragment fragment, int position, List<String> pictures) {
                // Guards against positions without a matching record, such as the empty
                // placeholder page when banners is empty.
                if (position >= banners.size()) return;
                // This local variable hides the banner field inside the listener; it is the tapped
                // record, and a blank detailUrl means the tap does nothing.
                Banner banner = banners.get(position);
                if (UtilsString.isNotBlank(banner.detailUrl)) {
                    WebViewUtils.startActivity(banner.detailUrl);
                }
            }
        });
        // The pager is started and set to auto-play before the indicator is attached to its
        // ViewPager.
        banner.start();
        banner.startAutoPlay();
        indicator.setViewPager(banner.getViewPager(), true);
    }

}
