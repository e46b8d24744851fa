/*
 * Checks how think-tank documents open. A PDF picked in the document list goes to the browser
 * screen, which loads the bundled grid.html with the file URL. The routed PDF viewer downloads the
 * file and keeps its path. row searches a view tree for an exact text and returns the child of the
 * given view that holds it, so clicking the result clicks a whole list row.
 */
package com.dorlaren.myclass.module.zhiku;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.github.barteksc.pdfviewer.PDFView;
import com.pelvarel.basic.browser.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;

public class DocumentTest extends AppTest {
    private final String pdf = server.baseUrl() + "sys/common/static/guide.pdf";

    private static View row(View v, String text) {
        // Returns v itself only when v is the matching text view.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
            if (row(((ViewGroup) v).getChildAt(i), text) != null) return ((ViewGroup) v).getChildAt(i);
        return null;
    }

    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.libui_titlebar_tv_left)).getText().toString();
    }

    @Test
    public void thinkTankPdfOpensInGridHtml() {
        agree();
        View list = Robolectric.buildActivity(DocumentSelectActivity.class, new Intent().putExtra("secondaryType", "1")).setup().get()
                .findViewById(R.id.libbasic_refresh_recycleview);
        waitUntil(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the list asks after a delay
            return row(list, "教学评价指南") != null;
        });
        row(list, "教学评价指南").performClick();
        // Builds the screen the row click started, from the application's queue of started
        // activities.
        WebViewActivity preview = Robolectric.buildActivity(WebViewActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("教学评价指南", title(preview));
        assertTrue(shadowOf((WebView) preview.findViewById(R.id.webview)).getLastLoadedUrl().startsWith("file:///android_asset/grid.html?fileUrl=" + pdf));
    }

    @Test
    public void pdfViewerKeepsTheDownloadAndReportsThatItCannotRenderHere() throws Exception {
        agree();
        // Routes through ARouter with the path and the two extras the viewer reads.
        ARouter.getInstance().build("/app/pdf").withString("title", "教学评价指南").withString("pdfUrl", pdf).navigation();
        PdfActivity viewer = Robolectric.buildActivity(PdfActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        assertEquals("教学评价指南", title(viewer));
        // Waits for the PDFView log tag to report its load error.
        waitUntil(() -> ShadowLog.getLogsForTag("PDFView").stream().anyMatch(l -> l.msg.equals("load pdf error")));
        // The download path is read from user preferences under the PDF URL as key.
        String path = UtilsPreferences.getString(viewer, UtilsPreferKey.PreferUser, pdf, "", false);
        // The kept file must begin with the %PDF header, so the full download was written.
        assertTrue(new String(Files.readAllBytes(new File(path).toPath())).startsWith("%PDF"));
        // After the failed load, the PDF view is left recycled.
        assertTrue(((PDFView) viewer.findViewById(R.id.pdfView)).isRecycled());
    }
}
