/*
 * Hosts the browser screen and does all its work in onCreate. It builds a BrowserBean from the
 * launching intent and picks a status-bar style from it. It then passes the bean to a
 * WebViewFragment shown in frame_container. If no non-blank URL is found, the activity finishes
 * without doing anything else.
 */
package com.pelvarel.basic.browser;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.pelvarel.basic.constant.AppRouter;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.dalrolix.libbasic.activity.BasicActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libutils.log.UtilsLog;
import cn.dalrolix.libutils.string.UtilsString;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.pelvarel.basic.R;
import com.pelvarel.basic.constant.ConstantBrowser;
import com.pelvarel.basic.utils.WebViewInputUtils;

@Route(path = AppRouter.WebViewActivity)
public class WebViewActivity extends BasicActivity {

    private WebViewFragment mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_frame_container);

        WebViewInputUtils.assistActivity(this);

        // A BrowserBean under "browserKey" is used only when it is present and its url is not
        // blank.
        BrowserBean browserBean = (BrowserBean) getIntent().getSerializableExtra("browserKey");
        if (browserBean == null || UtilsString.isBlank(browserBean.url)) {
            // Fallback: a plain string under "browserUrl" is wrapped in a new BrowserBean with
            // only url set.
            String url = getIntent().getStringExtra("browserUrl");
            if (UtilsString.isNotBlank(url)) {
                browserBean = new BrowserBean();
                browserBean.url = url;
            } else {
                // With no usable URL from either extra, the activity closes and returns before any
                // bar style or fragment is set up.
                finish();
                return;
            }
        }
        // If the text "fullScreen=1" appears anywhere in the url, it overrides the caller's style
        // with the Trans title style.
        if (UtilsString.isNotBlank(browserBean.url) && browserBean.url.contains("fullScreen=1")) {
            browserBean.titleStyleType = ConstantBrowser.TitleStyleType.Trans;
        }
        int styleType = browserBean.titleStyleType;
        UtilsLog.d("WebViewActivity", "styleType=" + styleType);
        // Styles 0 and 1 each get their own bar setup, 2 and 3 share one call, and any other value
        // uses the default setup.
        switch (styleType) {
            case 0: {
                UtilsActivityBar.setImmersionBar(this, true, false, false, R.color.comm_white, 0);
                break;
            }
            case 1: {
                UtilsActivityBar.setImmersionBar(this, true, false, true, R.color.comm_background, 0);
                break;
            }
            case 2: {
                UtilsActivityBar.setImmersionBar(this, false, true, false);
                break;
            }
            case 3: {
                UtilsActivityBar.setImmersionBar(this, false, true, false);
                break;
            }
            default: {
                UtilsActivityBar.setImmersionBar(this, true, false, false, R.color.comm_background, 0);
                break;
            }
        }
        Bundle bundle = new Bundle();
        // The possibly rewritten bean goes under the same "browserKey" name, so the fragment sees
        // the fallback URL and any fullScreen override.
        bundle.putSerializable("browserKey", browserBean);

        mFragment = new WebViewFragment();
        mFragment.setArguments(bundle);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, mFragment);
        transaction.commit();
    }

    @Override
    public void onResultCallBack(BaseData data) {

    }

}
