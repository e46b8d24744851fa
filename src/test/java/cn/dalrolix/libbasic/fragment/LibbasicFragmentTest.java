/*
 * Exercises the library's MVP fragment and its pull-to-refresh web fragment by subclassing them as
 * a caller would. FileFragment creates a FilePresenter, and its initData asks that presenter to
 * load a file by id. The presenter shows a loading dialog and queues an HTTP task; the answer
 * either reaches the fragment's onResultCallBack or becomes a toast. PageFragment loads a URL
 * built from the myclass.host system property and reloads on pull. The tests attach fragments
 * through add, then drive touches and the main looper and check dialogs, toasts, text and the web
 * view shadow's counters.
 */
package cn.dalrolix.libbasic.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static cn.dalrolix.libbasic.MvvmBasesTest.add;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlaren.myclass.AppTest;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.TrainingStudyResource;
import com.pelvarel.basic.http.HttpTools;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import cn.dalrolix.libbasic.presenter.BasicPresenter;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libtask.thread.ThreadScheduler;
import cn.dalrolix.libui.titlebar.TitleBar;

/** libbasic's MVP fragment with its presenter, and the pull-to-refresh web fragment, as a caller subclasses them. */
public class LibbasicFragmentTest extends AppTest {

    /** A caller's MVP screen: its presenter loads a college file by id and hands it to the view. */
    public static class FileFragment extends MvpBasicFragment<FileFragment, FilePresenter> {
        /**
         * Query value sent by the presenter; file() sets it before the fragment is attached,
         * because initData reads it.
         */
        String id;
        /**
         * Returned by isHasTitle; the second test sets it true and expects the layout to hold
         * titleBar.
         */
        boolean title;

        @Override protected FilePresenter createPresenter() { return new FilePresenter(); }
        @Override public boolean isHasTitle() { return title; }
        @Override public int attachLayoutId() { return R.layout.libbasic_list_null_view; }
        @Override public void initView(View view) { }
        @Override public void initData() { mPresenter.load(id); }
        /**
         * The cast matches the TrainingStudyResource class passed to getTaskData in load, so the
         * bean's name lands in the tip text.
         */
        @Override public void onResultCallBack(BaseData data) {
            ((TextView) mViewGroup.findViewById(R.id.tip)).setText(((TrainingStudyResource) data.rootBean.getData()).name);
        }
    }

    public static class FilePresenter extends BasicPresenter<FileFragment> {
        void load(String id) {
            mView.showMvpLoadingDialog();
            // The id is appended as the raw query string; the request is then made a GET by
            // setting post to false.
            UrlData data = HttpTools.getTaskData(1, ApiEndpoints.collegeFileById + "?id=" + id, null, TrainingStudyResource.class);
            data.post = false;
            // The answer arrives later on the scheduler's callback, and the view may be gone by
            // then, so a null mView ends the callback early.
            data.callBack = d -> {
                if (mView == null) return;
                mView.dismissMvpLoadingDialog();
                // Both transport success and the bean's own success flag are needed; otherwise the
                // server message is toasted, as the test with id "none" expects. Results go
                // through mCallBack, not mView.
                if (d.isOk() && d.rootBean.success()) mCallBack.onResultCallBack(d);
                else mView.showMvpToast(d.rootBean.getMsg());
            };
            ThreadScheduler.getInstance().addTask(data);
        }
    }

    /** A caller's refresh web page: loads its URL, reloads on pull. */
    public static class PageFragment extends BasicRefreshWebViewFragment {
        @Override public int attachLayoutId() { return R.layout.libbasic_refresh_webview_layout; }
        @Override public void initView(View view) { initRefreshView(); }
        /**
         * If the property is unset, Java concatenation yields "null/pelvarel/"; the test builds
         * the same expression, so the comparison still holds.
         */
        @Override public void initData() { mWebView.loadUrl(System.getProperty("myclass.host") + "/pelvarel/"); }
        @Override public void pull() { mWebView.reload(); }
        @Override public void onResultCallBack(BaseData data) { }
    }

    /**
     * Fields are set before add so that initData, which runs on attach, sees the id and the title
     * flag.
     */
    static FileFragment file(String id, boolean title) {
        FileFragment f = new FileFragment();
        f.id = id;
        f.title = title;
        add(f);
        return f;
    }

    @Test
    public void mvpPresenterLoadsIntoView() {
        FileFragment f = file("f1", false);
        TextView tip = f.getView().findViewById(R.id.tip);
        // Checked straight after add because load shows the dialog synchronously and only the
        // async callback dismisses it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        waitUntil(() -> tip.getText().length() > 0);
        assertEquals("教学设计十讲", tip.getText().toString());
        // The callback dismisses the dialog before handing over the result, so it is closed once
        // the text is set.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void mvpTitleAndFailedAnswer() {
        FileFragment f = file("none", true);
        View root = f.getView();
        // Identity comparison: the title bar found in the view must be the same object as the
        // fragment's titleBar field.
        assertTrue(root.findViewById(R.id.title_bar) == f.titleBar && root.findViewById(R.id.tip) != null);
        waitUntil(() -> ShadowToast.getLatestToast() != null);
        assertEquals("未找到对应数据", ShadowToast.getTextOfLatestToast());
        assertEquals("", ((TextView) root.findViewById(R.id.tip)).getText().toString());
        // The left icon's click is expected to finish the hosting activity.
        f.titleBar.findViewWithTag(TitleBar.ID_LEFT_ICON).performClick();
        assertTrue(f.getActivity().isFinishing());
    }

    /** Drags the refresh layout down by 400 px, as a finger does. */
    static void pullDown(View v) {
        long t = SystemClock.uptimeMillis();
        // Six events, all at x 100 with one timestamp: y runs 50, 130, 210, 290, 370, 450; the
        // first is DOWN, the last UP at 450, so the drag is 400 px.
        for (int i = 0, y = 50; i < 6; i++, y += 80)
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, i == 0 ? MotionEvent.ACTION_DOWN : i == 5 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, 100, y, 0));
    }

    @Test
    public void webLoadsUrlAndReloadsOnPull() {
        PageFragment f = new PageFragment();
        add(f);
        assertEquals(System.getProperty("myclass.host") + "/pelvarel/", shadowOf(f.mWebView).getLastLoadedUrl());
        pullDown(f.mPtrl);
        // One pull gives exactly one reload; the status text then changes after 1000 ms of looper
        // time.
        assertEquals(1, shadowOf(f.mWebView).getReloadInvocations());
        assertTrue(texts(f.mPtrl).contains("正在刷新..."));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertTrue(texts(f.mPtrl).contains("刷新成功"));
        // The extra 500 ms lets the refresh finish before the second pull, which must give a
        // second reload.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        pullDown(f.mPtrl);
        assertEquals(2, shadowOf(f.mWebView).getReloadInvocations());
    }

    @Test
    public void webPullOffline() {
        PageFragment f = new PageFragment();
        add(f);
        // A null active network makes the pull count as offline: no reload, the failure status
        // text and the network-error toast.
        shadowOf((ConnectivityManager) f.mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        pullDown(f.mPtrl);
        assertEquals(0, shadowOf(f.mWebView).getReloadInvocations());
        assertTrue(texts(f.mPtrl).contains("刷新失败"));
        assertEquals(f.getString(R.string.libbasic_network_error), ShadowToast.getTextOfLatestToast());
    }
}
