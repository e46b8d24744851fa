/*
 * Shows a titled screen whose content is one SeriesCourseGridFragment, placed into the frame
 * container in onCreate.
 */
package com.dorlaren.myclass.module.college;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;
import cn.dalrolix.libutils.system.UtilsActivityBar;

import com.dorlaren.myclass.R;

public class SeriesCoursesActivity extends BasicTitleActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.series_course_activity);
        initTitle();
        mTitleBar.setViewAppearance("ID_CENTER_TEXT", 0, "系列课");
        UtilsActivityBar.setImmersionBar(this, true, false, 0);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out any fragment already in the container, so only one grid is shown
        // there.
        fragmentTransaction.replace(R.id.frame_container, new SeriesCourseGridFragment());
        fragmentTransaction.commit();
    }

    /**
     * Left empty: this activity starts no requests of its own, so there are no results to handle.
     */
    @Override
    public void onResultCallBack(BaseData data) {

    }
}
