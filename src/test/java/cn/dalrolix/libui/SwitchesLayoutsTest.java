/*
 * Drives the library's flow layout, draggable float layout, two sliding switches and sort-order
 * view inside a Robolectric activity, checking positions, colours and the callbacks they fire.
 * Each test builds its view and hands it to show() to be laid out at a given size. It then acts
 * through performClick() or raw touches from touch(), and idles the main looper so posted layout
 * and animations finish before the asserts. Every listener appends to the shared got list, so a
 * test checks both which callbacks fired and in what order. Native graphics mode lets the drawing
 * test read real pixels from a bitmap.
 */
package cn.dalrolix.libui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import cn.dalrolix.libui.flowlayout.FlowLayout;
import cn.dalrolix.libui.layout.FloatViewLayout;
import cn.dalrolix.libui.orderview.OrderView;
import cn.dalrolix.libui.switchView.CurrencySwitch;
import cn.dalrolix.libui.switchView.StockStyleSwitch;

/** Layouts and switches: FlowLayout, FloatViewLayout, CurrencySwitch, StockStyleSwitch, OrderView. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SwitchesLayoutsTest {
    /**
     * A fresh activity for each test, since JUnit makes a new instance of the class per test
     * method; show() replaces its content every time.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * Collects whatever each listener reports, in call order, so a test can compare it with the
     * expected sequence.
     */
    private final List<Object> got = new ArrayList<>();

    private void show(View v, int w, int h) {
        activity.setContentView(v, new ViewGroup.LayoutParams(w, h));
        // Idling runs the pending layout pass, so getLeft(), getTop() and getHeight() hold
        // laid-out values afterwards.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void touch(View v, int action, float x, float y) {
        // Down time, event time and meta state are all 0; the event enters through
        // dispatchTouchEvent, as a real touch would reach the view.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private FlowLayout flow(int... widths) {
        FlowLayout flow = new FlowLayout(activity);
        // Every child is 40 px tall, so each wrapped row adds 40 to the layout's height.
        for (int w : widths) flow.addView(new View(activity), new RelativeLayout.LayoutParams(w, 40));
        return flow;
    }

    @Test
    public void flowLayoutWrapsChildrenIntoRows() {
        FlowLayout flow = flow(120, 120, 80);
        flow.setFlawLayoutClickListener(got::add);
        show(flow, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        // In a 300-px-wide layout the second child fits after the first, at left 0 + 120 = 120.
        // The third would end at 240 + 80 = 320 > 300, so it wraps to left 0 and top 40, and two
        // 40-px rows make the height 80.
        assertEquals(120, flow.getChildAt(1).getLeft());
        assertEquals(0, flow.getChildAt(2).getLeft());
        assertEquals(40, flow.getChildAt(2).getTop());
        assertEquals(80, flow.getHeight());
        // A click on a child reaches the listener with that child view as its argument.
        flow.getChildAt(1).performClick();
        assertEquals(flow.getChildAt(1), got.get(0));
    }

    @Test
    public void flowLayoutFoldKeepsFoldLineRowsWithLastChildRight() {
        FlowLayout flow = flow(120, 120, 120, 60);
        flow.setNeedPutLastChildRight(true);
        flow.setFoldLine(1);
        flow.setFoldStatus(true);
        show(flow, 300, ViewGroup.LayoutParams.WRAP_CONTENT);
        assertEquals(40, flow.getHeight());
        assertEquals(View.GONE, flow.getChildAt(2).getVisibility());
        assertEquals(240, flow.getChildAt(3).getLeft());
        flow.setFoldStatus(false);
        // Unfolding needs another idle for the relayout; afterwards the third child is visible
        // again and the last child sits on the second row at top 40.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(80, flow.getHeight());
        assertEquals(View.VISIBLE, flow.getChildAt(2).getVisibility());
        assertEquals(40, flow.getChildAt(3).getTop());
    }

    @Test
    public void floatViewIsDraggedAndSnapsToNearerEdge() {
        FloatViewLayout floatView = new FloatViewLayout(activity,
                Robolectric.buildAttributeSet().addAttribute(R.attr.dragType, "both").build());
        View button = new View(activity);
        button.setLayoutParams(new FrameLayout.LayoutParams(50, 50));
        button.setOnClickListener(got::add);
        floatView.addChildView(button);
        floatView.setIFloatViewStatus(new FloatViewLayout.IFloatViewStatus() {
            public void onTouchStop() { got.add("stop"); }
            public void onTouchMove() { got.add("move"); }
        });
        FrameLayout root = new FrameLayout(activity);
        root.addView(floatView);
        show(root, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Read after layout; the second drag aims near this right edge.
        int screenWidth = floatView.getScreenWidth();

        // A down and an up at the same point with no move between them counts as a tap, which
        // reaches the child's click listener.
        touch(root, MotionEvent.ACTION_DOWN, 25, 25);
        touch(root, MotionEvent.ACTION_UP, 25, 25);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(button, got.get(0)); // a tap still clicks the child

        touch(root, MotionEvent.ACTION_DOWN, 25, 25);
        // The two moves take the finger 60 px right and 110 px down from the down point, and the
        // view follows that whole offset from 0, 0 to X 60, Y 110.
        touch(root, MotionEvent.ACTION_MOVE, 75, 125);
        touch(root, MotionEvent.ACTION_MOVE, 85, 135);
        assertEquals(60f, floatView.getX(), 0.5f);
        assertEquals(110f, floatView.getY(), 0.5f);
        touch(root, MotionEvent.ACTION_UP, 85, 135);
        // After release the view animates to the nearer side. At X 60 with a 50-px width it is
        // closer to the left, so it ends at X 0 once 500 ms of looper time have run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0f, floatView.getX(), 0.5f);

        touch(root, MotionEvent.ACTION_DOWN, 25, 135);
        touch(root, MotionEvent.ACTION_MOVE, 125, 135);
        // The finger moves screenWidth − 85 from the down point, leaving the view's left edge at
        // screenWidth − 85 and its centre 25 px from the right. It therefore snaps right to
        // screenWidth − 50, the screen width minus the view's own 50 px.
        touch(root, MotionEvent.ACTION_MOVE, screenWidth - 60, 135);
        touch(root, MotionEvent.ACTION_UP, screenWidth - 60, 135);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(screenWidth - 50f, floatView.getX(), 0.5f);
        // Only the first tap counted as a click, since neither drag clicked the child; the last
        // status callback after a release is onTouchStop.
        assertEquals(1, got.stream().filter(button::equals).count());
        assertEquals("stop", got.get(got.size() - 1));
    }

    @Test
    public void currencySwitchTogglesOnTapAndReportsAfterAnimation() {
        CurrencySwitch sw = new CurrencySwitch(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.yxh_button_width, "160px").addAttribute(R.attr.yxh_button_height, "40px").build());
        sw.setOnCurrencySelectedChangeListener((s, flag) -> got.add(flag));
        show(sw, 200, 60);
        // This down starts the slide; the listener hears the new value only after the 500 ms idle
        // lets the animation end.
        touch(sw, MotionEvent.ACTION_DOWN, 10, 10);
        touch(sw, MotionEvent.ACTION_DOWN, 10, 10); // ignored while the thumb slides
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        touch(sw, MotionEvent.ACTION_DOWN, 10, 10);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The two accepted taps report flag 1 and then 0, ending back at 0; the tap made mid-slide
        // added nothing.
        assertEquals(List.of(1, 0), got);
        assertEquals(0f, sw.getCurrencySelected(), 0f);
    }

    @Test
    public void stockStyleSwitchTogglesOnTapAndDrawsHighlight() {
        StockStyleSwitch sw = new StockStyleSwitch(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.yxh_button_width, "160px").addAttribute(R.attr.yxh_button_height, "40px").build());
        sw.setOnStockStyleSelectedChangeListener((s, style) -> got.add(style));
        show(sw, 200, 60);
        // After one tap the switch is drawn straight into a bitmap. The highlight colour shows at
        // x 150 and a fully transparent pixel (0) at x 50, both at y 12, so the highlight has
        // moved to the other side.
        touch(sw, MotionEvent.ACTION_DOWN, 10, 10);
        Bitmap bitmap = Bitmap.createBitmap(200, 60, Bitmap.Config.ARGB_8888);
        sw.draw(new Canvas(bitmap));
        assertEquals(Color.parseColor("#b9ddfb"), bitmap.getPixel(150, 12));
        assertEquals(0, bitmap.getPixel(50, 12));
        touch(sw, MotionEvent.ACTION_DOWN, 10, 10);
        // The first tap reports STYLE_US and the second STYLE_CN.
        assertEquals(List.of(StockStyleSwitch.STYLE_US, StockStyleSwitch.STYLE_CN), got);
    }

    /**
     * Builds an order view whose label and selected colour come from attributes, wires all three
     * callbacks to got, and lays it out at its wrap-content size.
     */
    private OrderView orderView() {
        OrderView order = new OrderView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.yxh_order_view_text, "价格")
                .addAttribute(R.attr.yxh_order_view_select_color, "#FF0000").build());
        order.setOnclickListener(new OrderView.OnClickListener() {
            public void OrderIncrease() { got.add("up"); }
            public void OrderDecrease() { got.add("down"); }
            public void OrderDefault() { got.add("default"); }
        });
        show(order, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return order;
    }

    private int arrowColor(OrderView order) {
        // The arrow's colour is read from its GradientDrawable background, which each status
        // change recolours.
        return ((GradientDrawable) order.findViewById(R.id.libui_order_img).getBackground()).getColor().getDefaultColor();
    }

    @Test
    public void orderViewTogglesOnTapAndReports() {
        OrderView order = orderView();
        TextView text = order.findViewById(R.id.libui_order_text);
        assertEquals("价格", text.getText().toString());
        // In the default mode the first tap reports a decrease: the label turns to the select
        // colour #FF0000 and the arrow to the down colour.
        order.findViewById(R.id.libui_order_view_layout).performClick();
        assertEquals(Color.RED, text.getCurrentTextColor());
        assertEquals(Color.parseColor("#D4A45A"), arrowColor(order)); // libui_order_down
        order.findViewById(R.id.libui_order_view_layout).performClick();
        assertEquals(Color.parseColor("#1E88E5"), arrowColor(order)); // libui_order_up
        assertEquals(List.of("down", "up"), got);
    }

    @Test
    public void orderViewCyclesOnFromSetStatusInEachMode() {
        OrderView order = orderView();
        View tap = order.findViewById(R.id.libui_order_view_layout);
        // setStatus recolours the arrow at once, without a tap.
        order.setStatus(OrderView.STATUS_UP);
        assertEquals(Color.parseColor("#1E88E5"), arrowColor(order));
        // The expected list reads in steps. In the default mode a tap from up goes down. In
        // MODE_THREE, up goes to default and then to down. With setFirstUp(true), a tap from
        // default goes up. The four taps make four of the seven entries; the other three come from
        // the calls that set state in code.
        tap.performClick();
        order.setMode(OrderView.MODE_THREE);
        order.setStatus(OrderView.STATUS_UP);
        tap.performClick();
        tap.performClick();
        order.setFirstUp(true);
        order.setStatus(OrderView.STATUS_DEFAULT);
        tap.performClick();
        assertEquals(List.of("up", "down", "up", "default", "down", "default", "up"), got);
    }
}
