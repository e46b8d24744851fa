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

/** Study books (job 46). Each test class runs in its own JVM: these screens are kept apart. */
public class CollegeBooksTest extends AppTest {

    @Test
    public void studyBooksListAndShowTheBookWithItsHtml() {
        BookLabelListActivity books = start(clickLabel(openCollegeTab(), "5"));
        await(() -> books.labelFragment != null && books.labelFragment.getView() != null && rows(list(books.labelFragment.getView())).contains("班主任兵法"));
        assertTrue(rows(books.listView).matches("全部分类\\|.*班级管理\\|.*"));
        ListView list = list(books.labelFragment.getView());
        BookDetailActivity book = start(next(books, () -> list.performItemClick(null, at(list, "班主任兵法"), 0)));
        await(() -> book.titleView.length() > 0);
        assertEquals("班主任兵法|作者    万老师|出版社    教育出版社|出版时间    2020-05-01|",
                texts(book.titleView) + texts(book.authorView) + texts(book.publisherView) + texts(book.publishTimeView));
        WebView web = book.detailFragment.getView().findViewById(R.id.webview);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("<p>书籍简介</p>"));
    }
}
