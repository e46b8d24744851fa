/*
 * Hosts a five-tab bottom bar and swaps one fragment per tab into R.id.ly_content. Each tab's
 * fragment is created and added on the first click, and after that it is only hidden or shown. On
 * every switch, onPause and onResume are called by hand, and currentFragment tracks the visible
 * tab. Startup builds the views, selects the home tab and queues network tasks for member info and
 * the review switch. Their results come back through onResultCallBack, which stores them in the
 * UserInfo singleton and in preferences. Two back presses within one second end the process.
 */
package com.dorlaren.myclass.module;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentTransaction;

import cn.dalrolix.libbasic.activity.BasicActivity;
import cn.dalrolix.libbasic.fragment.BFragment;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dorlaren.myclass.R;
import com.dorlaren.myclass.api.ApiEndpoints;
import com.dorlaren.myclass.bean.NetUser;
import com.dorlaren.myclass.bean.ReviewSwitch;
import com.dorlaren.myclass.module.tab.CenterTabFragment;
import com.dorlaren.myclass.module.tab.CollegeTabFragment;
import com.dorlaren.myclass.module.tab.HomeTabFragment;
import com.dorlaren.myclass.module.tab.MineFragment;
import com.dorlaren.myclass.module.zhiku.ZhikuFragment;
import com.pelvarel.basic.browser.BrowserBean;
import com.pelvarel.basic.browser.WebViewUtilsX5;
import com.pelvarel.basic.constant.PreferKey;
import com.pelvarel.basic.constant.UserInfo;
import com.pelvarel.basic.http.HttpTools;

import java.util.HashMap;

/**
 * The tab fragment fields start null and are filled lazily in onClick; the same instance is then
 * reused for the life of the activity.
 */
public class NavigationActivity extends BasicActivity {

    private View tabHomeLayout;
    private View tabProductLayout;
    private View tabInsuranceLayout;
    private View tabViewLayout;
    private View tabMyLayout;
    View insuranceDot;



    ImageView homeImg;
    ImageView productImg;
    ImageView insuranceImg;
    ImageView viewImg;
    ImageView myImg;
    TextView productTxt;
    TextView viewTxt;
    TextView myTxt;


    HomePopupPresenter privacyPopup;

    private HomeTabFragment homeFragment;
    private CenterTabFragment insuranceFragment;
    private ZhikuFragment productFragment;
    private CollegeTabFragment viewFragment;
    private MineFragment myFragment;
    /**
     * The selected tab is tracked by currentFragment and the views' selected state.
     */
    private int selectedIndex = -1;
    TextView homeTxt;

    /**
     * Set to the fragment shown by the last onClick; it stays null until the first tab click runs.
     */
    private BFragment currentFragment;

    /**
     * Starts at 0, so the first back press is always far more than one second later and only shows
     * the toast.
     */
    private long lastBackPressTime = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Clearing the saved fragment state under this key before super.onCreate keeps old
        // fragment instances from being restored. The tab fields are null after recreation, and
        // onClick would otherwise add fresh fragments on top of restored ones in the same
        // container.
        if(savedInstanceState != null){
            savedInstanceState.putParcelable("android:support:fragments",null);
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        // initViews ends by selecting tab 1, so the home fragment is added during onCreate.
        initViews();
        checkLoginState();

        // Created after the views are set up; onResume uses it, and onResume always runs after
        // onCreate, so it is non-null there.
        privacyPopup = new HomePopupPresenter(this);
    }

    private void initViews() {
        tabHomeLayout = findViewById(R.id.tabar_home_layout);
        tabProductLayout = findViewById(R.id.tabar_product_layout);
        tabInsuranceLayout = findViewById(R.id.tabar_insurance_layout);
        tabViewLayout = findViewById(R.id.tabar_view_layout);
        tabMyLayout = findViewById(R.id.tabar_my_layout);
        insuranceDot = findViewById(R.id.insurance_dot);

        homeImg = (ImageView)findViewById(R.id.home_img);
        productImg = (ImageView)findViewById(R.id.product_img);
        insuranceImg = (ImageView)findViewById(R.id.insurance_img);
        viewImg = (ImageView)findViewById(R.id.view_img);
        myImg = (ImageView)findViewById(R.id.my_img);
        // The centre tab image is loaded once with a circle crop. resetTabs and the centre branch
        // of onClick never change insuranceImg, so it keeps this image whether or not the tab is
        // selected.
        Glide.with(this)
                .load(R.drawable.my_class)
                .apply(new RequestOptions().circleCrop()) // 设置图片为圆形裁剪
                .into(insuranceImg); // 显示图片到ImageView

        homeTxt = (TextView) findViewById(R.id.home_txt);
        productTxt = (TextView) findViewById(R.id.product_txt);
        viewTxt = (TextView) findViewById(R.id.view_txt);
        myTxt = (TextView) findViewById(R.id.my_txt);
        tabHomeLayout.setOnClickListener(this);
        // A long press on the home tab opens a fixed URL through WebViewUtilsX5. Returning false
        // leaves the long click unconsumed, so releasing the press still runs the normal home tab
        // click.
        tabHomeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                BrowserBean bean = new BrowserBean();
                bean.url = "https://debugtbs.qq.com";
                bean.titleType = 1;
                bean.addAppInfo = false;
                WebViewUtilsX5.startActivity(bean);
                return false;
            }
        });
        tabProductLayout.setOnClickListener(this);
        tabViewLayout.setOnClickListener(this);
        tabInsuranceLayout.setOnClickListener(this);
        tabMyLayout.setOnClickListener(this);

        //加载首页
        selectTab(1);
    }

    /**
     * Hiding a fragment does not change its lifecycle state, so each fragment that has been
     * created gets onPause called directly before it is hidden. The fragments' own onPause and
     * onResume then serve as hooks for leaving and entering a tab. Fragments not yet created
     * (null) are skipped.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (homeFragment != null) {
            homeFragment.onPause();
            transaction.hide(homeFragment);
        }
        if (insuranceFragment != null) {
            insuranceFragment.onPause();
            transaction.hide(insuranceFragment);
        }
        if (productFragment != null) {
            productFragment.onPause();
            transaction.hide(productFragment);
        }
        if (viewFragment != null) {
            viewFragment.onPause();
            transaction.hide(viewFragment);
        }
        if (myFragment != null) {
            myFragment.onPause();
            transaction.hide(myFragment);
        }
    }
    HashMap cacheMap = new HashMap<Integer, BFragment>();

    /**
     * Every tab branch follows the same order: reset all tabs, mark the chosen one, create and add
     * its fragment on first use or else show it and call onResume, pause the previous fragment,
     * then record the new current one. Trace: at startup all fields are null, so hideFragments
     * does nothing, homeFragment is created and added, and currentFragment is still null so
     * nothing is paused. A later product click hides home, adds a new ZhikuFragment, and pauses
     * home because currentFragment (home) is not the product fragment.
     */
    @Override
    public void onClick(View v) {
        //创建事务
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();//manager 是fragment管理器
        //隐藏所有的fragment
        hideFragments(transaction);

        switch (v.getId()) {
            case R.id.tabar_home_layout:
                resetTabs();
                tabHomeLayout.setSelected(true);
                homeImg.setImageResource(R.drawable.tab_home_sel);
                if(homeFragment ==null){
                    homeFragment = new HomeTabFragment();
                    transaction.add(R.id.ly_content, homeFragment);
                }else {
                    transaction.show(homeFragment);
                    homeFragment.onResume();
                }

                // Comparing with the tab's own fragment keeps a repeat click on the already
                // selected tab from pausing the fragment that was just resumed.
                if(currentFragment !=null && currentFragment !=homeFragment){
                    currentFragment.onPause();
                }

                currentFragment = homeFragment;

                UtilsActivityBar.setImmersionBar(this, true, false);
                break;
            case R.id.tabar_product_layout:
                resetTabs();
                tabProductLayout.setSelected(true);
                productImg.setImageResource(R.drawable.tab_product_sel);
                if(productFragment ==null){
                    productFragment = new ZhikuFragment();
                    transaction.add(R.id.ly_content, productFragment);
                }else {
                    transaction.show(productFragment);
                    productFragment.onResume();
                }

                if(currentFragment !=null && currentFragment !=productFragment){
                    currentFragment.onPause();
                }
                currentFragment = productFragment;
                UtilsActivityBar.setImmersionBar(this, true, false);
                break;
            // The centre tab has no selected icon to swap, because its image comes from the Glide
            // load in initViews.
            case R.id.tabar_insurance_layout:
                resetTabs();
                tabInsuranceLayout.setSelected(true);
                if(insuranceFragment ==null){
                    insuranceFragment = new CenterTabFragment();
                    transaction.add(R.id.ly_content, insuranceFragment);
                }else {
                    transaction.show(insuranceFragment);
                    insuranceFragment.onResume();
                }
                if(currentFragment !=null && currentFragment !=insuranceFragment){
                    currentFragment.onPause();
                }
                currentFragment = insuranceFragment;
                UtilsActivityBar.setImmersionBar(this, true, false);
                break;
            case R.id.tabar_view_layout:
                resetTabs();
                tabViewLayout.setSelected(true);
                // A click here shows tab_insurance_sel. When the tab is reached through
                // selectTab(4), that icon is then replaced with tab_view_sel.
                viewImg.setImageResource(R.drawable.tab_insurance_sel);
                if(viewFragment ==null){
                    viewFragment = new CollegeTabFragment();
                    transaction.add(R.id.ly_content, viewFragment);
                }else {
                    transaction.show(viewFragment);
                    viewFragment.onResume();
                }
                if(currentFragment !=null && currentFragment !=viewFragment){
                    currentFragment.onPause();
                }
                currentFragment = viewFragment;
                UtilsActivityBar.setImmersionBar(this, true, false);
                break;
            case R.id.tabar_my_layout:
                resetTabs();
                tabMyLayout.setSelected(true);
                myImg.setImageResource(R.drawable.tab_my_sel);
                if(myFragment ==null){
                    myFragment = new MineFragment();
                    transaction.add(R.id.ly_content, myFragment);
                }else {
                    transaction.show(myFragment);
                    myFragment.onResume();
                }
                if(currentFragment !=null && currentFragment !=myFragment){
                    currentFragment.onPause();
                }
                currentFragment = myFragment;
                UtilsActivityBar.setImmersionBar(this, true, false);
                break;
        }
        // commitAllowingStateLoss does not throw if a tab switch happens after the state is saved,
        // but that change may then be missing when the state is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Clears the selected state of all five tabs and resets four icons to their normal drawables.
     * insuranceImg is left alone, so the centre image is never reset.
     */
    private void resetTabs() {
        tabHomeLayout.setSelected(false);
        tabProductLayout.setSelected(false);
        tabInsuranceLayout.setSelected(false);
        tabViewLayout.setSelected(false);
        tabMyLayout.setSelected(false);

        homeImg.setImageResource(R.drawable.tab_home_nor);
        productImg.setImageResource(R.drawable.tab_product_nor);
        viewImg.setImageResource(R.drawable.tab_insurance_nor);
        myImg.setImageResource(R.drawable.tab_my_nor);
    }


    /**
     * 保险小点是否显示
     *
     * @param visible true显示，false不显示
     */
    public void setInsuranceDotVisible(boolean visible) {
        // GONE rather than INVISIBLE, so the hidden dot takes no space in the layout.
        if (visible) {
            insuranceDot.setVisibility(View.VISIBLE);
        } else {
            insuranceDot.setVisibility(View.GONE);
        }
    }


    @Override
    public void onBackPressed() {
        exitApp();
    }

    /**
     * A press more than 1000 ms after the last recorded one shows the exit toast and records the
     * time; otherwise the activity finishes and System.exit(0) ends the whole process. Example: a
     * press at t=5000 after last=0 toasts and sets last=5000. A press at 5600 (difference 600)
     * exits. A press at 6200 instead (difference 1200) toasts again. A difference of exactly 1000
     * exits, because the test is a strict greater-than.
     */
    private void exitApp() {
        if (System.currentTimeMillis() - lastBackPressTime > 1000) {
            Toast.makeText(NavigationActivity.this, R.string.exit, Toast.LENGTH_SHORT).show();
            lastBackPressTime = System.currentTimeMillis();
        } else {
            finish();
            System.exit(0);
        }
    }

    /**
     * Positions 1 to 5 map to home, product, centre, view and my. Any other value, including the 0
     * that onNewIntent gets when the extra is missing, matches no case and changes nothing.
     * performClick runs onClick at once with its own transaction, and the setImageResource call
     * after it then replaces the icon that onClick set.
     */
    public void selectTab(int position) {
        switch (position) {
            case 1:
                tabHomeLayout.performClick();
                homeImg.setImageResource(R.drawable.tab_home_sel);
                break;
            case 2:
                tabProductLayout.performClick();
                productImg.setImageResource(R.drawable.tab_product_sel);
                break;
            case 3:
                tabInsuranceLayout.performClick();
                break;
            case 4:
                tabViewLayout.performClick();
                viewImg.setImageResource(R.drawable.tab_view_sel);
                break;
            case 5:
                tabMyLayout.performClick();
                myImg.setImageResource(R.drawable.tab_my_sel);
                break;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // An intent without an index extra gives 0, which leaves the current tab as it is.
        int tabIndex = intent.getIntExtra("index", 0);
        selectTab(tabIndex);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, not only the first one; what the popup decides to show is up to
        // HomePopupPresenter.
        privacyPopup.showPrivacyPopup();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    /**
     * Each task is queued with addTask, and its result comes back to onResultCallBack under the
     * same request code, 12 or 13.
     */
    void checkLoginState() {
        // A logged-in user's member info (12), then the review switch (13) for everyone.
        if (UtilsString.isNotBlank(UserInfo.getInstance().token)) {
            addTask(HttpTools.getTaskData(12, ApiEndpoints.userInfo, null, NetUser.class));
        }
        addTask(HttpTools.getTaskData(13, ApiEndpoints.homeReviewSwitch, null, ReviewSwitch.class));
    }

    @Override
    public void onResultCallBack(BaseData result) {
        switch (result.requestCode) {
            // checkLoginState does not queue code 11; this branch only calls success() and
            // discards what it returns.
            case 11:
                if (result.isOk()) {
                    result.rootBean.success();
                }
                break;
            case 12:
                if (result.isOk()) {
                    if (result.rootBean.success()) {
                        NetUser netUser = (NetUser) result.rootBean.getData();

                        if (netUser != null) {
                            // The member flag goes both into the in-memory UserInfo singleton and
                            // into the PreferUser preference file.
                            UserInfo.getInstance().member = netUser.member;
                            //单独保存会员标记
                            UtilsPreferences.saveInt(this, UtilsPreferKey.PreferUser, PreferKey.MemberFlag, netUser.member);
                        }
                    }

                }
                break;
            case 13://审核开关
                if (result.isOk()) {
                    if (result.rootBean.success()) {
                        ReviewSwitch reviewSwitchData = (ReviewSwitch) result.rootBean.getData();
                        if (reviewSwitchData != null) {
                            // The review switch is kept in the UserInfo singleton and saved to the
                            // PreferFile preference file, which is a different file from the one
                            // used for the member flag.
                            UserInfo.getInstance().reviewSwitch = reviewSwitchData.reviewSwitch;
                            UtilsPreferences.saveBoolean(this, UtilsPreferKey.PreferFile, PreferKey.KeyReviewSwitch, reviewSwitchData.reviewSwitch);
                        }
                    }
                }
                break;

        }
    }


}
