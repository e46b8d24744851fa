/*
 * Builds a two-tab exercise screen. onCreate finds the indicator and the pager and routes the back
 * button through onClick, then calls setupViewPager. setupViewPager creates both fragments and
 * builds the indicator before it attaches the pager adapter. setupIndicator binds the
 * MagicIndicator to the pager and schedules updateIndicatorMode after 50 ms, so the titles have
 * been laid out before their width is compared with the screen. The activity starts no network
 * tasks of its own.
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

/**
 * Hosts two OnlineExerciseListFragment tabs, chapter practice and mock papers, under a scrollable tab indicator.
 */
public class ExamActivity extends BasicActivity {

    ViewPager viewPager;
    MagicIndicator magicIndicator;

    ArrayList fragments;
    OnlineExerciseListFragment mockFragment;
    OnlineExerciseListFragment practiceFragment;

    CommonNavigator commonNavigator;
    NavigatorAdapter navigatorAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        setContentView(R.layout.exam_activity);

        magicIndicator = (MagicIndicator) findViewById(R.id.magic_indicator);
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        // Tapping back reaches onClick, which finishes the activity.
        findViewById(R.id.back).setOnClickListener(this);

        setupViewPager();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.back){
            finish();
        }
    }

    /**
     * Left empty because this activity adds no tasks.
     */
    @Override
    public void onResultCallBack(BaseData taskData) {

    }

    void setupViewPager() {

        // Titles are matched to pages by position, so this order must match the order of
        // fragments.add below.
        String[] tabs = new String[]{"章节练习", "模拟题单"};

        fragments = new ArrayList();
        practiceFragment = new OnlineExerciseListFragment();
        // onlineType is set before the fragment is handed to the adapter. Type 1 backs the first
        // title and type 2 the second.
        practiceFragment.onlineType = 1;
        mockFragment = new OnlineExerciseListFragment();
        mockFragment.onlineType = 2;

        fragments.add(practiceFragment);
        fragments.add(mockFragment);

        // setupIndicator passes viewPager to NavigatorAdapter, so the pager must already be found,
        // as onCreate ensures.
        setupIndicator(tabs);

        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count (2) keeps both pages alive, so switching tabs does not
        // tear either one down.
        viewPager.setOffscreenPageLimit(fragments.size());
        viewPager.setCurrentItem(0);
    }

    private void setupIndicator(String[] titles) {
        commonNavigator = new CommonNavigator(this);
        // The indicator starts in scrolling mode. updateIndicatorMode may switch it to adjust mode
        // once widths are known.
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

        // The delay gives the layout pass a chance to measure the title container. If it runs
        // earlier, getWidth() can still be 0.
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateIndicatorMode();
            }
        }, 50);

        // Every callback is empty, so this listener has no effect on paging.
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
     * Example: on a 1080 px screen with 400 px of titles, adjust mode turns on and the tabs spread
     * across the width. With 1200 px of titles they stay scrollable. notifyDataSetChanged rebuilds
     * the navigator so the new mode takes effect.
     */
    void updateIndicatorMode() {
        //判断是否让Indicator支持滚动
        if (UtilsSize.getScreenWidth(ExamActivity.this) > commonNavigator.getTitleContainer().getWidth()) {
            commonNavigator.setAdjustMode(true);
        } else {
            commonNavigator.setAdjustMode(false);
        }
        commonNavigator.notifyDataSetChanged();
    }
}
