/*
 * Shows the launch screen with a StartFragment. It then either moves to NavigationActivity after a
 * 2000 ms delay, if the privacy agreement preference is already true, or shows the privacy popup.
 * A launch that only brings an existing task to the front finishes at once, so a second splash
 * does not appear.
 */
package com.dorlaren.myclass.module;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.fragment.app.FragmentManager;

import cn.dalrolix.libbasic.activity.BasicActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libutils.prefer.UtilsPreferKey;
import cn.dalrolix.libutils.prefer.UtilsPreferences;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;
import com.pelvarel.basic.constant.PreferKey;

public class SplashActivity extends BasicActivity {

    StartFragment guideFragment;
    FragmentManager fragmentManager;

    HomePopupPresenter privacyPopup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            // super.onCreate must still be called before finish; an Activity that skips it throws
            // when it is created.
            super.onCreate(savedInstanceState);
            finish();
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        UtilsActivityBar.setImmersionBar(this, false, true, 0);
        try {
            fragmentManager = getSupportFragmentManager();
            fragmentManager.beginTransaction()
                    .add(R.id.fragment, guideFragment = new StartFragment())
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // This sits in finally, so the delayed jump or the privacy popup happens even if
            // adding the fragment threw.
            if (UtilsPreferences.getBoolean(this, UtilsPreferKey.PreferFile, PreferKey.KeyAgreePrivacyPopup, false)) {
                // Message 11 reaches handleMessageSecond after 2000 ms, which starts
                // NavigationActivity and finishes this activity.
                mBaseHandler.sendEmptyMessageDelayed(11, 2000);
            } else {
                privacyPopup = new HomePopupPresenter(this);
                privacyPopup.systemPermissionRequested = true;
                privacyPopup.showPrivacyPopup();
            }
        }

    }

    @Override
    public void handleMessageSecond(Message msg) {
        super.handleMessageSecond(msg);
        switch (msg.what) {
            case 11://跳到主界面
                startActivity(new Intent(this, NavigationActivity.class));
                finish();
                UtilsPreferences.getBoolean(this, UtilsPreferKey.PreferFile, PreferKey.ShowedGuide, false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResultCallBack(BaseData result) {

    }

}
