/*
 * Robolectric tests that drive the app's think-tank tab against the test server and check what it
 * shows and where its taps lead. Each test starts from zhiku(), which opens the navigation
 * activity, switches tab and waits for the fragment's data to fill in. The tests then click views
 * and build the next activity from the intent returned by opened(). readNum() reads the server's
 * JSON directly, so a test can confirm that opening a document raised its read count.
 */
package com.dorlaren.myclass.module.zhiku;

import static com.dorlaren.myclass.module.tab.HomeTabsTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.bean.StandardNew;
import com.dorlaren.myclass.module.NavigationActivity;
import com.pelvarel.basic.view.ImageDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import cn.dalrolix.libutils.file.UtilsPath;
import cn.dalrolix.libutils.string.UtilsString;

public class ZhikuTest extends AppTest {

    /** Opens the app on the think-tank tab once its banner, categories and sections are in. */
    static ZhikuFragment zhiku() {
        NavigationActivity nav = start().get();
        nav.findViewById(R.id.tabar_product_layout).performClick();
        // A one-element array lets the lambda below store the fragment it finds, because a lambda
        // cannot assign a local variable.
        ZhikuFragment[] tab = new ZhikuFragment[1];
        // The wait ends only once the banner, the label grid and all three section lists hold
        // server data, so the assertions never read a half-loaded screen.
        until(() -> (tab[0] = shown(nav, ZhikuFragment.class)) != null && tab[0].labels != null
                && tab[0].banners.get(0).image.endsWith("banner1.png") && tab[0].selectLayContent.getChildCount() > 0
                && tab[0].soleLayContent.getChildCount() > 0 && tab[0].interestLayContent.getChildCount() > 0);
        return tab[0];
    }

    @Test
    public void homeShowsSectionsAndOpensACategoryAndASection() {
        ZhikuFragment zhiku = zhiku();
        // Builds the cell at position 1 straight from the adapter instead of relying on laid-out
        // grid children.
        assertEquals("案例", text(zhiku.gridView.getAdapter().getView(1, null, zhiku.gridView), R.id.label_name));
        assertEquals("教学评价指南", text(zhiku.selectLayContent, R.id.select_title_1));
        assertEquals("课堂管理案例", text(zhiku.soleLayContent, R.id.title));
        assertEquals(View.GONE, zhiku.depthLay.getVisibility()); // no records

        // A null view is enough here; position 1 is the same label checked above.
        zhiku.gridView.performItemClick(null, 1, 1);
        // The activity is built from the intent the click produced, so it starts with that
        // intent's extras.
        DocumentClassActivity category = Robolectric.buildActivity(DocumentClassActivity.class, opened()).setup().get();
        // Categories load asynchronously, so the test waits until the fragment exists and holds
        // exactly one item.
        until(() -> category.labelFragment != null && category.labelFragment.mList.size() == 1);
        assertEquals("课堂管理案例", ((StandardNew) category.labelFragment.mList.get(0)).name);

        zhiku.selectMore.performClick();
        DocumentSelectActivity section = Robolectric.buildActivity(DocumentSelectActivity.class, opened()).setup().get();
        assertEquals("精选课件", section.titleText.getText().toString());
        // The section list also loads asynchronously; this test server returns two items for it.
        until(() -> section.listFragment.mList.size() == 2);
    }

    @Test
    public void documentsOpenByTypeAndPingTheirRead() {
        ZhikuFragment zhiku = zhiku();
        // The count is taken before the click, so the wait below can see it rise.
        long read = readNum();
        zhiku.selectLayContent.findViewById(R.id.select_lay_11).performClick();
        // A PDF opens through the bundled grid.html page, with the file URL passed as its fileUrl
        // query.
        assertEquals("file:///android_asset/grid.html?fileUrl=" + file("guide.pdf"), url(opened()));
        // The read ping is sent in the background, so the test polls the server until the count
        // passes the earlier value.
        until(() -> readNum() > read);
        zhiku.soleLayContent.findViewById(R.id.holder_layout).performClick();
        assertEquals(file("think.txt"), url(opened()));
        zhiku.interestLayContent.findViewById(R.id.holder_layout).performClick();
        Intent images = opened();
        assertEquals(ImageDetailsActivity.class.getName(), images.getComponent().getClassName());
        // An image item passes all of its image URLs, joined with "|", in the images extra.
        assertEquals(file("pic1.png") + "|" + file("pic2.png"), images.getStringExtra("images"));
    }

    /** The server's read count of the PDF document tt3. */
    static long readNum() {
        try {
            String page = new String(new URL(server.baseUrl() + "index/trainingThinkTank/list?id=tt3").openStream().readAllBytes(), "UTF-8");
            // (?s) lets the dot match line breaks, and the greedy leading .* keeps the digits of
            // the last "readNum" in the page. For example, ...,"readNum":7} becomes "7". If
            // nothing matches, the whole page stays, parseLong throws, and the test fails with a
            // RuntimeException.
            return Long.parseLong(page.replaceAll("(?s).*\"readNum\":(\\d+).*", "$1"));
        } catch (Exception e) { throw new RuntimeException(e); }
    }

    @Test
    public void pagesSavesTheShownImageAndClosesOnTap() throws Exception {
        zhiku().interestLayContent.findViewById(R.id.holder_layout).performClick();
        ImageDetailsActivity viewer = Robolectric.buildActivity(ImageDetailsActivity.class, opened()).setup().get();
        View root = viewer.getWindow().getDecorView();
        // The counter reads position/total and starts at 1.
        assertEquals("1/2", text(root, R.id.number));
        assertTrue(root.findViewById(R.id.number).isShown() && root.findViewById(R.id.save).isShown());
        viewer.mViewPager.setCurrentItem(1);
        assertEquals("2/2", text(root, R.id.number));

        viewer.findViewById(R.id.save).performClick();
        // Saving runs in the background; the success toast shows that it has finished.
        until(() -> "下载完成，已保存到相册".equals(ShadowToast.getTextOfLatestToast()));
        String url = file("pic2.png");
        // The expected file is named by the MD5 of the image URL plus ".png", inside the app's
        // file path.
        File saved = new File(UtilsPath.getFilePath(viewer) + UtilsString.getStringMD5(url) + ".png");
        // The saved bytes must equal what the server serves for the same URL.
        assertArrayEquals(new URL(url).openStream().readAllBytes(), Files.readAllBytes(saved.toPath()));
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast asks the media scanner to index the saved file.
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, sent.get(sent.size() - 1).getAction());
        assertEquals(Uri.fromFile(saved), sent.get(sent.size() - 1).getData());

        // Tapping the image closes the viewer.
        viewer.findViewById(R.id.zoomImage).performClick();
        assertTrue(viewer.isFinishing());
    }
}
