// Stand-in for MagicIndicator's IPagerIndicator (net.lucode.hackware.magicindicator, not served):
// the mark drawn under the titles; it is given the title views to follow.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

import java.util.List;

public interface IPagerIndicator {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    /**
     * Gets the title views themselves, where the library passes a list of PositionData.
     */
    void onPositionDataProvide(List<View> titleViews);
}
