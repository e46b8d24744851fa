/*
 * Hosts two tabs, a course list and a course calendar, in a ViewPager driven by a MagicIndicator
 * title bar. initPager builds the fragments and the navigator. A delayed check then makes the tabs
 * fill the screen width when their titles are narrower than the screen. The screen sends no
 * requests of its own, so onResultCallBack is empty.
 */
package com.dorlaren.myclass.module.course;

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

public class CourseActivity extends BasicActivity {

    MagicIndicator magicIndicator;
    ViewPager viewPager;

    /**
     * Raw list of the two fragments in tab order, matching the order of the title array in
     * initPager.
     */
    ArrayList fragments;

    NavigatorAdapter navigatorAdapter;
    CommonNavigator commonNavigator;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.course_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);

        findViewById(R.id.back).setOnClickListener(this);

        magicIndicator = findViewById(R.id.magic_indicator);
        viewPager = findViewById(R.id.view_pager);

        initPager();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }


    void initPager() {
        String[] strings = new String[]{"我的课程", "课程日历"};

        //配置碎片
        fragments = new ArrayList();

        courseListFragment = new CourseListFragment();
        calendarFragment = new CourseCalendarFragment();
        fragments.add(courseListFragment);
        fragments.add(calendarFragment);
        initNavigator(strings);
        //配置适配器
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(viewPagerAdapter);
        // The limit equals the number of tabs, so both fragments are kept alive when switching
        // tabs instead of being recreated.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    CourseListFragment courseListFragment;
    CourseCalendarFragment calendarFragment;

    private void initNavigator(String[] array) {
        commonNavigator = new CommonNavigator(this);
        // Starts in scrolling mode; adjustNavigatorMode revisits this choice once the titles have
        // been measured.
        commonNavigator.setAdjustMode(false);
        commonNavigator.setEnablePivotScroll(true);
        navigatorAdapter = new NavigatorAdapter(this, array, viewPager);
        // Unselected titles use size 15 and the selected title uses 17, in whatever unit
        // NavigatorAdapter applies.
        navigatorAdapter.normalSize = 15;
        navigatorAdapter.selectedSize = 17;
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // The 50 ms delay lets the title container finish layout, so its width can be compared
        // with the screen width.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustNavigatorMode();
            }
        }, 50);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

    }

    /**
     * When the titles need less than the screen width, adjust mode spreads them across it;
     * otherwise they stay scrollable. notifyDataSetChanged rebuilds the navigator so the chosen
     * mode takes effect.
     */
    void adjustNavigatorMode() {
        int width = UtilsSize.getScreenWidth(this);
        int navWidth = commonNavigator.getTitleContainer().getWidth();
        if (width > navWidth) {
            commonNavigator.setAdjustMode(true);
        } else {
            commonNavigator.setAdjustMode(false);
        }
        commonNavigator.notifyDataSetChanged();
    }

    @Override
    public void onResultCallBack(BaseData baseData) {

    }
}
