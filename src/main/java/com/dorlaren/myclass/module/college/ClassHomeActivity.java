/*
 * Shows a college home screen with a banner carousel on top and a column of modules, each listing
 * its resources two per row. onCreate reads "type" and "bannerType" from the intent, sizes the
 * banner, shows one fixed banner at once, then sends two GET tasks: request code 21 for banners
 * and 22 for modules. onResultCallBack dispatches on that code. Case 21 replaces the banner list
 * and rebinds the carousel, and case 22 rebuilds contentLayout. The views built there keep their
 * beans in tags, which onClick reads to open the detail or list screen.
 */
package com.dorlaren.myclass.module.college;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import cn.dalrolix.libbasic.activity.BasicRefreshScrollViewActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libui.banner.BannerPictureLoader;
import cn.dalrolix.libui.banner.BannerView;
import cn.dalrolix.libui.banner.BannerViewUtil;
import cn.dalrolix.libui.banner.OnBannerPictureClickListener;
import cn.dalrolix.libui.banner.ViewPagerIndicator;
import cn.dalrolix.libui.layout.RoundLayout;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.system.UtilsSize;
import cn.dalrolix.libutils.translation.UtilsTrans;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Banner;
import com.dorlaren.myclass.bean.BannerPage;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.dorlaren.myclass.bean.TrainingStudyResourcePage;
import com.dorlaren.myclass.bean.TrainingStudyResourcePageMain;
import com.pelvarel.basic.browser.WebViewUtils;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.utils.RoundTransform;

import java.util.ArrayList;
import java.util.List;

public class ClassHomeActivity extends BasicRefreshScrollViewActivity {

    BannerView bannerView;
    ViewPagerIndicator bannerIndicator;
    RoundLayout bannerLayout;
    /**
     * Banners whose pictures are on screen, in picture order; showBanners replaces it so a
     * carousel index maps to one banner.
     */
    ArrayList<Banner> banners = new ArrayList<Banner>();
    /**
     * One rounded-corner transform, radius 4 dp, shared by every Glide load on this screen.
     */
    RoundTransform roundTransform;
    /**
     * Sent as the type query parameter of the module request; defaults to 0 when the intent has no
     * "type" extra.
     */
    int type = 0;
    /**
     * Sent as the type query parameter of the banner request in loadBanners.
     */
    int bannerType = 0;

    LinearLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.class_home_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, getIntent().getStringExtra("title"));
        initRefreshView();

        type = getIntent().getIntExtra("type",0);
        bannerType = getIntent().getIntExtra("bannerType",0);

        roundTransform = new RoundTransform(ClassHomeActivity.this, UtilsTrans.dip2px(ClassHomeActivity.this, 4));
        bannerLayout = (RoundLayout) findViewById(R.id.banner_layout);
        bannerIndicator = (ViewPagerIndicator) findViewById(R.id.banner_indicator);
        bannerView = (BannerView) findViewById(R.id.banner_view);
        bannerLayout.setNeedRound(true);

        contentLayout = findViewById(R.id.content_layout);


        // Width is the screen width less 30 dp, and the height is derived from it by UtilsSize.
        // The same size goes on both the RoundLayout and the BannerView inside it, so the carousel
        // fills its rounded frame. For example, if dip2px gives 90 px on a 1080 px screen, both
        // views get a width of 990.
        int width = UtilsSize.getScreenWidth(this) - UtilsTrans.dip2px(this, 30);
        int height = UtilsSize.getHeightRealWidth(375, 190, width);
        // The casts require banner_layout to sit in a LinearLayout and banner_view in a
        // RelativeLayout; any other parent throws ClassCastException.
        LinearLayout.LayoutParams bannerLayoutParams = (LinearLayout.LayoutParams) bannerLayout.getLayoutParams();
        bannerLayoutParams.width = width;
        bannerLayoutParams.height = height;
        bannerLayout.setLayoutParams(bannerLayoutParams);
        RelativeLayout.LayoutParams bannerViewParams = (RelativeLayout.LayoutParams) bannerView.getLayoutParams();
        bannerViewParams.width = width;
        bannerViewParams.height = height;
        bannerView.setLayoutParams(bannerViewParams);
        // Pull is turned off, so pull() and its banner reload are not reached by a user gesture
        // here.
        setCanPull(false);
        // A fixed banner fills the carousel while loadBanners runs, and it stays if response 21
        // fails or has no records.
        banners.add(new Banner("https://dorlaren01.oss-cn-hangzhou.aliyuncs.com/banner/college_3.jpeg"));
        showBanners(banners);
        bannerLayout.invalidate();
        loadBanners();

        // The argument only goes to the superclass; the request itself always asks for the same
        // first page.
        requestData(0);
    }



    /**
     * 加载banner
     */
    void loadBanners() {
        // Request code 21 ties this GET task to case 21 in onResultCallBack.
        UrlData task = HttpTools.getTaskData(21, ApiEndpoints.bannerList + "?type=" + bannerType, null, BannerPage.class);
        task.noProxy = true;
        task.post = false;
        addTask(task);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Both cells of a row hold their TrainingStudyResource in the tag, set in case 22, and
            // it is passed on as the "bean" extra.
            case R.id.select_lay_11:
            case R.id.select_lay_12:
                TrainingStudyResource item = (TrainingStudyResource) v.getTag();
                startActivity(new Intent(ClassHomeActivity.this, ClassDetailActivity.class).putExtra("bean", item));
                break;
            // The header tag is the module page, whose type case 22 copied from its first
            // resource's secondaryType. Both values are sent as strings, so a null title becomes
            // "null".
            case R.id.item_header:
                TrainingStudyResourcePage head = (TrainingStudyResourcePage) v.getTag();
                startActivity(new Intent(ClassHomeActivity.this, ClassListActivity.class).putExtra("title", "" + head.title).putExtra("secondaryType", "" + head.type));
                break;
        }
    }

    @Override
    public void pull() {
        super.pull();
        loadBanners();
    }

    @Override
    public void requestData(int i) {
        super.requestData(i);
        // Request code 22 asks for the first page of 4 records, newest createTime first, filtered
        // by type.
        UrlData task = HttpTools.getTaskData(22, ApiEndpoints.collegeFileListForMain + "?column=createTime&order=desc&pageNo=1&pageSize=4&type=" + type, null, TrainingStudyResourcePageMain.class);
        task.post = false;
        task.noProxy = true;
        addTask(task);
    }

    @Override
    public void onResultCallBack(BaseData msg) {
        switch (msg.requestCode) {
            case 21:
                if (msg.isOk() && msg.rootBean.success()) {
                    BannerPage bannerPage = (BannerPage) msg.rootBean.getData();
                    // A failed or empty response leaves the current banners, including the fixed
                    // one, in place.
                    if (bannerPage == null || bannerPage.records == null || bannerPage.records.size() <= 0) {
                        return;
                    }
                    banners = bannerPage.records;
                    showBanners(banners);
                }
                break;
            case 22:
                if (msg.isOk() && msg.rootBean.success()) {
                    TrainingStudyResourcePageMain bean = (TrainingStudyResourcePageMain) msg.rootBean.getData();
                    // contentLayout is cleared only after this check, so an empty response keeps
                    // the modules already shown.
                    if (bean == null || bean.records == null || bean.records.size() <= 0) {
                        return;
                    }
                    contentLayout.removeAllViews();

                    for (int i = 0; i < bean.records.size(); i++) {//模块
                        ArrayList<TrainingStudyResource> list = bean.records.get(i).records;
                        // A module with fewer than two resources gets no header and no rows.
                        if (list == null || list.size() <= 1) {
                            continue;
                        }
                        View head = View.inflate(ClassHomeActivity.this, R.layout.college_item_header, null);
                        contentLayout.addView(head);
                        View header = head.findViewById(R.id.item_header);
                        header.setOnClickListener(ClassHomeActivity.this);
                        TextView name = head.findViewById(R.id.item_name);
                        name.setText(bean.records.get(i).title);
                        // Rows are made from pairs, so there are size/2 rows. With 5 resources the
                        // rows are (0,1) and (2,3), and the fifth resource is not shown.
                        for (int index = 0; index < list.size()/2; index++) {//行
                            int first = index*2 ;
                            int second = index*2 +1;
                            if(second<list.size()) {
                                // The module's type is copied from the first resource's
                                // secondaryType on each row. The header tag points at the module,
                                // so onClick can open ClassListActivity for it.
                                bean.records.get(i).type = list.get(first).secondaryType;
                                header.setTag(bean.records.get(i));//链接二级模块
                                View item = View.inflate(ClassHomeActivity.this, R.layout.college_item_two, null);
                                View item1 = item.findViewById(R.id.select_lay_11);
                                item1.setOnClickListener(ClassHomeActivity.this);
                                item1.setTag(list.get(first));
                                View item2 = item.findViewById(R.id.select_lay_12);
                                item2.setOnClickListener(ClassHomeActivity.this);
                                item2.setTag(list.get(second));
                                ((TextView) item.findViewById(R.id.select_title_1)).setText(list.get(first).name);
                                if (UtilsString.isNotBlank(list.get(first).description)) {
                                    ((TextView) item.findViewById(R.id.select_summary_1)).setText("");
                                } else {
                                    ((TextView) item.findViewById(R.id.select_summary_1)).setText("");
                                }
                                ImageView v = (ImageView) item.findViewById(R.id.select_image_1);
                                // The same gray drawable is used as the placeholder while loading
                                // and as the picture when loading fails.
                                RequestOptions requestOptions = new RequestOptions()
                                        .transform(roundTransform)
                                        .placeholder(R.drawable.bg_gray_gradual_round_4);
                                Glide.with(ClassHomeActivity.this).load(list.get(first).pictureUrl).apply(requestOptions.error(R.drawable.bg_gray_gradual_round_4)).into(v);
                                ((TextView) item.findViewById(R.id.select_title_2)).setText(list.get(second).name);
                                if (UtilsString.isNotBlank(list.get(second).description)) {
                                    ((TextView) item.findViewById(R.id.select_summary_2)).setText("");
                                } else {
                                    ((TextView) item.findViewById(R.id.select_summary_2)).setText("");
                                }
                                ImageView v2 = (ImageView) item.findViewById(R.id.select_image_2);
                                RequestOptions requestOptions2 = new RequestOptions()
                                        .transform(roundTransform)
                                        .placeholder(R.drawable.bg_gray_gradual_round_4);
                                Glide.with(ClassHomeActivity.this).load(list.get(second).pictureUrl).apply(requestOptions2.error(R.drawable.bg_gray_gradual_round_4)).into(v2);
                                contentLayout.addView(item);
                            }
                        }
                    }
                }
                break;
        }
    }

    /**
     * 绑定显示banner
     */
    public void showBanners(final ArrayList<Banner> items) {
        // Each banner adds its image, else its url; a banner with neither adds nothing, and shown
        // keeps the banners in the same order as their pictures.
        ArrayList<String> urlList = new ArrayList<String>();
        ArrayList<Banner> shown = new ArrayList<Banner>();
        if (items != null && items.size() > 0) {
            for (int i = 0; i < items.size(); i++) {
                if (UtilsString.isNotBlank(items.get(i).image)) {
                    urlList.add(items.get(i).image);
                    shown.add(items.get(i));
                } else if (UtilsString.isNotBlank(items.get(i).url)) {
                    urlList.add(items.get(i).url);
                    shown.add(items.get(i));
                }
            }
        } else {
            // With no banners a single empty url is added, so the carousel still has one page.
            // Shown stays empty.
            urlList.add("");
        }

        // The click listener reads this field when a click happens, so any later call changes
        // which banner an index maps to.
        banners=shown;

        // Every call builds a new BannerViewUtil and sets every option again; at startup this runs
        // for the fixed banner and again for the loaded ones.
        bannerView.setBannerViewUtil(new BannerViewUtil());
        bannerView.setFragmentManager(getSupportFragmentManager());
        bannerView.setPictureUrl(urlList);
        bannerView.setCircle(true);
        bannerView.setDurationFavor(4);
        bannerView.setInitItem(0);
        bannerView.setInterpolatorType(3);
        bannerView.setPictureLoader(new BannerPictureLoader() {
            @Override
            public void showPicture(Fragment fragment, ImageView imageView, String url) {
                RequestOptions requestOptions = new RequestOptions()
                        .transform(roundTransform)
                        .placeholder(R.drawable.bg_gray_gradual_round_4);
                // Glide loads here use the application context rather than the fragment passed in.
                Glide.with(getApplicationContext()).load(url).apply(requestOptions.error(R.drawable.bg_gray_gradual_round_4)).into(imageView);
            }

            @Override
            public void showButton(Fragment fragment, Button button, int index) {
            }
        });

        bannerView.setPictureClickListener(new OnBannerPictureClickListener() {
            @Override
            public void onPictureClick(Fragment fragment, int index, List<String> urlList) {
                // Index comes from the picture list; the placeholder page has no banner.
                if (index >= banners.size()) return;
                Banner item = banners.get(index);
                // A banner without a detailUrl does nothing when tapped.
                if (UtilsString.isNotBlank(item.detailUrl)) {
                    WebViewUtils.startActivity(item.detailUrl);
                }
            }
        });
        // The carousel is started before auto play, and the indicator is attached to its ViewPager
        // last.
        bannerView.start();
        bannerView.startAutoPlay();
        bannerIndicator.setViewPager(bannerView.getViewPager(), true);
    }

}
