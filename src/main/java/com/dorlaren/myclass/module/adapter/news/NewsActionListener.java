/*
 * Callback receiving item actions: view type, action code, position, view.
 */
package com.dorlaren.myclass.module.adapter.news;

import android.view.View;

public interface NewsActionListener {

    void onAction(int mType, int actionCode, int position, View view);

}
