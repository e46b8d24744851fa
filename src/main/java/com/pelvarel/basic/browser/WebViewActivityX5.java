/*
 * Same launch flow as the plain WebView activity, but it hosts a WebViewFragmentX5. It reads a
 * BrowserBean or a bare URL from the intent and chooses the status-bar style. It then shows the
 * fragment in frame_container, and on teardown it calls the fragment's onDestroy itself.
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

@Route(path = AppRouter.WebViewActivityX5)
public class WebViewActivityX5 extends BasicActivity {

    /**
     * Set only in onCreate, after the URL checks pass. It stays null when the activity finishes
     * early, and onDestroy guards against that.
     */
    private WebViewFragmentX5 mFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.default_frame_container);

        WebViewInputUtils.assistActivity(this);

        // The "browserKey" bean wins only when it exists and has a non-blank url. Otherwise a
        // "browserUrl" string is wrapped in a new bean.
        BrowserBean browserBean = (BrowserBean) getIntent().getSerializableExtra("browserKey");
        if (browserBean == null || UtilsString.isBlank(browserBean.url)) {
            String url = getIntent().getStringExtra("browserUrl");
            if (UtilsString.isNotBlank(url)) {
                browserBean = new BrowserBean();
                browserBean.url = url;
            } else {
                // Neither extra gave a URL, so the activity closes before any style or fragment
                // work.
                finish();
                return;
            }
        }
        // Any url containing "fullScreen=1" is forced to the Trans title style, whatever style was
        // requested.
        if (UtilsString.isNotBlank(browserBean.url) && browserBean.url.contains("fullScreen=1")) {
            browserBean.titleStyleType = ConstantBrowser.TitleStyleType.Trans;
        }
        int styleType = browserBean.titleStyleType;
        UtilsLog.d("WebViewActivity", "styleType=" + styleType);
        // Values 2 and 3 take the same bar call, and unlisted values fall through to the default
        // setup.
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
        // The fragment receives the possibly rewritten bean, including a fallback URL or a forced
        // style.
        bundle.putSerializable("browserKey", browserBean);

        mFragment = new WebViewFragmentX5();
        mFragment.setArguments(bundle);

        FragmentManager fragmentManager = this.getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, mFragment);
        transaction.commit();
    }

    @Override
    public void onResultCallBack(BaseData data) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned early. Otherwise the fragment's onDestroy is called directly
        // after the activity's own teardown.
        if (mFragment != null) {
            mFragment.onDestroy();
        }
    }

}
