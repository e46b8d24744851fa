/*
 * Shows one article list section under a full-width cover image, with a transparent title bar laid
 * over it. The "secondaryType" intent extra, "1" to "6", picks the heading text and turns on grid
 * mode for "4". It is also passed to the ArticleListFragment, which loads and shows the list. This
 * activity adds no tasks of its own, so its result callback is empty.
 */
package com.dorlaren.myclass.module.zhiku;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libutils.image.UtilsImageSize;
import cn.dalrolix.libutils.system.UtilsActivityBar;
import cn.dalrolix.libutils.system.UtilsStatusBar;

import com.dorlaren.myclass.R;
import com.dorlaren.myclass.module.tab.ArticleListFragment;

// 知库 精选课件 独家推荐
public class DocumentSelectActivity extends BasicTitleActivity {
    FrameLayout fragmentContainer;
    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    ArticleListFragment listFragment;
    View topLayout;
    ImageView coverImage;
    TextView titleText;
    String secondaryType = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.document_select_activity);
        initTitle();
        topLayout = findViewById(R.id.top_lay);
        coverImage = findViewById(R.id.image);
        titleText = findViewById(R.id.title_name);
        mTitleBar.setBackgroundTrans();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "");
        RelativeLayout.LayoutParams titleBarParams = (RelativeLayout.LayoutParams)mTitleBar.getLayoutParams();
        // From KitKat on, the title bar is made taller by the status bar height so its content
        // sits below the status bar: a 24 px status bar and a 48 px title bar give 72 px.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int statusBarHeight = UtilsStatusBar.getStatusBarHeight(this);
            int titleBarHeight = getResources().getDimensionPixelOffset(R.dimen.titleBar_height);
            titleBarParams.height = statusBarHeight + titleBarHeight;
            UtilsStatusBar.addViewStatusBarHeight(this, mTitleBar);
        }
        mTitleBar.setLayoutParams(titleBarParams);

        RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)coverImage.getLayoutParams();
        // The cover spans the screen width, and getRealHeight derives its height from the 1000 by
        // 400 dimensions.
        imageParams.height = UtilsImageSize.getRealHeight(this, 1000, 400);
        imageParams.width = UtilsImageSize.getScreenWidth(this);
        coverImage.setLayoutParams(imageParams);


        UtilsActivityBar.setImmersionBar(this, false, true, false);

        fragmentContainer = findViewById(R.id.fragment);
        // Replaces the default "1"; a missing extra gives null, which matches no branch, so no
        // heading is set and the fragment receives null.
        secondaryType = getIntent().getStringExtra("secondaryType");
        if ("1".equals(secondaryType)) {
            titleText.setText("精选课件");
        } else if ("2".equals(secondaryType)) {
            titleText.setText("独家推荐");
        } else if ("3".equals(secondaryType)) {
            titleText.setText("兴趣推荐");
        } else if ("4".equals(secondaryType)) {
            titleText.setText("深度报告");
        } else if ("5".equals(secondaryType)) {
            titleText.setText("上新推荐");
        } else if ("6".equals(secondaryType)) {
            titleText.setText("其它");
        }

        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();

        listFragment = new ArticleListFragment();
        listFragment.contentType = 1;
        // Only type "4" uses grid mode; every other type keeps the fragment's default layout.
        if ("4".equals(secondaryType)) {
            listFragment.isGridMode = true;
        }
        listFragment.secondaryType = this.secondaryType;
        fragmentTransaction.add(R.id.fragment, listFragment);
        fragmentTransaction.commit();
    }

    /**
     * Left empty because no task is added from this activity.
     */
    @Override
    public void onResultCallBack(BaseData baseData) {

    }
}
