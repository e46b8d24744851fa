/*
 * Hosts two child tabs in one content container. Switching hides both tabs, then shows the chosen
 * one or adds it on first use, and colours its label blue while the other label turns black.
 * currentTab records the last tab shown (0 for zixun, 1 for zhiku), and onPause uses it to pass
 * the pause to that child alone. Header taps switch tabs or open search. The email tap opens
 * notices when a token is present and login when it is blank.
 */
package com.dorlaren.myclass.module.tab;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dalrolix.libbasic.fragment.BasicFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libutils.string.UtilsString;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.login.LoginActivity;
import com.dorlaren.myclass.module.mine.NoticeActivity;
import com.pelvarel.basic.constant.UserInfo;

public class HomeTabFragment extends BasicFragment {

    /**
     * Child fragment manager, so the tab fragments live inside this fragment; it is set in
     * initView before the first showZixun call needs it.
     */
    FragmentManager fragmentManager;
    /**
     * 0 while zixun is shown, 1 while zhiku is shown; read by onPause.
     */
    public int currentTab = 0;

    /**
     * Created the first time its tab is shown and kept afterwards, so a hidden tab is shown again
     * rather than rebuilt.
     */
    TabFragment zixunFragment;
    ArticleTabFragment zhikuFragment;

    TextView zixunView, zhikuView;

    @Override
    public int attachLayoutId() {
        return R.layout.tab_home_fragment;
    }

    @Override
    public void initView(View view) {
        fragmentManager = getChildFragmentManager();

        zixunView = mViewGroup.findViewById(R.id.zixun);
        zixunView.setOnClickListener(this);
        zhikuView = mViewGroup.findViewById(R.id.zhiku);
        zhikuView.setOnClickListener(this);

        mViewGroup.findViewById(R.id.search_lay).setOnClickListener(this);
        mViewGroup.findViewById(R.id.email).setOnClickListener(this);

        // Opens on the first tab.
        showZixun();
    }


    /**
     * Resets both labels to black and hides whichever tab fragments exist; a tab never opened has
     * a null fragment and is skipped. This commits its own transaction, separate from the caller's
     * show transaction that follows.
     */
    void hideFragments() {
        zixunView.setTextColor(getResources().getColor(R.color.comm_main_black));
        zhikuView.setTextColor(getResources().getColor(R.color.comm_main_black));

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (zixunFragment != null) {
            transaction.hide(zixunFragment);
        }
        if (zhikuFragment != null) {
            transaction.hide(zhikuFragment);
        }
        transaction.commit();
    }

    /**
     * Hides first so only the first tab is visible and only its label is blue.
     */
    void showZixun() {
        hideFragments();
        zixunView.setTextColor(getResources().getColor(R.color.comm_main_blue));
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The existing fragment is reused only while it is still added; otherwise a new
        // TabFragment goes into ly_content and replaces the reference.
        if (zixunFragment != null && zixunFragment.isAdded()) {
            transaction.show(zixunFragment);
        } else {
            zixunFragment = new TabFragment();
            transaction.add(R.id.ly_content, zixunFragment);
        }

        currentTab = 0;

        transaction.commit();
    }

    void showZhiku() {
        hideFragments();
        zhikuView.setTextColor(getResources().getColor(R.color.comm_main_blue));

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Unlike showZixun, only a null reference leads to a new fragment; an existing one is
        // shown without checking isAdded.
        if (zhikuFragment == null) {
            zhikuFragment = new ArticleTabFragment();
            transaction.add(R.id.ly_content, zhikuFragment);
        } else {
            transaction.show(zhikuFragment);
        }

        currentTab = 1;

        transaction.commit();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);

        switch (view.getId()) {
            case R.id.search_lay:
                startActivity(new Intent(getContext(), SearchActivity.class));
                break;
            case R.id.email:
                // A blank token counts as logged out, so the tap goes to login instead of notices.
                if (UtilsString.isBlank(UserInfo.getInstance().token)) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                } else {
                    startActivity(new Intent(getContext(), NoticeActivity.class));
                }
                break;

            case R.id.zixun:
                showZixun();
                break;
            case R.id.zhiku:
                showZhiku();
                break;
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onResultCallBack(BaseData data) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause only to the tab picked by currentTab, and only if its fragment
        // exists.
        if (currentTab == 0 && zixunFragment != null) {
            zixunFragment.onPause();
        }
        if (currentTab == 1 && zhikuFragment != null) {
            zhikuFragment.onPause();
        }
    }
}
