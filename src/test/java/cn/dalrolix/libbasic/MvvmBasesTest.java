/*
 * Subclasses libbasic's MVVM activities, fragments and adapters the way a caller would, and runs
 * them under Robolectric against a paged college-file list. The tests cover loading, paging by
 * pull gestures, refresh, the empty and offline tips, and adapter layout. FilesVM issues the
 * requests and pushes each page's rows into LiveData, which every list screen feeds to
 * setResponseData or setData. pull() drives the SmartRefreshLayout with synthetic touch events,
 * and frames() advances the main looper so the results settle.
 */
package cn.dalrolix.libbasic;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.*;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.*;
import android.widget.TextView;

import androidx.fragment.app.*;
import androidx.lifecycle.MutableLiveData;
import androidx.recyclerview.widget.*;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.dorlaren.myclass.AppTest;
import com.pelvarel.basic.http.HttpTools;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.*;

import java.time.Duration;
import java.util.ArrayList;

import cn.dalrolix.libbasic.activity.mvvm.*;
import cn.dalrolix.libbasic.adapter.*;
import cn.dalrolix.libbasic.adapter.viewholder.BasicViewHolder;
import cn.dalrolix.libbasic.databinding.*;
import cn.dalrolix.libbasic.fragment.mvvm.*;
import cn.dalrolix.libbasic.viewmodel.BasicViewModel;
import cn.dalrolix.libtask.data.*;
import cn.dalrolix.libui.dialog.LoadingDialog;

/** libbasic's MVVM bases, subclassed as a library caller does, paging the stand-in's college files (13, by 5). */
public class MvvmBasesTest extends AppTest {
    /**
     * A merge layout holding the refresh layout and the recycler, used both as a screen layout and
     * as BoundAdapter's row.
     */
    static final int SMART = R.layout.libbasic_refresh_smart_recycleview_merge;

    public static class Row implements MultiItemEntity {
        String name; int businessType;
        /**
         * businessType picks the multi-item layout: 0 is the one-line layout and 1 the two-line
         * layout, as set in MultiAdapter.
         */
        public int getItemType() { return businessType; }
    }
    /**
     * Matches the list response body; only records is read.
     */
    public static class Page { ArrayList<Row> records; }

    /** Loads a page of files (request 1), or opens one file with the loading dialog (request 2). */
    public static class FilesVM extends BasicViewModel {
        public final MutableLiveData<ArrayList<Row>> rows = new MutableLiveData<>();
        /**
         * The page number is appended to the end. Screens may replace this prefix from a "path"
         * extra.
         */
        String path = "college/trainingCollegeFile/list?pageSize=5&pageNo=";
        public FilesVM(Context c) { super(c); }
        /**
         * Sends request code 1 with loadingType 0. The URL ends in getMPageNo() + 1, so the base
         * class's page counter decides which page is fetched.
         */
        void load(int type) { setRefreshType(type); get(1, path + (getMPageNo() + 1), Page.class, 0); }
        /**
         * Sends request code 2 with loadingType 2; the loading test expects this to create a
         * LoadingDialog.
         */
        void open(String id) { get(2, "college/trainingCollegeFile/queryById?id=" + id, Row.class, 2); }
        void get(int code, String url, Class<?> type, int loading) {
            UrlData d = HttpTools.getTaskData(code, url, null, type);
            d.post = false;
            d.loadingType = loading;
            addTask(d);
        }
        public void onResultCallBack(BaseData data) {
            // Only request 1 feeds rows. A failed request posts null, which observers still
            // receive, and request 2 results leave rows alone.
            if (data.requestCode == 1) rows.setValue(data.isOk() ? ((Page) data.rootBean.getData()).records : null);
        }
    }

    public static class RowAdapter extends BasicAdapter<Row, BasicViewHolder> {
        /**
         * Each row is a bare TextView showing the name, so texts() reads one name per row.
         */
        public BasicViewHolder onCreateItemHolder(ViewGroup group, int viewType) { return new BasicViewHolder(new TextView(group.getContext())); }
        public void onBindItemHolder(BasicViewHolder holder, int position) { ((TextView) holder.itemView).setText(list.get(position).name); }
    }

    /** Rows inflated through data binding (the smart merge layout stands in for a caller's row). */
    public static class BoundAdapter extends BasicMvvmAdapter<Row, LibbasicRefreshSmartRecycleviewMergeBinding> {
        public int getLayoutRes() { return SMART; }
        /**
         * The name goes into the recycler's content description, which the binding test reads
         * back.
         */
        public void onBindItem(LibbasicRefreshSmartRecycleviewMergeBinding b, Row r, int position) { b.libbasicRefreshRecycleview.setContentDescription(r.name); }
    }

    public static class MultiAdapter extends BaseMultiItemQuickAdapter<Row, BaseViewHolder> {
        /**
         * Type 0 uses simple_list_item_1 and type 1 uses simple_list_item_2. Only text1 is set, so
         * a type 1 row also has an empty second text, which is why "||" appears in the expected
         * strings.
         */
        public MultiAdapter() { addItemType(0, android.R.layout.simple_list_item_1); addItemType(1, android.R.layout.simple_list_item_2); }
        protected void convert(BaseViewHolder h, Row r) { h.setText(android.R.id.text1, r.name); }
    }

    public static class Files extends BasicMvvmListActivity<Row, LibbasicRefreshSmartRecycleviewMergeBinding, FilesVM> {
        public int getLayoutViewRes() { return SMART; }
        public Class<FilesVM> getVMClass() { return FilesVM.class; }
        public RecyclerView getRecycleViewId() { return getBinding().libbasicRefreshRecycleview; }
        public SmartRefreshLayout getSmartRefreshLayoutId() { return getBinding().libbasicRefreshLayout; }
        public RecyclerView.LayoutManager getLayoutManager() { return new LinearLayoutManager(this); }
        public BasicRecycleHeadFootAdapter<Row> getAdapter() { return new RowAdapter(); }
        /**
         * This header's text "文件" comes first in the list test's expected text.
         */
        public void initView() { super.initView(); getMAdapter().addHeaderView(text(this, "文件")); }
        /**
         * A "path" extra replaces the URL prefix before the first request, as the empty-answer
         * test does.
         */
        public void initData() { if (getIntent().hasExtra("path")) getVModel().path = getIntent().getStringExtra("path"); requestData(0); }
        /**
         * setResponseData receives each page, or null after a failure.
         */
        public void initViewObservable() { super.initViewObservable(); getVModel().rows.observe(this, this::setResponseData); }
        public void requestData(int type) { super.requestData(type); getVModel().load(type); }
    }

    public static class MultiFiles extends BasicMvvmMutiListActivity<Row, LibbasicRefreshSmartRecycleviewMergeBinding, FilesVM> {
        public int getLayoutViewRes() { return SMART; }
        public Class<FilesVM> getVMClass() { return FilesVM.class; }
        public RecyclerView getRecycleViewId() { return getBinding().libbasicRefreshRecycleview; }
        public SmartRefreshLayout getSmartRefreshLayoutId() { return getBinding().libbasicRefreshLayout; }
        public RecyclerView.LayoutManager getLayoutManager() { return new LinearLayoutManager(this); }
        public BaseMultiItemQuickAdapter<Row, BaseViewHolder> getAdapter() { return new MultiAdapter(); }
        public void initData() { if (getIntent().hasExtra("path")) getVModel().path = getIntent().getStringExtra("path"); requestData(0); }
        public void initViewObservable() { super.initViewObservable(); getVModel().rows.observe(this, this::setResponseData); }
        public void requestData(int type) { super.requestData(type); getVModel().load(type); }
    }

    public static class FilesFragment extends BasicMvvmListFragment<Row, LibbasicRefreshSmartRecycleviewMergeBinding, FilesVM> {
        public int getLayoutViewRes() { return SMART; }
        public Class<FilesVM> getVMClass() { return FilesVM.class; }
        public RecyclerView getRecycleViewId() { return getBinding().libbasicRefreshRecycleview; }
        /**
         * Fragments name the refresh layout getter getPtrlId instead of getSmartRefreshLayoutId.
         */
        public SmartRefreshLayout getPtrlId() { return getBinding().libbasicRefreshLayout; }
        public RecyclerView.LayoutManager getLayoutManager() { return new LinearLayoutManager(getContext()); }
        public BasicRecycleHeadFootAdapter<Row> getAdapter() { return new RowAdapter(); }
        public void initData() { requestData(0); }
        /**
         * Fragments hand pages to setData rather than setResponseData.
         */
        public void initViewObservable() { super.initViewObservable(); getVModel().rows.observe(this, this::setData); }
        public void requestData(int type) { super.requestData(type); getVModel().load(type); }
    }

    public static class MultiFragment extends BasicMvvmMutiListFragment<Row, LibbasicRefreshSmartRecycleviewMergeBinding, FilesVM> {
        public int getLayoutViewRes() { return SMART; }
        public Class<FilesVM> getVMClass() { return FilesVM.class; }
        public RecyclerView getRecycleViewId() { return getBinding().libbasicRefreshRecycleview; }
        public SmartRefreshLayout getPtrlId() { return getBinding().libbasicRefreshLayout; }
        public RecyclerView.LayoutManager getLayoutManager() { return new LinearLayoutManager(getContext()); }
        public BaseMultiItemQuickAdapter<Row, BaseViewHolder> getAdapter() { return new MultiAdapter(); }
        public void initData() { requestData(0); }
        public void initViewObservable() { super.initViewObservable(); getVModel().rows.observe(this, this::setData); }
        public void requestData(int type) { super.requestData(type); getVModel().load(type); }
    }

    /** A plain screen (titled) and fragment on the other merge binding. */
    public static class Plain extends BasicMvvMActivity<LibbasicRefreshRecycleviewMergeBinding, FilesVM> {
        public int getLayoutViewRes() { return R.layout.libbasic_refresh_recycleview_merge; }
        public Class<FilesVM> getVMClass() { return FilesVM.class; }
        /**
         * The loading test checks that the bound layout's parent is the view with id
         * mvvm_root_layout.
         */
        public boolean isHasTitle() { return true; }
    }

    public static class PlainFragment extends BasicMvvmFragment<LibbasicRefreshRecycleviewMergeBinding, FilesVM> {
        public int getLayoutViewRes() { return R.layout.libbasic_refresh_recycleview_merge; }
        public Class<FilesVM> getVMClass() { return FilesVM.class; }
    }

    public static <F extends Fragment> F add(F f) {
        // Each call builds its own host activity. commitNow attaches the fragment synchronously,
        // so its view and view model exist when this returns.
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        return f;
    }

    static TextView text(Context c, String s) { TextView t = new TextView(c); t.setText(s); return t; }

    /**
     * Runs main-looper tasks due within the next second, letting layouts, animations and posted
     * callbacks finish.
     */
    static void frames() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000)); }

    /** A finger's drag on the refresh layout: down from the top refreshes, up from below loads more. */
    static void pull(View v, int from, int to) {
        // Idling before and after the gesture lets the layout settle and the refresh or load
        // animation finish.
        frames();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, from, 0));
        // x stays at 100 while y moves in 20 equal steps 10 ms apart. For example, going from 400
        // to 0 moves y by -20 per step, and the up event comes at 300 ms.
        for (int i = 1; i <= 20; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, 100, from + (to - from) * i / 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, 100, to, 0));
        frames();
    }

    @Test
    public void listActivityPagesRefreshesAndShowsHead() {
        Files a = Robolectric.buildActivity(Files.class).setup().get();
        // First page: five rows in the adapter's own list, with headers not counted.
        waitUntil(() -> a.getMAdapter().list.size() == 5);
        frames();
        assertEquals("文件|教学设计十讲|提问的艺术|班主任工作漫谈|家校沟通直播|班会直播|", texts(a.mRecycleView));
        // Dragging up from y 400 to 0 loads more, appending page two for ten rows.
        pull(a.mSmartRefreshLayout, 400, 0);
        waitUntil(() -> a.getMAdapter().list.size() == 10);
        assertEquals("名师说课", a.getMAdapter().list.get(9).name);
        // Dragging down from 100 to 700 refreshes, replacing the list with page one again.
        pull(a.mSmartRefreshLayout, 100, 700);
        waitUntil(() -> a.getMAdapter().list.size() == 5);
    }

    @Test
    public void multiListActivityShowsEachTypeInItsLayout() {
        MultiFiles a = Robolectric.buildActivity(MultiFiles.class).setup().get();
        waitUntil(() -> a.getMAdapter().getData().size() == 5);
        frames();
        // There is no header here; each type 1 row adds an empty text after its name.
        assertEquals("教学设计十讲|提问的艺术|班主任工作漫谈|家校沟通直播||班会直播||", texts(a.mRecycleView));
        pull(a.mSmartRefreshLayout, 400, 0);
        waitUntil(() -> a.getMAdapter().getData().size() == 10);
        assertEquals("名师说课", a.getMAdapter().getData().get(9).name);
    }

    @Test
    public void listFragmentPagesAndRefreshes() {
        FilesFragment f = add(new FilesFragment());
        waitUntil(() -> f.getMAdapter().list.size() == 5);
        pull(f.mSmartRefreshLayout, 400, 0);
        waitUntil(() -> f.getMAdapter().list.size() == 10);
        pull(f.mSmartRefreshLayout, 100, 700);
        waitUntil(() -> f.getMAdapter().list.size() == 5);
        frames();
        // After the refresh, only page one's five names remain, with no header because this
        // fragment adds none.
        assertEquals("教学设计十讲|提问的艺术|班主任工作漫谈|家校沟通直播|班会直播|", texts(f.mRecycleView));
    }

    @Test
    public void multiListFragmentAppendsPages() {
        MultiFragment f = add(new MultiFragment());
        waitUntil(() -> f.getMAdapter().getData().size() == 5);
        pull(f.mSmartRefreshLayout, 400, 0);
        waitUntil(() -> f.getMAdapter().getData().size() == 10);
        frames();
        // Position 5, the first row of page two, has type 1, so it uses the two-line layout.
        assertEquals(1, f.getMAdapter().getItemViewType(5));
        assertTrue(texts(f.mRecycleView).startsWith("教学设计十讲|提问的艺术|班主任工作漫谈|家校沟通直播||"));
    }

    @Test
    public void mvvmScreenAndFragmentShowLoadingThenServerMessage() {
        Plain a = Robolectric.buildActivity(Plain.class).setup().get();
        // The bound layout is placed directly inside the base screen's root view.
        assertSame(a.findViewById(R.id.mvvm_root_layout), a.getBinding().getRoot().getParent());
        Dialog last = null;
        // The same check runs for the activity's view model and for a fragment's view model; the
        // fragment is added on its own host.
        for (FilesVM vm : new FilesVM[]{a.getVModel(), add(new PlainFragment()).getVModel()}) {
            ShadowToast.reset();
            vm.open("none");
            waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
            // The server's message for the unknown id is shown as a toast.
            assertEquals("未找到对应数据", ShadowToast.getTextOfLatestToast());
            Dialog d = ShadowDialog.getLatestDialog();
            // Each run has to create a new LoadingDialog and have dismissed it by the time the
            // toast appears.
            assertTrue(d instanceof LoadingDialog && d != last && !d.isShowing());
            last = d;
        }
    }

    @Test
    public void lastPageKeepsRowsAndSaysNoMore() {
        Files a = Robolectric.buildActivity(Files.class).setup().get();
        // Pages of 5, 5 and 3 rows bring the count to 5, 10 and 13; the pull after 13 asks for a
        // fourth page.
        for (int n : new int[]{5, 10, 13}) {
            waitUntil(() -> a.getMAdapter().list.size() == n);
            pull(a.mSmartRefreshLayout, 400, 0);
        }
        // The fourth page brings no rows, so the list keeps all 13 and the no-more toast appears.
        waitUntil(() -> "没有更多数据了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(13, a.getMAdapter().list.size());
    }

    @Test
    public void emptyAnswerAndFailedRequestShowTheirTips() {
        // The name=zzz filter makes the list request return no records.
        Intent none = new Intent().putExtra("path", "college/trainingCollegeFile/list?name=zzz&pageNo=");
        Files empty = Robolectric.buildActivity(Files.class, none).setup().get();
        // Waits until the view model has published a response code, meaning the request has
        // completed.
        waitUntil(() -> empty.getVModel().getResponseCode().getValue() != null);
        frames();
        assertEquals("暂无数据|", texts(empty.footView));

        MultiFiles multi = Robolectric.buildActivity(MultiFiles.class, none).setup().get();
        int[] answers = {0};
        // observeForever counts every emission without a lifecycle owner, including null or empty
        // ones.
        multi.getVModel().rows.observeForever(r -> answers[0]++);
        waitUntil(() -> answers[0] == 1);
        // A refresh on the empty list has to emit a second answer and still show the empty tip in
        // the footer.
        pull(multi.mSmartRefreshLayout, 100, 700);
        waitUntil(() -> answers[0] == 2);
        frames();
        assertEquals("暂无数据|", texts(multi.getMAdapter().getFooterLayout()));

        // Clearing the active network on the ConnectivityManager shadow makes the next screen's
        // request report a network error.
        shadowOf((ConnectivityManager) empty.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Files offline = Robolectric.buildActivity(Files.class).setup().get();
        waitUntil(() -> offline.getVModel().getResponseCode().getValue() != null);
        frames();
        assertEquals("网络异常，请检查网络|", texts(offline.footView));
        // The same message is also shown as a toast.
        assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void headFootAdapterPlacesHeadsRowsFeetAndClicks() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(host);
        // Two columns, so the test can check that headers and footers span the full width while
        // rows take half.
        rv.setLayoutManager(new GridLayoutManager(host, 2));
        RowAdapter ad = new RowAdapter();
        for (String n : new String[]{"甲", "乙", "丙"}) { Row r = new Row(); r.name = n; ad.list.add(r); }
        rv.setAdapter(ad);
        TextView head = text(host, "头"), gone = text(host, "旧头");
        ad.addHeaderView(gone);
        ad.addHeaderView(head);
        ad.addFooterView(text(host, "脚"));
        // Removing the first header leaves only "头", so 甲 sits at adapter position 1.
        ad.removeHeader(gone);
        int[] clicked = {-1};
        ad.setOnItemClickListener((v, p) -> clicked[0] = p);
        host.setContentView(rv);
        frames();
        assertEquals("头|甲|乙|丙|脚|", texts(rv));
        assertEquals(rv.getWidth(), head.getWidth());
        assertEquals(rv.getWidth() / 2, rv.getChildAt(1).getWidth());
        // Child 2 is 乙, list index 1. The listener gets the row's index in list, not the adapter
        // position that counts the header.
        rv.getChildAt(2).performClick();
        assertEquals(1, clicked[0]);
    }

    @Test
    public void mvvmAdapterBindsEachRowThroughItsBinding() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(host);
        rv.setLayoutManager(new LinearLayoutManager(host));
        BoundAdapter ad = new BoundAdapter();
        for (String n : new String[]{"甲", "乙"}) { Row r = new Row(); r.name = n; ad.list.add(r); }
        rv.setAdapter(ad);
        host.setContentView(rv);
        frames();
        // DataBindingUtil.getBinding returns the binding attached to the row's root view, which
        // shows that the rows were inflated through data binding.
        LibbasicRefreshSmartRecycleviewMergeBinding first = androidx.databinding.DataBindingUtil.getBinding(rv.getChildAt(0));
        assertEquals("甲", first.libbasicRefreshRecycleview.getContentDescription());
    }
}
