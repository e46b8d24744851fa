package com.pelvarel.basic.view.indicator;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.f;
import androidx.fragment.app.i;

import java.util.List;

/**
 * Serves pages from fragmentList by position; the list must not change size without notifying the
 * pager.
 */
public class ViewPagerAdapter extends i {
    List<Fragment> fragmentList;

    public ViewPagerAdapter(f fm, List<Fragment> fragmentList) {
        super(fm);
        this.fragmentList = fragmentList;
    }
    @Override
    public Fragment getItem(int i) {
        return fragmentList.get(i);
    }

    @Override
    public int getCount() {
        return fragmentList.size();
    }
}
