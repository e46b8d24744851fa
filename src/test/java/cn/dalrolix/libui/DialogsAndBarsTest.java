/*
 * Shows the library's dialogs, bottom popup, title bar, loading view and two drawn bars in a
 * Robolectric activity, and checks what is displayed and which callbacks fire. Dialog tests build
 * through each Builder, click buttons by view id, and collect choices in said through the shared
 * choice listener. show makes a view the activity content at a given size and idles the main
 * looper so layout has run. rects replays a view's draw into a 400×100 canvas and records only its
 * rounded rectangles as left..right plus colour.
 */
package cn.dalrolix.libui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dorlaren.myclass.module.upgrade.UpdataProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import cn.dalrolix.libui.dialog.CustomDialogView;
import cn.dalrolix.libui.dialog.DialogBottomView;
import cn.dalrolix.libui.dialog.DialogClickListener;
import cn.dalrolix.libui.dialog.PopupBottomView;
import cn.dalrolix.libui.listview.ListItemRectView;
import cn.dalrolix.libui.loading.LoadingView;
import cn.dalrolix.libui.titlebar.RaTitleBar;

/** The dialogs show their content and report the choice; the bars and views draw and take their attributes. */
@RunWith(RobolectricTestRunner.class)
public class DialogsAndBarsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Records "confirm" and "cancel" in click order; JUnit builds a fresh instance, and so a fresh
     * list, per test.
     */
    private final List<String> said = new ArrayList<>();
    private final DialogClickListener choice = new DialogClickListener() {
        public void onConfirmClick() { said.add("confirm"); }
        public void onCancelClick() { said.add("cancel"); }
    };

    /**
     * Runs queued main-thread work such as showing and layout, so views are measured before the
     * checks.
     */
    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private <T extends View> T show(T view, int w, int h) {
        activity.setContentView(view, new ViewGroup.LayoutParams(w, h));
        idle();
        return view;
    }

    /** Each filled rounded rectangle drawn: left, right, colour. */
    private static List<String> rects(View view) {
        List<String> out = new ArrayList<>();
        view.draw(new Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)) {
            @Override public void drawRoundRect(RectF r, float rx, float ry, Paint p) {
                // Edges are truncated to ints and the colour is lowercase hex with its alpha.
                out.add((int) r.left + ".." + (int) r.right + " #" + Integer.toHexString(p.getColor()));
            }
        });
        return out;
    }

    @Test
    public void customDialogShowsMessageAndContentAndReportsChoice() {
        List<Integer> buttons = new ArrayList<>();
        TextView extra = new TextView(activity);
        CustomDialogView dialog = new CustomDialogView.Builder(activity).setTitle("Notice").setMessage("Leave the class?")
                .setContentView(extra).setLeftButton("No", null).setRightButton("Yes", (d, which) -> buttons.add(which)).create();
        dialog.show();
        idle();
        assertEquals("Notice", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Leave the class?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertTrue(extra.isShown());
        dialog.findViewById(R.id.right_btn).performClick();
        // The right button reports BUTTON_POSITIVE and closes the dialog.
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE), buttons);
        assertFalse(dialog.isShowing());
    }

    @Test
    public void bottomDialogShowsAtBottomAndReportsChoice() {
        TextView center = new TextView(activity);
        DialogBottomView.Builder builder = new DialogBottomView.Builder(activity).setTitle("Share").setConfirmButtonText("Send")
                .setOnClickListener(choice);
        builder.setCenterView(center);
        // show is never called, yet the next checks expect this dialog to be the latest one and
        // showing after create.
        DialogBottomView dialog = builder.create();
        idle();
        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing() && center.isShown());
        // The window is anchored to the bottom of the screen.
        assertEquals(Gravity.BOTTOM, dialog.getWindow().getAttributes().gravity);
        assertEquals("Send", ((TextView) dialog.findViewById(R.id.libui_dialog_confirm)).getText().toString());
        dialog.findViewById(R.id.libui_dialog_confirm).performClick();
        dialog.findViewById(R.id.libui_dialog_cancel).performClick();
        // Confirm and cancel reach the listener in the order clicked.
        assertEquals(List.of("confirm", "cancel"), said);
    }

    @Test
    public void bottomPopupReportsChoiceAndClosesOnOutsideTap() {
        // Content is set first so the decor view has a size when the popup is shown against it.
        show(new TextView(activity), 400, 800);
        PopupBottomView.Builder builder = new PopupBottomView.Builder(activity).setTitle("Pick").setCancelButtonText("Back")
                .setOnClickListener(choice);
        PopupBottomView popup = builder.create();
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        idle();
        View root = builder.getRootView();
        assertEquals("Pick", ((TextView) root.findViewById(R.id.libui_dialog_title)).getText().toString());
        assertEquals("Back", ((TextView) root.findViewById(R.id.libui_dialog_cancel)).getText().toString());
        root.findViewById(R.id.libui_dialog_cancel).performClick();
        assertEquals(List.of("cancel"), said);
        // Cancel reports but leaves the popup open; only a click on the layout root closes it.
        assertTrue(popup.isShowing());
        root.findViewById(R.id.libui_dialogview_layout).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void raTitleBarShowsTitleAndButtonsAndReportsClicks() {
        RaTitleBar bar = show(new RaTitleBar(activity, Robolectric.buildAttributeSet().build()), 400, ViewGroup.LayoutParams.WRAP_CONTENT);
        List<String> clicks = new ArrayList<>();
        // Action and id print as their names, which the last assertion compares.
        bar.setOnTitleItemActionListener((v, action, id, text) -> clicks.add(action + " " + id));
        bar.setTitleText("Class", "Term 1");
        bar.show(RaTitleBar.ID_RIGHT_BTN_1, View.VISIBLE, null, R.drawable.libui_titlebar_icon_back);
        bar.setImageViewSize(RaTitleBar.ID_RIGHT_BTN_1, 24, 24);
        bar.setTitleBarBgAlpha(0.5f);
        // Size and visibility changes take effect only after a layout pass, so one is requested
        // and run before measuring.
        bar.requestLayout();
        idle();
        assertEquals("Class", bar.getTitleText_mainTitle());
        View right = bar.findViewWithTag(RaTitleBar.ID_RIGHT_BTN_1);
        int[] at = new int[2];
        right.getLocationInWindow(at);
        // The right button's right edge meets the bar's 400 px width.
        assertEquals(400, at[0] + right.getWidth());
        right.performClick();
        bar.findViewWithTag(RaTitleBar.ID_BACK).performClick();
        assertEquals(List.of("AC_CLICK ID_RIGHT_BTN_1", "AC_CLICK ID_BACK"), clicks);
    }

    @Test
    public void loadingViewShowsOrHidesItsMessage() {
        LoadingView loading = show(new LoadingView(activity), 400, 200);
        TextView msg = loading.findViewById(R.id.libui_loading_msg);
        loading.show(LoadingView.STYLE_WITH_MSG, "Loading");
        assertTrue(msg.isShown());
        assertEquals("Loading", msg.getText().toString());
        // The style without a message hides the message view.
        loading.show(LoadingView.STYLE_WITHOUT_MSG, null);
        assertFalse(msg.isShown());
    }

    @Test
    public void listItemRectViewDrawsItsColourOverItsWidth() {
        ListItemRectView rect = show(new ListItemRectView(activity), 100, 40);
        rect.setBgColorWidth(Color.RED, 6);
        // Worked: 6 dp × density, rounded; at density 1.0 this gives 6, so the expected rectangle
        // is "-6..6 #ffff0000".
        int w = (int) (6 * activity.getResources().getDisplayMetrics().density + 0.5f);
        assertEquals(List.of(-w + ".." + w + " #ffff0000"), rects(rect));
    }

    @Test
    public void updataProgressBarTakesAttributesAndDrawsProgress() {
        UpdataProgressBar bar = show(new UpdataProgressBar(activity, Robolectric.buildAttributeSet()
                .addAttribute(com.dorlaren.myclass.R.attr.upb_1_max, "200")
                .addAttribute(com.dorlaren.myclass.R.attr.upb_3_progress, "50")
                .addAttribute(com.dorlaren.myclass.R.attr.upb_4_progressColor, "#ff0000")
                .addAttribute(com.dorlaren.myclass.R.attr.upb_8_backgroundColor, "#0000ff").build()), 200, 40);
        // Max 200 on a 200 px bar: the blue background spans 0..200, and progress 50 gives a red
        // bar to 50 (50 / 200 × 200). "#ff0000" parses as opaque red.
        assertEquals(List.of("0..200 #ff0000ff", "0..50 #ffff0000"), rects(bar));
        // Progress above the maximum draws a full-width bar, not one wider than the view.
        bar.setProgress(500);
        assertEquals(List.of("0..200 #ff0000ff", "0..200 #ffff0000"), rects(bar));
    }
}
