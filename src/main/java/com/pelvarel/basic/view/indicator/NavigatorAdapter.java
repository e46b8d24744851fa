/*
 * Supplies MagicIndicator's CommonNavigator with one ColorPagerTitleView per title and a rounded
 * line indicator, and ties title taps to a ViewPager. Colours are resolved from resources once in
 * the constructor and both sizes default to 17. Callers that change these public fields must do so
 * before the navigator asks for title views, because each view copies the values when it is
 * created.
 */
package com.pelvarel.basic.view.indicator;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.viewpager.widget.ViewPager;

import cn.dalrolix.libutils.translation.UtilsTrans;

import com.pelvarel.basic.R;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

public class NavigatorAdapter extends CommonNavigatorAdapter {
    String[] titles;
    Context context;
    ViewPager viewPager;
    public int normalColor;
    public int selectedColor;
    public int indicatorColor;
    public int indicatorColor1;
    public int indicatorColor2;
    public int normalSize;
    public int selectedSize;

    public NavigatorAdapter( Context context,String[] titles, ViewPager viewPager) {
        this.titles = titles;
        this.context = context;
        this.viewPager = viewPager;
        normalColor = context.getResources().getColor(R.color.comm_text_font2);
        selectedColor = context.getResources().getColor(R.color.comm_main_black);
        indicatorColor = context.getResources().getColor(R.color.comm_main_blue);
        indicatorColor1 = context.getResources().getColor(R.color.gradual_gold_start);
        indicatorColor2 = context.getResources().getColor(R.color.gradual_gold_end);
        normalSize = 17;
        // With equal sizes, only the colour and the boldness change between the two states.
        selectedSize = 17;
    }

    @Override
    public int getCount() {
        // One tab per title; a null titles array throws here.
        return titles.length;
    }

    @Override
    public IPagerTitleView getTitleView(Context context, final int index) {
        // Each call builds a new title view that carries the current colour and size fields, and
        // the final index lets each click listener move the pager to its own page.
        ColorPagerTitleView colorTransitionPagerTitleView = new ColorPagerTitleView(context);
        colorTransitionPagerTitleView.setText(titles[index]);
        colorTransitionPagerTitleView.setTextSize(normalSize);
        colorTransitionPagerTitleView.setSelectedColor(selectedColor);
        colorTransitionPagerTitleView.setNormalColor(normalColor);
        colorTransitionPagerTitleView.setNormalSize(normalSize);
        colorTransitionPagerTitleView.setSelectedSize(selectedSize);
        colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                viewPager.setCurrentItem(index);
            }
        });
        return colorTransitionPagerTitleView;
    }

    @Override
    public IPagerIndicator getIndicator(Context context) {
        LinePagerIndicator indicator = new LinePagerIndicator(context);
        // The line is 3dp high and 20dp wide, and its 1.5dp radius is half its height, so both
        // ends are fully round.
        indicator.setMode(2);
        indicator.setLineHeight(UtilsTrans.dip2px(context,3));
        indicator.setLineWidth(UtilsTrans.dip2px(context,20));
        indicator.setRoundRadius(UtilsTrans.dip2px(context,1.5f));
        indicator.setColors(indicatorColor);
        indicator.setStartInterpolator(new AccelerateDecelerateInterpolator());
        return indicator;
    }
}
