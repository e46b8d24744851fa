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

/** All categories (job 45). Each test class runs in its own JVM: these screens are kept apart. */
public class CollegeCategoriesTest extends AppTest {

    @Test
    public void allCategoriesFilterTheFilesByTheChosenCategory() {
        ClassLabelListActivity labels = start(clickLabel(openCollegeTab(), ""));
        await(() -> labels.labelFragment != null && labels.labelFragment.getView() != null && rows(list(labels.labelFragment.getView())).contains("名师说课"));
        assertTrue(rows(labels.listView).matches("全部分类\\|.*名师课堂\\|.*精品课程\\|.*"));
        ListView files = list(labels.labelFragment.getView());
        labels.listView.performItemClick(null, 2, 0);
        await(() -> !rows(files).contains("名师说课"));
        assertTrue(rows(files).contains("教学设计十讲") && !rows(files).contains("教研网页"));
        assertEquals("f1", bean(next(labels, () -> files.performItemClick(null, at(files, "教学设计十讲"), 0))).id);
    }
}
