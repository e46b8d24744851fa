/*
 * Fragment pager adapter driven by two public arrays. The page count and titles come from `title`,
 * and the pages come from `fragments`.
 */
package cn.dalrolix.libbasic.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

public class BasicViewPagerAdapter extends FragmentPagerAdapter {

	public String[] title = null;
	public Fragment[] fragments = null;

	public BasicViewPagerAdapter(FragmentManager fm) {
		super(fm);
	}

	@Override
	public Fragment getItem(int position) {
		if (fragments == null) {
			return null;
		}
		return fragments[position];
	}

	@Override
	public int getCount() {
		// The count follows `title` only, so `fragments` needs at least as many entries as
		// `title`. For example, three titles with two fragments fail at position 2.
		if (title == null) {
			return 0;
		}
		return title.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		if (title == null) {
			return null;
		}
		return title[position];
	}
}
