package com.dorlaren.myclass.module.college;

import static com.dorlaren.myclass.module.tab.CollegeTabTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.*;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.ClassLive;
import com.dorlaren.myclass.module.tab.CollegeTabFragment;

import org.junit.Test;

/** Recommended, series and live lists (jobs 49-51). Each test class runs in its own JVM: these screens are kept apart. */
public class CollegeListsTest extends AppTest {

    @Test
    public void recommendedSeriesAndLiveListsOpenTheirPages() {
        login("13800000002");
        CollegeTabFragment tab = openCollegeTab();
        RecommendActivity recommend = start(next(tab.getActivity(), tab.getView().findViewById(R.id.item_header)::performClick));
        ListView files = list(recommend.getWindow().getDecorView());
        await(() -> rows(files).contains("教学设计十讲"));
        assertTrue(rows(files).startsWith(bean(next(recommend, () -> files.performItemClick(null, 0, 0))).name));

        SeriesCoursesActivity series = start(next(tab.getActivity(), tab.getView().findViewById(R.id.series_header)::performClick));
        GridView grid = series.findViewById(R.id.libbasic_refresh_gridview);
        await(() -> rows(grid).contains("班级管理"));
        Intent first = next(series, () -> grid.performItemClick(null, at(grid, "教学方法"), 0));
        assertEquals("教学方法 1", first.getStringExtra("title") + " " + first.getStringExtra("secondaryType"));

        LiveListActivity lives = start(next(tab.getActivity(), tab.getView().findViewById(R.id.live_header)::performClick));
        ListView rows = list(lives.getWindow().getDecorView());
        await(() -> rows(rows).contains("家校沟通直播|直播中|"));
        Intent live = next(lives, () -> rows.performItemClick(null, 0, 0));
        assertEquals("lv1", ((ClassLive) live.getSerializableExtra("bean")).id);
        assertEquals("家校沟通直播", ((LiveDetailActivity) start(live)).titleView.getText().toString());
    }
}
