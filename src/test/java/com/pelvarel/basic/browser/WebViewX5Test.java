/*
 * Robolectric tests of WebViewActivityX5 opening a PDF from the test server. open() routes a
 * prepared BrowserBean through ARouter and builds the activity from the resulting start intent.
 * One test downloads the document and follows it into the offline list and back to the reader. The
 * other checks that, without the X5 reader, the PDF goes to an outside viewer through the app's
 * FileProvider and the reader finishes.
 */
package com.pelvarel.basic.browser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.mine.OfflineActivity;
import com.pelvarel.basic.constant.PreferKey;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;

import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;

public class WebViewX5Test extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * This URL is also the preference key under which the downloaded file's local path is stored.
     */
    private final String pdf = server.baseUrl() + "sys/common/static/guide.pdf";

    /** Opens a think-tank document by the reader's route, with the bean ThinkTankFragment builds. */
    private WebViewActivityX5 open() {
        agree();
        BrowserBean bean = new BrowserBean();
        bean.url = pdf;
        bean.title = "教学评价指南";
        bean.titleType = 1;
        bean.addAppInfo = false;
        // The chained assignment sets both flags to true.
        bean.isWpsFile = bean.isNeedDown = true;
        ARouter.getInstance().build("/base/webViewX5").withSerializable("browserKey", bean).navigation();
        // In Robolectric, navigation only records the start intent; the activity is built here
        // from that intent.
        return Robolectric.buildActivity(WebViewActivityX5.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    @Test
    public void downloadSavesTheDocumentForOffline() {
        synchronized (server) { // the stand-in is slow to answer: 下载 is tapped while the document downloads
            TextView download = open().findViewById(R.id.libui_titlebar_tv_right);
            assertEquals("下载", download.getText().toString());
            download.performClick();
        }
        waitUntil(() -> "下载完成，已保存到离线文件".equals(ShadowToast.getTextOfLatestToast()));
        // The local path is read back from preferences under the PDF URL key.
        String path = UtilsPreferences.getString(app, UtilsPreferKey.PreferUser, pdf, "", false);
        // The offline cache entry is the title, then "__", then the local path.
        assertEquals("教学评价指南__" + path, UtilsPreferences.getString(app, UtilsPreferKey.PreferUser, PreferKey.OfflineCache, "", false));

        ListView offline = Robolectric.setupActivity(OfflineActivity.class).findViewById(R.id.libbasic_refresh_listview);
        // The footer is excluded, so only the one saved document is counted.
        assertEquals(1, offline.getCount() - offline.getFooterViewsCount());
        offline.performItemClick(null, 0, 0);
        // An offline document reopens through grid.html, this time with its local path.
        assertEquals("file:///android_asset/grid.html?fileUrl=" + path, ((BrowserBean) shadowOf(app).getNextStartedActivity().getSerializableExtra("browserKey")).url);
    }

    @Test
    public void withoutTheX5ReaderTheDocumentGoesToAViewerApp() {
        WebViewActivityX5 reader = open();
        assertEquals("教学评价指南", ((TextView) reader.findViewById(R.id.libui_titlebar_tv_left)).getText().toString());
        Intent[] viewer = new Intent[1];
        // The handoff to the outside viewer happens asynchronously, so the test polls for the
        // started activity.
        waitUntil(() -> (viewer[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals("application/pdf", viewer[0].getType());
        // The authority, the package name plus ".provider", shows that the file URI comes from the
        // app's FileProvider.
        assertEquals(app.getPackageName() + ".provider", viewer[0].getData().getAuthority());
        assertTrue(reader.isFinishing());
    }
}
