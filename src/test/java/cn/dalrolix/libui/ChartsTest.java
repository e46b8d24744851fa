/*
 * Checks chart views by drawing them into a Canvas subclass that records calls instead of judging
 * pixels. draw overrides drawText, drawLine, drawCircle and drawArc to append an Op per call, and
 * only and texts filter the recorded ops by kind and exact paint colour. show puts a view into a
 * live activity at 800×600 and idles the looper so it has a size before drawing. Tests set data,
 * draw, then assert on counts, colours, labels and coordinates; touch and tap send raw motion
 * events at drawn coordinates to check popups, markers and selection callbacks.
 */
package cn.dalrolix.libui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import cn.dalrolix.libui.lineview.LineSeniorView2;
import cn.dalrolix.libui.lineview.LineView;
import cn.dalrolix.libui.lineview.MultLineView;
import cn.dalrolix.libui.lineview.MultLineView_v2;
import cn.dalrolix.libui.pieview.PieView;

/** The charts draw what they are given; what onDraw draws is recorded by a Canvas that notes each call. */
@RunWith(RobolectricTestRunner.class)
public class ChartsTest {
    /** One drawing call: kind (text, line, circle, arc), its text, paint colour and text size, numbers. */
    static class Op {
        /**
         * v holds the call's numbers: x and y for text, both endpoints for a line, centre and
         * radius for a circle, start and sweep for an arc.
         */
        final String kind, text; final int color; final float size; final float[] v;
        Op(String kind, String text, int color, float size, float... v) { this.kind = kind; this.text = text; this.color = color; this.size = size; this.v = v; }
        /**
         * Text and size are left out, so string assertions compare only kind, colour and numbers.
         */
        public String toString() { return kind + " " + Integer.toHexString(color) + " " + Arrays.toString(v); }
    }

    /**
     * Shared by every draw: it is cleared and refilled on each call, and some tests read it
     * directly to filter the most recent draw again.
     */
    private final List<Op> ops = new ArrayList<>();
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private <T extends View> T show(T view) {
        // Same size as the bitmap draw uses, so recorded coordinates fall inside the laid-out
        // view.
        activity.setContentView(view, new ViewGroup.LayoutParams(800, 600));
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private List<Op> draw(View view) {
        ops.clear();
        // Only the four overridden calls are recorded; anything else the view draws goes to the
        // bitmap unseen.
        view.draw(new Canvas(Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888)) {
            @Override public void drawText(String t, float x, float y, Paint p) { ops.add(new Op("text", t, p.getColor(), p.getTextSize(), x, y)); }
            @Override public void drawLine(float x0, float y0, float x1, float y1, Paint p) { ops.add(new Op("line", null, p.getColor(), 0, x0, y0, x1, y1)); }
            @Override public void drawCircle(float x, float y, float r, Paint p) { ops.add(new Op("circle", null, p.getColor(), 0, x, y, r)); }
            @Override public void drawArc(RectF o, float start, float sweep, boolean c, Paint p) { ops.add(new Op("arc", null, p.getColor(), 0, start, sweep)); }
        });
        // A copy is returned so the next draw's clear does not empty a list a test still holds.
        return new ArrayList<>(ops);
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0; only action and position matter here.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    private static void tap(View view, float x, float y) {
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        touch(view, MotionEvent.ACTION_UP, x, y);
    }

    private static ArrayList<Float> floats(Float... v) { return new ArrayList<>(Arrays.asList(v)); }
    private static ArrayList<String> strings(String... v) { return new ArrayList<>(Arrays.asList(v)); }
    private static ArrayList<ArrayList<String>> lines(ArrayList<String>... v) { return new ArrayList<>(Arrays.asList(v)); }

    /**
     * Colour must match exactly, alpha included, so 0xFFFF0000 and Color.RED are the same key.
     */
    private static List<Op> only(List<Op> ops, String kind, int color) {
        List<Op> found = new ArrayList<>();
        for (Op op : ops) if (op.kind.equals(kind) && op.color == color) found.add(op);
        return found;
    }

    private static List<String> texts(List<Op> ops) {
        List<String> found = new ArrayList<>();
        for (Op op : ops) if (op.kind.equals("text")) found.add(op.text);
        return found;
    }

    @Test
    public void lineViewShowsTouchedPoint() {
        LineView chart = show(new LineView(activity));
        chart.setBottomTextList(strings("一", "二", "三", "四", "五"));
        chart.setDataList(floats(1f, 3f, 2f, 4f, 1.5f));
        // The opaque red circles are the data dots, one per value.
        List<Op> dots = only(draw(chart), "circle", 0xFFFF0000);
        // Before any touch a single white label shows, the last value with two decimals.
        assertEquals(Arrays.asList("1.50"), texts(only(ops, "text", Color.WHITE)));
        assertEquals(5, dots.size());
        // Screen y grows downward: value 3 (index 1) sits highest, then 2, then 1 (index 0).
        assertTrue(dots.get(1).v[1] < dots.get(2).v[1] && dots.get(2).v[1] < dots.get(0).v[1]);

        // Tapping the second dot's centre moves the popup to that point: text 3.00 at the dot's x.
        tap(chart, dots.get(1).v[0], dots.get(1).v[1]);
        Op popup = only(draw(chart), "text", Color.WHITE).get(0);
        assertEquals("3.00", popup.text);
        assertEquals(dots.get(1).v[0], popup.v[0], 0);
    }

    @Test
    public void lineViewTakesItsAttributes() {
        // Line colour green, pop style 1, left axis text blue at 20 px.
        LineView chart = show(new LineView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.yxh_linecolor, "#ff00ff00").addAttribute(R.attr.yxh_popstyle, "1")
                .addAttribute(R.attr.yxh_lefttextcolor, "#ff0000ff").addAttribute(R.attr.yxh_lefttitlesize, "20px").build()));
        chart.setBottomTextList(strings("一", "二", "三"));
        chart.setDataList(floats(1f, 3f, 2f));
        List<Op> drawn = draw(chart);
        // Three points give two green segments.
        assertEquals(2, only(drawn, "line", 0xFF00FF00).size());
        // With pop style 1 every point's value is labelled, not only one.
        assertEquals(Arrays.asList("1.00", "3.00", "2.00"), texts(only(drawn, "text", Color.WHITE)));
        List<Op> leftLabels = only(drawn, "text", 0xFF0000FF);
        // For a maximum of 3 the left axis steps by 0.50 from 0.50 to 3.50, drawn in the blue text
        // colour at the given size.
        assertEquals(Arrays.asList("0.50", "1.00", "1.50", "2.00", "2.50", "3.00", "3.50"), texts(leftLabels));
        assertEquals(20, leftLabels.get(0).size, 0);
    }

    @Test
    public void lineSeniorViewRisesAndMarksMaxMinAndLast() {
        LineSeniorView2 chart = show(new LineSeniorView2(activity));
        chart.setStockRect(20, 40, 20, 10, Color.GRAY, Color.BLUE);
        chart.setDateNum(12, Color.DKGRAY, 5);
        chart.setLeftPercentNum(12, Color.DKGRAY, 5);
        chart.setRoundRect(50, 20, Color.GREEN, Color.RED, 5, 12, Color.WHITE);
        chart.setLastPoint(12, Color.BLACK, 5, Color.BLACK);
        chart.setDateList(strings("01-01", "01-02", "01-03", "01-04"));
        chart.setStockPercentList(strings("1.2", "3.5", "-2.1", "0.8"));
        // On the first draw every blue segment ends at y 580; the next draw puts the points at
        // their values.
        for (Op line : only(draw(chart), "line", Color.BLUE)) assertEquals(580, line.v[3], 0);

        List<Op> drawn = draw(chart);
        // The percent axis is symmetric, ±3.50%, the largest magnitude in the data; point values
        // get a plain "%" suffix.
        assertTrue(texts(drawn).containsAll(Arrays.asList("01-01", "01-04", "3.50%", "0.00%", "-3.50%", "3.5%", "-2.1%", "0.8%")));
        // The first segment ends at the second point, 3.5, the maximum, drawn at the top y of 30.
        assertEquals("[286.0, 30.0]", Arrays.toString(Arrays.copyOfRange(only(drawn, "line", Color.BLUE).get(0).v, 2, 4)));
        // The red mark is at the maximum's x (286) and the green one at the minimum's, -2.1 at
        // index 2 (532); the gap between points is 246.
        assertEquals(286, only(drawn, "line", Color.RED).get(0).v[0], 0);
        assertEquals(532, only(drawn, "line", Color.GREEN).get(0).v[0], 0);
    }

    @Test
    public void multLineViewDrawsEachSeries() {
        MultLineView chart = show(new MultLineView(activity));
        chart.setStockRect(20, 40, 20, 10, Color.GRAY, Color.BLUE);
        chart.setDateNum(12, Color.DKGRAY, 5);
        chart.setLeftPercentNum(12, Color.DKGRAY, 5);
        chart.setLineColor(new int[]{Color.RED, Color.BLUE});
        chart.setDateList(strings("01", "02", "03"));
        chart.setLines(lines(strings("0", "5", "10"), strings("10", "2.5", "0")));
        List<Op> drawn = draw(chart);
        assertTrue(texts(drawn).containsAll(Arrays.asList("01", "03", "10.00%", "5.00%", "0.00%")));
        // Worked: x spans 40 to 780, midpoint 410; y is 570 for 0 and 30 for 10, so 5 maps to 300.
        assertEquals("[line ffff0000 [40.0, 570.0, 410.0, 300.0], line ffff0000 [410.0, 300.0, 780.0, 30.0]]",
                only(drawn, "line", Color.RED).toString());
        // For the second series 2.5 is a quarter of 10: 570 − 540 × 0.25 = 435.
        assertEquals("[line ff0000ff [40.0, 30.0, 410.0, 435.0], line ff0000ff [410.0, 435.0, 780.0, 570.0]]",
                only(drawn, "line", Color.BLUE).toString());
    }

    @Test
    public void multLineViewV2MarksTouchedPoint() {
        MultLineView_v2 chart = show(new MultLineView_v2(activity));
        chart.setStockRect(20, 40, 20, 10, Color.GRAY, Color.BLUE);
        chart.setDateNum(12, Color.DKGRAY, 5);
        chart.setLeftPercentNum(12, Color.DKGRAY, 5);
        // Both are colour resource ids; holo_orange_dark is 0xFFFF8800, the marker colour looked
        // for below.
        chart.setMarkerViewBackgroundAndLineColor(android.R.color.white, android.R.color.holo_orange_dark);
        chart.setLineColor(new int[]{Color.RED, Color.BLUE});
        chart.setDateList(strings("01-01", "01-02", "01-03", "01-04"));
        chart.setLines(lines(strings("1", "3", "2", "4"), strings("0", "1", "1.5", "2")));
        List<String> selected = new ArrayList<>();
        chart.setOnItemSelectedListener(new MultLineView_v2.OnItemSelectedListener() {
            @Override public void onItemSelected(String date, String portfolio, String benchmark) { selected.add(date + " " + portfolio + " " + benchmark); }
            @Override public void onItemUnSelected() { selected.add("none"); }
        });
        // The second red segment ends at the third point, so v[2] is that point's x.
        Op toThird = only(draw(chart), "line", Color.RED).get(1);
        assertTrue(only(ops, "line", 0xFFFF8800).isEmpty());

        // A DOWN 5 px right of the third point selects it; the listener gets the date and each
        // series' value there.
        touch(chart, MotionEvent.ACTION_DOWN, toThird.v[2] + 5, 100);
        Op marker = only(draw(chart), "line", 0xFFFF8800).get(0);
        assertEquals(Arrays.asList("01-03 2 1.5"), selected);
        assertEquals(toThird.v[2], marker.v[0], 0);
        // The marker is a vertical line at the point's x, starting from y 0.
        assertEquals(0, marker.v[1], 0);

        // Lifting the finger removes the marker and reports unselection.
        touch(chart, MotionEvent.ACTION_UP, toThird.v[2] + 5, 100);
        assertTrue(only(draw(chart), "line", 0xFFFF8800).isEmpty());
        assertEquals("none", selected.get(1));
    }

    @Test
    public void pieViewDrawsItsParts() {
        PieView pie = show(new PieView(activity));
        pie.setDataSet(floats(1f, 3f));
        // With animation on, the first arc's sweep starts at 0.
        assertEquals(0, only(draw(pie), "arc", 0xFF4AA0D5).get(0).v[1], 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After two seconds the parts reach their shares: 1 of 4 is 90°, starting at −90°, and 3
        // of 4 is 270° from 0°. A white circle is drawn at the centre with radius 240.
        assertEquals("[arc ff4aa0d5 [-90.0, 90.0], arc ff00a3af [0.0, 270.0], circle ffffffff [400.0, 300.0, 240.0]]",
                draw(pie).toString());
    }

    @Test
    public void pieViewWithoutAnimationDrawsEveryPartInItsOwnColour() {
        // Animation off, so full sweeps appear on the first draw; the circle width is 300 px.
        PieView pie = show(new PieView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.yxh_playAnimation, "false").addAttribute(R.attr.yxh_circleWidth, "300px").build()));
        pie.setDataSet(floats(1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f, 1f));
        List<Op> drawn = draw(pie);
        Set<Integer> colours = new HashSet<>();
        for (Op arc : drawn) colours.add(arc.color);
        // Ten equal parts give ten arcs and no circle, each sweeping 360 / 10 = 36°.
        assertEquals(10, drawn.size());
        assertEquals(10, colours.size());
        assertEquals(36, drawn.get(9).v[1], 0.01);
    }
}
