/*
 * Opens each team entry of the my-class tab through the CenterTabTest helpers, then checks the
 * screen it starts and the intents its taps send. Announcements route by file type: an image
 * notice passes its image URLs joined by "|", and a text file opens the browser with its URL. The
 * classmates test covers the keyword search and the dial intents for a classmate row and for the
 * teacher. The album entry reuses the study-data screen, and the task list opens the seeded
 * returned leave request by its id.
 */
package com.dorlaren.myclass.module.classteam;

import static com.dorlaren.myclass.module.tab.CenterTabTest.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.*;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.attendance.LeaveBillDetailActivity;
import com.dorlaren.myclass.module.course.StudyDataActivity;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.view.ImageDetailsActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Announcements, classmates, the class album and my tasks. */
public class ClassTeamTest extends AppTest {

    @Test
    public void announcementsOpenByFileType() throws Exception {
        tapEntry("13800000002", R.id.class_team_1);
        ClassMessageActivity a = started(ClassMessageActivity.class);
        ListView l = rows(root(a));
        tapRow(l, 0);
        // The images extra joins the photo URLs with "|", in the order the pattern expects.
        assertTrue(next().getStringExtra("images").matches(".*photo1.png\\|.*photo2.png"));
        tapRow(l, 1);
        assertTrue(((BrowserBean) next().getSerializableExtra("browserKey")).url.endsWith("notice.txt"));
    }

    @Test
    public void classmatesSearchAndDial() throws Exception {
        tapEntry("13800000002", R.id.class_team_2);
        ClassStudentActivity a = started(ClassStudentActivity.class);
        // Title, teacher name and phone are joined with spaces; the header shows the teacher's
        // number masked, while dialing below uses the full number.
        assertEquals("骨干教师研修班 张老师 138****0001", text(root(a), R.id.libui_titlebar_tv_center) + " " + text(root(a), R.id.teacher) + " " + text(root(a), R.id.phone));
        ListView l = rows(root(a));
        a.findViewById(R.id.search).performClick();
        // Searching with an empty keyword is refused with a toast.
        assertEquals("请输入关键字", ShadowToast.getTextOfLatestToast());
        ((EditText) a.findViewById(R.id.keyword)).setText("王");
        a.findViewById(R.id.search).performClick();
        // Waits until the search has narrowed the list to the one match.
        waitUntil(() -> count(l) == 1);
        assertEquals("王同学", text(row(l, 0), R.id.username));
        row(l, 0).findViewById(R.id.phone).performClick();
        // A classmate's phone tap sends a tel: URI for their number; the header phone sends an
        // ACTION_DIAL intent for the teacher.
        assertEquals("tel:13800000003", next().getDataString());
        a.findViewById(R.id.phone).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL + " tel:13800000001", dial.getAction() + " " + dial.getDataString());
    }

    @Test
    public void classAlbumShowsPhotos() throws Exception {
        tapEntry("13800000002", R.id.class_team_3);
        // The album entry opens the study-data screen, told apart here only by its title.
        StudyDataActivity a = started(StudyDataActivity.class);
        assertEquals("班级相册", text(root(a), R.id.libui_titlebar_tv_center));
        tapRow(rows(root(a)), 0);
        assertEquals(ImageDetailsActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void myTasksListAndOpenTheBill() throws Exception {
        tapEntry("13800000003", R.id.class_team_4);
        ListView l = rows(root(started(MyTaskActivity.class)));
        int i = 0;
        while (!text(row(l, i), R.id.reason).equals("家中有事")) i++; // the seeded returned request; others may add theirs
        assertEquals("已退回", text(row(l, i), R.id.status));
        tapRow(l, i);
        Intent bill = next();
        assertEquals(LeaveBillDetailActivity.class.getName(), bill.getComponent().getClassName());
        // The bill screen gets the request id in the "id" extra.
        assertEquals("lb1", bill.getStringExtra("id"));
    }
}
