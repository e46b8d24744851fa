/*
 * Declares a titled screen that ignores every request result.
 */
package com.dorlaren.myclass.module.mine;

import cn.dalrolix.libbasic.activity.BasicTitleActivity;
import cn.dalrolix.libtask.data.BaseData;

/*
  我要投诉
 */
public class ComplainActivity extends BasicTitleActivity {
    @Override
    public void onResultCallBack(BaseData d) {

    }
}
