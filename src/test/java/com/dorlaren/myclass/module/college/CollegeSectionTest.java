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

/** Section home and its class list (job 44). Each test class runs in its own JVM: these screens are kept apart. */
public class CollegeSectionTest extends AppTest {

    @Test
    public void sectionHomeShowsItsModulesAndTheModuleOpensItsFiles() {
        ClassHomeActivity home = start(clickLabel(openCollegeTab(), "1"));
        await(() -> home.contentLayout.getChildCount() > 1 && "名师课堂".equals(home.banners.get(0).title));
        assertTrue(texts(home.contentLayout).contains("教学方法|名师评课||名师说课|"));
        assertEquals("ClassDetailActivity", name(next(home, home.findViewById(R.id.select_lay_11)::performClick)));
        ClassListActivity classes = start(next(home, home.findViewById(R.id.item_header)::performClick));
        ListView files = list(classes.getWindow().getDecorView());
        await(() -> rows(files).matches(".*教学设计十讲.*名师说课.*"));
        assertFalse(rows(files).contains("班主任工作漫谈"));
        assertEquals("教学设计十讲", bean(next(classes, () -> files.performItemClick(null, at(files, "教学设计十讲"), 0))).name);
    }
}
