/*
 * Opens the college browsing screens from the college tab: clickLabel with a label key, the
 * section headers and row taps. Each captured intent is started, then the test checks the rows and
 * the bean or extras passed on. Every list is awaited before asserting, since its contents come
 * from the test server. rows() ends each text with "|", so the patterns also check order; the
 * category list, for example, must begin with the all-categories row followed by the two sections.
 */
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

/** Section home, categories, books, recommended, series, class and live lists. */
public class CollegeBrowseTest extends AppTest {

    @Test
    public void sectionHomeShowsItsModulesAndTheModuleOpensItsFiles() {
        // Label "1" opens the section home; the wait needs more than one module block and the
        // expected first banner title.
        ClassHomeActivity home = start(clickLabel(openCollegeTab(), "1"));
        await(() -> home.contentLayout.getChildCount() > 1 && "名师课堂".equals(home.banners.get(0).title));
        // Module and file names must appear in this order, with one empty text between them.
        assertTrue(texts(home.contentLayout).contains("教学方法|名师评课||名师说课|"));
        assertEquals("ClassDetailActivity", name(next(home, home.findViewById(R.id.select_lay_11)::performClick)));
        // The module header opens the list of that section's files, which must not include the
        // other section's file.
        ClassListActivity classes = start(next(home, home.findViewById(R.id.item_header)::performClick));
        ListView files = list(classes.getWindow().getDecorView());
        await(() -> rows(files).matches(".*教学设计十讲.*名师说课.*"));
        assertFalse(rows(files).contains("班主任工作漫谈"));
        assertEquals("教学设计十讲", bean(next(classes, () -> files.performItemClick(null, at(files, "教学设计十讲"), 0))).name);
    }

    @Test
    public void allCategoriesFilterTheFilesByTheChosenCategory() {
        // The empty label opens the all-categories screen.
        ClassLabelListActivity labels = start(clickLabel(openCollegeTab(), ""));
        await(() -> labels.labelFragment != null && labels.labelFragment.getView() != null && rows(list(labels.labelFragment.getView())).contains("名师说课"));
        assertTrue(rows(labels.listView).matches("全部分类\\|.*名师课堂\\|.*精品课程\\|.*"));
        ListView files = list(labels.labelFragment.getView());
        // Position 2 is the third category; after the tap the file list must drop the other
        // category's file.
        labels.listView.performItemClick(null, 2, 0);
        await(() -> !rows(files).contains("名师说课"));
        assertTrue(rows(files).contains("教学设计十讲") && !rows(files).contains("教研网页"));
        assertEquals("f1", bean(next(labels, () -> files.performItemClick(null, at(files, "教学设计十讲"), 0))).id);
    }

    @Test
    public void studyBooksListAndShowTheBookWithItsHtml() {
        // Label "5" opens the study books.
        BookLabelListActivity books = start(clickLabel(openCollegeTab(), "5"));
        await(() -> books.labelFragment != null && books.labelFragment.getView() != null && rows(list(books.labelFragment.getView())).contains("班主任兵法"));
        assertTrue(rows(books.listView).matches("全部分类\\|.*班级管理\\|.*"));
        ListView list = list(books.labelFragment.getView());
        BookDetailActivity book = start(next(books, () -> list.performItemClick(null, at(list, "班主任兵法"), 0)));
        await(() -> book.titleView.length() > 0);
        // The four header texts are concatenated, each ended by "|", so one string checks title,
        // author, publisher and date.
        assertEquals("班主任兵法|作者    万老师|出版社    教育出版社|出版时间    2020-05-01|",
                texts(book.titleView) + texts(book.authorView) + texts(book.publisherView) + texts(book.publishTimeView));
        WebView web = book.detailFragment.getView().findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>书籍简介</p>"));
    }

    @Test
    public void recommendedSeriesAndLiveListsOpenTheirPages() {
        login("13800000002");
        CollegeTabFragment tab = openCollegeTab();
        RecommendActivity recommend = start(next(tab.getActivity(), tab.getView().findViewById(R.id.item_header)::performClick));
        ListView files = list(recommend.getWindow().getDecorView());
        await(() -> rows(files).contains("教学设计十讲"));
        // The first row's text must begin with the name of the course its tap opens.
        assertTrue(rows(files).startsWith(bean(next(recommend, () -> files.performItemClick(null, 0, 0))).name));

        SeriesCoursesActivity series = start(next(tab.getActivity(), tab.getView().findViewById(R.id.series_header)::performClick));
        GridView grid = series.findViewById(R.id.libbasic_refresh_gridview);
        await(() -> rows(grid).contains("班级管理"));
        Intent first = next(series, () -> grid.performItemClick(null, at(grid, "教学方法"), 0));
        // A series grid tap passes its title and secondaryType as extras.
        assertEquals("教学方法 1", first.getStringExtra("title") + " " + first.getStringExtra("secondaryType"));

        LiveListActivity lives = start(next(tab.getActivity(), tab.getView().findViewById(R.id.live_header)::performClick));
        ListView rows = list(lives.getWindow().getDecorView());
        // The live row shows its name and its live state.
        await(() -> rows(rows).contains("家校沟通直播|直播中|"));
        Intent live = next(lives, () -> rows.performItemClick(null, 0, 0));
        assertEquals("lv1", ((ClassLive) live.getSerializableExtra("bean")).id);
        // Starting the captured intent must show the live course's name in the title.
        assertEquals("家校沟通直播", ((LiveDetailActivity) start(live)).titleView.getText().toString());
    }
}
