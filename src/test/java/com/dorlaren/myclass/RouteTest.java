/*
 * Checks that each AppRouter path, navigated after the privacy consent, starts its own activity.
 */
package com.dorlaren.myclass;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.module.article.ArticleDetailActivity;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.zhiku.PdfActivity;
import com.pelvarel.basic.browser.WebViewActivity;
import com.pelvarel.basic.browser.WebViewActivityX5;
import com.pelvarel.basic.constant.AppRouter;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class RouteTest extends AppTest {

    @Test
    public void eachRouteOpensItsScreen() {
        agree();
        String[] paths = {AppRouter.LoginActivity, AppRouter.ArticleActivity, AppRouter.PdfActivity, AppRouter.WebViewActivity, AppRouter.WebViewActivityX5};
        Class<?>[] screens = {LoginActivity.class, ArticleDetailActivity.class, PdfActivity.class, WebViewActivity.class, WebViewActivityX5.class};
        // paths and screens pair by index. Each navigation's started activity is taken from the
        // application's shadow and must match the class at the same index before the next route is
        // tried.
        for (int i = 0; i < paths.length; i++) {
            ARouter.getInstance().build(paths[i]).navigation();
            assertEquals(screens[i].getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
