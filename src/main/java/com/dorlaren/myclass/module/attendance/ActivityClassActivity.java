/*
 * Shows class activities as two swipeable tabs backed by the same ActivityListFragment class:
 * activityType 2 under 活动类型 and 1 under 食宿类型. initViewPager builds the fragments and a title
 * indicator bound to the pager, then 50 ms later decides whether the tabs should stretch to fill
 * the screen. The back button finishes the activity.
 */
package com.dorlaren.myclass.module.attendance;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import cn.dalrolix.libbasic.activity.BasicActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.system.UtilsSize;

import com.dorlaren.myclass.R;
import com.pelvarel.basic.view.indicator.NavigatorAdapter;
import com.pelvarel.basic.view.indicator.ViewPagerAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

/**
 * 班级活动（活动类型、食宿类型）
 */
public class ActivityClassActivity extends BasicActivity {

    MagicIndicator indicator;
    ViewPager viewPager;
    /**
     * Holds the two fragments in the same order as the titles, since tab index i shows fragment i.
     */
    ArrayList fragments;
    boolean teacher;
    ActivityListFragment activityFragment, foodFragment;
    NavigatorAdapter navigatorAdapter;
    CommonNavigator commonNavigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        findViewById(R.id.back).setOnClickListener(this);
        indicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager)findViewById(R.id.view_pager);
        teacher = getIntent().getBooleanExtra("teacher", false);
        initViewPager();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back){
            finish();
        }
    }


    void initViewPager(){
        // The order of these titles must match the order of fragments.add below, because the two
        // are paired by index.
        String[] titles = new String[]{"活动类型", "食宿类型"};

        fragments = new ArrayList();
        activityFragment = new ActivityListFragment();
        activityFragment.activityType = 2;
        foodFragment= new ActivityListFragment();
        foodFragment.activityType = 1;
        fragments.add(activityFragment);
        fragments.add(foodFragment);
        initIndicator(titles);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // The limit equals the page count, 2, so both fragments stay alive when switching tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    private void initIndicator(String[] mTitleDataList) {

        commonNavigator = new CommonNavigator(this);
        // The navigator starts in scroll mode; adjustNavigatorMode switches it once the title
        // widths are known.
        commonNavigator.setAdjustMode(false);//先不自适应，测量宽度后再决定
        commonNavigator.setEnablePivotScroll(true);
        navigatorAdapter = new NavigatorAdapter(this, mTitleDataList, viewPager);
        navigatorAdapter.normalSize = 15;
        navigatorAdapter.selectedSize = 17;
        commonNavigator.setAdapter(navigatorAdapter);
        indicator.setNavigator(commonNavigator);
        // Keeps the indicator's highlight and position in step with pager swipes and selections.
        ViewPagerHelper.bind(indicator, viewPager);
        // The delay lets the title container be laid out first; before layout its width would read
        // 0.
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

    /**
     * 根据标题栏的宽度判定是否铺满整屏，如未铺满整屏采用自适应模式。
     */
    void adjustNavigatorMode(){
        int w = UtilsSize.getScreenWidth(this);
        int vw = commonNavigator.getTitleContainer().getWidth();
        // With a 1080 px screen and titles 400 px wide, adjust mode spreads the tabs across the
        // width; at 1200 px wide they stay scrollable.
        if(w > vw){
            commonNavigator.setAdjustMode(true);
        }else{
            commonNavigator.setAdjustMode(false);
        }
        // Rebuilds the navigator so the new mode takes effect.
        commonNavigator.notifyDataSetChanged();
    }



    @Override
    public void onResultCallBack(BaseData baseData) {
    }


}
