/*
 * Search screen with three tabs: two ArticleListFragment instances with contentType 0 and 1, and a
 * VideoListFragment with type 1, held in a ViewPager under a MagicIndicator tab strip. onCreate
 * reads the starting tab from the "index" extra before initTabs builds the fragments and selects
 * that page. The search button hands the typed keyword only to the fragment on the current page,
 * so the other tabs keep their earlier results. The tab strip's layout mode is decided once,
 * shortly after setup, from the measured width of its titles.
 */
package com.dorlaren.myclass.module.tab;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.viewpager.widget.ViewPager;

import cn.dalrolix.libbasic.activity.BasicActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.system.UtilsKeyboard;
import cn.dalrolix.libutils.system.UtilsSize;

import com.dorlaren.myclass.R;
import com.pelvarel.basic.view.indicator.NavigatorAdapter;
import com.pelvarel.basic.view.indicator.ViewPagerAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class SearchActivity extends BasicActivity {

    MagicIndicator magicIndicator;
    ViewPager viewPager;
    /**
     * Position in this list is the page index that onClick and the "index" extra use: 0 and 1 are
     * the article lists, 2 is the video list.
     */
    ArrayList fragments;

    NavigatorAdapter navigatorAdapter;
    CommonNavigator commonNavigator;
    EditText keywordInput;

    //Fragment
    ArticleListFragment searchListFragment;//资讯
    ArticleListFragment libraryFragment;//智库
    VideoListFragment collegeSearchFragment;//学院

    /**
     * Defaults to 0, the first tab, when the extra is missing.
     */
    int initialIndex;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        UtilsActivityBar.setImmersionBar(this, true,false,0);

        setContentView(R.layout.search_activity);

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);

        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.search).setOnClickListener(this);

        keywordInput = (EditText) findViewById(R.id.keyword);

        initialIndex = getIntent().getIntExtra("index",0);

        initTabs();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.search:
                String keyword = keywordInput.getText().toString();
                // A blank keyword stops here with a toast and leaves the keyboard and lists
                // untouched.
                if(UtilsString.isBlank(keyword)){
                    showToast("请输入关键字");
                    return;
                }
                UtilsKeyboard.closeSoftKeyBoard(this);
                // The current page picks the target fragment; page 2 uses setSearchKey rather than
                // setKeyword.
                if(viewPager.getCurrentItem() == 0){
                    searchListFragment.setKeyword(keyword);
                }
                else if(viewPager.getCurrentItem() == 1){
                    libraryFragment.setKeyword(keyword);
                }
                else if(viewPager.getCurrentItem() == 2){
                    collegeSearchFragment.setSearchKey(keyword);
                }

                break;
        }
    }

    /**
     * 搜索
     */
    void initTabs(){
        String[] names = {"资讯","智库","学院"};

        fragments = new ArrayList<>();

        //资讯
        searchListFragment = new ArticleListFragment();
        searchListFragment.contentType = 0;

        //智库
        libraryFragment = new ArticleListFragment();
        libraryFragment.contentType = 1;

        //学院
        collegeSearchFragment = new VideoListFragment();
        collegeSearchFragment.type = 1;

        fragments.add(searchListFragment);
        fragments.add(libraryFragment);
        fragments.add(collegeSearchFragment);

        initNavigator(names);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);

        viewPager.setAdapter(viewPagerAdapter);
        // The limit keeps that many pages on either side of the current one, so with three pages
        // none is torn down when the user moves between tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        // Selected after the adapter is set so the index refers to a real page.
        viewPager.setCurrentItem(initialIndex);
    }

    private void initNavigator(String[] names) {
        commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdjustMode(false);
        commonNavigator.setEnablePivotScroll(true);
        navigatorAdapter = new NavigatorAdapter(this, names, viewPager);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // Waits 50 ms so the title container has been laid out and reports a real width; read too
        // early, its width would be 0 and adjust mode would always turn on.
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
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    // Stretch the tabs over the screen when their titles are narrower than it
    void adjustNavigatorMode() {
        int screenWidth = UtilsSize.getScreenWidth(SearchActivity.this);
        View titlesContainer = commonNavigator.getTitleContainer();
        int titleContainerContentWidth = titlesContainer.getWidth();
        // For example, a 1080-pixel screen with 600 pixels of titles turns on adjust mode, while
        // titles 1200 pixels wide keep the scrollable strip.
        if (screenWidth > titleContainerContentWidth) {
            commonNavigator.setAdjustMode(true);
        } else {
            commonNavigator.setAdjustMode(false);
        }
        // Rebuilds the strip so the changed mode takes effect.
        commonNavigator.notifyDataSetChanged();
    }

    @Override
    public void onResultCallBack(BaseData data) {

    }
}
