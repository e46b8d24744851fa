/*
 * Builds a two-tab questionnaire screen for pre-course surveys and post-course evaluations.
 * onCreate wires the back button, finds the indicator and the pager, reads the "teacher" extra,
 * then calls setupViewPager. setupViewPager configures one ExerciseListFragment per tab, builds
 * the indicator, then attaches the adapter. setupIndicator binds the MagicIndicator to the pager
 * and, after 50 ms, lets updateIndicatorMode choose between spread-out and scrolling tabs based on
 * the measured title width. No network tasks are handled here.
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

public class SurveyEvaluateActivity extends BasicActivity {

    ViewPager viewPager;
    MagicIndicator magicIndicator;

    ArrayList fragments;
    ExerciseListFragment preCourseFragment;
    ExerciseListFragment postCourseFragment;

    CommonNavigator commonNavigator;
    NavigatorAdapter navigatorAdapter;

    /**
     * Read from the "teacher" Intent extra, which defaults to false, and copied into both
     * fragments as answerMode.
     */
    boolean teacher;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.course_activity);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);

        findViewById(R.id.back).setOnClickListener(this);

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Must be read before setupViewPager, because the fragments copy the flag when they are
        // created.
        teacher = getIntent().getBooleanExtra("teacher",false);
        setupViewPager();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    public void onResultCallBack(BaseData taskData) {

    }

    void setupViewPager() {

        // The order of these titles must match the order in which fragments are added below.
        String[] tabs = new String[]{"课前调研", "课后评价"};

        fragments = new ArrayList();
        preCourseFragment = new ExerciseListFragment();
        // questionnaireType 1 backs the first tab and 3 backs the second. Both fragments get the
        // same answerMode.
        preCourseFragment.questionnaireType = 1;
        preCourseFragment.answerMode = teacher;
        postCourseFragment = new ExerciseListFragment();
        postCourseFragment.questionnaireType = 3;
        postCourseFragment.answerMode = teacher;

        fragments.add(preCourseFragment);
        fragments.add(postCourseFragment);

        setupIndicator(tabs);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // With two pages, a limit of 2 keeps both fragments alive while the user switches tabs.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    private void setupIndicator(String[] titles) {
        commonNavigator = new CommonNavigator(this);
        // Scrolling mode is only the starting point. updateIndicatorMode re-decides it after
        // layout.
        commonNavigator.setAdjustMode(false);
        //支持滚动
        commonNavigator.setEnablePivotScroll(true);

        navigatorAdapter = new NavigatorAdapter(this, titles, viewPager);
        // Unselected titles use size 15 and the selected title uses 17.
        navigatorAdapter.normalSize = 15;
        navigatorAdapter.selectedSize = 17;
        commonNavigator.setAdapter(navigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        // The 50 ms delay gives the title container time to be measured. An earlier check could
        // read a width of 0.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateIndicatorMode();
            }
        }, 50);

        // All three callbacks are empty, so page changes trigger nothing extra here.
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
     * Example: with a 1080 px screen and 500 px of titles, adjust mode is enabled and the titles
     * fill the width. If the titles are wider than the screen, scrolling stays on.
     * notifyDataSetChanged applies the chosen mode.
     */
    void updateIndicatorMode() {
        //判断是否让Indicator支持滚动
        if (UtilsSize.getScreenWidth(SurveyEvaluateActivity.this) > commonNavigator.getTitleContainer().getWidth()) {
            commonNavigator.setAdjustMode(true);
        } else {
            commonNavigator.setAdjustMode(false);
        }
        commonNavigator.notifyDataSetChanged();
    }
}
