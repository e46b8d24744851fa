/*
 * Loads the news categories and builds a ViewPager with one ArticleListFragment per category,
 * titled through a scrollable MagicIndicator tab strip. A popup grid lists the same categories and
 * jumps to the one tapped. selectedId tracks the current category so the grid can highlight it.
 * The category request is repeated on each resume until a non-empty list has arrived.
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

public class TabFragment extends BasicFragment {
    MagicIndicator magicIndicator; //指示器
    ViewPager viewPager;
    CommonNavigator commonNavigator;
    NavigatorAdapter navigatorAdapter;

    ArrayList<Label> labels;
    ArrayList pageFragments;

    PopupWindow popupWindow;
    GridView gridView;
    CategoryAdapter categoryAdapter;
    String selectedId;

    /**
     * Starts with an empty list, so the first onResume sends the category request.
     */
    @Override
    public void initData() {
        labels = new ArrayList<>();
    }

    /**
     * Category request (code 11), a GET sorted by create_time descending, parsed as a LabelPage.
     */
    @Override
    public void requestData() {
        super.requestData();
        //新闻分类接口
        UrlData urlData = HttpTools.getTaskData(11, ApiEndpoints.newsTypeList + "?column=create_time&order=desc", null, LabelPage.class);
        urlData.noProxy = true;
        urlData.post = false;
        addTask(urlData);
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
        if (labels == null || labels.size() <= 0) {
            requestData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public int attachLayoutId() {
        return R.layout.tab_fragment;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.blank:
            case R.id.close:
                dismissPopup();
                break;
            case R.id.iv_show_all:
                showPopup();
                break;
        }
    }

    /**
     * Pages are rebuilt only when both the transport check and the body's success flag pass. A
     * null page leaves the current labels and pages in place.
     */
    @Override
    public void onResultCallBack(BaseData data) {
        if((data.requestCode==11) && data.isOk()){
            if (data.rootBean.success()) {
                LabelPage labelPage = (LabelPage) data.rootBean.getData();
                if (labelPage == null) {
                    return;
                }
                labels = labelPage.records;
                setupPages();
            }
        }
    }

    /**
     * Each page receives its label and bannerPending before it is attached. The first label
     * becomes selected. An offscreen limit of 1 keeps only the neighbouring pages alive. With an
     * empty list the pager gets no pages and selectedId keeps its previous value.
     */
    void setupPages() {
        String[] strings = new String[labels.size()];
        pageFragments = new ArrayList();
        for (int i = 0; i < labels.size(); i++) {
            strings[i] = labels.get(i).name;
            ArticleListFragment fragment = new ArticleListFragment();
            fragment.label = labels.get(i);
            fragment.bannerPending=true;
            pageFragments.add(fragment);
        }
        if (!labels.isEmpty()) {
            selectedId = labels.get(0).id;
        }
        setupNavigator(strings);
        ViewPagerAdapter tempAdapter = new ViewPagerAdapter(getChildFragmentManager(), pageFragments);
        viewPager.setAdapter(tempAdapter);
        viewPager.setOffscreenPageLimit(1);
        viewPager.setCurrentItem(0);
    }

    /**
     * The strip starts in scrolling mode. After a 50 ms delay its measured title width is compared
     * with the screen, because the title container has no width until it has been laid out.
     */
    private void setupNavigator(String[] strings) {
        commonNavigator = new CommonNavigator(getContext());
        commonNavigator.setAdjustMode(false);
        commonNavigator.setEnablePivotScroll(true);
        navigatorAdapter = new NavigatorAdapter(getContext(), strings, viewPager);
        commonNavigator.setAdapter(navigatorAdapter);

        magicIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(magicIndicator, viewPager);

        viewPager.postDelayed(new Runnable() {
            @Override
            public void run() {
                updateNavigatorAdjustMode();
            }
        }, 50);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // A page's data is loaded when it is selected, using the same index for labels and
                // pageFragments, which setupPages keeps aligned.
                selectedId = labels.get(i).id;
                ((ArticleListFragment) pageFragments.get(i)).initData();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * For example, on a 1080 px screen titles 800 px wide switch to adjust mode, while titles 1500
     * px wide stay scrollable.
     */
    void updateNavigatorAdjustMode() {
        if (UtilsSize.getScreenWidth(getContext()) > commonNavigator.getTitleContainer().getWidth()) {
            commonNavigator.setAdjustMode(true);
        } else {
            commonNavigator.setAdjustMode(false);
        }
        commonNavigator.notifyDataSetChanged();
    }

    /**
     * The popup and its grid are built only on first use. Later calls just refresh the grid so the
     * highlight follows selectedId. The navigation bar takes the popup's background color while
     * the popup is shown.
     */
    void showPopup() {
        if (popupWindow == null) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.select_article_popwindow, null);
            popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setOutsideTouchable(false);
            gridView = view.findViewById(R.id.gridLayout);
            view.findViewById(R.id.blank).setOnClickListener(this);
            view.findViewById(R.id.close).setOnClickListener(this);
            categoryAdapter = new CategoryAdapter();
            gridView.setAdapter(categoryAdapter);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Selecting the page fires onPageSelected, which updates selectedId and loads
                    // that page.
                    viewPager.setCurrentItem(position);
                    dismissPopup();
                }
            });
        }
        categoryAdapter.notifyDataSetChanged();
        popupWindow.showAsDropDown(magicIndicator);
        setNavigationBarColor(getResources().getColor(R.color.comm_popup_background));
    }


    /**
     * The white navigation bar is restored only if the popup was actually showing.
     */
    public void dismissPopup() {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            setNavigationBarColor(getResources().getColor(R.color.comm_white));
        }
    }

    /**
     * Window.setNavigationBarColor exists only from API 21 (Lollipop), so older devices keep their
     * default color.
     */
    public void setNavigationBarColor(int color) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getActivity().getWindow().setNavigationBarColor(color);
        }
    }

    /**
     * Grid adapter over labels. Each call inflates a fresh item view, ignoring convertView. The
     * item whose id equals selectedId gets the red-bordered background and the selected state;
     * text color is the same in both cases.
     */
    public class CategoryAdapter extends BaseAdapter {

        @Override
        public int getCount() {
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
        public View getView(int position, View convertView, ViewGroup parent) {
            convertView = View.inflate(getContext(), R.layout.select_article_type_item, null);
            TextView name = convertView.findViewById(R.id.name);
            name.setTag(labels.get(position).id);
            name.setText(labels.get(position).name);
            if (labels.get(position).id.equals(selectedId)) {
                name.setBackgroundResource(R.drawable.bg_assist_red_border_red_4);
                name.setTextColor(getResources().getColor(R.color.nav_text_color_select));
                name.setSelected(true);
            } else {
                name.setBackgroundResource(R.drawable.bg_white_border_gray_4);
                name.setTextColor(getResources().getColor(R.color.nav_text_color_select));
                name.setSelected(false);
            }
            return convertView;
        }
    }


}
