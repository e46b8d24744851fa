/*
 * Robolectric tests walk leave requests through the app against the server object reached through
 * server.baseUrl(). A student fills in and submits the form, then follows the request in their
 * records, and a teacher approves it or returns it for amendment. Navigation and view helpers come
 * from the base class and the static AttendanceTest import. The helpers here set field text, read
 * the approval history, add photos, reach a bill's detail page and create a bill directly over
 * HTTP. Each reason ends in System.nanoTime(), so a test finds its own row among other bills in
 * shared lists.
 */
package com.dorlaren.myclass.module.attendance;

import static com.dorlaren.myclass.module.attendance.AttendanceTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.*;
import android.widget.*;

import com.dorlaren.myclass.*;

import org.junit.Test;
import org.robolectric.shadows.*;

import java.io.*;
import java.net.HttpURLConnection;
import java.net.URL;

import cn.dalrolix.libutils.file.UtilsPath;

/** Leave requests and their approval. */
public class LeaveBillTest extends AppTest {

    @Test
    public void applyForLeave() throws IOException {
        // The student account's attendance_2 entry opens the add form directly.
        AddLeaveBillActivity add = (AddLeaveBillActivity) open("13800000003", R.id.attendance_2);
        assertEquals("请假申请", title(add));
        // While fields are empty, submitting is expected to prompt for one at a time in form
        // order: start, end, type, reason, then photo.
        submit(add, "请填写开始时间");
        click(add, R.id.startTime_lay);
        // Confirming the picker unscrolled takes its current time, and the shown value must carry
        // seconds of 00.
        press(R.id.btnSubmit);
        String start = text(add, R.id.startTime);
        assertTrue(start.matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:00"));
        submit(add, "请填写结束时间");
        click(add, R.id.endTime_lay);
        press(R.id.btnSubmit);
        String end = text(add, R.id.endTime);
        submit(add, "请选择类型");
        click(add, R.id.type_lay);
        ((NumberPicker) ((ViewGroup) ShadowDialog.getLatestDialog().<ViewGroup>findViewById(R.id.optionspicker).getChildAt(0)).getChildAt(0)).setValue(1);
        press(R.id.dialog_confirm);
        assertEquals("外出申请", text(add, R.id.type));
        submit(add, "请填写原因");
        String reason = "外出办事" + System.nanoTime();
        type(add, R.id.reason, reason);
        submit(add, "请拍照上传经领导签字的纸质请假单");
        // Camera permission is granted before the first cell tap so that choosing item 0 can start
        // the camera.
        shadowOf(add.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        add.<GridView>findViewById(R.id.gridView).performItemClick(null, 0, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        shadowOf(add).receiveResult(shadowOf(add).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent());
        waitUntil(() -> "出现异常".equals(ShadowToast.getTextOfLatestToast())); // the camera wrote no photo: nothing to compress
        // After the failed photo the latest dialog must be closed, so the form is not left
        // blocked.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // One camera photo and five picked ones. The size stays 6 and every entry is checked below
        // as an upload URL, so the grid stops offering an add cell once six are filled.
        for (int i = 0; i < 6; i++) photo(add, i == 0 ? 0 : 1);
        assertEquals(6, add.imagePaths.size());
        click(add, R.id.btn);
        waitUntil(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // The title bar's right text opens the records list, whose row must show type, start, end,
        // reason and pending status in that order.
        screen(add).findViewWithTag("ID_RIGHT_TEXT").performClick();
        Activity mine = start(shadowOf(add).getNextStartedActivity());
        waitUntil(() -> rows(mine).contains("王同学|外出|" + start + "|" + end + "|" + reason + "|待审批|"));
        // Every stored path is the server's static URL for a numeric .jpg name, joined by commas.
        assertTrue(String.join(",", add.imagePaths).matches("(" + server.baseUrl() + "sys/common/static/\\d+\\.jpg,?){6}"));
    }

    @Test
    public void followMyLeaveRequest() throws IOException {
        String reason = bill();
        Activity detail = opened("13800000003", R.id.attendance_2, reason);
        // The detail page fills in asynchronously, so both the teacher's step in history and the
        // pending status are awaited.
        waitUntil(() -> history(detail).contains("班主任审批|") && text(detail, R.id.status).equals("待审批"));
        assertEquals(reason, text(detail, R.id.reason));
        // History lists the submission first and the teacher's pending approval after it.
        assertTrue(history(detail).matches("王同学\\|提交申请\\|已提交\\|.*张老师\\|班主任审批\\|处理中\\|.*"));
        // While the bill is pending the student sees neither the opinion box nor the edit button.
        assertEquals(View.GONE, detail.findViewById(R.id.suggestion_lay).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.toDetail).getVisibility());
        detail.<GridView>findViewById(R.id.gridView).performItemClick(null, 0, 0);
        // The attachment opens a viewer with the URL that bill() stored as attachmentId.
        assertEquals(server.baseUrl() + "sys/common/static/leave.png", shadowOf(detail).getNextStartedActivity().getStringExtra("images"));
    }

    @Test
    public void approveAsTheAssigneeNeedsAnOpinion() throws IOException {
        // The teacher account reaches the same bill through class_team_4's to-do list, where the
        // opinion box appears for the assignee.
        Activity detail = opened("13800000001", R.id.class_team_4, bill());
        View box = detail.findViewById(R.id.suggestion_lay);
        waitUntil(() -> box.getVisibility() == View.VISIBLE);
        click(detail, R.id.yes);
        assertEquals("请输入审批意见", ShadowToast.getTextOfLatestToast());
        type(detail, R.id.suggestion, "同意");
        click(detail, R.id.yes);
        // Once approved, the opinion shows in the history row, and the box hides because nothing
        // is left to decide.
        waitUntil(() -> text(detail, R.id.status).equals("已通过") && history(detail).contains("张老师|班主任审批|通过|"));
        assertTrue(history(detail).contains("|同意|"));
        assertEquals(View.GONE, box.getVisibility());
    }

    @Test
    public void amendARequestTheTeacherReturned() throws IOException {
        String reason = bill();
        Activity review = opened("13800000001", R.id.class_team_4, reason);
        waitUntil(() -> review.findViewById(R.id.suggestion_lay).getVisibility() == View.VISIBLE);
        // Returning needs an opinion too, so it is typed before clicking no.
        type(review, R.id.suggestion, "请补充证明");
        click(review, R.id.no);
        waitUntil(() -> text(review, R.id.status).equals("已退回"));

        Activity detail = opened("13800000003", R.id.attendance_2, reason);
        View edit = detail.findViewById(R.id.toDetail);
        // The edit button becomes visible for the returned bill, unlike the pending case in
        // followMyLeaveRequest.
        waitUntil(() -> edit.getVisibility() == View.VISIBLE);
        assertTrue(history(detail).contains("驳回|"));
        edit.performClick();
        AddLeaveBillActivity add = (AddLeaveBillActivity) start(shadowOf(detail).getNextStartedActivity());
        assertEquals(reason, text(add, R.id.reason));
        type(add, R.id.reason, reason + "，附证明");
        // The click waits until the form has set lastTask.
        waitUntil(() -> add.lastTask != null);
        click(add, R.id.btn);
        waitUntil(add::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        // The amended reason now identifies the bill; history gains a modification row and the
        // status goes back to pending.
        Activity again = opened("13800000001", R.id.class_team_4, reason + "，附证明");
        waitUntil(() -> text(again, R.id.status).equals("待审批") && history(again).contains("王同学|修改申请|已修改|"));
        waitUntil(() -> again.findViewById(R.id.suggestion_lay).getVisibility() == View.VISIBLE);
        // An opinion containing & checks that it reaches history unchanged.
        type(again, R.id.suggestion, "同意 & 按时返校");
        click(again, R.id.yes);
        waitUntil(() -> text(again, R.id.status).equals("已通过"));
        assertTrue(history(again).contains("|同意 & 按时返校|"));
    }

    /**
     * Sets text directly, so TextWatchers fire but no key events are sent.
     */
    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Tests match the result with | between fields, as the shared texts helper joins them.
     */
    static String history(Activity detail) {
        return texts(detail.findViewById(R.id.approval_list_lay));
    }

    /** Fills the add-photo cell: takes a photo (item 0) or picks one (item 1) that the test writes, and waits for its upload. */
    static void photo(AddLeaveBillActivity add, int item) throws IOException {
        // The add cell is the last grid item, so its index is size-1; after the upload that same
        // index holds the photo's path.
        int cell = add.imagePaths.size() - 1;
        add.<GridView>findViewById(R.id.gridView).performItemClick(null, cell, 0);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        Intent asked = shadowOf(add).getNextStartedActivityForResult().intent;
        // A camera result is written under the name the app asked for in EXTRA_OUTPUT inside its
        // image folder; a picked file can live anywhere, since its URI comes back as the result
        // data.
        File f = item == 0 ? new File(UtilsPath.getImgPath(add), asked.<Uri>getParcelableExtra(MediaStore.EXTRA_OUTPUT).getLastPathSegment())
                : new File(add.getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(f)) {
            // An 8x8 PNG is enough to be decoded and uploaded.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(add).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        // An empty path at that cell means the upload has not finished yet.
        waitUntil(() -> !add.imagePaths.get(cell).isEmpty());
    }

    /** Opens the bill with this reason from my leave records (attendance_2, then 请假记录) or from my to-dos (class_team_4). */
    static Activity opened(String phone, int entry, String reason) {
        Activity list = open(phone, entry);
        // The records list sits behind the title bar's right text on attendance_2's page, while
        // class_team_4 opens the to-do list directly.
        if (entry == R.id.attendance_2) {
            screen(list).findViewWithTag("ID_RIGHT_TEXT").performClick();
            list = start(shadowOf(list).getNextStartedActivity());
        }
        // Copied to an effectively final variable so the lambda can read it.
        Activity shown = list;
        waitUntil(() -> rows(shown).contains(reason));
        tap(shown, reason);
        return start(shadowOf(shown).getNextStartedActivity());
    }

    /** Puts a leave request of 13800000003 (class c1) on the stand-in; returns its reason. */
    static String bill() throws IOException {
        // The nanoTime suffix keeps each reason unique among bills on the same server.
        String reason = "病假" + System.nanoTime();
        // attachmentId points at the server's static image, which followMyLeaveRequest expects the
        // viewer to open.
        call("process/trainingLeaveBill/add", "{\"username\":\"13800000003\",\"classId\":\"c1\",\"billType\":1,\"status\":1,\"startTime\":\"2026-01-05 09:00:00\",\"endTime\":\"2026-01-05 12:00:00\",\"reason\":\"" + reason
                + "\",\"attachmentId\":\"" + server.baseUrl() + "sys/common/static/leave.png\"}");
        return reason;
    }

    static void call(String path, String json) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
        // The token is issued for the student account, so the created bill belongs to that user.
        c.setRequestProperty("X-Access-Token", server.issueToken("13800000003"));
        c.setRequestProperty("Content-Type", "application/json");
        c.setDoOutput(true);
        c.getOutputStream().write(json.getBytes("UTF-8"));
        // Reading the response makes the request go out, and an HTTP error status throws
        // IOException here, failing the calling test.
        c.getInputStream().close();
    }
}
