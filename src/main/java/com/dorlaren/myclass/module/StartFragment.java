/*
 * Fragment that inflates the fragment_start layout and keeps a reference to its top image view; it
 * loads no data and ignores result callbacks.
 */
package com.dorlaren.myclass.module;

import android.view.View;
import android.widget.ImageView;

import cn.dalrolix.libbasic.fragment.BasicFragment;
import cn.dalrolix.libtask.data.BaseData;

import com.dorlaren.myclass.R;

public class StartFragment extends BasicFragment {

    ImageView topImage;

    @Override
    public int attachLayoutId() {
        return R.layout.fragment_start;
    }

    @Override
    public void initData() {
    }

    @Override
    public void onResultCallBack(BaseData resultData) {
    }

    @Override
    public void initView(View view) {
        topImage = mViewGroup.findViewById(R.id.top);
    }
}
