/*
 * Loads a list of labels and shows one ThinkTankFragment page per label in a ViewPager, with a
 * scrolling tab indicator bound to the pager. A GET request with code 11 fetches the labels. A
 * non-empty result replaces `labels` and rebuilds the titles, pages and navigator, all indexed in
 * the same order. `selectedId` follows the current page and is read by a popup grid of all labels,
 * where tapping an entry jumps the pager to that index and closes the popup. `onResume` repeats
 * the fetch while no labels have arrived, and the navigation bar colour is switched while the
 * popup is open.
 */
package com.dorlaren.myclass.module.tab;

import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import cn.dalrolix.libbasic.fragment.BasicFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libtask.data.UrlData;
import cn.dalrolix.libutils.system.UtilsSize;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.Label;
import com.dorlaren.myclass.bean.LabelPage;
import com.pelvarel.basic.http.HttpTools;
import com.pelvarel.basic.view.indicator.NavigatorAdapter;
import com.pelvarel.basic.view.indicator.ViewPagerAdapter;

import java.util.ArrayList;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;

public class ArticleTabFragment extends BasicFragment {

    MagicIndicator magicIndicator;
    ViewPager viewPager;
    ArrayList pageFragments;
    NavigatorAdapter navigatorAdapter;
    CommonNavigator commonNavigator;
    ArrayList<Label> labels;
    PopupWindow popupWindow;
    GridView gridView;
    LabelGridAdapter labelAdapter;
    /**
     * Id of the label on the current pager page. It is reset to the first label by refreshTabs,
     * updated in onPageSelected, and compared in LabelGridAdapter.getView to mark the highlighted
     * grid cell.
     */
    String selectedId;

    @Override
    public void initData() {
        labels = new ArrayList<>();
        // Request code 11 is the one onResultCallBack checks for. The query sorts labels by
        // create_time descending.
        UrlData businessData = HttpTools.getTaskData(11, ApiEndpoints.thinkTankTypeList + "?column=create_time&order=desc", null, LabelPage.class);
        businessData.noProxy = true;
        businessData.post =false;
        addTask(businessData);
    }

    @Override
    public void initView(View view) {
        magicIndicator = mViewGroup.findViewById(R.id.magic_indicator);
        viewPager = mViewGroup.findViewById(R.id.view_pager);
        mViewGroup.findViewById(R.id.iv_show_all).setOnClickListener(this);
    }


    @Override
    public void onResume() {
        super.onResume();
        // `labels` is created in initData, so this retries the fetch on every resume until a
        // non-empty label list has been stored.
        if (labels == null || labels.size() <= 0) {
            initData();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // `blank` and `close` live in the popup layout and get this fragment as their listener in
        // showPopup.
        if (id == R.id.blank || id == R.id.close) {
            dismissPopup();
        } else if (id == R.id.iv_show_all) {
            showPopup();
        }
    }

    @Override
    public void onResultCallBack(BaseData businessData) {
        if (businessData.requestCode == 11) {
            if (businessData.isOk() && businessData.rootBean.success()) {
                LabelPage page = (LabelPage) businessData.rootBean.getData();
                // A successful response with no data or no labels leaves the existing labels and
                // tabs untouched.
                if (page == null || page.records == null || page.records.isEmpty()) return;
                // The whole list is replaced and every page is rebuilt, so existing tab fragments
                // are discarded.
                labels = page.records;
                refreshTabs();
            }
        }
    }


    /**
     * Requires a non-empty `labels`, which onResultCallBack ensures before calling. Titles and
     * fragments are filled in the same loop, so index i means the same label in the indicator, the
     * pager and the popup grid.
     */
    void refreshTabs() {
        final String[] mTitleDataList = new String[labels.size()];
        pageFragments = new ArrayList();

        for (int i = 0; i < labels.size(); i++) {
            mTitleDataList[i] = labels.get(i).name;
            ThinkTankFragment fragment = new ThinkTankFragment();
            fragment.label = labels.get(i);
            pageFragments.add(fragment);
        }
        // Matches setCurrentItem(0) below, so the popup highlights the page actually shown.
        selectedId = labels.get(0).id;
        setupNavigator(mTitleDataList);
        ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(
                getChildFragmentManager(), pageFragments);
        viewPager.setAdapter(viewPagerAdapter);
        // Keeps one page on each side of the current one alive.
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
    }

    private void setupNavigator(String[] text) {
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setEnablePivotScroll(true);
        navigatorAdapter = new NavigatorAdapter(getContext(), text, viewPager);
        commonNavigator.setAdapter(navigatorAdapter);
        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);
        // 默认是等分，如果setAdjustMode(true)就是自适应宽度
        // 先判断是否要自适应
        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateNavigatorMode();
            }
        }, 50);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Index i maps straight into `labels` because pages were built from it in order.
                selectedId = labels.get(i).id;
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Example: on a 1080 px screen with titles 700 px wide in total, adjust mode becomes true and
     * the titles share the full width. With titles 1500 px wide it stays false and the row
     * scrolls.
     */
    void updateNavigatorMode() {
        int screenWidth = UtilsSize.getScreenWidth(getContext());
        int titleWidth = commonNavigator.getTitleContainer().getWidth();
        // 当导航控件的真实宽度小于屏幕宽度时
        // 设置成自适应模式，让每个title平分屏幕
        if (screenWidth > titleWidth) {
            commonNavigator.setAdjustMode(true);
        } else {
            commonNavigator.setAdjustMode(false);
        }
        commonNavigator.notifyDataSetChanged();
    }

    void showPopup() {
        // The popup and its grid are built once and reused. The adapter reads the fragment's
        // current `labels` and `selectedId`, so the notifyDataSetChanged call below picks up later
        // changes.
        if (popupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.select_article_popwindow, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            gridView = view.findViewById(R.id.gridLayout);
            view.findViewById(R.id.blank).setOnClickListener(this);
            view.findViewById(R.id.close).setOnClickListener(this);
            labelAdapter = new LabelGridAdapter();
            gridView.setAdapter(labelAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // Grid position equals pager index, and setCurrentItem fires onPageSelected,
                    // which updates `selectedId` for the next time the grid is shown.
                    viewPager.setCurrentItem(i);
                    dismissPopup();
                }
            });
        }
        labelAdapter.notifyDataSetChanged();
        //设置PopupWindow展示的位置（在指示器下面）
        popupWindow.showAsDropDown(magicIndicator);
        // The navigation bar takes the popup background colour while the popup is shown;
        // dismissPopup sets it back to white.
        setNavigationBarColor(getResources().getColor(R.color.comm_popup_background));
    }

    public void dismissPopup() {
        // The colour is only restored when a popup was actually showing, so extra dismiss calls
        // change nothing.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setNavigationBarColor(getResources().getColor(R.color.comm_white));
        }
    }

    public void setNavigationBarColor(int color) {
        //底部导航栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setNavigationBarColor(color);
        }
    }

    @Override
    public int attachLayoutId() {
        return R.layout.tab_fragment;
    }

    public class LabelGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no labels the grid has no cells, so getView is never asked for one.
            return labels == null ? 0 : labels.size();
        }

        @Override
        public Object getItem(int position) {
            return labels == null ? 0 : labels.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // The tag on the name view holds the label id. Selection is shown through the
            // background drawable and the selected state; both branches set the same text colour.
            view = View.inflate(getContext(), R.layout.select_article_type_item, null);
            TextView nameTv = view.findViewById(R.id.name);
            nameTv.setTag(labels.get(position).id);
            nameTv.setText(labels.get(position).name);
            if (labels.get(position).id.equals(selectedId)) {
                nameTv.setBackgroundResource(R.drawable.bg_assist_red_border_red_4);
                nameTv.setTextColor(getResources().getColor(R.color.nav_text_color_select));
                nameTv.setSelected(true);
            } else {
                nameTv.setBackgroundResource(R.drawable.bg_white_border_gray_4);
                nameTv.setTextColor(getResources().getColor(R.color.nav_text_color_select));
                nameTv.setSelected(false);
            }
            return view;
        }
    }
}
