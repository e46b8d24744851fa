// Stand-in for MagicIndicator's IPagerNavigator (net.lucode.hackware.magicindicator, not served):
// what a MagicIndicator needs from the navigator it shows.
package net.lucode.hackware.magicindicator.abs;

/**
 * The library's onDetachFromMagicIndicator is absent here.
 */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void notifyDataSetChanged();

    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);
}
