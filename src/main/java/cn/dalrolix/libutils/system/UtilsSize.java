package cn.dalrolix.libutils.system;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;

public class UtilsSize {

    /**
     * 当前屏幕宽度dp
     *
     * @param context
     * @return
     */
    public static int getScreenWidthDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Pixels divided by density, then truncated: 1080 px at density 3.0 gives 360 dp.
        return (int) (dm.widthPixels / dm.density);
    }

    /**
     * 当前屏幕高度dp
     *
     * @param context
     * @return
     */
    public static int getScreenHeightDp(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return (int) (dm.heightPixels / dm.density);
    }

    /**
     * 当前屏幕高度
     *
     * @param context
     * @return
     */
    public static int getScreenHeight(Context context) {

        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 当前屏幕宽度
     *
     * @param context
     * @return
     */
    public static int getScreenWidth(Context context) {

        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * 现有宽度等比缩放，获得Padding高度
     *
     * @param context
     * @param realWidth    图片宽度
     * @param realHeight   图片高度
     * @param paddingWidth 两边宽度padding值
     * @return
     */
    public static int getHeightPadding(Context context, int realWidth, int realHeight, int paddingWidth) {

        // Multiplying before dividing keeps integer precision: screen 1080, padding 40 and image
        // 750x300 give 1040*300/750 = 416. A realWidth of 0 throws ArithmeticException.
        return (getScreenWidth(context) - paddingWidth) * realHeight / realWidth;
    }

    /**
     * 根据图片真实宽高，缩放影响尺寸高度
     *
     * @param realWidth
     * @param realHeight
     * @param realH
     * @return
     */
    public static int getHeightRealWidth(int realWidth, int realHeight, int realH) {
        // Target width 200 for a 400x300 image gives 200*300/400 = 150.
        return realH * realHeight / realWidth;
    }

    /**
     * 根据屏幕宽度，获得对应宽度的高度
     * 应适配距离
     *
     * @param context
     * @param realWidth  图片宽度
     * @param realHeight 图片高度
     * @return
     */
    public static int getRealHeight(Context context, int realWidth, int realHeight) {

        // A 1080 px screen and a 750x300 image give 432.
        int result = getScreenWidth(context) * realHeight / realWidth;
        return result;
    }

    /**
     * 图片原始尺寸
     *
     * @param context
     * @param id
     * @return int[]{宽，高}
     */
    public static int[] getImageWidthHeight(Context context, int id) {
        // decodeResource applies density scaling, so the size returned is the scaled one. It
        // yields null for a resource it cannot decode, and the getters below then throw.
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), id);
        int[] result = new int[2];
        result[0] = bitmap.getWidth();
        result[1] = bitmap.getHeight();
        return result;
    }

    //获取顶部距离上部距离
    public static int getLocationOnScreenTop(View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);//获取控件在屏幕中的位置，记录到数组中，下标0为x坐标，下标1是y坐标
        return location[1];//y就是距离上面的距离
    }

    //获取左侧距离屏幕左边的距离
    public static int getLocationOnScreenLeft(View view) {
        int location[] = new int[2];
        view.getLocationOnScreen(location);//获取控件在屏幕中的位置，记录到数组中，下标0为x坐标，下标1是y坐标
        return location[0];//x就是距离左边的距离
    }

    //获取顶部距离上部距离
    public static int getGlobalVisibleRectTop(View view) {
        //获取可见区域
        Rect rect = new Rect();
        // Only the visible part counts: a view partly off the top reports the top of its visible
        // part.
        view.getGlobalVisibleRect(rect);
        return rect.top;//可见区域的顶部距离

    }

    /**
     * 获取控件高度
     *
     * @param view
     * @return
     */
    public static int getLocalVisibleRectHeight(View view) {
        //获取可见区域
        Rect rect = new Rect();
        // A clipped view reports less than getHeight().
        view.getLocalVisibleRect(rect);
        return rect.height();//可见区域的高度

    }
}
